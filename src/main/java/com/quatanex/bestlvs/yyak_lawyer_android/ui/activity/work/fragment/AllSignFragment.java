/*
 * Shows a list of contracts with a search box and pull-to-refresh, but loads no data itself. A tap
 * on the search row, the keyboard's search or done key, and a pull all call the host's onRefresh.
 * The host reads the query through getNameOrNo and pushes results back through setmList. setmList
 * switches the empty-state layout and, on the first call, builds the adapter whose item tap opens
 * a ControlPreviewDialog. initView must have run before setmList, because setmList uses the
 * recycler and the empty layout.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.ContractListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.ControlPreviewDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;

import java.util.List;

public class AllSignFragment extends BaseFragment {


    private RecyclerView rv;
    private EditText etCase;
    /**
     * Host callback for every refresh trigger; while it is null, the triggers only hide the
     * keyboard or end the pull animation.
     */
    private AllSignFragmentOnListener allSignFragmentOnListener;
    private List<ContractListEntity.DataBean> mList;
    /**
     * If the host supplies an adapter before the first setmList, that call only swaps its data,
     * and no item-click listener is attached here.
     */
    private ContractListAdapter contractListAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private RelativeLayout rl_data_null;
    @Override
    public int bindLayout() {
        return R.layout.fragment_all_sign;
    }

    @Override
    public void initView(View view) {
        rv = view.findViewById(R.id.rv);
        etCase = view.findViewById(R.id.et_all_case);
        rl_data_null = view.findViewById(R.id.rl_data_null);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The search row acts like the keyboard's search key and triggers the same refresh.
        view.findViewById(R.id.ll_all_case).setOnClickListener(this);
    }

    @Override public void showLoadingView() {

    }

    @Override public void hideLoadingView() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all_case:
                if (allSignFragmentOnListener != null) {
                    allSignFragmentOnListener.onRefresh();
                }
                AppUtils.hideShowKeyboard(getActivity());
                break;
        }
    }

    /**
     * Returns the current search text as typed, possibly empty, for the host to use as the query.
     */
    public String getNameOrNo() {
        return etCase.getText().toString();
    }

    public void setAllSignFragmentOnListener(AllSignFragmentOnListener allSignFragmentOnListener) {
        this.allSignFragmentOnListener = allSignFragmentOnListener;
    }

    public void setContractListAdapter(ContractListAdapter contractListAdapter) {
        this.contractListAdapter = contractListAdapter;
    }

    @Override
    public void initListener() {
        // Returning true for search or done consumes the key; returning false for other actions
        // leaves default keyboard handling in place.
        etCase.setOnEditorActionListener((v, actionId, event) -> {
            //搜索或完成键
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                if (allSignFragmentOnListener != null) {
                    allSignFragmentOnListener.onRefresh();
                }
                AppUtils.hideShowKeyboard(getActivity());
                return true;
            }
            return false;
        });
        //刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (allSignFragmentOnListener != null) {
                    allSignFragmentOnListener.onRefresh();
                }
                // The pull animation ends as soon as onRefresh returns, not when new data arrives.
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * The list must not be null, because its size is read at once; an empty list shows
     * rl_data_null and hides nothing else.
     */
    public void setmList(final List<ContractListEntity.DataBean> mList) {
        this.mList = mList;
        //无数据时显示空布局
        if (mList.size() == 0) {
            rl_data_null.setVisibility(View.VISIBLE);
        } else {
            rl_data_null.setVisibility(View.GONE);
        }

        if (contractListAdapter == null) {
            contractListAdapter = new ContractListAdapter(mList);
            rv.setAdapter(contractListAdapter);
            // The listener reads the mList field, so after setNewData a tap indexes the list
            // given last.
            contractListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //点击item后，如果状态时待签署的话 可以签名，否则只是预览
                    ControlPreviewDialog controlPreviewDialog;
                    List<ContractListEntity.DataBean> mList = AllSignFragment.this.mList;
                    ContractListEntity.DataBean dataBean = mList.get(position);
                    // Three cases choose the dialog's mode number and flag: a "普通合同" contract gets
                    // 1 and false, any other contract with status "D" gets 2 and true, and the
                    // rest get 0 and false. getContractClass and getSignStatus must be non-null
                    // here for these equals checks.
                    if (dataBean.getContractClass().equals("普通合同")) {
                        controlPreviewDialog = new ControlPreviewDialog(mList.get(position).getFileUrl(), String.valueOf(mList.get(position).getName()), 1, false,mList.get(position).getRemark());
                    } else {
                        if (dataBean.getSignStatus().equals("D")) {
                            controlPreviewDialog = new ControlPreviewDialog(mList.get(position).getFileUrl(), String.valueOf(mList.get(position).getName()), 2, true,mList.get(position).getRemark());
                        } else {
                            controlPreviewDialog = new ControlPreviewDialog(mList.get(position).getFileUrl(), String.valueOf(mList.get(position).getName()), 0, false,mList.get(position).getRemark());
                        }
                        // Only contracts that are not of the "普通合同" class pass their sign status
                        // to the dialog.
                        controlPreviewDialog.setSignStatus(String.valueOf(dataBean.getSignStatus()));
                    }

                    // The contract and office ids go to the dialog whatever the branch.
                    controlPreviewDialog.setContractId(mList.get(position).getContractId());
                    controlPreviewDialog.setOfficeId(mList.get(position).getOfficeId());
                    // The child fragment manager ties the dialog to this fragment rather than to
                    // the host activity.
                    controlPreviewDialog.show(getChildFragmentManager(), "");
                }
            });
        } else {
            contractListAdapter.setNewData(mList);
        }
    }

    /**
     * Implemented by the host to reload the list, typically by reading getNameOrNo and then
     * calling setmList.
     */
    public interface AllSignFragmentOnListener {
        void onRefresh();
    }
}
