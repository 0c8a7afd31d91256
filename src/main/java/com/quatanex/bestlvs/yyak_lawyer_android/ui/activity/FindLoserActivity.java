package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.view.View;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;

/**
 * Screen with a title bar and otherwise empty lifecycle hooks from BaseActivity.
 */
public class FindLoserActivity extends BaseActivity {

    private IDetailTitleBar i_title_bar;
    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_find_loser;
    }

    @Override
    public void initView() {
        // Passing false selects the non-dark status bar style from StatusBarUtil.
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        i_title_bar = findViewById(R.id.i_title_bar);
        // The title bar is given this activity, needed before its own controls can act on it.
        i_title_bar.setActivity(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }
}
