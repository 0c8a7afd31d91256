/*
 * Shows and edits a commission's invoice: the invoice type picked with two radio buttons ("N" or
 * "S"), a set of invoice files, and at most one express-delivery file, each file set in its own
 * FileRecordView. The code passed to the constructor sets the mode. Code 0 makes everything
 * editable, every other code leaves the read-only layout, and the express button in onClick acts
 * only for code 3. changeIsCompile applies the editable or read-only styling and then loads mData
 * into the views and creates the presenter, which later reads the type, the added files and the
 * deleted sorts through the getters. onActivityResult is forwarded to both file views.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionInvoiceContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionNewDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlSortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommissionInvoiceModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommissionInvoicePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.FileRecordView;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommissionInvoiceFragment extends BaseFragment<CommissionInvoicePresenter>  implements CommissionInvoiceContract.CommissionInvoiceView {

    private TextView tv_invoiceTypeName;
    private TextView tv_type;
    private RadioButton rb_right;
    private RadioButton rb_left;
    private RadioGroup radioGroup;
    /**
     * Defaults to "N". It is replaced from mData in initDataByMData and by radio changes.
     */
    private String invoiceType ="N";
    /**
     * True only for code 0 or after setMIsCompile(true). It picks the editable layout in
     * changeIsCompile.
     */
    private boolean mIsCompile = false;
    private FileRecordView file_records;
    private FileRecordView file_records_express;
    /**
     * Mode from the constructor. With the no-argument constructor it stays 0 and mData stays null.
     */
    private int code;
    private CommissionNewDetailEntity.DataBean mData; //上传开票
    private int expressCode; //快递发票的状态 0-上传 1-修改 2-保存
    private ImageEntity mExpressFile;
    private List<ImageEntity> sendImages = new ArrayList<ImageEntity>();

    public CommissionInvoiceFragment() {
    }

    public CommissionInvoiceFragment(CommissionNewDetailEntity.DataBean mData,int code) {
        this.mData = mData;
        this.code = code;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_commission_invoice;
    }

    @Override
    public void initView(View view) {
        tv_invoiceTypeName = view.findViewById(R.id.tv_invoiceTypeName);
        rb_right = view.findViewById(R.id.rb_right);
        rb_left = view.findViewById(R.id.rb_left);
        radioGroup = view.findViewById(R.id.radioGroup);
        tv_type = view.findViewById(R.id.tv_type);
        file_records = view.findViewById(R.id.file_records);
        file_records.setFragment(this);
        // View indices 0 and 1 tell the two file views apart, and the express view is capped at
        // one file.
        file_records.setmViewIndex(0);
        file_records_express = view.findViewById(R.id.file_records_express);
        file_records_express.setFragment(this);
        file_records_express.setmViewIndex(1);
        file_records_express.setMaxNum(1);
        // Codes 1 to 3, and any other code except 0, end in the read-only layout, because
        // mIsCompile stays false and changeIsCompile(false) applies it.
        if(code == 0){
            mIsCompile = true;
        }else if(code ==1){ //已提交
            file_records.setReadOnly(true);
            file_records_express.setReadOnly(true);
        }else if (code == 2){ //审核，开票
            file_records.setReadOnly(true);
            file_records_express.setReadOnly(true);
        }else if (code == 3){ //已开票
            file_records.setReadOnly(true);
            file_records_express.setReadOnly(true);
            tv_type.setVisibility(View.VISIBLE);
        }
        // This call also loads mData into the views, so it must come after every view is found.
        changeIsCompile(mIsCompile);
    }

    /**
     * 改变控件显示的样式
     */
    private void changeIsCompile(boolean b) {
        if (b) {
            tv_type.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
            file_records.setReadOnly(false);
            file_records_express.setReadOnly(false);
        } else {
            tv_type.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
            file_records.setReadOnly(true);
            file_records_express.setReadOnly(true);
        }
        // Every mode switch re-reads mData into the views and builds a new presenter.
        initDataByMData();
    }

    @Override
    public void initListener() {

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The left button maps to "N" and the right to "S"; any other id leaves
                // invoiceType unchanged.
                switch (checkedId){
                    case R.id.rb_left:
                        invoiceType = "N";
                        break;
                    case R.id.rb_right:
                        invoiceType = "S";
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    private void initDataByMData(){
        // Null when the system re-created the fragment.
        if (mData == null) {
            return;
        }
        if(mData.getInvoiceTypeName()!=null){
            tv_invoiceTypeName.setText(""+mData.getInvoiceTypeName());
        }
        invoiceType = mData.getInvoiceType();
        if(invoiceType!=null){
            if (invoiceType.equals("N")) {
                rb_left.setChecked(true);
            } else {
                rb_right.setChecked(true);
            }
        }else{
            // A null type from mData becomes "S", but the right button is checked only in edit
            // mode (code 0).
            invoiceType = "S";
            if (code == 0) {
                rb_right.setChecked(true);
            }
        }
        if (!TextUtils.isEmpty(mData.getInvoiceTypeName())) {
            tv_type.setText(mData.getInvoiceTypeName());
        }
        List<FileUrlSortBean> filesListUrl = mData.getFilesList();
        List<ImageEntity> list = new ArrayList<>();
        // Each remote file becomes an ImageEntity with flag 1, its URL as both remote and display
        // URL, its sort as imageNo, and file type "0". A null or empty list passes an empty list
        // to file_records.
        if (filesListUrl != null && !filesListUrl.isEmpty()) {
            for (FileUrlSortBean fileItem : filesListUrl) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setImageFlag(1);
                imageEntity.setImageRemoteUrl(fileItem.getFileUrl());
                imageEntity.setImageNo(fileItem.getSort());
                imageEntity.setImageUrl(fileItem.getFileUrl());
                imageEntity.setFileType("0");
                list.add(imageEntity);
            }
        }
        file_records.initFileList(list);
        // An express file in mData sets expressCode to 1 (already uploaded); without one it is 0.
        if (mData.getExpressFile() != null) {
            List<ImageEntity> list1 = new ArrayList<>();
            FileUrlSortBean expressFile = mData.getExpressFile();
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setImageFlag(1);
            imageEntity.setImageRemoteUrl(expressFile.getFileUrl());
            imageEntity.setImageUrl(expressFile.getFileUrl());
            imageEntity.setImageNo(expressFile.getSort());
            imageEntity.setFileType("0");
            mExpressFile = imageEntity;
            list1.add(imageEntity);
            file_records_express.initFileList(list1);
            expressCode = 1;
        }else{
            expressCode = 0;
        }
        // Reached only when mData is non-null, so without mData no presenter is created.
        mPresenter = new CommissionInvoicePresenter(new CommissionInvoiceModel(), this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel_code:
                // The express button acts only in invoiced mode (code 3).
                if(3 != code){
                    return;
                }
                // Each press moves expressCode on. At 0 or 1 it unlocks the express view and
                // becomes 2; at 2 it shows loading, calls submitDetail and stays 2. For example,
                // an invoice with an express file goes 1, then unlocks to 2, then submits.
                if(expressCode == 0){
                    file_records_express.setReadOnly(false);
                }else if(1 == expressCode){
                    file_records_express.setReadOnly(false);
                }else if(2 == expressCode){
                    showLoadingView();
                    submitDetail();
                }
                expressCode = 2;
                break;
            default:
        }
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(getContext());
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getCommissionCode() {
        return null;
    }

    @Override
    public String getInvoiceType() {
        // An empty or null type falls back to "N".
        if(StringUtils.isEmpty(invoiceType)){
            return "N";
        }
        return invoiceType;
    }

    @Override
    public boolean getIsCommon() {
        return true;
    }

    @Override
    public String getNewExpressFile() {
        // Only the first added express file, in the collection's iteration order, is sent as its
        // uploaded URL; null when none was added.
        Collection<ImageEntity> addList = file_records_express.getAddRecord();
        if(addList!=null&&!addList.isEmpty()){
            List<ImageEntity> data = new ArrayList<>(addList);
            return data.get(0).getUploadedUrl();
        }
        return null;
    }

    @Override
    public List<FileUrlBean> getNewFilesList() {
        List<FileUrlBean> result = new ArrayList<>();
        for (ImageEntity imageEntity : file_records.getAddRecord()) {
            FileUrlBean fileUrlBean = new FileUrlBean(imageEntity.getUploadedUrl());
            result.add(fileUrlBean);
        }
        return result;
    }

    @Override
    public List<SortBean> getDelFilesList() {
        // Deleted sort keys from both views go into one list, invoice files first and then the
        // express file.
        List<SortBean> result = new ArrayList<>();
        List<String> deleteSort = file_records.getDeleteSort();
        for (String s : deleteSort) {
            SortBean sortBean = new SortBean(s);
            result.add(sortBean);
        }
        List<String> deleteSort_express = file_records_express.getDeleteSort();
        for (String s : deleteSort_express) {
            SortBean sortBean = new SortBean(s);
            result.add(sortBean);
        }
        return result;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public List<ImageEntity> getAddImages() {
        // New images from both views, invoice files first and the express file after them.
        List<ImageEntity> list = new ArrayList<>();
        list.addAll(file_records.getAddRecord());
        list.addAll(file_records_express.getAddRecord());
        return list;
    }

    @Override
    public boolean hasRecord() {
        // Only the invoice file view is checked, not the express view.
        return file_records.hasRecord();
    }

    public List<ImageEntity> getSendImages() {
        return sendImages;
    }

    @Override
    public void setMIsCompile(boolean isCompile) {
        // Switching mode re-applies the styling and reloads mData through changeIsCompile.
        mIsCompile = isCompile;
        changeIsCompile(mIsCompile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both file views; telling which one it belongs to is left to
        // FileRecordView.
        file_records.onActivityResult(requestCode, resultCode, data);
        file_records_express.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void clickExpress() {
        //新增的点击为上传
        if(expressCode == 0){
            // Unlike onClick, this neither checks code nor moves expressCode to 2.
            file_records_express.setReadOnly(false);
        }else if(1 == expressCode){//已上传，点击变成可修改状态
            file_records_express.setReadOnly(false);
        }
    }

    private void submitDetail() {

    }
}
