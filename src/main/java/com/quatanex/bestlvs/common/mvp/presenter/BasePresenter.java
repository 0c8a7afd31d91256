/*
 * Presenter base that keeps the model and view passed to its constructor in protected fields for
 * subclasses; its onDestroy does nothing and leaves both references set.
 */
package com.quatanex.bestlvs.common.mvp.presenter;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;

public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {

    protected M m;
    protected V v;


    public BasePresenter(M m, V v) {
        this.m = m;
        this.v = v;
    }

    @Override
    public void onDestroy() {

    }
}
