/*
 * Shows a paged, pull-to-refresh list of case packages and opens a package's detail screen after a
 * login check and a permission request. initData builds the presenter and asks for the first page.
 * The presenter reads the page and filters through the getters, and onSuccess or onError then
 * resets, extends or rolls back the shared list and page. The tap flow runs through the permission
 * utility into the handler, which starts the detail activity. setFlag toggles one of three filter
 * dialogs, and an EventBus event clears that toggle.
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
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CasePackageAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.TwoCaseRightContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogToLiftFragmentEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.TwoCaseRightModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.TwoCaseRightPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CasePackageDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCityDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondLimitDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondSortDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.SureDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.RequestPermissionUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TwoCaseRightFragment extends BaseFragment<TwoCaseRightPresenter> implements TwoCaseRightContract.TwoCaseRightView {

    private RecyclerView rv;
    private SmartRefreshLayout refresh_layout;
    private CasePackageAdapter mCasePackageAdapter;
    /**
     * onSuccess fills this same object, which the adapter draws. Swapping it would need a new
     * adapter too.
     */
    private List<CasePackageEntity.DataBean.RecordsBean> mList;

    @Override
    public int bindLayout() {
        return R.layout.two_fragment_case_right;
    }

    @Override
    public void initView(View view) {
        //注册成为订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Unlike the case list fragment, each initView call builds a new list and adapter, so a
        // recreated view starts empty until the next response.
        mList = new ArrayList<>();
        mCasePackageAdapter = new CasePackageAdapter(mList, getContext());
        rv.setAdapter(mCasePackageAdapter);
        refresh_layout = view.findViewById(R.id.refresh_layout);
    }

    @Override
    public void initListener() {
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes onSuccess clear before adding. The refresh indicator is finished
                // once the request call returns, not when a response arrives.
                current = 1;
                mPresenter.postRequestSearchCasePackage();
                refreshLayout.finishRefresh();
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more increments the page before requesting. A failed page is rolled back in
                // onError, and the error is shown as a toast.
                current += 1;
                mPresenter.postRequestSearchCasePackage();
                refreshLayout.finishLoadMore();
            }
        });

        mCasePackageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no stored token only the event is posted; pos is left as it was and no
                // permissions are requested.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    //发布事件
                    EventBus.getDefault().post(new MainTokenVanishEvent());
                } else {
                    // Kept in a field because the handler opens the detail screen after the
                    // permission callbacks, not inside this click.
                    pos = position;
                    getRequestPermissionUtil();
                }
            }
        });
    }

    private int pos;

    /**
     * onSuccess sends the jump message directly, and onInquiry shows a SureDialog holding the
     * handler, whose SureDialog.CODE_SURE branch retries the request. noInquiry does nothing, so
     * the tap ends there.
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
        // mPresenter is set only here, so setData and the refresh and load-more callbacks rely on
        // initData having run; the first page loads with empty filters.
        mPresenter = new TwoCaseRightPresenter(new TwoCaseRightModel(), this);
        mPresenter.postRequestSearchCasePackage();
    }

    /**
     * msg.what selects the step: CODE_SURE repeats the permission request, and the jump code opens
     * the detail screen; super.dispatchMessage runs first.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SureDialog.CODE_SURE:
                    // Only onSuccess continues, by sending the jump message back to this same
                    // handler.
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
                    // There is no certification check here, unlike the case list: a permitted tap
                    // opens the package detail with a fixed code of "1" and the tapped package's
                    // id as a String.
                    Intent intent = new Intent(getActivity(), CasePackageDetailActivity.class);
                    intent.putExtra("code", "1");
                    intent.putExtra("packageId", "" + mList.get(pos).getPackageId());
                    startActivity(intent);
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
        // A fixed 10 reported through the view interface; load-more and refresh change only
        // current.
        return 10;
    }

    /**
     * -1 means no filter dialog is marked open; setFlag toggles against it, and
     * dialogToLiftFragmentEvent puts it back.
     */
    private int flag = -1;
    /**
     * This starts at 1, as on the left side, so the initial load in initData requests the first
     * page. Every later refresh or filter change sets it to 1.
     */
    private int current = 1;
    private String provinceCode = "";
    private String cityCode = "";
    private String districtCode = "";
    private String applyStaus = "";
    private String amountFm = "";
    private String amountTo = "";
    private String sortingType = "";
    private String nameOrNo = "";

    /**
     * Repeating the stored index only clears the toggle; a new index opens 0 sort, 1 city or 2
     * limit, each told 1 through setIsFlag. Example: setFlag(2) opens the limit dialog, and
     * setFlag(2) again just resets to -1. Values above 2 are stored and open nothing.
     */
    public void setFlag(int i) {
        if (flag == i){
            flag = -1;
        }else {
            flag = i;
            switch (i) {
                case 0:
                    CasePondSortDialog casePondSortDialog = new CasePondSortDialog();
                    casePondSortDialog.setIsFlag(1);
                    casePondSortDialog.show(getFragmentManager(), null);
                    break;
                case 1:
                    CasePondCityDialog casePondCityDialog = new CasePondCityDialog();
                    casePondCityDialog.setIsFlag(1);
                    casePondCityDialog.show(getFragmentManager(), null);
                    break;
                case 2:
                    CasePondLimitDialog casePondLimitDialog = new CasePondLimitDialog();
                    casePondLimitDialog.setIsFlag(1);
                    casePondLimitDialog.show(getFragmentManager(), "");
                    break;
            }
        }
    }

    /**
     * Replaces all eight filters and restarts at page 1, so the next success clears the list;
     * mPresenter must already exist from initData.
     */
    public void setData(String provinceCode, String cityCode, String districtCode, String applyStaus, String amountFm, String amountTo,
                        String sortingType, String nameOrNo) {
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.applyStaus = applyStaus;
        this.amountFm = amountFm;
        this.amountTo = amountTo;
        this.sortingType = sortingType;
        this.nameOrNo = nameOrNo;
        current = 1;
        mPresenter.postRequestSearchCasePackage();
    }

    /**
     * Returns the page for the next request; load-more raises it before asking, and onError lowers
     * it again.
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
    public void onSuccess(CasePackageEntity data) {
        // Page 1 clears, and later pages append the records unwrapped from the response. Example:
        // two pages of 10 make 20 items, and a refresh brings it back to the newest 10.
        if (current == 1)
            mList.clear();
        mList.addAll(data.getData().getRecords());
        if (mCasePackageAdapter == null) {
            mCasePackageAdapter = new CasePackageAdapter(mList, getContext());
        }
        mCasePackageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        // Example: a failed page 4 leaves current at 3, so load-more asks for 4 again; page 1
        // never drops to 0.
        if (current > 1) {
            current -= 1;
        }
        ToastUtils.showToast(getContext(), msg);
    }

    //刷新fragment限制
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dialogToLiftFragmentEvent(DialogToLiftFragmentEvent dialogToLiftFragmentEvent) {
        // Clearing the toggle lets the same index open its dialog again on the next setFlag.
        flag = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in initView, where register is skipped if this object is
        // already subscribed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }
}
