package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

/**
 * 重发发票邮件确认：邮箱预填为开票时的邮箱，可改；确认时校验邮箱格式，把发票 id 和邮箱交给监听方
 * （由它调用重发接口）并关闭。
 */
public class ResendInvoiceConfirmDialog extends Dialog {

    private String invoiceId;
    private String email;
    private OnResendConfirmListener onResendConfirmListener;

    public ResendInvoiceConfirmDialog(Context context, String invoiceId, String email) {
        super(context);
        this.invoiceId = invoiceId;
        this.email = email;
    }

    public void setOnResendConfirmListener(OnResendConfirmListener listener) {
        this.onResendConfirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_resend_invoice_confirm);
        Window window = getWindow();
        if (window != null) {
            // Fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        EditText etEmail = findViewById(R.id.et_email);
        // The literal text "null" is treated like no email, so the field starts empty instead of
        // showing it.
        if (email != null && !"null".equals(email)) {
            etEmail.setText(email);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Trimmed before matching. An empty or malformed address fails the pattern and keeps
            // the dialog open.
            String address = etEmail.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                Toast.makeText(getContext(), R.string.ad_resend_email_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
            if (onResendConfirmListener != null) {
                onResendConfirmListener.onResendConfirm(invoiceId, address);
            }
            // Without a listener the dialog still closes and the address is dropped.
            dismiss();
        });
    }

    public interface OnResendConfirmListener {
        void onResendConfirm(String invoiceId, String email);
    }
}
