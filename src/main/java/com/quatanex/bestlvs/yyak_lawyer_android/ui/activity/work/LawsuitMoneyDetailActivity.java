/*
 * Runs the screen for creating or editing a lawsuit-fee request. The request is a list of cases,
 * each with its own fee entries, plus a payment object, a deadline, payee bank details, a remark
 * and voucher files. The presence of the "cushionCode" extra selects edit mode: the existing
 * record is loaded through the presenter and rebuilt in onDetailSuccess. Other screens add cases,
 * add or delete fee entries and set the payee by posting EventBus events, which the subscriber
 * methods apply to the shared mList, codes and mPosition state. On submit, newly added files are
 * uploaded one at a time through OssManager, with onOssSuccess chaining the next upload. After the
 * last upload it posts either the apply or the edit request, and the presenter reads the form back
 * through the getter methods.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CameraImgAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CustomDetailListBeanAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.constant.YyakConstants;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddCostDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CushionDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomDetailListBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayTypeBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddPayeeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DeleteFeiYongEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.LawsuitMoneyDetailSubmitEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.LawsuitSelectCaseEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.PositionEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ShowPositionEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ToCostDetailPayTypeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnPayeeListListener;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnStringListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.AddCostDetailModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.LawsuitSelectCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.AddCostDetailPresenter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view contract whose getters the presenter pulls submission data from, and
 * OssCallback so that each file upload reports back through onOssSuccess or failure.
 */
public class LawsuitMoneyDetailActivity  extends BaseActivity<AddCostDetailPresenter> implements AddCostDetailContract.AddCostDetailView, OssManager.OssCallback {


    private IDetailTitleBar i_title_bar;
    private TextView tv_operation_payee;
    private TextView tv_add_money_detail;
    private EditText et_pay_object;
    private TextView rv_r_cause;
    private TextView tv_all_money;
    private SwipeRecyclerView s_rv;
    private EditText et_pay_time;
    private EditText et_remark;
    private EditText et_account, et_accountNumber, et_action_bank;
    private TextView tv_select_shoukuan;
    private TextView btn_submit;
    private FileRecordView file_records;
    private CustomDetailListBeanAdapter mCustomDetailListBeanAdapter;
    /**
     * Snapshot of the newly added files for the current submit; count is the index of the file
     * whose upload is in flight.
     */
    List<ImageEntity> sendImages = new ArrayList<>();
    private int count;
    /**
     * True in add mode (no cushionCode), false in edit mode; it picks both the display mode and
     * whether the final request is apply or edit.
     */
    private boolean flag = true; //增加或者编辑
    /**
     * Sum of every fee amount across all case rows, rebuilt from zero by changeAllMoney and
     * onDetailSuccess rather than adjusted incrementally.
     */
    private double mAllMoney = 0;
    private CameraImgAdapter mCameraImgAdapter;
    private String cushionCode;
    /**
     * False puts the screen in READONLY mode, and every click handler except the payee-management
     * link returns early.
     */
    private boolean canEdit = true; //可编辑或者只读
    private Dialog dialog;
    /**
     * Key of the chosen payment object; the text field only shows the display value, so this key
     * is what getDetailList copies into each row.
     */
    private String paymentObjCd;
    /**
     * Index in mList of the case row that the next fee entry from ToCostDetailPayTypeEvent is
     * appended to; it is set by PositionEvent.
     */
    private int mPosition;
    private TimePickerView mTimePickerView;
    /**
     * Deadline string from the date picker or the loaded detail, copied into every row as the
     * payment deadline on submit.
     */
    private String mBirthday;
    /**
     * Unmasked account number; the field may show a masked form, so getAccountNumber returns this
     * instead of the field text.
     */
    private String mAccountNumber;

    @Override
    public int bindLayout() {
        return R.layout.activity_lawsuit_money_detail;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        // Registration here pairs with the unregister in onDestroy; all the @Subscribe handlers
        // below depend on it.
        EventBus.getDefault().register(this);
        //获取当前的状态码
        Intent intent = getIntent();
        cushionCode = intent.getStringExtra("cushionCode");
        canEdit = intent.getBooleanExtra("canEdit",true);
        // TextUtils.isEmpty treats both a missing extra (null) and "" as empty, so either one
        // means add mode.
        if(TextUtils.isEmpty(cushionCode)){
            flag = true; //如果是空的话网络请求接口就是添加
        }else {
            flag = false; //不为空的话网络请求接口就是编辑
        }
        //初始化标题
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        tv_operation_payee = findViewById(R.id.tv_operation_payee);
        tv_add_money_detail = findViewById(R.id.tv_add_money_detail);
        rv_r_cause = findViewById(R.id.rv_r_cause);
        tv_all_money = findViewById(R.id.tv_all_money);
        s_rv = findViewById(R.id.s_rv);
        s_rv.setLayoutManager(new LinearLayoutManager(LawsuitMoneyDetailActivity.this));
        // mList is declared further down, but field initializers run at construction, so the list
        // this adapter shares already exists here.
        mCustomDetailListBeanAdapter = new CustomDetailListBeanAdapter(mList, LawsuitMoneyDetailActivity.this);
        et_pay_object = findViewById(R.id.et_pay_object);
        et_pay_time = findViewById(R.id.et_pay_time);
        et_remark = findViewById(R.id.et_remark);
        et_account = findViewById(R.id.et_account);
        et_accountNumber = findViewById(R.id.et_accountNumber);
        et_action_bank = findViewById(R.id.et_action_bank);
        tv_select_shoukuan = findViewById(R.id.tv_select_shoukuan);
        btn_submit = findViewById(R.id.btn_submit);
        // Submit starts not clickable; lawsuitSelectCaseEvent makes it clickable and restyles it
        // once cases are chosen.
        btn_submit.setClickable(false);
        file_records = findViewById(R.id.file_records);
        //初始化日期选择器
        initDatePicker();

        // Built here so that initData and the click handlers have a presenter to call.
        mPresenter = new AddCostDetailPresenter(new AddCostDetailModel(),this);
        //设置文件的视图显示类型
        if(flag){//添加
            chgDisplayStatus(YyakConstants.DispStatus.EDIT);
        }else {//编辑
            if (canEdit){
                chgDisplayStatus(YyakConstants.DispStatus.INIT);
            }else {
                chgDisplayStatus(YyakConstants.DispStatus.READONLY);
            }
        }

    }




    @Override
    public void initListener() {
        tv_operation_payee.setOnClickListener(this);
        tv_add_money_detail.setOnClickListener(this);
        et_pay_object.setOnClickListener(this);
        et_pay_time.setOnClickListener(this);
        tv_select_shoukuan.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //如果是flag则不需要接口网络请求详情
        //原本什么数据,调用详情接口
        if(!flag){
            mPresenter.getRequestCushionDetail();
        }

    }

    /**
     * Case numbers already in mList, passed to the case picker as "flags". They are added on case
     * selection and detail load and removed on swipe delete.
     */
    private ArrayList<String> codes = new ArrayList<>();
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.tv_operation_payee:
                //跳转到编辑收款方页面
                startActivity(new Intent(this,ControlPayeeActivity.class));
                break;
            case R.id.tv_add_money_detail://添加费用明细
                // Read-only mode ignores these taps even where the view stays enabled.
                if (!canEdit) return;
                Intent intent = new Intent(this,LawsuitSelectCaseActivity.class);
                //需要把已选中的案件编号集合传过去
                intent.putStringArrayListExtra("flags",codes);
                startActivity(intent);
                break;
            case R.id.et_pay_object://支付对象
                if (!canEdit) return;
                mPresenter.getRequestPaymentObj();
                break;
            case R.id.et_pay_time://选择截止时间
                if (!canEdit) return;
                mTimePickerView.show();
                break;
            case R.id.tv_select_shoukuan://选择收款方
                if (!canEdit) return;
                mPresenter.postRequestCushionPayeeGetList();
                break;
            case R.id.btn_submit://提交
                if (!canEdit) return;
                // Taps within 1000 ms of the previous one are ignored, so one press cannot send
                // two submissions.
                if(DoubleClickUtil.isDoubleClick(1000)){
                    return;
                }
                // Checks run in order: at least one case, a fee entry for each case, payment
                // object, deadline, payee account, then at least one voucher. The first failure
                // shows a toast and stops before any loading view appears.
                if(mList.size() == 0){
                    showToast("请选择诉讼费申请的案件!");
                    return;
                }
                for (CustomDetailListBean customDetailListBean : mList) {
                    if(customDetailListBean.getFeeDetailList().size() == 0){
                        showToast(customDetailListBean.caseName + "请选择费用类型");
                        return;
                    }
                }
                if(TextUtils.isEmpty(et_pay_object.getText().toString())){
                    showToast("请选择支付对象");
                    return;
                }
                if(TextUtils.isEmpty(et_pay_time.getText().toString())){
                    showToast("请选择截止日期");
                    return;
                }
                if(TextUtils.isEmpty(et_account.getText().toString())){
                    showToast("请选择有效收款方");
                    return;
                }
                if (!file_records.hasRecord()) {
                    showToast("请上传凭证");
                    return;
                }
                // The loading view stays up through all uploads and the request; onSubmitSuccess,
                // onError or failure hides it.
                showLoadingView();
                if(flag){//添加
                    submitAdd();
                }else {//编辑
                    submitDetail();
                }
                break;
        }
    }

    //详情有这个东西的就需要单独调用了-提交
    private void submitDetail(){
        //编辑处理照片
        if (file_records.getAddRecord().isEmpty()){
            //认为是提交
            mPresenter.postRequestCushionEdit();
        }else {
            //oss
            sendImages.clear();
            // Reached in edit mode only when new files exist (with none, the edit request is
            // posted directly). The new files are copied so the chain below works on a fixed list.
            sendImages.addAll(file_records.getAddRecord());
            // Uploads are strictly sequential: start at index 0 here, and onOssSuccess advances
            // count and starts the next.
            count = 0;
            OssManager.of(LawsuitMoneyDetailActivity.this).uploadTmpFile(LawsuitMoneyDetailActivity.this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        }
    }
    //提交增加
    private void submitAdd(){
        //添加数据处理付款凭证使用照片
        sendImages.clear();
        // Add mode always goes through the upload chain, which ends with postRequestApply in
        // onOssSuccess.
        sendImages.addAll(file_records.getAddRecord());
        count = 0;
        OssManager.of(LawsuitMoneyDetailActivity.this).uploadTmpFile(LawsuitMoneyDetailActivity.this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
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
    public boolean getIsCommon() {
        return true;
    }

    @Override
    public void onError(String s) {
        // Any presenter error clears the loading view so the form can be retried.
        hideLoadingView();
        showToast(s);
    }

    @Override
    public void onPaymentObjSuccess(final List<RefereeAndSentenceEntity.DataBean> dataBean) {
        hideLoadingView();
        // The dialog only handles display strings, so the values are extracted here and mapped
        // back to keys when one is picked.
        List<String> list = new ArrayList<>();
        for (RefereeAndSentenceEntity.DataBean bean:dataBean) {
            list.add(bean.getValue());
        }
        ExecuteTypeDialog executeTypeDialog = new ExecuteTypeDialog(list, new OnStringListener() {
            @Override
            public void onClickString(String ss) {
                et_pay_object.setText(ss);
                // Finds the key by matching the chosen value; if two entries share a value, the
                // last match wins.
                for (RefereeAndSentenceEntity.DataBean bean:dataBean) {
                    if(bean.getValue().equals(ss)){
                        paymentObjCd = bean.getKey();
                    }
                }
            }
        });
        executeTypeDialog.setTextTitle("选择支付对象");
        executeTypeDialog.show(getSupportFragmentManager(),"");
    }

    @Override
    public void onCushionPaySuccess(List<PayeeEntity.DataBean> dataBean) {
        hideLoadingView();
        // On a pick, the raw account number is shown as given and also kept in mAccountNumber for
        // submission.
        PayeeListDialog payeeListDialog = new PayeeListDialog(dataBean, new OnPayeeListListener() {
            @Override
            public void onClick(String account, String accountNumber, String deposit_bank) {
                et_account.setText(account);
                et_accountNumber.setText(accountNumber);
                mAccountNumber = accountNumber;
                et_action_bank.setText(deposit_bank);
            }
        });
        payeeListDialog.show(getSupportFragmentManager(),"");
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
        // Null until a payee is picked, a detail is loaded or an AddPayeeEvent arrives.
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
        // Wraps each sort key of a removed existing file in a SortBean for the edit request.
        List<SortBean> sortBeans = new ArrayList<>();
        List<String> lists = file_records.getDeleteSort();
        for (String string:lists) {
            sortBeans.add(new SortBean(string));
        }
        return sortBeans;
    }

    @Override
    public List<FileUrlBean> getNewFilesList() {
        // Reads the uploaded URLs that onOssSuccess stored on each new record, so it only yields
        // complete data after the upload chain finishes.
        List<FileUrlBean> sortBeans = new ArrayList<>();
        List<ImageEntity> lists = file_records.getAddRecord();
        for (ImageEntity string:lists) {
            sortBeans.add(new FileUrlBean(string.getUploadedUrl()));
        }
        return sortBeans;
    }

    @Override
    public List<CustomDetailListBean> getDetailList() {
        // Copies the form-level remark, payment object key and deadline into every row, then
        // returns mList itself rather than a copy.
        for (CustomDetailListBean bean:mList) {
            bean.setRemark(getRemark());
            bean.setPaymentObjCd(paymentObjCd);
            bean.setPaymentDeadline(mBirthday);
        }
        return mList;
    }

    @Override
    public void onSubmitSuccess() {
        hideLoadingView();
        // Announces the successful submit through EventBus before closing this screen.
        EventBus.getDefault().post(new LawsuitMoneyDetailSubmitEvent());
        finish();
    }

    @Override
    public void onDetailSuccess(final CushionDetailEntity.DataBean dataBean) {
        hideLoadingView();
        // The reject reason is shown only when it is non-null and its string form is non-empty;
        // otherwise the view is hidden.
        if(dataBean.getRejectReason() != null && !TextUtils.isEmpty(dataBean.getRejectReason().toString())){
            rv_r_cause.setVisibility(View.VISIBLE);
            rv_r_cause.setText("拒绝理由："+dataBean.getRejectReason().toString());
        }else {
            rv_r_cause.setVisibility(View.GONE);
        }
        // Clears the rows, case numbers and total first so that a repeated load does not append
        // duplicates.
        mList.clear();
        codes.clear();
        mAllMoney = 0;
        if(dataBean.getDetailList() != null && !dataBean.getDetailList().isEmpty()){
            List<CushionDetailEntity.DataBean.DetailListBean> mL = dataBean.getDetailList();
            for (CushionDetailEntity.DataBean.DetailListBean detailListBean:mL) {
                codes.add(detailListBean.getCaseNo());
                ArrayList<PayTypeBean> list = new ArrayList<>();
                if(detailListBean.getFeeDetailList() != null && !detailListBean.getFeeDetailList().isEmpty()){
                    List<CushionDetailEntity.DataBean.DetailListBean.FeeDetailListBean> feeDetailListBeans = detailListBean.getFeeDetailList();
                    for (CushionDetailEntity.DataBean.DetailListBean.FeeDetailListBean feeDetailListBean:feeDetailListBeans) {
                        list.add(new PayTypeBean(feeDetailListBean.getCostType(),feeDetailListBean.getCostTypeName(),feeDetailListBean.getAmount(),feeDetailListBean.getVoucher()));
                        // Empty amounts are skipped and the others are parsed as double; for
                        // example "100.5" and "200" add 300.5 to the total.
                        if(!TextUtils.isEmpty(feeDetailListBean.getAmount())){
                            mAllMoney+= Double.parseDouble(feeDetailListBean.getAmount());
                        }
                    }
                }
                // Each row carries the record-level payment object code, deadline and remark,
                // alongside its own case id and fees.
                CustomDetailListBean bean = new CustomDetailListBean(detailListBean.getCaseId(),list,
                        dataBean.getPaymentObjCd(),dataBean.getPaymentDeadline(),dataBean.getRemark());
                bean.caseName = detailListBean.getCaseName();
                bean.caseNo = detailListBean.getCaseNo();
                mList.add(bean);
            }
        }
        // The adapter was already attached in chgDisplayStatus during initView, so notifying it
        // refreshes the list in place.
        mCustomDetailListBeanAdapter.notifyDataSetChanged();
        //底部文字
        et_pay_object.setText(dataBean.getPaymentObj());
        paymentObjCd = dataBean.getPaymentObjCd();
        et_pay_time.setText(dataBean.getPaymentDeadline());
        mBirthday = dataBean.getPaymentDeadline();
        et_remark.setText(dataBean.getRemark());
        if(!TextUtils.isEmpty(dataBean.getAccount())){
            et_account.setText(dataBean.getAccount());
        }
        if(!TextUtils.isEmpty(dataBean.getAccountNumber())){
            // The field shows the masked number, while the raw number goes to mAccountNumber for
            // submission.
            et_accountNumber.setText(CmnStringUtils.maskAccount(dataBean.getAccountNumber()));
            mAccountNumber = dataBean.getAccountNumber();
        }
        if(!TextUtils.isEmpty(dataBean.getDepositBank())){
            et_action_bank.setText(dataBean.getDepositBank());
        }
        //回显图片
        List<ImageEntity> list = new ArrayList<>();
        if(dataBean.getFilesList() != null && !dataBean.getFilesList().isEmpty()){
            List<CushionDetailEntity.DataBean.FilesListBean> mL = dataBean.getFilesList();
            for (CushionDetailEntity.DataBean.FilesListBean filesListBean:mL) {
                ImageEntity entity = new ImageEntity();
                // Existing server files are marked with image flag 1 and keep their sort number as
                // imageNo; file_records reports their removals through getDeleteSort.
                entity.setImageFlag(1);
                entity.setImageRemoteUrl(filesListBean.getFileUrl());
                entity.setImageNo(filesListBean.getSort());
                entity.setFileType("0");
                list.add(entity);
            }
        }
        file_records.initFileList(list);
        tv_all_money.setText("合计："+ MoneyUtils.formatMoneyDip(mAllMoney)+"元");
    }

    @Override
    public void onOssSuccess(String s) {
        // Finds the file_records entry for the just-uploaded file by its local path and stores the
        // returned URL, which getNewFilesList later reads.
        ImageEntity newEntity = file_records.getAddRecordMap().get(sendImages.get(count).getImageLocalUrl());
        newEntity.setUploadedUrl(s);
        // With three new files, uploads run at count 0, 1 and 2; after the third success count
        // equals 3 and the final request is posted.
        count++;
        if (count < sendImages.size()) {//如果不相等则继续循环
            OssManager.of(LawsuitMoneyDetailActivity.this).uploadTmpFile(LawsuitMoneyDetailActivity.this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        } else {//相等之后网络请求
            //判断增加
            if(flag){//增加
                mPresenter.postRequestApply();
            }else {
                mPresenter.postRequestCushionEdit();
            }
        }
    }

    @Override
    public void failure(String message) {
        // An upload failure stops the chain with count left where it was, so the next submit
        // restarts from index 0.
        hideLoadingView();
        showToast(message);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    /**
     * Wires the custom picker layout: finish calls returnData, which delivers the date to
     * onTimeSelect, then dismisses; cancel only dismisses.
     */
    private void initPickerLayout(View v) {//修改布局
        TextView tv_finish = v.findViewById(R.id.tv_finish);
        TextView iv_cancel = v.findViewById(R.id.iv_cancel);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimePickerView.returnData();
                mTimePickerView.dismiss();
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimePickerView.dismiss();
            }
        });
    }

    private void initDatePicker() {
        //string 分割
        String timeCurrent = MyTimeUtils.getDDTime();
        // The current date string is split on "-", and its first three parts are parsed as year,
        // 1-based month and day.
        String[] times = timeCurrent.split("-");
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are 0-based, so month 1 here is February of 1900.
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        // The range end is the current date plus 100 years; 1 is subtracted because the month from
        // the string is 1-based.
        endDate.set(Integer.parseInt(times[0]) + 100, Integer.parseInt(times[1]) - 1, Integer.parseInt(times[2]));
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date, formatted by getDDTime, becomes both the field text and the
                // deadline sent with each row.
                mBirthday = MyTimeUtils.getDDTime(date);
                et_pay_time.setText(mBirthday);

            }
        }).setDate(selectedDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
            @Override
            public void customLayout(View v) {
                initPickerLayout(v);
            }


            /**
             * 设置时间选择器中的每一项的宽度
             *
             * @param v
             */
            private void setTimePickerChildWeight(View v, float yearWeight, float weight) {
                // Gives the first column of the "timepicker" container the year weight and every
                // later column the shared weight.
                ViewGroup timepickerview = v.findViewById(R.id.timepicker);
                View year = timepickerview.getChildAt(0);
                LinearLayout.LayoutParams yearParams = (LinearLayout.LayoutParams) year.getLayoutParams();
                yearParams.weight = yearWeight;//设置年的宽度占比
                year.setLayoutParams(yearParams);
                for (int i = 1; i < timepickerview.getChildCount(); i++) {//设置其他的宽度占比
                    View child = timepickerview.getChildAt(i);
                    LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                    childParams.weight = weight;
                    child.setLayoutParams(childParams);
                }

            }
        }).setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false).setDividerColor(Color.RED).build();
    }

    /**
     * The case rows shown in the list and read by getDetailList; the event handlers mutate it and
     * then recreate the adapter.
     */
    private List<CustomDetailListBean> mList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to file_records so that files picked in other activities are added to
        // its records.
        file_records.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteFeiYongEvent(DeleteFeiYongEvent deleteFeiYongEvent){
        // position picks the case row and position2 picks the fee inside it; the list is redrawn
        // with a new adapter and the total is recomputed.
        mList.get(deleteFeiYongEvent.position).getFeeDetailList().remove(deleteFeiYongEvent.position2);
        s_rv.setAdapter(new CustomDetailListBeanAdapter(mList, LawsuitMoneyDetailActivity.this));
        changeAllMoney();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void positionEvent(PositionEvent positionEvent){
        // Must arrive before the matching ToCostDetailPayTypeEvent, since that handler appends to
        // the row at this index.
        mPosition = positionEvent.position;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPositionEvent(ShowPositionEvent showPositionEvent){
        // Stores the show flag on the row bean itself.
        mList.get(showPositionEvent.position).isShow = showPositionEvent.isShow;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lawsuitSelectCaseEvent(LawsuitSelectCaseEvent lawsuitSelectCaseEvent){
        // Selecting cases is what enables the submit button.
        btn_submit.setClickable(true);
        btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
        List<DispositionCaseEntity.DataBean.RecordsBean> dataBeans = lawsuitSelectCaseEvent.list;
        for (DispositionCaseEntity.DataBean.RecordsBean recordsBean:dataBeans) {
            // New rows start with an empty fee list and null payment fields; getDetailList fills
            // in the payment fields at submit time.
            CustomDetailListBean vo = new CustomDetailListBean(recordsBean.getCaseId(),new ArrayList<>(),null,null,null);
            vo.caseName = recordsBean.getCaseName();
            vo.caseNo = recordsBean.getCaseNo();
            mList.add(vo);
            codes.add(recordsBean.getCaseNo());
        }
        s_rv.setAdapter(new CustomDetailListBeanAdapter(mList, LawsuitMoneyDetailActivity.this));
        changeAllMoney();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toCostDetailPayTypeEvent(ToCostDetailPayTypeEvent toCostDetailPayTypeEvent){
        // Appends the new fee to the row chosen by the last PositionEvent, then redraws and
        // recomputes the total.
        List<PayTypeBean> list = mList.get(mPosition).getFeeDetailList();
        list.add(toCostDetailPayTypeEvent.payTypeBean);
        mList.get(mPosition).setFeeDetailList(list);
        mCustomDetailListBeanAdapter = new CustomDetailListBeanAdapter(mList,LawsuitMoneyDetailActivity.this);
        s_rv.setAdapter(mCustomDetailListBeanAdapter);
        changeAllMoney();
    }
    /**
     * Recomputes the total from all rows and their fees, skipping null or empty amounts; an empty
     * mList gives 0.
     */
    private void changeAllMoney(){
        mAllMoney = 0;
        if(mList != null && !mList.isEmpty()){
            for (CustomDetailListBean row:mList){
                if(row.getFeeDetailList() != null && !row.getFeeDetailList().isEmpty()){
                    for (PayTypeBean detailListBean:row.getFeeDetailList()) {
                        if(detailListBean.getAmount() != null && !TextUtils.isEmpty(detailListBean.getAmount())){
                            mAllMoney+= Double.parseDouble(detailListBean.getAmount());
                        }
                    }
                }
            }
        }
        tv_all_money.setText("合计："+ MoneyUtils.formatMoneyDip(mAllMoney)+"元");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPayeeEvent(AddPayeeEvent addPayeeEvent){
        // Shows the masked number and keeps the raw one, matching onDetailSuccess.
        et_account.setText(addPayeeEvent.account);
        et_accountNumber.setText(CmnStringUtils.maskAccount(addPayeeEvent.accountNumber));
        mAccountNumber = addPayeeEvent.accountNumber;
        et_action_bank.setText(addPayeeEvent.depositBank);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers events to this finished activity.
        EventBus.getDefault().unregister(this);
    }



    //设置显示状态
    private void chgDisplayStatus(int displayStatus) {
        // INIT and EDIT fall through to the same setup: a swipe-to-delete menu, the adapter, and
        // editable file records.
        switch (displayStatus) {
            case YyakConstants.DispStatus.INIT:
            case YyakConstants.DispStatus.EDIT:
            {
                //侧滑删除
                SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
                    @Override
                    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                        // The delete button is 60 dp wide, converted to pixels for the current
                        // screen density.
                        int width = FontDisplayUtil.dip2px(LawsuitMoneyDetailActivity.this,60);
                        SwipeMenuItem deleteItem = new SwipeMenuItem(LawsuitMoneyDetailActivity.this).setBackground(R.drawable.ic_cehua_bg).setText("删除").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        rightMenu.addMenuItem(deleteItem);
                    }
                };
                OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
                    @Override
                    public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                        menuBridge.closeMenu();
                        // Removes the row's case number from codes before the row itself, then
                        // recreates the adapter and recomputes the total.
                        codes.remove(mList.get(position).caseNo);
                        mList.remove(position);
                        mCustomDetailListBeanAdapter = new CustomDetailListBeanAdapter(mList,LawsuitMoneyDetailActivity.this);
                        s_rv.setAdapter(mCustomDetailListBeanAdapter);
                        changeAllMoney();
                    }
                };
                s_rv.setOnItemMenuClickListener(mItemMenuClickListener);
                s_rv.setSwipeMenuCreator(swipeMenuCreator);
                s_rv.setAdapter(mCustomDetailListBeanAdapter);
                file_records.setReadOnly(false);
            }
            break;
            case YyakConstants.DispStatus.READONLY: //查看
            {
                // Read-only mode dims and disables the add and submit buttons, hides payee
                // selection and locks the remark, the rows and the file records; no swipe menu is
                // installed.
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
                mCustomDetailListBeanAdapter.setClick(false);
                file_records.setReadOnly(true);
                s_rv.setAdapter(mCustomDetailListBeanAdapter);
                break;
            }
        }
    }

}
