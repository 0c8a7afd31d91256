/*
 * Drives a court-sentence record screen. It reads form values from the view, sends them through
 * the model's RxJava calls, and routes each reply back to the view. Every request does its network
 * work on the io scheduler and delivers results on the Android main thread, so view callbacks run
 * on the UI thread. A reply with result code 0 goes to a success callback specific to that method,
 * and a thrown error goes to the view's onError with the exception message. The referee and
 * sentence lookups pick one of three model calls from the trial string. The only state shared
 * between methods is the inherited model m and view v.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.SentenceContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GuanXiaDiEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PCLEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SentenceDetailEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Has no fields of its own. Each public method is one independent request that the view may
 * trigger in any order, and none of them waits for another.
 */
public class SentencePresenter extends BasePresenter<SentenceContract.SentenceModel, SentenceContract.SentenceView> {
    /**
     * Hands the model and view to BasePresenter. The m and v used below are not declared here, so
     * they come from that base class.
     */
    public SentencePresenter(SentenceContract.SentenceModel model, SentenceContract.SentenceView view) {
        super(model, view);
    }

    /**
     * 新增判决信息
     */
    public void postRequestCaseProgressSentenceAdd() {
        // Creates a new sentence record. Every value is read from the view at the moment of the
        // call, so the form must already hold it. Unlike the edit request, this one sends the
        // process id and trial but no sentence id and no deleted images, because the record does
        // not exist yet. The argument order must match the model method's parameter list exactly,
        // since many arguments share a type.
        m.postRequestCaseProgressSentenceAdd(v.getCaseId(), v.getProcessId(), v.getTrial(),
                v.getCaseNumber(), v.getAppealEndDt(), v.getIsRetrial(),
                v.getSupLeaseRelation(), v.getSupFirstCom(), v.getFirstComReason(), v.getRefereeSupRent(),
                v.getRefereeSupPenalty(), v.getBrokenAmount(), v.getSituation(),
                v.getSupDifPrice(), v.getSupLawyerFee(), v.getLawyerFeeReason(),
                v.getSupService(), v.getServiceReason(), v.getProvinceCode(), v.getCityCode(),
                v.getDistrictCode(), v.getCourtLevel(), v.getSentenceDt(), v.getRefereeResult(),
                v.getSentenceResult(), v.getIsAppeal(), v.getRemark(),
                v.getNewImages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity pclEntity) {
                        // A result code of 0 is the server's success signal. Any other code means
                        // the server answered but refused, and its message is shown through
                        // onError.
                        if (pclEntity.getResultCode() == 0) {
                            v.onSubmitSuccess();
                        } else {
                            v.onError(pclEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Covers transport and parsing failures rather than server refusals.
                        // getMessage can be null for some exceptions, so the view should accept a
                        // null text.
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 获取判决信息 详情
     */
    public void getRequestCaseProgressSentenceDetail() {
        // Fetches an existing sentence by the view's sentence id, so this is only meaningful once
        // the view holds an id.
        m.getRequestCaseProgressSentenceDetail(v.getSentenceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SentenceDetailEntity>() {
                    @Override
                    public void onSuccess(SentenceDetailEntity sentenceDetailEntity) {
                        if (sentenceDetailEntity.getResultCode() == 0) {
                            // Only the data payload is handed over, not the envelope with its code
                            // and message.
                            v.onDetailSuccess(sentenceDetailEntity.getData());
                        } else {
                            v.onError(sentenceDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 获取判决信息 诉讼文书
     */
    public void getRequestCaseProgressSentenceImages() {
        // Loads the litigation document images for the same sentence id. This runs independently
        // of the detail request, so the two replies can arrive in either order.
        m.getRequestCaseProgressSentenceImages(v.getSentenceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LiAnImgsEntity>() {
                    @Override
                    public void onSuccess(LiAnImgsEntity liAnImgsEntity) {
                        if (liAnImgsEntity.getResultCode() == 0) {
                            v.onSentenceImgSuccess(liAnImgsEntity.getData());
                        } else {
                            v.onError(liAnImgsEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 判决信息 详情修改
     */
    public void postRequestCaseProgressSentenceEdit() {
        // Saves changes to an existing sentence. Compared with the add request, it drops the
        // process id and trial, inserts the sentence id between the court level and the sentence
        // date, and appends the deleted images after the new ones. It shares onError with the
        // other requests.
        m.postRequestCaseProgressSentenceEdit(v.getCaseId(), v.getCaseNumber(), v.getAppealEndDt(), v.getIsRetrial(),
                v.getSupLeaseRelation(), v.getSupFirstCom(), v.getFirstComReason(), v.getRefereeSupRent(),
                v.getRefereeSupPenalty(), v.getBrokenAmount(), v.getSituation(),v.getSupDifPrice(),
                v.getSupLawyerFee(), v.getLawyerFeeReason(), v.getSupService(), v.getServiceReason(), v.getProvinceCode(),
                v.getCityCode(), v.getDistrictCode(), v.getCourtLevel(), v.getSentenceId(),
                v.getSentenceDt(), v.getRefereeResult(), v.getSentenceResult(), v.getIsAppeal(),
                v.getRemark(), v.getNewImages(), v.getDelImages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity pclEntity) {
                        if (pclEntity.getResultCode() == 0) {
                            // Uses a separate callback from the add request, so the view can tell
                            // an edit from a creation.
                            v.onChangeSuccess();
                        } else {
                            v.onError(pclEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 裁判结果
     */
    public void getRequestRefereeResult(final String trial) {
        // Chooses the model call from the trial value: "1" uses getOneRule, "2" uses getTwoRule,
        // and anything else, including null, uses getRequestRefereeResult. Calling equals on the
        // literal keeps a null trial from throwing. For example, trial "3" reaches the last
        // branch.
        if ("1".equals(trial)) {
            m.getOneRule()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<RefereeAndSentenceEntity>() {
                        @Override
                        public void onSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
                            // In all three branches of this method, a non-zero result code calls
                            // nothing on the view. Only a thrown error reaches onError.
                            if (refereeAndSentenceEntity.getResultCode() == 0) {
                                // The trial is passed back so the view knows which list has
                                // arrived when several lookups overlap.
                                v.onRefereeSuccess(refereeAndSentenceEntity.getData(), trial);
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            v.onError(e.getMessage());
                        }
                    });
        } else if ("2".equals(trial)) {
            m.getTwoRule()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<RefereeAndSentenceEntity>() {
                        @Override
                        public void onSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
                            if (refereeAndSentenceEntity.getResultCode() == 0) {
                                v.onRefereeSuccess(refereeAndSentenceEntity.getData(), trial);
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            v.onError(e.getMessage());
                        }
                    });
        } else {
            m.getRequestRefereeResult()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<RefereeAndSentenceEntity>() {
                        @Override
                        public void onSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
                            if (refereeAndSentenceEntity.getResultCode() == 0) {
                                v.onRefereeSuccess(refereeAndSentenceEntity.getData(), trial);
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
     * 判决结果
     */
    public void getSentenceResult(final String trial) {
        // Uses the same dispatch rule as the referee lookup: "1" calls getOneResult, "2" calls
        // getTwoResult, and any other value, null included, calls getSentenceResult.
        if ("1".equals(trial)) {
            m.getOneResult()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<RefereeAndSentenceEntity>() {
                        @Override
                        public void onSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
                            if (refereeAndSentenceEntity.getResultCode() == 0) {
                                // For trials "1" and "2", the sentence result list is delivered
                                // through onRefereeSuccess, the same callback the referee lookup
                                // uses. The view has to rely on the trial argument to tell the
                                // lists apart.
                                v.onRefereeSuccess(refereeAndSentenceEntity.getData(), trial);
                            } else {
                                v.onError(refereeAndSentenceEntity.getResultMsg());
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            v.onError(e.getMessage());
                        }
                    });
        } else if ("2".equals(trial)) {
            m.getTwoResult()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<RefereeAndSentenceEntity>() {
                        @Override
                        public void onSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
                            if (refereeAndSentenceEntity.getResultCode() == 0) {
                                v.onRefereeSuccess(refereeAndSentenceEntity.getData(), trial);
                            } else {
                                v.onError(refereeAndSentenceEntity.getResultMsg());
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            v.onError(e.getMessage());
                        }
                    });
        } else {
            m.getSentenceResult()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<RefereeAndSentenceEntity>() {
                        @Override
                        public void onSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
                            if (refereeAndSentenceEntity.getResultCode() == 0) {
                                // Only the fallback branch reports through onSentenceSuccess. A
                                // trial of "1" or "2" never reaches this callback.
                                v.onSentenceSuccess(refereeAndSentenceEntity.getData(), trial);
                            } else {
                                v.onError(refereeAndSentenceEntity.getResultMsg());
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
     * 获取管辖地列表
     */
    public void postRequestJurisdictionList() {
        // Requests the jurisdiction list for the current case id. The reply's data goes to
        // onGXSuccess unchanged.
        m.postRequestJurisdictionList(v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GuanXiaDiEntity>(){
                    @Override
                    public void onSuccess(GuanXiaDiEntity guanXiaDiEntity) {
                        if (guanXiaDiEntity.getResultCode() == 0) {
                            v.onGXSuccess(guanXiaDiEntity.getData());
                        } else {
                            v.onError(guanXiaDiEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * PCD联动数据
     */
    public void postRequestPCDList() {
        // Requests the province/city/district cascade data for the current case id, which feeds
        // the province, city and district codes the add and edit requests later read from the
        // view.
        m.postRequestPCDList(v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PCLEntity>() {
                    @Override
                    public void onSuccess(PCLEntity pclEntity) {
                        if (pclEntity.getResultCode() == 0) {
                            // Only the first entry of the returned list reaches the view. The call
                            // expects at least one entry, since get(0) on an empty list throws
                            // IndexOutOfBoundsException and a null list throws
                            // NullPointerException.
                            v.onPCLSuccess(pclEntity.getData().get(0));
                        } else {
                            v.onError(pclEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Any failure, including one thrown while handling the reply, is reported
                        // through the same onError path as the other requests.
                        v.onError(e.getMessage());
                    }
                });
    }
}
