/*
 * Checks and requests Android runtime permissions through AndPermission, and reports the result to
 * a PermissionsApplyListener. It uses one lazily created shared instance. Each call stores its
 * listener in the shared listener field, and the grant and deny callbacks read that field when
 * they fire. If a second request starts before the first one's result arrives, the newer listener
 * receives both results. cameraIsCanUse first shows an explanation dialog; getPermission asks
 * directly.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.MyDialog;

import java.util.List;

public class RequestPermissionUtil {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static RequestPermissionUtil requestPermissionUtil;
    /**
     * Overwritten by every request, so results always go to the most recent caller.
     */
    private PermissionsApplyListener listener;

    public static RequestPermissionUtil getInstance() {
        if (requestPermissionUtil == null) {
            requestPermissionUtil = new RequestPermissionUtil();
        }

        return requestPermissionUtil;
    }

    /**
     * If permissions is null, the method returns without calling any listener method. If all
     * permissions are already held, onSuccess runs at once and no dialog is shown.
     */
    public void cameraIsCanUse(Activity activity, PermissionsApplyListener requesterListener, String... permissions) {
        if (permissions == null) {
            return;
        }
        listener = requesterListener;
        if (AndPermission.hasPermissions(activity, permissions)) {
            listener.onSuccess();
        } else {
            // The runtime request starts only from the click listener passed to
            // MyDialog.showSelect, so dismissing the dialog another way produces no callback.
            MyDialog.showSelect(activity, "权限使用说明",
                    "需要申请使用摄像头和您的照片和音视频的访问权限，用于案件资料信息的拍摄或从相册选取。", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener = requesterListener;
                            AndPermission.with(activity)
                                    .runtime()
                                    .permission(permissions)
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            System.out.println("用户已经同意该权限");
                                            listener.onSuccess();
                                        }
                                    })
                                    .onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            // If any denied permission was refused with "don't ask
                                            // again", the user is told to enable it in system
                                            // settings and noInquiry is called. Otherwise
                                            // onInquiry signals that asking again is possible.
                                            boolean no = AndPermission.hasAlwaysDeniedPermission(activity, data);
                                            if (no) {
                                                ToastUtils.showToast(activity, "由于您拒绝摄像头和您的照片和音视频的访问权限，后续功能无法使用！如需继续操作，请从系统设置开启相关权限。");
                                                listener.noInquiry();
                                            } else {
                                                listener.onInquiry();
                                            }
                                        }
                                    })
                                    .start();
                        }
                    }, null, null);
        }

    }

    /**
     * This asks the system directly, with no explanation dialog and no check for permissions
     * already granted. A null permissions array returns without any callback.
     */
    public void getPermission(Context context, Activity activity, PermissionsApplyListener requesterListener, String... permissions) {
        if (permissions == null) {
            return;
        }
        listener = requesterListener;
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        System.out.println("用户已经同意该权限");
                        listener.onSuccess();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Like cameraIsCanUse, this checks only the permissions that were actually
                        // denied, but it shows no toast.
                        boolean no = AndPermission.hasAlwaysDeniedPermission(activity, data);
                        if (no) {
                            listener.noInquiry();
                        } else {
                            listener.onInquiry();
                        }
                    }
                })
                .start();
    }

    /**
     * Exactly one of the three methods is called per completed request: onSuccess when granted,
     * noInquiry when permanently denied, onInquiry when denied but askable again.
     */
    public interface PermissionsApplyListener {

        void onSuccess();

        /**
         * 不再询问
         */
        void noInquiry();

        /**
         * 询问
         */
        void onInquiry();

    }
}
