/*
 * Application subclass holding process-wide state: static references to the context and instance,
 * a list of tracked activities, countdown values and the status bar height. onCreate initializes
 * the two HTTP clients. install does the rest of the setup once per instance: preferences,
 * dialogs, crash reporting and multidex. The static helpers keep small JSON lists in
 * SharedPreferences through SPUtils and Gson. Recent login phone numbers live under one key, and
 * per-phone fingerprint records under another. Each call reads its list, changes it and rewrites
 * it whole.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.WaitDialog;
import com.lzy.okgo.OkGo;
import com.tencent.bugly.crashreport.CrashReport;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.custom.FinderprintLoginBean;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.fingerprint.MySPUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {
    public static Context context;
    /**
     * Weak holder for the application context, assigned in onCreate.
     */
    private static WeakReference<Context> mWeakContext;

    /**
     * Dereferences the holder set in onCreate, so calling this before onCreate fails because the
     * holder is still null.
     */
    public static Context getAppContext() {
        return mWeakContext.get();
    }

    private static MyApplication myApplication;
    //保存activity
    public static List<Activity> activities = new ArrayList<>();
    private String LOG_TAG = "MyApplication";

    /**
     * Returns the instance stored by onCreate, or null before it runs.
     */
    public static MyApplication getInstance() {
        return myApplication;
    }

    /**
     * Status bar height in pixels, filled in by install.
     */
    public static int result;
    public static int width;
    public static int height;
    /**
     * Remaining milliseconds of the type 0, 1 and 2 countdowns started by startTimer, in that
     * order, each reset to 0 when its timer finishes.
     */
    public static int verifyCodeTime;
    public static int registerTime;
    public static int forgetTime;

    public static int fingerprintLoginCode;
    @Override
    public void onCreate() {
        super.onCreate();

        mWeakContext = new WeakReference<>(this.getApplicationContext());
        context = this;
        myApplication = this;
        // Both HTTP clients are set up in onCreate, which runs at every process start, unlike the
        // work deferred to install.
        RetrofitManager.getInstance().init(this);
        OkGo.getInstance().init(this);
    }

    /**
     * Guards install so that repeated calls on the same instance return immediately.
     */
    private boolean install = false;
    private static final String REPORT_SERVER = "https://android.bugly.qq.com/";

    public void install() {
        if (install) {
            return;
        }
        install = true;
        // Looks up the platform status_bar_height dimension by name and stores its pixel size in
        // result.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = getResources().getDimensionPixelSize(resourceId);
        MySPUtils.getInstance().initData(context);
        initDialog();
        String processName = ProcessUtils.getCurrentProcessName();
        boolean isLocationProcess = processName != null && processName.contains(":location");
        String APP_ID = "YOUR_BUGLY_APP_ID";
        String appPackageName = getAppContext().getPackageName();
        //bugly上报
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getAppContext());
        strategy.setDeviceID(DeviceUtils.getAndroidID());
        strategy.setAppVersion(AppUtils.getAppVersionName());
        strategy.setAppPackageName(appPackageName);
        // Crash reports upload only from the process whose name equals the package name, or when
        // the name cannot be read.
        strategy.setUploadProcess(processName == null || processName.equals(appPackageName));
        // With the network setting on, crash reports go to that server like every other request.
        String reportServer = RetrofitManager.redirect(REPORT_SERVER);
        // The report server is overridden only when redirect returns a different URL; otherwise
        // the library default stays in place.
        if (!REPORT_SERVER.equals(reportServer)) {
            CrashReport.setServerUrl(reportServer);
        }
        // The third argument turns off the crash library's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), APP_ID, false,strategy);
        MultiDex.install(this);
    }

    //添加Activity
    public static void setActivity(Activity appCatch) {
        // Appends without checking for duplicates; finishActivity later finishes and clears
        // everything added here.
        activities.add(appCatch);
    }

    public static void finishActivity() {
        // Every tracked activity is finished, then the list is emptied so a later call does not
        // finish them again.
        for (Activity ac : activities) {
            ac.finish();
        }
        activities.clear();
    }

    /**
     * 全局的计时器
     *
     * @param time
     * @param onTimerListener
     */
    public static void startTimer(int timerType, int time, final OnTimerListener onTimerListener) {
        //总时间、间隔时间（每隔多少毫秒调用一次onTick方法）
        CountDownTimer timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // timerType picks which static field mirrors the remaining time: 0 sets
                // verifyCodeTime, 1 sets registerTime and 2 sets forgetTime. Any other value only
                // reaches the listener. Example: startTimer(1, 60000, l) ticks about once a
                // second, so registerTime falls by roughly 1000 per tick.
                if (timerType == 0) {
                    verifyCodeTime = (int) millisUntilFinished;
                } else if (timerType == 1) {
                    registerTime = (int) millisUntilFinished;
                } else if (timerType == 2) {
                    forgetTime = (int) millisUntilFinished;
                }
                // The field is updated before the listener runs, so a listener that reads it sees
                // the same value it is passed.
                if (onTimerListener != null) {
                    onTimerListener.onChange((int) millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // onStop runs before the field is reset, so during onStop the field still holds
                // the last tick's value.
                onTimerListener.onStop();
                if (timerType == 0) {
                    verifyCodeTime = 0;
                } else if (timerType == 1) {
                    registerTime = 0;
                } else if (timerType == 2) {
                    forgetTime = 0;
                }
                cancel();
            }
        };
        // Each call creates and starts a new timer and keeps no reference to it, so the timer runs
        // until it finishes.
        timer.start();
    }

    /**
     * 计时器接口
     */
    public interface OnTimerListener {
        /**
         * Receives the remaining milliseconds on each tick.
         */
        void onChange(int remainingMillis);

        void onStop();
    }

    /**
     * Records a phone number in the JSON list under loginSuccess, which holds at most five
     * entries, with each new number inserted at index 0.
     */
    public static void setPhoneNum(String phoneNum) {
        String str = SPUtils.getInstance().getString("loginSuccess");
        Gson gson = new Gson();
        List<String> phoneList = gson.fromJson(str, new TypeToken<List<String>>() {
        }.getType());
        // A null parse result starts a fresh one-element list.
        if (phoneList == null) {
            List<String> phone = new ArrayList<>();
            phone.add(phoneNum);

            String json1 = gson.toJson(phone);
            SPUtils.getInstance().put("loginSuccess", json1);
        } else if (phoneList.size() == 0) {
            phoneList.add(phoneNum);
            String json1 = gson.toJson(phoneList);
            SPUtils.getInstance().put("loginSuccess", json1);
        } else {
            // A number already in the list returns without writing, so its position stays
            // unchanged.
            for (String phone : phoneList) {
                if (phone.equals(phoneNum)) {
                    return;
                }
            }
            // With five or more entries, the entry at index 0 is dropped before the new number
            // goes in at index 0. Example: [a,b,c,d,e] plus f becomes [b,c,d,e] and then
            // [f,b,c,d,e], so the size stays five.
            if (phoneList.size() >= 5) {
                phoneList.remove(0);
            }
            phoneList.add(0, phoneNum);

            String json1 = gson.toJson(phoneList);
            SPUtils.getInstance().put("loginSuccess", json1);
        }
    }

    /**
     * Returns null when the stored string is empty; otherwise returns the parsed list in stored
     * order.
     */
    public static List<String> getPhoneNumList() {
        String str = SPUtils.getInstance().getString("loginSuccess");
        Gson gson = new Gson();
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            List<String> phoneList = gson.fromJson(str, new TypeToken<List<String>>() {
            }.getType());
            return phoneList;
        }
    }

    /**
     * Inserts or updates the fingerprint record for phone in the JSON list under the fingerprint
     * key, then rewrites the whole list.
     */
    public static void addFingerprintUserInfo(String phone, boolean isLogin, long time, boolean isConfirmLogin) {
        String str = SPUtils.getInstance().getString("fingerprint");
        Gson gson = new Gson();
        List<FinderprintLoginBean> fingerprint;
        if (TextUtils.isEmpty(str)) {
            fingerprint = new ArrayList<>();
            FinderprintLoginBean bean = new FinderprintLoginBean(phone, isLogin);
            // isClick and time are set only when isConfirmLogin is true; otherwise the new record
            // keeps what its constructor set.
            if (isConfirmLogin) {
                bean.isClick = true;
                bean.time = time;
            }
            fingerprint.add(bean);
        } else {
            fingerprint = gson.fromJson(str, new TypeToken<List<FinderprintLoginBean>>() {
            }.getType());
            boolean hasPhone = false;
            // The loop does not stop at the first match. Every record with this phone gets isLogin
            // updated, and also isClick and time when isConfirmLogin is true. Without a confirm,
            // earlier isClick and time values are kept.
            for (FinderprintLoginBean user : fingerprint) {
                if (user.getPhoneNum().equals(phone)) {
                    user.isLogin = isLogin;
                    if (isConfirmLogin) {
                        user.isClick = true;
                        user.time = time;
                    }
                    hasPhone = true;
                }
            }

            //此用户第一次登录
            if (!hasPhone) {
                FinderprintLoginBean bean = new FinderprintLoginBean(phone, isLogin);
                if (isConfirmLogin) {
                    bean.isClick = true;
                    bean.time = time;
                }
                fingerprint.add(bean);
            }
        }
        String json = gson.toJson(fingerprint);
        SPUtils.getInstance().put("fingerprint", json);
    }

    /**
     * 删除指定手机号的指纹登录用户信息
     *
     * @param phone
     */
    public static void removeFingerprintUserInfo(String phone) {
        String str = SPUtils.getInstance().getString("fingerprint");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(str)) {
            List<FinderprintLoginBean> fingerprint = gson.fromJson(str, new TypeToken<List<FinderprintLoginBean>>() {
            }.getType());
            // Removal goes through the iterator so the list can shrink during the loop without a
            // ConcurrentModificationException; every record with a matching phone is removed.
            Iterator<FinderprintLoginBean> iterator = fingerprint.iterator();
            while (iterator.hasNext()) {
                FinderprintLoginBean bean = iterator.next();
                if (bean.phoneNum.equals(phone)) {
                    iterator.remove();
                }
            }
            // The list is written back even when nothing matched; with no stored string, nothing
            // is read or written.
            String json = gson.toJson(fingerprint);
            SPUtils.getInstance().put("fingerprint", json);
        }
    }

    /**
     * Returns isLogin of the first record whose phone matches, or false when no record matches or
     * nothing is stored.
     */
    public static boolean isFingerprintLogin(String phone) {
        String str = SPUtils.getInstance().getString("fingerprint");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(str)) {
            List<FinderprintLoginBean> fingerprint = gson.fromJson(str, new TypeToken<List<FinderprintLoginBean>>() {
            }.getType());
            for (FinderprintLoginBean bean : fingerprint) {
                if (bean.getPhoneNum().equals(phone)) {
                    return bean.isLogin;
                }
            }

            // Reached only without a match: the parsed list is serialized and stored back under
            // the same key.
            String json = gson.toJson(fingerprint);
            SPUtils.getInstance().put("fingerprint", json);
        }
        return false;
    }

    /**
     * Decides whether to prompt for fingerprint login for phone. The prompt is shown unless
     * fingerprint login is on, or the user dismissed it fifteen days ago or less.
     */
    public static boolean isShowDialog(String phone) {
        String str = SPUtils.getInstance().getString("fingerprint");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(str)) {
            List<FinderprintLoginBean> fingerprint = gson.fromJson(str, new TypeToken<List<FinderprintLoginBean>>() {
            }.getType());
            for (FinderprintLoginBean bean : fingerprint) {
                if (bean.getPhoneNum().equals(phone)) {
                    if (bean.isLogin) {
                        //如果指纹开启状态了 不弹框
                        return false;
                    } else {
                        //如果指纹没开启 并且点击了关闭 才去比较时间
                        if (bean.isClick) {
                            long current = System.currentTimeMillis();
                            // 15 * 24 * 60 * 60 * 1000 is 1,296,000,000 ms, which still fits in an
                            // int. Example: a dismissal 10 days ago gives about 864,000,000 ms,
                            // which is not greater, so false. Sixteen days gives 1,382,400,000 ms,
                            // so true.
                            if (current - bean.time > (15 * 24 * 60 * 60 * 1000)) {
                                //超过15天开启弹框
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return true;
                        }
                    }
                }
            }

            // No record matched: the list is stored back unchanged and the prompt is shown.
            String json = gson.toJson(fingerprint);
            SPUtils.getInstance().put("fingerprint", json);
            return true;
        } else {
            // With nothing stored, the prompt is always shown.
            return true;
        }
    }

    //退出
    public static void exitApp() {
        AppUtils.exitApp();
    }

    /**
     * Sets the dialog library's global options, called from install: no blur, blue button text,
     * and WaitDialog cancelable globally.
     */
    private void initDialog() {
        DialogSettings.use_blur = false;
        DialogSettings.tip_theme = 0;
        DialogSettings.dialog_theme = 0;
        DialogSettings.style = 0;
        DialogSettings.dialogButtonTextInfo.setFontColor(Color.BLUE);
        WaitDialog.setCanCancelGlobal(true);
    }

}
