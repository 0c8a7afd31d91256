/*
 * Shows a paged, pull-to-refresh list of case records, and opens a case's detail screen after a
 * login check, a permission request and a certification check. initData builds the presenter and
 * asks for the first page. The presenter reads the page number and filter strings through this
 * fragment's getters, and its results come back to onSuccess or onError, which reset or extend the
 * one list the adapter draws. Refresh and setData set the page back to 1, and load-more moves it
 * forward. A tap goes through the permission utility and ends as a message on the handler, which
 * opens a certification dialog or the detail activity. setFlag toggles which filter dialog is
 * shown, and an EventBus event clears that toggle.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CasePondCaseListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.TwoCaseLeftContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogToLiftFragmentEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.TwoCaseLeftModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.TwoCaseLeftPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCaseTypeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCityDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondLimitDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondSortDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CertificationDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.SureDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.RequestPermissionUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TwoCaseLeftFragment extends BaseFragment<TwoCaseLeftPresenter> implements TwoCaseLeftContract.TwoCaseLeftView {

    private RecyclerView rv;
    private SmartRefreshLayout refresh_layout;
    /**
     * The adapter is built over this same list object, so onSuccess changes it in place instead of
     * replacing it; a new list would leave the adapter drawing the old one.
     */
    private List<CasePondCaseListEntity.DataBean.RecordsBean> recordsBeanList;
    private CasePondCaseListAdapter casePondCaseListAdapter;

    @Override
    public int bindLayout() {
        return R.layout.two_fragment_case_left;
    }

    @Override
    public void initView(View view) {
        //注册成为订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        if (recordsBeanList == null) {
            recordsBeanList = new ArrayList<>();
        }
        // The guard only matters if initView runs again on the same instance. The list itself is
        // created only once just above, so a kept adapter still points at the current list.
        if (casePondCaseListAdapter == null) {
            casePondCaseListAdapter = new CasePondCaseListAdapter(recordsBeanList, getContext());
        }
        rv.setAdapter(casePondCaseListAdapter);
        refresh_layout = view.findViewById(R.id.refresh_layout);
    }

    @Override
    public void initListener() {
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes onSuccess clear the list before adding, so a refresh replaces
                // rather than appends. finishRefresh is called as soon as the request call
                // returns, not from onSuccess or onError.
                current = 1;
                mPresenter.postRequestSearchCase();
                refreshLayout.finishRefresh();
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more advances the page before requesting. onError rolls it back, so a
                // failed page is asked for again on the next load-more.
                current += 1;
                mPresenter.postRequestSearchCase();
                refreshLayout.finishLoadMore();
            }
        });

        casePondCaseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An empty stored token ends the tap with the event alone, so pos keeps its
                // previous value and no permission request is made.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    //发布事件
                    EventBus.getDefault().post(new MainTokenVanishEvent());
                } else {
                    // The position is stored in a field because the detail screen is opened later,
                    // from the handler, once the permission callbacks have run.
                    pos = position;
                    getRequestPermissionUtil();
                }
            }
        });
    }
    private int pos;

    /**
     * On onSuccess the jump message goes straight to the handler. On onInquiry a SureDialog is
     * given the handler, and the handler's SureDialog.CODE_SURE branch then asks for the
     * permissions again. noInquiry does nothing, so the tap stops there.
     */
    private void getRequestPermissionUtil() {
        //摄像头使用权限动态申请
        RequestPermissionUtil.getInstance().cameraIsCanUse(getActivity(), new RequestPermissionUtil.PermissionsApplyListener() {
            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(Constant.HANDLE_SURE_DIALOG_JUMP_ACTIVITY);
            }

            @Override
            public void onInquiry() {
                SureDialog sureDialog = new SureDialog(handler, getString(R.string.permission_utils), "确认", "取消");
                sureDialog.show(getFragmentManager(), "");
            }

            @Override
            public void noInquiry() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void initData() {
        // mPresenter is first assigned here, so setData and the refresh and load-more callbacks
        // need initData to have run; the first request carries the default empty filters and page
        // 1.
        mPresenter = new TwoCaseLeftPresenter(new TwoCaseLeftModel(), this);
        mPresenter.postRequestSearchCase();
    }

    /**
     * The permission callbacks and the SureDialog both continue the tap flow through this handler,
     * keyed on msg.what; super.dispatchMessage runs before the switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SureDialog.CODE_SURE:
                    // The same three permissions are asked for again; only onSuccess goes on, by
                    // sending the jump message back to this handler.
                    RequestPermissionUtil.getInstance().getPermission(getContext(), getActivity(), new RequestPermissionUtil.PermissionsApplyListener() {
                        @Override
                        public void onSuccess() {
                            handler.sendEmptyMessage(Constant.HANDLE_SURE_DIALOG_JUMP_ACTIVITY);
                        }

                        @Override
                        public void onInquiry() {

                        }

                        @Override
                        public void noInquiry() {

                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    break;
                case Constant.HANDLE_SURE_DIALOG_JUMP_ACTIVITY:
                    // Status E or F shows one reminder, N shows another with View.GONE as the
                    // visibility argument, and every other value opens the detail screen.
                    String certificationStatus = SPUtils.getInstance().getString("certificationStatus");
                    if (certificationStatus.equals("E") || certificationStatus.equals("F")) {
                        certificationDialogShow(getResources().getString(R.string.remind_content), 0, 0);
                    } else if (certificationStatus.equals("N")) {
                        certificationDialogShow(getResources().getString(R.string.remind_content_two), 0, View.GONE);
                    } else {
                        Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
                        // The empty-string concatenation turns the id and number into Strings
                        // whatever their types; pos is the index stored by the last accepted tap.
                        intent.putExtra("caseId", "" + recordsBeanList.get(pos).getCaseId());
                        intent.putExtra("caseNo", "" + recordsBeanList.get(pos).getCaseNo());
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getSize() {
        // A fixed 10 handed out through the view interface; paging here changes only current,
        // never this value.
        return 10;
    }

    /**
     * -1 means no filter dialog is marked open; setFlag compares against this value to toggle, and
     * dialogToLiftFragmentEvent sets it back to -1.
     */
    private int flag = -1;
    private int current = 1;
    /**
     * The filters start empty, so the request from initData carries none; setData replaces all of
     * them together.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String districtCode = "";
    private String caseType1 = "";
    private String caseType2 = "";
    private String applyStaus = "";
    private String amountFm = "";
    private String amountTo = "";
    private String sortingType = "";
    private String nameOrNo = "";


    /**
     * A repeat of the stored index clears the toggle without showing anything, and any other index
     * is stored and opens its dialog: 0 sort, 1 city, 2 case type, 3 limit. Example: setFlag(1)
     * shows the city dialog, a second setFlag(1) only clears, and setFlag(3) then shows the limit
     * dialog. Other values are stored but open nothing.
     */
    public void setFlag(int i) {
        if (flag == i){
            flag = -1;
        }else {
            flag = i;
            switch (i) {
                case 0:
                    CasePondSortDialog casePondSortDialog = new CasePondSortDialog();
                    // The sort, city and limit dialogs get 0 from this fragment, while the package
                    // fragment passes 1 to the same setter.
                    casePondSortDialog.setIsFlag(0);
                    casePondSortDialog.show(getFragmentManager(), null);
                    break;
                case 1:
                    CasePondCityDialog casePondCityDialog = new CasePondCityDialog();
                    casePondCityDialog.setIsFlag(0);
                    casePondCityDialog.show(getFragmentManager(), null);
                    break;
                case 2:
                    CasePondCaseTypeDialog casePondCaseTypeDialog = new CasePondCaseTypeDialog();
                    casePondCaseTypeDialog.show(getFragmentManager(), null);
                    break;
                case 3:
                    CasePondLimitDialog casePondLimitDialog = new CasePondLimitDialog();
                    casePondLimitDialog.setIsFlag(0);
                    casePondLimitDialog.show(getFragmentManager(), "");
                    break;
            }
        }
    }

    /**
     * Every filter is replaced, empty strings included, and the page goes back to 1 so that the
     * next success clears the list before adding. This needs mPresenter, which initData assigns.
     */
    public void setData(String provinceCode, String cityCode, String districtCode, String caseType1, String caseType2, String applyStaus,
                        String amountFm, String amountTo, String sortingType, String nameOrNo) {
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.caseType1 = caseType1;
        this.caseType2 = caseType2;
        this.applyStaus = applyStaus;
        this.amountFm = amountFm;
        this.amountTo = amountTo;
        this.sortingType = sortingType;
        this.nameOrNo = nameOrNo;
        current = 1;
        mPresenter.postRequestSearchCase();
    }

    /**
     * The page the next request asks for; refresh and setData set it to 1, load-more adds one, and
     * onError moves it back.
     */
    @Override
    public int getCurrent() {
        return current;
    }

    @Override
    public String getProvinceCode() {
        return provinceCode;
    }

    @Override
    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String getDistrictCode() {
        return districtCode;
    }

    @Override
    public String getCaseType1() {
        return caseType1;
    }

    @Override
    public String getCaseType2() {
        return caseType2;
    }

    @Override
    public String getApplyStaus() {
        return applyStaus;
    }

    @Override
    public String getAmountFm() {
        return amountFm;
    }

    @Override
    public String getAmountTo() {
        return amountTo;
    }

    @Override
    public String getSortingType() {
        return sortingType;
    }

    @Override
    public String getNameOrNo() {
        return nameOrNo;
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
    public void onSuccess(List<CasePondCaseListEntity.DataBean.RecordsBean> list) {
        // Page 1 clears first, and later pages append. Example: page 1 brings 10 items, load-more
        // to page 2 adds 10 for 20, and a refresh back to page 1 leaves only the new 10.
        if (current == 1)
            recordsBeanList.clear();
        recordsBeanList.addAll(list);
        // initView normally has built the adapter already; if not, one is built over the same list
        // and attached here.
        if (casePondCaseListAdapter == null) {
            casePondCaseListAdapter = new CasePondCaseListAdapter(recordsBeanList, getContext());
            rv.setAdapter(casePondCaseListAdapter);
        }
        casePondCaseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        // Example: a failed page 3 sets current back to 2, so the next load-more asks for 3 again;
        // page 1 stays at 1. The message is not shown in this fragment.
        if (current > 1) {
            current -= 1;
        }
    }

    //刷新fragment中的限制
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dialogToLiftFragmentEvent(DialogToLiftFragmentEvent dialogToLiftFragmentEvent) {
        // Clearing the toggle lets the next setFlag with the same index open its dialog instead of
        // only clearing.
        flag = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the subscription made in initView. If the view is recreated without the
        // fragment being destroyed, initView skips register because the object is already
        // subscribed.
        EventBus.getDefault().unregister(this);
    }

    //认证弹框
    private void certificationDialogShow(String message, int finish, int visibility) {
        // Both values go to the dialog's setVisibility unchanged; both callers in this fragment
        // pass 0 as finish.
        CertificationDialog certificationDialog = new CertificationDialog();
        certificationDialog.setContent(message);
        certificationDialog.setVisibility(finish, visibility);
        certificationDialog.show(getFragmentManager(), "");
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

}
