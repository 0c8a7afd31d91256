/*
 * Full-screen dialog that shows a WebView, which either renders mUrl as an HTML string when
 * loadType is "1" or loads the address RetrofitManager.redirect returns for mUrl; a close button
 * dismisses it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;

import java.util.concurrent.ExecutionException;

public class CommonGoToUrlDialog extends BaseDialogFragment {

    private String mUrl;
    /**
     * "1" treats mUrl as HTML markup; any other value, including null, treats it as an address.
     */
    private String loadType = "0";

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The size is set to fill the screen both ways, so bottom gravity only matters if the
        // window ends up smaller.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {

    }

    public CommonGoToUrlDialog() {
    }

    public CommonGoToUrlDialog(String url) {
        mUrl = url;
    }

    public CommonGoToUrlDialog(String url, String loadType) {
        mUrl = url;
        this.loadType = loadType;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        WebView webView = view.findViewById(R.id.webView);
        if ("1".equals(loadType)) {
            WebSettings settings = webView.getSettings();
            // getDimension returns pixels as a float; the cast drops the fraction.
            settings.setDefaultFontSize((int) getResources().getDimension(R.dimen.sp_12));
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // With a null base URL, relative links in the markup have nothing to resolve against.
            webView.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(RetrofitManager.redirect(mUrl));
        }
        view.findViewById(R.id.iv_finish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allowing state loss lets the close button work even after the host has saved its
                // state.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_common_go_to_url_view;
    }
}
