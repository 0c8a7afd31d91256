/*
 * Checks and requests camera and storage runtime permissions through a lazily created shared
 * instance: photoPermission uses the platform check and request calls, while initPermissions uses
 * RxPermissions and only logs the outcome.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 权限工具
 * PermissionUtil.getIntent().photoPermission
 */

public class PermissionUtil {
    private static PermissionUtil permissionUtil;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static PermissionUtil getIntent() {
        if (permissionUtil == null) {
            permissionUtil = new PermissionUtil();
        }
        return permissionUtil;
    }

    /**
     * 拍照权限
     */
    public boolean photoPermission(Activity mActivity) {
        //动态权限申请
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Only the camera is checked, yet storage and camera are both requested with request
            // code 1; false means a request has started, and the Activity's result callback for
            // code 1 reports the answer.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 申请拍照和存储权限
     */
    public void initPermissions(Activity mActivity) {
        //拍照和读写手机内存的权限检测
        RxPermissions rxPermissions = new RxPermissions(mActivity);//Activity|Fragment
        rxPermissions.request(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // RxPermissions request emits true only when every listed permission is
                        // granted.
                        if (aBoolean) {
                            LogUtils.error(getClass().getName(), "有权限");
                        }else{

                            LogUtils.info(getClass().getName(), "选择禁止位置获取权限！");
                        }
                    }
                });
    }

}
