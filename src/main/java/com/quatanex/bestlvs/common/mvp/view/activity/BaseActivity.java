package com.quatanex.bestlvs.common.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quatanex.bestlvs.common.mvp.presenter.IPresenter;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;

/**
 * Sets the layout from bindLayout, then runs initView, initListener and initData in that order.
 * mPresenter is never assigned here, so each subclass creates its own presenter in one of the init
 * steps. Screens that must be closed together through MyApplication.finishActivity register
 * themselves with MyApplication.setActivity; the base class does not, so that call only closes
 * those screens.
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements IView, IActivity, View.OnClickListener {
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindLayout runs before initView, so view lookups made in initView find the inflated
        // layout.
        setContentView(bindLayout());
        // Views first, then listeners, then data: some screens create the presenter in
        // initListener and use it in initData.
        initView();
        initListener();
        initData();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void whiteStatusBar() {
        // false: light (white) status bar icons, as in BaseFragment.
        StatusBarUtil.setStatusBarDarkTheme(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A subclass that never creates a presenter leaves mPresenter null, so the presenter's
        // onDestroy runs only when one was set.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
