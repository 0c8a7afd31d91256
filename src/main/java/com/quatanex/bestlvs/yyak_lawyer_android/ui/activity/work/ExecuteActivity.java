/*
 * Collects and submits an application-to-execute record for a case, either creating a new one or
 * editing an existing one identified by an executeId Intent extra. On start it reads the Intent
 * extras and loads data through ExecutePresenter: add mode fetches only the list of parties, while
 * edit mode fetches the saved detail and attachments, and the detail callback then requests the
 * phase, situation and party lists. Pickers and dialogs fill the form; the view getters expose
 * field values, selected keys and attachment changes. On submit, new attachments are uploaded one
 * at a time through OssManager, each success callback starting the next, and only after the last
 * upload does the add or edit request go to the presenter.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.ExecuteNameListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.constant.YyakConstants;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ExecuteContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ExecuteDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SelectBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DispositionEvolveFragmentChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnBeanListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.ExecuteModel;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.ExecutePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.RefereeDialog;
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
 * 申请执行
 */

public class ExecuteActivity extends BaseActivity<ExecutePresenter> implements ExecuteContract.ExecuteView, OssManager.OssCallback{
    /**
     * Label beside the date field; onResult and onJieDuanSuccess change its text according to the
     * chosen phase key.
     */
    private   TextView tv_change_time;
    private EditText et_remarks,et_caseNumber,et_applyRent,et_applyPenalty,et_court,et_select_stage,
            et_situation,et_select_time,et_sealDt;
    /**
     * Two adapters over the same party list: one drives name_rv and feeds mIndictees, the other
     * drives name_heightLimit and feeds hIndictees.
     */
    private ExecuteNameListAdapter hExecuteNameListAdapter, mExecuteNameListAdapter;
    private IDetailTitleBar i_title_bar;
    /**
     * caseType1 equal to "N" shows caseType_layout; executeId is empty in add mode.
     */
    private String caseType1,executeId;
    private LinearLayout caseType_layout;
    private String caseId;
    private TimePickerView mTimePickerView,hTimePickerView;
    /**
     * True when no executeId was passed, meaning add mode; it picks the request in initData,
     * submit and onOssSuccess, and how party rows are marked.
     */
    private boolean flag;
    /**
     * mBirthday holds the last date text picked in either picker; only the field that picker
     * writes to keeps it.
     */
    private String mBirthday,situationResult,jieDuanResult;
    /**
     * Index into sendImages of the upload in progress; reset to 0 before each upload chain and
     * advanced in onOssSuccess.
     */
    private int count;
    /**
     * Snapshot of the new attachments taken when submit starts, so the upload chain walks a fixed
     * list even if the file view changes.
     */
    List<ImageEntity> sendImages = new ArrayList<>();
    private RecyclerView name_rv, name_heightLimit;
    /**
     * Display rows (name plus checked flag) for the two party lists, kept index-aligned with
     * mNameKey_Value and hNameKey_Value.
     */
    private List<SelectBean> mZCRLists = new ArrayList<>();
    private List<SelectBean> hZCRLists = new ArrayList<>();
    /**
     * Key/value party data from the server; row position N in the adapters maps to entry N here,
     * which is how a tap finds its key.
     */
    private List<RefereeAndSentenceEntity.DataBean> mNameKey_Value, hNameKey_Value;
    /**
     * Cached phase and situation options; once filled, taps open the dialog directly instead of
     * asking the presenter again.
     */
    private List<RefereeAndSentenceEntity.DataBean> mJieDuanData, situationData;
    private Dialog dialog;
    /**
     * Id of the last clicked view; 0 means nothing was clicked yet, so option callbacks only fill
     * labels instead of opening a dialog.
     */
    private int viewId = 0;
    private Button btn_submit;
    /**
     * Keys of the parties checked in each list, in tap order; getIndictees and getHeightLimit turn
     * them into arrays.
     */
    private List<String> mIndictees = new ArrayList<>();
    private List<String> hIndictees = new ArrayList<>();
    private FileRecordView file_records;
    /**
     * Loaded detail, null until onDetailSuccess; submit checks its edit permission.
     */
    private ExecuteDetailEntity.DataBean mData;
    /**
     * Selected phase and situation keys (not display values); these are what getExecutePhase and
     * getSituation return.
     */
    private String executePhase,executeSituation;
    /**
     * Caller may pass canEdit=false to open an existing record read-only before the detail
     * arrives.
     */
    private boolean canEdit = true;

    @Override
    public int bindLayout() {
        return R.layout.activity_execute;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        Intent intent = getIntent();
        caseId = intent.getStringExtra("caseId");
        executeId = intent.getStringExtra("executeId");
        caseType1 = intent.getStringExtra("caseType1");
        canEdit = intent.getBooleanExtra("canEdit", true);
        // Add mode is chosen purely by the absence of executeId; there is no separate extra for
        // it.
        flag = TextUtils.isEmpty(executeId);
        tv_change_time = findViewById(R.id.tv_change_time);
        et_remarks = findViewById(R.id.et_remarks);
        et_caseNumber = findViewById(R.id.et_caseNumber);
        et_applyRent = findViewById(R.id.et_applyRent);
        et_applyPenalty = findViewById(R.id.et_applyPenalty);
        et_court = findViewById(R.id.et_court);
        et_select_stage = findViewById( R.id.et_select_stage);
        et_situation = findViewById( R.id.et_situation);
        et_select_time = findViewById( R.id.et_select_time);
        et_sealDt = findViewById( R.id.et_sealDt);
        btn_submit = findViewById( R.id.btn_submit);
        i_title_bar = findViewById(R.id.i_title_bar);
        file_records = findViewById(R.id.file_records);
        caseType_layout =findViewById(R.id.caseType_layout);
        i_title_bar.setActivity(this);
        name_rv = findViewById(R.id.name_rv);
        name_heightLimit = findViewById(R.id.name_heightLimit);
        // A one-column grid, so each party is shown on its own row.
        name_rv.setLayoutManager(new GridLayoutManager(this, 1));
        name_heightLimit.setLayoutManager(new GridLayoutManager(this, 1));
        mExecuteNameListAdapter = new ExecuteNameListAdapter(mZCRLists);
        name_rv.setAdapter(mExecuteNameListAdapter);
        hExecuteNameListAdapter = new ExecuteNameListAdapter(hZCRLists);
        name_heightLimit.setAdapter(hExecuteNameListAdapter);
        // Pickers are built before any click listener can call show() on them.
        initDatePicker();
        // Presenter is created here, before initData runs, because initData calls it immediately.
        mPresenter = new ExecutePresenter(new ExecuteModel(), this);
        //是否展示申请解封
        if("N".equals(caseType1)){
            caseType_layout.setVisibility(View.VISIBLE);
        }else {
            caseType_layout.setVisibility(View.GONE);
        }
        // Add mode is editable at once; edit mode starts with submit disabled (INIT) until
        // onDetailSuccess decides by the server's edit flag, or fully read-only if the caller
        // forbade edits.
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
        et_select_stage.setOnClickListener(this);
        et_situation.setOnClickListener(this);
        et_select_time.setOnClickListener(this);
        et_sealDt.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Tapping a row flips its checked flag and adds or removes the matching key. For example
        // tapping row 2 when unchecked adds mNameKey_Value[2]'s key to mIndictees; tapping again
        // removes it. Relies on mZCRLists and mNameKey_Value having the same order.
        mExecuteNameListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                boolean addInd = !mZCRLists.get(position).isFlag();
                if (addInd) {
                    mIndictees.add(mNameKey_Value.get(position).getKey());
                } else {
                    mIndictees.remove(mNameKey_Value.get(position).getKey());
                }
                mZCRLists.get(position).setFlag(addInd);
                mExecuteNameListAdapter.notifyDataSetChanged();
            }
        });

        // Same toggle as above for the second list, writing into hIndictees.
        hExecuteNameListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                boolean addInd = !hZCRLists.get(position).isFlag();
                if (addInd) {
                    hIndictees.add(hNameKey_Value.get(position).getKey());
                } else {
                    hIndictees.remove(hNameKey_Value.get(position).getKey());
                }
                hZCRLists.get(position).setFlag(addInd);
                hExecuteNameListAdapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    public void initData() {
        // Created lazily so size checks in onClick and the clear/addAll in the option callbacks
        // never see null.
        if (mJieDuanData == null) {
            mJieDuanData = new ArrayList<>();
        }
        if (situationData == null) {
            situationData = new ArrayList<>();
        }
        if (flag) {//添加
            // In add mode only the party list is needed; in edit mode the option lists are
            // requested later from onDetailSuccess, after saved keys are known.
            mPresenter.postRequestGetIndictees();
        } else {//编辑
            mPresenter.getRequestCaseProgressExecuteDetail();
            mPresenter.getRequestCaseProgressExecuteImages();
        }
    }

    @Override
    public void onClick(View v) {
        // Stored before the switch so async option callbacks and the selection dialog know which
        // field triggered them.
        viewId = v.getId();
        switch (v.getId()) {
            case R.id.btn_submit:
                // Taps within 1000 ms of the previous one are ignored, so one press cannot start
                // two upload chains.
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                // Required fields are checked in order phase, date, attachment; the first missing
                // one shows its toast and stops submit.
                if (TextUtils.isEmpty(((TextView) et_select_stage).getText().toString())) {
                    showToast("请选择执行阶段");
                    return;
                }
                if (TextUtils.isEmpty(et_select_time.getText().toString())) {
                    showToast("请选择申请时间");
                    return;
                }

                // At least one attachment record must exist, saved or new.
                if (!file_records.hasRecord()) {
                    showToast("请选择执行类文书");
                    return;
                }
                //提交图片到OSS
                if(flag){//添加时提交申请
                    submitAdd();
                }else {//修改时提交申请
                    // The server can mark a record as locked; submit is refused then even if the
                    // button was clickable.
                    if(mData!=null&&!mData.isCanEdit()){
                        ToastUtils.showToast(this, "不可修改 ");
                        return;
                    }

                    submitDetail();
                }

                // The loading view is shown after the submit step starts. It is hidden by onError,
                // onSubmitSuccess or failure().
                showLoadingView();

                break;
            //选择执行阶段
            case R.id.et_select_stage:
                // Uses cached options when present; otherwise the presenter fetch answers in
                // onJieDuanSuccess, which opens the dialog because viewId is now non-zero.
                if (mJieDuanData.size() > 0) {
                    onResult(mJieDuanData, "选择执行阶段");
                } else {
                    mPresenter.getExecutePhase();
                }
                break;
            case R.id.et_situation:
                //选择执行情况
                if (situationData.size() > 0) {
                    onResult(situationData, "选择执行情况");
                } else {
                    mPresenter.getExecuteSituation();
                }
                break;
            //选择强制执行时间
            case R.id.et_select_time:
                // Keyboard is hidden for every free-text field so it does not cover the picker.
                InputMethodManager inputMethodManagers = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManagers.hideSoftInputFromWindow(et_caseNumber.getWindowToken(), 0);
                inputMethodManagers.hideSoftInputFromWindow(et_remarks.getWindowToken(), 0);
                inputMethodManagers.hideSoftInputFromWindow(et_applyRent.getWindowToken(), 0);
                inputMethodManagers.hideSoftInputFromWindow(et_applyPenalty.getWindowToken(), 0);
                inputMethodManagers.hideSoftInputFromWindow(et_court.getWindowToken(), 0);
                mTimePickerView.show();
                break;
            //选择执结日期
            case R.id.et_sealDt:
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(et_caseNumber.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(et_remarks.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(et_applyRent.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(et_applyPenalty.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(et_court.getWindowToken(), 0);
                hTimePickerView.show();
                break;
            default:
                break;

        }
    }

    //修改时提交申请
    private void submitDetail(){
        // With no new files there is nothing to upload, so the edit goes straight to the
        // presenter; otherwise upload starts with item 0 and onOssSuccess sends the edit after the
        // last one.
        if (file_records.getAddRecord().isEmpty()) {
            mPresenter.postRequestCaseProgressExecuteEdit();
        } else {
            sendImages.clear();
            sendImages.addAll(file_records.getAddRecord());
            count = 0;
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(),
                    sendImages.get(count).getImageLocalUrl());
        }
    }

    //添加时提交申请
    private void submitAdd(){
        // Add mode always uploads first; the add request is sent from onOssSuccess once every file
        // is uploaded.
        sendImages.clear();
        sendImages.addAll(file_records.getAddRecord());
        count = 0;
        OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(),
                sendImages.get(count).getImageLocalUrl());
    }

    //强制执行时间及执结日期PickerView
    private void initDatePicker() {
        // Today's date text is split on "-" into year, month and day parts used for the picker's
        // upper bound.
        String time = MyTimeUtils.getDDTime();
        String[] spTime = time.split("-");
        // Both pickers open on the current date.
        Calendar instance = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month index 1 here is February.
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        // Upper bound is 100 years past today; month is reduced by 1 for Calendar's zero-based
        // months. For year Y, month M, day D the bound becomes Y+100, M-1, D.
        endDate.set(Integer.parseInt(spTime[0]) + 100, Integer.parseInt(spTime[1]) - 1, Integer.parseInt(spTime[2]));
        // Picker for the application/execution date; the chosen date is formatted and written to
        // et_select_time, which getExecuteDt reads back.
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mBirthday = MyTimeUtils.getDDTime(date);
                et_select_time.setText(mBirthday);
            }
        })
                .setDate(instance)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        // Custom layout replaces the picker's own buttons: finish pushes the
                        // selection to onTimeSelect via returnData, cancel only dismisses.
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        TextView iv_cancel = v.findViewById(R.id.iv_cancel);

                        tvFinish.setOnClickListener(new View.OnClickListener() {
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

                    private void setTimePickerChildWeight(View v, float yearWeight, float weight) {
                        ViewGroup parent = v.findViewById(R.id.timepicker);
                        View view = parent.getChildAt(0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        params.weight = yearWeight;
                        view.setLayoutParams(params);
                        for (int i = 1; i < parent.getChildCount(); i++) {
                            view = parent.getChildAt(i);
                            params = (LinearLayout.LayoutParams) view.getLayoutParams();
                            params.weight = weight;
                            view.setLayoutParams(params);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED).build();

        // Second picker with the same range and layout, writing the closing date into et_sealDt
        // for getSealDt.
        hTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mBirthday = MyTimeUtils.getDDTime(date);
                et_sealDt.setText(mBirthday);
            }
        })
                .setDate(instance)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        TextView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hTimePickerView.returnData();
                                hTimePickerView.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hTimePickerView.dismiss();
                            }
                        });
                    }

                    private void setTimePickerChildWeight(View v, float yearWeight, float weight) {
                        ViewGroup parent = v.findViewById(R.id.timepicker);
                        View view = parent.getChildAt(0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        params.weight = yearWeight;
                        view.setLayoutParams(params);
                        for (int i = 1; i < parent.getChildCount(); i++) {
                            view = parent.getChildAt(i);
                            params = (LinearLayout.LayoutParams) view.getLayoutParams();
                            params.weight = weight;
                            view.setLayoutParams(params);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED).build();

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
     * Shared error path for presenter failures: clears the loading view started on submit before
     * showing the message.
     */
    @Override
    public void failure(String message) {
        hideLoadingView();
        showToast(message);
    }

    @Override
    public String getCaseId() {
        return caseId;
    }

    @Override
    public String getExecuteId() {
        return executeId;
    }

    /**
     * Value is the picker's formatted text, or empty if nothing was picked.
     */
    @Override
    public String getExecuteDt() {
        return et_select_time.getText().toString();
    }

    @Override
    public String getCaseNumber() {
        return et_caseNumber.getText().toString();
    }

    @Override
    public String getSealDt() {
        return et_sealDt.getText().toString();
    }

    @Override
    public String getRemark() {
        return et_remarks.getText().toString();
    }

    @Override
    public String getApplyRent() {
        return et_applyRent.getText().toString();
    }

    @Override
    public String getApplyPenalty() {
        return et_applyPenalty.getText().toString();
    }

    @Override
    public String getCourt() {
        return et_court.getText().toString();
    }

    /**
     * Copies hIndictees in tap order into an array; with nothing checked it returns a zero-length
     * array.
     */
    @Override
    public String[] getHeightLimit() {
        String[] heightLimits = new String[hIndictees.size()];
        for (int i = 0; i < hIndictees.size(); i++) {
            heightLimits[i] = hIndictees.get(i);
        }
        return heightLimits;
    }

    /**
     * Returns the key chosen in the dialog or loaded from the detail, not the text shown in the
     * field.
     */
    @Override
    public String getExecutePhase() {
        return executePhase;
    }

    @Override
    public String getSituation() {
        return executeSituation;
    }

    @Override
    public String[] getIndictees() {
        String[] indictees = new String[mIndictees.size()];
        for (int i = 0; i < mIndictees.size(); i++) {
            indictees[i] = mIndictees.get(i);
        }
        return indictees;
    }

    /**
     * Built from each new record's uploaded URL, which onOssSuccess fills in during the upload
     * chain, so it is only complete after that chain finishes.
     */
    @Override
    public List<FileUrlBean> getNewImages() {
        List<FileUrlBean> newImages = new ArrayList<>();

        List<ImageEntity> imageEntities = file_records.getAddRecord();
        for (ImageEntity entity : imageEntities) {
            FileUrlBean bean = new FileUrlBean(entity.getUploadedUrl());
            newImages.add(bean);
        }

        return newImages;
    }

    /**
     * Wraps the sort values of attachments removed in the file view, one SortBean each.
     */
    @Override
    public List<SortBean> getDelImages() {
        List<SortBean> delSorts = new ArrayList<>();
        List<String> sorts = file_records.getDeleteSort();
        for (String s : sorts) {
            delSorts.add(new SortBean(s));
        }
        return delSorts;
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    /**
     * Sticky post keeps the event for a subscriber that registers after this screen closes.
     */
    @Override
    public void onSubmitSuccess() {
        hideLoadingView();
        //隐藏自己，并且在申请执行页面更新该界面内容
        EventBus.getDefault().postSticky(new DispositionEvolveFragmentChangeEvent());
        this.finish();

    }

    /**
     * Saved attachments become entries with image flag 1, the server sort as image number and file
     * type "0"; an empty or null image list still calls initFileList with an empty list.
     */
    @Override
    public void onExecuteImgSuccess(LiAnImgsEntity.DataBean data) {
        List<ImageEntity> imageEntities = new ArrayList<>();
        if (data.getImages() == null || data.getImages().size() == 0) {
            ;
        } else {
            for (LiAnImgsEntity.DataBean.ImagesBean bean : data.getImages()) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setImageFlag(1);
                imageEntity.setImageRemoteUrl(bean.getFileUrl());
                imageEntity.setImageNo(bean.getSort());
                imageEntity.setFileType("0");
                imageEntities.add(imageEntity);
            }

        }
        file_records.initFileList(imageEntities);
    }

    @Override
    public void onDetailSuccess(ExecuteDetailEntity.DataBean data) {
        // Kept so submit can check isCanEdit later.
        mData = data;
        et_select_time.setText(data.getExecuteDt());
        et_sealDt.setText(data.getSealDt());
        // An empty or null list from the server is replaced with a new list so toggles and the row
        // marking in onZhuiChaSuccess have a list to use.
        if (data.getIndictees() == null || data.getIndictees().size() == 0) {
            mIndictees = new ArrayList<>();
        } else {
            mIndictees = data.getIndictees();
        }
        if (data.getHeightLimit() == null || data.getHeightLimit().size() == 0) {
            hIndictees = new ArrayList<>();
        } else {
            hIndictees = data.getHeightLimit();
        }

        et_caseNumber.setText(data.getCaseNumber());
        et_applyPenalty.setText(data.getApplyPenalty());
        et_applyRent.setText(data.getApplyRent());
        et_court.setText(data.getCourt());
        et_remarks.setText(data.getRemark() == null ? "" : data.getRemark().toString());

        // Null keys become "" so the equals checks in onJieDuanSuccess do not fail; the fields
        // show the raw key until onReferee swaps in the display value.
        executePhase = data.getExecutePhase() == null ? "" : data.getExecutePhase();
        executeSituation = data.getSituation() == null ? "" : data.getSituation();
        et_select_stage.setText(executePhase);
        et_situation.setText(executeSituation);

        // These requests are sent only after the saved keys are stored, because their callbacks
        // translate the keys and mark checked parties from them. With viewId still 0 the option
        // callbacks fill labels instead of opening dialogs.
        mPresenter.getExecutePhase();
        mPresenter.getExecuteSituation();
        mPresenter.postRequestGetIndictees();

        // The server's edit flag decides whether the form stays editable once the detail arrives.
        if (data.isCanEdit()) {
            chgDisplayStatus(YyakConstants.DispStatus.EDIT);
        } else {
            chgDisplayStatus(YyakConstants.DispStatus.READONLY);
        }
    }

    /**
     * Shows the option list in a dialog; the picked item's key is stored and its value displayed,
     * with the target field taken from viewId at the moment of the pick.
     */
    private void onResult(List<RefereeAndSentenceEntity.DataBean> nameKey_value, String title) {
        RefereeDialog refereeDialog = new RefereeDialog(nameKey_value, new OnBeanListener() {
            @Override
            public void onClickBean(Object NameAndKey) {
                RefereeAndSentenceEntity.DataBean resultRefereeDataBean = (RefereeAndSentenceEntity.DataBean) NameAndKey;
                switch (viewId) {
                    case R.id.et_select_stage:
                        executePhase = resultRefereeDataBean.getKey();
                        et_select_stage.setText(resultRefereeDataBean.getValue());
                        // Phase key "C" labels the date as application time, "S" as suspension
                        // time, any other key as execution time.
                        if (executePhase.equals("C")) {
                            tv_change_time.setText("申请时间");
                        }else if (executePhase.equals("S")) {
                            tv_change_time.setText("中止时间");
                        } else {
                            tv_change_time.setText("执行时间");
                        }
                        break;
                    case R.id.et_situation:
                        executeSituation = resultRefereeDataBean.getKey();
                        et_situation.setText(resultRefereeDataBean.getValue());
                        break;
                }
            }
        });
        refereeDialog.setTextTitle(title);
        refereeDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Linear search for the entry whose key equals the given key, returning its display value.
     * With no match the input key is returned unchanged, e.g. key "X" not in the list gives back
     * "X".
     */
    public String onReferee(List<RefereeAndSentenceEntity.DataBean> nameKey_value, String jieDuanResult) {
        String value;
        for (RefereeAndSentenceEntity.DataBean resultRefereeDataBean : nameKey_value) {
            if (resultRefereeDataBean.getKey().equals(jieDuanResult)) {
                value = resultRefereeDataBean.getValue();
                jieDuanResult = value;
                break;
            }
        }
        return jieDuanResult;
    }

    @Override
    public void onJieDuanSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
        // Cache is replaced, not appended, so repeat fetches do not duplicate options.
        if (mJieDuanData.size() > 0) {
            mJieDuanData.clear();
        }
        mJieDuanData.addAll(refereeAndSentenceEntity.getData());
        // viewId 0 means the fetch came from onDetailSuccess: only translate the saved key and set
        // the date label. Any earlier click means a user tap asked for it, so open the dialog.
        if (viewId == 0) {
            et_select_stage.setText(onReferee(refereeAndSentenceEntity.getData(), executePhase));
            if (executePhase.equals("C")) {
                tv_change_time.setText("申请时间");
            }else if (executePhase.equals("S")) {
                tv_change_time.setText("中止时间");
            } else {
                tv_change_time.setText("执行时间");
            }

        } else {
            onResult(refereeAndSentenceEntity.getData(), "选择执行阶段");
        }
    }

    @Override
    public void onSituationSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
        // Same replace-then-branch handling as the phase callback, for situation options.
        if (situationData.size() > 0) {
            situationData.clear();
        }
        situationData.addAll(refereeAndSentenceEntity.getData());
        if (viewId == 0) {
            et_situation.setText(onReferee(refereeAndSentenceEntity.getData(), executeSituation));
        } else {
            onResult(refereeAndSentenceEntity.getData(), "选择执行情况");
        }
    }

    @Override
    public void onZhuiChaSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
        // One server list feeds both party lists. In add mode every row starts unchecked; in edit
        // mode a row is checked when its key is in the saved selection. For keys A,B,C and saved
        // [B], rows read unchecked, checked, unchecked.
        mNameKey_Value = refereeAndSentenceEntity.getData();
        if (flag) {
            for (RefereeAndSentenceEntity.DataBean zcrNameAndKeyEntity : mNameKey_Value) {
                mZCRLists.add(new SelectBean(zcrNameAndKeyEntity.getValue(), false));
            }
        } else {

            for (RefereeAndSentenceEntity.DataBean zcrNameAndKeyEntity : mNameKey_Value) {
                boolean has = false;
                // With no saved selection every row starts unchecked without the inner search.
                if (mIndictees == null || mIndictees.size() == 0) {
                    mZCRLists.add(new SelectBean(zcrNameAndKeyEntity.getValue(), has));
                    continue;
                }
                for (String zcrKey : mIndictees) {
                    if (zcrNameAndKeyEntity.getKey().equals(zcrKey)) {
                        has = true;
                        break;
                    }
                }
                mZCRLists.add(new SelectBean(zcrNameAndKeyEntity.getValue(), has));
            }

        }

        mExecuteNameListAdapter.notifyDataSetChanged();

        // Second list is built from the same data, marked against hIndictees instead.
        hNameKey_Value = refereeAndSentenceEntity.getData();
        if (flag) {
            for (RefereeAndSentenceEntity.DataBean zcrNameAndKeyEntity : hNameKey_Value) {
                hZCRLists.add(new SelectBean(zcrNameAndKeyEntity.getValue(), false));
            }
        } else {
            for (RefereeAndSentenceEntity.DataBean zcrNameAndKeyEntity : hNameKey_Value) {
                boolean has = false;
                if (hIndictees == null || hIndictees.size() == 0) {
                    hZCRLists.add(new SelectBean(zcrNameAndKeyEntity.getValue(), has));
                    continue;
                }

                for (String zcrKey : hIndictees) {
                    if (zcrNameAndKeyEntity.getKey().equals(zcrKey)) {
                        has = true;
                        break;
                    }
                }
                hZCRLists.add(new SelectBean(zcrNameAndKeyEntity.getValue(), has));
            }
        }
        hExecuteNameListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onOssSuccess(String backUrl) {
        // The record map is keyed by local path, so the finished item's uploaded URL is written
        // back onto the entry the file view holds, which getNewImages reads later.
        file_records.getAddRecordMap().get(sendImages.get(count).getImageLocalUrl()).setUploadedUrl(backUrl);
        count++;
        // More items left: start the next upload and wait for its callback. After the last one the
        // add or edit request is sent, chosen by flag.
        if (count < sendImages.size()) {
            file_records.getAddRecordMap().get(sendImages.get(count).getImageLocalUrl()).setUploadedUrl(backUrl);
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(),
                    sendImages.get(count).getImageLocalUrl());
        } else if (flag){//添加时提交申请
            mPresenter.postRequestCaseProgressExecuteAdd();
        }else {//修改时提交申请
            mPresenter.postRequestCaseProgressExecuteEdit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the file view receives results of the pickers it launched.
        file_records.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    /**
     * 更改详情页是否允许修改
     *
     * @param displayStatus 0-禁用提交按钮,1-同时禁用输入框、名单和附件,2-允许提交和添加附件
     */
    private void chgDisplayStatus(int displayStatus) {
        // EDIT enables submit and attachment changes. Any other status greys and disables submit;
        // READONLY also disables the inputs, both party lists and the attachment view.
        if (displayStatus == YyakConstants.DispStatus.EDIT) {
            btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
            btn_submit.setClickable(true);
            file_records.setReadOnly(false);
        } else {
            btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
            btn_submit.setClickable(false);
            if (displayStatus == YyakConstants.DispStatus.READONLY) {
                et_caseNumber.setEnabled(false);
                et_court.setEnabled(false);
                et_remarks.setEnabled(false);
                et_select_stage.setEnabled(false);
                et_situation.setEnabled(false);
                et_select_time.setEnabled(false);

                name_rv.setEnabled(false);
                name_heightLimit.setEnabled(false);
                file_records.setReadOnly(true);
            }
        }
    }
}
