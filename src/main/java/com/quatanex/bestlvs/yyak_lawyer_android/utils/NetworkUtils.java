package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The result codes are ordered from worst to best: -1 means no network, 0 means mobile data
 * awaiting confirmation, and 1 means go ahead.
 */
public class NetworkUtils {
    // 网络状态常量
    public static final int NETWORK_NG = -1;      // 没有网络
    public static final int NETWORK_CONFIRM = 0;  // 移动数据
    public static final int NETWORK_OK = 1;       // WiFi或有网络
    
    /**
     * 检查网络状态
     * @param context 上下文
     * @return 网络状态：-1=没有网络 0=移动数据 1=WiFi或有网络
     */
    public static int checkNetwork(Context context) {
        return checkNetwork(context, false, false);
    }
    
    /**
     * 检查网络状态
     * @param context 上下文
     * @param confirm 是否需要确认移动数据
     * @param showHint 是否显示提示
     * @return 网络状态：-1=没有网络 0=移动数据 1=WiFi或有网络
     */
    public static int checkNetwork(Context context, boolean confirm, boolean showHint) {
        if (!com.blankj.utilcode.util.NetworkUtils.isConnected()) {
            // 没有网络
            return NETWORK_NG;
        } else if (confirm && !com.blankj.utilcode.util.NetworkUtils.isWifiConnected()) {
            // 移动数据，需要确认
            return NETWORK_CONFIRM;
        } else {
            // WiFi或有网络
            return NETWORK_OK;
        }
    }
    
    /**
     * 检查网络状态并执行操作
     * @param activity Activity上下文
     * @param confirm 是否需要确认移动数据
     * @param operation 网络操作回调
     */
    public static void doNetworkOperation(Activity activity, boolean confirm, NetworkOperation operation) {
        doNetworkOperation(activity, confirm, operation, true);
    }
    
    /**
     * 检查网络状态并执行操作
     * @param activity Activity上下文
     * @param confirm 是否需要确认移动数据
     * @param operation 网络操作回调
     * @param showHint 是否显示提示
     */
    public static void doNetworkOperation(Activity activity, boolean confirm, NetworkOperation operation, boolean showHint) {
        int networkState = checkNetwork(activity, confirm, showHint);
        
        switch (networkState) {
            case NETWORK_OK:
                // WiFi或有网络，执行操作
                operation.doOperation();
                break;
            case NETWORK_CONFIRM:
                // 移动数据，确认后执行操作
                new AlertDialog.Builder(activity)
                        .setMessage("当前为移动数据网络，是否继续？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                operation.doOperation();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case NETWORK_NG:
                // 没有网络
                operation.onNetworkError();
                break;
        }
    }
    
    /**
     * 网络操作接口
     */
    public interface NetworkOperation {
        /**
         * 执行网络操作
         */
        void doOperation();
        
        /**
         * 网络错误处理
         */
        void onNetworkError();
    }
}
