// Stand-in for kongzue DialogV2 SelectDialog: an Android AlertDialog with title, message (or a custom view) and OK / cancel buttons.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SelectDialog extends BaseDialog {
    private final AlertDialog dialog;
    private final TextView titleView, messageView;
    private final FrameLayout customBox;

    private SelectDialog(Context context, String title, String message, String okText, DialogInterface.OnClickListener onOk,
                         String cancelText, DialogInterface.OnClickListener onCancel) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        titleView = text(context, title, 18, DialogSettings.style);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        messageView = text(context, message, 15, DialogSettings.style);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        customBox = new FrameLayout(context);
        box.addView(titleView);
        box.addView(messageView);
        box.addView(customBox);
        // As in MessageDialog, a platform AlertDialog for every style; only the alignment of the
        // title and message follows the style, unlike the library's own layouts for its
        // non-Material styles.
        dialog = builder(context, DialogSettings.dialog_theme).setView(box)
                .setPositiveButton(okText, onOk)
                .setNegativeButton(cancelText, onCancel)
                .create();
        dialog.setOnShowListener(d -> styleButtons(dialog));
        applyWindow(dialog);
    }

    public static SelectDialog build(Context context, String title, String message, String okText, DialogInterface.OnClickListener onOk,
                                     String cancelText, DialogInterface.OnClickListener onCancel) {
        return new SelectDialog(context, title, message, okText, onOk, cancelText, onCancel);
    }

    public static SelectDialog show(Context context, String title, String message, String okText, DialogInterface.OnClickListener onOk,
                                    String cancelText, DialogInterface.OnClickListener onCancel) {
        SelectDialog selectDialog = build(context, title, message, okText, onOk, cancelText, onCancel);
        selectDialog.showDialog();
        return selectDialog;
    }

    /** 单个对话框的风格：2 为 iOS 风格（文字居中），其他为 Material（文字居左）。 */
    public SelectDialog setDialogStyle(int style) {
        int gravity = style == STYLE_IOS ? android.view.Gravity.CENTER : android.view.Gravity.START;
        titleView.setGravity(gravity);
        messageView.setGravity(gravity);
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    /** 用自定义内容代替消息文字，显示前后都可调用。 */
    public SelectDialog setCustomView(View view) {
        customBox.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        customBox.addView(view);
        return this;
    }
}
