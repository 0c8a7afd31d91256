/*
 * Shows a titled web page in a centered, full-width dialog, optionally with cancel and confirm
 * buttons. Callers set the title, page path, full-screen mode, close-icon visibility, button row
 * and listener before showing it, because init and onStart read those fields. The close icon and
 * the two buttons all end in dismissal: cancel also exits the app, while confirm stores installApp
 * as true. Whatever closes it, onDestroy notifies the OnPrivacyAgreement listener.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnPrivacyAgreement;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;

import java.util.concurrent.ExecutionException;

/**
 * 隐私协议和免责声明
 */
public class PrivacyAgreementDialog extends BaseDialogFragment {

    private WebView webView;
    private String str;
    private TextView tv_title;
    private ImageView iv_finish_btn;
    private OnPrivacyAgreement privacy;
    private boolean isMatch = false;       //是否全屏显示
    private boolean isClose = false;       //是否隐藏关闭按钮
    private boolean isBtn = false;         //是否展示按钮
    private LinearLayout llBtn;
    /**
     * Path appended to the host in init; null or empty skips loading the page.
     */
    public String url;


    public void setPrivacy(OnPrivacyAgreement privacy) {
        this.privacy = privacy;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public void setBtn(boolean btn) {
        isBtn = btn;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_privacy_agreement;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.dimAmount = 0.5f;//背景灰色暗度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (isMatch) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // Without full-screen mode the height is a fixed 700 dp, converted to pixels for the
            // current screen.
            lp.height = FontDisplayUtil.dip2px(getContext(), 700);
        }

        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        webView = view.findViewById(R.id.webView);
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        llBtn = view.findViewById(R.id.ll_btn);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(str);
        if (!TextUtils.isEmpty(url)) {
            // The host-prefixed path passes through RetrofitManager.redirect before the WebView
            // loads it.
            webView.loadUrl(RetrofitManager.redirect("https://app-host.example" + url));
        }

        iv_finish_btn.setVisibility(isClose ? View.GONE : View.VISIBLE);
        // This icon has its own listener, so the onClick below handles only the cancel and confirm
        // buttons.
        iv_finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收到点击事件就关闭,和点击屏幕关闭功能类似
                dismissAllowingStateLoss();
            }
        });

        llBtn.setVisibility(isBtn ? View.VISIBLE : View.GONE);
        // Both buttons get listeners even when isBtn hides their row.
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_make_sure).setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destruction, whether it comes from the close icon, either button or any
        // other path that destroys the fragment, so the listener hears about all of them.
        if (null != privacy) {
            privacy.onClickDismissAllowing();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The dialog is still dismissed after the exit request.
                AppUtils.exitApp();
                dismissAllowingStateLoss();
                break;
            case R.id.btn_make_sure:
                // Confirm records the "installApp" flag as true before closing.
                SPUtils.getInstance().put("installApp", true);
                dismissAllowingStateLoss();
                break;
        }
    }
}
