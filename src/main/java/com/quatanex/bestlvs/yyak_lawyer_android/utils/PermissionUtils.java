/*
 * Finds which runtime permissions are missing, requests them through RxPermissions, reports each
 * answer to an OnPermission listener, and builds an external storage flow on top of these.
 * isExternalStoragePermission returns true when access is already held; otherwise it shows an
 * explanation dialog and returns false at once. On API 30 and above the dialog's listener opens
 * the all-files access settings page; below that it requests read and write storage. In that case
 * it first checks the rationale, to decide whether a plain request is enough or a settings page
 * may be needed after a permanent denial.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.MyDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 *权限的申请和权限校验
 */
public class PermissionUtils{
    private static final String TAG = "PermissionUtils";
    /**
     * 权限申请的后续回调
     */
    public interface OnPermission {
        /**
         * 每个权限回调的结果
         * @param permission
         */
        void one_permission_isok(String permission);
        /**
         * 每个权限回调的结果
         * @param permission
         */
        void one_permission_is_refuse(String permission);

        /**
         * Called when a permission is denied and the system would show no rationale, which
         * includes a denial with don't ask again; the storage flow uses it to send the user to a
         * settings page.
         */
        void one_permission_is_refuse_no_prompt(String permission);

    }
    /**
     * 校验当前权限中，那些权限是未授权的。
     * @param context 上下文
     * @param permissions 需要校验的权限
     * @return 未授权的权限
     */
    public static List<String> checkSelfPermission(Context context,List<String> permissions){
        // The result holds the ungranted names in input order, duplicates included, and is empty
        // rather than null for null or empty input.
        List<String> resultPermission = new ArrayList<>(); //获取未授权的权限
        if (permissions == null || permissions.isEmpty()){ //如果申请的为空的话，直接返回空列表
            return resultPermission;
        }else {
            for (String permissionName : permissions){
                int checkSelfPermission = ContextCompat.checkSelfPermission(context,permissionName);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED){
                    resultPermission.add(permissionName);
                }
            }
            return resultPermission;
        }
    }

    /**
     * Returns whether storage access is already held; a false result always comes with the
     * explanation dialog, never with a finished request.
     */
    public static boolean isExternalStoragePermission(Activity activity)
    {
        // API 30 and above use all-files access instead of the read and write storage permissions.
        if (Build.VERSION.SDK_INT >= 30) {//安卓11
            // 先判断有没有权限
            if (Environment.isExternalStorageManager()) {
                return true;
            } else{
                // No permission is requested here; the dialog's listener only opens the system
                // page for all-files access, so the caller gets false now and must check again
                // after the user comes back.
                MyDialog.showSelect(activity, "权限使用说明", "需要申请外部存储访问权限，用于从相册或手机存储中选取照片。",
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                activity.startActivity(intent);
                            }
                        }, null, null
                );

                return false;
            }
        } else{
            // Both read and write must be granted; missing either one shows the explanation
            // dialog.
            List<String> permissionlist = new ArrayList<>();
            permissionlist.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionlist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> notHavePermissionList = PermissionUtils.checkSelfPermission(activity,permissionlist);
            if (notHavePermissionList.isEmpty()) {
                return true;
            } else{
                MyDialog.showSelect(activity, "权限使用说明", "需要申请外部存储访问权限，用于从相册或手机存储中选取照片。",
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // No rationale means either never asked or "don't ask again", so the
                                // request is made; only if the system no longer shows its dialog
                                // does the user go to the app settings page.
                                if(PermissionUtils.isShouldShowRequestPermissionRationale(activity, permissionlist)){
                                    // Passing null means the answer goes unreported; the caller's
                                    // earlier false stands until it checks again.
                                    PermissionUtils.requestPermissions(activity, permissionlist, null);
                                }
                                else{ // 跳系统权限设置界面
                                    // A one-element array lets the anonymous listener change the
                                    // flag; requestEach reports each permission separately, so if
                                    // read and write are both permanently denied, the no-prompt
                                    // callback runs twice and only the first one opens settings.
                                    final boolean[] settingsOpened = {false};
                                    PermissionUtils.requestPermissions(activity, permissionlist, new OnPermission() {
                                        @Override
                                        public void one_permission_isok(String permission) {
                                        }

                                        @Override
                                        public void one_permission_is_refuse(String permission) {
                                        }

                                        @Override
                                        public void one_permission_is_refuse_no_prompt(String permission) {
                                            if (settingsOpened[0]) {
                                                return;
                                            }
                                            settingsOpened[0] = true;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                Intent intent = new Intent();
                                                intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                                                activity.startActivity(intent);
                                            } else{
                                                // Opens this app's details page in system settings,
                                                // where the user can grant storage by hand.
                                                Uri uri = Uri.parse("package:" + activity.getPackageName());
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                                activity.startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }
                        }, null, null
                );
                return false;
            }
        }
    }

    /**
     * 向系统申请权限，并返回申请的结果
     * @param activity
     * @param permissions
     * @param onPermission 返回是否授权的结果
     */
    public static void requestPermissions(Activity activity, List<String> permissions, final OnPermission onPermission){
        // Null or empty input returns without any callback.
        if (permissions == null || permissions.isEmpty()){
            return;
        }else {
            //在编码上申请权限
            String[] toApplyPermissions = permissions.toArray(new String[permissions.size()]);
            // requestEach emits one Permission per requested name, so the listener is called once
            // for each permission rather than once for the whole set.
            RxPermissions rxPermission = new RxPermissions(activity);
            rxPermission
                    .requestEach(toApplyPermissions)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            // Granted goes to one_permission_isok; a denial with rationale goes to
                            // one_permission_is_refuse, meaning the system dialog can still be
                            // shown; any other denial goes to one_permission_is_refuse_no_prompt.
                            if (permission.granted){
                                //同意后的处理
                                Log.d(TAG,permission.name+" is granted.");
                                // Each callback is skipped when the listener is null.
                                if (onPermission != null){
                                    onPermission.one_permission_isok(permission.name);
                                }
                            }else
                            if (permission.shouldShowRequestPermissionRationale){////拒绝后的处理
                                //拒绝，然后继续弹出对话框的时候走的
                                Log.d(TAG,permission.name+" is denied. More info should be provided.");
                                if (onPermission != null){
                                    onPermission.one_permission_is_refuse(permission.name);
                                }

                            }else{////拒绝后的处理,不再提示的时候走的
                                Log.d(TAG,permission.name+" is denied.");
                                if (onPermission != null){
                                    onPermission.one_permission_is_refuse_no_prompt(permission.name);
                                }

                            }
                        }
                    });
        }
    }

    /**
     * 判断是否需要提供权限申请的理由
     */
    public static boolean isShouldShowRequestPermissionRationale(Activity activity, List<String> permissions){
        // Starts true, so null or empty input reports true; a single permission without rationale
        // makes the whole result false, for example read true and write false gives false.
        boolean result = true;
        if (permissions == null || permissions.isEmpty()){
            result = true;
        }else{
            //在权限申请中，如果储存在非同意和没有申请过的情况下，可以判断之前是否申请过
            for (String permissionName : permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)) {
                    //只要有一个选择：禁止，不再提示，那后续的申请，将不会再有系统授权的窗口
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
