/*
 * View callbacks a presenter can invoke: short messages, a loading indicator and status bar
 * styling.
 */
package com.quatanex.bestlvs.common.mvp.view.activity;

public interface IView {
    void showToast(String msg);

    void showLoadingView();

    void hideLoadingView();

    void whiteStatusBar();
}
