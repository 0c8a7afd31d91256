// Stand-in for kongzue DialogV2 TipDialog: a short Android dialog with an icon and a text that closes itself.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class TipDialog extends BaseDialog {
    private static final int TYPE_WARNING = 0, TYPE_ERROR = 1;
    private static final int SHOW_TIME_LONG = 1;

    private final AlertDialog dialog;

    private TipDialog(Context context, String tip, int howLong, int type) {
        TextView view = text(context, tip, 15, STYLE_IOS);
        int icon = type == TYPE_WARNING ? android.R.drawable.ic_dialog_alert
                : type == TYPE_ERROR ? android.R.drawable.ic_delete : android.R.drawable.checkbox_on_background;
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingTop());
        dialog = builder(context, DialogSettings.tip_theme).setView(view).create();
        dialog.setCancelable(false);
        applyWindow(dialog);
        dialog.show();
        // 短提示 1.5 秒、长提示 3 秒后自动关闭
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, howLong == SHOW_TIME_LONG ? 3000 : 1500);
    }

    public static TipDialog show(Context context, String tip, int type) {
        return new TipDialog(context, tip, 0, type);
    }

    public static TipDialog show(Context context, String tip, int howLong, int type) {
        return new TipDialog(context, tip, howLong, type);
    }

    public TipDialog setCanCancel(boolean canCancel) {
        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(canCancel);
        return this;
    }
}
