/*
 * Shows one commission record across three tabs (amounts, account, invoice) and submits account
 * and invoice changes. initView sets the button labels from the mode passed as "code" and asks the
 * presenter for the detail. onGetDetailSuccess stores the detail and calls initFragment, so the
 * fragments, and every getter that reads them, exist only from then on. Submitting goes through
 * submitDetail, which either posts the update at once or first uploads the added images one at a
 * time, with each OssManager callback starting the next and the last one posting the update. A
 * successful submit posts AddApplyMoneySuccessEvent and closes the screen.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionDetailActivityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionNewDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceInfoEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddApplyMoneySuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommissionDetailActivityModel;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommissionDetailActivityPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAccountFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAmountDetailFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionInvoiceFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CommissionSubmitDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 交佣管理详情
 */
public class CommissionDetailActivity extends BaseActivity<CommissionDetailActivityPresenter> implements CommissionDetailActivityContract.CommissionDetailActivityView ,OssManager.OssCallback, CommissionSubmitDialog.CommissionSubmitDialogCallBack {

    // 下标
    private CommonTabLayout tb;
    // 顶部
    private IDetailTitleBar bar;
    /**
     * The tab listener hides this on the first tab and shows it on the others.
     */
    private LinearLayout btn_back;
    //编辑
    private Button btn_submit;
    /**
     * Leaves edit mode: it clears the edit flag in both fragments and swaps the button row back.
     */
    private Button btn_cancel;
    //submit
    private LinearLayout ll_submit;
    /**
     * Confirm button of the edit row. It checks the account and invoice fields, then submits.
     */
    private Button btn_yes_submit;

    /**
     * Express-slip button. Only mode 3 makes it visible and only mode 3 handles its click; its
     * label and expressCode step from choosing a slip to submitting it.
     */
    private Button btnCancelCode;

    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Starts as the tab count that bounds the title-size loop. submitDetail and onOssSuccess also
     * use it as the index of the image being uploaded. After the last upload it stays at the list
     * size in mode 0 and is reset to 0 in other modes, and the loop walks whatever value it then
     * holds.
     */
    private int count = 3;
    /**
     * Mode from the "code" extra, defaulting to 2: 0 uploads, 1 edits, 2 only closes, 3 closes and
     * adds the express button. It picks the submit button's label and action and is passed to the
     * account and invoice fragments.
     */
    private int mCode;

    private CommissionAccountFragment commissionAccountFragment;
    private CommissionInvoiceFragment commissionInvoiceFragment;
    private CommissionAmountDetailFragment commissionAmountDetailFragment;
    private String commissionCode;
    /**
     * Detail from the presenter. It is null until onGetDetailSuccess, and initFragment
     * dereferences it.
     */
    private CommissionNewDetailEntity.DataBean dataBean;
    /**
     * 0 when the detail had no express file, 1 when it had one, and 2 once the express button has
     * been pressed. Values 0 and 1 open the express picker; 2 submits.
     */
    private int expressCode;

    @Override
    public int bindLayout() {
        return R.layout.activity_commission_detail;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        Intent intent = getIntent();
        commissionCode = intent.getStringExtra("commissionCode");
        mCode = intent.getIntExtra("code",2);

        bar = findViewById(R.id.i_title_bar);
        bar.setActivity(this);
        tb = findViewById(R.id.tb);
        btn_back = findViewById(R.id.btn_back);
        btn_submit = findViewById(R.id.btn_submit);
        ll_submit = findViewById(R.id.ll_submit);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_yes_submit = findViewById(R.id.btn_yes_submit);
        btnCancelCode = findViewById(R.id.btn_cancel_code);

        if (mCode == 0){
            btn_submit.setText("上传");
        }else if (mCode == 1){
            btn_submit.setText("修改");
        }else if (mCode == 2){
            btn_submit.setText("关闭");
        }else if (mCode == 3){
            btn_submit.setText("关闭");
            btnCancelCode.setVisibility(View.VISIBLE);
        }

        // In upload mode the single submit button is shown and the edit row hidden from the start.
        // Other modes keep the layout's visibility until changeIsCompile runs.
        if (mCode == 0){
            ll_submit.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
        }

        mPresenter = new CommissionDetailActivityPresenter(new CommissionDetailActivityModel(),this);

        // The fragments are only built in onGetDetailSuccess. Until that callback runs, onClick
        // ignores every click that uses one.
        mPresenter.getRequestCommissionDetail(commissionCode);

    }

    private void initFragment() {

        // The amount tab gets only the detail list; the account and invoice tabs get the whole
        // record and the mode.
        commissionAmountDetailFragment = new CommissionAmountDetailFragment(dataBean.getDetailList(), true);

        commissionAccountFragment = new CommissionAccountFragment(dataBean,mCode);

        commissionInvoiceFragment = new CommissionInvoiceFragment(dataBean,mCode);

        mFragmentList.add(commissionAmountDetailFragment);
        mFragmentList.add(commissionAccountFragment);
        mFragmentList.add(commissionInvoiceFragment);

        mCustomTabEntities.add(new CustomTabBean("金额明细",R.mipmap.tb_bfight_pond,R.mipmap.tb_dark_pond));
        mCustomTabEntities.add(new CustomTabBean("账户明细",R.mipmap.tb_bfight_pond,R.mipmap.tb_dark_pond));
        mCustomTabEntities.add(new CustomTabBean("发票明细",R.mipmap.tb_bfight_pond,R.mipmap.tb_dark_pond));

        tb.setTabData(mCustomTabEntities,CommissionDetailActivity.this,R.id.fl,mFragmentList);

        // When an express file exists, the button reads "修改快递单" and expressCode is 1; otherwise it
        // reads "上传快递单" and expressCode is 0.
        if (dataBean.getExpressFile() != null){
            btnCancelCode.setText("修改快递单");
            expressCode = 1;
        }else {
            btnCancelCode.setText("上传快递单");
            expressCode = 0;
        }


    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        btn_submit.setOnClickListener(this);
        btn_yes_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btnCancelCode.setOnClickListener(this);

        tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // The selected title gets size 16 and the others 15. The loop is bounded by count,
                // which holds 3 unless an upload has changed it.
                for (int i = 0; i<count; i++){
                    if (i == position){
                        tb.getTitleView(position).setTextSize(16);
                    }else {
                        tb.getTitleView(i).setTextSize(15);
                    }
                }

                // On tab 0 the express button keeps its current visibility. In mode 3 it is hidden
                // on the account tab (1) and shown on the invoice tab (2).
                if (position == 0){
                    btn_back.setVisibility(View.GONE);
                }else {
                    btn_back.setVisibility(View.VISIBLE);

                    if (3 == mCode){
                        if (1 == position){
                            btnCancelCode.setVisibility(View.GONE);
                        }else {
                            btnCancelCode.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(this);
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    /**
     * Presenter errors also end the loading indicator that was started before submitDetail.
     */
    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void onClick(View v) {

        // Before the detail arrives only closing (btn_submit in modes 2 and 3) works.
        if (commissionAccountFragment == null && (v.getId() != R.id.btn_submit || mCode == 0 || mCode == 1)){
            return;
        }

        switch (v.getId()){

            case R.id.btn_submit:

                // A second tap inside the 1000 window is dropped, so one tap cannot start two
                // submits or two dialogs.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }

                if (mCode == 0){
                    // These checks stop at the first empty field with a toast, in the same order
                    // as the edit-row confirm.
                    if (TextUtils.isEmpty(getAccount())){
                        showToast("请选择账户名称!");
                        return;
                    }

                    if (TextUtils.isEmpty(getAccountNumber())){
                        showToast("请选择银行账号!");
                        return;
                    }

                    if (TextUtils.isEmpty(getDepositBank())){
                        showToast("请选择开户行!");
                        return;
                    }

                    if (!commissionInvoiceFragment.hasRecord()){
                        showToast("请选择发票凭证(前往”发票明细”中上传发票)");
                        return;
                    }

                    // Invoice type "N" needs confirmation first, and submission then continues
                    // only from CommissionSubmitDialogCallBackResult with true. Any other type
                    // submits directly.
                    if (commissionInvoiceFragment.getInvoiceType().equals("N")){
                        CommissionSubmitDialog dialog = new CommissionSubmitDialog();
                        dialog.showCommissionSubmitDialog(this);
                        dialog.setCommissionSubmitDialogCallBack(this);
                    }else {
                        showLoadingView();
                        submitDetail();
                    }

                }else if (mCode == 1){

                    // Mode 1 enters edit mode: both fragments become editable and the edit row
                    // replaces the submit button.
                    commissionAccountFragment.setMIsCompile(true);
                    commissionInvoiceFragment.setMIsCompile(true);

                    changeIsCompile(true);
                }else {
                    // Any mode other than 0 and 1 closes the screen.
                    finish();
                }

                break;

            case R.id.btn_cancel:

                commissionAccountFragment.setMIsCompile(false);
                commissionInvoiceFragment.setMIsCompile(false);

                changeIsCompile(false);

                break;

            case R.id.btn_yes_submit:

                if (TextUtils.isEmpty(getAccount())){
                    showToast("请选择账户名称!");
                    return;
                }

                if (TextUtils.isEmpty(getAccountNumber())){
                    showToast("请选择银行账号!");
                    return;
                }

                if (TextUtils.isEmpty(getDepositBank())){
                    showToast("请选择开户行!");
                    return;
                }

                if (!commissionInvoiceFragment.hasRecord()){
                    showToast("请选择发票凭证");
                    return;
                }
                showLoadingView();
                submitDetail();
                break;

            case R.id.btn_cancel_code:

                if (3 != mCode){
                    return;
                }

                // Both 0 and 1 open the express picker. Every press then sets expressCode to 2, so
                // the next press submits. For example, with no express file: press 1 opens the
                // picker and relabels the button, and press 2 calls submitDetail.
                if (expressCode == 0){
                    commissionInvoiceFragment.clickExpress();
                }else if (1 == expressCode){
                    commissionInvoiceFragment.clickExpress();
                }else if (2 == expressCode){
                    showLoadingView();
                    submitDetail();
                }

                expressCode = 2;

                btnCancelCode.setText("提交快递单");
                break;

        }
    }

    @Override
    public void CommissionSubmitDialogCallBackResult(boolean isSelectResult) {
        // Declining the dialog changes nothing; only a confirmation submits.
        if (!isSelectResult) {
            return;
        }
        showLoadingView();
        submitDetail();
    }

    /**
     * true shows the edit row and hides the submit button; false does the reverse.
     */
    private void changeIsCompile(boolean b) {
        if (b){
            ll_submit.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);
        }else {
            ll_submit.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Contract getters through which the presenter, which holds this view, can read the form
     * state. Those that forward to a fragment need onGetDetailSuccess to have run.
     */
    @Override
    public String getCommissionCode() {
        return commissionCode;
    }

    @Override
    public String getAccount() {

        return commissionAccountFragment.getAccount();
    }

    @Override
    public String getAccountNumber() {
        return commissionAccountFragment.getAccoutNumber();
    }

    @Override
    public String getDepositBank() {
        return commissionAccountFragment.getDepositBank();
    }

    /**
     * Fixed values reported through the contract, whatever mCode is.
     */
    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public boolean getIsCommon() {
        return false;
    }

    @Override
    public String getInvoiceType() {
        return commissionInvoiceFragment.getInvoiceType();
    }

    @Override
    public String getNewExpressFile() {
        return commissionInvoiceFragment.getNewExpressFile();
    }

    @Override
    public List<FileUrlBean> getNewFilesList() {
        return commissionInvoiceFragment.getNewFilesList();
    }

    @Override
    public List<SortBean> getDelFilesList() {
        return commissionInvoiceFragment.getDelFilesList();
    }

    @Override
    public void onSubmitSuccess() {
        hideLoadingView();

        // CommissionControlActivity picks this up and moves to its second tab when it resumes.
        EventBus.getDefault().post(new AddApplyMoneySuccessEvent());
        finish();
    }

    @Override
    public void onGetDetailSuccess(CommissionNewDetailEntity.DataBean dataBean) {

        System.out.println(dataBean);
        this.dataBean = dataBean;
        initFragment();
    }

    /**
     * With no added images, the update is posted at once. Otherwise the added images replace the
     * invoice fragment's send list, and only the first upload starts here; onOssSuccess chains the
     * rest.
     */
    private void submitDetail() {
        List<ImageEntity> addImages = commissionInvoiceFragment.getAddImages();
        List<ImageEntity> sendImages = commissionInvoiceFragment.getSendImages();

        if(addImages.isEmpty()) {
            mPresenter.postRequestCommissionUpdateInvoiceInfo();
        } else {
            sendImages.clear();
            sendImages.addAll(addImages);

            // Index of the image being uploaded; this overwrites the tab count.
            count = 0;

            OssManager.of(this)
                    .uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        }
    }

    @Override
    public void onOssSuccess(String backUrl) {
        // The index is valid only if getSendImages returns the list that submitDetail filled. With
        // two images: count 0 uploads image 0; this callback stores its URL, count becomes 1 and
        // image 1 uploads; the next callback makes count 2, equal to the size, and the update is
        // posted.
        List<ImageEntity> sendImages = commissionInvoiceFragment.getSendImages();
        sendImages.get(count).setUploadedUrl(backUrl);
        count++;
        if (count < sendImages.size()) {
            OssManager.of(this)
                    .uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        } else {
            // Both branches post the update; they differ only in that modes other than 0 reset
            // count to 0.
            if (mCode == 0){
                mPresenter.postRequestCommissionUpdateInvoiceInfo();

            }else {
                mPresenter.postRequestCommissionUpdateInvoiceInfo();

                count = 0;
            }
        }
    }

    @Override
    public void onInvoiceInfoSuccess(InvoiceInfoEntity.DataBean dataBean) {

    }

    /**
     * An upload failure ends the chain here, so later images are not uploaded and no update is
     * posted. A new submit restarts at index 0 through submitDetail.
     */
    @Override
    public void failure(String message) {
        hideLoadingView();
        showToast(message);
    }
}
