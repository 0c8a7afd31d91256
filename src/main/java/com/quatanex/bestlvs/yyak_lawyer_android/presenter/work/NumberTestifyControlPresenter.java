/*
 * Presenter that loads contract lists, contract detail and a download list, and saves a downloaded
 * contract as a local PDF. Every method subscribes on the RxJava io scheduler and observes on the
 * Android main thread, so each callback below runs on the UI thread. A resultCode of 0 goes to a
 * success callback, any other code goes to onError with the server's resultMsg, and a stream error
 * goes to onErrors. getContractDownLoad also checks the response content type, so a JSON error
 * body is reported instead of being saved as a file.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;
import com.lzy.okgo.utils.HttpUtils;
import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.NumberTestifyControlContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ControlDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DownloadListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class NumberTestifyControlPresenter extends BasePresenter<NumberTestifyControlContract.NumberTestifyControlModel, NumberTestifyControlContract.NumberTestifyControlView> {
    /**
     * Hands the model and view straight to BasePresenter, which holds them for the request
     * methods.
     */
    public NumberTestifyControlPresenter(NumberTestifyControlContract.NumberTestifyControlModel model, NumberTestifyControlContract.NumberTestifyControlView view) {
        super(model, view);
    }

    /**
     * The search text is passed through unchanged; on resultCode 0 only getData() reaches
     * onSuccess, not the whole entity.
     */
    public void postRequestGetListByUser(String search) {
        m.postRequestGetListByUser(search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ContractListEntity>() {
                    @Override
                    public void onSuccess(ContractListEntity contractListEntity) {
                        if (contractListEntity.getResultCode() == 0) {
                            v.onSuccess(contractListEntity.getData());
                        } else {
                            v.onError(contractListEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Transport or parse failures surface as the throwable's own message,
                        // which may be null.
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Same flow as postRequestGetListByUser but reports through onWaitSignSuccess, so the caller
     * can tell the two lists apart.
     */
    public void postWaitSignListByUser(String search) {
        m.postWaitSignListByUser(search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ContractListEntity>() {
                    @Override
                    public void onSuccess(ContractListEntity contractListEntity) {
                        if (contractListEntity.getResultCode() == 0) {
                            v.onWaitSignSuccess(contractListEntity.getData());
                        } else {
                            v.onError(contractListEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Takes no argument: the contract id is read through getContractId at call time, so it must be
     * set before this is called.
     */
    public void getRequestContractDetail() {
        m.getRequestContractDetail(v.getContractId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ControlDetailEntity>() {
                    @Override
                    public void onSuccess(ControlDetailEntity contractListEntity) {
                        if (contractListEntity.getResultCode() == 0) {
                            v.onDetailSuccess(contractListEntity.getData());
                        } else {
                            v.onError(contractListEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Unlike the other list calls, the whole entity is passed on success rather than getData().
     */
    public void getDownLoadContractList(String search) {
        m.getDownLoadContractList(search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DownloadListEntity>() {
                    @Override
                    public void onSuccess(DownloadListEntity contractListEntity) {
                        if (contractListEntity.getResultCode() == 0) {
                            v.onDownLoadContractListSuccess(contractListEntity);
                        } else {
                            v.onError(contractListEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * fileName becomes the base name of the saved file with ".pdf" appended, while id selects what
     * the server returns.
     */
    public void getContractDownLoad(String fileName, String id, Activity activity) {
        m.getContractDownLoad(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        // a JSON body means the server returned an error instead of the file
                        if (responseBody.contentType() != null && responseBody.contentType().toString().split(";")[0].equals("application/json")) {
                            // The body is read to a string and parsed as a result-only entity, so
                            // only resultMsg is shown to the user.
                            String str = FileUtils.doJson(responseBody);
                            final CommonNoDataEntity commonEntity = new Gson().fromJson(str, CommonNoDataEntity.class);
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v.onError(commonEntity.getResultMsg());
                                }
                            });
                        } else {
                            // The stream is consumed once by the copy loop below; it is only
                            // opened on the non-JSON path.
                            InputStream is = responseBody.byteStream();
                            File file;
                            // From Android Q on, the file goes under the app's external files
                            // directory, in a subfolder named after the data directory path and
                            // then "pictures". Older versions write straight to the external
                            // storage root, e.g. fileName "abc" gives "<external root>/abc.pdf".
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                File fileRoot = activity.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
                                File fileDir = new File(fileRoot.getAbsolutePath(), "pictures");
                                // mkdir creates only this last "pictures" level.
                                if (!fileDir.exists())
                                    fileDir.mkdir();
                                file = new File(fileDir.getAbsolutePath() + File.separator + fileName + ".pdf");
                            } else {
                                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName + ".pdf");
                            }
                            // If createNewFile throws, only the stack trace is printed and the
                            // FileOutputStream below still tries to open the path.
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // Opening the stream truncates an existing file, so downloading
                                // again with the same fileName overwrites the earlier copy.
                                FileOutputStream fos = new FileOutputStream(file);
                                int len = 0;
                                // Copies in 1024-byte chunks and writes only len bytes each time,
                                // so a 2500-byte body is written as 1024, 1024 and 452 bytes; read
                                // returns -1 at the end.
                                byte[] buf = new byte[1024];
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                }

                                // Both streams are closed before the callback, so the file is
                                // complete when onContractDownLoad receives it.
                                is.close();
                                fos.close();
                                HttpUtils.runOnUiThread(() -> v.onContractDownLoad(file));
                            } catch (Exception ex) {
                                // Any read, write or open failure ends here and reports the same
                                // fixed failure text used by onErrors.
                                ex.printStackTrace();
                                v.onError("分享失败!");
                            }

                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Unlike the other methods, a stream error here shows a fixed failure
                        // message instead of the throwable's message.
                        v.onError("分享失败!");
                    }
                });

    }
}
