/*
 * Hosts CommissionAmountDetailFragment in R.id.fl. It gives the fragment the contract list from
 * the "mList" extra together with the flag false. A presenter is created with its model and this
 * activity as view. The view side exposes caseIdList and detailList by reference and rebuilds
 * detailList in onCommissionApplyDetailGetSuccess. The remaining callbacks are empty.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionApplyNewActivityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommissionApplyNewActivityModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommissionApplyNewActivityPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAmountDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请代理费View 层
 * <p>
 * 提交申请
 *
 */
public class CommissionApplyNewActivity extends BaseActivity<CommissionApplyNewActivityPresenter> implements CommissionApplyNewActivityContract.CommissionApplyNewActivityView {


    private IDetailTitleBar bar;
    private CommissionAmountDetailFragment fl;
    private FragmentManager fragmentManager;
    /**
     * Filled by an unchecked cast from the serializable "mList" extra and handed unchanged to the
     * fragment.
     */
    private List<CommissionContractListEntity.DataBean> commissionlist;
    /**
     * Rebuilt on each detail callback and returned as the same list object by getDetailList.
     */
    private List<CommissionContractListEntity.DataBean.CaseDetailListBean> detailList = new ArrayList<>();
    /**
     * Returned by reference, so whoever receives it shares this list with the activity.
     */
    private List<String> caseIdList = new ArrayList<>();


    @Override
    public int bindLayout() {
        return R.layout.activity_commission_apply_new;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        commissionlist = (List<CommissionContractListEntity.DataBean>) getIntent().getSerializableExtra("mList");
        bar = findViewById(R.id.i_title_bar);
        bar.setActivity(this);
        // The fragment is added before the presenter is created.
        initFragment();
        mPresenter = new CommissionApplyNewActivityPresenter(new CommissionApplyNewActivityModel(), this);
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        // Uses add rather than replace, and commit() applies the transaction asynchronously.
        fragmentManager.beginTransaction().add(R.id.fl, new CommissionAmountDetailFragment(commissionlist, false)).commit();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onCommissionApplyDetailGetSuccess(List<CommissionContractListEntity.DataBean> mList) {
        // Clearing first stops repeated callbacks from piling up entries. For example, two
        // DataBeans with 2 and 3 details give 5 entries.
        detailList.clear();
        for (CommissionContractListEntity.DataBean dataBean : mList) {
            detailList.addAll(dataBean.getDetailList());
        }
    }

    @Override
    public void onSubmitSuccess() {

    }

    @Override
    public List<String> getCaseIdList() {
        return caseIdList;
    }

    @Override
    public List<CommissionContractListEntity.DataBean.CaseDetailListBean> getDetailList() {
        return detailList;
    }



}
