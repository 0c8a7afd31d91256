/*
 * Presenter contract consisting only of an onDestroy teardown callback.
 */
package com.quatanex.bestlvs.common.mvp.presenter;

public interface  IPresenter{
    void onDestroy();
}
