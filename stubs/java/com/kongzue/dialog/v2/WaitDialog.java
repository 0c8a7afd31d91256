// Stand-in for kongzue DialogV2 WaitDialog: an Android dialog with a spinner and a text.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kongzue.dialog.listener.DialogLifeCycleListener;
import com.kongzue.dialog.util.TextInfo;

import java.util.ArrayList;
import java.util.List;

public class WaitDialog extends BaseDialog {
    private static final List<WaitDialog> showing = new ArrayList<>();
    private static boolean canCancelGlobal = false;

    private final AlertDialog dialog;
    private final TextView textView;
    private DialogLifeCycleListener lifeCycleListener;

    private WaitDialog(Context context, String tip, View customView, TextInfo textInfo) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(customView != null ? customView : new ProgressBar(context));
        textView = text(context, tip, 15, STYLE_IOS);
        if (textInfo != null) {
            textInfo.applyTo(textView);
        }
        textView.setVisibility(tip == null || tip.isEmpty() ? View.GONE : View.VISIBLE);
        box.addView(textView);
        dialog = builder(context, DialogSettings.tip_theme).setView(box).create();
        dialog.setCancelable(canCancelGlobal);
        dialog.setOnShowListener(d -> {
            if (lifeCycleListener != null) {
                lifeCycleListener.onShow(dialog);
            }
        });
        dialog.setOnDismissListener(d -> {
            showing.remove(this);
            if (lifeCycleListener != null) {
                lifeCycleListener.onDismiss();
            }
        });
        applyWindow(dialog);
    }

    public static WaitDialog show(Context context, String tip, View customView, TextInfo textInfo) {
        WaitDialog waitDialog = new WaitDialog(context, tip, customView, textInfo);
        showing.add(waitDialog);
        waitDialog.dialog.show();
        return waitDialog;
    }

    /** 关闭所有正在显示的等待框。 */
    public static void dismiss() {
        for (WaitDialog waitDialog : new ArrayList<>(showing)) {
            waitDialog.dialog.dismiss();
        }
        showing.clear();
    }

    /** 之后新建的等待框默认是否可取消。 */
    public static void setCanCancelGlobal(boolean canCancel) {
        canCancelGlobal = canCancel;
    }

    public WaitDialog setCanCancel(boolean canCancel) {
        dialog.setCancelable(canCancel);
        return this;
    }

    public WaitDialog setDialogLifeCycleListener(DialogLifeCycleListener listener) {
        lifeCycleListener = listener;
        listener.onCreate(dialog);
        if (dialog.isShowing()) {
            listener.onShow(dialog);
        }
        return this;
    }

    public void setText(String tip) {
        textView.setText(tip);
        textView.setVisibility(tip == null || tip.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
