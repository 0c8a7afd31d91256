/*
 * Shows downloadable contracts handed in by the host through setList, with a search box whose text
 * the host reads through getNameOrNo. The search key, the search icon and pull-to-refresh all only
 * call the DownloadedFragmentOnListener, so the fragment itself never requests data. Tapping an
 * item's contract button posts a DownLoadEvent on EventBus, and the mailing-address button opens a
 * dialog with the data from the last setList call. setList depends on initView (rv, rl_data_null)
 * and initData (dtoList) having run.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.DownloadListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DownloadListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DownLoadEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.MailingAddressDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadedFragment extends BaseFragment {
    private EditText etCase;
    private RecyclerView rv;
    private DownloadListAdapter adapter;
    private RelativeLayout rl_data_null;
    /**
     * Stays null until setList is first called; before that, the mailing-address click does nothing.
     */
    private DownloadListEntity entity;//这个当前frag数据
    private TextView tvAddress;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Created in initData as a single instance; setList refills it in place, and the adapter and
     * item clicks index into it.
     */
    private List<DownloadListEntity.ContractDto> dtoList;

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
        return R.layout.fragment_download;
    }

    @Override
    public void initView(View view) {
        rv = view.findViewById(R.id.rv);
        etCase = view.findViewById(R.id.et_case);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rl_data_null =  view.findViewById(R.id.rl_data_null);
        tvAddress = view.findViewById(R.id.tv_get_mailing_address);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

    }

    @Override
    public void initListener() {
        etCase.setOnEditorActionListener((v, actionId, event) -> {
            // Both the search and done keyboard actions trigger a reload request and close the
            // keyboard; returning true consumes them, while other actions return false.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                if (downloadedFragmentOnListener != null) {
                    downloadedFragmentOnListener.onRefresh();
                }

                AppUtils.hideShowKeyboard(getActivity());
                return true;
            }

            return false;
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (downloadedFragmentOnListener != null) {
                    downloadedFragmentOnListener.onRefresh();
                }
                // Called right after notifying the listener, so the pull indicator ends without
                // waiting for setList.
                smartRefreshLayout.finishRefresh();
            }
        });

        // tv_get_mailing_address is the same view stored in tvAddress; both clicks go to onClick
        // below.
        mView.findViewById(R.id.tv_get_mailing_address).setOnClickListener(this);
        mView.findViewById(R.id.iv_case).setOnClickListener(this);
    }

    @Override
    public void initData() {
        dtoList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_mailing_address:
                // Passes the data of the latest setList call; does nothing before the first call.
                if (entity == null) {
                    break;
                }
                // The dialog receives entity.getData() from the most recent setList call, not the
                // filtered contract list.
                MailingAddressDialog mailingAddressDialog = new MailingAddressDialog(entity.getData());
                mailingAddressDialog.show(getFragmentManager(), "");
                break;
            case R.id.iv_case:
                // Same path as the keyboard search action: the host is asked to reload, and it can
                // read the query through getNameOrNo.
                if (downloadedFragmentOnListener != null) {
                    downloadedFragmentOnListener.onRefresh();
                }

                AppUtils.hideShowKeyboard(getActivity());

                break;

        }
    }

    /**
     * data and data.getData() must be non-null. The first call creates the adapter and its
     * child-click listener, and later calls pass the same dtoList to setNewData.
     */
    public void setList(DownloadListEntity data) {
        entity = data;
        dtoList.clear();
        dtoList.addAll(entity.getData().getContractDtoList());
        if (adapter == null) {
            adapter = new DownloadListAdapter(dtoList);
            rv.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_item_get_contract:
                            // position indexes dtoList, the list the adapter displays, so the
                            // event carries that row's contract name and id.
                            EventBus.getDefault().post(new DownLoadEvent(dtoList.get(position).getContractName(), dtoList.get(position).getContractId()));
                            break;
                    }
                }
            });
        } else {
            adapter.setNewData(dtoList);
        }

        // The empty view follows the contract count after every call, so an empty result hides the
        // list contents.
        if (dtoList.size() == 0){
            rl_data_null.setVisibility(View.VISIBLE);
        }else {
            rl_data_null.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the raw box text, untrimmed, and "" when nothing is typed.
     */
    public String getNameOrNo(){
        return etCase.getText().toString();
    }

    /**
     * Stays null until the host sets it; all three reload triggers check for null and then do
     * nothing.
     */
    private DownloadedFragmentOnListener downloadedFragmentOnListener;
    public void setDownloadedFragmentOnListener(DownloadedFragmentOnListener downloadedFragmentOnListener) {
        this.downloadedFragmentOnListener = downloadedFragmentOnListener;
    }

    public interface DownloadedFragmentOnListener {
        void onRefresh();
    }

}
