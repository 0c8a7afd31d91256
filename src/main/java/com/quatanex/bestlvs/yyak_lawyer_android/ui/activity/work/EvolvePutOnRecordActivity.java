/*
 * Runs a form that creates or edits one case filing record: dates, case number, jurisdiction,
 * court, parties, remark and attached files. initView reads the intent extras, chooses which rows
 * are shown and which display mode applies. initData asks the presenter for region codes and, for
 * an existing record, its detail and images, which return through onFilingSuccess and
 * onFilingImgSuccess. On submit, onClick validates the fields, then submitAdd or submitDetail
 * starts a chain of uploads. In that chain, onOssSuccess stores each returned URL and advances
 * count until every new file is done, then asks the presenter to add or update; the presenter
 * reads the form back through the getter methods. Success posts a sticky change event and closes
 * the screen.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.constant.YyakConstants;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.PutOnRecordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GuanXiaDiEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PCLEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DispositionEvolveFragmentChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnStringListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.PutOnRecordModel;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.PutOnRecordPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.GuanXiadiDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.FileRecordView;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyTimeUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view of PutOnRecordContract and also as the OssManager callback, so upload results
 * and presenter results both land here and share the fields code, flag, count and sendImages.
 */
public class EvolvePutOnRecordActivity extends BaseActivity<PutOnRecordPresenter> implements PutOnRecordContract.PutOnRecordView, OssManager.OssCallback {

    private Button btn_submit;
    private IDetailTitleBar put_on_record_bar;
    private EditText et_select_time, et_guanxia, et_select_code, submitDt, lawDefendant, et_remark;
    private EditText lawThird, appealRent, appealPenalty, retrialApplyDt, expressNo, et_court;
    private TextView uploadName, tv_change_time, tv_change_code;
    private RadioGroup radioGroup, lawAgentRadioGroup;
    private RadioButton rb_left, rb_right, lawAgent_right, lawAgent_left;
    private FileRecordView file_records;
    private Dialog dialog;
    private LinearLayout submitDt_layout, retrialApplyDt_layout, expressNo_layout, caseType_layout;
    /**
     * Mostly copied from intent extras in initView and never changed afterwards; the presenter
     * reads processId, trial, caseId and filingId back through the getters.
     */
    private String processId, trial, caseId, etype, filingId, fowardFlag, caseType1, type;
    /**
     * The three region codes stay null until onPCLSuccess fills them. lawAgent_code stays null
     * until a lawAgent radio button is checked, either by the user or by onFilingSuccess.
     */
    private String provinceCode, cityCode, districtCode, lawAgent_code;
    /**
     * code is 0 for the rb_left choice and 1 for rb_right, and it drives the time validation in
     * onClick. count is the index into sendImages of the file currently being uploaded.
     */
    private int code, count;


    private TimePickerView mTimePickerView;
    private TimePickerView mTimePickerView_submitDt;
    private TimePickerView mTimePickerView_retrialApplyDt;
    /**
     * Shared by all three date pickers: each selection overwrites it before writing the text into
     * its own field, so it only holds the most recent pick.
     */
    private String mBirthday;
    //管辖地
    private String mGuanXiaDi;

    /**
     * Snapshot of the files still to upload, taken at submit time. onOssSuccess indexes it with
     * count, so it must not change while a chain is running.
     */
    List<ImageEntity> sendImages = new ArrayList<>();
    /**
     * Null until onFilingSuccess receives a non-null bean; onClick then refuses an update when its
     * isCanEdit is false.
     */
    private LiAnDetailEntity.DataBean mData;
    private boolean isSubmit;
    /**
     * True when no filingId was passed, meaning a new record. It selects add versus update in
     * onClick and onOssSuccess, and tells initData whether to load existing data.
     */
    private boolean flag;
    private boolean canEdit = true;
    private View submitDt_view, retrialApplyDt_view, expressNo_view;


    @Override
    public int bindLayout() {

        return R.layout.activity_put_on_record;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        Intent intent = getIntent();
        processId = intent.getStringExtra("processId");
        trial = intent.getStringExtra("trial");
        caseId = intent.getStringExtra("caseId");
        filingId = intent.getStringExtra("filingId");
        fowardFlag = intent.getStringExtra("fowardFlag");
        etype = intent.getStringExtra("etype");
        type = intent.getStringExtra("type");
        canEdit = intent.getBooleanExtra("canEdit", true);
        caseType1 = intent.getStringExtra("caseType1");
        // Example: an intent without a "filingId" extra gives null, TextUtils.isEmpty(null) is
        // true, so flag is true and the screen works in add mode.
        flag = TextUtils.isEmpty(filingId) ? true : false;

        put_on_record_bar = findViewById(R.id.put_on_record_bar);
        put_on_record_bar.setActivity(this);
        et_select_time = findViewById(R.id.et_select_time);
        et_guanxia = findViewById(R.id.et_guanxia);
        btn_submit = findViewById(R.id.btn_submit);
        radioGroup = findViewById(R.id.radioGroup);
        tv_change_time = findViewById(R.id.tv_change_time);
        tv_change_code = findViewById(R.id.tv_change_code);
        et_select_code = findViewById(R.id.et_select_code);
        et_court = findViewById(R.id.et_court);
        rb_left = findViewById(R.id.rb_left);
        rb_right = findViewById(R.id.rb_right);
        put_on_record_bar.setActivity(this);
        file_records = findViewById(R.id.file_records);

        submitDt_view = findViewById(R.id.submitDt_view);
        submitDt_layout = findViewById(R.id.submitDt_layout);
        submitDt = findViewById(R.id.submitDt);
        lawDefendant = findViewById(R.id.lawDefendant);
        lawThird = findViewById(R.id.lawThird);
        lawAgentRadioGroup = findViewById(R.id.lawAgentRadioGroup);
        lawAgent_right = findViewById(R.id.lawAgent_right);
        lawAgent_left = findViewById(R.id.lawAgent_left);

        appealRent = findViewById(R.id.appealRent);
        appealPenalty = findViewById(R.id.appealPenalty);

        retrialApplyDt_view = findViewById(R.id.retrialApplyDt_view);
        retrialApplyDt_layout = findViewById(R.id.retrialApplyDt_layout);
        retrialApplyDt = findViewById(R.id.retrialApplyDt);

        expressNo_view = findViewById(R.id.expressNo_view);
        expressNo_layout = findViewById(R.id.expressNo_layout);
        caseType_layout = findViewById(R.id.caseType_layout);
        expressNo = findViewById(R.id.expressNo);
        et_remark = findViewById(R.id.et_remark);
        uploadName = findViewById(R.id.uploadName);

        // Builds the three pickers now so that onClick can show them; each picker writes into one
        // of et_select_time, submitDt or retrialApplyDt.
        initDatePicker();
        sendImages.clear();

        // Created here because initData and the click handlers call mPresenter right away.
        mPresenter = new PutOnRecordPresenter(new PutOnRecordModel(), this);

        // Any caseType1 other than "N" hides the whole caseType_layout section. With "N", only
        // trial "3" shows the retrial-date and express-number rows; every other trial value hides
        // them.
        if (!"N".equals(caseType1)) {
            caseType_layout.setVisibility(View.GONE);
        } else {
            //再审显示再审申请时间和快递单号
            if ("3".equals(trial)) {
                retrialApplyDt_view.setVisibility(View.VISIBLE);
                retrialApplyDt_layout.setVisibility(View.VISIBLE);
                expressNo_view.setVisibility(View.VISIBLE);
                expressNo_layout.setVisibility(View.VISIBLE);
            } else {
                retrialApplyDt_view.setVisibility(View.GONE);
                retrialApplyDt_layout.setVisibility(View.GONE);
                expressNo_view.setVisibility(View.GONE);
                expressNo_layout.setVisibility(View.GONE);
            }
        }

        // For trial "2", "3" or "4" the choice is fixed to rb_left with code 0, both buttons are
        // disabled, and the submitDt row is hidden.
        if ("2".equals(trial)
                || "3".equals(trial)
                || "4".equals(trial)) {
            rb_left.setChecked(true);
            rb_right.setChecked(false);
            rb_left.setEnabled(false);
            rb_right.setEnabled(false);
            code = 0;
            submitDt_layout.setVisibility(View.GONE);
            submitDt_view.setVisibility(View.GONE);
            et_select_time.setHint("\u9009\u62e9\u65f6\u95f4(\u5fc5\u987b)");
        } else if ("1".equals(trial)) {
            // For trial "1", type "A" locks the form to the rb_left variant and type "F" locks it
            // to rb_right. In each case the labels, code and submitDt row are set here directly.
            if (!StringUtils.isEmpty(type)) {
                if ("A".equals(type)) {
                    rb_left.setChecked(true);
                    rb_right.setChecked(false);
                    rb_left.setEnabled(false);
                    rb_right.setEnabled(false);
                    code = 0;
                    submitDt_layout.setVisibility(View.GONE);
                    submitDt_view.setVisibility(View.GONE);
                    tv_change_time.setText("\u7acb\u6848\u65f6\u95f4");
                    tv_change_code.setText("\u7acb\u6848\u6848\u53f7");
                    uploadName.setText("\u7acb\u6848\u76f8\u5173\u6750\u6599");
                    et_select_time.setHint("\u9009\u62e9\u65f6\u95f4(\u5fc5\u987b)");
                } else if ("F".equals(type)) {
                    rb_left.setChecked(false);
                    rb_right.setChecked(true);
                    rb_left.setEnabled(false);
                    rb_right.setEnabled(false);
                    code = 1;
                    submitDt_layout.setVisibility(View.VISIBLE);
                    submitDt_view.setVisibility(View.VISIBLE);
                    tv_change_time.setText("\u8bc9\u8c03\u65f6\u95f4");
                    tv_change_code.setText("\u8bc9\u8c03\u6848\u53f7");
                    uploadName.setText("\u8bc9\u8c03\u76f8\u5173\u6750\u6599");
                    et_select_time.setHint("\u9009\u62e9\u65f6\u95f4(\u9009\u586b)");
                }
            } else if (!StringUtils.isEmpty(etype)) {
                // Both branches disable the two buttons, so any etype value locks the choice; the
                // checked button is whatever the layout or a later onFilingSuccess sets.
                if ("FA".equals(etype) || "AF".equals(etype)) {
                    rb_left.setEnabled(false);
                    rb_right.setEnabled(false);
                } else {
                    rb_left.setEnabled(false);
                    rb_right.setEnabled(false);
                }
            } else {
                //可进行选择
                rb_left.setEnabled(true);
                rb_right.setEnabled(true);
            }
        }

        // The mode is chosen in order: fowardFlag "h" always means read-only. Otherwise a new
        // record (flag) is editable. An existing record gets INIT when canEdit is true and
        // READONLY when it is false. INIT only greys the submit button; onFilingSuccess later
        // replaces it with EDIT or READONLY.
        if (!StringUtils.isEmpty(fowardFlag) && "h".equals(fowardFlag)) {
            //查看模式
            chgDisplayStatus(YyakConstants.DispStatus.READONLY);
        } else {
            //第一次新增
            if (flag) {
                chgDisplayStatus(YyakConstants.DispStatus.EDIT);
            } else {
                if (canEdit) {
                    //代表可修改模式
                    chgDisplayStatus(YyakConstants.DispStatus.INIT);
                } else {
                    //有数据但是不可修改的
                    chgDisplayStatus(YyakConstants.DispStatus.READONLY);
                }
            }
        }
    }

    /**
     * 设置radiogroup里的radiobutton为不可用
     *
     * @param testRadioGroup
     */
    public void disableRadioGroup(RadioGroup testRadioGroup) {
        // Disables every direct child of the group, whether or not it is a RadioButton.
        // chgDisplayStatus uses it for both radio groups in read-only mode.
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * 设置radiogroup里的radiobutton为可用
     *
     * @param testRadioGroup
     */
    public void enableRadioGroup(RadioGroup testRadioGroup) {
        // Counterpart of disableRadioGroup that re-enables every direct child.
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(true);
        }
    }

    @Override
    public void initListener() {
        // Routes these clicks to onClick below, which switches on the view id.
        et_select_time.setOnClickListener(this);
        submitDt.setOnClickListener(this);
        retrialApplyDt.setOnClickListener(this);
        et_guanxia.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps code, the labels and the submitDt row in step with the checked button:
                // rb_left gives code 0 and hides submitDt; rb_right gives code 1 and shows it. A
                // setChecked call from code fires this as well whenever the listener is already
                // registered.
                switch (checkedId) {
                    case R.id.rb_left:
                        code = 0;
                        tv_change_time.setText("\u7acb\u6848\u65f6\u95f4");
                        tv_change_code.setText("\u7acb\u6848\u6848\u53f7");
                        submitDt_view.setVisibility(View.GONE);
                        submitDt_layout.setVisibility(View.GONE);
                        uploadName.setText("\u7acb\u6848\u76f8\u5173\u6750\u6599");
                        et_select_time.setHint("\u9009\u62e9\u65f6\u95f4(\u5fc5\u987b)");
                        break;
                    case R.id.rb_right:
                        code = 1;
                        tv_change_time.setText("\u8bc9\u8c03\u65f6\u95f4");
                        tv_change_code.setText("\u8bc9\u8c03\u6848\u53f7");
                        submitDt_view.setVisibility(View.VISIBLE);
                        submitDt_layout.setVisibility(View.VISIBLE);
                        uploadName.setText("\u8bc9\u8c03\u76f8\u5173\u6750\u6599");
                        et_select_time.setHint("\u9009\u62e9\u65f6\u95f4(\u9009\u586b)");
                        break;
                }
            }
        });

        lawAgentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the two buttons to the strings "0" and "1" that getLawAgent_code hands to
                // the presenter; other ids leave the value unchanged.
                switch (checkedId) {
                    case R.id.lawAgent_left:
                        lawAgent_code = "0";
                        break;
                    case R.id.lawAgent_right:
                        lawAgent_code = "1";
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = null;
        switch (view.getId()) {
            case R.id.et_select_time:
                // Hides any soft keyboard opened from the four free-text fields before the picker
                // appears; hideSoftInputFromWindow does nothing for a window that has no keyboard
                // shown.
                imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_select_code.getWindowToken(), 0); //强制隐藏键盘
                imm.hideSoftInputFromWindow(lawThird.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(lawDefendant.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_remark.getWindowToken(), 0);
                mTimePickerView.show();
                break;
            case R.id.et_guanxia:
                // Only requests the list; the chooser dialog is built when the presenter calls
                // onSuccess.
                mPresenter.postRequestJurisdictionList();
                break;
            case R.id.btn_submit:
                //防止快速多次点击
                if (DoubleClickUtil.isDoubleClick(2000)) {
                    return;
                }

                // With code 1, either date may stand alone. Example: et_select_time empty and
                // submitDt filled passes this check. With code 0, et_select_time is required by
                // itself.
                if (code == 1) {
                    if (TextUtils.isEmpty(et_select_time.getText().toString()) && TextUtils.isEmpty(submitDt.getText().toString())) {
                        showToast("\u8bf7\u8f93\u5165\u8bc9\u8c03\u65f6\u95f4\u6216\u8005\u6848\u4ef6\u63d0\u4ea4\u6cd5\u9662\u65f6\u95f4");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(et_select_time.getText().toString())) {
                        showToast("\u8bf7\u8f93\u5165\u7acb\u6848\u65f6\u95f4");
                        return;
                    }
                }

                // The checks run in order and the first one that fails shows its toast and
                // returns, before any loading view is shown.
                if (TextUtils.isEmpty(et_select_code.getText().toString())) {
                    showToast("\u8bf7\u8f93\u5165\u7acb\u6848\u6848\u53f7");
                    return;
                }
                if (TextUtils.isEmpty(et_guanxia.getText().toString())) {
                    showToast("\u8bf7\u9009\u62e9\u7ba1\u8f96\u5730");
                    return;
                }
                if (TextUtils.isEmpty(et_court.getText().toString())) {
                    showToast("\u8bf7\u8f93\u5165\u7acb\u6848\u6cd5\u9662");
                    return;
                }
                // At least one file, old or new, must be present in the widget.
                if (!file_records.hasRecord()) {
                    showToast("\u8bf7\u9009\u62e9\u7acb\u6848/\u8bc9\u8c03\u76f8\u5173\u6750\u6599");
                    return;
                }
                // A new record always goes through the upload chain. An update is refused when the
                // loaded detail says it cannot be edited.
                if (flag) {
                    //第一个提交
                    submitAdd();
                } else {
                    //首先判断 是否再次进入修改状态 不可修改直接提示
                    if (mData != null && !mData.isCanEdit()) {
                        ToastUtils.showToast(this, "\u4e0d\u53ef\u4fee\u6539 ");
                        return;
                    }
                    submitDetail();
                }
                // Shown after the chain or request has started. It is hidden again in
                // onSubmitSuccess, onChangeSuccess, onError or failure.
                showLoadingView();
                break;
            case R.id.submitDt:
                imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_select_code.getWindowToken(), 0); //强制隐藏键盘
                imm.hideSoftInputFromWindow(lawThird.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(lawDefendant.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_remark.getWindowToken(), 0);
                mTimePickerView_submitDt.show();
                break;
            case R.id.retrialApplyDt:
                imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_select_code.getWindowToken(), 0); //强制隐藏键盘
                imm.hideSoftInputFromWindow(lawThird.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(lawDefendant.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_remark.getWindowToken(), 0);
                mTimePickerView_retrialApplyDt.show();
                break;
        }
    }


    @Override
    public void initData() {
        //查询 省市区 code
        mPresenter.postRequestPCDList();
        if (!flag) {
            mPresenter.getRequestCaseProgressFilingDetail();
            mPresenter.getRequestCaseProgressFilingImages();
        }
    }

    /**
     * With no new files it skips OSS and sends the update at once. Otherwise it starts the same
     * upload chain as submitAdd, and because flag is false, onOssSuccess ends it with the update
     * request.
     */
    private void submitDetail() {
        //首先判断是否有新增图片
        if (file_records.getAddRecord().isEmpty()) {
            mPresenter.postRequestCaseProgressFilingEntity();
        } else {
            sendImages.clear();
            sendImages.addAll(file_records.getAddRecord());
            //首次进来从0开始
            count = 0;
            // Starts the chain with index 0; each later upload is started from onOssSuccess, so
            // only one upload is in flight at a time.
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        }
    }

    /**
     * Always uploads before the add request. It expects getAddRecord to hold at least one file,
     * because get(0) on an empty list would throw IndexOutOfBoundsException.
     */
    private void submitAdd() {
        sendImages.clear();
        sendImages.addAll(file_records.getAddRecord());
        //首次进来从0开始
        count = 0;
        OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
    }


    private void initDatePicker() {
        // getDDTime returns a hyphen-separated year-month-day string, which is split into three
        // number parts for the end date.
        String timeStr = MyTimeUtils.getDDTime();
        String[] split = timeStr.split("-");

        Calendar currentDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        //结束时间
        endDate.set(Integer.parseInt(split[0]) + 100, Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));

        //初始化时间选取器
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats the selected Date with MyTimeUtils and puts the text into
                // et_select_time; the other two pickers do the same for their own fields.
                mBirthday = MyTimeUtils.getDDTime(date);
                et_select_time.setText(mBirthday);
            }
        }).setDate(currentDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout supplies its own finish and cancel views: finish calls
                // returnData, which fires onTimeSelect, and then closes the picker; cancel closes
                // it without writing anything.
                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                TextView ivCancel = v.findViewById(R.id.iv_cancel);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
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

            // Gives the first child of the timepicker view the year weight and every later child
            // the month weight; it assumes all children use LinearLayout.LayoutParams, otherwise
            // the cast throws.
            private void setTimePickerChildWeight(View v, float yearWeight, float monthWeight) {
                ViewGroup timePickerV = v.findViewById(R.id.timepicker);
                View yearView = timePickerV.getChildAt(0);
                LinearLayout.LayoutParams yearParams = (LinearLayout.LayoutParams) yearView.getLayoutParams();
                yearParams.weight = yearWeight;
                yearView.setLayoutParams(yearParams);
                for (int i = 1; i < timePickerV.getChildCount(); i++) {
                    View monthView = timePickerV.getChildAt(i);
                    LinearLayout.LayoutParams monthParams = (LinearLayout.LayoutParams) monthView.getLayoutParams();
                    monthParams.weight = monthWeight;
                    monthView.setLayoutParams(monthParams);
                }
            }

        }).setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(0xFFFF0000)
                .build();


        //初始化时间选取器
        mTimePickerView_submitDt = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mBirthday = MyTimeUtils.getDDTime(date);
                submitDt.setText(mBirthday);
            }
        }).setDate(currentDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                TextView ivCancel = v.findViewById(R.id.iv_cancel);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTimePickerView_submitDt.returnData();
                        mTimePickerView_submitDt.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTimePickerView_submitDt.dismiss();
                    }
                });
            }

            private void setTimePickerChildWeight(View v, float yearWeight, float monthWeight) {
                ViewGroup timePickerV = v.findViewById(R.id.timepicker);
                View yearView = timePickerV.getChildAt(0);
                LinearLayout.LayoutParams yearParams = (LinearLayout.LayoutParams) yearView.getLayoutParams();
                yearParams.weight = yearWeight;
                yearView.setLayoutParams(yearParams);
                for (int i = 1; i < timePickerV.getChildCount(); i++) {
                    View monthView = timePickerV.getChildAt(i);
                    LinearLayout.LayoutParams monthParams = (LinearLayout.LayoutParams) monthView.getLayoutParams();
                    monthParams.weight = monthWeight;
                    monthView.setLayoutParams(monthParams);
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(0xFFFF0000)
                .build();

        //初始化时间选取器
        mTimePickerView_retrialApplyDt = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mBirthday = MyTimeUtils.getDDTime(date);
                retrialApplyDt.setText(mBirthday);
            }
        }).setDate(currentDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                TextView ivCancel = v.findViewById(R.id.iv_cancel);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTimePickerView_retrialApplyDt.returnData();
                        mTimePickerView_retrialApplyDt.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTimePickerView_retrialApplyDt.dismiss();
                    }
                });
            }

            private void setTimePickerChildWeight(View v, float yearWeight, float monthWeight) {
                ViewGroup timePickerV = v.findViewById(R.id.timepicker);
                View yearView = timePickerV.getChildAt(0);
                LinearLayout.LayoutParams yearParams = (LinearLayout.LayoutParams) yearView.getLayoutParams();
                yearParams.weight = yearWeight;
                yearView.setLayoutParams(yearParams);
                for (int i = 1; i < timePickerV.getChildCount(); i++) {
                    View monthView = timePickerV.getChildAt(i);
                    LinearLayout.LayoutParams monthParams = (LinearLayout.LayoutParams) monthView.getLayoutParams();
                    monthParams.weight = monthWeight;
                    monthView.setLayoutParams(monthParams);
                }
            }

        }).setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(0xFFFF0000)
                .build();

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
    public void onSuccess(List<GuanXiaDiEntity.DataBean> dataBeans) {
        // The dialog shows only the value string of each entry; the returned beans are not kept.
        List<String> guanxiadiList = new ArrayList<>();
        for (GuanXiaDiEntity.DataBean dataBean : dataBeans) {
            guanxiadiList.add(dataBean.getValue());
        }
        GuanXiadiDialog guanXiadiDialog = new GuanXiadiDialog(guanxiadiList);
        guanXiadiDialog.setTextTitle("\u9009\u62e9\u7ba1\u8f96\u5730");
        guanXiadiDialog.setOnStringListener(new OnStringListener() {
            @Override
            public void onClickString(String msg) {
                mGuanXiaDi = msg;
                et_guanxia.setText(mGuanXiaDi);
                //由管辖地生成法院名称
                et_court.setText(mGuanXiaDi.replace("\u5e02\u8f96\u533a", "").replace("\u5e02\u8f96\u53bf", "").replace("\u7701\u76f4\u8f96\u884c\u653f\u5355\u4f4d", "") + "\u4eba\u6c11\u6cd5\u9662");
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
                // activity state has been saved.
                guanXiadiDialog.dismissAllowingStateLoss();
            }
        });
        guanXiadiDialog.show(getSupportFragmentManager(), "");

    }

    @Override
    public void onError(String error) {
        hideLoadingView();
        showToast(error);
    }

    @Override
    public String getProvinceCode() {
        return provinceCode;
    }

    @Override
    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String getDistrictCode() {
        return districtCode;
    }

    @Override
    public String getCourt() {
        return et_court.getText().toString();
    }

    /**
     * Turns each sort string that file_records marked for deletion into a SortBean for the update
     * request.
     */
    @Override
    public List<SortBean> getDeleteImages() {
        //首先获取待删除图片列表
        List<SortBean> deleteSort = new ArrayList<>();
        for (String s : file_records.getDeleteSort()) {
            deleteSort.add(new SortBean(s));
        }
        return deleteSort;
    }

    @Override
    public List<FileUrlBean> getNewImages() {
        // Reads getUploadedUrl, which onOssSuccess sets, so the list is complete only after the
        // whole chain has finished; the presenter is called only at that point.
        List<FileUrlBean> addRecord = new ArrayList<>();
        //首先获取新增图片列表
        for (ImageEntity imageEntity : file_records.getAddRecord()) {
            addRecord.add(new FileUrlBean(imageEntity.getUploadedUrl()));
        }

        return addRecord;
    }

    @Override
    public String getTrial() {
        return trial;
    }

    @Override
    public String getProcessId() {
        return processId;
    }

    @Override
    public String getSubmitDt() {
        return submitDt.getText().toString();
    }

    @Override
    public String getLawDefendant() {
        return lawDefendant.getText().toString();
    }

    @Override
    public String getLawThird() {
        return lawThird.getText().toString();
    }

    @Override
    public String getLawAgent_code() {
        return lawAgent_code;
    }

    @Override
    public String getAppealRent() {
        return appealRent.getText().toString();
    }

    @Override
    public String getAppealPenalty() {
        return appealPenalty.getText().toString();
    }

    @Override
    public String getRetrialApplyDt() {
        return retrialApplyDt.getText().toString();
    }

    @Override
    public String getExpressNo() {
        return expressNo.getText().toString();
    }

    @Override
    public String getRemark() {
        // Returns the remark text, using "" when the field is empty.
        if (TextUtils.isEmpty(et_remark.getText().toString())) {
            return "";
        }
        return et_remark.getText().toString();
    }

    @Override
    public String getNo() {
        return et_select_code.getText().toString();
    }

    /**
     * Holds the filing date or the appeal date, depending on which variant code points to.
     */
    @Override
    public String getEt() {
        return et_select_time.getText().toString();
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void onSubmitSuccess() {
        // Posted as sticky so that a subscriber registering later still receives it; then the
        // screen closes.
        hideLoadingView();
        //发送修改立案信息状态
        EventBus.getDefault().postSticky(new DispositionEvolveFragmentChangeEvent());
        finish();
    }

    @Override
    public void onPCLSuccess(PCLEntity.DataBean dataBean) {
        // Stores the three codes the presenter later reads through the code getters; they stay
        // null if this is never called.
        provinceCode = dataBean.getProvinceCode();
        cityCode = dataBean.getCityCode();
        districtCode = dataBean.getDistrictCode();
    }

    @Override
    public String getFilingId() {
        return filingId;
    }

    @Override
    public void onFilingSuccess(LiAnDetailEntity.DataBean dataBean) {
        // A null bean leaves the form and the INIT mode from initView as they are.
        if (dataBean != null) {
            mData = dataBean;
            // An empty filing date means the stored record is of the rb_right variant, so the
            // appeal date and number fill the shared fields. Otherwise the filing date and number
            // fill them with rb_left checked.
            if (TextUtils.isEmpty(dataBean.getFilingDt())) {
                rb_right.setChecked(true);
                et_select_time.setText(mData.getAppealDt());
                et_select_code.setText(mData.getAppealNo() + "");
                et_select_time.setHint("\u9009\u62e9\u65f6\u95f4(\u9009\u586b)");
            } else {
                rb_left.setChecked(true);
                et_select_time.setText(dataBean.getFilingDt());
                et_select_code.setText(mData.getFilingNo() + "");
                et_select_time.setHint("\u9009\u62e9\u65f6\u95f4(\u5fc5\u987b)");
            }
            et_guanxia.setText(mData.getJurisdiction());
            et_court.setText(mData.getCourt());
            submitDt.setText(mData.getSubmitDt());
            lawDefendant.setText(mData.getLawDefendant());
            lawThird.setText(mData.getLawThird());
            //lawAgent
            if (mData.getLawAgent() != null && "0".equals(mData.getLawAgent())) {
                ((RadioButton) findViewById(R.id.lawAgent_left)).setChecked(true);
            }
            if (mData.getLawAgent() != null && "1".equals(mData.getLawAgent())) {
                ((RadioButton) findViewById(R.id.lawAgent_right)).setChecked(true);
            }
            appealRent.setText(mData.getAppealRent());
            appealPenalty.setText(mData.getAppealPenalty());
            retrialApplyDt.setText(mData.getRetrialApplyDt());
            expressNo.setText(mData.getExpressNo());
            // Converts a null remark to "" so the field is cleared instead of filled from a null
            // value.
            et_remark.setText(mData.getRemark() != null ? mData.getRemark().toString() : "");

            // EDIT needs both the bean's isCanEdit and fowardFlag "n"; any other combination makes
            // the form read-only, overriding the INIT mode set in initView.
            if (dataBean.isCanEdit() && !StringUtils.isEmpty(fowardFlag) && "n".equals(fowardFlag)) {
                chgDisplayStatus(YyakConstants.DispStatus.EDIT);
            } else {
                //代表页面初始就不可修改样式
                chgDisplayStatus(YyakConstants.DispStatus.READONLY);
            }

        }
    }

    @Override
    public void onFilingImgSuccess(LiAnImgsEntity.DataBean dataBean) {
        // A local list that shadows the sendImages field, so loading existing images never
        // disturbs a running upload chain.
        List<ImageEntity> sendImages = new ArrayList<>();
        if (dataBean.getImages() != null && dataBean.getImages().size() != 0) {
            for (LiAnImgsEntity.DataBean.ImagesBean imageEntity : dataBean.getImages()) {
                ImageEntity imageEntity1 = new ImageEntity();
                //已上传的图片 flag 固定 1
                imageEntity1.setImageFlag(1);
                imageEntity1.setImageRemoteUrl(imageEntity.getFileUrl());
                imageEntity1.setImageNo(imageEntity.getSort());
                imageEntity1.setFileType("0");
                sendImages.add(imageEntity1);
            }
        }
        //添加已有图片数据源
        file_records.initFileList(sendImages);
    }

    @Override
    public void onChangeSuccess() {
        // Same ending as onSubmitSuccess: hide loading, post the sticky event and close.
        hideLoadingView();
        //发送修改立案信息状态
        EventBus.getDefault().postSticky(new DispositionEvolveFragmentChangeEvent());
        finish();
    }

    @Override
    public void onOssSuccess(String backUrl) {
        //返回的可访问的OSS地址
        ImageEntity imageEntity = (ImageEntity) file_records.getAddRecordMap().get(sendImages.get(count).getImageLocalUrl());
        imageEntity.setUploadedUrl(backUrl);


        // The prefix ++ advances before the comparison. Example with 3 files: after the first
        // success count is 1, and 1 < 3 starts file 1; after the third, count is 3, so the add or
        // update request is sent.
        if (++count < sendImages.size()) {
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        } else {
            if (flag) {
                mPresenter.postRequestCaseProgressFilingAdd();
            } else {
                mPresenter.postRequestCaseProgressFilingEntity();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so that files picked through the widget's own started activities
        // reach file_records.
        file_records.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void failure(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    /**
     * EDIT turns the submit button blue, makes it clickable, lets the file list change and hides
     * the submitDt row when rb_left is checked; the enabled state of the fields is left unchanged.
     * Any other value greys and blocks the button. READONLY also disables every input and both
     * radio groups, while INIT stops after the button.
     */
    private void chgDisplayStatus(int displayStatus) {
        // 0代表可修改  1代表不可修改   2代表第一次新增
        if (displayStatus == YyakConstants.DispStatus.EDIT) {
            btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
            btn_submit.setClickable(true);
            file_records.setReadOnly(false);
            if (rb_left.isChecked()) {
                submitDt_view.setVisibility(View.GONE);
                submitDt_layout.setVisibility(View.GONE);
            }
            return;
        }
        btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
        btn_submit.setClickable(false);
        if (displayStatus == YyakConstants.DispStatus.READONLY) {
            disableRadioGroup(radioGroup);
            et_select_time.setEnabled(false);
            et_select_code.setEnabled(false);
            et_guanxia.setEnabled(false);
            et_court.setEnabled(false);
            file_records.setReadOnly(true);
            submitDt.setEnabled(false);
            lawDefendant.setEnabled(false);
            lawThird.setEnabled(false);
            disableRadioGroup(lawAgentRadioGroup);
            et_remark.setEnabled(false);
            appealRent.setEnabled(false);
            appealPenalty.setEnabled(false);
            retrialApplyDt.setEnabled(false);
            expressNo.setEnabled(false);
            return;
        }
    }

}
