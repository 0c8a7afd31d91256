package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

/**
 * Holds at most one loading dialog for the whole app; every show call replaces it, so a second
 * caller's dialog hides the first caller's.
 */
public class LoadingUtil {

    private static Dialog dialog;

    /**
     * Display the loading dialog
     * @param context
     * @param message
     * @param cancelable 是否允许用户取消加载对话框
     */
    public static void showLoading(Context context, @Nullable String message, boolean cancelable) {
        // Dismiss the previous dialog before replacing the reference, otherwise it would stay on
        // screen with no way to close it.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(context);
        //Set the style of dialog box (dialog box without title)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Set the background of dialog box to transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Load custom dialog boxes
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading,null);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        // With a null or empty message the layout's own text stays visible.
        if (message != null && !message.isEmpty()){
            tvMessage.setText(message);
        }
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // The context must be able to host a window; an application context is not enough for
        // show() to succeed.
        dialog.show();
    }

    /**
     * 默认允许取消加载
     * @param context
     * @param message
     */
    public static void showLoading(Context context, @Nullable String message){
        showLoading(context,message,true);
    }
    public static void showLoading(Context context){
        // Default text and cancelable; the two-argument overload passes the caller's message
        // instead.
        showLoading(context,"加载中...",true);
    }
    public static void show(Context context,@Nullable  String message){
        // Same as showLoading but the user cannot cancel it by back press or outside touch.
        showLoading(context,message,false);
    }

    public static void hideLoading() {
        // Safe to call when nothing was ever shown or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    // 添加 dismiss 方法作为 hideLoading 的别名，便于统一调用
    public static void dismiss() {
        hideLoading();
    }
}
