/*
 * Drives the screen for adding or editing one court-session record of a case: the session date, a
 * remark, summons files, and, when caseType1 is "N", a set of yes/no answers. Intent extras pick
 * the mode: an empty sessionId means a new record, and any other value makes initData load that
 * session's detail and images through the presenter. On submit, the date and a file record are
 * checked, each newly added file is uploaded through OssManager one at a time, and only then does
 * the presenter send the add or edit request. The presenter reads every field through this
 * activity's getters. Success posts a sticky change event and closes the screen.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Intent;
import android.graphics.Color;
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
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ActionSessionContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ActionSessionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DispositionEvolveFragmentChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.ActionSessionModel;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.ActionSessionPresenter;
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
 * 案件-开庭记录
 */
public class ActionSessionActivity extends BaseActivity<ActionSessionPresenter> implements ActionSessionContract.ActionSessionView, OssManager.OssCallback {

    private IDetailTitleBar i_title_bar;
    private Button btn_submit;
    private EditText et_select_time;
    private EditText edRemark;
    private FileRecordView file_records;

    /**
     * Case key from the intent, handed to the presenter through getCaseId.
     */
    private String caseId;
    /**
     * Key of an existing session record; null or empty when a new record is being created.
     */
    private String sessionId;
    /**
     * True when sessionId is empty (add mode). It decides whether initData loads anything, whether
     * submit runs submitAdd or submitDetail, and which presenter request ends the upload chain.
     */
    private boolean flag;

    private String caseType1;
    private String trial;
    private String processId;
    /**
     * When this equals "h", the screen is forced read-only in initView and again after the detail
     * loads, whatever the edit flags say.
     */
    private String fowardFlag;

    /**
     * Queue of files to upload for the current submit, filled from file_records' added records.
     * onOssSuccess walks it by index.
     */
    List<ImageEntity> sendImages = new ArrayList<>();
    /**
     * Index of the file in sendImages now being uploaded. Reset to 0 at the start of each submit
     * and advanced only on upload success.
     */
    private int count = 0;

    private RadioGroup isSessionRadioGroup;
    private RadioButton isSession_right;
    private RadioButton isSession_left;

    private RadioGroup isInCourtRadioGroup;
    private RadioGroup isEmployLawyerRadioGroup;
    private RadioGroup isApprovalRadioGroup;
    private RadioGroup isSupplementRadioGroup;
    private RadioGroup isAgainRadioGroup;
    private RadioGroup isReceiveRadioGroup;
    private RadioGroup isPaymentRadioGroup;
    private RadioGroup isSignRadioGroup;

    /**
     * Each of these codes holds "0" for the left radio button and "1" for the right one. Each
     * stays null until its group changes or the loaded detail assigns it, and the matching getter
     * then returns null to the presenter.
     */
    private String isSession_code;//是否开庭
    private String isInCourt_code;
    private String isEmployLawyer_code;
    private String isApproval_code;
    private String isSupplement_code;
    private String isAgain_code;
    private String isReceive_code;
    private String isPayment_code;
    private String isSign_code;

    private EditText isDifficult;
    private EditText noSessionRemark;
    private LinearLayout session_n_layout;//不开庭
    private LinearLayout session_y_layout;//开庭
    private LinearLayout caseType_layout;
    private View caseType_view;

    /**
     * Built once in initDatePicker and shown by a tap on the date field.
     */
    private TimePickerView mTimePickerView;
    /**
     * Last date picked, in MyTimeUtils.getDDTime format; the same text is copied into
     * et_select_time.
     */
    private String mBirthday;

    private LiAnDetailEntity.DataBean mData;

    /**
     * Taken from the intent extra "canEdit", defaulting to true. It is only consulted for an
     * existing record when fowardFlag is not "h".
     */
    private boolean canEdit = true;

    /**
     * Reads the intent extras, binds the views, builds the date picker and presenter, and then
     * sets layout visibility and the starting display mode. The date picker is built before
     * file_records is bound, but the picker only touches et_select_time, which is already bound by
     * then.
     */
    @Override
    public void initView() {

        StatusBarUtil.setStatusBarDarkTheme(this, false);
        Intent intent = getIntent();
        caseId = intent.getStringExtra("caseId");
        sessionId = intent.getStringExtra("sessionId");

        caseType1 = intent.getStringExtra("caseType1");
        trial = intent.getStringExtra("trial");
        processId = intent.getStringExtra("processId");
        fowardFlag = intent.getStringExtra("fowardFlag");

        canEdit = intent.getBooleanExtra("canEdit", true);

        // Add mode is chosen purely by sessionId being null or empty; caseId plays no part.
        flag = TextUtils.isEmpty(sessionId);
        et_select_time = findViewById(R.id.et_select_time);
        edRemark = findViewById(R.id.et_remarks);
        btn_submit = findViewById(R.id.btn_submit);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);

        isSessionRadioGroup = findViewById(R.id.isSessionRadioGroup);

        isSession_right = findViewById(R.id.isSession_right);
        isSession_left = findViewById(R.id.isSession_left);

        isInCourtRadioGroup = findViewById(R.id.isInCourtRadioGroup);

        isEmployLawyerRadioGroup = findViewById(R.id.isEmployLawyerRadioGroup);
        isApprovalRadioGroup = findViewById(R.id.isApprovalRadioGroup);
        isSupplementRadioGroup = findViewById(R.id.isSupplementRadioGroup);
        isAgainRadioGroup = findViewById(R.id.isAgainRadioGroup);
        isReceiveRadioGroup = findViewById(R.id.isReceiveRadioGroup);
        isPaymentRadioGroup = findViewById(R.id.isPaymentRadioGroup);
        isSignRadioGroup = findViewById(R.id.isSignRadioGroup);
        isDifficult = findViewById(R.id.isDifficult);
        noSessionRemark = findViewById(R.id.noSessionRemark);

        session_n_layout = findViewById(R.id.session_n_layout);
        caseType_layout = findViewById(R.id.caseType_layout);
        caseType_view = findViewById(R.id.caseType_view);
        session_y_layout = findViewById(R.id.session_y_layout);

        initDatePicker();

        file_records = findViewById(R.id.file_records);
        sendImages.clear();

        mPresenter = new ActionSessionPresenter(new ActionSessionModel(), this);

        // The extra question block only appears for caseType1 "N". Its held-session or not-held
        // sub-layout follows whichever isSession button the layout starts checked, and neither
        // shows if no button is checked. For any other case type, all of it stays hidden.
        if ("N".equals(caseType1)) {
            caseType_layout.setVisibility(View.VISIBLE);
            caseType_view.setVisibility(View.VISIBLE);
            if (isSession_right.isChecked()) {
                session_n_layout.setVisibility(View.VISIBLE);
                session_y_layout.setVisibility(View.GONE);
            } else if (isSession_left.isChecked()) {
                session_n_layout.setVisibility(View.GONE);
                session_y_layout.setVisibility(View.VISIBLE);
            } else {
                session_n_layout.setVisibility(View.GONE);
                session_y_layout.setVisibility(View.GONE);
            }
        } else {
            caseType_layout.setVisibility(View.GONE);
            caseType_view.setVisibility(View.GONE);
            session_n_layout.setVisibility(View.GONE);
            session_y_layout.setVisibility(View.GONE);
        }

        // Starting mode: "h" means read-only. A new record opens in EDIT. An existing record opens
        // in INIT (submit greyed, fields editable) when canEdit, otherwise read-only, until
        // onSessionDetailSuccess picks the final mode.
        if (!StringUtils.isEmpty(fowardFlag) && "h".equals(fowardFlag)) {

            chgDisplayStatus(YyakConstants.DispStatus.READONLY);
        } else {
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
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_action_session;
    }

    /**
     * Routes the submit button and the date field to onClick, and keeps every code field in step
     * with its radio group.
     */
    @Override
    public void initListener() {
        btn_submit.setOnClickListener(this);
        et_select_time.setOnClickListener(this);

        // "0" (left) shows session_y_layout and hides session_n_layout, and "1" (right) does the
        // reverse. The layouts only switch for caseType1 "N", but the code is recorded for every
        // case type.
        isSessionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.isSession_left:
                        isSession_code = "0";
                        if ("N".equals(caseType1)) {
                            session_n_layout.setVisibility(View.GONE);
                            session_y_layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.isSession_right:
                        isSession_code = "1";
                        if ("N".equals(caseType1)) {
                            session_n_layout.setVisibility(View.VISIBLE);
                            session_y_layout.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });

        // This listener and the ones below just record "0" or "1" for their group. Any other
        // checkedId, such as -1 when a group is cleared, leaves the previous code unchanged.
        isInCourtRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.isInCourt_left:
                        isInCourt_code = "0";
                        break;
                    case R.id.isInCourt_right:
                        isInCourt_code = "1";
                        break;
                }
            }
        });

        isEmployLawyerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.isEmployLawyer_left:
                        isEmployLawyer_code = "0";
                        break;
                    case R.id.isEmployLawyer_right:
                        isEmployLawyer_code = "1";
                        break;
                }
            }
        });

        isApprovalRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.isApproval_left:
                        isApproval_code = "0";
                        break;
                    case R.id.isApproval_right:
                        isApproval_code = "1";
                        break;
                }
            }
        });

        isSupplementRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.isSupplement_left:
                        isSupplement_code = "0";
                        break;
                    case R.id.isSupplement_right:
                        isSupplement_code = "1";
                        break;
                }
            }
        });

        isAgainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.isAgain_left:
                        isAgain_code = "0";
                        break;
                    case R.id.isAgain_right:
                        isAgain_code = "1";
                        break;
                }
            }
        });

        isReceiveRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.isReceive_left:
                        isReceive_code = "0";
                        break;
                    case R.id.isReceive_right:
                        isReceive_code = "1";
                        break;
                }
            }
        });

        isPaymentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.isPayment_left:
                        isPayment_code = "0";
                        break;
                    case R.id.isPayment_right:
                        isPayment_code = "1";
                        break;
                }
            }
        });

        isSignRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.isSign_left:
                        isSign_code = "0";
                        break;
                    case R.id.isSign_right:
                        isSign_code = "1";
                        break;
                }
            }
        });

    }

    /**
     * Loads nothing in add mode. In edit mode it asks the presenter for the session detail and its
     * images. These two requests end in onSessionDetailSuccess and onSessionImgSuccess, with no
     * fixed order between them.
     */
    @Override
    public void initData() {
        if (!flag) {
            mPresenter.getRequestCaseProgressSessionDetail();
            mPresenter.getRequestCaseProgressSessionImages();
        }
    }

    /**
     * Handles the submit button and the date field. Date-picker buttons and radio groups have
     * their own listeners.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Presses that DoubleClickUtil reports as repeats within its 1000 window are
                // dropped, so one tap starts only one upload chain.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // Checks run in a fixed order: the session date first, then at least one record in
                // file_records. The first one that fails shows a toast and stops the submit.
                if (TextUtils.isEmpty(et_select_time.getText().toString())) {
                    ToastUtils.showToast(this, "请选择开庭时间 ");
                    return;
                }
                if (!file_records.hasRecord()) {
                    ToastUtils.showToast(this, "请选择传票");
                    return;
                }

                // In add mode every file is uploaded before the add request. In edit mode, a
                // loaded mData whose isCanEdit is false stops the submit with a toast, and
                // otherwise submitDetail either sends the edit directly or uploads first.
                if (flag) {
                    submitAdd();
                } else {
                    if (mData != null && !mData.isCanEdit()) {
                        ToastUtils.showToast(this, "不可修改 ");
                        return;
                    }
                    submitDetail();
                }
                // The loading view is shown after the upload or request has been started. failure,
                // onError, onSubmitSuccess and onChangeSuccess hide it again.
                showLoadingView();
                break;
            case R.id.et_select_time:
                // Hides the soft keyboard for each of the three text inputs on the screen before
                // the picker opens, so it does not cover the picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edRemark.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(noSessionRemark.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(isDifficult.getWindowToken(), 0);
                mTimePickerView.show();
                break;
        }
    }

    /**
     * EDIT turns the submit button blue and clickable and lets file_records be changed. Any other
     * status greys the button and makes it unclickable. Only READONLY also locks the date field,
     * file records, remark, all nine radio groups and both extra text fields. INIT therefore
     * leaves the inputs editable with submit disabled.
     */
    private void chgDisplayStatus(int displayStatus) {
        if (displayStatus == YyakConstants.DispStatus.EDIT) {
            btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
            btn_submit.setClickable(true);
            file_records.setReadOnly(false);
        } else {
            btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
            btn_submit.setClickable(false);

            if (displayStatus == YyakConstants.DispStatus.READONLY) {
                et_select_time.setFocusableInTouchMode(false);
                et_select_time.setEnabled(false);

                file_records.setReadOnly(true);
                disableRadioGroup(isSessionRadioGroup);
                edRemark.setEnabled(false);
                edRemark.setFocusableInTouchMode(false);

                disableRadioGroup(isInCourtRadioGroup);
                disableRadioGroup(isEmployLawyerRadioGroup);
                disableRadioGroup(isApprovalRadioGroup);
                disableRadioGroup(isSupplementRadioGroup);
                disableRadioGroup(isAgainRadioGroup);
                disableRadioGroup(isReceiveRadioGroup);
                disableRadioGroup(isPaymentRadioGroup);
                disableRadioGroup(isSignRadioGroup);

                isDifficult.setEnabled(false);
                noSessionRemark.setEnabled(false);
            }
        }
    }

    /**
     * Disables each direct child of the group, so its buttons can't be toggled. The group view
     * itself stays enabled.
     */
    public void disableRadioGroup(RadioGroup testRadioGroup) {
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Re-enables each direct child of the group, the reverse of disableRadioGroup.
     */
    public void enableRadioGroup(RadioGroup testRadioGroup) {
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * Edit-mode submit. It reuses the same sendImages and count queue as submitAdd, so the chain
     * in onOssSuccess ends with the edit request because flag is false.
     */
    private void submitDetail() {

        // With no added files, the edit goes straight to the server. Otherwise every added file is
        // uploaded first, and onOssSuccess sends the edit after the last one.
        if (file_records.getAddRecord().isEmpty()) {
            mPresenter.postRequestCaseProgressSessionEdit();
        } else {
            // The queue is rebuilt on each submit, so a retry after a failed upload starts again
            // from the first added file.
            sendImages.clear();
            sendImages.addAll(file_records.getAddRecord());
            count = 0;
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        }
    }

    /**
     * Add-mode submit. It always starts uploading sendImages[0] without checking for an empty
     * list, so it relies on file_records having at least one added record. The add request itself
     * is only sent from onOssSuccess after the last upload.
     */
    private void submitAdd() {
        sendImages.clear();
        sendImages.addAll(file_records.getAddRecord());
        count = 0;
        OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
    }

    /**
     * Builds the year/month/day picker. It opens on the current time, and a chosen date fills
     * et_select_time and mBirthday.
     */
    private void initDatePicker() {

        // The code expects getDDTime's text to split on "-" into at least three numeric parts:
        // year, month, day.
        String[] todayDate = MyTimeUtils.getDDTime().split("-");
        //时间选择器始结时间
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        // The upper bound is today moved 100 years ahead. One is taken off the month because
        // Calendar months start at 0, so a month part of 7 becomes index 6.
        endDate.set(Integer.parseInt(todayDate[0]) + 100, Integer.parseInt(todayDate[1]) - 1, Integer.parseInt(todayDate[2]));

        // The callback runs when returnData is called from the custom finish button. It formats
        // the date with getDDTime so the field matches what getSessionDt sends.
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mBirthday = MyTimeUtils.getDDTime(date);
                et_select_time.setText(mBirthday);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        // The custom layout has to contain views with ids tv_finish and iv_cancel.
                        // Finish pushes the selection to onTimeSelect and then closes the picker,
                        // and cancel only closes it.
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = v.findViewById(R.id.iv_cancel);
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

                    // Gives the first child of the timepicker view the year weight and every later
                    // child the month weight, so the year column's width can differ from the rest.
                    private void setTimePickerChildWeight(View v, float year, float month) {
                        ViewGroup timepicker = v.findViewById(R.id.timepicker);
                        View yearView = timepicker.getChildAt(0);
                        LinearLayout.LayoutParams yearParams = (LinearLayout.LayoutParams) yearView.getLayoutParams();
                        yearParams.weight = year;
                        yearView.setLayoutParams(yearParams);

                        for (int i = 1; i < timepicker.getChildCount(); i++) {
                            View monthView = timepicker.getChildAt(i);
                            LinearLayout.LayoutParams monthParams = (LinearLayout.LayoutParams) monthView.getLayoutParams();
                            monthParams.weight = month;
                            monthView.setLayoutParams(monthParams);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
    }

    /**
     * Presenter failure path. It clears the loading view and shows the message, and leaves the
     * form as it was so the user can submit again.
     */
    @Override
    public void failure(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    /**
     * This getter and the ones below are read by the presenter while building its requests. They
     * return the current field text or intent values without checking them.
     */
    @Override
    public String getCaseId() {
        return caseId;
    }

    /**
     * Returns the date field text exactly as shown, which is either what the picker wrote or the
     * server's sessionDt set in onSessionDetailSuccess.
     */
    @Override
    public String getSessionDt() {
        return et_select_time.getText().toString();
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getRemark() {
        return edRemark.getText().toString();
    }

    @Override
    public String getProcessId() {
        return processId;
    }

    @Override
    public String getTrial() {
        return trial;
    }

    /**
     * This getter and the eight like it return the stored code, not a live read of the radio
     * group. Each is "0", "1", or whatever the loaded detail held, and null if neither applies.
     */
    @Override
    public String getIsSession() {
        return isSession_code;
    }

    @Override
    public String getIsInCourt() {
        return isInCourt_code;
    }

    @Override
    public String getIsEmployLawyer() {
        return isEmployLawyer_code;
    }

    @Override
    public String getIsApproval() {
        return isApproval_code;
    }

    @Override
    public String getIsSupplement() {
        return isSupplement_code;
    }

    @Override
    public String getIsAgain() {
        return isAgain_code;
    }

    @Override
    public String getIsReceive() {
        return isReceive_code;
    }

    @Override
    public String getIsPayment() {
        return isPayment_code;
    }

    @Override
    public String getIsSign() {
        return isSign_code;
    }

    /**
     * Returns the text field's content, so it is an empty string rather than null when nothing was
     * entered.
     */
    @Override
    public String getIsDifficult() {
        return isDifficult.getText().toString();
    }

    @Override
    public String getNoSessionRemark() {
        return noSessionRemark.getText().toString();
    }

    /**
     * Runs after a successful add. The sticky post lets a DispositionEvolveFragmentChangeEvent
     * subscriber that registers later still receive it, and the screen then closes.
     */
    @Override
    public void onSubmitSuccess() {
        hideLoadingView();
        EventBus.getDefault().postSticky(new DispositionEvolveFragmentChangeEvent());
        finish();
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    /**
     * Turns the server's image list into ImageEntity records marked with image flag 1, file type
     * "0" and the server sort as imageNo, then hands them to file_records as its starting list. A
     * null or empty list still resets file_records with no entries.
     */
    @Override
    public void onSessionImgSuccess(LiAnImgsEntity.DataBean data) {
        // This local list hides the sendImages field, so loading images never touches the upload
        // queue.
        List<ImageEntity> sendImages = new ArrayList<>();
        if (data.getImages() != null && data.getImages().size() != 0) {
            for (LiAnImgsEntity.DataBean.ImagesBean bean : data.getImages()) {
                ImageEntity entity = new ImageEntity();
                entity.setImageFlag(1);
                entity.setImageRemoteUrl(bean.getFileUrl());
                entity.setImageNo(bean.getSort());
                entity.setFileType("0");
                sendImages.add(entity);
            }
        }
        file_records.initFileList(sendImages);
    }

    /**
     * Wraps each sort key that file_records reports as deleted in a SortBean. If nothing was
     * deleted, the list is empty.
     */
    @Override
    public List<SortBean> getDeleteImages() {
        List<SortBean> deleteImgs = new ArrayList<>();
        List<String> delSorts = file_records.getDeleteSort();
        for (String sort : delSorts) {
            deleteImgs.add(new SortBean(sort));
        }
        return deleteImgs;
    }

    /**
     * Builds the list from each added record's uploaded URL. These URLs are written in
     * onOssSuccess, which is why the presenter request is only sent once every upload in the chain
     * has finished.
     */
    @Override
    public List<FileUrlBean> getNewImages() {
        List<FileUrlBean> newImgs = new ArrayList<>();
        List<ImageEntity> resultNews = file_records.getAddRecord();
        for (ImageEntity entity : resultNews) {
            newImgs.add(new FileUrlBean(entity.getUploadedUrl()));
        }
        return newImgs;
    }

    /**
     * Runs after a successful edit and does the same as onSubmitSuccess: hide loading, post the
     * sticky change event, close.
     */
    @Override
    public void onChangeSuccess() {
        hideLoadingView();
        EventBus.getDefault().postSticky(new DispositionEvolveFragmentChangeEvent());
        finish();
    }

    /**
     * Fills the form from a loaded session and then chooses the final display mode. The date is
     * always overwritten, while the remark is only set when the server value is non-empty, so a
     * blank server remark leaves the field as it was.
     */
    @Override
    public void onSessionDetailSuccess(ActionSessionEntity.DataBean data) {

        //日期
        et_select_time.setText(data.getSessionDt());
        //备注
        if (!TextUtils.isEmpty(data.getRemark())) {
            edRemark.setText(data.getRemark());
        }
        //开庭情况
        if ("N".equals(caseType1)) {
            // For isSession "0", the held-session block is shown and every sub-answer is restored.
            // For "1", the not-held block and its remark are shown. For anything else, both blocks
            // are hidden and isSession_code is left unchanged.
            String isSession = data.getIsSession();
            if ("0".equals(isSession)) {
                isSession_left.setChecked(true);
                session_n_layout.setVisibility(View.GONE);
                session_y_layout.setVisibility(View.VISIBLE);

                // Each code is copied from the server before its button is checked. A value other
                // than "0" or "1" (null, for example) is still stored and returned by its getter,
                // but no button in that group is checked.
                isInCourt_code = data.getIsInCourt();
                if ("0".equals(isInCourt_code)) {
                    ((RadioButton) findViewById(R.id.isInCourt_left)).setChecked(true);
                }
                if ("1".equals(isInCourt_code)) {
                    ((RadioButton) findViewById(R.id.isInCourt_right)).setChecked(true);
                }

                isAgain_code = data.getIsAgain();
                if ("0".equals(isAgain_code)) {
                    ((RadioButton) findViewById(R.id.isAgain_left)).setChecked(true);
                }
                if ("1".equals(isAgain_code)) {
                    ((RadioButton) findViewById(R.id.isAgain_right)).setChecked(true);
                }

                isApproval_code = data.getIsApproval();
                if ("0".equals(isApproval_code)) {
                    ((RadioButton) findViewById(R.id.isApproval_left)).setChecked(true);
                }
                if ("1".equals(isApproval_code)) {
                    ((RadioButton) findViewById(R.id.isApproval_right)).setChecked(true);
                }

                // A null value from the server becomes an empty string, so the field is cleared
                // instead of keeping earlier text.
                isDifficult.setText(data.getIsDifficult() != null ? data.getIsDifficult() : "");

                isEmployLawyer_code = data.getIsEmployLawyer();
                if ("0".equals(isEmployLawyer_code)) {
                    ((RadioButton) findViewById(R.id.isEmployLawyer_left)).setChecked(true);
                }
                if ("1".equals(isEmployLawyer_code)) {
                    ((RadioButton) findViewById(R.id.isEmployLawyer_right)).setChecked(true);
                }

                isPayment_code = data.getIsPayment();
                if ("0".equals(isPayment_code)) {
                    ((RadioButton) findViewById(R.id.isPayment_left)).setChecked(true);
                }
                if ("1".equals(isPayment_code)) {
                    ((RadioButton) findViewById(R.id.isPayment_right)).setChecked(true);
                }

                isReceive_code = data.getIsReceive();
                if ("0".equals(isReceive_code)) {
                    ((RadioButton) findViewById(R.id.isReceive_left)).setChecked(true);
                }
                if ("1".equals(isReceive_code)) {
                    ((RadioButton) findViewById(R.id.isReceive_right)).setChecked(true);
                }

                isSign_code = data.getIsSign();
                if ("0".equals(isSign_code)) {
                    ((RadioButton) findViewById(R.id.isSign_left)).setChecked(true);
                }
                if ("1".equals(isSign_code)) {
                    ((RadioButton) findViewById(R.id.isSign_right)).setChecked(true);
                }

                isSupplement_code = data.getIsSupplement();
                if ("0".equals(isSupplement_code)) {
                    ((RadioButton) findViewById(R.id.isSupplement_left)).setChecked(true);
                }
                if ("1".equals(isSupplement_code)) {
                    ((RadioButton) findViewById(R.id.isSupplement_right)).setChecked(true);
                }

            } else if ("1".equals(isSession)) {
                isSession_right.setChecked(true);
                session_n_layout.setVisibility(View.VISIBLE);
                session_y_layout.setVisibility(View.GONE);
                noSessionRemark.setText(data.getNoSessionRemark() != null ? data.getNoSessionRemark() : "");
            } else {
                // Even with an unknown isSession value, isSession_code and the sub-codes keep
                // their earlier values.
                session_n_layout.setVisibility(View.GONE);
                session_y_layout.setVisibility(View.GONE);
            }
        }

        // Final mode after loading. "h" always means read-only. Otherwise the server's canEdit
        // flag decides between EDIT and READONLY, replacing the INIT state chosen in initView.
        if (!StringUtils.isEmpty(fowardFlag) && "h".equals(fowardFlag)) {
            chgDisplayStatus(YyakConstants.DispStatus.READONLY);
        } else {
            //是否可修改
            if (data.isCanEdit()) {
                chgDisplayStatus(YyakConstants.DispStatus.EDIT);
            } else {
                chgDisplayStatus(YyakConstants.DispStatus.READONLY);
            }
        }
    }

    /**
     * Runs when one upload finishes. It finds the matching record in file_records' add map by
     * local path, stores the returned URL on it for getNewImages, and then moves to the next file
     * or the final request.
     */
    @Override
    public void onOssSuccess(String pUrl) {
        ((ImageEntity) (file_records.getAddRecordMap().get(sendImages.get(count).getImageLocalUrl()))).setUploadedUrl(pUrl);
        count++;
        // The next upload starts only after the previous one succeeds. For three files the calls
        // go 0, 1, 2, and the add or edit request is sent only once count reaches 3. An upload
        // error stops the chain before anything is submitted and is reported through failure.
        if (count < sendImages.size()) {
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        } else {
            // flag picks the final request: add for a new record, edit for an existing one.
            if (flag) {
                mPresenter.postRequestCaseProgressSessionAdd();
            } else {
                mPresenter.postRequestCaseProgressSessionEdit();
            }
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

    /**
     * Passes every activity result on to file_records, whatever the request code, after the base
     * class has handled it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        file_records.onActivityResult(requestCode, resultCode, data);
    }

}
