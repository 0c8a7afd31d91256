/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the current
 * toast instead of queueing behind it. cancel hides it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Built from the context of the first call and reused for all later calls.
     */
    private static Toast toast;

    public static void showToast(Context context, String toastText) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            // Created with null text and then given the text, so the first call and later calls
            // both go through setText.
            toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            toast.setText(toastText);
            toast.show();
        } else {
            toast.setText(toastText);
            toast.show();
        }

    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
