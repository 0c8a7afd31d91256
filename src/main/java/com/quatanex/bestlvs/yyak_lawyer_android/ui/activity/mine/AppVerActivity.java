/*
 * Version-information screen that shows the version passed in the intent and checks the server for
 * a newer release. If the caller already reported a new version with a download address, the
 * update dialog opens at once. Otherwise the submit button asks AppVersionPresenter, and
 * onVerSuccess compares the installed version name with the server's to choose between the update
 * dialog and a notice that the app is up to date.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.AppVersionContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.MineContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MineMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RuleVersionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.AppVersionModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.MineModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.AppVersionPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.MinePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.VersionUtils;

/**
 * 版本信息
 */
public class AppVerActivity extends BaseActivity implements AppVersionContract.AppVersionView, MineContract.MineView {

    private IDetailTitleBar i_title_bar;
    private TextView tv_ver;
    private Button btn_submit;
    private String ver, upgradeFileUrl;//版本，地址
    private boolean hasNewVersion;//检测有否新版本
    private MinePresenter minePresenter;
    private AppVersionPresenter appVersionPresenter;

    @Override
    public int bindLayout() {
        return R.layout.activity_app_ver;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);//状态栏适配
        Intent intent = getIntent();
        ver = intent.getStringExtra("ver");
        // Defaults to false, so a caller that omits the extra does not trigger the automatic
        // update dialog.
        hasNewVersion = intent.getBooleanExtra("hasNewVersion", false);
        upgradeFileUrl = intent.getStringExtra("upgradeFileUrl");
        tv_ver = findViewById(R.id.tv_ver);
        btn_submit = findViewById(R.id.btn_submit);
        i_title_bar = findViewById(R.id.i_title_bar);

        i_title_bar.setActivity(this);

        if (!TextUtils.isEmpty(ver)){
            tv_ver.setText("版本信息:"+ver);
        }

        // Both the flag and a non-empty download address are required; a flag without an address
        // opens nothing.
        if(hasNewVersion && !TextUtils.isEmpty(upgradeFileUrl)){//当前有新版本，直接启动更新
            VersionUtils.showVersionUpdateDialog(this,upgradeFileUrl,false);
        }

        minePresenter = new MinePresenter(new MineModel(),this);
        appVersionPresenter = new AppVersionPresenter(new AppVersionModel(),this);

    }

    @Override
    public void initListener() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Repeated taps that DoubleClickUtil counts within 1000 ms are ignored, so a double tap
        // sends one version request.
        if (DoubleClickUtil.isDoubleClick(1000)) {
            return;
        }

        appVersionPresenter.postRequestAppver();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }


    @Override
    public void onError(String msg) {


    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void onSuccess(MineMsgEntity.DataBean entity) {


    }

    @Override
    public void onVerError(String msg) {
        // Version-check failures are shown to the user as a toast carrying the server message.
        showToast(msg);
    }

    @Override
    public void onVerSuccess(VerMessageEntity.DataBean dataBean) {

        // The installed version name is read through the application context and compared with the
        // server's ver. When VersionUtils reports the server's as newer, the dialog uses the
        // server's download address; otherwise a toast says the app is already current.
        if (VersionUtils.isNewVersion(AppUtils.getVersionName(MyApplication.context),dataBean.getVer())){
            //如果有新版本,新版本提示弹框
            VersionUtils.showVersionUpdateDialog(this,dataBean.getUpgradeFileUrl(),false);
        }else {
            showToast("当前已是最新版本!");
        }
    }

    @Override
    public void onVerSuccess(RuleVersionEntity.DataBean dataBean) {

    }
}
