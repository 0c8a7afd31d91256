package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

/**
 * 退票确认：填写退票原因（必填），确认后把发票 id 和原因交给监听方（由它调用退票接口）并关闭。
 */
public class RefundConfirmDialog extends Dialog {

    private String invoiceId;
    private OnRefundConfirmListener onRefundConfirmListener;

    public RefundConfirmDialog(Context context, String invoiceId) {
        super(context);
        this.invoiceId = invoiceId;
    }

    public void setOnRefundConfirmListener(OnRefundConfirmListener listener) {
        this.onRefundConfirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_refund_confirm);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            // Multiply before dividing: 1080 px gives 864 px, while 4 / 5 first would be integer
            // 0.
            params.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        EditText etReason = findViewById(R.id.et_refund_reason);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Trimmed, so a reason of only spaces counts as empty and the dialog stays open.
            String reason = etReason.getText().toString().trim();
            if (TextUtils.isEmpty(reason)) {
                Toast.makeText(getContext(), R.string.ad_refund_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            if (onRefundConfirmListener != null) {
                onRefundConfirmListener.onRefundConfirm(invoiceId, reason);
            }
            // Closes even without a listener, and the reason is then dropped.
            dismiss();
        });
    }

    public interface OnRefundConfirmListener {
        void onRefundConfirm(String invoiceId, String reason);
    }
}
