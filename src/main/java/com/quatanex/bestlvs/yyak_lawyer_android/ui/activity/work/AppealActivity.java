/*
 * Screen for creating or editing an appeal on a case: it collects the application date, the
 * express number and date, a remark and a set of document files, then sends them through
 * AppealPresenter. initView reads the launch extras and picks a display state, and initData then
 * loads an existing appeal's detail and images, which can change that state again. On submit,
 * newly added files are uploaded one at a time through OssManager; each success callback stores
 * the returned URL and starts the next upload. After the last upload the add or edit request is
 * sent, and the presenter pulls its values back through the getters. A successful add or edit
 * posts a sticky change event and closes the screen.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.quatanex.bestlvs.yyak_lawyer_android.constant.YyakConstants;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AppealContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AppealEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DispositionEvolveFragmentChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.AppealModel;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.AppealPresenter;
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
 * 上诉
 */
public class AppealActivity extends BaseActivity<AppealPresenter> implements AppealContract.AppealView, OssManager.OssCallback {
    private EditText et_select_time;
    private Button btn_submit;
    private FileRecordView file_records;
    private EditText et_expressNo;
    private EditText et_remark;
    private EditText et_select_expressDt;
    private IDetailTitleBar i_title_bar;
    /**
     * Identifiers read from the launch intent in initView and handed to the presenter through the
     * matching getters.
     */
    private String caseId;
    private String appealId;
    private String processId;
    /**
     * Only the value "h" has an effect: it forces the read-only state both on start and after the
     * detail loads.
     */
    private String fowardFlag;
    /**
     * Launch extra that defaults to true; it only decides between INIT and READONLY when an
     * existing appeal is opened.
     */
    private boolean canEdit = true;
    private LiAnDetailEntity.DataBean mData;
    private TimePickerView mTimePickerView;
    private TimePickerView dTimePickerView;
    /**
     * Holds the formatted date from whichever picker was confirmed last; both pickers overwrite
     * it, so it is not tied to one field.
     */
    private String mBirthday;
    /**
     * Snapshot of the newly added files, taken at submit so that the upload chain walks a fixed
     * list even if the file view changes meanwhile.
     */
    List<ImageEntity> sendImages = new ArrayList<>();
    /**
     * Index into sendImages of the file being uploaded; reset to 0 before each chain and advanced
     * in onOssSuccess.
     */
    private int count;
    private String trial;
    /**
     * True when no appealId was passed; it selects add over edit in both the submit path and the
     * final upload callback.
     */
    private boolean isNewAppeal;

    @Override
    public void initView() {
        // Intent extras are read before the views are bound, because isNewAppeal and canEdit
        // decide the state applied at the end of this method.
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        caseId = getIntent().getStringExtra("caseId");
        appealId = getIntent().getStringExtra("appealId");
        processId = getIntent().getStringExtra("processId");
        trial = getIntent().getStringExtra("trial");
        fowardFlag = getIntent().getStringExtra("fowardFlag");
        canEdit = getIntent().getBooleanExtra("canEdit", true);
        isNewAppeal = TextUtils.isEmpty(appealId);
        et_select_time = findViewById(R.id.et_select_time);
        et_select_expressDt = findViewById(R.id.et_select_expressDt);
        et_expressNo = findViewById(R.id.et_expressNo);
        et_remark = findViewById(R.id.et_remark);
        btn_submit = findViewById(R.id.btn_submit);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        file_records = findViewById(R.id.file_records);
        // The pickers are built here so that mTimePickerView and dTimePickerView exist before any
        // click can call show() on them.
        initDatePicker();
        mPresenter = new AppealPresenter(new AppealModel(), this);
        // Decision order: the "h" flag always wins and gives READONLY; otherwise a new appeal is
        // EDIT; an existing one is INIT when canEdit is true, else READONLY. INIT only greys the
        // button and leaves the fields enabled until onAppealDetailSuccess sets the final state.
        if (!StringUtils.isEmpty(fowardFlag) && "h".equals(fowardFlag)) {
            chgDisplayStatus(YyakConstants.DispStatus.READONLY);
        } else {
            if (isNewAppeal) {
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
    public void initListener() {
        btn_submit.setOnClickListener(this);
        et_select_time.setOnClickListener(this);
        et_select_expressDt.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A new appeal has nothing stored yet, so only an existing one requests its detail and its
        // images; the two replies arrive separately in onAppealDetailSuccess and
        // onAppealImgSuccess.
        if (!isNewAppeal) {
            mPresenter.getRequestCaseProgressAppealDetail();
            mPresenter.getRequestCaseProgressAppealImages();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Clicks within 1000 ms of the previous one are dropped so the upload chain cannot
                // be started twice.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // Validation order: the application date is checked first, then at least one file;
                // the express fields and remark are optional here.
                if (TextUtils.isEmpty(et_select_time.getText().toString())) {
                    ToastUtils.showToast(this, "请选择上诉申请时间");
                    return;
                }
                if (!file_records.hasRecord()) {
                    showToast("请选择上诉类文书");
                    return;
                }
                if (isNewAppeal) {
                    submitAdd();
                } else {
                    // The not-editable message is shown only when mData is present and reports it
                    // cannot be edited; with mData null the edit goes ahead.
                    if (mData != null && !mData.isCanEdit()) {
                        ToastUtils.showToast(this, "不可修改 ");
                        return;
                    }
                    submitDetail();
                }
                // The loading view is shown after the upload or request has started. It is hidden
                // in onChangeSuccess, onAppealDetailSuccess, onError and failure, but not in
                // onSubmitSuccess.
                showLoadingView();
                break;
            case R.id.et_select_expressDt:
                // The keyboard is closed for the express date and remark fields before a picker is
                // shown, so the picker is not drawn under it.
                InputMethodManager systemService1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                systemService1.hideSoftInputFromWindow(et_select_expressDt.getWindowToken(), 0);
                systemService1.hideSoftInputFromWindow(et_remark.getWindowToken(), 0);
                dTimePickerView.show();
                break;
            case R.id.et_select_time:
                InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                systemService.hideSoftInputFromWindow(et_select_expressDt.getWindowToken(), 0);
                systemService.hideSoftInputFromWindow(et_remark.getWindowToken(), 0);
                mTimePickerView.show();
                break;
        }

    }

    /**
     * 修改上诉
     */
    private void submitDetail() {
        // When the edit adds no files, there is nothing to upload and the edit request is sent at
        // once; deletions are still picked up later through getDeleteImages.
        if (file_records.getAddRecord().isEmpty()) {
            mPresenter.postRequestCaseProgressAppealEdit();
        } else {
            // Starts the upload chain with the first new file; onOssSuccess carries it on to the
            // rest and then sends the edit.
            sendImages.clear();
            sendImages.addAll(file_records.getAddRecord());
            count = 0;
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        }
    }

    /**
     * 新增上诉
     */
    private void submitAdd() {
        // A new appeal always goes through the upload chain, which relies on the hasRecord check
        // in onClick having passed; the add request is sent only from onOssSuccess after the last
        // file.
        sendImages.clear();
        sendImages.addAll(file_records.getAddRecord());
        count = 0;
        OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
    }

    private void initDatePicker() {
        // The split of today's date is read as year, month and day in that order and used only for
        // the end of the picker range.
        String[] today = MyTimeUtils.getDDTime().split("-");
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero based, so month 1 here is February: the earliest selectable
        // date is 1 February 1900.
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        // The month is reduced by one to match Calendar's zero-based months; for a date whose
        // parts are year Y, month 5 and day 10, the range ends on the 10th of May of year Y + 100.
        endDate.set(Integer.parseInt(today[0]) + 100, Integer.parseInt(today[1]) - 1, Integer.parseInt(today[2]));
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) //选中事件回调
            {
                // Formats the chosen date and writes it into the application date field, which
                // getExecuteDt later reads back.
                mBirthday = MyTimeUtils.getDDTime(date);
                et_select_time.setText(mBirthday);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        TextView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker report its current wheel values to
                                // onTimeSelect, so the confirm button must call it before dismiss;
                                // the cancel button only dismisses, leaving the field unchanged.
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

                    private void setTimePickerChildWeight(View v, float yearWeight, float weight) {
                        ViewGroup group = v.findViewById(R.id.timepicker);
                        View childAt = group.getChildAt(0);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                        layoutParams.weight = yearWeight;
                        childAt.setLayoutParams(layoutParams);
                        for (int i = 1; i < group.getChildCount(); i++) {
                            View childAt1 = group.getChildAt(i);
                            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) childAt1.getLayoutParams();
                            layoutParams1.weight = weight;
                            childAt1.setLayoutParams(layoutParams1);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(0xFFff0000).build();
        // Second picker with the same range and layout, writing into the express date field
        // instead of the application date.
        dTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) //选中事件回调
            {
                // Shares mBirthday with the first picker, so the field is what keeps each date,
                // not this variable.
                mBirthday = MyTimeUtils.getDDTime(date);
                et_select_expressDt.setText(mBirthday);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        TextView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same confirm rule as the first picker: returnData pushes the
                                // chosen date to the listener above before the dialog closes.
                                dTimePickerView.returnData();
                                dTimePickerView.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dTimePickerView.dismiss();
                            }
                        });
                    }

                    private void setTimePickerChildWeight(View v, float yearWeight, float weight) {
                        ViewGroup group = v.findViewById(R.id.timepicker);
                        View childAt = group.getChildAt(0);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                        layoutParams.weight = yearWeight;
                        childAt.setLayoutParams(layoutParams);
                        for (int i = 1; i < group.getChildCount(); i++) {
                            View childAt1 = group.getChildAt(i);
                            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) childAt1.getLayoutParams();
                            layoutParams1.weight = weight;
                            childAt1.setLayoutParams(layoutParams1);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(0xFFff0000).build();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_appeal;
    }

    @Override
    public String getCaseId() {
        return caseId;
    }

    @Override
    public String getExecuteDt() {
        // The presenter reads each value from the live widget text at request time, so edits made
        // while files upload are included.
        return et_select_time.getText().toString();
    }

    @Override
    public String getAppealId() {
        return appealId;
    }

    @Override
    public String getProcessId() {
        return processId;
    }

    @Override
    public String getTrial() {
        return trial;
    }

    @Override
    public String getExpressNo() {
        return et_expressNo.getText().toString();
    }

    @Override
    public String getExpressDt() {
        return et_select_expressDt.getText().toString();
    }

    @Override
    public String getRemark() {
        return et_remark.getText().toString();
    }

    @Override
    public void onSubmitSuccess() {
        // Sticky posting keeps the event available to a subscriber that registers after this
        // screen has finished.
        EventBus.getDefault().postSticky(new DispositionEvolveFragmentChangeEvent());
        finish();
    }

    @Override
    public void failure(String message) {
        // Both error paths hide the loading view shown at submit and show the message, which
        // leaves the form open for another try.
        hideLoadingView();
        showToast(message);
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void onAppealImgSuccess(LiAnImgsEntity.DataBean data) {
        List<ImageEntity> cs = new ArrayList<>();
        // A null or empty image list still reaches initFileList as an empty list. Each remote
        // image is marked with flag 1 and file type "0", and keeps its sort value as its number,
        // so it can later be reported through getDeleteSort.
        if (data.getImages() != null && data.getImages().size() != 0) {
            for (LiAnImgsEntity.DataBean.ImagesBean img : data.getImages()) {
                ImageEntity bean = new ImageEntity();
                bean.setImageFlag(1);
                bean.setImageRemoteUrl(img.getFileUrl());
                bean.setImageNo(img.getSort());
                bean.setFileType("0");
                cs.add(bean);
            }
        }
        file_records.initFileList(cs);
    }

    @Override
    public List<SortBean> getDeleteImages() {
        List<SortBean> list = new ArrayList<>();
        for (String sort : file_records.getDeleteSort()) {
            list.add(new SortBean(sort));
        }
        return list;
    }

    @Override
    public List<FileUrlBean> getNewImages() {
        List<FileUrlBean> list = new ArrayList<>();
        for (ImageEntity record : file_records.getAddRecord()) {
            list.add(new FileUrlBean(record.getUploadedUrl()));
        }
        return list;
    }

    @Override
    public void onChangeSuccess() {
        // Same close path as onSubmitSuccess, but for the edit request, and it also hides the
        // loading view.
        hideLoadingView();
        EventBus.getDefault().postSticky(new DispositionEvolveFragmentChangeEvent());
        finish();
    }

    @Override
    public void onAppealDetailSuccess(AppealEntity.DataBean data) {
        hideLoadingView();
        // Fills the form from the loaded appeal; a null remark becomes an empty string and other
        // values are set as returned.
        et_select_time.setText(data.getExecuteDt());
        et_expressNo.setText(data.getExpressNo());
        et_select_expressDt.setText(data.getExpressDt());
        et_remark.setText(data.getRemark() == null ? "" : data.getRemark().toString());
        // Replaces the provisional state from initView: the "h" flag still forces READONLY,
        // otherwise the server's canEdit chooses EDIT or READONLY.
        if (!StringUtils.isEmpty(fowardFlag) && "h".equals(fowardFlag)) {
            chgDisplayStatus(YyakConstants.DispStatus.READONLY);
        } else {
            if (data.isCanEdit()) {
                chgDisplayStatus(YyakConstants.DispStatus.EDIT);
            } else {
                chgDisplayStatus(YyakConstants.DispStatus.READONLY);
            }
        }
    }

    @Override
    public void onOssSuccess(String url) {
        // The uploaded URL is stored on the file view's own entry, looked up by the local path of
        // the file just sent, so getNewImages can read it from getAddRecord. With three files,
        // uploads run for count 0, 1 and 2, and when count reaches 3 the request is sent.
        file_records.getAddRecordMap().get(sendImages.get(count).getImageLocalUrl()).setUploadedUrl(url);
        count++;
        // The next upload starts until every queued file is done. After the last one, the add or
        // edit request is sent according to isNewAppeal.
        if (count < sendImages.size()) {
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        } else {
            if (isNewAppeal) {
                mPresenter.postRequestCaseProgressAppealAdd();
            } else {
                mPresenter.postRequestCaseProgressAppealEdit();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from pickers started by the file view are passed on here so it can add the
        // chosen files to its list.
        file_records.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    private void chgDisplayStatus(int displayStatus) {
        // EDIT is the only state that makes the button blue, clickable and allows file changes.
        // INIT only greys the button, while READONLY also disables all four text fields and locks
        // the file view.
        if (displayStatus == YyakConstants.DispStatus.EDIT) {
            btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
            btn_submit.setClickable(true);
            file_records.setReadOnly(false);
        } else {
            btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
            btn_submit.setClickable(false);
            if (displayStatus == YyakConstants.DispStatus.READONLY) {
                et_select_time.setEnabled(false);
                et_select_expressDt.setEnabled(false);
                file_records.setReadOnly(true);
                et_remark.setEnabled(false);
                et_expressNo.setEnabled(false);
            }
        }
    }
}
