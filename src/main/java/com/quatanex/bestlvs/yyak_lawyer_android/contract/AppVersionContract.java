/*
 * Pairs a view callback interface with a model interface for version checks. The model returns
 * RxJava Observables, and whoever subscribes must route each result to the matching view callback.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.alipay.tscenter.biz.rpc.vkeydfp.result.BaseResult;
import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RuleVersionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerMessageEntity;

import io.reactivex.Observable;

import java.util.HashMap;

public interface AppVersionContract {

    /**
     * The two onVerSuccess overloads differ only by parameter type, so the DataBean passed picks
     * which one runs.
     */
    interface AppVersionView extends IView {
        //放心卡
        void onVerSuccess(RuleVersionEntity.DataBean entity);
        //rpm
        void onVerSuccess(VerMessageEntity.DataBean entity);
        void onVerError(String  msg);
    }

    interface AppVersionModel extends IModel {
        Observable<RuleVersionEntity> getRuleVersion();

        Observable<VerMessageEntity> postRequestAppver(String appType,String version);

        Observable<BaseResult> ruleVersion(HashMap<String, String> ruleVersionMap);
    }
}
