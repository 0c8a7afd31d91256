/*
 * Confirmation screen after case materials are sent. It shows a masked copy of the email that
 * BindEmailActivity stored under "email" in SPUtils, and it closes when the user taps the button.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;

public class CaseMaterialsSendSuccessActivity extends BaseActivity {

    private IDetailTitleBar i_title_bar;
    private TextView tv_email;
    private TextView btn_submit;
    @Override
    public int bindLayout() {
        return R.layout.activity_case_materials_send_success;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        tv_email = findViewById(R.id.tv_email);
        btn_submit = findViewById(R.id.btn_submit);
        String email = SPUtils.getInstance().getString("email");
        // 邮箱脱敏：保留前3位和后9位
        if (!TextUtils.isEmpty(email) && email.length() >= 9){
            String substring = email.substring(0, 3);
            String substring1 = email.substring(email.length() - 9, email.length());
            tv_email.setText(substring + "****" + substring1);
        }
    }

    @Override
    public void initListener() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only btn_submit has this listener, so every click handled here closes the screen.
        finish();
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void initData() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

}
