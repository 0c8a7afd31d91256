package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;

import java.io.File;
import java.util.List;

/**
 * 应用级工具：登录状态、版本、安装包、键盘、消息库查询
 */
public class AppUtils {

    /**
     * 安装包下载后保存的文件名
     */
    private static final String DOWNLOAD_APK_NAME = "app_update.apk";

    /**
     * Logged in means a non-empty token is stored under Constant.SP_TOKEN.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(SPUtils.getInstance().getString(Constant.SP_TOKEN));
    }

    /**
     * The IM user id of the logged-in user; empty when nobody is logged in, so once the token is
     * removed the previous user's id is no longer handed out.
     */
    public static String getImUserId() {
        if (!isLogin()) {
            return "";
        }
        return SPUtils.getInstance().getString(Constant.SP_IM_USER_ID);
    }

    /**
     * Removes what a login stores: the token, the user fields the login presenters save and the IM
     * fields. Phone-number keys (userPhoneMnm, thisTime) stay, so the login screens can fill the
     * number in again.
     */
    public static void clearLoginInfo() {
        SPUtils sp = SPUtils.getInstance();
        sp.remove(Constant.SP_TOKEN);
        sp.remove(Constant.SP_USER_TYPE);
        sp.remove(Constant.SP_USER_NAME);
        sp.remove(Constant.SP_USER_EMAIL);
        sp.remove(Constant.SP_USER_PROFILE_PHONE);
        sp.remove(Constant.SP_IM_USER_ID);
        sp.remove(Constant.SP_IM_USER_NAME);
        sp.remove(Constant.SP_IM_COMPANY_NAME);
    }

    /**
     * versionName from the package manager; empty when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be null in the package info; callers always get a non-null string.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtils.error("AppUtils", "getVersionName", e);
            return "";
        }
    }

    /**
     * 新版本安装包的保存位置：应用外部私有目录Download下（无外部存储时用内部files目录）
     */
    public static File getDownloadFile() {
        Context context = MyApplication.context;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // The dir is created here so callers can open the returned file for writing directly.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is fixed, so each download replaces the previous package at the same path.
        return new File(dir, DOWNLOAD_APK_NAME);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideShowKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still lets the keyboard of that
        // window be closed.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 本地消息库是否已有该会话
     */
    public static boolean isListMessage(UserMessageDao dao, String sessionId) {
        // A null result from the DAO counts the same as an empty one, meaning not stored.
        List<?> list = dao.getListSessionIdName(sessionId);
        return list != null && !list.isEmpty();
    }

    /**
     * 本地消息库是否已有该消息（会话、消息id和时间戳都相同）
     */
    public static boolean isUserMessage(UserMessageDao dao, String sessionId, String messageId, long timestamp) {
        List<?> list = dao.getHistoryTimeStampEntity(sessionId, messageId, timestamp);
        return list != null && !list.isEmpty();
    }
}
