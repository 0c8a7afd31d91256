/*
 * Performs a login keyed only by the mobile number v supplies. The token from the reply is stored
 * under the "token" key of the default SPUtils preferences, and then v is told the login
 * succeeded. Server failures and stream errors both go to v.onLoginError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.FingerprintLoginContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FinderprintLoginEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FingerprintLoginPresent extends BasePresenter<FingerprintLoginContract.FingerprintLoginModel, FingerprintLoginContract.FingerprintLoginView> {
    public FingerprintLoginPresent(FingerprintLoginContract.FingerprintLoginModel model, FingerprintLoginContract.FingerprintLoginView view) {
        super(model, view);
    }
    public void postRequestFingerprintLogin(){
        m.postRequestFingerprintLogin(v.getMobile()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FinderprintLoginEntity>() {
            @Override
            public void onSuccess(FinderprintLoginEntity loginEntity) {
                // Both the code-0 check and the non-null data check must hold; if either fails the
                // server message goes to v.onLoginError, so a code-0 reply with null data is
                // reported as an error too.
                if(loginEntity.getResultCode() == 0 && loginEntity.getData() != null){
                    // TextUtils.isEmpty treats null and "" alike, so the token is written only
                    // when it has at least one character, and v.onSuccess runs only after that
                    // write.
                    if(!TextUtils.isEmpty(loginEntity.getData().getToken())){
                        SPUtils.getInstance().put("token",loginEntity.getData().getToken());
                        v.onSuccess();
                    }
                }else{
                    v.onLoginError(loginEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onLoginError(e.getMessage());
            }
        });
    }
}
