// Stand-in for kongzue DialogV2 BaseDialog: the Android AlertDialog plumbing shared by the dialogs.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

abstract class BaseDialog {
    static final int STYLE_IOS = 2;

    static AlertDialog.Builder builder(Context context, int theme) {
        return new AlertDialog.Builder(context, theme == 1
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }

    static TextView text(Context context, CharSequence text, float sizeSp, int style) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setGravity(style == STYLE_IOS ? Gravity.CENTER : Gravity.START);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad + pad / 2, pad, pad + pad / 2, 0);
        return view;
    }

    static void applyWindow(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null && DialogSettings.use_blur) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
    }

    static void styleButtons(AlertDialog dialog) {
        DialogSettings.dialogButtonTextInfo.applyTo(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        DialogSettings.dialogButtonTextInfo.applyTo(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
    }
}
