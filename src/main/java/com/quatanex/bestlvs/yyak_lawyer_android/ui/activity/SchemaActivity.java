/*
 * Works as a pass-through entry screen: onCreate starts MainActivity and finishes itself straight
 * away, so it never stays in view. The incoming URI is only checked for presence and logged;
 * nothing from it is passed on to MainActivity. The BaseActivity hooks are all left empty.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;

import java.util.Iterator;
import java.util.List;

public class SchemaActivity extends BaseActivity {
    @Override
    public int bindLayout() {
        return R.layout.activity_schema;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Any throwable while reading the intent or starting MainActivity is reported to
        // CrashReport, and finish() sits outside the try so the screen closes either way.
        try {
            Uri uri = null;
            if (getIntent() != null) {
                uri = getIntent().getData();
                if (uri != null) {
                    System.out.println("启动APP");
                }
            }
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        finish();
    }
    /**
     * Looks only at the most recent task and returns true when its base activity's class name
     * contains clz as a substring, e.g. clz MainActivity matches a name ending in ui.MainActivity;
     * an empty task list returns false.
     */
    private boolean isActivityExistsInStack(String clz) {
        boolean isActivityInStack = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        Iterator<ActivityManager.RunningTaskInfo> iterator = runningTasks.iterator();
        String className;
        do {
            if (!iterator.hasNext()) {
                return isActivityInStack;
            }

            ActivityManager.RunningTaskInfo runningTaskInfo = iterator.next();
            className = runningTaskInfo.baseActivity.getClassName();
        } while (!className.contains(clz));

        isActivityInStack = true;
        return isActivityInStack;
    }
}
