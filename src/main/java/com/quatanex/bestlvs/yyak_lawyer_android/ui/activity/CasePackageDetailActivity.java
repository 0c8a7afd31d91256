/*
 * Shows one case package's details and lets the user follow or unfollow it, apply to handle it, or
 * cancel that application. initData reads the package id from the launching Intent, builds the
 * presenter and asks it for the detail, and onSuccess fills the header text, the apply buttons,
 * the follow toggle and the case list. The presenter reads its request parameters back through
 * getPackageId, getAttentionType, getCasePackageNo and getApplyType, so flag and applyType are set
 * just before the request that uses them. Applying and opening a case first check a stored
 * certification status and show a reminder dialog instead when it is E, F or N.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CasePackageDetailAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.CasePackageDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CasePackageDetailModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.CasePackageDetailPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CertificationDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 案件包详情
 */

public class CasePackageDetailActivity extends BaseActivity<CasePackageDetailPresenter> implements CasePackageDetailContract.CasePackageDetailView {
    private IDetailTitleBar case_package_detail_bar;
    private TextView tv_caseNo,tv_releaseDt,tv_amount,tv_attentionNum,tv_caseNum,tv_isattention;
    private ImageView img_is_attention,img_yes_attention;
    private RecyclerView rv;
    private CasePackageDetailAdapter casePackageDetailAdapter;
    /**
     * The one list the adapter displays; onSuccess appends to it and notifies the adapter instead
     * of swapping in a new list.
     */
    private List<CasePackageDetailEntity.DataBean.CaseInfoListBean> mList;
    private Button btn_case_dispose,btn_case_cancel_dispose;
    /**
     * Request parameters the presenter reads through the getters below: casePackageNo comes from
     * the loaded detail, applyType is "0" before an apply and "1" before a cancel, and flag holds
     * the follow state the package had before a toggle.
     */
    private String packageId,flag,casePackageNo,applyType,code;

    @Override
    public int bindLayout() {
        return R.layout.activity_case_package_detail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_case_dispose:
                // A tap that isDoubleClick(1000) reports as a repeat returns here, before any
                // request is sent or a loading view is shown.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // Status E or F shows the first reminder with arguments 0,0; N shows the second
                // reminder with 0,8; any other value lets the apply request go out.
                String certificationStatus = SPUtils.getInstance().getString("certificationStatus");
                if (certificationStatus.equals("E")||certificationStatus.equals("F")){
                    certificationDialogShow(getResources().getString(R.string.remind_content),0,0);
                }else if (certificationStatus.equals("N")){
                    certificationDialogShow(getResources().getString(R.string.remind_content_two),0,8);
                }else {
                    // Set before the request because the presenter reads it back through
                    // getApplyType.
                    applyType="0";
                    mPresenter.postRequestApplyForCasePackage();
                    showLoadingView();
                }
                break;
            case R.id.img_yes_attention:
                // The icon, label and count are changed before the request is sent, using the
                // number currently on screen, so "5" becomes "4" here.
                img_yes_attention.setVisibility(View.GONE);
                img_is_attention.setVisibility(View.VISIBLE);
                int attentionCountDown = Integer.parseInt(tv_attentionNum.getText().toString()) - 1;
                tv_attentionNum.setText(attentionCountDown+"");
                tv_isattention.setText("未关注");
                // "1" is the followed state being left; the presenter reads it through
                // getAttentionType.
                flag="1";
                mPresenter.postRequestCasePackageInfo();
                break;
            case R.id.img_is_attention:
                img_is_attention.setVisibility(View.GONE);
                img_yes_attention.setVisibility(View.VISIBLE);
                // Same pattern in reverse: "5" becomes "6" and flag becomes "0", the unfollowed
                // state being left.
                int attentionCountUp = Integer.parseInt(tv_attentionNum.getText().toString()) + 1;
                tv_attentionNum.setText(attentionCountUp+"");
                tv_isattention.setText("已关注");
                flag="0";
                mPresenter.postRequestCasePackageInfo();
                break;
            case R.id.btn_case_cancel_dispose:
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // Marks the request as a cancel for getApplyType; the buttons swap only in
                // onCancelApplyForSuccess.
                applyType="1";
                mPresenter.postRequestCancelApplyForCasePackage();
                showLoadingView();
                break;
        }
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }
    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        case_package_detail_bar = findViewById(R.id.case_package_detail_bar);
        case_package_detail_bar.setActivity(this);
        // The list is created before the adapter so that the adapter and onSuccess work on the
        // same instance.
        mList = new ArrayList<>();
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        casePackageDetailAdapter=new CasePackageDetailAdapter(mList,this);
        rv.setAdapter(casePackageDetailAdapter);
        tv_caseNo = findViewById(R.id.tv_caseNo);
        tv_releaseDt = findViewById(R.id.tv_releaseDt);
        tv_amount = findViewById(R.id.tv_amount);
        tv_caseNum = findViewById(R.id.tv_caseNum);
        btn_case_dispose = findViewById(R.id.btn_case_dispose);
        btn_case_cancel_dispose = findViewById(R.id.btn_case_cancel_dispose);
        img_yes_attention = findViewById(R.id.img_yes_attention);
        img_is_attention = findViewById(R.id.img_is_attention);
        tv_attentionNum = findViewById(R.id.tv_attentionNum);
        tv_isattention = findViewById(R.id.tv_isattention);
    }

    @Override
    public void initListener() {
        btn_case_dispose.setOnClickListener(this);
        btn_case_cancel_dispose.setOnClickListener(this);
        img_yes_attention.setOnClickListener(this);
        img_is_attention.setOnClickListener(this);
        // Opening a case uses the same certification check as applying; when it passes, the tapped
        // row's caseId and caseNo are sent to CaseDetailActivity with code "1" and isShowBnt true.
        casePackageDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String certificationStatus = SPUtils.getInstance().getString("certificationStatus");
                if (certificationStatus.equals("E")||certificationStatus.equals("F")){
                    certificationDialogShow(getResources().getString(R.string.remind_content),0,0);
                }else if (certificationStatus.equals("N")){
                    certificationDialogShow(getResources().getString(R.string.remind_content_two),0,8);
                }else {
                    Intent intent = new Intent(CasePackageDetailActivity.this, CaseDetailActivity.class);
                    intent.putExtra("caseId", mList.get(position).getCaseId());
                    intent.putExtra("caseNo", mList.get(position).getCaseNo());
                    intent.putExtra("code", "1");
                    intent.putExtra("isShowBnt",true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Read before the request because the presenter gets the id through getPackageId.
        packageId=getIntent().getStringExtra("packageId");
        // The presenter receives this activity as its view; the loading view shown next is hidden
        // in onSuccess or onError.
        mPresenter=new CasePackageDetailPresenter(new CasePackageDetailModel(),this);
        mPresenter.getRequestCasePackageInfoDetail();
        showLoadingView();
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
    public String getPackageId() {
        return packageId;
    }

    @Override
    public String getAttentionType() {
        return flag;
    }

    @Override
    public String getCasePackageNo() {
        return casePackageNo;
    }

    @Override
    public String getApplyType() {
        return applyType;
    }

    @Override
    public void onSuccess(CasePackageDetailEntity casePackageDetailEntity) {
        if (casePackageDetailEntity!=null) {
           CasePackageDetailEntity.DataBean data =  casePackageDetailEntity.getData();
            tv_caseNo.setText(data.getPackageNo());
            String amount = data.getAmount();
            if (amount!=null){
                // The split argument is a regex, so the dot is escaped. Worked cases: "1200.00"
                // shows "1200", "1200.50" and "1200" show unchanged, and a null amount shows "0".
                String[] split = amount.split("\\.");
                if (split.length>1){
                    if (("" + split[1]).equals("00")){
                        tv_amount.setText(split[0]);
                    }else {
                        tv_amount.setText(amount);
                    }
                }else {
                    tv_amount.setText(amount);
                }
            }else {
                tv_amount.setText("0");
            }
            tv_releaseDt.setText(data.getCreateDt());
            tv_attentionNum.setText(""+data.getAttentionNum());
            tv_caseNum.setText("共"+data.getCaseNum()+"个案件");
            // Saved for the later apply and cancel requests, which read it through
            // getCasePackageNo.
            casePackageNo = casePackageDetailEntity.getData().getPackageNo();
            // Status "0" shows only the apply button and "1" shows only the cancel button; any
            // other value hides the apply button and leaves the cancel button as it was.
            applyType = data.getMyApplyStatus();
            if (applyType.equals("0")){
                btn_case_dispose.setVisibility(View.VISIBLE);
                btn_case_cancel_dispose.setVisibility(View.GONE);
            }else if (applyType.equals("1")){
                btn_case_dispose.setVisibility(View.GONE);
                btn_case_cancel_dispose.setVisibility(View.VISIBLE);
            }else if (applyType.equals("2")) {
                btn_case_dispose.setVisibility(View.GONE);
            }else {
                btn_case_dispose.setVisibility(View.GONE);
            }
            // Server value "1" shows the followed icon and label, "0" the unfollowed ones; any
            // other value leaves the icons unchanged.
            flag = data.getAttention();
            if (data.getAttention().equals("1")){
                img_is_attention.setVisibility(View.GONE);
                img_yes_attention.setVisibility(View.VISIBLE);
                tv_isattention.setText("已关注");
            }else if (data.getAttention().equals("0")){
                img_yes_attention.setVisibility(View.GONE);
                img_is_attention.setVisibility(View.VISIBLE);
                tv_isattention.setText("未关注");
            }
            // Rows are appended to the shared list, so the adapter created in initView only needs
            // to be notified.
            mList.addAll(casePackageDetailEntity.getData().getCaseInfoList());
            if (casePackageDetailAdapter==null){
                casePackageDetailAdapter = new CasePackageDetailAdapter(mList,this);
                rv.setAdapter(casePackageDetailAdapter);
            }else {
                Log.d("test", "onSuccess: "+mList.size());
                casePackageDetailAdapter.notifyDataSetChanged();
            }
        }
        // When code is "1" the apply button is hidden whatever the apply status set above; this
        // check and hiding the loader run even when the entity is null.
        if (!TextUtils.isEmpty(code)){
            if (code.equals("1")){
                btn_case_dispose.setVisibility(View.GONE);
            }
        }
        hideLoadingView();
    }

    @Override
    public void onError(String msg) {
        // Hides the loader before showing the message, so a failed request does not leave the
        // screen blocked.
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void onApplyForSuccess() {
        // The buttons swap only after the server confirms the apply; until then they stay as
        // onSuccess set them.
        btn_case_cancel_dispose.setVisibility(View.VISIBLE);
        btn_case_dispose.setVisibility(View.GONE);
        hideLoadingView();
    }

    @Override
    public void onCancelApplyForSuccess() {
        // Mirror of onApplyForSuccess: after a confirmed cancel the apply button shows again.
        btn_case_dispose.setVisibility(View.VISIBLE);
        btn_case_cancel_dispose.setVisibility(View.GONE);
        hideLoadingView();
    }

    /**
     * 认证提示弹窗
     */
    private void certificationDialogShow(String content,int finish,int yes){
        // A new dialog is built on each call, given the message and the two visibility values
        // passed in, and shown with an empty tag.
        CertificationDialog certificationDialog = new CertificationDialog();
        certificationDialog.setContent(content);
        certificationDialog.setVisibility(finish,yes);
        certificationDialog.show(getSupportFragmentManager(),"");
    }

}
