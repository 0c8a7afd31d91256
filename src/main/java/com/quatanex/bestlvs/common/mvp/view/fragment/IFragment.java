/*
 * Fragment setup contract like the activity one, except that initView receives the inflated root
 * view.
 */
package com.quatanex.bestlvs.common.mvp.view.fragment;

import android.view.View;

public interface IFragment {
    int bindLayout();

    void initView(View mView);

    void initData();

    void initListener();
}
