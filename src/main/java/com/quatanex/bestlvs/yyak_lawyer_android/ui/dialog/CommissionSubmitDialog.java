/*
 * Builds and shows a confirm/cancel dialog and reports the choice through a callback set
 * beforehand. setCommissionSubmitDialogCallBack returns the same instance, so it can be chained
 * before showCommissionSubmitDialog. Each button dismisses the dialog first, then passes true for
 * ok or false for cancel.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;

public class CommissionSubmitDialog {
    /**
     * Read when a button is clicked, not when the dialog is shown, so a callback set after showing
     * still gets the result; when it is null, a click only dismisses the dialog.
     */
    public CommissionSubmitDialogCallBack commissionSubmitDialogCallBack;

    public CommissionSubmitDialog setCommissionSubmitDialogCallBack(CommissionSubmitDialogCallBack commissionSubmitDialogCallBack) {
        this.commissionSubmitDialogCallBack = commissionSubmitDialogCallBack;
        return this;
    }

    public void showCommissionSubmitDialog(final Activity activity){
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.dialog_commission_submit);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView lb_msg = dialog.findViewById(R.id.lb_msg);

        //调整dialog背景大小
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 90% of MyApplication.width, so 1080 gives 972; the height is left at the window
        // default.
        lp.width = (int) (MyApplication.width * 0.9); // 宽度
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (commissionSubmitDialogCallBack!=null) {
                    commissionSubmitDialogCallBack.CommissionSubmitDialogCallBackResult(true);
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (commissionSubmitDialogCallBack!=null) {
                    commissionSubmitDialogCallBack.CommissionSubmitDialogCallBackResult(false);
                }
            }
        });
        // Showing a dialog over an activity that is finishing would fail, so the dialog is shown
        // only while the activity is still active.
        if (!activity.isFinishing()){

            try{
                dialog.show();
            }catch (Exception e){

            }
        }
    }

    public interface CommissionSubmitDialogCallBack{
        void CommissionSubmitDialogCallBackResult(boolean isSubmit);
    }
}
