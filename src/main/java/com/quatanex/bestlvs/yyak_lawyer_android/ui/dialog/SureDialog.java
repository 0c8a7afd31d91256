package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;

import java.util.concurrent.ExecutionException;

/**
 * 确认弹窗：结果通过调用方的 Handler 发回。
 * 普通模式：确认发送 sureCode（默认 1011），取消只关闭弹窗。
 * 协议更新模式（四个协议版本号）：点击协议名发送 1 注册协议、2 隐私政策、3 保密协议、4 数字证书注册协议，
 * 同意发送 1011，不同意发送 1012；此模式不可点外部关闭。
 */
public class SureDialog extends BaseDialogFragment {
    /**
     * Codes sent through the Handler. The protocol links use 1 to 4, so these two must stay
     * outside that range.
     */
    public static final int CODE_SURE = 1011;
    public static final int CODE_REFUSE = 1012;

    private Handler handler;
    private String content, sureText, cancelText;
    private int sureCode = CODE_SURE;
    private int sureVisibility = View.VISIBLE;
    /**
     * 协议更新模式下各协议的新版本号，为空的协议不列出。
     */
    private String[] ruleVers;
    private boolean isShow;

    public SureDialog() {
    }

    public SureDialog(Handler handler, String content, String sureText, String cancelText) {
        this.handler = handler;
        this.content = content;
        this.sureText = sureText;
        this.cancelText = cancelText;
    }

    public SureDialog(Handler handler, String content, String sureText, String cancelText, int sureCode) {
        this(handler, content, sureText, cancelText);
        this.sureCode = sureCode;
    }

    /**
     * sureVisibility 是确认按钮的可见性（View.GONE 时只剩取消按钮）。
     */
    public SureDialog(Handler handler, String content, int sureVisibility, String cancelText) {
        // A null sureText keeps the layout's default text on the hidden or shown confirm button.
        this(handler, content, null, cancelText);
        this.sureVisibility = sureVisibility;
    }

    /**
     * A non-null ruleVers switches init, ruleText and onClick to protocol mode. A null or empty
     * version leaves out that protocol's line.
     */
    public SureDialog(Handler handler, String registerRuleVer, String privacyRuleVer, String secretRuleVer, String certificateRuleVer) {
        this.handler = handler;
        this.ruleVers = new String[]{registerRuleVer, privacyRuleVer, secretRuleVer, certificateRuleVer};
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // Set before super.show so the flag is already true while the fragment transaction is
        // pending. This lets callers skip a second show.
        isShow = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        isShow = false;
        super.onDismiss(dialog);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_sure;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        // 被系统重建时没有 Handler 和内容，结果无处发回，直接关闭。
        if (handler == null) {
            dismissAllowingStateLoss();
            return;
        }
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        Button btn_sure = view.findViewById(R.id.btn_sure);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        if (ruleVers != null) {
            // Blocks both the back key and outside touches, so the user must agree or disagree.
            setCancelable(false);
            tv_title.setText(R.string.ad_rule_title);
            tv_content.setText(ruleText());
            // Without LinkMovementMethod the ClickableSpans never receive clicks.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            btn_sure.setText(R.string.ad_agree);
            btn_cancel.setText(R.string.ad_disagree);
            // Returns early so the normal-mode content, button texts and visibility are not
            // applied.
            return;
        }
        tv_content.setText(content);
        if (!TextUtils.isEmpty(sureText)) {
            btn_sure.setText(sureText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btn_cancel.setText(cancelText);
        }
        btn_sure.setVisibility(sureVisibility);
    }

    /**
     * 列出有新版本的协议，每个协议名可点击，点击发送 1~4 打开对应协议。
     */
    private CharSequence ruleText() {
        int[] names = {R.string.ad_rule_register, R.string.ad_rule_privacy, R.string.ad_rule_secret, R.string.ad_rule_certificate};
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.ad_rule_text));
        for (int i = 0; i < ruleVers.length; i++) {
            if (TextUtils.isEmpty(ruleVers[i])) {
                continue;
            }
            // The code follows the array position, not the line. With only privacy and certificate
            // set, the two lines send 2 and 4.
            final int what = i + 1;
            builder.append("\n");
            // Taken after the newline so only the protocol name is clickable.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later out of the span.
            int start = builder.length();
            builder.append(getString(names[i]));
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Only sends the code. The dialog stays open so the user can still agree or
                    // disagree.
                    send(what);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private void send(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Protocol mode always sends CODE_SURE. sureCode applies to normal mode only.
                send(ruleVers != null ? CODE_SURE : sureCode);
                dismissAllowingStateLoss();
                break;
            case R.id.btn_cancel:
                // In normal mode, cancel sends nothing.
                if (ruleVers != null) {
                    send(CODE_REFUSE);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        params.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
