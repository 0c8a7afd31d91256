/*
 * Shows one payment-return record passed in as the "data" extra and lets the user edit its six
 * amount fields, date, remark and attached images, then save or delete it through the presenter.
 * initView binds the views, adds money filters and watchers that refresh the total, and applies
 * the record's edit and delete permissions; it also creates mPresenter, which initData and the
 * getters rely on along with mData. On save, newly added images are uploaded to OssManager one at
 * a time, and each callback stores the returned URL so getNewImages can report it. The presenter
 * reads every value back through the getters, and success posts a sticky AddGoToReturnMoneyEvent
 * and closes the screen.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ReturnMoneyDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReturnMoneyListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ReturnMoneyImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddGoToReturnMoneyEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.ReturnMoneyDetailModel;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.ReturnMoneyDetailPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.FileRecordView;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyInputFilter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReturnMoneyDetailActivity extends BaseActivity<ReturnMoneyDetailPresenter> implements ReturnMoneyDetailContract.ReturnMoneyDetailView, OssManager.OssCallback {

    /**
     * Principal amount field; getPrincipalAmount returns its raw text.
     */
    private EditText et_return_money;
    private EditText overdueAmount;
    private EditText otherAmount;

    private EditText lawAmount;
    private EditText executeAmount;
    private EditText auctionAmount;
    private EditText et_return_money_time;
    private EditText et_return_money_remark;
    private Button btn_alter;
    private Button btn_delete;
    private TextView tv_all_money;
    //控件
    private IDetailTitleBar i_title_bar;
    private TextView tv_hint;
    //Data
    private ReturnMoneyListEntity.DataBean mData;
    private TimePickerView mTimePickerView;
    /**
     * Last date chosen in the picker, in yyyy-MM-dd form.
     */
    private String mBirthday;
    private FileRecordView file_records;
    /**
     * Copy of the newly added images being uploaded, in the order they are sent to OssManager.
     */
    List<ImageEntity> sendImages = new ArrayList<>();
    /**
     * Index into sendImages of the file currently uploading; onClick resets it to 0 and
     * onOssSuccess advances it.
     */
    private int count;

    @Override
    public void failure(String message) {
        // Hides the loading overlay that onClick or initData's flow showed, then shows the
        // message.
        hideLoadingView();
        showToast(message);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_return_money_detail;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // The serializable extra is cast to the entity; it stays null if the launcher passed no
        // "data".
        mData = (ReturnMoneyListEntity.DataBean) getIntent().getSerializableExtra("data");

        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        et_return_money = findViewById(R.id.principalAmount);
        overdueAmount = findViewById(R.id.overdueAmount);
        otherAmount = findViewById(R.id.otherAmount);

        lawAmount = findViewById(R.id.lawAmount);
        executeAmount = findViewById(R.id.executeAmount);
        auctionAmount = findViewById(R.id.auctionAmount);
        tv_hint = findViewById(R.id.tv_hint);

        // Each amount field refreshes the total line after every edit. The watchers use
        // tv_all_money, which is found further down. That works because they only fire on later
        // text changes, such as the setText calls in initData.
        et_return_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });
        overdueAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });
        otherAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });
        lawAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });
        executeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });
        auctionAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });

        et_return_money_time = findViewById(R.id.et_return_money_time);
        et_return_money_remark = findViewById(R.id.et_return_money_remark);
        btn_alter = findViewById(R.id.btn_alter);
        btn_delete = findViewById(R.id.btn_delete);
        tv_all_money = findViewById(R.id.tv_all_money);
        file_records = findViewById(R.id.file_records);
        sendImages.clear();
        // One filter array, allowing at most two decimal places and values up to 9999999999.99, is
        // shared by all six amount fields.
        MoneyInputFilter mInputPrice = new MoneyInputFilter();
        mInputPrice.setDecimalLength(2);
        mInputPrice.setMaxValue(9999999999.99);
        InputFilter[] inputFilters = new InputFilter[]{mInputPrice};
        et_return_money.setFilters(inputFilters);
        overdueAmount.setFilters(inputFilters);
        otherAmount.setFilters(inputFilters);
        lawAmount.setFilters(inputFilters);
        executeAmount.setFilters(inputFilters);
        auctionAmount.setFilters(inputFilters);

        initDatePicker();
        if (mData != null) {
            // A record that cannot be edited hides the save button, disables every input and makes
            // the attachment list read-only.
            if (!mData.isCanEdit()) {
                btn_alter.setVisibility(View.GONE);
                et_return_money.setEnabled(false);
                et_return_money_time.setEnabled(false);
                et_return_money_remark.setEnabled(false);
                overdueAmount.setEnabled(false);
                otherAmount.setEnabled(false);
                lawAmount.setEnabled(false);
                executeAmount.setEnabled(false);
                auctionAmount.setEnabled(false);
                file_records.setReadOnly(true);
            }
        }
        if (mData != null) {
            if (!mData.isCanDel()) {
                btn_delete.setVisibility(View.GONE);
                et_return_money.setEnabled(false);
                et_return_money_time.setEnabled(false);
                et_return_money_remark.setEnabled(false);
                overdueAmount.setEnabled(false);
                otherAmount.setEnabled(false);
                lawAmount.setEnabled(false);
                executeAmount.setEnabled(false);
                auctionAmount.setEnabled(false);
                file_records.setReadOnly(false);
            }
        }
        // The presenter is created last, so initData and onClick can use it only after initView
        // has run.
        mPresenter = new ReturnMoneyDetailPresenter(new ReturnMoneyDetailModel(), this);
    }

    /**
     * Sums only the principal, overdue and other fields and formats the result with
     * formatMoneyDip; this value is shown as the total and sent as the payment. An empty field
     * counts as "0", so principal "100", overdue empty and other "0.5" give 0 + 100 + 0 + 0.5 =
     * 100.5 before formatting.
     */
    public String getTotalMoney() {
        String principal = et_return_money.getText().toString();
        String overdue = overdueAmount.getText().toString();
        String other = otherAmount.getText().toString();

        double totalMoney = 0;
        totalMoney = +0 + Double.parseDouble(MoneyUtils.convMoneyInput(StringUtils.isEmpty(principal) ? "0" : principal))
                + Double.parseDouble(MoneyUtils.convMoneyInput(StringUtils.isEmpty(overdue) ? "0" : overdue))
                + Double.parseDouble(MoneyUtils.convMoneyInput(StringUtils.isEmpty(other) ? "0" : other));

        return MoneyUtils.formatMoneyDip(totalMoney);
    }
    /**
     * Sums all six amount fields, treating an empty field as "0", and formats the result with
     * formatMoneyWithoutDip. onClick uses it only to check whether any amount was entered.
     */
    public String checkoutTotalMoney() {
        String principal = et_return_money.getText().toString();
        String overdue = overdueAmount.getText().toString();
        String other = otherAmount.getText().toString();
        String law = lawAmount.getText().toString();
        String execute = executeAmount.getText().toString();
        String auction = auctionAmount.getText().toString();

        double totalMoney = 0;
        totalMoney = +0 + Double.parseDouble(MoneyUtils.convMoneyInput(StringUtils.isEmpty(principal) ? "0" : principal))
                + Double.parseDouble(MoneyUtils.convMoneyInput(StringUtils.isEmpty(overdue) ? "0" : overdue))
                + Double.parseDouble(MoneyUtils.convMoneyInput(StringUtils.isEmpty(other) ? "0" : other))
                + Double.parseDouble(MoneyUtils.convMoneyInput(StringUtils.isEmpty(law) ? "0" : law))
                + Double.parseDouble(MoneyUtils.convMoneyInput(StringUtils.isEmpty(execute) ? "0" : execute))
                + Double.parseDouble(MoneyUtils.convMoneyInput(StringUtils.isEmpty(auction) ? "0" : auction));

        return MoneyUtils.formatMoneyWithoutDip(totalMoney);
    }


    @Override
    public void initListener() {
        // The activity itself handles clicks on the date field and both buttons; see onClick.
        et_return_money_time.setOnClickListener(this);
        btn_alter.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Fills each field from the record. Each setText triggers the watchers, and the total is
        // set once more at the end after every field holds its value.
        String principalAmount = MoneyUtils.convMoneyInput(mData.getPrincipalAmount());
        et_return_money.setText(principalAmount);
        et_return_money_time.setText(mData.getPaymentDt());

        if (!TextUtils.isEmpty(mData.getRemark())) {
            et_return_money_remark.setText(mData.getRemark());
        }

        String overdueAmounts = MoneyUtils.convMoneyInput(mData.getOverdueAmount());

        overdueAmount.setText(MoneyUtils.convMoneyInput(mData.getOverdueAmount()));

        String otherAmounts = MoneyUtils.convMoneyInput(mData.getOtherAmount());
        otherAmount.setText(otherAmounts);

        String lawAmounts = MoneyUtils.convMoneyInput(mData.getLawAmount());
        lawAmount.setText(MoneyUtils.convMoneyInput(lawAmounts));
        String executeAmounts = MoneyUtils.convMoneyInput(mData.getExecuteAmount());
        executeAmount.setText(MoneyUtils.convMoneyInput(executeAmounts));
        String auctionAmounts = MoneyUtils.convMoneyInput(mData.getAuctionAmount());
        auctionAmount.setText(MoneyUtils.convMoneyInput(auctionAmounts));
        String reviewRemark = mData.getReviewRemark();
        // The hint always starts with this fixed note about litigation costs, and the review
        // remark is added on a new line only when it is non-empty.
        String content = "诉讼费指案件受理费、公告费、保全费等等。";
        if (!TextUtils.isEmpty(reviewRemark)) {
            content += "\n" + reviewRemark;
        }
        tv_hint.setText(content);
        tv_all_money.setText("合计：" + getTotalMoney() + "元");

        if (mData != null) {
            // Asks the presenter for the record's stored images; they arrive in
            // onReturnImgSuccess.
            mPresenter.getRequestPaymentImages();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_alter:
                // Ignores a repeat tap within 1000 ms, so one tap sends at most one request.
                if (DoubleClickUtil.isDoubleClick(1000L)) {
                    return;
                }

                // Rejects the save when the formatted six-field total equals "0", meaning every
                // amount is empty or zero.
                if (checkoutTotalMoney().equals("0")) {
                    showToast("本金、违约金、诉讼费、执行费、辅拍费、其他至少需要输入一个金额大于0的");
                    return;
                }
                if (TextUtils.isEmpty(et_return_money_time.getText().toString())) {
                    showToast("请选择回款日期");
                    return;
                }
                // With no attachments at all, or none newly added, the edit request goes out at
                // once. Otherwise the first new file is uploaded and onOssSuccess chains the rest
                // before sending the edit.
                if (!file_records.hasRecord()) {
                    mPresenter.postRequestPaymentEdit();
                } else {
                    if (!file_records.getAddRecord().isEmpty()) {
                        // The added records are copied into sendImages, so count indexes a list
                        // that stays fixed while the uploads run.
                        sendImages.clear();
                        sendImages .addAll( file_records.getAddRecord());
                        count = 0;
                        OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
                    } else {
                        mPresenter.postRequestPaymentEdit();
                    }

                }
                // The overlay is shown on every save path and is hidden in onSuccess, onError or
                // failure.
                showLoadingView();
                break;

            case R.id.btn_delete:
                if (DoubleClickUtil.isDoubleClick(1000L)) {
                    return;
                }
                // Deletion needs no validation and goes straight to the presenter; the result
                // arrives in onDeleteSuccess or onError.
                mPresenter.postRequestPaymentDel();
                showLoadingView();
                break;

            case R.id.et_return_money_time:
                // Hides the soft keyboard before opening the picker, so the keyboard does not
                // cover it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_return_money.getWindowToken(), 0);
                mTimePickerView.show();
                break;
        }

    }

    /**
     * 农历滚轮
     */
    private void initDatePicker() {
        // Today's date is split into year, month and day to build the picker's upper bound.
        String now = getTime(new Date());
        String[] strings = now.split("-");

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at zero, so month 1 here is February and the range starts on 1
        // February 1900.
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        // The upper bound is today's date 100 years ahead. The month is reduced by one because the
        // formatted month counts from 1 while Calendar months count from 0.
        endDate.set(Integer.parseInt(strings[0]) + 100, Integer.parseInt(strings[1]) - 1, Integer.parseInt(strings[2]));
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is written into the date field, which getPaymentDt reads and
                // onClick checks for emptiness.
                mBirthday = getTime(date);
                et_return_money_time.setText(mBirthday);

            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final TextView tvCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker pass its current selection to
                                // onTimeSelect, and the picker is then dismissed.
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTimePickerView.dismiss();
                            }
                        });
                    }

                    private void setTimePickerChildWeight(View v, float yearWeight, float weight) {
                        // Gives the first child of the timepicker group the year weight and every
                        // other child the shared weight.
                        ViewGroup group = v.findViewById(R.id.timepicker);
                        View yearView = group.getChildAt(0);
                        LinearLayout.LayoutParams yearParams = (LinearLayout.LayoutParams) yearView.getLayoutParams();
                        yearParams.weight = yearWeight;
                        yearView.setLayoutParams(yearParams);
                        for (int i = 1; i < group.getChildCount(); i++) {
                            View childAt = group.getChildAt(i);
                            LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                            childParams.weight = weight;
                            childAt.setLayoutParams(childParams);
                        }
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();


    }

    private String getTime(Date date) {
        // Shared by the picker bound and the selected date, so both use the same yyyy-MM-dd form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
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
        return mData.getCaseId();
    }

    @Override
    public String getSort() {
        return mData.getSort();
    }

    @Override
    public String getPaymentDt() {
        return et_return_money_time.getText().toString();
    }

    @Override
    public String getPayment() {
        // Strips commas so a formatted total such as "1,000.50" is sent as "1000.50".
        String totalMoney = getTotalMoney();
        return totalMoney.replace(",", "");
    }

    @Override
    public String getRemark() {
        // An empty remark is returned as "", never as null.
        if (TextUtils.isEmpty(et_return_money_remark.getText().toString()))
            return "";
        else
            return et_return_money_remark.getText().toString();
    }

    @Override
    public String getPaymentId() {
        return mData.getPaymentId();
    }

    @Override
    public String getPrincipalAmount() {
        // Each amount getter returns the field's raw text, possibly empty, for the presenter to
        // send.
        return et_return_money.getText().toString();
    }

    @Override
    public String getOverdueAmount() {
        return overdueAmount.getText().toString();
    }

    @Override
    public String getLawAmount() {
        return lawAmount.getText().toString();
    }

    @Override
    public String getExecuteAmount() {
        return executeAmount.getText().toString();
    }

    @Override
    public String getAuctionAmount() {
        return auctionAmount.getText().toString();
    }

    @Override
    public String getOtherAmount() {
        return otherAmount.getText().toString();
    }

    @Override
    public void onReturnImgSuccess(ReturnMoneyImgsEntity.DataBean bean) {
        // Turns each stored image into an ImageEntity with flag 1, its remote URL, its sort as the
        // image number and file type "0". A null or empty image list still initializes
        // file_records, just with an empty list.
        List<ImageEntity> datas = new ArrayList<>();

        if (bean.getImages() != null && bean.getImages().size() != 0) {
            for (ReturnMoneyImgsEntity.DataBean.ImagesBean imagesBean : bean.getImages()) {
                ImageEntity data = new ImageEntity();
                data.setImageFlag(1);
                data.setImageRemoteUrl(imagesBean.getFileUrl());
                data.setImageNo(imagesBean.getSort());
                data.setFileType("0");
                datas.add(data);
            }
        }
        file_records.initFileList(datas);
    }

    @Override
    public List<SortBean> getDeleteImages() {
        // Wraps each sort value that file_records marked as deleted in a SortBean; the list is
        // empty when nothing was removed.
        List<SortBean> sortBeans = new ArrayList<>();
        List<String> deleteSort = file_records.getDeleteSort();

        for (String sort : deleteSort) {
            SortBean sortBean = new SortBean(sort);
            sortBeans.add(sortBean);
        }
        return sortBeans;
    }

    @Override
    public List<FileUrlBean> getNewImages() {
        List<FileUrlBean> addImages = new ArrayList<>();
        // Reads the upload URLs that onOssSuccess stored on each entry of the add map.
        Collection<ImageEntity> values = file_records.getAddRecordMap().values();
        for (ImageEntity value : values) {
            FileUrlBean data = new FileUrlBean(value.getUploadedUrl());
            addImages.add(data);
        }
        return addImages;
    }

    @Override
    public void onSuccess() {
        hideLoadingView();
        // The event is posted sticky, so a subscriber that registers after this screen closes
        // still receives it.
        EventBus.getDefault().postSticky(new AddGoToReturnMoneyEvent());
        finish();
    }

    @Override
    public void onError(String message) {
        hideLoadingView();
        showToast(message);
    }

    @Override
    public void onDeleteSuccess() {
        hideLoadingView();
        EventBus.getDefault().postSticky(new AddGoToReturnMoneyEvent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker results to file_records, which handles the files the user adds.
        file_records.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void onOssSuccess(String backUrl) {
        // The add map is keyed by local path, so the entry just uploaded is found through its
        // local URL and receives the returned address.
        file_records.getAddRecordMap().get(sendImages.get(count).getImageLocalUrl()).setUploadedUrl(backUrl);
        count++;
        if (count < sendImages.size()) {
            // Uploads the next file only after the previous one succeeds, so at most one upload
            // runs at a time.
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        } else {
            // All uploads are done, so the edit request goes out carrying every uploaded URL. A
            // failed upload stops the chain at that file and is reported through failure.
            mPresenter.postRequestPaymentEdit();
        }
    }
}
