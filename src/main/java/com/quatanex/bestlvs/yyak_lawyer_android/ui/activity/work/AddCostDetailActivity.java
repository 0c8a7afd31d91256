/*
 * Lets the user create a cost application for a case, or load an existing one to edit or just view
 * it. An empty or missing cushionCode extra means a new application; otherwise initData fetches
 * the saved one through the presenter, and onDetailSuccess fills the screen. Fee lines arrive
 * through the ToCostDetailPayTypeEvent subscriber, and the payee comes from a dialog or an
 * AddPayeeEvent. On submit the fields are checked, then each newly added voucher file is uploaded
 * in turn through OssManager, with onOssSuccess chaining to the next one. After the last upload,
 * the presenter sends the apply or edit request and reads its data back through this view's
 * getters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.PayDetailListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.constant.YyakConstants;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddCostDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CushionDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomDetailListBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayTypeBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddPayeeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CostApplyForFragmentEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ToCostDetailPayTypeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnPayeeListListener;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnStringListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.AddCostDetailModel;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.AddCostDetailPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.AddCostTwoDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.ExecuteTypeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PayeeListDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.FileRecordView;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.CmnStringUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyTimeUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加费用申请明细
 */
public class AddCostDetailActivity extends BaseActivity<AddCostDetailPresenter> implements AddCostDetailContract.AddCostDetailView, OssManager.OssCallback {

    /**
     * Given this activity through setActivity so the title bar can act on it.
     */
    private IDetailTitleBar i_title_bar;
    /**
     * rv_r_cause shows the rejection reason of a loaded application and is hidden when there is
     * none.
     */
    private TextView tv_operation_payee, tv_add_money_detail, rv_r_cause;
    private SwipeRecyclerView s_rv;
    private EditText et_pay_object, et_pay_time, et_remark, et_account, et_accountNumber, et_action_bank;
    private TextView tv_select_shoukuan, tv_total_money;
    private Button btn_submit;
    /**
     * From the intent; names the case for the single new-mode entry, and picks which loaded case's
     * fee lines are shown.
     */
    private String caseId;
    /**
     * Empty or missing means new mode; it is also handed to the presenter through getCushionCode.
     */
    private String cushionCode;
    /**
     * Key of the chosen payment object, set by the dialog or the loaded detail and stamped onto
     * every entry by getDetailList.
     */
    private String paymentObjCd;
    /**
     * Holds the payment deadline text, set by the date picker or the loaded detail, and copied
     * into each entry by getDetailList.
     */
    private String mBirthday;

    /**
     * Unmasked account number; the field on screen shows only the masked form, so getAccountNumber
     * returns this instead of the field text.
     */
    private String mAccountNumber;
    private PayDetailListAdapter mPayDetailListAdapter;
    /**
     * Fee lines of the current case, shown by mPayDetailListAdapter; onDetailSuccess may swap in
     * another list, which is why it also rebuilds the adapter.
     */
    private List<PayTypeBean> mPayDetailLis;
    private FileRecordView file_records;
    private String status;
    //true新增
    private boolean flag = true;
    /**
     * Built on the first tap of the deadline field, then reused.
     */
    private TimePickerView mTimePickerView;
    /**
     * Total of the shown fee amounts, recomputed from scratch by changeAllMoney.
     */
    private double mAllMoney = 0;
    /**
     * Only read when cushionCode is set, where it chooses between the INIT and READONLY display.
     */
    private boolean canEdit = true;
    /**
     * Index into sendImages of the file being uploaded; onOssSuccess advances it after each
     * finished upload.
     */
    private int count;
    /**
     * Copy of the newly added files, taken at submit so the upload chain walks a fixed list.
     */
    List<ImageEntity> sendImages = new ArrayList<>();
    /**
     * Detail entries sent with the request, one per case; getDetailList stamps the shared fields
     * onto each entry.
     */
    private List<CustomDetailListBean> mList = new ArrayList<>();
    private Dialog dialog;

    @Override
    public int bindLayout() {
        return R.layout.actiivty_add_cost_detail;
    }


    @Override
    public boolean getIsCommon() {
        return true;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // Registered here and unregistered in onDestroy; without it neither the fee-line
        // subscriber nor the payee subscriber receives events.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        caseId = intent.getStringExtra("caseId");
        cushionCode = intent.getStringExtra("cushionCode");
        status = intent.getStringExtra("status");
        canEdit = intent.getBooleanExtra("canEdit", true);
        // For example, no cushionCode gives new mode (EDIT display); a cushionCode with canEdit
        // false gives READONLY.
        if (TextUtils.isEmpty(cushionCode)) {
            flag = true;
        } else {
            flag = false;
        }
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        tv_operation_payee = findViewById(R.id.tv_operation_payee);
        tv_add_money_detail = findViewById(R.id.tv_add_money_detail);
        rv_r_cause = findViewById(R.id.rv_r_cause);
        s_rv = findViewById(R.id.s_rv);
        s_rv.setLayoutManager(new LinearLayoutManager(this));
        et_pay_object = findViewById(R.id.et_pay_object);
        et_pay_time = findViewById(R.id.et_pay_time);
        et_remark = findViewById(R.id.et_remark);
        et_account = findViewById(R.id.et_account);
        et_accountNumber = findViewById(R.id.et_accountNumber);
        et_action_bank = findViewById(R.id.et_action_bank);
        tv_select_shoukuan = findViewById(R.id.tv_select_shoukuan);
        btn_submit = findViewById(R.id.btn_submit);
        tv_total_money = findViewById(R.id.tv_total_money);
        mPayDetailLis = new ArrayList<>();
        mPayDetailListAdapter = new PayDetailListAdapter(mPayDetailLis);
        file_records = findViewById(R.id.file_records);
        // Created here, before initData runs, because initData and every click handler call
        // mPresenter.
        mPresenter = new AddCostDetailPresenter(new AddCostDetailModel(), this);
        if (flag) {
            chgDisplayStatus(YyakConstants.DispStatus.EDIT);
        } else {
            if (canEdit) {
                chgDisplayStatus(YyakConstants.DispStatus.INIT);
            } else {
                chgDisplayStatus(YyakConstants.DispStatus.READONLY);
            }
        }

    }

    @Override
    public void initListener() {
        // This activity handles each of these clicks in onClick, switching on the view id.
        tv_operation_payee.setOnClickListener(this);
        tv_add_money_detail.setOnClickListener(this);
        et_pay_object.setOnClickListener(this);
        et_pay_time.setOnClickListener(this);
        tv_select_shoukuan.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // In edit mode the saved application is requested and its result handled in
        // onDetailSuccess. In new mode mList is seeded with one entry for caseId around
        // mPayDetailLis. The object code, deadline and remark start as null, and getDetailList
        // fills them at submit.
        if (!flag) {
            mPresenter.getRequestCushionDetail();
            showLoadingView();
        } else {
            CustomDetailListBean bean = new CustomDetailListBean(caseId, mPayDetailLis, null, null, null);
            mList.add(bean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_pay_object:
                mPresenter.getRequestPaymentObj();
                break;
            case R.id.et_pay_time:
                // The picker is built only once and kept for later taps.
                if (mTimePickerView == null) {
                    initDatePicker();
                }
                mTimePickerView.show();
                break;
            case R.id.tv_select_shoukuan:
                mPresenter.postRequestCushionPayeeGetList();
                break;
            case R.id.tv_add_money_detail:
                // This does not use a result; fee lines come back through
                // toCostDetailPayTypeEvent.
                startActivity(new Intent(AddCostDetailActivity.this, AddCostTwoDetailActivity.class));
                break;
            case R.id.tv_operation_payee:
                startActivity(new Intent(AddCostDetailActivity.this, ControlPayeeActivity.class));
                break;
            case R.id.btn_submit:
                // A second tap within 1000 ms is ignored, so one press cannot send the request
                // twice.
                if (DoubleClickUtil.isDoubleClick(1000L)) {
                    return;
                }
                // Checks run in this order and stop at the first failure with a toast: fee lines,
                // payment object, deadline, payee account, then at least one voucher record.
                if (mPayDetailLis == null || mPayDetailLis.isEmpty()) {
                    showToast("请添加费用明细");
                    return;
                }
                if (TextUtils.isEmpty(et_pay_object.getText().toString())) {
                    showToast("请选择支付对象");
                    return;
                }
                if (TextUtils.isEmpty(et_pay_time.getText().toString())) {
                    showToast("请选择截止日期");
                    return;
                }
                if (TextUtils.isEmpty(et_account.getText().toString())) {
                    showToast("请选择有效收款方");
                    return;
                }
                if (!file_records.hasRecord()) {
                    showToast("请上传凭证");
                    return;
                }
                // The loading view stays up through every upload and the request, and is hidden
                // again by failure, by onError, or by onSubmitSuccess.
                showLoadingView();
                // New mode sends the apply request, and edit mode sends the edit request, each
                // after any uploads.
                if (flag) {
                    submitAdd();
                } else {
                    submitDetail();
                }
                break;
        }
    }


    /**
     * With no newly added files the edit request goes out at once; otherwise uploading starts with
     * file 0 and onOssSuccess sends the edit request after the last one.
     */
    private void submitDetail() {
        if (file_records.getAddRecord().isEmpty()) {
            mPresenter.postRequestCushionEdit();
        } else {
            //传图片
            sendImages.clear();
            sendImages.addAll(file_records.getAddRecord());
            count = 0;
            // Only the first upload starts here; each later one is started from onOssSuccess.
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());

        }
    }

    /**
     * Starts the upload chain with the first newly added file; the apply request is sent from
     * onOssSuccess once the last file is uploaded.
     */
    private void submitAdd() {
        sendImages.clear();
        sendImages.addAll(file_records.getAddRecord());
        count = 0;
        OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());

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
    public void failure(String s) {
        // Hides the loading view that onClick showed before submitting, so the screen is usable
        // again after a failed request.
        hideLoadingView();
        showToast(s);
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void onPaymentObjSuccess(final List<RefereeAndSentenceEntity.DataBean> dataBean) {
        hideLoadingView();
        List<String> list = new ArrayList<>();
        for (RefereeAndSentenceEntity.DataBean dataBean1 : dataBean) {
            list.add(dataBean1.getValue());
        }
        ExecuteTypeDialog dialog = new ExecuteTypeDialog(list, new OnStringListener() {
            @Override
            public void onClickString(String s) {
                et_pay_object.setText(s);
                for (RefereeAndSentenceEntity.DataBean dataBean1 : dataBean) {
                    if (dataBean1.getValue().equals(s)) {
                        paymentObjCd = dataBean1.getKey();
                    }
                }
            }
        });
        dialog.setTextTitle("选择支付对象");
        dialog.show(getSupportFragmentManager(), "");

    }

    @Override
    public void onCushionPaySuccess(List<PayeeEntity.DataBean> dataBean) {
        hideLoadingView();
        // The picked payee fills the three fields; the full account number is kept in
        // mAccountNumber while only the masked form is shown.
        PayeeListDialog dialog = new PayeeListDialog(dataBean, new OnPayeeListListener() {
            @Override
            public void onClick(String account, String accountNumber, String depositBank) {
                et_account.setText(account);
                //脱敏
                et_accountNumber.setText(CmnStringUtils.maskAccount(accountNumber));
                mAccountNumber = accountNumber;
                et_action_bank.setText(depositBank);
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }


    @Override
    public String getCushionCode() {
        return cushionCode;
    }

    @Override
    public String getAccount() {
        return et_account.getText().toString();
    }

    @Override
    public String getAccountNumber() {
        return mAccountNumber;
    }

    @Override
    public String getDepositBank() {
        return et_action_bank.getText().toString();
    }

    @Override
    public String getRemark() {
        return et_remark.getText().toString();
    }


    @Override
    public List<SortBean> getDelFilesList() {
        List<SortBean> list = new ArrayList<>();
        for (String str : file_records.getDeleteSort()) {
            list.add(new SortBean(str));
        }
        return list;
    }

    @Override
    public List<FileUrlBean> getNewFilesList() {
        List<FileUrlBean> list = new ArrayList<>();
        for (ImageEntity entity : file_records.getAddRecord()) {
            list.add(new FileUrlBean(entity.getUploadedUrl()));
        }
        return list;
    }

    @Override
    public List<CustomDetailListBean> getDetailList() {
        for (CustomDetailListBean customDetailListBean : mList) {
            customDetailListBean.setRemark(getRemark());
            customDetailListBean.setPaymentObjCd(paymentObjCd);
            customDetailListBean.setPaymentDeadline(mBirthday);

        }
        return mList;
    }

    @Override
    public void onSubmitSuccess() {
        hideLoadingView();
        // Posts CostApplyForFragmentEvent so its subscribers can react to the saved application
        // before this screen closes.
        EventBus.getDefault().post(new CostApplyForFragmentEvent());
        finish();
    }

    @Override
    public void onDetailSuccess(CushionDetailEntity.DataBean dataBean) {
        hideLoadingView();
        // A null or empty reason hides the label; otherwise it is shown with a prefix.
        if (dataBean.getRejectReason() == null || TextUtils.isEmpty(dataBean.getRejectReason().toString())) {
            rv_r_cause.setVisibility(View.GONE);
        } else {
            rv_r_cause.setVisibility(View.VISIBLE);
            rv_r_cause.setText("拒绝理由：" + dataBean.getRejectReason());
        }
        mList.clear();
        mAllMoney = 0;
        List<CushionDetailEntity.DataBean.DetailListBean> detailList = dataBean.getDetailList();
        if (detailList != null && !detailList.isEmpty()) {
            for (CushionDetailEntity.DataBean.DetailListBean detailListBean : detailList) {
                List<PayTypeBean> feeList = new ArrayList<>();
                List<CushionDetailEntity.DataBean.DetailListBean.FeeDetailListBean> list = detailListBean.getFeeDetailList();
                if (list != null && !list.isEmpty()) {
                    for (CushionDetailEntity.DataBean.DetailListBean.FeeDetailListBean detailFeeListBean : list) {
                        feeList.add(new PayTypeBean(detailFeeListBean.getCostType(), detailFeeListBean.getCostTypeName(), detailFeeListBean.getAmount(), detailFeeListBean.getVoucher()));
                        if (!TextUtils.isEmpty(detailFeeListBean.getAmount())) {
                            // Adds every case's amounts, for example "100" and "50.5" give 150.5,
                            // but changeAllMoney right below resets the total to the shown case's
                            // lines only.
                            mAllMoney = mAllMoney + Double.parseDouble(detailFeeListBean.getAmount());
                        }
                    }
                }
                CustomDetailListBean customDetailListBean = new CustomDetailListBean(detailListBean.getCaseId(), feeList, dataBean.getPaymentObjCd(), dataBean.getPaymentDeadline(), dataBean.getRemark());
                customDetailListBean.caseName = detailListBean.getCaseName();
                customDetailListBean.caseNo = detailListBean.getCaseNo();
                mList.add(customDetailListBean);
                if (detailListBean.getCaseId().equals(caseId)) {
                    mPayDetailLis = feeList;
                }
            }
        }
        changeAllMoney();
        // A new adapter is needed because mPayDetailLis may now be a different list object from
        // the one the old adapter wrapped.
        mPayDetailListAdapter = new PayDetailListAdapter(mPayDetailLis);
        s_rv.setAdapter(mPayDetailListAdapter);
        mPayDetailListAdapter.notifyDataSetChanged();
        et_pay_object.setText(dataBean.getPaymentObj());
        paymentObjCd = dataBean.getPaymentObjCd();
        et_pay_time.setText(dataBean.getPaymentDeadline());
        mBirthday = dataBean.getPaymentDeadline();
        et_remark.setText(dataBean.getRemark());
        // Payee fields are only overwritten when the loaded value is non-empty, so empty server
        // values leave the fields as they are.
        if (!TextUtils.isEmpty(dataBean.getAccount())) {
            et_account.setText(dataBean.getAccount());
        }
        if (!TextUtils.isEmpty(dataBean.getAccountNumber())) {
            et_accountNumber.setText(CmnStringUtils.maskAccount(dataBean.getAccountNumber()));
            mAccountNumber = dataBean.getAccountNumber();

        }
        if (!TextUtils.isEmpty(dataBean.getDepositBank())) {
            et_action_bank.setText(dataBean.getDepositBank());
        }
        // Saved files are turned into image entries with flag 1, their remote URL, their sort
        // number and file type "0", and passed to file_records as the starting list.
        List<ImageEntity> list = new ArrayList<>();
        if (dataBean.getFilesList() != null && !dataBean.getFilesList().isEmpty()) {
            for (CushionDetailEntity.DataBean.FilesListBean file : dataBean.getFilesList()) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setImageFlag(1);
                imageEntity.setImageRemoteUrl(file.getFileUrl());
                imageEntity.setImageNo(file.getSort());
                imageEntity.setFileType("0");
                list.add(imageEntity);
            }
        }
        file_records.initFileList(list);
    }

    @Override
    public void onOssSuccess(String backUrl) {
        //并设置上传后的url
        Map<String, ImageEntity> map = file_records.getAddRecordMap();
        map.get(sendImages.get(count).getImageLocalUrl()).setUploadedUrl(backUrl);
        count++;
        if (count < sendImages.size()) {
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        } else {
            if (flag) {
                mPresenter.postRequestApply();

            } else {
                mPresenter.postRequestCushionEdit();
                // Reset only in the edit branch; submitAdd and submitDetail set it to 0 before
                // each new chain anyway.
                count = 0;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toCostDetailPayTypeEvent(ToCostDetailPayTypeEvent event) {
        mPayDetailLis.add(event.payTypeBean);
        changeAllMoney();
        mPayDetailListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    private void initDatePicker() {
        // Today's date is split on "-" as year, month and day; the latest selectable date is the
        // same day 100 years ahead, with the month made zero-based for Calendar.
        String[] today = MyTimeUtils.getDDTime().split("-");
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.parseInt(today[0]) + 100, Integer.parseInt(today[1]) - 1, Integer.parseInt(today[2]));
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date is formatted by MyTimeUtils.getDDTime into mBirthday and also
                // shown in the field.
                mBirthday = MyTimeUtils.getDDTime(date);
                et_pay_time.setText(mBirthday);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        // The custom layout has its own buttons: finish calls returnData, which
                        // fires onTimeSelect, then closes the picker; cancel closes it without a
                        // selection.
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        TextView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTimePickerView.dismiss();
                            }
                        });
                    }

                    private void setTimePickerChildWeight(View v, float year, float weight) {
                        ViewGroup timePickerView = v.findViewById(R.id.timepicker);
                        final View yearView = timePickerView.getChildAt(0);
                        LinearLayout.LayoutParams yearParams = (LinearLayout.LayoutParams) yearView.getLayoutParams();
                        yearParams.weight = year;
                        yearView.setLayoutParams(yearParams);
                        for (int i = 1; i < timePickerView.getChildCount(); i++) {
                            final View childAt = timePickerView.getChildAt(i);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                            params.weight = weight;
                            childAt.setLayoutParams(params);
                        }
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false).setDividerColor(Color.RED).build();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to file_records so the files picked in another screen reach it.
        file_records.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }


    private void chgDisplayStatus(int status) {
        // EDIT and INIT get the same setup: a swipe-to-delete menu, the adapter and editable
        // files. READONLY disables the add and submit buttons, dims their backgrounds to alpha 60
        // of 255, hides payee selection, locks the remark field and makes the files read-only.
        if (status == YyakConstants.DispStatus.EDIT || status == YyakConstants.DispStatus.INIT) {
            //1.新建 2 编辑 0
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                    // The delete button is 60 dp wide, converted to pixels for this screen.
                    int width = FontDisplayUtil.dip2px(AddCostDetailActivity.this, 60.0F);
                    SwipeMenuItem deleteItem = new SwipeMenuItem(AddCostDetailActivity.this)
                            .setBackground(R.drawable.ic_cehua_bg)
                            .setText("删除")
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    rightMenu.addMenuItem(deleteItem);
                }
            };
            OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                    menuBridge.closeMenu();
                    // Removes the fee line at the swiped position, then recomputes the total
                    // before refreshing so the total matches the list.
                    mPayDetailLis.remove(adapterPosition);
                    changeAllMoney();
                    mPayDetailListAdapter.notifyDataSetChanged();
                }
            };
            s_rv.setSwipeMenuCreator(creator);
            s_rv.setOnItemMenuClickListener(mItemMenuClickListener);
            s_rv.setAdapter(mPayDetailListAdapter);
            file_records.setReadOnly(false);
        } else if (status == YyakConstants.DispStatus.READONLY) {
            //不可编辑
            tv_add_money_detail.setBackgroundResource(R.drawable.btn_no_click_bg);
            tv_add_money_detail.setTextColor(Color.WHITE);
            tv_add_money_detail.getBackground().setAlpha(60);
            tv_add_money_detail.setEnabled(false);

            btn_submit.setBackgroundResource(R.drawable.btn_no_click_bg);
            btn_submit.setTextColor(Color.WHITE);
            btn_submit.getBackground().setAlpha(60);
            btn_submit.setEnabled(false);

            tv_select_shoukuan.setVisibility(View.GONE);
            et_remark.setEnabled(false);
            file_records.setReadOnly(true);
        }
    }

    private void changeAllMoney() {
        // Sums the amounts of mPayDetailLis, skipping null or empty ones; for example "100", ""
        // and "20.5" give 120.5. An empty or null list shows a total of 0.
        mAllMoney = 0;
        if (mPayDetailLis == null || mPayDetailLis.isEmpty()) {
        } else {
            for (PayTypeBean payTypeBean : mPayDetailLis) {
                if (payTypeBean.getAmount() == null || TextUtils.isEmpty(payTypeBean.getAmount())) {
                } else {
                    mAllMoney = mAllMoney + Double.parseDouble(payTypeBean.getAmount());
                }
            }
        }
        // The total is shown through MoneyUtils.formatMoneyDip with a prefix and suffix.
        tv_total_money.setText("合计:" + MoneyUtils.formatMoneyDip(mAllMoney) + "元");


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPayeeEvent(AddPayeeEvent event) {
        et_account.setText(event.account);
        et_accountNumber.setText(CmnStringUtils.maskAccount(event.accountNumber));
        mAccountNumber = event.accountNumber;
        et_action_bank.setText(event.depositBank);
    }


}
