/*
 * Shows one commission record's invoice details and lets the user upload, edit or view invoice
 * images, one express-waybill image and the payee account, then submits them through the
 * presenter. The record and a mode code arrive in the launching Intent. initView sets up views by
 * mode, changeIsCompile toggles editing, and initDataByMData rebuilds every list and field from
 * the record and creates the presenter. Images picked in onActivityResult go into the display
 * lists and addImages; on submit, submitDetail uploads them one at a time through OssManager,
 * onOssSuccess chains the next upload and finally calls the presenter, which reads the values back
 * through the getters. Payee data comes from the payee dialog or from an AddPayeeEvent on
 * EventBus, which is registered in initView and unregistered in onDestroy.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.AlreadyApplyForDetailListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CameraImgAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ChangeInvoiceContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlSortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddApplyMoneySuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddPayeeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnAdapterItemClickListener;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnPayeeListListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.ChangeInvoiceModel;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.ChangeInvoicePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CaseDetailBigImgDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PayeeListDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.MyDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.CmnStringUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.RealPathFromUriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:  变更发票页面
 */
public class ChangeInvoiceActivity extends BaseActivity<ChangeInvoicePresenter> implements ChangeInvoiceContract.ChangeInvoiceView, OssManager.OssCallback {
    /**
     * Record being shown, read from the "data" extra; every value that initDataByMData restores
     * comes from it, so cancelling edits returns to it.
     */
    private CommissionListEntity.DataBean.RecordsBean mData;
    private AlreadyApplyForDetailListAdapter mAlreadyApplyForDetailListAdapter;
    private IDetailTitleBar i_title_bar;
    private TextView tv_unfold, tv_account, tv_accountNumber, tv_depositBank, tv_invoiceTypeName, tv_hint, tv_type;
    private RecyclerView rv_detail;
    private Button btn_submit, btn_yes_submit, btn_cancel, btnCancelCode;
    private TextView btn_select_payee;
    private RadioButton rb_right, rb_left;
    private RadioGroup radioGroup;
    private ImageView iv_add_img, ivAddExpress;
    private Dialog dialog;
    /**
     * Destination file and FileProvider URI for a camera shot; onActivityResult reads
     * cameraSavePath back, so it must still hold the same file when the camera returns.
     */
    private File cameraSavePath;
    private Uri uri;
    private RecyclerView rv_img, rvExpressImg;
    private CameraImgAdapter mCameraImgAdapter, mExpressAdapter;
    private LinearLayout ll_submit, llExpress;
    /**
     * code is the screen mode from the Intent: 0 upload, 1 modify, 2 rejection detail, 3 view.
     * count indexes sendImages during the upload chain. viewId is the id of the last clicked view
     * and decides whether a picked image goes to the invoice or the express list. expressCode
     * drives the express button: 0 when the record has no express file, 1 when it has one, 2 while
     * editing, after which the next tap submits.
     */
    private int code, count, viewId, expressCode;

    /**
     * Snapshot of the addImages values taken by submitDetail, so the upload chain walks a fixed
     * order while count advances.
     */
    List<ImageEntity> sendImages = new ArrayList<>();

    /**
     * Display lists for the two image rows; entries are remote URLs for images already on the
     * record and local file paths for new picks, and they are the keys into serverImages or
     * addImages.
     */
    private List<String> picPaths = new ArrayList<>();
    private List<String> expressPaths = new ArrayList<>();
    /**
     * serverImages holds the record's images keyed by remote URL, so a deleted one can report its
     * sort number; addImages holds new picks keyed by local path and is what gets uploaded.
     */
    Map<String, ImageEntity> serverImages = new HashMap<>();
    Map<String, ImageEntity> addImages = new HashMap<>();
    private String mAccountNumber;
    /**
     * Sort numbers of record images the user removed, sent back through getDelFilesList.
     */
    private List<String> deleteSort = new ArrayList<>();
    /**
     * Invoice type code: "N" for the left radio button and "S" for the right; getInvoiceType also
     * maps an empty value to "N".
     */
    private String invoiceType = "N";
    /**
     * Express image to submit: the record's URL, a local path after a new pick, the uploaded URL
     * once onOssSuccess swaps it, or null after the user removes it.
     */
    private String newExpressFile;
    /**
     * Kept so that each adapter rebuilt by initDataByMData gets the same case-detail click
     * handler; it is still null on the first build, before initListener assigns it.
     */
    private BaseQuickAdapter.OnItemClickListener mDetailItemClickListener;

    @Override
    public int bindLayout() {
        return R.layout.activity_chnage_invoice;
    }

    /**
     * True while the form is editable; only mode 0 starts editable, and payee selection is ignored
     * while it is false.
     */
    private boolean mIsCompile = false;
    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy so addPayeeEvent can receive payees added
        // on another screen.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        Intent intent = getIntent();
        // The record must be present and hold at least one detail entry, because the size check
        // below and initDataByMData's get(0) read it without a null check.
        mData = (CommissionListEntity.DataBean.RecordsBean) intent.getSerializableExtra("data");
        code = intent.getIntExtra("code", 0);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        rv_detail = findViewById(R.id.rv_detail);
        rv_detail.setLayoutManager(new LinearLayoutManager(this));
        tv_unfold = findViewById(R.id.tv_unfold);
        tv_account = findViewById(R.id.tv_account);
        tv_accountNumber = findViewById(R.id.tv_accountNumber);
        tv_depositBank = findViewById(R.id.tv_depositBank);
        tv_invoiceTypeName = findViewById(R.id.tv_invoiceTypeName);
        btn_submit = findViewById(R.id.btn_submit);
        btn_select_payee = findViewById(R.id.btn_select_payee);
        rb_right = findViewById(R.id.rb_right);
        rb_left = findViewById(R.id.rb_left);
        radioGroup = findViewById(R.id.radioGroup);
        tv_hint = findViewById(R.id.tv_hint);
        tv_type = findViewById(R.id.tv_type);
        ll_submit = findViewById(R.id.ll_submit);
        btnCancelCode = findViewById(R.id.btn_cancel_code);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_yes_submit = findViewById(R.id.btn_yes_submit);
        iv_add_img = findViewById(R.id.iv_add_img);
        rv_img = findViewById(R.id.rv_img);
        ivAddExpress = findViewById(R.id.iv_add_express_img);
        rvExpressImg = findViewById(R.id.rv_express_img);
        llExpress = findViewById(R.id.ll_express);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rv_img.setLayoutManager(manager);
        mCameraImgAdapter = new CameraImgAdapter(picPaths, this);
        rv_img.setAdapter(mCameraImgAdapter);
        mCameraImgAdapter.notifyDataSetChanged();

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(RecyclerView.HORIZONTAL);
        rvExpressImg.setLayoutManager(manager1);
        mExpressAdapter = new CameraImgAdapter(expressPaths, this);
        rvExpressImg.setAdapter(mExpressAdapter);
        mExpressAdapter.notifyDataSetChanged();

        // With one entry or none there is nothing to expand, so the unfold toggle is hidden.
        if (mData.getDetailList().size() <= 1) {
            tv_unfold.setVisibility(View.GONE);
        }

        // The mode sets titles and button text. Modes 1 to 3 start read-only, and modes 2 and 3
        // make the add-image views unclickable; getImgUrl also rejects them.
        if (code == 0) {//变为编辑状态
            i_title_bar.setTitle("上传发票");
            btn_submit.setText("上传");
            mIsCompile = true;
        } else if (code == 1) {
            i_title_bar.setTitle("修改发票");
            btn_submit.setText("修改");
            mCameraImgAdapter.setShow(false);
            mExpressAdapter.setShow(false);
        } else if (code == 2) {
            i_title_bar.setTitle("驳回详情");
            btn_select_payee.setText("");
            btn_submit.setText("关闭");
            iv_add_img.setClickable(false);
            ivAddExpress.setClickable(false);
            tv_hint.setTextColor(Color.parseColor("#FF9900"));
            // Mode 2 shows the record's rejection reason in orange in place of the hint.
            tv_hint.setText("驳回原因：" + mData.getRejectReason());
            mCameraImgAdapter.setShow(false);
            mExpressAdapter.setShow(false);
        } else if (code == 3) {
            i_title_bar.setTitle("查看发票");
            btn_select_payee.setText("");
            // Only mode 3 shows the express button, and its handler returns for any other code.
            btnCancelCode.setVisibility(View.VISIBLE);
            btn_submit.setText("关闭");
            iv_add_img.setClickable(false);
            ivAddExpress.setClickable(false);
            tv_type.setVisibility(View.VISIBLE);
            mCameraImgAdapter.setShow(false);
            mExpressAdapter.setShow(false);
        }
        // Applies the edit or read-only layout and reloads all data from the record.
        changeIsCompile(mIsCompile);
        // For mode 0 the editable layout would show the confirm/cancel pair; this swaps back to
        // the single upload button, whose handler validates and submits in this mode.
        if (code == 0) {
            ll_submit.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the form between editing and read-only. Editing shows the radio group and add
     * buttons, passes setShow(true) to both image adapters and shows the confirm/cancel pair;
     * read-only shows the invoice type text and the single button. It ends by calling
     * initDataByMData, so the lists are rebuilt from mData on each toggle.
     */
    private void changeIsCompile(boolean isCompile) {
        if (isCompile) {
            tv_type.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
            iv_add_img.setVisibility(View.VISIBLE);
            // Only one express image is kept, so its add button appears only when that row is
            // empty.
            if (expressPaths.size() == 0) {
                ivAddExpress.setVisibility(View.VISIBLE);
            }
            mCameraImgAdapter.setShow(true);
            mExpressAdapter.setShow(true);
            ll_submit.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);
            btn_select_payee.setText("选择收款方");
        } else {
            tv_type.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
            iv_add_img.setVisibility(View.GONE);
            ivAddExpress.setVisibility(View.GONE);
            mCameraImgAdapter.setShow(false);
            mExpressAdapter.setShow(false);
            ll_submit.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_select_payee.setText("");
        }
        // Both adapters are refreshed so their existing items are redrawn after setShow changes.
        mCameraImgAdapter.notifyDataSetChanged();
        mExpressAdapter.notifyDataSetChanged();

        initDataByMData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // All these views share onClick, which dispatches on view id and records it in viewId.
        iv_add_img.setOnClickListener(this);
        ivAddExpress.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_select_payee.setOnClickListener(this);
        btn_yes_submit.setOnClickListener(this);
        tv_unfold.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btnCancelCode.setOnClickListener(this);
        // Removing an invoice image: a record image, found in serverImages by URL, has its sort
        // number queued in deleteSort for deletion on the server, while a new pick is only dropped
        // from addImages so it is not uploaded.
        mCameraImgAdapter.setOnAdapterItemClick(new OnAdapterItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String delPath = picPaths.get(position);
                if (serverImages.containsKey(delPath)) {
                    ImageEntity imageEntity = serverImages.get(delPath);
                    serverImages.remove(delPath);
                    deleteSort.add(imageEntity.getImageNo());
                } else {
                    addImages.remove(delPath);
                }
                picPaths.remove(position);
                mCameraImgAdapter.notifyDataSetChanged();
            }
        });
        // Same removal logic for the express row; it also clears newExpressFile so no express file
        // is submitted unless a new one is picked, and brings the add button back once the row is
        // empty.
        mExpressAdapter.setOnAdapterItemClick(new OnAdapterItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String delPath = expressPaths.get(position);
                if (serverImages.containsKey(delPath)) {
                    ImageEntity imageEntity = serverImages.get(delPath);
                    serverImages.remove(delPath);
                    deleteSort.add(imageEntity.getImageNo());
                } else {
                    addImages.remove(delPath);
                }
                expressPaths.remove(position);
                newExpressFile = null;
                mExpressAdapter.notifyDataSetChanged();
                ivAddExpress.setVisibility(expressPaths.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        // mAlreadyApplyForDetailListAdapter must already exist here; initView creates it through
        // changeIsCompile. The listener is also stored for later rebuilds, and the tapped position
        // is used as an index into mData's full detail list.
        mAlreadyApplyForDetailListAdapter.setOnItemClickListener(mDetailItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Intent intent = new Intent(ChangeInvoiceActivity.this, CaseDetailActivity.class);
                intent.putExtra("caseId", mData.getDetailList().get(position).getCaseId());
                intent.putExtra("caseNo", mData.getDetailList().get(position).getCaseNo());
                startActivity(intent);
            }
        });

        // Keeps invoiceType in step with the radio buttons; a later setChecked from
        // initDataByMData also lands here.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {//判断哪个id被选中
                    case R.id.rb_left:
                        invoiceType = "N";
                        break;
                    case R.id.rb_right:
                        invoiceType = "S";
                        break;
                }

            }
        });

        // Tapping an image opens the viewer on the whole list, not only the tapped item.
        mCameraImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                CaseDetailBigImgDialog mCaseDetailBigImgDialog = new CaseDetailBigImgDialog(picPaths);
                mCaseDetailBigImgDialog.show(getSupportFragmentManager(), "");
            }
        });

        mExpressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                CaseDetailBigImgDialog mCaseDetailBigImgDialog = new CaseDetailBigImgDialog(expressPaths);
                mCaseDetailBigImgDialog.show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Rebuilds the screen from mData: the detail list, payee fields, invoice type, both image rows
     * and the express button state, and creates the presenter. It runs from changeIsCompile and on
     * cancel, so any unsaved picks shown in the lists are replaced by the record's images.
     */
    private void initDataByMData() {
        // The adapter starts with only the first detail entry and also receives the full list,
        // which tv_unfold's toggle works with.
        List<CommissionListEntity.DataBean.RecordsBean.DetailListBean> apps = new ArrayList<>();
        apps.add(mData.getDetailList().get(0));
        mAlreadyApplyForDetailListAdapter = new AlreadyApplyForDetailListAdapter(apps, mData.getDetailList());
        mAlreadyApplyForDetailListAdapter.setOnItemClickListener(mDetailItemClickListener);
        mAlreadyApplyForDetailListAdapter.setTotalAmount(mData.getTotalAmount());
        mAlreadyApplyForDetailListAdapter.flag = true;
        rv_detail.setAdapter(mAlreadyApplyForDetailListAdapter);

        if (mData.getAccount() != null) {
            tv_account.setText(mData.getAccount().toString());
        }
        if (mData.getAccountNumber() != null) {
            // The field shows a masked number while the full number is kept in mAccountNumber,
            // which getAccountNumber returns for submission.
            tv_accountNumber.setText(CmnStringUtils.maskAccount(mData.getAccountNumber().toString()));
            mAccountNumber = mData.getAccountNumber().toString();
        }
        if (mData.getDepositBank() != null) {
            tv_depositBank.setText(mData.getDepositBank() + "");
        }
        if (mData.getInvoiceTypeName() != null) {
            tv_invoiceTypeName.setText(mData.getInvoiceTypeName() + "");
        }

        // Any value other than "N" checks the right button. A null type falls back to "N", but
        // only mode 0 then checks a button, so in other modes none is checked.
        invoiceType = mData.getInvoiceType();
        if (invoiceType != null) {
            if (invoiceType.equals("N")) {
                rb_left.setChecked(true);
            } else {
                rb_right.setChecked(true);
            }
        } else {
            invoiceType = "N";
            if (code == 0) {
                rb_left.setChecked(true);
            }
        }
        if (!TextUtils.isEmpty(mData.getInvoiceTypeName())) {
            tv_type.setText(mData.getInvoiceTypeName());
        }

        // Clearing before the refill avoids duplicates when this runs again; addImages and
        // deleteSort are not touched here.
        serverImages.clear();
        picPaths.clear();

        List<FileUrlSortBean> filesList = mData.getFilesList();
        if (filesList != null && !filesList.isEmpty()) {
            // Each record image is keyed by its URL, with flag 1 and its sort as image number, so
            // a later removal can look up that sort.
            for (FileUrlSortBean urlBean : filesList) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setImageFlag(1);
                imageEntity.setImageRemoteUrl(urlBean.getFileUrl());
                imageEntity.setImageNo(urlBean.getSort());
                serverImages.put(urlBean.getFileUrl(), imageEntity);
                picPaths.add(urlBean.getFileUrl());
            }
        }

        mCameraImgAdapter.notifyDataSetChanged();

        expressPaths.clear();
        // A record with an express file starts the express button at state 1 (modify); without one
        // it starts at state 0 (upload).
        if (mData.getExpressFile() != null) {
            FileUrlSortBean expressFile = mData.getExpressFile();
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setImageFlag(1);
            imageEntity.setImageRemoteUrl(expressFile.getFileUrl());
            imageEntity.setImageNo(expressFile.getSort());
            serverImages.put(expressFile.getFileUrl(), imageEntity);
            expressPaths.add(expressFile.getFileUrl());
            newExpressFile = expressFile.getFileUrl();
            btnCancelCode.setText("修改快递单");
            expressCode = 1;
        } else {
            btnCancelCode.setText("上传快递单");
            expressCode = 0;
        }
        mExpressAdapter.notifyDataSetChanged();

        // The express row shows when its add button is visible or it already has an image, and
        // hides when it is empty and not addable.
        if (ivAddExpress.getVisibility() == View.VISIBLE) {
            llExpress.setVisibility(View.VISIBLE);
        } else {
            llExpress.setVisibility(expressPaths.size() == 0 ? View.GONE : View.VISIBLE);
        }
        // The presenter is created here, so presenter calls depend on this method having run
        // first; each call makes a fresh presenter.
        mPresenter = new ChangeInvoicePresenter(new ChangeInvoiceModel(), this);
    }


    @Override
    public void onClick(View v) {
        // Stored before the switch so that getImgUrl and onActivityResult know which add button
        // started the pick.
        viewId = v.getId();
        switch (v.getId()) {
            case R.id.tv_unfold://展开明细
                mAlreadyApplyForDetailListAdapter.change();
                if (tv_unfold.getText().toString().equals("展开明细")) {
                    tv_unfold.setText("收起");
                } else {
                    tv_unfold.setText("展开明细");
                }
                break;
            case R.id.btn_cancel://取消变更发票
                // Cancel drops pending picks, deletions and the express choice, then restores both
                // lists from the record before leaving edit mode.
                mIsCompile = false;
                addImages.clear();
                deleteSort.clear();
                newExpressFile = null;
                initDataByMData();
                changeIsCompile(mIsCompile);
                break;
            case R.id.btn_yes_submit://确定
                // These checks read the shown text, so a masked number passes; the unmasked value
                // is sent from mAccountNumber.
                if (TextUtils.isEmpty(tv_account.getText().toString())) {
                    showToast("请填写账户名称!");
                    return;
                }
                if (TextUtils.isEmpty(tv_accountNumber.getText().toString())) {
                    showToast("请填写银行账号!");
                    return;
                }
                if (TextUtils.isEmpty(tv_depositBank.getText().toString())) {
                    showToast("请填写开户行!");
                    return;
                }
                // At least one invoice image, from the record or newly picked, is required before
                // submitting.
                if (picPaths == null || picPaths.isEmpty()) {
                    showToast("请选择发票凭证");
                    return;
                }
                showLoadingView();
                submitDetail();
                break;
            case R.id.btn_submit://上传
                // Taps within 1000 ms of the previous one are ignored, which keeps a double tap
                // from submitting twice.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                if (code == 0) {//上传发票
                    if (TextUtils.isEmpty(tv_account.getText().toString())) {
                        showToast("请选择账户名称!");
                        return;
                    }
                    if (TextUtils.isEmpty(tv_accountNumber.getText().toString())) {
                        showToast("请选择银行账号!");
                        return;
                    }
                    if (TextUtils.isEmpty(tv_depositBank.getText().toString())) {
                        showToast("请选择开户行!");
                        return;
                    }
                    if (picPaths == null || picPaths.isEmpty()) {
                        showToast("请选择发票凭证");
                        return;
                    }
                    showLoadingView();
                    submitDetail();

                } else if (code == 1) {//修改发票
                    mIsCompile = true;
                    changeIsCompile(true);
                } else {
                    finish();
                }
                break;
            case R.id.btn_select_payee://选择收款方
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                if (!mIsCompile) {
                    return;
                }
                // The list arrives in onCushionPaySuccess, which opens the payee dialog.
                mPresenter.postRequestCushionPayeeGetList();
                break;
            case R.id.iv_add_express_img:
            case R.id.iv_add_img://相机
                getImgUrl();
                break;
            // Express button state machine for mode 3. Example: a record with an express file
            // starts at 1; the first tap turns on setShow in the express row and moves to 2 with
            // the label 提交快递单, and the next tap submits. From 0 the first tap shows the add button
            // and the row, then also moves to 2.
            case R.id.btn_cancel_code: {
                if (3 != code) {
                    return;
                }
                if (expressCode == 0) {
                    ivAddExpress.setVisibility(View.VISIBLE);
                    llExpress.setVisibility(View.VISIBLE);
                } else if (1 == expressCode) {
                    mExpressAdapter.setShow(true);
                    mExpressAdapter.notifyDataSetChanged();
                } else if (2 == expressCode) {
                    showLoadingView();
                    submitDetail();
                }
                expressCode = 2;
                btnCancelCode.setText("提交快递单");
                break;
            }
        }
    }

    /**
     * Gate before opening the picker: mode 2 blocks both buttons, and mode 3 blocks only invoice
     * images, so express images can still be added while viewing. On Android 11 (R) and later it
     * needs all-files access; without it a dialog explains why and opens the system settings page,
     * and the user must tap the add button again afterward.
     */
    private void getImgUrl() {
        if (R.id.iv_add_express_img == viewId) {
            if (code == 2) {
                return;
            }
        } else if (code == 2 || code == 3) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                showBottomDialog();
            } else {
                MyDialog.showSelect(this, "权限使用说明", "需要申请外部存储访问权限，用于从相册或手机存储中选取照片。", null, (di, i) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivity(intent);
                }, null, null);// 全部文件
            }
        } else {
            showBottomDialog();
        }
    }

    /**
     * With nothing new to upload it submits at once. Otherwise it copies the new images into
     * sendImages and starts uploading index 0 under its generated remote name, and onOssSuccess
     * continues the chain. Example: two new picks make sendImages size 2, with count at 0.
     */
    private void submitDetail() {
        if (addImages.isEmpty()) {
            mPresenter.postRequestCommissionUpdateInvoiceInfo();
            return;
        }
        sendImages.clear();
        sendImages.addAll(addImages.values());
        count = 0;
        OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
    }

    /**
     * The dialog object is reused between calls, but its content view is inflated again each time,
     * so the click listeners below are bound to the fresh views.
     */
    private void showBottomDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.DialogTheme);
        }
        View dialogView = View.inflate(this, R.layout.dialog_select_picture, null);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCamera(dialog);
            }
        });
        dialog.findViewById(R.id.tv_take_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPhotoAlbum(dialog);
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The result returns to onActivityResult with M_PHOTO_ALBUM_CODE, where the content URI is
     * resolved to a file path.
     */
    private void goPhotoAlbum(Dialog dialog) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constant.M_PHOTO_ALBUM_CODE);
        dialog.dismiss();
    }

    private void goCamera(Dialog dialog) {
        // The file name uses the current time in milliseconds, so each shot gets a new file in the
        // external storage root.
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 这里加入flag
        uri = FileProvider.getUriForFile(this, "com.quatanex.bestlvs.yyak_lawyer_android.fileprovider", cameraSavePath);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, Constant.M_CAMERA_CODE);
        dialog.dismiss();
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
    public void onCushionPaySuccess(List<PayeeEntity.DataBean> dataBeans) {
        hideLoadingView();
        PayeeListDialog mPayeeListDialog = new PayeeListDialog(dataBeans, new OnPayeeListListener() {
            @Override
            public void onClick(String account, String accountNumber, String depositBank) {
                tv_account.setText(account);
                tv_accountNumber.setText(CmnStringUtils.maskAccount(accountNumber));
                mAccountNumber = accountNumber;
                tv_depositBank.setText(depositBank);
            }
        });
        mPayeeListDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void failure(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public String getCommissionCode() {
        return mData.getCommissionCode();
    }

    @Override
    public String getAccount() {
        return tv_account.getText().toString();
    }

    @Override
    public String getAccountNumber() {
        return mAccountNumber;
    }

    @Override
    public String getDepositBank() {
        return tv_depositBank.getText().toString();
    }

    @Override
    public String getInvoiceType() {
        if (StringUtils.isEmpty(invoiceType)) {
            return "N";
        }
        return invoiceType;
    }

    @Override
    public String getNewExpressFile() {
        return newExpressFile;
    }


    @Override
    public List<FileUrlBean> getNewFilesList() {
        List<FileUrlBean> result = new ArrayList<>();
        for (ImageEntity imageEntity : addImages.values()) {
            if (expressPaths.contains(imageEntity.getImageLocalUrl())) {
                continue;
            }
            result.add(new FileUrlBean(imageEntity.getUploadedUrl()));
        }

        return result;
    }

    @Override
    public List<SortBean> getDelFilesList() {
        List<SortBean> result = new ArrayList<>();
        for (String sort : deleteSort) {
            result.add(new SortBean(sort));
        }
        return result;
    }

    @Override
    public void onSubmitSuccess() {
        hideLoadingView();
        EventBus.getDefault().post(new AddApplyMoneySuccessEvent());
        finish();
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void onOssSuccess(String backUrl) {
        // The addImages entry must still exist for this lookup, since sendImages was copied from
        // it.
        addImages.get(sendImages.get(count).getImageLocalUrl()).setUploadedUrl(backUrl);
        if (sendImages.get(count).getImageLocalUrl().equals(newExpressFile)) {
            newExpressFile = backUrl;
        }
        if (++count < sendImages.size()) {
            OssManager.of(this).uploadTmpFile(this, sendImages.get(count).getImageRemoteUrl(), sendImages.get(count).getImageLocalUrl());
        } else {
            if (code == 0) {
                mPresenter.postRequestCommissionUpdateInvoiceInfo();//提交申请
            } else {
                mPresenter.postRequestCommissionUpdateInvoiceInfo();//提交申请
                count = 0;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.M_CAMERA_CODE && resultCode == RESULT_OK) {
            // cameraSavePath was set in goCamera, and the camera wrote the image there.
            String filePath = String.valueOf(cameraSavePath);
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setImageFlag(0);
            imageEntity.setImageLocalUrl(filePath);
            imageEntity.setImageRemoteUrl(System.currentTimeMillis() + "camera.jpg");
            if (R.id.iv_add_img == viewId) {
                picPaths.add(filePath);
            } else {
                expressPaths.add(filePath);
                newExpressFile = filePath;
                ivAddExpress.setVisibility(View.GONE);
            }
            addImages.put(filePath, imageEntity);
        } else if (requestCode == Constant.M_PHOTO_ALBUM_CODE && resultCode == RESULT_OK) {
            // A gallery result without data adds nothing.
            if (null != data) {
                String imagePath = RealPathFromUriUtils.getRealPathFromUri(this, data.getData());
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setImageFlag(0);
                imageEntity.setImageLocalUrl(imagePath);
                imageEntity.setImageRemoteUrl(System.currentTimeMillis() + "photo.jpg");
                if (R.id.iv_add_img == viewId) {
                    picPaths.add(imagePath);
                } else {
                    expressPaths.add(imagePath);
                    newExpressFile = imagePath;
                    ivAddExpress.setVisibility(View.GONE);
                }
                addImages.put(imagePath, imageEntity);
            }
        }
        // The refresh runs even for cancelled results. In mode 3 the express row also gets
        // setShow(true) before its refresh.
        if (R.id.iv_add_img == viewId) {
            mCameraImgAdapter.notifyDataSetChanged();
        } else {
            if (3 == code) {
                mExpressAdapter.setShow(true);
            }
            mExpressAdapter.notifyDataSetChanged();
            ivAddExpress.setVisibility(expressPaths.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPayeeEvent(AddPayeeEvent addPayeeEvent) {
        tv_account.setText(addPayeeEvent.account);
        tv_accountNumber.setText(CmnStringUtils.maskAccount(addPayeeEvent.accountNumber));
        mAccountNumber = addPayeeEvent.accountNumber;
        tv_depositBank.setText(addPayeeEvent.depositBank);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
