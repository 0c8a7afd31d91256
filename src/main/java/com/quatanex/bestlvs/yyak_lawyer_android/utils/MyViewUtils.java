/*
 * Shows and hides one loading dialog whose image spins with an animation, kept in static fields so
 * hideLoading can reach it from anywhere.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

/**
 * View工具类
 */

public class MyViewUtils {

    private static Animation animation;
    private static Dialog dialog;

    /**
     * Only one dialog is tracked. Calling this again without hideLoading dismisses the previous
     * dialog before showing a new one.
     */
    public static void showLoading(Context mContext) {
        hideLoading();
        dialog = new Dialog(mContext);
        animation = AnimationUtils.loadAnimation(mContext, R.anim.login_loading);

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_loading, null);
        view.findViewById(R.id.toast_loading_img).startAnimation(animation);
        dialog.setContentView(view);
        // Only outside touches are blocked; the back key can still close the dialog, leaving both
        // fields set until hideLoading runs.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves just the inflated loading view visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog != null) {
            animation.cancel();
            dialog.dismiss();
            // Clearing both fields makes a second call a no-op.
            dialog = null;
            animation = null;
        }
    }
}
