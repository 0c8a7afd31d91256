/*
 * Activity setup contract: a layout resource id plus three hooks for views, data and listeners.
 */
package com.quatanex.bestlvs.common.mvp.view.activity;

public interface IActivity {
    int bindLayout();

    void initView();

    void initData();

    void initListener();

}
