/*
 * Loads and acts on one case for a case detail view, reading the case id and other inputs from the
 * view each time a request starts. Most methods follow one pattern: call the model, subscribe on
 * io, observe on the main thread, then branch on the result code, where 0 goes to a
 * method-specific success callback. In five of them a 401 code posts MainTokenVanishEvent on the
 * default EventBus instead of reporting an error, so expired-login handling rests with that
 * event's subscribers. getContractDownLoad works differently: it builds an API from the shared
 * Retrofit instance, downloads a URL, and either reports a JSON error body or writes the stream to
 * a local file that it hands to the view.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.utils.HttpUtils;
import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.CaseDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public class CaseDetailPresenter extends BasePresenter<CaseDetailContract.CaseDetailModel, CaseDetailContract.CaseDetailView> {
    public CaseDetailPresenter(CaseDetailContract.CaseDetailModel model, CaseDetailContract.CaseDetailView view) {
        super(model, view);
    }

    public void postRequestCaseInfoDetailed() {
        // With no case id, no request is made and the view gets no callback.
        // postRequestRiskRatingView has the same guard; the later requests send whatever getCaseId
        // returns.
        if (v.getCaseId() != null) {
            m.postRequestCaseInfoDetailed(v.getCaseId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CaseDetailEntity>() {
                        @Override
                        public void onSuccess(CaseDetailEntity caseDetailEntity) {
                            if (caseDetailEntity.getResultCode() == 0) {
                                v.onSuccess(caseDetailEntity);
                            } else if (caseDetailEntity.getResultCode() == 401) {
                                EventBus.getDefault().post(new MainTokenVanishEvent());
                            } else {
                                v.onError(caseDetailEntity.getResultMsg());
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            v.onError(e.getMessage());
                        }
                    });
        }
    }

    /**
     * 风险等级
     */
    public void postRequestRiskRatingView() {
        if (v.getCaseId() != null) {
            m.postRequestRiskRatingView(v.getCaseId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CaseImageEntity>() {
                        @Override
                        public void onSuccess(CaseImageEntity caseDetailEntity) {
                            if (caseDetailEntity.getResultCode() == 0) {
                                v.onCaseImageSuccess(caseDetailEntity);
                            } else if (caseDetailEntity.getResultCode() == 401) {
                                EventBus.getDefault().post(new MainTokenVanishEvent());
                            } else {
                                v.onError(caseDetailEntity.getResultMsg());
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            v.onError(e.getMessage());
                        }
                    });
        }

    }

    public void postRequestApplyForCase() {
        // Sends the apply type, case id and case number as read from the view; the full response
        // entity is passed to onApplyForCaseSuccess.
        m.postRequestApplyForCase(v.getApplyType(), v.getCaseId(), v.getCaseNo()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity caseDetailEntity) {
                        if (caseDetailEntity.getResultCode() == 0) {
                            v.onApplyForCaseSuccess(caseDetailEntity);
                        } else if (caseDetailEntity.getResultCode() == 401) {
                            EventBus.getDefault().post(new MainTokenVanishEvent());
                        } else {
                            v.onError(caseDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    public void postRequestCancelApplyForCase() {
        // Takes the same three inputs as postRequestApplyForCase, but on success calls
        // CancelApplyForCaseSuccess without the response.
        m.postRequestCancelApplyForCase(v.getApplyType(), v.getCaseId(), v.getCaseNo()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity caseDetailEntity) {
                        if (caseDetailEntity.getResultCode() == 0) {
                            v.CancelApplyForCaseSuccess();
                        } else if (caseDetailEntity.getResultCode() == 401) {
                            EventBus.getDefault().post(new MainTokenVanishEvent());
                        } else {
                            v.onError(caseDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 关注
     */
    public void postRequestAcctionCaseInfo() {
        // Sends the attention type together with the case id; code 0 calls onAttentionSuccess with
        // no data.
        m.postRequestAcctionCaseInfo(v.getAttentionType(), v.getCaseId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity caseDetailEntity) {
                        if (caseDetailEntity.getResultCode() == 0) {
                            v.onAttentionSuccess();
                        } else if (caseDetailEntity.getResultCode() == 401) {
                            EventBus.getDefault().post(new MainTokenVanishEvent());
                        } else {
                            v.onError(caseDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 起诉状是否存在
     */

    public void postRequestIndictmentInfo() {
        m.postRequestIndictmentInfo(v.getCaseId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity commonDataEntity) {
                        // Only code 0 is acted on; a non-zero code reaches no view callback.
                        if (commonDataEntity.getResultCode() == 0) {
                            //如果起诉状为空，改成生成状态
                            if (TextUtils.isEmpty(commonDataEntity.getData())) {
                                v.onIndictmentInfoError();
                            }else{
                                v.onIndictmentInfoSuccess(commonDataEntity.getData());
                            }
                        }

                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onIndictmentInfoError();
                    }
                });
    }

    /**
     * 是否成功过
     */

    public void getHaveIndictmentCnt() {
        // The data string is handed to onIndictmentInfoCntSuccess as returned, without parsing.
        m.getHaveIndictmentCnt(v.getCaseId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity commonDataEntity) {
                        if (commonDataEntity.getResultCode() == 0) {
                            v.onIndictmentInfoCntSuccess(commonDataEntity.getData());
                        } else {
                            v.onError(commonDataEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 发送文件到律师邮箱
     */
    public void postRequestSendCaseFileByEmail() {
        // Reports through its own pair of callbacks, onSendCaseFileByEmailSuccess and
        // onSendCaseFileByEmailError, rather than the shared onError.
        m.postRequestSendCaseFileByEmail(v.getCaseId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonDataEntity) {
                        if (commonDataEntity.getResultCode() == 0) {
                            v.onSendCaseFileByEmailSuccess();
                        } else {
                            v.onSendCaseFileByEmailError(commonDataEntity.getResultMsg());
                        }

                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onSendCaseFileByEmailError(e.getMessage());
                    }
                });
    }

    /**
     * Downloads url and saves it under the name fileNam. The activity is used only to find the
     * app-specific external directory on Android 10 and later.
     */
    public void getContractDownLoad(final String fileNam, String url, final Activity activity) {
        // A new API proxy is created on each call from the singleton RetrofitManager's Retrofit,
        // not taken from the model.
        Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
        final API api = retrofit.create(API.class);
        api.download(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(final ResponseBody responseBody) {
                        // Compares only the media type before any ";" parameters, so
                        // "application/json; charset=utf-8" becomes "application/json" and is
                        // treated as an error body. A missing content type falls through to the
                        // file branch.
                        if (responseBody.contentType() != null && responseBody.contentType().toString().split(";")[0].equals("application/json")) {
                            //错误信息
                            String json = FileUtils.doJson(responseBody);
                            // The error body is parsed as CommonNoDataEntity only to read its
                            // result message.
                            final CommonNoDataEntity commonNoDataEntity = new Gson().fromJson(json, CommonNoDataEntity.class);
                            // The view callback is posted to the UI thread through OkGo's
                            // HttpUtils helper.
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v.onError(commonNoDataEntity.getResultMsg());
                                }
                            });

                        } else {
                            //文件流
                            final InputStream is = responseBody.byteStream();
                            String path;
                            // On API 29 and above the file goes into a "pictures" folder inside
                            // getExternalFilesDir, called with the data directory's path as its
                            // type argument. Older versions write to the root of external storage.
                            // For example, fileNam "a.pdf" ends in ".../pictures/a.pdf" on the
                            // first path and "<external root>/a.pdf" on the second.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                File file1 = new File(activity.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath(), "pictures");
                                if (!file1.exists()) {
                                    // mkdir creates only the last "pictures" level, and its
                                    // boolean result is ignored.
                                    file1.mkdir();
                                }
                                path = file1.getAbsolutePath() + File.separator + fileNam;
                            } else {
                                path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileNam;
                            }
                            final File file = new File(path);
                            // A failure in createNewFile is only logged. The FileOutputStream
                            // below still opens the path; if that also fails, the error lands in
                            // the catch block and is reported there. An existing file with the
                            // same name is overwritten.
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                final FileOutputStream fos = new FileOutputStream(file);
                                // Copies the stream in 1024-byte chunks, writing only the count
                                // each read returns. For example, 3000 bytes arrive as writes of
                                // 1024, 1024 and 952, and read then returns -1.
                                byte[] temp = new byte[1024];
                                int i;
                                while ((i = is.read(temp)) != -1) {
                                    fos.write(temp, 0, i);
                                }
                                is.close();
                                fos.close();

                                // The file reaches the view only after both streams are closed, so
                                // it is fully written by then.
                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.onContractDownLoad(file);
                                    }
                                });


                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure while opening or copying gives the view the same
                                // fixed message that onErrors uses for a failed download.
                                v.onError("分享失败!");
                            }
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError("分享失败!");
                    }
                });

    }
}
