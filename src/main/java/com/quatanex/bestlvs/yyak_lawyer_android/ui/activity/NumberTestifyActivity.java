/*
 * Drives a form that registers a law firm for a digital certificate, or updates a registration the
 * server already holds. On start it asks the presenter for the stored details, and onDetailSuccess
 * fills the form and records the id that later picks the register or the update request. The seal
 * image is uploaded on its own through the shared API as soon as it is picked, and only the
 * returned path is kept. The NumberTestifyView getters hand the trimmed field values, that path
 * and the id to the contract, whose callbacks report success or failure. Sending a code starts a
 * countdown, and the counting flag stops onError from re-enabling the send button while it runs.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.NumberTestifyContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.NumberTestifyDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnCommonListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.NumberTestifyModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.NumberTestifyPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.ImgSealDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.NumberTestifyRegisterProtocolDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.PhotoSelectUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 开通电子合同 / 数字证书：律所认证
 * 填写律所和经办人信息、上传律所印章、短信验证后提交注册；已注册过的律所读回信息后可修改重新提交。
 * 提交前须阅读并同意注册协议。
 */
public class NumberTestifyActivity extends BaseActivity<NumberTestifyPresenter> implements NumberTestifyContract.NumberTestifyView {

    /**
     * Resend countdown length in milliseconds (60 * 1000 = 60000), ticked every 1000 ms in
     * onCodeSuccess.
     */
    private static final long CODE_INTERVAL = 60 * 1000;

    private TextView tvState;
    private EditText etName;
    private EditText etCertificate;
    private EditText etAddress;
    private EditText etOfficePresident;
    private EditText etOpName;
    private EditText etOpIdNumber;
    private EditText etMobile;
    private EditText etCaptcha;
    private Button btnSendCode;
    private ImageView ivSignet;
    private TextView tvSignetName;
    private CheckBox cbAgree;
    private Button btnSubmit;

    /**
     * Id of an existing registration; set when the server already holds one, so submit updates it.
     */
    private String id;
    /**
     * Server path returned by the seal upload; null until an upload succeeds, and validate refuses
     * to submit while it is empty.
     */
    private String fileUrl;
    /**
     * Display name of the uploaded seal, set in the same success branch as fileUrl.
     */
    private String signetFileName;
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer codeTimer;
    /**
     * True while the resend countdown runs, so a failed request does not re-enable the button.
     */
    private boolean counting = false;

    @Override
    public int bindLayout() {
        return R.layout.activity_number_testify;
    }

    @Override
    public void initView() {
        whiteStatusBar();
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.scr_number_testify_title);
        tvState = findViewById(R.id.tv_state);
        etName = findViewById(R.id.et_name);
        etCertificate = findViewById(R.id.et_certificate);
        etAddress = findViewById(R.id.et_address);
        etOfficePresident = findViewById(R.id.et_office_president);
        etOpName = findViewById(R.id.et_op_name);
        etOpIdNumber = findViewById(R.id.et_op_id_number);
        etMobile = findViewById(R.id.et_mobile);
        etCaptcha = findViewById(R.id.et_captcha);
        btnSendCode = findViewById(R.id.btn_send_code);
        ivSignet = findViewById(R.id.iv_signet);
        tvSignetName = findViewById(R.id.tv_signet_name);
        cbAgree = findViewById(R.id.cb_agree);
        btnSubmit = findViewById(R.id.btn_submit);
        // initData calls mPresenter, so the presenter has to exist before it runs.
        mPresenter = new NumberTestifyPresenter(new NumberTestifyModel(), this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
        findViewById(R.id.btn_seal_example).setOnClickListener(this);
        findViewById(R.id.btn_select_signet).setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The loading view is hidden again by onDetailSuccess or by onError.
        showLoadingView();
        mPresenter.postRequestEntpInfo();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.tv_protocol) {
            showProtocol(false);
        } else if (viewId == R.id.btn_seal_example) {
            new ImgSealDialog().show(getSupportFragmentManager(), "seal");
        } else if (viewId == R.id.btn_select_signet) {
            // The picker's result is handed to onSignetSelected, which uploads it.
            PhotoSelectUtils.goPhotoAlbum(this, 1, this::onSignetSelected);
        } else if (viewId == R.id.btn_send_code) {
            // Only the trimmed length is checked, the same test validate applies to the mobile
            // field.
            if (getMobile().length() != 11) {
                showToast("请输入正确的手机号");
                return;
            }
            // Disabled at once to block repeat taps; it comes back through onError when no
            // countdown is running, or through the timer's onFinish.
            btnSendCode.setEnabled(false);
            mPresenter.postRequestSendCertSmsCode();
        } else if (viewId == R.id.btn_submit) {
            submit();
        }
    }

    /**
     * Shows the registration protocol; accepting it ticks the box, and when asked from submit
     * goes on to submit.
     */
    private void showProtocol(boolean submitAfter) {
        NumberTestifyRegisterProtocolDialog dialog = new NumberTestifyRegisterProtocolDialog();
        dialog.setTextTitle(getString(R.string.scr_register_protocol));
        dialog.setOnCommonListener(new OnCommonListener() {
            @Override
            public void onCommonClick() {
                // Closing the dialog leaves the checkbox as it was.
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onCommonClick2() {
                // Accepting ticks the box first, so the submit that follows passes the agreement
                // check instead of reopening this dialog.
                cbAgree.setChecked(true);
                if (submitAfter) {
                    submit();
                }
            }

            @Override
            public void onCommonClick3() {
            }
        });
        dialog.show(getSupportFragmentManager(), "protocol");
    }

    /**
     * Steps run in a fixed order: field checks, then the agreement, then the request, so the
     * protocol dialog only appears for a form that is otherwise complete.
     */
    private void submit() {
        String error = validate();
        if (error != null) {
            showToast(error);
            return;
        }
        if (!cbAgree.isChecked()) {
            showProtocol(true);
            return;
        }
        showLoadingView();
        // Stays disabled until onSubmitSuccess or onError re-enables it.
        btnSubmit.setEnabled(false);
        // An empty id means no registration was loaded, so a new one is registered; otherwise the
        // loaded one is updated.
        if (TextUtils.isEmpty(id)) {
            mPresenter.postRequestEntpReg();
        } else {
            mPresenter.postRequestEntpUpdata();
        }
    }

    /**
     * Returns the message for the first failing check in form order, or null when all pass; with a
     * 17-character id number and an empty mobile, only the id number message is returned.
     */
    private String validate() {
        if (TextUtils.isEmpty(getName())) {
            return "请输入律所名称";
        }
        if (TextUtils.isEmpty(getCertificate())) {
            return "请输入执业许可证号";
        }
        if (TextUtils.isEmpty(getAddress())) {
            return "请输入律所地址";
        }
        if (TextUtils.isEmpty(getOfficePresident())) {
            return "请输入律所负责人";
        }
        if (TextUtils.isEmpty(getOpName())) {
            return "请输入经办人姓名";
        }
        // Exact length after trimming, so an empty field fails here as well.
        if (getOpIdNumber().length() != 18) {
            return "请输入18位经办人身份证号";
        }
        if (getMobile().length() != 11) {
            return "请输入正确的手机号";
        }
        if (TextUtils.isEmpty(getCaptcha())) {
            return "请输入短信验证码";
        }
        // fileUrl is set only by a successful upload, so a picked image whose upload failed still
        // blocks submission.
        if (TextUtils.isEmpty(fileUrl)) {
            return "请上传律所印章";
        }
        return null;
    }

    /**
     * Uploads the chosen seal image; its stored path is what the registration sends.
     */
    private void onSignetSelected(ArrayList<LocalMedia> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        LocalMedia media = result.get(0);
        // The real path is preferred; the plain path is the fallback when it is empty.
        String path = TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
        File file = new File(path);
        // The shown name falls back to the file's own name, while the upload part below always
        // uses file.getName().
        String name = TextUtils.isEmpty(media.getFileName()) ? file.getName() : media.getFileName();
        showLoadingView();
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RetrofitManager.getInstance().getRetrofit().create(API.class).uploadImage(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UploadFileEntity>() {
                    @Override
                    public void onSuccess(UploadFileEntity entity) {
                        hideLoadingView();
                        // A result code of 0 with data counts as success; anything else shows the
                        // server message and keeps any earlier fileUrl and preview.
                        if (entity.getResultCode() == 0 && entity.getData() != null) {
                            fileUrl = entity.getData().getFilePath();
                            signetFileName = name;
                            tvSignetName.setText(name);
                            // The preview is loaded from the local file, not from the uploaded
                            // path.
                            Glide.with(NumberTestifyActivity.this).load(file).into(ivSignet);
                        } else {
                            showToast(entity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        hideLoadingView();
                        showToast("印章上传失败: " + e.getMessage());
                    }
                });
    }

    // ==================== NumberTestifyView ====================

    @Override
    public String getName() {
        // Every text getter trims, so input of only spaces counts as empty in validate.
        return etName.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        return etAddress.getText().toString().trim();
    }

    @Override
    public String getCertificate() {
        return etCertificate.getText().toString().trim();
    }

    /**
     * Null until a seal upload succeeds.
     */
    @Override
    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public String getMobile() {
        return etMobile.getText().toString().trim();
    }

    @Override
    public String getOfficePresident() {
        return etOfficePresident.getText().toString().trim();
    }

    @Override
    public String getOpIdNumber() {
        return etOpIdNumber.getText().toString().trim();
    }

    @Override
    public String getOpName() {
        return etOpName.getText().toString().trim();
    }

    @Override
    public String getSignetFileName() {
        return signetFileName;
    }

    @Override
    public String getCaptcha() {
        return etCaptcha.getText().toString().trim();
    }

    @Override
    public String getId() {
        // Null or empty until onDetailSuccess loads an existing registration.
        return id;
    }

    @Override
    public void onSubmitSuccess() {
        hideLoadingView();
        // Re-enabled before finish so the state is consistent if the screen lingers.
        btnSubmit.setEnabled(true);
        showToast("提交成功，请等待审核");
        finish();
    }

    /**
     * An existing registration is shown for editing; the masked id number and phone are shown as
     * hints, since they must be entered again with a new SMS code.
     */
    @Override
    public void onDetailSuccess(NumberTestifyDetailEntity.DataBean data) {
        hideLoadingView();
        // No data, or data without a name, is treated as not registered; id stays unset, so submit
        // registers a new entry.
        if (data == null || TextUtils.isEmpty(data.getName())) {
            tvState.setText(R.string.scr_testify_not_registered);
            return;
        }
        // From here on submit sends an update for this id instead of a new registration.
        id = data.getId();
        tvState.setText(R.string.scr_testify_registered);
        etName.setText(data.getName());
        etCertificate.setText(data.getCertificate());
        etOfficePresident.setText(data.getOfficePresident());
        etOpName.setText(data.getOpName());
        // Set as hints, not text, so the fields stay empty and validate still demands fresh input.
        etOpIdNumber.setHint(data.getOpIdNumberTr());
        etMobile.setHint(data.getOpTelTr());
        // The button label changes to show that submitting will update the registration.
        btnSubmit.setText(R.string.scr_update_submit);
    }

    @Override
    public void onCodeSuccess() {
        showToast("验证码已发送");
        // Set before the timer starts, so an onError arriving during the countdown leaves the send
        // button disabled.
        counting = true;
        codeTimer = new CountDownTimer(CODE_INTERVAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division, e.g. 45300 ms gives 45.
                btnSendCode.setText(getString(R.string.scr_resend_after, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared together with re-enabling the button, so later errors may enable it
                // again.
                counting = false;
                btnSendCode.setEnabled(true);
                btnSendCode.setText(R.string.scr_send_code);
            }
        }.start();
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        // Any failed request re-enables submit, whichever request it was.
        btnSubmit.setEnabled(true);
        // While the countdown runs the send button stays disabled; the timer's onFinish enables it
        // instead.
        if (!counting) {
            btnSendCode.setEnabled(true);
        }
        // An empty message falls back to a generic failure text.
        showToast(TextUtils.isEmpty(msg) ? "请求失败" : msg);
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(this);
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the activity goes away so no later tick or finish touches its views.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
