/*
 * Opens a banner's link page full-screen in a WebView and forwards a JavaScript callback from the
 * page to the caller. url is read once in init, so setUrl must come before the dialog is shown;
 * the listener is read only when the callback fires. init registers a JsObject under the name
 * "android", whose success callback is posted onto the WebView's thread before onCommonClick3 is
 * called, and onDestroyView removes that interface.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnCommonListener;

import java.util.concurrent.ExecutionException;

/**
 * Banner 详情：全屏打开 banner 的链接页。页面里的申请通过 JS 调用 android.jsAndroid()（JsObject），
 * 回到主线程后以 onCommonClick3 通知调用方。
 */
public class BannerDetailDialog extends BaseDialogFragment {

    private String url;
    private OnCommonListener onCommonListener;
    private WebView webView;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOnCommonListener(OnCommonListener onCommonListener) {
        this.onCommonListener = onCommonListener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_banner_detail;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        webView = view.findViewById(R.id.webView);
        view.findViewById(R.id.tv_close).setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages loaded from file URLs may neither read other files nor reach other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 页面内的链接仍在本弹窗中打开
        webView.setWebViewClient(new WebViewClient());
        // The name "android" must match what the page calls and what onDestroyView removes.
        webView.addJavascriptInterface(new JsObject().setJsCallBack(new JsObject.JSCallBack() {
            @Override
            public void success() {
                // JS 回调在 WebView 的线程上，回到主线程再通知
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at callback time, so a listener set or cleared after init is
                        // honoured.
                        if (onCommonListener != null) {
                            onCommonListener.onCommonClick3();
                        }
                    }
                });
            }
        }), "android");
        // An empty url leaves the WebView blank rather than loading anything.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(RetrofitManager.redirect(url));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Same name as registered in init, so the page can no longer call back once the view
            // is gone.
            webView.removeJavascriptInterface("android");
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        // MATCH_PARENT in both directions makes the dialog cover the window, with a half-strength
        // dim behind it.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
