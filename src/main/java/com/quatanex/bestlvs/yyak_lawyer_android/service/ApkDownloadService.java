/*
 * Downloads an update APK through the system DownloadManager and installs it once the download
 * succeeds. start keeps the calling Activity in a static field and passes url and isMust as Intent
 * extras. onHandleIntent reads them on the IntentService worker thread and calls download, which
 * enqueues the request, saves its id in MySPUtils and registers a completion receiver on that
 * Activity. The receiver installs only on a successful download with the matching id. Every error
 * path shows a dialog whose click exits the app when the update is mandatory.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.service;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.MyDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.fingerprint.MySPUtils;

import java.io.File;

public class ApkDownloadService extends IntentService {

    private static final String URL = "URL";
    private static final String ISMUST = "isMust";
    private String url;
    /**
     * Static so that download, the receiver and the dialogs can reach the Activity given to start.
     * It holds only the most recent Activity passed in, and start must run before the intent is
     * handled.
     */
    private static Activity mActivity;
    private int progressOut = 0;
    /**
     * Set for each handled intent and read later by clickListener, after the download has finished
     * or failed.
     */
    private boolean isMust;

    public ApkDownloadService() {
        super("ApkDownloadService");
    }

    /**
     * A failure to start the service is only printed; the caller gets no error and no dialog
     * appears.
     */
    public static void start(Activity activity, String url, boolean isMust) {
        mActivity = activity;
        Intent intent = new Intent(mActivity, ApkDownloadService.class);
        intent.putExtra(URL, url);
        intent.putExtra(ISMUST, isMust);
        try {
            mActivity.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        url = intent.getStringExtra(URL);
        // A missing extra defaults to false, so the update is treated as optional.
        isMust = intent.getBooleanExtra(ISMUST,false);
        try {
            // Any exception thrown while building or enqueuing the request ends in the error
            // dialog instead of crashing the worker thread.
            download(url);
        } catch (Exception e) {
            e.printStackTrace();
            alertAppUpdateError("版本更新失败");
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the settings screen is started from the
     * application context, not from an Activity.
     */
    private void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    private void download(String apkUrl) {

        DownloadManager api = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        // With no DownloadManager available the method returns silently: nothing is downloaded and
        // no dialog is shown.
        if (api == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        // The download may run while the device is in use and on battery, but not while roaming.
        request.setRequiresDeviceIdle(false);
        request.setRequiresCharging(false);
        request.setAllowedOverRoaming(false);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("下载");
        request.setDescription("贤律助新版本下载中...");

        request.setVisibleInDownloadsUi(true);

        // Removes any earlier copy at the same path that doInstall later installs from.
        File file = AppUtils.getDownloadFile();
        file.delete();

        request.setDestinationUri(Uri.fromFile(file));

        // enqueue returns at once with the id that the completion broadcast will carry; the
        // transfer itself runs in the system download service.
        final long downloadId = api.enqueue(request);

        MySPUtils.getInstance().setDownloadId(downloadId);

        showDownloading(downloadId);
    }

    private void showDownloading(final long downloadId) {
        // This wait dialog is closed only by the receiver below, when a download completion
        // broadcast arrives.
        MyDialog.getInstance().showWaitDialog(mActivity, "正在下载最新版本，请稍候…");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    // Completion broadcasts for other downloads fail this check and skip the
                    // install step.
                    if (downloadId == reference) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        DownloadManager api = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                        if (api == null) {
                            return;
                        }
                        Cursor cursor = api.query(query);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                // Only STATUS_SUCCESSFUL triggers the install. For a failed
                                // download the dialog still closes, but no error message is shown.
                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                        == DownloadManager.STATUS_SUCCESSFUL) {
                                    doInstall();
                                }
                            }
                            cursor.close();
                        }
                    }
                }
                // Runs for every completion broadcast the receiver gets, including ones for other
                // download ids.
                if (mActivity != null) {
                    MyDialog.getInstance().closeWaitDialog();
                }
            }
        };
        // Registered on the Activity rather than on this service, because an IntentService stops
        // itself once onHandleIntent returns, long before the download completes.
        mActivity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        mActivity.runOnUiThread(() -> {

        });
    }

    private void doInstall() {
        try {
            File file = AppUtils.getDownloadFile();
            // Installs from the same path that download wrote to, so it depends on both calling
            // AppUtils.getDownloadFile().
            com.blankj.utilcode.util.AppUtils.installApp(file);
        } catch (Exception e) {
            e.printStackTrace();
            alertAppUpdateError("版本更新失败");
        }
    }

    private void alertAppUpdateError(String msg) {
        MyDialog.showMsg(mActivity, null, msg, null, clickListener);
    }

    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // For a mandatory update, dismissing the error exits the app. Otherwise the dialog
            // just closes and the app keeps running on the old version.
            if (isMust) {
                MyApplication.exitApp();
            }
        }
    };

}
