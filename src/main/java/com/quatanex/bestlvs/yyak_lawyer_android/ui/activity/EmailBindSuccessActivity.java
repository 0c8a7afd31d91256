/*
 * Asks the server to email the case's files for the caseId passed in the launching intent, then
 * moves to CaseMaterialsSendSuccessActivity and closes itself on success. It fills BaseActivity's
 * hooks for layout, views, listeners and data. The activity is itself the click listener for its
 * single submit button.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EmailBindSuccessActivity extends BaseActivity {

    private IDetailTitleBar bind_email_success_bar;
    private TextView btn_submit;
    /**
     * Read from the "caseId" intent extra in initData and sent as the only request field.
     */
    private String caseId;

    @Override
    public int bindLayout() {
        return R.layout.activity_email_bind_success;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        bind_email_success_bar = findViewById(R.id.bind_email_success_bar);
        bind_email_success_bar.setActivity(this);
        bind_email_success_bar = findViewById(R.id.bind_email_success_bar);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    public void initListener() {
        // The activity is the listener, so onClick only ever handles this button.
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        caseId = getIntent().getStringExtra("caseId");
    }

    @Override
    public void onClick(View view) {
        // A tap that isDoubleClick(1000) reports as a repeat is dropped, so no duplicate send
        // request goes out.
        if (DoubleClickUtil.isDoubleClick(1000)) {
            return;
        }

        requestData();
    }

    private void requestData() {
        // The body is a JSON object with one key, for example {"caseId": "<id from intent>"}.
        HashMap<String, Object> params = new HashMap<>();
        params.put("caseId", caseId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .postRequestSendCaseFileByEmail(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonPwdEntity) {
                        // A resultCode of 0 means success. Any other code shows the server's
                        // resultMsg and leaves the user here to retry.
                        if (commonPwdEntity.getResultCode() == 0) {
                            Intent intent = new Intent(EmailBindSuccessActivity.this, CaseMaterialsSendSuccessActivity.class);
                            startActivity(intent);
                            // Finishing keeps the back button from returning to this screen after
                            // the send succeeds.
                            finish();
                        } else {
                            showToast(commonPwdEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                    }
                });
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

}
