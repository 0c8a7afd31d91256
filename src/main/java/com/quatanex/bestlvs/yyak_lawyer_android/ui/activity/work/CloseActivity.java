/*
 * Lets the user record a case's closing date and its closing-notice images, then submits them
 * through ClosePresenter, either as a new closing record or as an edit of an existing one.
 * initView reads caseId, closedId and canEdit from the intent, and an empty closedId selects add
 * mode. In edit mode, initData requests the saved detail and images; they return through
 * onCloseDetailSuccess and onAppealImgSuccess and fill the form. On submit, newly added images are
 * uploaded to OSS one after another. The last onOssSuccess fires the add or edit request, which
 * reads the date, ids, new URLs and deleted sorts back through the getters. A success callback
 * hides the loading view and finishes the screen.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.constant.YyakConstants;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CloseContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CloseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DispositionEvolveFragmentChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CloseModel;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.ClosePresenter;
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
 * 结案view 层
 *
 */
public class CloseActivity extends BaseActivity<ClosePresenter> implements CloseContract.CloseView, OssManager.OssCallback {

    /**
     * Holds three kinds of image records: those loaded from the server, new ones keyed by local
     * path, and the sort numbers of deleted ones. The submit and OSS paths read all three from it.
     */
    private FileRecordView file_records;
    /**
     * Index into sendImages of the upload now in progress. It is reset to 0 before the first
     * upload and advanced in onOssSuccess.
     */
    private int count;
    /**
     * Snapshot of the newly added records taken at submit time, so the upload chain walks a fixed
     * list.
     */
    List<ImageEntity> sendImages = new ArrayList<>();
    private Button btn_submit;
    private EditText et_select_time;
    private IDetailTitleBar i_title_bar;
    /**
     * Built once in initDatePicker and shown each time the date field is tapped.
     */
    private TimePickerView mTimePickerView;
    private String caseId;  //案件id
    /**
     * Derived in initView: true means add mode and false means edit mode. onClick and onOssSuccess
     * both read it to choose the request.
     */
    private boolean flag;    //false  编辑
    /**
     * Last date string chosen in the picker. The submitted value is taken from the field text
     * instead.
     */
    private String mBirthday;
    private String closedId;  //结案Id
    private LiAnDetailEntity.DataBean mData;
    private boolean canEdit = true;   //标记父页面能否编辑；

    @Override
    public int bindLayout() {
        return R.layout.actiivty_close;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        Intent intent = getIntent();
        caseId = intent.getStringExtra("caseId");
        closedId = intent.getStringExtra("closedId");
        // Defaults to true when the extra is absent. It only takes effect once the saved detail
        // has loaded.
        canEdit = intent.getBooleanExtra("canEdit", true);
        // A null or "" closedId gives true (add). Any non-empty id gives false, so initData loads
        // the saved record.
        flag = TextUtils.isEmpty(closedId);
        et_select_time = findViewById(R.id.et_select_time);
        btn_submit = findViewById(R.id.btn_submit);
        i_title_bar = findViewById(R.id.i_title_bar);
        file_records = findViewById(R.id.file_records);
        // The picker must exist before any tap on the date field, because onClick calls show() on
        // it directly.
        initDatePicker();
        mPresenter = new ClosePresenter(new CloseModel(), this);
    }

    @Override
    public void initListener() {
        // Both views route to this activity's onClick, which dispatches on view id.
        btn_submit.setOnClickListener(this);
        et_select_time.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // In add mode nothing is fetched and the form starts empty.
        if (!flag) {    //查详情
            mPresenter.getRequestCaseProgressClosedDetail();
            mPresenter.getRequestCaseProgressClosedImages();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit: {
                // Taps within 1000 ms of the previous one are ignored, so a double tap does not
                // start two upload chains.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // The date is checked before the images. Each failed check shows a toast and
                // returns before the loading view appears.
                if (TextUtils.isEmpty(et_select_time.getText().toString())) {
                    ToastUtils.showToast(this, "请选择结案时间");
                    return;
                }
                if (!file_records.hasRecord()) {
                    showToast("请选择结案通知书");
                    return;
                }
                if (flag) {     // 添加
                    submitAdd();
                } else {        //编辑
                    if (mData != null && !mData.isCanEdit()) {  //不可编辑
                        ToastUtils.showToast(this, "不可修改 ");
                        return;
                    }
                    submitDetail();
                }
                // Shown after the upload or request has been started. It is hidden again by
                // onError, failure, onChangeSuccess or onSubmitSuccess.
                showLoadingView();
            }
            break;
            case R.id.et_select_time:
                mTimePickerView.show();
                break;
        }
    }

    /**
     * With no new images, the edit request is sent at once. Otherwise the images are uploaded
     * first, and onOssSuccess sends the edit after the last upload finishes.
     */
    private void submitDetail() {
        if (file_records.getAddRecord().isEmpty()) {      //无添加记录
            mPresenter.postRequestCaseProgressCloseEdit();
        } else {
            sendImages.clear();
            sendImages.addAll(file_records.getAddRecord());   // 新添加的图片收集好
            // Restarts the chain at the first image; onOssSuccess uses this index to find the
            // record and the next file.
            count = 0;
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(),//存入oss的路径
                    sendImages.get(count).getImageLocalUrl());//本地图片路径
        }
    }

    /**
     * Add mode always goes through the upload chain. It expects at least one newly added record,
     * since it starts with element 0.
     */
    private void submitAdd() {
        sendImages.clear();
        sendImages.addAll(file_records.getAddRecord());   // 图片收集好
        count = 0;
        OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(),//存入oss的路径
                sendImages.get(count).getImageLocalUrl());//本地图片路径
    }

    private void initDatePicker() {
        // Assumes getDDTime() returns year-month-day joined by dashes, year first.
        String[] today = MyTimeUtils.getDDTime().split("-");
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Sets the earliest selectable date in year 1900.
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        // If today splits into year Y, month M and day D, the last selectable date is year Y+100,
        // same month and day.
        int year = Integer.parseInt(today[0]) + 100;
        // Calendar months are zero-based, so the text month is reduced by one.
        int month = Integer.parseInt(today[1]) - 1;
        int date = Integer.parseInt(today[2]);
        endDate.set(year, month, date);
        //时间选择器 ，自定义布局
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is formatted by getDDTime(Date) and written into the field,
                // which getClosedDt reads back.
                mBirthday = MyTimeUtils.getDDTime(date);
                et_select_time.setText(mBirthday);
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finish = v.findViewById(R.id.tv_finish);
                        TextView tv_cancel = v.findViewById(R.id.iv_cancel);
                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the current wheel selection to onTimeSelect
                                // before the picker closes. Cancel only dismisses, so the field
                                // keeps its old value.
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            }
                        });
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTimePickerView.dismiss();
                            }
                        });
                    }

                    /**
                     * 设置滚轮中的各个条目占比
                     *
                     * @param view        最上方的View
                     * @param yearWeight  年份占比
                     * @param otherWeight 其他占比
                     */
                    private void setTimePickerChildWeight(View view, float yearWeight, float otherWeight) {
                        ViewGroup timePicker = view.findViewById(R.id.timepicker);
                        final int count = timePicker.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = timePicker.getChildAt(i);
                            ViewGroup.LayoutParams lp = child.getLayoutParams();
                            if (i == 0) {
                                //年份
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
                                layoutParams.weight = yearWeight;
                                child.setLayoutParams(layoutParams);
                            } else {
                                //其他
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
                                layoutParams.weight = otherWeight;
                                child.setLayoutParams(layoutParams);
                            }
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isCenterLabel(false) //是否显示标签，默认是true，false的话令每个item紧密相连
                .setDividerColor(Color.RED)
                .build();
    }

    @Override
    public String getCaseId() {
        return caseId;
    }

    @Override
    public String getClosedDt() {
        // Reads the field rather than mBirthday, so in edit mode the server's date is resent when
        // no new date is picked.
        return et_select_time.getText().toString();
    }

    @Override
    public String getClosedId() {
        return closedId;
    }


    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void onAppealImgSuccess(LiAnImgsEntity.DataBean dataBean) {
        // A null or empty server list still reaches initFileList as an empty list.
        List<ImageEntity> list = new ArrayList<>();
        if (dataBean.getImages() != null && dataBean.getImages().size() != 0)
            for (LiAnImgsEntity.DataBean.ImagesBean imagesBean : dataBean.getImages()) {
                ImageEntity img = new ImageEntity();
                // Loaded images are marked with flag 1 and file type "0", and take the server sort
                // number as image number. That sort is what later appears in getDeleteImages.
                img.setImageFlag(1);
                img.setImageRemoteUrl(imagesBean.getFileUrl());
                img.setImageNo(imagesBean.getSort());
                img.setFileType("0");
                list.add(img);
            }
        file_records.initFileList(list);
    }

    @Override
    public List<SortBean> getDeleteImages() {
        List<SortBean> list = new ArrayList<>();
        // Wraps each deleted record's sort string in a SortBean for the edit request.
        for (String s : file_records.getDeleteSort()) {
            list.add(new SortBean(s));
        }
        return list;
    }

    @Override
    public List<FileUrlBean> getNewImages() {
        List<FileUrlBean> list = new ArrayList<>();
        for (ImageEntity entity : file_records.getAddRecord()) {
            // Each uploadedUrl was set by onOssSuccess, so this list is complete only after the
            // upload chain ends.
            list.add(new FileUrlBean(entity.getUploadedUrl()));
        }
        return list;
    }

    @Override
    public void onChangeSuccess() {
        hideLoadingView();
        finish();
    }

    @Override
    public void onCloseDetailSuccess(CloseEntity.DataBean dataBean) {
        // Filling the field here lets getClosedDt return the saved date unchanged.
        et_select_time.setText(dataBean.getClosedDt());
        // An existing record opens editable when the progress list marked it so (the "canEdit"
        // extra); otherwise read-only: the date field is disabled, images cannot change, and the
        // submit button is hidden.
        chgDisplayStatus(canEdit ? YyakConstants.DispStatus.EDIT : YyakConstants.DispStatus.READONLY);
    }

    @Override
    public void onOssSuccess(String backUrl) {
        // 记录上传到oss 的 图片路径
        file_records.getAddRecordMap().get(sendImages.get(count).getImageLocalUrl()).setUploadedUrl(backUrl);
        ++count;
        // With three images, count goes 0→1 (upload second), 1→2 (upload third), then 2→3, which
        // equals the size, so the request is sent.
        if (count < sendImages.size())     //还有未上传的图片
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(),//存入oss的路径
                    sendImages.get(count).getImageLocalUrl());//本地图片路径
        else{
            // The choice between add and edit follows the mode set in initView.
            if (flag) {     // 添加
                mPresenter.postRequestCaseProgressClosedAdd();
            } else {        //编辑
                mPresenter.postRequestCaseProgressCloseEdit();
            }
        }
    }

    @Override
    public void onSubmitSuccess() {
        hideLoadingView();
        // Posted as sticky, so a subscriber that registers after this screen finishes still
        // receives it.
        EventBus.getDefault().postSticky(new DispositionEvolveFragmentChangeEvent());
        finish();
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
    public void failure(String message) {
        hideLoadingView();
        showToast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so file_records can take in the images the user picked.
        file_records.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    /**
     * @param displayStatus 1 查看 ，2 编辑
     */
    private void chgDisplayStatus(int displayStatus) {
        if (displayStatus == YyakConstants.DispStatus.EDIT) {    // 编辑
            btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
            btn_submit.setClickable(true);
            file_records.setReadOnly(false);
        } else { //查看
            btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
            btn_submit.setClickable(false);
            if (displayStatus == YyakConstants.DispStatus.READONLY) {
                et_select_time.setEnabled(false);
                file_records.setReadOnly(true);
                btn_submit.setVisibility(View.GONE);
            }
        }
    }
}
