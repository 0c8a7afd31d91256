/*
 * Records a repayment (回款) for the case whose id arrives in the "caseId" extra. The form has six
 * money fields, a date picked from a wheel picker, a remark and optional file attachments. Every
 * money field has a two-decimal input filter, and a watcher on each one refreshes a "合计" label
 * from getTotalMoney. Submitting requires a date and, by checkoutTotalMoney, at least one amount
 * above zero. With attachments, files go to OssManager one at a time: each onOssSuccess stores the
 * returned URL and starts the next upload, and only after the last one does the presenter send the
 * payment. Without attachments the payment is sent directly. Success posts a sticky
 * AddGoToReturnMoneyEvent and closes the screen; an error or upload failure hides the loading view
 * and shows a toast.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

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
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddReturnMoneyContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddGoToReturnMoneyEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.AddReturnMoneyModel;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.AddReturnMoneyPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.FileRecordView;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyInputFilter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 添加回款
 */
public class AddReturnMoneyActivity extends BaseActivity<AddReturnMoneyPresenter> implements AddReturnMoneyContract.AddReturnMoneyView, OssManager.OssCallback {

    private EditText et_return_money_time, et_return_money_remark, et_return_money, overdueAmount, lawAmount, executeAmount, auctionAmount, otherAmount;
    private IDetailTitleBar i_title_bar;
    private Button btn_submit;
    private FileRecordView file_records;
    private TextView tv_all_money, tv_hint;

    /**
     * mBirthday holds the picked date as yyyy-MM-dd and is returned by getPaymentDt. It stays null
     * until onTimeSelect runs.
     */
    private String caseId, mBirthday;
    /**
     * State shared between submitAdd and onOssSuccess. sendImages is the list of attachments taken
     * at submit time, and count is the index of the attachment currently uploading.
     */
    List<ImageEntity> sendImages = new ArrayList<>();

    private int count = 0;//总图片是第几张了
    /**
     * Built once in initDatePicker and reused for every tap on the date field.
     */
    private TimePickerView mTimePickerView;

    @Override
    public int bindLayout() {
        return R.layout.activity_add_return_money;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        caseId = getIntent().getStringExtra("caseId");
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        btn_submit = findViewById(R.id.btn_submit);
        et_return_money = findViewById(R.id.principalAmount);
        et_return_money_time = findViewById(R.id.et_return_money_time);
        et_return_money_remark = findViewById(R.id.et_return_money_remark);
        overdueAmount = findViewById(R.id.overdueAmount);
        otherAmount = findViewById(R.id.otherAmount);
        lawAmount = findViewById(R.id.lawAmount);
        executeAmount = findViewById(R.id.executeAmount);
        auctionAmount = findViewById(R.id.auctionAmount);
        tv_all_money = findViewById(R.id.tv_all_money);
        tv_hint = findViewById(R.id.tv_hint);

        et_return_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // getTotalMoney adds only the principal, overdue and other fields. The watchers on
                // the law, execute and auction fields also refresh this label, but they recompute
                // the same three-field sum.
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });

        overdueAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });

        otherAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });
        lawAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });

        executeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });

        auctionAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_all_money.setText("合计：" + getTotalMoney() + "元");
            }
        });

        file_records = findViewById(R.id.file_records);
        // One filter instance is shared by all six money fields. It is set to two decimal places
        // and a maximum of 9999999999.99, which is the literal 9.99999999999E09 written out.
        MoneyInputFilter filter = new MoneyInputFilter();
        filter.setDecimalLength(2);
        filter.setMaxValue(9.99999999999E09);
        InputFilter[] filters = {filter};
        et_return_money.setFilters(filters);
        overdueAmount.setFilters(filters);
        otherAmount.setFilters(filters);
        lawAmount.setFilters(filters);
        executeAmount.setFilters(filters);
        auctionAmount.setFilters(filters);
        // The picker must exist before the date field can be clicked, because onClick calls
        // mTimePickerView.show().
        initDatePicker();
        mPresenter = new AddReturnMoneyPresenter(new AddReturnMoneyModel(), this);
    }

    /**
     * @Description: 查看接收到的总金额
     */
    public String getTotalMoney() {
        // Each empty field counts as zero through convMoneyInput("0"). For example, principal
        // "100", overdue empty and other "20.5" give 100 + 0 + 20.5 = 120.5, which is passed to
        // formatMoneyDip. getPayment removes commas from the result before sending it.
        String returnMoneyText = et_return_money.getText().toString();
        String overdueText = overdueAmount.getText().toString();
        String otherText = otherAmount.getText().toString();
        double returnMoney, overdue, other, total;
        if (StringUtils.isEmpty(returnMoneyText)) {
            returnMoney = Double.parseDouble(MoneyUtils.convMoneyInput("0"));
        } else {
            returnMoney = Double.parseDouble(MoneyUtils.convMoneyInput(returnMoneyText));
        }
        if (StringUtils.isEmpty(overdueText)) {
            overdue = Double.parseDouble(MoneyUtils.convMoneyInput("0"));
        } else {
            overdue = Double.parseDouble(MoneyUtils.convMoneyInput(overdueText));
        }

        if (StringUtils.isEmpty(otherText)) {
            other = Double.parseDouble(MoneyUtils.convMoneyInput("0"));
        } else {
            other = Double.parseDouble(MoneyUtils.convMoneyInput(otherText));
        }

        // 得到的金额的总结果
        total = returnMoney + overdue + other;
        return MoneyUtils.formatMoneyDip(total);
    }

    // 所有金额之和，用于校验是否至少输入了一个大于0的金额
    public String checkoutTotalMoney() {
        // Adds all six fields, again counting empty ones as zero, and formats the sum with
        // formatMoneyWithoutDip. onClick treats the exact string "0" as no amount entered, so all
        // six fields empty or zero blocks submission.
        String returnMoneyText = et_return_money.getText().toString();
        String overdueText = overdueAmount.getText().toString();
        String otherText = otherAmount.getText().toString();
        String lawText = lawAmount.getText().toString();
        String executeText = executeAmount.getText().toString();
        String auctionText = auctionAmount.getText().toString();
        double returnMoney, overdue, other, law, execute, auction, total;
        if (StringUtils.isEmpty(returnMoneyText)) {
            returnMoney = Double.parseDouble(MoneyUtils.convMoneyInput("0"));
        } else {
            returnMoney = Double.parseDouble(MoneyUtils.convMoneyInput(returnMoneyText));
        }
        if (StringUtils.isEmpty(overdueText)) {
            overdue = Double.parseDouble(MoneyUtils.convMoneyInput("0"));
        } else {
            overdue = Double.parseDouble(MoneyUtils.convMoneyInput(overdueText));
        }

        if (StringUtils.isEmpty(otherText)) {
            other = Double.parseDouble(MoneyUtils.convMoneyInput("0"));
        } else {
            other = Double.parseDouble(MoneyUtils.convMoneyInput(otherText));
        }

        if (StringUtils.isEmpty(lawText)) {
            law = Double.parseDouble(MoneyUtils.convMoneyInput("0"));
        } else {
            law = Double.parseDouble(MoneyUtils.convMoneyInput(lawText));
        }

        if (StringUtils.isEmpty(executeText)) {
            execute = Double.parseDouble(MoneyUtils.convMoneyInput("0"));
        } else {
            execute = Double.parseDouble(MoneyUtils.convMoneyInput(executeText));
        }
        if (StringUtils.isEmpty(auctionText)) {
            auction = Double.parseDouble(MoneyUtils.convMoneyInput("0"));
        } else {
            auction = Double.parseDouble(MoneyUtils.convMoneyInput(auctionText));
        }
        // 得到的金额的总结果
        total = returnMoney + overdue + other + law + execute + auction;
        return MoneyUtils.formatMoneyWithoutDip(total);

    }

    @Override
    public void initData() {
        tv_hint.setText("诉讼费指案件受理费、公告费、保全费等等。");
    }

    @Override
    public void initListener() {
        et_return_money_time.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void submitAdd() {
        // The list is cleared and refilled, and count reset, so a resubmit after a failed upload
        // restarts from the first current attachment.
        sendImages.clear();
        sendImages.addAll(file_records.getAddRecord());
        count = 0;
        // Starts only the first upload. Each later one is started from onOssSuccess, so uploads
        // run one after another and count stays in step with the callbacks.
        OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // Validation runs in this order: amounts first, then the date, then the attachment
                // branch. The first failing check shows its toast and stops.
                String loanTotalMoney = checkoutTotalMoney();
                System.out.println(loanTotalMoney);
                if (loanTotalMoney.equals("0")) {
                    showToast("本金、违约金、诉讼费、执行费、辅拍费、其他至少需要输入一个金额大于0的");
                    return;
                }
                if (TextUtils.isEmpty(et_return_money_time.getText().toString())) {
                    showToast("请选择回款日期");
                    return;
                }
                // With no attachments the payment is sent at once. Otherwise the presenter call
                // waits until onOssSuccess has handled the last file.
                if (!file_records.hasRecord()) {
                    mPresenter.postRequestPaymentAdd();
                } else {
                    submitAdd();
                }
                // Shown on both paths. It is hidden by onSuccess, onError or the upload failure
                // callback.
                showLoadingView();
                break;

            case R.id.et_return_money_time:
                // Hides the soft keyboard before the picker opens. The principal field's window
                // token works because every field shares this activity's window.
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(et_return_money.getWindowToken(), 0);
                mTimePickerView.show();

                break;
        }
    }

    /**
     * 公历选择器
     */
    private void initDatePicker() {
        // The end of the range is today's year plus 100, with the same month and day. One is
        // subtracted from the month because Calendar months start at 0 while the formatted text
        // starts at 1.
        String s = getTime(new Date());
        String[] split = s.split("-");
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.parseInt(split[0]) + 100, Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));

        // 时间选择器
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stores and shows the same yyyy-MM-dd string, so the text the user sees is
                // exactly what getPaymentDt sends.
                mBirthday = getTime(date);
                et_return_money_time.setText(mBirthday);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//设置起始日期
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData delivers the wheel's current date to onTimeSelect
                                // before the dialog closes. The cancel button only dismisses it,
                                // leaving any earlier date in place.
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mTimePickerView.dismiss();
                            }
                        });
                    }

                    private void setTimePickerChildWeight(View v, float yearWeight, float weight) {
                        ViewGroup timePickerView = v.findViewById(R.id.timepicker);
                        final View yearView = timePickerView.getChildAt(0);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) yearView.getLayoutParams(); // 年
                        layoutParams.weight = yearWeight;
                        yearView.setLayoutParams(layoutParams);
                        for (int i = 1; i < timePickerView.getChildCount(); i++) {
                            final View childAt = timePickerView.getChildAt(i);
                            LinearLayout.LayoutParams childLayoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                            childLayoutParams.weight = weight;
                            childAt.setLayoutParams(childLayoutParams);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
    }

    /**
     * 将日期格式化为 yyyy-MM-dd
     */
    private String getTime(Date date) {
        // Creates a new formatter on each call, using the device's default locale.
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
        return caseId;
    }

    @Override
    public String getPaymentDt() {
        // Can only be null before a date is picked, and onClick refuses to submit while the date
        // field is empty.
        return mBirthday;
    }

    @Override
    public String getPayment() {
        // Sends the three-field sum from getTotalMoney with its thousands separators removed.
        return getTotalMoney().replace(",", "");
    }

    @Override
    public String getRemark() {
        if (TextUtils.isEmpty(et_return_money_remark.getText().toString()))
            return "";
        return et_return_money_remark.getText().toString();
    }

    @Override
    public String getPrincipalAmount() {
        // These amount getters return the raw field text, which may be an empty string when the
        // field was left blank.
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
    public List<FileUrlBean> getNewImages() {
        // Built when the request is made, so it contains the URLs that onOssSuccess has already
        // written. With no attachments it returns an empty list.
        List<FileUrlBean> imageUrls = new ArrayList<>();
        for (ImageEntity ossPathBean : file_records.getAddRecord()) {
            imageUrls.add(new FileUrlBean(ossPathBean.getUploadedUrl()));
        }
        return imageUrls;
    }

    @Override
    public void onSuccess() {
        hideLoadingView();
        // Posted sticky so that a subscriber registering after this screen closes still receives
        // it.
        EventBus.getDefault().postSticky(new AddGoToReturnMoneyEvent());
        finish();
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes picker results on to file_records, which adds the chosen files to its records.
        file_records.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onOssSuccess(String backUrl) {
        // The record map is keyed by local path. Setting the uploaded URL here is what lets
        // getNewImages report this file, and count then moves on to the next upload or, after the
        // last one, to the payment request.
        file_records.getAddRecordMap().get(sendImages.get(count).getImageLocalUrl()).setUploadedUrl(backUrl);
        count++;
        if (count < sendImages.size()) {
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        } else {
            mPresenter.postRequestPaymentAdd();
        }
    }

    @Override
    public void failure(String message) {
        hideLoadingView();
        showToast(message);
    }
}
