/*
 * Asks the server, through the model m, for version information and passes the outcome to the view
 * v. Each request is subscribed on the RxJava io scheduler and observed on the Android main
 * thread, so network work stays off the UI thread while view callbacks run on it. A result code of
 * 0 counts as success. Any other code sends the server's message to onVerError, and a transport
 * error sends the exception message there too.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.alipay.tscenter.biz.rpc.vkeydfp.result.BaseResult;
import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.AppVersionContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RuleVersionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class AppVersionPresenter extends BasePresenter<AppVersionContract.AppVersionModel, AppVersionContract.AppVersionView> {
    public AppVersionPresenter(AppVersionContract.AppVersionModel model, AppVersionContract.AppVersionView view) {
        super(model, view);
    }

    /**
     * Reads the installed app's version name through the application context kept in
     * MyApplication. postRequestAppver sends it as the client's version.
     */
    public String getVer() {
        return AppUtils.getVersionName(MyApplication.context);
    }

    /**
     * Platform label sent with the version check; it is the constant "Android".
     */
    public String getType() {
        return "Android";
    }

    public void postRequestAppver() {
        m.postRequestAppver(getType(), getVer()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VerMessageEntity>() {
                    @Override
                    public void onSuccess(VerMessageEntity verMessageEntity) {
                        // Only code 0 passes the payload on; for example, code 1 with a message
                        // sends just that message to onVerError.
                        if (verMessageEntity.getResultCode() == 0) {
                            v.onVerSuccess(verMessageEntity.getData());
                        } else {
                            v.onVerError(verMessageEntity.getResultMsg());
                        }

                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onVerError(e.getMessage());
                    }
                });
    }
    /**
     * Reports through the same onVerSuccess and onVerError callbacks as postRequestAppver, so the
     * view receives rule-version data and app-version data on one path.
     */
    public void getRuleVersion() {
        m.getRuleVersion().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RuleVersionEntity>() {
                    @Override
                    public void onSuccess(RuleVersionEntity verMessageEntity) {
                        if (verMessageEntity.getResultCode() == 0) {
                            v.onVerSuccess(verMessageEntity.getData());
                        } else {
                            v.onVerError(verMessageEntity.getResultMsg());
                        }

                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onVerError(e.getMessage());
                    }
                });
    }

    /**
     * Hands the caller's map to the model unchanged and sends no type or version of its own; only
     * a transport failure reaches the view, through onVerError.
     */
    public void ruleVersion(HashMap<String, String> map) {
        m.ruleVersion(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult verMessageEntity) {

                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onVerError(e.getMessage());
                    }
                });
    }
}
