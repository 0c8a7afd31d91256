/*
 * Contract for downloading a case file: the model yields a raw OkHttp ResponseBody while the view
 * expects a File, so the body must be written to disk between them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.ResponseBody;

public interface WordDownContract {

    interface WordDownView extends IView {
        String getCaseId();

        String getName();

        void onSuccess(File file);

        void onShareError(String error);

    }

    interface WordDownModel extends IModel {
        Observable<ResponseBody> downWordFile(String caseId);
    }
}
