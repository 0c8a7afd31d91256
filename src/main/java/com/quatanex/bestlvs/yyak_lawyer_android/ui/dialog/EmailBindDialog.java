/*
 * Centred prompt to bind an e-mail address. The bind button calls OnListener when one is set, and
 * either button then dismisses the dialog; only the two buttons registered in init reach onClick.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;

import java.util.concurrent.ExecutionException;

/**
 * 提示先绑定邮箱：去绑定回调 OnListener（调用方打开绑定页）后关闭，取消只关闭。
 */
public class EmailBindDialog extends BaseDialogFragment {

    private OnListener onListener;

    /**
     * 可在 show 之后设置，点击时才读取。
     */
    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_email_bind;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel skips the callback; on bind the listener runs before the dismissal.
        if (v.getId() == R.id.btn_bind && onListener != null) {
            onListener.onClick();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        // Four fifths of the screen width, e.g. 1080 px gives 864 px; height follows the content.
        params.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Single no-argument callback fired by the bind button.
     */
    public interface OnListener {
        void onClick();
    }
}
