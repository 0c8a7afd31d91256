/*
 * Displays a contract list pushed in from outside and offers a preview of each contract. It has no
 * presenter. The host supplies rows through setmList and reads the search text through
 * getNameOrNo. The host is asked to reload through WaitSignFragmentOnListener.onRefresh, which
 * fires on pull-to-refresh, on tapping the search area and on the keyboard's search or done
 * action. Tapping a row opens a ControlPreviewDialog.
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
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.List;

public class WaitSignFragment extends BaseFragment {
    private RecyclerView rv;
    private RelativeLayout rl_data_null;
    private ContractListAdapter contractListAdapter;
    private List<ContractListEntity.DataBean> mList;
    private SmartRefreshLayout smartRefreshLayout;
    private WaitSignFragmentOnListener waitSignFragmentOnListener;
    private EditText etCase;

    /**
     * Needs initView to have run, since it touches rl_data_null and rv; a null list throws on
     * size().
     */
    public void setmList(List<ContractListEntity.DataBean> mList) {
        this.mList = mList;
        if (mList.size() == 0) {
            rl_data_null.setVisibility(View.VISIBLE);
        } else {
            rl_data_null.setVisibility(View.GONE);
        }
        // The item click listener is attached only when this method creates the adapter; one
        // passed in through setContractListAdapter is attached to rv and given the data, but gets
        // no click listener here.
        if (contractListAdapter == null) {
            contractListAdapter = new ContractListAdapter(mList);
            rv.setAdapter(contractListAdapter);
            contractListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The dialog gets the entry's file url and remark, with null, 0 and true for
                    // its other arguments, then its contract and office ids.
                    ControlPreviewDialog controlPreviewDialog = new ControlPreviewDialog(mList.get(position).getFileUrl() , null ,
                            0 , true , mList.get(position).getRemark());
                    controlPreviewDialog.setContractId(mList.get(position).getContractId());
                    controlPreviewDialog.setOfficeId(mList.get(position).getOfficeId());
                    controlPreviewDialog.show(getChildFragmentManager() , "");
                }
            });
        } else {
            // Re-attaches the adapter when rv holds a different one, e.g. after
            // setContractListAdapter, before swapping the data in with setNewData.
            if (rv.getAdapter() != contractListAdapter) {
                rv.setAdapter(contractListAdapter);
            }
            contractListAdapter.setNewData(mList);
        }
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(getActivity());
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_wait_sign;
    }

    @Override
    public void initView(View view) {
        rv = view.findViewById(R.id.rv);
        etCase = view.findViewById(R.id.et_wait_case);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rl_data_null = view.findViewById(R.id.rl_data_null);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        view.findViewById(R.id.ll_wait_case).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_wait_case) {
            // The listener may be unset; the keyboard is hidden either way.
            if (waitSignFragmentOnListener != null) {
                waitSignFragmentOnListener.onRefresh();
            }
            AppUtils.hideShowKeyboard(getActivity());
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Only one listener is kept; a new call replaces it, and passing null turns the refresh
     * callbacks off.
     */
    public void setWaitSignFragmentOnListener(WaitSignFragmentOnListener waitSignFragmentOnListener) {
        this.waitSignFragmentOnListener = waitSignFragmentOnListener;
    }

    public void setContractListAdapter(ContractListAdapter contractListAdapter) {
        this.contractListAdapter = contractListAdapter;
    }

    @Override
    public void initListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (waitSignFragmentOnListener != null) {
                    waitSignFragmentOnListener.onRefresh();
                }
                // Ends the animation at once; new rows arrive later only if the host calls
                // setmList.
                smartRefreshLayout.finishRefresh();
            }
        });
        etCase.setOnEditorActionListener((view, actionId, event) -> {
            // Only search and done trigger a reload; returning true consumes them, while other
            // actions return false and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                if (waitSignFragmentOnListener != null) {
                    waitSignFragmentOnListener.onRefresh();
                }
                AppUtils.hideShowKeyboard(getActivity());
                return true;
            }
            return false;
        });
    }

    /**
     * Current text of the search box as read by the host; an empty box gives "".
     */
    public String getNameOrNo() {
        return etCase.getText().toString();
    }

    public interface WaitSignFragmentOnListener {
        void onRefresh();
    }
}
