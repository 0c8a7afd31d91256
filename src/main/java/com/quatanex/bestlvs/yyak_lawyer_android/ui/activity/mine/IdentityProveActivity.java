/*
 * Lets a lawyer fill in, submit or view an identity certification form whose editability follows a
 * one-letter status. initData first applies the status kept in SPUtils, then asks the presenter
 * for the saved certification; onDetailSuccess stores the server's status, reapplies it and fills
 * the fields and region codes. Picking a licence photo uploads it through the presenter, and
 * onUploadAndExtractSuccess keeps the returned file path and fills recognised fields. submit
 * validates the form and sends the add or modify request by status, and the presenter reads the
 * request body back through getAdd or getAnew; onError re-enables the buttons a request disabled.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.IdentityProveContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AnewIdentityProveBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CertMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RequestIdentityProveBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileAndExtractEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.mine.IdentityProveModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.mine.IdentityProvePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.LocationSelectorDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.PhotoSelectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 律师身份认证
 * 未认证（E）时填写并提交认证；认证失败（F）时修改后重新提交；审核中（N）和已认证（S）只展示已提交的信息。
 * 执业证照片上传后由服务端识别证号、姓名和执业机构并回填。
 */
public class IdentityProveActivity extends BaseActivity<IdentityProvePresenter> implements IdentityProveContract.IdentityProveView {

    /**
     * Upload slot of the practice certificate photo.
     */
    private static final int CODE_LICENSE = 1;
    /**
     * Resend cooldown in milliseconds: 60 * 1000 = 60000, counted down in one-second ticks by
     * onSendCodeSuccess.
     */
    private static final long CODE_INTERVAL = 60 * 1000;

    private TextView tvStatus;
    private EditText etUserName;
    private TextView tvRegion;
    private EditText etAddress;
    private EditText etEmail;
    private EditText etEmailCode;
    private Button btnSendEmailCode;
    private ImageView ivLicense;
    private EditText etCertificateNo;
    private EditText etOfficeName;
    private Button btnSubmit;

    /**
     * Last applied status letter; submit and validate branch on "F", and onError reads it to
     * decide whether the send-code button may be re-enabled.
     */
    private String status;
    /**
     * Codes and names are always replaced together, either by the region dialog or by
     * onDetailSuccess; the codes go into both requests, the names only to the region label and to
     * preselect the dialog.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * Server path of the uploaded licence, not the local file; validate requires it, so a photo
     * whose upload failed blocks submission.
     */
    private String licenseUrl;
    /**
     * Held so onDestroy can cancel a countdown still running.
     */
    private CountDownTimer codeTimer;
    /**
     * True from a successful code send until the timer finishes, so onError leaves the button
     * disabled during the countdown.
     */
    private boolean counting = false;

    @Override
    public int bindLayout() {
        return R.layout.activity_identity_prove;
    }

    @Override
    public void initView() {
        whiteStatusBar();
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.scr_identity_prove_title);
        tvStatus = findViewById(R.id.tv_status);
        etUserName = findViewById(R.id.et_user_name);
        tvRegion = findViewById(R.id.tv_region);
        etAddress = findViewById(R.id.et_address);
        etEmail = findViewById(R.id.et_email);
        etEmailCode = findViewById(R.id.et_email_code);
        btnSendEmailCode = findViewById(R.id.btn_send_email_code);
        ivLicense = findViewById(R.id.iv_license);
        etCertificateNo = findViewById(R.id.et_certificate_no);
        etOfficeName = findViewById(R.id.et_office_name);
        btnSubmit = findViewById(R.id.btn_submit);
        // mPresenter is assigned only here, and initData, onClick and submit all call through it.
        mPresenter = new IdentityProvePresenter(new IdentityProveModel(), this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        tvRegion.setOnClickListener(this);
        btnSendEmailCode.setOnClickListener(this);
        findViewById(R.id.btn_select_license).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The stored status decides the mode until the server's own answer arrives.
        applyStatus(SPUtils.getInstance().getString("certificationStatus"));
        // Hidden again by onDetailSuccess or onError.
        showLoadingView();
        mPresenter.getRequestUserCentInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_region) {
            // Passing the current codes and names lets the dialog open on the present choice; the
            // pick comes back through onRegionSelected.
            LocationSelectorDialog dialog = LocationSelectorDialog.newInstance(provinceCode, cityCode, districtCode,
                    provinceName, cityName, districtName);
            dialog.setOnLocationSelectedListener(this::onRegionSelected);
            dialog.show(getSupportFragmentManager(), "region");
        } else if (id == R.id.btn_send_email_code) {
            // Checked before disabling, so a malformed address leaves the button usable.
            if (!Patterns.EMAIL_ADDRESS.matcher(getEmail()).matches()) {
                showToast("请输入正确的邮箱");
                return;
            }
            // Stays disabled until the countdown started in onSendCodeSuccess finishes, or until
            // onError re-enables it.
            btnSendEmailCode.setEnabled(false);
            // The presenter reads the address back through getEmail.
            mPresenter.postRequestCaseFileByEmail();
        } else if (id == R.id.btn_select_license) {
            // Requests a single photo; the pick arrives in onLicenseSelected.
            PhotoSelectUtils.goPhotoAlbum(this, 1, this::onLicenseSelected);
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    private void onRegionSelected(String provinceCode, String cityCode, String districtCode,
                                  String provinceName, String cityName, String districtName) {
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
        showRegion();
    }

    private void showRegion() {
        StringBuilder sb = new StringBuilder();
        // Joins only non-empty names with single spaces, e.g. "A", null, "C" gives "A C"; if all
        // three are empty the select-region hint is shown instead.
        for (String part : new String[]{provinceName, cityName, districtName}) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(part).append(' ');
            }
        }
        tvRegion.setText(sb.length() == 0 ? getString(R.string.scr_select_region) : sb.toString().trim());
    }

    private void onLicenseSelected(ArrayList<LocalMedia> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        LocalMedia media = result.get(0);
        // Prefers the real path when one is reported, otherwise the media path.
        String path = TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
        File file = new File(path);
        // The preview shows the local file at once, but licenseUrl changes only when the upload
        // succeeds, so a failed upload keeps the earlier URL.
        Glide.with(this).load(file).into(ivLicense);
        showLoadingView();
        // The result returns to onUploadAndExtractSuccess tagged with CODE_LICENSE.
        mPresenter.uploadImageAndExtract(CODE_LICENSE, file);
    }

    /**
     * E (not yet) allows a first submission, F (refused) a corrected one; N (in review) and S
     * (certified) only show what was sent.
     */
    private void applyStatus(String status) {
        this.status = status;
        // Anything other than N or S, including null or an unknown letter, counts as editable and
        // shows the not-certified text.
        boolean editable = !"N".equals(status) && !"S".equals(status);
        if ("S".equals(status)) {
            tvStatus.setText(R.string.scr_cert_done);
        } else if ("N".equals(status)) {
            tvStatus.setText(R.string.scr_cert_reviewing);
        } else if ("F".equals(status)) {
            tvStatus.setText(R.string.scr_cert_failed);
        } else {
            tvStatus.setText(R.string.scr_cert_none);
        }
        // The licence button is looked up by id because no field holds it; disabling only blocks
        // new input, values already shown stay.
        for (View view : new View[]{etUserName, tvRegion, etAddress, etEmail, etEmailCode, btnSendEmailCode,
                findViewById(R.id.btn_select_license), etCertificateNo, etOfficeName}) {
            view.setEnabled(editable);
        }
        // GONE removes the submit button entirely in review or certified mode.
        btnSubmit.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    private void submit() {
        String error = validate();
        if (error != null) {
            showToast(error);
            return;
        }
        showLoadingView();
        // Blocks a second tap while the request runs; onSubmitted or onError turns it back on.
        btnSubmit.setEnabled(false);
        // Only a refused certification uses the modify request; E, null and any other editable
        // status send a first submission.
        if ("F".equals(status)) {
            mPresenter.postRequestModifyUserCert();
        } else {
            mPresenter.postRequestAddUserCert();
        }
    }

    /**
     * Returns the first failing message in form order, or null when every check passes.
     */
    private String validate() {
        if (TextUtils.isEmpty(text(etUserName))) {
            return "请输入真实姓名";
        }
        // Either a district or a city code is enough, so a province-only choice fails.
        if (TextUtils.isEmpty(districtCode) && TextUtils.isEmpty(cityCode)) {
            return "请选择执业地区";
        }
        if (TextUtils.isEmpty(text(etAddress))) {
            return "请输入详细地址";
        }
        if (TextUtils.isEmpty(licenseUrl)) {
            return "请上传执业证照片";
        }
        if (TextUtils.isEmpty(text(etCertificateNo))) {
            return "请输入执业证号";
        }
        if (TextUtils.isEmpty(text(etOfficeName))) {
            return "请输入执业机构";
        }
        // The e-mail is verified only with a first submission.
        if (!"F".equals(status)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(getEmail()).matches()) {
                return "请输入正确的邮箱";
            }
            if (TextUtils.isEmpty(getEmailYanzm())) {
                return "请输入邮箱验证码";
            }
        }
        return null;
    }

    /**
     * Shared by getAdd and getAnew so both requests carry the same certificate number and licence
     * URL.
     */
    private RequestIdentityProveBean.UserCertInfoBean certInfo() {
        RequestIdentityProveBean.UserCertInfoBean certInfo = new RequestIdentityProveBean.UserCertInfoBean();
        certInfo.setCertificateNo(text(etCertificateNo));
        certInfo.setCertificateUrl(licenseUrl);
        return certInfo;
    }

    private RequestIdentityProveBean.OfficeInfoBean officeInfo() {
        RequestIdentityProveBean.OfficeInfoBean officeInfo = new RequestIdentityProveBean.OfficeInfoBean();
        officeInfo.setName(text(etOfficeName));
        return officeInfo;
    }

    // ==================== IdentityProveView ====================

    @Override
    public RequestIdentityProveBean getAdd() {
        // Built on demand when the presenter sends a first submission; the certificate list always
        // holds exactly one entry.
        RequestIdentityProveBean bean = new RequestIdentityProveBean();
        bean.setUserName(text(etUserName));
        bean.setProvinceCode(provinceCode);
        bean.setCityCode(cityCode);
        bean.setDistrictCode(districtCode);
        bean.setAddress(text(etAddress));
        bean.setEmail(getEmail());
        bean.setEmailCode(getEmailYanzm());
        List<RequestIdentityProveBean.UserCertInfoBean> certList = new ArrayList<>();
        certList.add(certInfo());
        bean.setUserCertInfoList(certList);
        bean.setOfficeInfo(officeInfo());
        return bean;
    }

    @Override
    public AnewIdentityProveBean getAnew() {
        // The modify body nests personal fields under info and carries no e-mail or code, in step
        // with validate skipping those checks for F.
        AnewIdentityProveBean bean = new AnewIdentityProveBean();
        AnewIdentityProveBean.InfoBean info = new AnewIdentityProveBean.InfoBean();
        info.setUserName(text(etUserName));
        info.setProvinceCode(provinceCode);
        info.setCityCode(cityCode);
        info.setDistrictCode(districtCode);
        info.setAddress(text(etAddress));
        bean.setInfo(info);
        bean.setUserCertInfoBean(certInfo());
        bean.setOfficeInfo(officeInfo());
        return bean;
    }

    @Override
    public String getEmail() {
        return text(etEmail);
    }

    @Override
    public String getEmailYanzm() {
        return text(etEmailCode);
    }

    @Override
    public void onDetailSuccess(CertMessageEntity.DataBean data) {
        hideLoadingView();
        if (data == null) {
            return;
        }
        // Only a non-empty status replaces the stored one, so a blank answer keeps the mode set in
        // initData.
        if (!TextUtils.isEmpty(data.getCertificationStatus())) {
            SPUtils.getInstance().put("certificationStatus", data.getCertificationStatus());
            applyStatus(data.getCertificationStatus());
        }
        etUserName.setText(data.getUserName());
        // Overwritten even with nulls, in which case showRegion falls back to the hint and
        // validate asks for a region.
        provinceCode = data.getProvinceCode();
        cityCode = data.getCityCode();
        districtCode = data.getDistrictCode();
        provinceName = data.getProvinceName();
        cityName = data.getCityName();
        districtName = data.getDistrictName();
        showRegion();
        etAddress.setText(data.getAddress());
        etEmail.setText(data.getEmail());
        etCertificateNo.setText(data.getCertificateNo());
        etOfficeName.setText(data.getOfficeName());
        // Keeping the saved URL lets a refused user resubmit without uploading again; the value
        // goes into requests unchanged, while only the image load passes it through
        // RetrofitManager.redirect.
        licenseUrl = data.getCertificateUrl();
        if (!TextUtils.isEmpty(licenseUrl)) {
            Glide.with(this).load(RetrofitManager.redirect(licenseUrl)).into(ivLicense);
        }
    }

    @Override
    public void onAddSuccess() {
        onSubmitted();
    }

    @Override
    public void onAnewSuccess() {
        onSubmitted();
    }

    /**
     * Both success callbacks end here; storing N makes the next opening start read-only before the
     * server answers, and the screen then closes.
     */
    private void onSubmitted() {
        hideLoadingView();
        btnSubmit.setEnabled(true);
        SPUtils.getInstance().put("certificationStatus", "N");
        showToast("已提交认证，请等待审核");
        finish();
    }

    @Override
    public void onUploadSuccess(String url, int type) {
        hideLoadingView();
        // Uploads of any other type are ignored.
        if (type == CODE_LICENSE) {
            licenseUrl = url;
        }
    }

    /**
     * Keeps the stored photo and fills the fields the server read from it, leaving fields it could
     * not read as the user typed them.
     */
    @Override
    public void onUploadAndExtractSuccess(UploadFileAndExtractEntity.DataBean data, int type) {
        hideLoadingView();
        // A null result leaves licenseUrl as it was, so validate still needs an earlier successful
        // upload.
        if (data == null || type != CODE_LICENSE) {
            return;
        }
        licenseUrl = data.getFilePath();
        fillIfPresent(etUserName, data.getUserName());
        fillIfPresent(etCertificateNo, data.getCertificateNo());
        fillIfPresent(etOfficeName, data.getOfficeName());
    }

    private static void fillIfPresent(EditText editText, String value) {
        if (!TextUtils.isEmpty(value)) {
            editText.setText(value);
        }
    }

    @Override
    public void onSendCodeSuccess() {
        showToast("验证码已发送至邮箱");
        counting = true;
        // Ticks every 1000 ms and the label shows whole seconds left, e.g. 59500 ms left shows 59.
        codeTimer = new CountDownTimer(CODE_INTERVAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnSendEmailCode.setText(getString(R.string.scr_resend_after, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared first so a later onError may again re-enable the button.
                counting = false;
                btnSendEmailCode.setEnabled(true);
                btnSendEmailCode.setText(R.string.scr_send_code);
            }
        }.start();
    }

    @Override
    public void onError(String message) {
        hideLoadingView();
        // Re-enabled whichever request failed; in read-only mode the button is hidden anyway.
        btnSubmit.setEnabled(true);
        if (!counting) {
            // Repeats the editable rule of applyStatus rather than plain true, so in N or S mode
            // the button stays disabled after a failure.
            btnSendEmailCode.setEnabled(!"N".equals(status) && !"S".equals(status));
        }
        showToast(TextUtils.isEmpty(message) ? "请求失败" : message);
    }

    private static String text(EditText editText) {
        // Trimmed, so whitespace-only input counts as empty in validate.
        return editText.getText().toString().trim();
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
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
