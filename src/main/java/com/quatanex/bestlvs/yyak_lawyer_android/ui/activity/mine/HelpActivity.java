/*
 * A help menu that opens a page for each tapped row. Eight rows open ProtocolActivity with a
 * relative H5 path and a Chinese title, and the version history row opens VersionHistoryActivity.
 * All nine rows share one click handler, which picks the target by view id.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;

//帮助
public class HelpActivity extends BaseActivity{

    /**
     * Each row is bound in initView and registered in initListener; a row added here also needs a
     * case in onClick to do anything.
     */
    private RelativeLayout rl_register, rl_version_history, rl_cooperation, rl_office, rv_else, rl_digital_certificate,
            rl_electronic_contract, rl_service_agreement, rl_privacy;
    private IDetailTitleBar i_title_bar;

    @Override
    public int bindLayout() {
        return R.layout.activity_help;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // Each row must be bound here, because initListener sets a listener on every one of them.
        rl_privacy = findViewById(R.id.rl_privacy);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        rl_register = findViewById(R.id.rl_register);
        rl_cooperation = findViewById(R.id.rl_cooperation);
        rl_office = findViewById(R.id.rl_office);
        rv_else = findViewById(R.id.rv_else);
        rl_digital_certificate = findViewById(R.id.rl_digital_certificate);
        rl_electronic_contract = findViewById(R.id.rl_electronic_contract);
        rl_version_history = findViewById(R.id.rl_version_history);
        rl_service_agreement = findViewById(R.id.rl_service_agreement);
    }

    @Override
    public void initListener() {
        rl_privacy.setOnClickListener(this);
        rl_register.setOnClickListener(this);
        rl_cooperation.setOnClickListener(this);
        rl_office.setOnClickListener(this);
        rv_else.setOnClickListener(this);
        rl_digital_certificate.setOnClickListener(this);
        rl_electronic_contract.setOnClickListener(this);
        rl_version_history.setOnClickListener(this);
        rl_service_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id without a case falls through the switch, and nothing happens.
        switch (v.getId()) {
            case R.id.rl_privacy:
                // The path is passed as a relative path; joining it with a host is left to
                // ProtocolActivity.
                openProtocolActivity("/static/app/h5/privacyRules.html", "隐私政策");
                break;
            case R.id.rl_register:
                openProtocolActivity("/static/app/h5/registrationProtocol.html", "注册协议");
                break;
            case R.id.rl_cooperation:
                openProtocolActivity("/static/app/h5/cooperationModel.html", "合作模式");
                break;
            case R.id.rl_office:
                openProtocolActivity("/static/app/h5/operationFlow.html", "办公流程");
                break;
            case R.id.rv_else:
                openProtocolActivity("/static/app/h5/other.html", "其他");
                break;
            case R.id.rl_digital_certificate:
                openProtocolActivity("/static/app/h5/digitalCertificate.html", "数字证书注册协议");
                break;
            case R.id.rl_electronic_contract:
                // The electronic contract row opens the confidentiality page with the title
                // "保密协议".
                openProtocolActivity("/static/app/h5/confidentiality.html", "保密协议");
                break;
            case R.id.rl_service_agreement:
                openProtocolActivity("/static/app/h5/service_agreement.html", "智能法律服务用户协议");
                break;
            case R.id.rl_version_history:
                // Version history opens a native screen, not an H5 page.
                startActivity(new Intent(HelpActivity.this, VersionHistoryActivity.class));
                break;

        }
    }

    /**
     * Puts the path under "url" and the title under "name", the two extras sent to
     * ProtocolActivity.
     */
    private void openProtocolActivity(String protocolUrl, String title) {
        Intent intent = new Intent(HelpActivity.this, ProtocolActivity.class);
        intent.putExtra("url", protocolUrl);
        intent.putExtra("name", title);
        startActivity(intent);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }
}
