/*
 * Logs in with v's mobile number and password and copies the account fields from a successful
 * reply into the default SPUtils preferences. Only after that does it tell v the login succeeded.
 * A non-zero code, null data or a stream error ends in v.onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.LoginContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoginEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginContract.LoginModel,LoginContract.LoginView> {
    public LoginPresenter(LoginContract.LoginModel model, LoginContract.LoginView view) {
        super(model, view);
    }
    public void postLogin(){
        m.postLogin(v.getMobile(),v.getPwd()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity loginEntity) {
                // Each field below is saved only when it is present, so a reply that lacks one
                // leaves whatever value an earlier login stored under that key.
                if(loginEntity.getResultCode() == 0 && loginEntity.getData() != null){
                    // Unlike the fingerprint login, the token sits inside a nested getStocken()
                    // object, and both levels are null-checked before the "token" key is written;
                    // an empty string would still be stored.
                    if(loginEntity.getData().getStocken() != null){
                        if(loginEntity.getData().getStocken().getToken() != null){
                            SPUtils.getInstance().put("token",loginEntity.getData().getStocken().getToken());
                        }
                    }
                    if(loginEntity.getData().getUserType() != null){
                        SPUtils.getInstance().put("userType",loginEntity.getData().getUserType());
                    }
                    if(loginEntity.getData().getUserName() != null){
                        SPUtils.getInstance().put("userName",loginEntity.getData().getUserName());
                    }
                    if(loginEntity.getData().getEmail() != null){
                        SPUtils.getInstance().put("email",loginEntity.getData().getEmail());
                    }
                    if(loginEntity.getData().getProfilePhoto() != null){
                        SPUtils.getInstance().put("profilePhoto",loginEntity.getData().getProfilePhoto());
                    }
                    // v.onSuccess runs even when none of the fields were present, as long as the
                    // code was 0 and data was non-null.
                    v.onSuccess();
                }else{
                    v.onError(loginEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }
}
