/*
 * Gathers the app's dialog and toast helpers. Static methods wrap the dialog library's tip, select
 * and message dialogs, filling in default button labels and blank messages. A single shared
 * instance keeps one wait dialog and a counter, so nested show calls share one spinner and
 * closeWaitDialog dismisses it only after every show has been matched. The same instance reuses
 * one Toast, and toast text first passes through msgReplace.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kongzue.dialog.listener.DialogLifeCycleListener;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v2.MessageDialog;
import com.kongzue.dialog.v2.SelectDialog;
import com.kongzue.dialog.v2.TipDialog;
import com.kongzue.dialog.v2.WaitDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDialog {
    /**
     * Created when the class loads; with the private constructor, getInstance is the only way to
     * reach the wait dialog and toast state.
     */
    private static MyDialog instance = new MyDialog();
    /**
     * The wait dialog on screen, or null. Both show paths reuse it instead of stacking another,
     * and the dismiss listeners and closeWaitDialog set it back to null.
     */
    private WaitDialog waitDialog;

    /**
     * Created on the first showToast and reused after that, so it stays tied to the context of
     * that first call.
     */
    private Toast mToast;
    private MyDialog() {
    }

    public static MyDialog getInstance() {
        return instance;
    }


    /**
     * Counts wait dialog requests not yet closed. Each show call adds one, and each
     * closeWaitDialog removes one, clamped at zero.
     */
    private int waitDialogIndex = 0;


    public interface DialogListener {
        void dismiss();

    }


    /**
     * Returns without showing anything when context is null. An empty or null message becomes a
     * single space, and the user can cancel the tip.
     */
    public static void showTipDialog(Context context, String message, int dialogType) {
        if (context == null) {
            return;
        }
        TipDialog.show(context,
                TextUtils.isEmpty(message) ? " " : message,
                dialogType)
                .setCanCancel(true);
    }

    public static void showTipDialog(Context context, int resId, int dialogType) {
        showTipDialog(context, context.getResources().getString(resId), dialogType);
    }

    public static void showTipDialogLong(Context context, String message, int dialogType) {
        if (context == null) {
            return;
        }
        TipDialog.show(context,
                TextUtils.isEmpty(message) ? " " : message,
                1, dialogType)
                .setCanCancel(true);
    }
    public static void showTipDialogLong(Context context, int resId, int dialogType) {
        showTipDialogLong(context, context.getResources().getString(resId), dialogType);
    }

    /**
     * Builds without showing. A null okText or noText falls back to the default confirm and cancel
     * labels.
     */
    public static SelectDialog buildSelect(Context context, String title, String message, String okText, DialogInterface.OnClickListener onClickOk, String noText, DialogInterface.OnClickListener noClick_listener) {
        if (okText == null) {
            okText = "确定";
        }
        if (noText == null) {
            noText = "取消";
        }
        return SelectDialog.build(context, title, message, okText, onClickOk, noText, noClick_listener);
    }

    /**
     * Applies the same label defaults, builds through buildSelect, sets style 2 and shows the
     * dialog, then returns the shown dialog to the caller.
     */
    public static SelectDialog showSelect(Context context, String title, String message, String okText, DialogInterface.OnClickListener onClickOk, String noText, DialogInterface.OnClickListener noClick_listener) {
        if (okText == null) {
            okText = "确定";
        }
        if (noText == null) {
            noText = "取消";
        }
        SelectDialog dialog = buildSelect(context, title, message, okText, onClickOk, noText, noClick_listener).setDialogStyle(2);
        dialog.showDialog();
        return dialog;
    }

    /**
     * When contentDialog is null, scroll_dialog_content is inflated and its mainText and subText
     * get title and message. A view the caller supplies is used as is, and title and message are
     * then ignored. SelectDialog itself always receives a null title and message.
     */
    public static SelectDialog showSelectScroll(Context context, CharSequence title, CharSequence message, String okText, DialogInterface.OnClickListener onClickOk, String noText, DialogInterface.OnClickListener noClick_listener, View contentDialog) {
        if (okText == null) {
            okText = "确定";
        }
        if (noText == null) {
            noText = "取消";
        }
        if (contentDialog == null) {
            contentDialog = View.inflate(context, R.layout.scroll_dialog_content, null);
            TextView tv_title = contentDialog.findViewById(R.id.mainText);
            TextView tv_message = contentDialog.findViewById(R.id.subText);
            tv_title.setText(title);
            tv_message.setText(message);
        }
        return SelectDialog.show(context, null, null, okText, onClickOk, noText, noClick_listener).setCustomView(contentDialog);
    }

    public static MessageDialog showMsg(Context context, String title, String message) {
        return MessageDialog.show(context, title, message);
    }

    public static MessageDialog showMsg(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener onClickOk) {
        if (buttonText == null) {
            buttonText = "确定";
        }
        return MessageDialog.show(context, title, message, buttonText, onClickOk);
    }


    public void showWaitDialog(Context context, String showDes) {
        showWaitDialog(context, showDes, null);
    }
    /**
     * Creates a cancellable dialog only when none exists; otherwise the existing dialog just takes
     * the new text. The counter grows either way, so show, show, close leaves the dialog open with
     * a count of 1.
     */
    public void showWaitDialog(Context context, String showDes, DialogListener listener) {
        if (waitDialog == null) {
            waitDialog = WaitDialog.show(context, showDes,null, new TextInfo().setFontSize(15)).setCanCancel(true);
            waitDialog.setDialogLifeCycleListener(new DialogLifeCycleListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field on dismiss, including a user cancel, makes the next call
                    // create a fresh dialog. The index is reset too, so a cancelled dialog does
                    // not leave the count high.
                    waitDialog = null;
                    waitDialogIndex = 0;
                }

                @Override
                public void onCreate(Dialog alertDialog) {
                }

                @Override
                public void onShow(Dialog alertDialog) {
                }
            });


        }
        waitDialog.setText(showDes);
        waitDialogIndex++;
    }

    /**
     * Same reuse and counting as showWaitDialog, but a newly created dialog cannot be cancelled.
     * If a dialog already exists, it keeps its cancel setting and only its text changes.
     */
    public void showWaitDialogNoCancel(Context context, String showDes, DialogListener listener) {
        if (waitDialog == null) {
            waitDialog = WaitDialog.show(context, showDes,null, new TextInfo().setFontSize(15)).setCanCancel(false);
            waitDialog.setDialogLifeCycleListener(new DialogLifeCycleListener() {
                @Override
                public void onDismiss() {
                    // Only the field is cleared here; closeWaitDialog brings the counter down.
                    waitDialog = null;
                }

                @Override
                public void onCreate(Dialog alertDialog) {
                }

                @Override
                public void onShow(Dialog alertDialog) {
                }
            });
        }
        waitDialog.setText(showDes);

        waitDialogIndex++;

    }
    public void showWaitDialogNoCancel(Context context, String showDes) {
        showWaitDialogNoCancel(context, showDes, null);
    }

    public void showWaitDialog(Context context, int showDes) {
        showWaitDialog(context, context.getResources().getString(showDes));
    }

    public void showWaitDialog(Context context, int showDes, DialogListener listener) {
        showWaitDialog(context, context.getResources().getString(showDes), listener);
    }

    /**
     * Dismisses only when the count drops to zero or below. Trace: two shows give 2, the first
     * close gives 1 and keeps the dialog, and the second gives 0 and dismisses it. An extra close
     * gives -1, which is reset to 0. Exceptions from dismiss are caught and printed, not thrown.
     */
    public void closeWaitDialog() {
        waitDialogIndex--;
        if (waitDialogIndex <= 0) {
            waitDialogIndex = 0;
            // The field is cleared before dismissing, so the next show creates a new dialog even
            // if dismiss fails.
            waitDialog = null;
            try {
                WaitDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 去除提示末尾的句号
     */
    public String msgReplace(String msg) {
        // Null becomes an empty string, which showToast treats as nothing to show.
        if (msg == null) return "";
        // Anchored at the end and applied once, so only one trailing full stop goes: text ending
        // in two keeps one.
        Pattern p = Pattern.compile("。$");
        Matcher m = p.matcher(msg);
        return m.replaceFirst("");
    }

    public void showToast(Context context, String msg, int duration) {
        String msgreplace = msgReplace(msg);
        // Nothing shows when the stripped text is empty, as for a null msg or one that was only a
        // full stop.
        if (msgreplace.isEmpty()) return;
        if (mToast == null) {
            mToast = Toast.makeText(context, msgreplace, duration);
        }
        // Text and duration are set on every call, because otherwise the reused toast would keep
        // the previous call's values.
        mToast.setText(msgreplace);
        mToast.setDuration(duration);
        mToast.show();
    }

    public void showToast(Context context, int resId, int duration) {
        showToast(context, context.getResources().getString(resId), duration);
    }

    public void showToast(Context context, String msg) {
        showToast(context, msg,Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public void showLongToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public void showLongToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_LONG);
    }


}
