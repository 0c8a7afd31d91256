/*
 * Shows contracts and their case details in an expandable sticky-header list, keeps a running
 * total of all contract amounts, and submits the cases as a commission application. The contract
 * list comes from the constructor and is shared by reference with CommissionContractListAdapter,
 * so flags set here, such as showContract, are what the adapter renders. initView and initData
 * both compute the total, and initData builds the adapter that initListener attaches callbacks to;
 * a delete reported by the adapter triggers a new total. On submit the presenter pulls
 * getSubmitDetailList, and success closes the activity and posts AddApplyMoneyGoBackEvent.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CommissionContractListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionAmountDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DetailListBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddApplyMoneyGoBackEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommissionAmountDetailModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommissionAmountDetailPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.sticky.CusExpandableStickyListHeadersListView;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommissionAmountDetailFragment extends BaseFragment<CommissionAmountDetailPresenter> implements CommissionAmountDetailContract.CommissionAmountDetailView {
    private CusExpandableStickyListHeadersListView rvContractList;
    private TextView tvAllMoney;
    private Button btnSubmit;

    private CommissionContractListAdapter mCommissionContractListAdapter;
    /**
     * The contract list is held by reference. The no-argument constructor leaves it null, and the
     * total then shows zero.
     */
    private List<CommissionContractListEntity.DataBean> mList;
    //是否是委托详情页面进来的 (没有删除操作)
    private boolean isCommissionDetail = false;

    public CommissionAmountDetailFragment(List<CommissionContractListEntity.DataBean> listData, boolean isCommissionDetail) {
        this.mList = listData;
        this.isCommissionDetail = isCommissionDetail;
    }

    public CommissionAmountDetailFragment() {
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_commission_amount_detail;
    }

    @Override
    public void initView(View view) {
        rvContractList = view.findViewById(R.id.rv_contract_list);
        tvAllMoney = view.findViewById(R.id.tv_all_money);
        btnSubmit = view.findViewById(R.id.btn_submit);

        //如果是详情就不需要底部的提交
        btnSubmit.setVisibility(isCommissionDetail ? View.GONE : View.VISIBLE);

        //计算合同总金额
        refreshAllContractTotalAmount();

        mPresenter = new CommissionAmountDetailPresenter(new CommissionAmountDetailModel(), this);
    }


    /**
     * 计算合同(总合同费)总金额
     */
    private void refreshAllContractTotalAmount(){
        BigDecimal allContractTotalAmount = calAllContractTotalAmount(mList);
        // The amount is built from the BigDecimal's string, for example 1200.50 plus 300 gives
        // "1500.50", which MoneyUtils formats before the ￥ prefix is added.
        tvAllMoney.setText("￥" + MoneyUtils.formatMoneyDip(allContractTotalAmount.toString()));
    }


    /**
     * 计算合同总金额
     */
    private BigDecimal calAllContractTotalAmount(List<CommissionContractListEntity.DataBean> listData) {
        BigDecimal contractTotalAmount = BigDecimal.ZERO;
        // A null or empty list yields BigDecimal.ZERO. An item whose amount is null would make add
        // throw.
        if (listData != null && !listData.isEmpty()) {
            for (CommissionContractListEntity.DataBean item : listData) {
                contractTotalAmount = contractTotalAmount.add(item.getContractTotalAmount());
            }
        }
        return contractTotalAmount;
    }

    @Override
    public void initListener() {
        // This uses the adapter created in initData. Header ids serve as indices into mList, so
        // each header id must equal its contract's position in the list.
        mCommissionContractListAdapter.setListener(new CommissionContractListAdapter.OnCommissionContractListener() {
            @Override
            public void collapseExpandClick(long headerId, TextView btnCollapseExpand) {
                //判断当前合同是否已展开
                if (rvContractList.isHeaderExpand(headerId)) {
                    //展开-》收起
                    mList.get((int) headerId).setShowContract(false);
                    //收缩当前合同
                    rvContractList.collapse(headerId);
                } else {
                    //收起 -》 展开
                    //首先收缩-展开的合同
                    int nHeaderLen = mCommissionContractListAdapter.getSections().length;
                    // Walks the indices from 0 to the adapter's section count minus one, skipping
                    // the clicked header.
                    for (int i = 0; i < nHeaderLen; i++) {
                        if (i != headerId) {
                            if (rvContractList.isHeaderExpand(i)) {
                                mList.get(i).setShowContract(false);
                                //收缩当前合同
                                rvContractList.collapse(i);
                            }
                        }
                    }
                    mList.get((int) headerId).setShowContract(true);
                    //展开当前合同
                    rvContractList.expand(headerId);
                }

                // After the flags and the expand state change, the list is redrawn and scrolled so
                // that the clicked contract's section is at the top.
                mCommissionContractListAdapter.notifyDataSetChanged();
                rvContractList.setSelection(mCommissionContractListAdapter.getPositionForSection((int) headerId));
            }

            @Override
            public void collapseExpandCaseDetailClick(int position, CommissionContractListEntity.DataBean.CaseDetailListBean item) {
                //如果-》收起
                List<CommissionContractListEntity.DataBean.CaseDetailListBean> detailListData = mList.get(item.getHeaderId()).getDetailList();
                for (CommissionContractListEntity.DataBean.CaseDetailListBean caseDetailListBean : detailListData) {
                    //如果当前案件不是依次点击的案件 (即已经有展开的案件，需要把这个已展开的案件缩回去)
                    if (!caseDetailListBean.getCaseId().equals(item.getCaseId())) {
                        //注意个小坑 ，可能非当前案件明细，没有展开
                        if (item.isShowDetail()) {
                            caseDetailListBean.setShowDetail(false);
                        }
                    }
                }

                mCommissionContractListAdapter.notifyDataSetChanged();
                rvContractList.setSelection(position);
            }

            @Override
            public void delCaseItem(int position) {
                // After the adapter reports a deletion, the total is recalculated from mList.
                refreshAllContractTotalAmount();
            }

            @Override
            public void delCaseCheckError(String s) {
                showToast(s);
            }
        });

        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // The adapter gets the same mList reference, so its changes are seen by the total and by
        // the click handlers above.
        mCommissionContractListAdapter = new CommissionContractListAdapter(mList, isCommissionDetail, getContext());
        rvContractList.setAdapter(mCommissionContractListAdapter);

        refreshAllContractTotalAmount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                //防止五秒内重复点击
                if (DoubleClickUtil.isDoubleClick(5000L)) {
                    return;
                }
                // Loading is shown here and hidden again in onAddSuccess or onAddError.
                showLoadingView();
                mPresenter.postRequestCommissionApply();
                break;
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
        return "";
    }

    @Override
    public List<DetailListBean> getSubmitDetailList() {
        // Builds one DetailListBean per case in the adapter's case list, copying only caseId and
        // remark; no amounts are sent.
        List<DetailListBean> resultList = new ArrayList<>();
        List<CommissionContractListEntity.DataBean.CaseDetailListBean> caseDataList = mCommissionContractListAdapter.getCaseDataList();
        for (CommissionContractListEntity.DataBean.CaseDetailListBean caseDetailItem : caseDataList) {
            DetailListBean item = new DetailListBean();
            item.setCaseId(caseDetailItem.getCaseId());
            item.setRemark(caseDetailItem.getRemark());
            resultList.add(item);
        }
        return resultList;
    }

    @Override
    public void onAddSuccess() {
        hideLoadingView();
        // The activity is finished before the event is posted.
        getActivity().finish();
        EventBus.getDefault().post(new AddApplyMoneyGoBackEvent());
    }

    @Override
    public void onAddError(String msg) {
        showToast(msg);
        hideLoadingView();
    }
}
