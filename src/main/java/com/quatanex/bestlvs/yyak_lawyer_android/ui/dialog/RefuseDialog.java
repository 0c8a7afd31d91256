package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnStringListener;

import java.util.concurrent.ExecutionException;

/**
 * 填写拒绝理由：确认时理由不能为空，理由经 OnStringListener 交回调用方后关闭；取消只关闭。
 */
public class RefuseDialog extends BaseDialogFragment {

    private OnStringListener onStringListener;
    private String hint;
    private EditText et_reason;

    /**
     * Used when the system recreates the fragment. The listener and hint are then null, and init
     * closes it.
     */
    public RefuseDialog() {
    }

    public RefuseDialog(OnStringListener onStringListener) {
        this.onStringListener = onStringListener;
    }

    /**
     * hint 是输入框的提示文字，也是理由为空时的提示。
     */
    public RefuseDialog(OnStringListener onStringListener, String hint) {
        this.onStringListener = onStringListener;
        this.hint = hint;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_refuse;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        // 被系统重建时没有监听，理由无处交回，直接关闭。
        if (onStringListener == null) {
            dismissAllowingStateLoss();
            return;
        }
        et_reason = view.findViewById(R.id.et_reason);
        // Without a hint the layout's own hint stays, and the empty-reason toast shows that text
        // instead.
        if (!TextUtils.isEmpty(hint)) {
            et_reason.setHint(hint);
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_sure:
                // Trimmed, so a reason of only spaces counts as none and the dialog stays open.
                String reason = et_reason.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.showShort(et_reason.getHint());
                    return;
                }
                if (onStringListener != null) {
                    onStringListener.onClickString(reason);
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
        // Re-applied on every start: centered, half dimmed, and 4/5 of the screen width (1080 px
        // gives 864 px), with the height fitting the content.
        params.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
