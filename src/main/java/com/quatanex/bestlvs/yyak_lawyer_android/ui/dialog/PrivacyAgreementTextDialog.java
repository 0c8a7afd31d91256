/*
 * Shows the privacy text in a WebView with accept and cancel buttons. Accept writes installApp =
 * true to SPUtils, dismisses, then calls OnPrivacyAgreement when one is set; cancel dismisses and
 * exits the app through AppUtils.exitApp without writing anything.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnPrivacyAgreement;

import java.util.concurrent.ExecutionException;

/**
 * 首次启动的隐私政策同意弹窗：url 中放的是 HTML 正文（不是地址）。
 * 同意：记下 installApp = true（StartUpActivity 据此不再弹出），关闭并回调 onClickDismissAllowing；
 * 不同意：退出应用，下次启动仍会弹出。
 */
public class PrivacyAgreementTextDialog extends BaseDialogFragment {

    /**
     * Holds the HTML itself; it must be set before init, and null leaves the WebView empty.
     */
    public String url;
    private OnPrivacyAgreement privacy;

    public void setPrivacy(OnPrivacyAgreement privacy) {
        this.privacy = privacy;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_privacy_agreement_text;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        WebView webView = view.findViewById(R.id.webView);
        if (url != null) {
            // Loads the string as page content with a null base URL, HTML type and UTF-8.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_make_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                // Nothing is stored, so the agreement is asked for again next time.
                AppUtils.exitApp();
                break;
            case R.id.btn_make_sure:
                // Written before dismissal and the callback, so consent is recorded even when no
                // callback is set.
                SPUtils.getInstance().put("installApp", true);
                dismissAllowingStateLoss();
                if (privacy != null) {
                    privacy.onClickDismissAllowing();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.dimAmount = 0.5f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width and four fifths of the screen height, e.g. 2000 px gives 1600 px.
        lp.height = getResources().getDisplayMetrics().heightPixels * 4 / 5;
        window.setAttributes(lp);
    }
}
