/*
 * Lists release notes by inflating one title and content row for each entry in the build-time
 * arrays BuildConfig.VERSION_UPDATE_TITLE and VERSION_UPDATE_CONTENT. The rows are appended in
 * array order into the content LinearLayout.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.BuildConfig;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VersionHistoryActivity extends BaseActivity {
    private IDetailTitleBar titleBar;
    private LinearLayout contentLayout;

    @Override
    public int bindLayout() {
        return R.layout.activity_version_history;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        titleBar = findViewById(R.id.i_title_bar);
        titleBar.setActivity(this);
        contentLayout = findViewById(R.id.version_content_layout);
        // Runs once, after contentLayout has been looked up, because each row is added to it.
        addVersionHistory();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    private void addVersionHistory() {
        // The two arrays are read in parallel by the same index. VERSION_UPDATE_CONTENT must have
        // at least as many entries as the titles, or indexing it throws.
        for (int i =0;i < BuildConfig.VERSION_UPDATE_TITLE.length;i++){
            String title = BuildConfig.VERSION_UPDATE_TITLE[i];
            String content = BuildConfig.VERSION_UPDATE_CONTENT[i];
            // With a null parent, the row root's layout_ attributes are not applied, so addView
            // gives the row LinearLayout's default wrap_content parameters.
            View itemView = getLayoutInflater().inflate(R.layout.item_version_history,null);
            TextView titleTv = itemView.findViewById(R.id.version_title);
            TextView contentTv = itemView.findViewById(R.id.version_content);
            titleTv.setText(title);
            contentTv.setText(content);
            contentLayout.addView(itemView);
        }
    }

    /**
     * Formats the current time as year-month-day, for example 2-digit month and day after a
     * 4-digit year, using the device's default locale.
     */
    private String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date currentDate = new Date();
        return dateFormat.format(currentDate);
    }
}
