/*
 * Drives binding an email address to the account. Both requests read their input from the view at
 * the moment they are called, run on the io scheduler and deliver on the main thread. Result code
 * 0 triggers the method's own success callback, while other codes and thrown errors all go to
 * onError with the server message or the exception message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.BindEmailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BindEmailPresenter extends BasePresenter<BindEmailContract.BindEmailModel, BindEmailContract.BindEmailView> {
    public BindEmailPresenter(BindEmailContract.BindEmailModel model, BindEmailContract.BindEmailView view) {
        super(model, view);
    }

    /**
     * Sends only the address from v.getEmail(); a code-0 reply calls onSendCodeSuccess, with no
     * data from the response.
     */
    public void postRequestCaseFileByEmail() {
        m.postRequestCaseFileByEmail(v.getEmail()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity caseDetailEntity) {
                        if (caseDetailEntity.getResultCode() == 0) {
                            v.onSendCodeSuccess();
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
     * 绑定邮箱
     */
    public void postRequestEmailThr() {
        // Sends two separate view values, v.getEmail() and v.getMail(), and calls onSuccess on
        // code 0 without passing the response on.
        m.postRequestEmailThr(v.getEmail(), v.getMail()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonPwdEntity) {
                        if (commonPwdEntity.getResultCode() == 0) {
                            v.onSuccess();
                        } else {
                            v.onError(commonPwdEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
