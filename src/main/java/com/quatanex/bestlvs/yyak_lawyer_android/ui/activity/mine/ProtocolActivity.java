/*
 * Shows a web page with a title bar. The title comes from the "name" extra and the address is the
 * "url" extra appended to a fixed base. The result is passed through RetrofitManager.redirect
 * before the WebView loads it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;

public class ProtocolActivity extends BaseActivity {

    private IDetailTitleBar i_title_bar;
    private WebView webView;

    @Override
    public int bindLayout() {
        return R.layout.activity_protocol;
    }

    @Override
    public void initView() {

        StatusBarUtil.setStatusBarDarkTheme(this, false);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setTitle(name);
        i_title_bar.setActivity(this);
        webView = findViewById(R.id.webView);
        // The url extra is joined directly after the base address, so it has to carry everything
        // that follows the host.
        webView.loadUrl(RetrofitManager.redirect("https://www.legalapp.example" + url));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }
    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }
}
