// Stand-in for kongzue DialogV2 MessageDialog: an Android AlertDialog with title, message and one button.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.TextView;

public class MessageDialog extends BaseDialog {
    private final AlertDialog dialog;

    private MessageDialog(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener onOk) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = text(context, title, 18, DialogSettings.style);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        box.addView(titleView);
        box.addView(text(context, message, 15, DialogSettings.style));
        // Always a platform AlertDialog whatever DialogSettings.style is, with only the text
        // alignment following the style, while the library draws its own layouts for its
        // non-Material styles.
        dialog = builder(context, DialogSettings.dialog_theme).setView(box)
                .setPositiveButton(buttonText, onOk)
                .create();
        dialog.setOnShowListener(d -> styleButtons(dialog));
        applyWindow(dialog);
        dialog.show();
    }

    public static MessageDialog show(Context context, String title, String message) {
        return new MessageDialog(context, title, message, "确定", null);
    }

    public static MessageDialog show(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener onOk) {
        return new MessageDialog(context, title, message, buttonText, onOk);
    }
}
