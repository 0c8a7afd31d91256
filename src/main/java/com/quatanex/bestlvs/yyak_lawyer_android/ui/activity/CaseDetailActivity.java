/*
 * Shows one case's details and lets the user act on it: claim or cancel a claim, follow or
 * unfollow, email the materials, preview the evidence catalogue and indictment, and share
 * downloaded files. initData reads the case id and number from the Intent and asks the presenter
 * for the case detail and risk rating. onSuccess fills the views and sets button visibility from
 * the applicant status, then requests the indictment count and info. Click handlers store request
 * parameters in fields (applyType, flag) that the presenter reads back through getters before they
 * call it. The activity registers on EventBus in initView and unregisters in onDestroy, and a
 * DownLoadEvent starts a contract download that ends in a share dialog.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CaseDetailImgAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.CaseDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WordDownContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DownLoadEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CaseDetailModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.WordDownModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.CaseDetailPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.WordDownPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.BasePreviewDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CaseDetailBigImgDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CertificationDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CommonGoToUrlDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.EmailBindDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.PlatformUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One activity serves as the view for two presenters: CaseDetailPresenter in mPresenter and a
 * WordDownPresenter created on demand, so callbacks from both arrive here.
 */
public class CaseDetailActivity extends BaseActivity<CaseDetailPresenter> implements CaseDetailContract.CaseDetailView, WordDownContract.WordDownView {

    private IDetailTitleBar case_detail_bar;
    private TextView tv_amount;
    private TextView tv_caseNo;
    private TextView tv_releaseDt;
    private TextView tv_caseType;
    private TextView tv_attentionNum;
    private TextView tv_jurisdictionList;//可接手地区
    private TextView tv_disposalStage;//案件处置阶段
    private TextView tv_applyStaus;
    private TextView tv_preStDt_preEdDt;
    private TextView tv_preOutDt;
    private TextView tv_finalPreEdDt;
    private TextView tv_contractCode;
    private TextView tv_item1;
    private TextView tv_caseSituation;
    private TextView tv_caseName;
    private TextView btn_get_all_materials;
    private TextView tv_is_all_materials;
    private Button btn_case_dispose;
    private Button btn_case_cancel_dispose;
    private Button btn_see_catalogue;
    private RecyclerView img_rv;
    /**
     * Built over mList in initView, so adding to mList and notifying the adapter is enough to
     * refresh the image strip.
     */
    private CaseDetailImgAdapter mCaseDetailImgAdapter;
    /**
     * The same list instance the adapter displays, so it must never be replaced, only mutated.
     */
    private List<CaseImageEntity.DataBean> mList;
    private TextView tv_proxyMode;
    private ImageView img_is_attention;
    private ImageView img_yes_attention;
    private TextView tv_isattention;
    /**
     * Taken from the Intent in initData; returned by getCaseId and passed on to BindEmailActivity
     * and TrustAgreementActivity.
     */
    private String caseId;
    private int flag;//1取消关注  0关注
    /**
     * Read once in initData; when true the three bottom buttons start hidden.
     */
    private boolean isShowBnt;
    /**
     * Set only when the status is "0" and the case belongs to a package; it is the extra passed to
     * CasePackageDetailActivity.
     */
    private String casePackageId;
    /**
     * Null until the first detail response that carries data; getName dereferences it, so it must
     * be set before that getter is used.
     */
    private CaseDetailEntity.DataBean mData;
    /**
     * Set to "0" just before a claim request and "1" just before a cancel request; getApplyType
     * returns it.
     */
    private String applyType;
    /**
     * Applicant status from the detail response. Per the comments in onSuccess, "0" means not
     * claimed, "1" applied and "2" claimed. It stays null until the first response with data.
     */
    private String mMyApplyStaus;
    private boolean isIsIncludePackage;
    private String caseNo;
    private String catalogueWordUrl;
    private String catalogueImgUrl;
    /**
     * Created on the first catalogue click and then reused; its title, button and URLs are set
     * again before each show.
     */
    private BasePreviewDialog basePreviewDialog;
    private TextView tv_is_indictment;
    private TextView tv_transpond;
    private TextView tv_preview_is_transpond;
    /**
     * Filled by onIndictmentInfoSuccess and passed to the preview dialog; it is still null if
     * preview is tapped before that callback.
     */
    private String yulanUrl;
    /**
     * Created on the first forward click with this activity as its view, so its results come back
     * to onSuccess(File) and onShareError.
     */
    private WordDownPresenter wordDownPresenter;

    @Override
    public int bindLayout() {
        return R.layout.activity_case_detail;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // Paired with the unregister in onDestroy; contractDownLoad only receives events while
        // registered.
        EventBus.getDefault().register(this);
        case_detail_bar = findViewById(R.id.case_detail_bar);
        // Passes the activity to the title bar.
        case_detail_bar.setActivity(this);
        tv_caseNo = findViewById(R.id.tv_caseNo);
        tv_releaseDt = findViewById(R.id.tv_releaseDt);
        tv_caseType = findViewById(R.id.tv_caseType);
        tv_amount = findViewById(R.id.tv_amount);
        tv_jurisdictionList = findViewById(R.id.tv_jurisdictionList);
        tv_disposalStage = findViewById(R.id.tv_disposalStage);
        tv_applyStaus = findViewById(R.id.tv_applyStaus);
        tv_preStDt_preEdDt = findViewById(R.id.tv_preStDt_preEdDt);
        tv_preOutDt = findViewById(R.id.tv_preOutDt);
        tv_finalPreEdDt = findViewById(R.id.tv_finalPreEdDt);
        tv_contractCode = findViewById(R.id.tv_contractCode);
        tv_item1 = findViewById(R.id.tv_item1);
        tv_caseSituation = findViewById(R.id.tv_caseSituation);
        tv_caseName = findViewById(R.id.tv_caseName);
        tv_is_all_materials = findViewById(R.id.tv_is_all_materials);
        btn_get_all_materials = findViewById(R.id.btn_get_all_materials);
        btn_case_dispose = findViewById(R.id.btn_case_dispose);//处置案件
        btn_case_cancel_dispose = findViewById(R.id.btn_case_cancel_dispose);
        btn_see_catalogue = findViewById(R.id.btn_see_catalogue);
        tv_proxyMode = findViewById(R.id.tv_proxyMode);
        tv_preview_is_transpond = findViewById(R.id.tv_preview_is_transpond);
        img_is_attention = findViewById(R.id.img_is_attention);//关注
        tv_attentionNum = findViewById(R.id.tv_attentionNum);//关注的人数
        img_yes_attention = findViewById(R.id.img_yes_attention);//已关注
        tv_isattention = findViewById(R.id.tv_isattention);

        tv_is_indictment = findViewById(R.id.tv_is_indictment);
        tv_transpond = findViewById(R.id.tv_transpond);

        // Created before the adapter so the adapter and this activity share the same list.
        mList = new ArrayList<>();
        //照片
        img_rv = findViewById(R.id.img_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Case photos scroll as a single horizontal row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        img_rv.setLayoutManager(linearLayoutManager);
        mCaseDetailImgAdapter = new CaseDetailImgAdapter(mList, CaseDetailActivity.this);
        img_rv.setAdapter(mCaseDetailImgAdapter);
    }

    @Override
    public void initListener() {
        // Each view is given the activity itself as its listener, so every one of these clicks
        // goes through onClick and is told apart by view id.
        btn_get_all_materials.setOnClickListener(this);
        btn_case_dispose.setOnClickListener(this);
        btn_case_cancel_dispose.setOnClickListener(this);
        btn_see_catalogue.setOnClickListener(this);
        tv_preview_is_transpond.setOnClickListener(this);//预览
        img_is_attention.setOnClickListener(this);
        img_yes_attention.setOnClickListener(this);
        tv_transpond.setOnClickListener(this);

        mCaseDetailImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Collects every image URL so the large-image dialog can page through all of them,
                // opening at the tapped index; with three images, tapping the second gives
                // position 1.
                List<String> list = new ArrayList<>();
                for (CaseImageEntity.DataBean dataBean : mList) {
                    list.add(dataBean.getFileUrl());
                }
                CaseDetailBigImgDialog caseDetailBigImgDialog = new CaseDetailBigImgDialog(list);
                caseDetailBigImgDialog.setPosition(position);
                caseDetailBigImgDialog.show(getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    public void initData() {

        Intent intent1 = getIntent();
        caseId = intent1.getStringExtra("caseId");
        caseNo = intent1.getStringExtra("caseNo");
        String code = intent1.getStringExtra("code");
        // Defaults to false when the extra is absent, which leaves the buttons visible.
        isShowBnt = intent1.getBooleanExtra("isShowBnt", false);
        if (isShowBnt) {//不显示下方的领取按钮和取消领取的按钮
            btn_case_dispose.setVisibility(View.GONE);
            btn_case_cancel_dispose.setVisibility(View.GONE);
            btn_see_catalogue.setVisibility(View.GONE);
        }
        // A code of "1" hides only the claim button; cancel and catalogue keep their state.
        if (!TextUtils.isEmpty(code) && code.equals("1")) {
            btn_case_dispose.setVisibility(View.GONE);
        }
        // The presenter is created here rather than in initView, so the requests below and every
        // click handler depend on initData having run.
        mPresenter = new CaseDetailPresenter(new CaseDetailModel(), this);
        // Its response arrives in onSuccess(CaseDetailEntity), which hides the loading view shown
        // below.
        mPresenter.postRequestCaseInfoDetailed();
        mPresenter.postRequestRiskRatingView();//风险等级
        showLoadingView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_case_cancel_dispose://取消领取
                // Must be set before the request because the presenter reads the action type back
                // through getApplyType.
                applyType = "1";
                mPresenter.postRequestCancelApplyForCase();
                showLoadingView();
                break;
            case R.id.btn_case_dispose://处置案件
                // Ignores a second tap within 1000 ms so one claim cannot send two requests.
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                // The action depends on the label onSuccess wrote: "查看案件包" opens the package
                // screen, "申领案件" starts a claim, and any other label does nothing.
                String btnContent = btn_case_dispose.getText().toString();
                if (btnContent.equals("查看案件包")) {
                    Intent intent = new Intent(CaseDetailActivity.this, CasePackageDetailActivity.class);
                    intent.putExtra("packageId", casePackageId);
                    startActivity(intent);

                } else if (btnContent.equals("申领案件")) {

                    // Certification status comes from shared preferences. "E" or "F" shows one
                    // reminder with the dialog's extra view visible (0 is View.VISIBLE), and "N"
                    // shows another with it gone. Any other value goes on to the claim request.
                    String certificationStatus = SPUtils.getInstance().getString("certificationStatus");
                    if (certificationStatus.equals("E") || certificationStatus.equals("F")) {
                        certificationDialogShow(getResources().getString(R.string.remind_content), 0, 0);
                        return;
                    } else if (certificationStatus.equals("N")) {
                        certificationDialogShow(getResources().getString(R.string.remind_content_two), 0, View.GONE);
                        return;
                    } else {
                        applyType = "0";
                        mPresenter.postRequestApplyForCase();
                        showLoadingView();
                    }
                }
                break;
            case R.id.btn_get_all_materials:
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                //检查有没有用户绑定邮箱，
                String email = SPUtils.getInstance().getString("email");
                if (TextUtils.isEmpty(email)) {
                    EmailBindDialog emailBindDialog = new EmailBindDialog();
                    emailBindDialog.show(getSupportFragmentManager(), null);
                    emailBindDialog.setOnListener(new EmailBindDialog.OnListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(CaseDetailActivity.this, BindEmailActivity.class);
                            intent.putExtra("caseId", caseId);
                            startActivity(intent);
                        }
                    });
                } else {
                    mPresenter.postRequestSendCaseFileByEmail();
                }
                break;
            case R.id.btn_see_catalogue://查看证据目录
                // The dialog is reused across clicks; its preview image and Word download URLs
                // come from the last detail response.
                if (basePreviewDialog == null) {
                    basePreviewDialog = new BasePreviewDialog();
                }
                basePreviewDialog.setBtnYes("转发");
                basePreviewDialog.setTitle("证据目录");
                basePreviewDialog.setUrl(catalogueImgUrl);
                basePreviewDialog.setDownUrl(catalogueWordUrl);
                basePreviewDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.img_is_attention://关注
                img_is_attention.setVisibility(View.GONE);
                img_yes_attention.setVisibility(View.VISIBLE);
                // The count shown is parsed from the text onSuccess set and bumped before the
                // server answers; for example "5" becomes "6". flag 0 is then sent as the follow
                // request through getAttentionType.
                int attentionCountUp = Integer.parseInt(tv_attentionNum.getText().toString()) + 1;
                tv_attentionNum.setText("" + attentionCountUp);
                tv_isattention.setText("已关注");
                flag = 0;
                mPresenter.postRequestAcctionCaseInfo();
                showLoadingView();
                break;
            case R.id.img_yes_attention://取消关注
                img_yes_attention.setVisibility(View.GONE);
                img_is_attention.setVisibility(View.VISIBLE);
                // Mirror of the follow branch: the displayed count drops by one (for example "6"
                // becomes "5") and flag 1 marks an unfollow request.
                int attentionCountDown = Integer.parseInt(tv_attentionNum.getText().toString()) - 1;
                tv_attentionNum.setText("" + attentionCountDown);
                tv_isattention.setText("未关注");
                flag = 1;
                mPresenter.postRequestAcctionCaseInfo();
                showLoadingView();
                break;
            case R.id.tv_preview_is_transpond://预览
                String PreviewTitle = tv_preview_is_transpond.getText().toString();
                // Opens the indictment preview at the URL stored by onIndictmentInfoSuccess.
                CommonGoToUrlDialog commonGoToUrlDialog = new CommonGoToUrlDialog(yulanUrl, "1");
                commonGoToUrlDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_transpond:
                // The download result arrives in onSuccess(File) on success or in onShareError on
                // failure.
                if (wordDownPresenter == null) {
                    wordDownPresenter = new WordDownPresenter(new WordDownModel(), this);
                }
                wordDownPresenter.downWordFile();
                showLoadingView();
                break;
        }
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
    public String getCaseId() {
        return caseId;
    }

    /**
     * Overload picked by parameter type: this one receives the downloaded Word file and offers to
     * share it. The confirm button sends the file to WeChat through PlatformUtil and closes the
     * dialog.
     */
    @Override
    public void onSuccess(File file) {
        Dialog dialog = new Dialog(this);
        View view1 = LayoutInflater.from(CaseDetailActivity.this).inflate(R.layout.dialog_share_hint_view, null);
        view1.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformUtil.shareWeChat(CaseDetailActivity.this, file);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view1);
        Window dialogWindow = dialog.getWindow();
        // Clears the window background so only the inflated layout is drawn.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public String getName() {
        // Fails with a NullPointerException if no detail data has been loaded yet, because mData
        // is still null.
        return mData.getCaseName();
    }

    @Override
    public void onShareError(String msg) {
        showToast(msg);
    }

    @Override
    public String getApplyType() {
        return applyType;
    }

    @Override
    public String getCaseNo() {
        return caseNo;
    }

    @Override
    public String getAttentionType() {
        // Converts the int to the string form the request uses: "0" to follow, "1" to unfollow,
        // and "0" if no follow button has been tapped yet.
        return flag + "";
    }

    @Override
    public void onAttentionSuccess() {
        hideLoadingView();
    }

    @Override
    public void onAttentionError() {
        hideLoadingView();
    }


    /**
     * Shows the certification reminder; residueNum and visibility are forwarded unchanged to the
     * dialog's setVisibility.
     */
    private void certificationDialogShow(String message, int residueNum, int visibility) {
        CertificationDialog certificateDeleteDialog = new CertificationDialog();
        certificateDeleteDialog.setContent(message);
        certificateDeleteDialog.setVisibility(residueNum, visibility);
        certificateDeleteDialog.show(getSupportFragmentManager(), "");

    }

    @Override
    public void onSuccess(CaseDetailEntity caseDetailEntity) {
        hideLoadingView();
        if (caseDetailEntity.getData() != null) {
            mData = caseDetailEntity.getData();
            // This text is what the follow and unfollow handlers later parse as an integer.
            tv_attentionNum.setText(caseDetailEntity.getData().getAttentionNum() + "");

            double amount = caseDetailEntity.getData().getAmount();
            tv_amount.setText(MoneyUtils.formatMoneyDip(amount));

            // Only "1" and "0" change the follow icons; any other value leaves them as they were.
            if (caseDetailEntity.getData().getAttention().equals("1")) {//已关注
                img_is_attention.setVisibility(View.GONE);
                img_yes_attention.setVisibility(View.VISIBLE);
                tv_isattention.setText("已关注");
            } else if (caseDetailEntity.getData().getAttention().equals("0")) {
                img_yes_attention.setVisibility(View.GONE);
                img_is_attention.setVisibility(View.VISIBLE);
                tv_isattention.setText("未关注");
            }
            // Descriptive fields fall back to "暂无" when empty, while the date and code fields
            // below fall back to an empty string.
            if (TextUtils.isEmpty(caseDetailEntity.getData().getCaseType())) {
                tv_caseType.setText("暂无");
            } else {
                tv_caseType.setText(caseDetailEntity.getData().getCaseType());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getCaseNo())) {
                tv_caseNo.setText("暂无");
            } else {
                tv_caseNo.setText(caseDetailEntity.getData().getCaseNo());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getReleaseDt())) {
                tv_releaseDt.setText("暂无");
            } else {
                tv_releaseDt.setText(caseDetailEntity.getData().getReleaseDt());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getDisposalStage())) {
                tv_disposalStage.setText("暂无");
            } else {
                tv_disposalStage.setText(caseDetailEntity.getData().getDisposalStage());
            }

            if (TextUtils.isEmpty(caseDetailEntity.getData().getApplyStaus())) {
                tv_applyStaus.setText("暂无");
            } else {
                tv_applyStaus.setText(caseDetailEntity.getData().getApplyStaus());
            }

            // The period is shown only when both ends exist, as start + "至" + end; if either is
            // missing the view is cleared.
            if (TextUtils.isEmpty(caseDetailEntity.getData().getPreStDt()) || TextUtils.isEmpty(caseDetailEntity.getData().getPreEdDt())) {
                tv_preStDt_preEdDt.setText("");
            } else {
                tv_preStDt_preEdDt.setText(caseDetailEntity.getData().getPreStDt() + "至" + caseDetailEntity.getData().getPreEdDt());
            }

            if (TextUtils.isEmpty(caseDetailEntity.getData().getPreOutDt())) {
                tv_preOutDt.setText("");
            } else {
                tv_preOutDt.setText(caseDetailEntity.getData().getPreOutDt());
            }

            if (TextUtils.isEmpty(caseDetailEntity.getData().getFinalPreEdDt())) {
                tv_finalPreEdDt.setText("");
            } else {
                tv_finalPreEdDt.setText(caseDetailEntity.getData().getFinalPreEdDt());
            }

            if (TextUtils.isEmpty(caseDetailEntity.getData().getContractCode())) {
                tv_contractCode.setText("");
            } else {
                tv_contractCode.setText(caseDetailEntity.getData().getContractCode());
            }

            if (TextUtils.isEmpty(caseDetailEntity.getData().getItem1())) {
                tv_item1.setText("");
            } else {
                tv_item1.setText(caseDetailEntity.getData().getItem1());
            }

            // An empty situation leaves whatever text the view already had.
            if (!TextUtils.isEmpty(caseDetailEntity.getData().getCaseSituation())) {
                tv_caseSituation.setText(caseDetailEntity.getData().getCaseSituation());
            }

            if (TextUtils.isEmpty(caseDetailEntity.getData().getCaseName())) {
                tv_caseName.setText("暂无");
            } else {
                tv_caseName.setText(caseDetailEntity.getData().getCaseName());
            }


            if (TextUtils.isEmpty(caseDetailEntity.getData().getProxyMode())) {
                tv_proxyMode.setText("暂无");
            } else {
                tv_proxyMode.setText(caseDetailEntity.getData().getProxyMode());
            }

            if (caseDetailEntity.getData().getJurisdictionList() != null) {
                String jurisdictionList = caseDetailEntity.getData().getJurisdictionList();


                // Comma-separated regions are shown one per paragraph; "A,B,C" becomes
                // "A\n\nB\n\nC", and a single region is shown as is.
                String[] strings = jurisdictionList.split(",");
                String jurisdictionText = "";
                for (int i = 0; i < strings.length; i++) {
                    if (i == strings.length - 1) {
                        jurisdictionText += strings[i];
                    } else {
                        jurisdictionText += strings[i] + "\n\n";
                    }
                }
                if (jurisdictionText != null) {
                    tv_jurisdictionList.setText(jurisdictionText);
                }
            } else {
                tv_jurisdictionList.setText("暂无");
            }

            mMyApplyStaus = caseDetailEntity.getData().getMyApplyStaus();
            isIsIncludePackage = caseDetailEntity.getData().isIsIncludePackage();
            // mMyApplyStaus must be non-null here, or equals throws. Status "0" shows the claim
            // button labelled for package view or claim; "1" hides claim and shows cancel only for
            // cases outside a package; any other status hides both, and only "2" shows the
            // email-materials button.
            if (mMyApplyStaus.equals("0")) {
                //没有领取 并且显示申领案件
                btn_get_all_materials.setVisibility(View.GONE);
                if (isIsIncludePackage) {
                    // The package id is cast to String, so a non-string value here would throw
                    // ClassCastException.
                    casePackageId = (String) caseDetailEntity.getData().getCasePackageId();
                    btn_case_dispose.setText("查看案件包");
                } else {
                    btn_case_dispose.setText("申领案件");
                }
            } else if (mMyApplyStaus.equals("1")) {
                //已经申请 显示取消申请
                btn_get_all_materials.setVisibility(View.GONE);
                btn_case_dispose.setVisibility(View.GONE);
                if (isIsIncludePackage) {
                    btn_case_cancel_dispose.setVisibility(View.GONE);
                } else {
                    btn_case_cancel_dispose.setVisibility(View.VISIBLE);
                }
            } else {
                btn_case_dispose.setVisibility(View.GONE);
                btn_case_cancel_dispose.setVisibility(View.GONE);
                if (mMyApplyStaus.equals("2")) {
                    //已经领取申领案件
                    btn_get_all_materials.setVisibility(View.VISIBLE);
                } else {
                    btn_get_all_materials.setVisibility(View.GONE);
                }
            }
        }

        // These fields are read only when the response carries data. mMyApplyStaus is set above in
        // the same pass, and the catalogue button's visibility depends on it.
        if (caseDetailEntity.getData() != null) {
        // Both catalogue URLs are refreshed on each response, so the preview dialog always uses
        // the latest ones.
        catalogueImgUrl = caseDetailEntity.getData().getCatalogueImgUrl();
        catalogueWordUrl = caseDetailEntity.getData().getCatalogueWordUrl();
        // The catalogue is offered only to applicants with status "1" or "2" and only when an
        // image URL exists.
        if ((mMyApplyStaus.equals("1") || mMyApplyStaus.equals("2")) && !TextUtils.isEmpty(catalogueImgUrl)) {

            btn_see_catalogue.setVisibility(View.VISIBLE);
        } else {
            btn_see_catalogue.setVisibility(View.GONE);
        }
        }

        // Both indictment requests are sent after every detail response, even one without data;
        // their callbacks read mMyApplyStaus as set above.
        mPresenter.getHaveIndictmentCnt();
        mPresenter.postRequestIndictmentInfo();
    }

    @Override
    public void onError(String msg) {
        // Shared failure path for the presenter's requests; it clears the spinner and shows the
        // message.
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void onCaseImageSuccess(CaseImageEntity caseImageEntity) {
        // With no images, the email-materials button is hidden, the no-materials text is shown and
        // the photo strip is removed.
        if (caseImageEntity == null || caseImageEntity.getData() == null || caseImageEntity.getData().size() == 0) {
            btn_get_all_materials.setVisibility(View.GONE);
            tv_is_all_materials.setVisibility(View.VISIBLE);
            img_rv.setVisibility(View.GONE);
        } else {
            // New images are appended to the shared list; the adapter from initView normally
            // exists, so the null branch only rebuilds it if it is missing.
            mList.addAll(caseImageEntity.getData());
            if (mCaseDetailImgAdapter == null) {
                mCaseDetailImgAdapter = new CaseDetailImgAdapter(mList, CaseDetailActivity.this);
                img_rv.setAdapter(mCaseDetailImgAdapter);
            }
            mCaseDetailImgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onApplyForCaseSuccess(CommonNoDataEntity commonNoDataEntity) {
        hideLoadingView();
        // The buttons are swapped at once, then overwritten by the detail refresh requested below.
        btn_case_dispose.setVisibility(View.GONE);
        btn_case_cancel_dispose.setVisibility(View.VISIBLE);
        boolean data = commonNoDataEntity.isData();
        // A true data flag opens TrustAgreementActivity for this case; the detail is refreshed
        // either way.
        if (data) {
            Intent intent = new Intent(this, TrustAgreementActivity.class);
            intent.putExtra("caseId", caseId);
            startActivity(intent);
        }
        mPresenter.postRequestCaseInfoDetailed();
    }

    @Override
    public void CancelApplyForCaseSuccess() {
        hideLoadingView();
        // Restores the claim button and hides cancel and catalogue before the refresh recomputes
        // them from the server.
        btn_case_dispose.setVisibility(View.VISIBLE);
        btn_case_cancel_dispose.setVisibility(View.GONE);
        btn_see_catalogue.setVisibility(View.GONE);
        mPresenter.postRequestCaseInfoDetailed();
    }

    @Override
    public void onIndictmentInfoCntSuccess(String cnt) {
        // A count of "1" means an indictment exists: preview is shown and forwarding only when the
        // status is "2". The constant-first equals keeps this safe while mMyApplyStaus is still
        // null.
        if ("1".equals(cnt)) {
            tv_preview_is_transpond.setVisibility(View.VISIBLE);
            if ("2".equals(mMyApplyStaus)) {
                tv_transpond.setVisibility(View.VISIBLE);
            } else {
                tv_transpond.setVisibility(View.GONE);
            }
        } else {
            tv_preview_is_transpond.setVisibility(View.GONE);
            tv_is_indictment.setVisibility(View.VISIBLE);
            tv_transpond.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIndictmentInfoError() {
        // Same view state as when no indictment exists.
        tv_preview_is_transpond.setVisibility(View.GONE);
        tv_is_indictment.setVisibility(View.VISIBLE);
        tv_transpond.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread because it touches views; the presenter downloads the contract by
     * name and id, and the file comes back to onContractDownLoad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  contractDownLoad(DownLoadEvent downLoadEvent){
        showLoadingView();
        mPresenter.getContractDownLoad(downLoadEvent.name,downLoadEvent.contractId,CaseDetailActivity.this);
    }

    @Override
    public void onIndictmentInfoSuccess(String entity) {
        // The returned string is stored as the preview URL, not displayed.
        yulanUrl = entity;
    }

    @Override
    public void onSendCaseFileByEmailSuccess() {
        // A successful email send moves to the confirmation screen.
        startActivity(new Intent(CaseDetailActivity.this, CaseMaterialsSendSuccessActivity.class));
    }

    @Override
    public void onSendCaseFileByEmailError(String msg) {
        showToast(msg);
    }

    @Override
    public void onContractDownLoad(File file) {
        hideLoadingView();
        Dialog dialog = new Dialog(this);
        View view1 = LayoutInflater.from(CaseDetailActivity.this).inflate(R.layout.dialog_share_hint_view, null);
        view1.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformUtil.shareWeChat(CaseDetailActivity.this, file);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view1);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void whiteStatusBar() {
        // Only delegates to BaseActivity.
        super.whiteStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initView so the bus stops delivering DownLoadEvent to this
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
