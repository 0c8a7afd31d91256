/*
 * Lists reference cases filtered by court level, case region, case type and a name-or-number
 * search. On start it first asks the presenter whether the user has a disposal, and the filter
 * area is shown and the first list request sent only when the answer is true. Three condition
 * chips, at index 0 court level, 1 region and 2 case type, each open a dialog through
 * setCurShowSearchDialogFlag. The dialogs report back through EventBus events handled on the main
 * thread, which update the filter fields and chip titles and reload the list. getSearchCondition
 * packs those fields into the request, and onSuccess switches between the list and an empty view.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.ReferenceCaseConditionAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.ReferenceCaseListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ReferenceCaseContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CourtLevelListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseConditionAdapterEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseConditionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogCasePondFinishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogCourtLevelSelEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogToLiftFragmentEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ZoneSelectEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.ReferenceCaseModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.ReferenceCasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCaseTypeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCityDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CourtLevelDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReferenceCaseActivity extends BaseActivity<ReferenceCasePresenter> implements ReferenceCaseContract.ReferenceCaseView {
    /**
     * Filled in initData in a fixed order; the event handlers and the chip listener index it with
     * 0, 1 and 2, so that order must stay the same.
     */
    private List<ReferenceCaseConditionAdapterEntity> listRefCondition = new ArrayList();
    private IDetailTitleBar bind_ref_case_bar;
    private TextView tv_no_disp;
    private LinearLayout ll_ref;
    private RecyclerView rv_ref_condition;
    private ReferenceCaseConditionAdapter referenceCaseConditionAdapter;

    private EditText et_search_input;
    private TextView tv_search_btn;

    private SmartRefreshLayout refresh_layout;
    private RelativeLayout rl_data_null;
    private LinearLayout ll_data_zone;
    RecyclerView rv_rf_list;
    private ReferenceCaseListAdapter refereceCaseListAdapter;

    private List<ReferenceCaseListEntity.DataBean> listRefCase = new ArrayList();

    /**
     * Index of the chip whose dialog is open, or -1 for none; each dialog result handler sets it
     * back to -1.
     */
    private int curShowSearchDialogFlag = -1;
    /**
     * 法院层级
     */
    private String courtLevel = "";
    /**
     * 案件地区
     */
    private String provinceCode = "", cityCode = "", districtCode = "", province = "选择省", city = "选择市", district = "选择区";
    /**
     * 案件类别
     */
    private String type1Code = "", type2Code = "";
    /**
     * 模糊查询
     */
    private String searchName = "";

    @Override
    public void onClick(View v) {
        // Copies the box into searchName before reloading; getSearchCondition itself reads the box
        // again rather than searchName.
        if (v.getId() == R.id.tv_search_btn) {
            searchName = getSearchCusName();
            doRefreshReferenceData();
        }
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        //注册订阅者
        EventBus.getDefault().register(this);
        bind_ref_case_bar = findViewById(R.id.bind_ref_case_bar);
        bind_ref_case_bar.setActivity(this);
        tv_no_disp = findViewById(R.id.tv_no_disp);
        ll_ref = findViewById(R.id.ll_ref);
        // The no-disposal notice and the filter area both start hidden until onHasDisposalSuccess
        // or onHasDisposalError decides which one to show.
        tv_no_disp.setVisibility(View.GONE);
        ll_ref.setVisibility(View.GONE);


        rv_ref_condition = findViewById(R.id.rv_ref_condition);
        et_search_input = findViewById(R.id.et_search_input);
        tv_search_btn = findViewById(R.id.tv_search_btn);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rv_ref_condition.setLayoutManager(manager);
        referenceCaseConditionAdapter = new ReferenceCaseConditionAdapter(listRefCondition);
        rv_ref_condition.setAdapter(referenceCaseConditionAdapter);

        refresh_layout = findViewById(R.id.refresh_layout);
        // Only pull-to-refresh is enabled, since each response replaces the whole list.
        refresh_layout.setEnableLoadMore(false);

        rv_rf_list = findViewById(R.id.rv_rf_list);
        rl_data_null = findViewById(R.id.rl_data_null);
        rl_data_null.setVisibility(View.GONE);
        ll_data_zone = findViewById(R.id.ll_data_zone);
        ll_data_zone.setVisibility(View.VISIBLE);

        // The adapter shares listRefCase; onSuccess changes that list in place and notifies the
        // adapter instead of replacing it.
        refereceCaseListAdapter = new ReferenceCaseListAdapter(listRefCase, this);
        rv_rf_list.setLayoutManager(new LinearLayoutManager(this));
        rv_rf_list.setAdapter(refereceCaseListAdapter);

        mPresenter = new ReferenceCasePresenter(new ReferenceCaseModel(), this);
    }

    @Override
    public void initListener() {
        tv_search_btn.setOnClickListener(this);
        // Search or done on the keyboard takes the same path as the search button; other actions
        // return false so the EditText handles them as usual.
        et_search_input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                searchName = getSearchCusName();
                doRefreshReferenceData();
                return true;
            }
            return false;
        });
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefreshReferenceData();
            }
        });
        // Installs the chip tap listener after the other listeners, once the condition adapter
        // exists.
        initReferenceCaseConditionAdapter();
    }

    @Override
    public void initData() {
        // Resets every filter, so the first list request carries no condition except any text
        // already in the box.
        curShowSearchDialogFlag = -1;
        courtLevel = "";

        provinceCode = "";
        cityCode = "";
        districtCode = "";
        type1Code = "";
        type2Code = "";
        searchName = "";

        // Chip titles are given here; each entry's initial title is what the handlers restore when
        // a selection is cleared.
        listRefCondition.add(new ReferenceCaseConditionAdapterEntity(false, false, "法院层级"));
        listRefCondition.add(new ReferenceCaseConditionAdapterEntity(false, false, "案件管辖地"));
        listRefCondition.add(new ReferenceCaseConditionAdapterEntity(false, false, "案件类型"));
        referenceCaseConditionAdapter.notifyDataSetChanged();

        // The list is not requested here. postCheckHasHasDisposal goes first and
        // onHasDisposalSuccess sends the list request, with the overlay staying up across both
        // calls.
        showLoadingView();
        mPresenter.postCheckHasHasDisposal();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_reference_case;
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
    public ReferenceCaseConditionEntity getSearchCondition() {
        ReferenceCaseConditionEntity referenceCaseConditionEntity = new ReferenceCaseConditionEntity();
        referenceCaseConditionEntity.setCaseType1(type1Code);
        referenceCaseConditionEntity.setCaseType2(type2Code);
        referenceCaseConditionEntity.setLevel(courtLevel);
        referenceCaseConditionEntity.setProvinceCode(provinceCode);
        referenceCaseConditionEntity.setCityCode(cityCode);
        referenceCaseConditionEntity.setDistrictCode(districtCode);
        // Reads the live box text, so text typed but not yet submitted is also sent when a filter
        // change triggers a reload.
        referenceCaseConditionEntity.setNameOrNo(getSearchCusName());
        return referenceCaseConditionEntity;
    }

    private String getSearchCusName() {
        // Returns an empty string, never null, both before the view is bound and when the box is
        // empty.
        if (et_search_input != null && !TextUtils.isEmpty(et_search_input.getText().toString())) {
            return et_search_input.getText().toString();
        } else {
            return "";
        }
    }

    @Override
    public void onSuccess(List<ReferenceCaseListEntity.DataBean> list) {
        // Clears first so a null or empty response shows the empty view instead of keeping stale
        // rows.
        listRefCase.clear();
        if (list != null) {
            listRefCase.addAll(list);
        }
        if (listRefCase.isEmpty()) {
            ll_data_zone.setVisibility(View.GONE);
            rl_data_null.setVisibility(View.VISIBLE);
        } else {
            ll_data_zone.setVisibility(View.VISIBLE);
            rl_data_null.setVisibility(View.GONE);
        }
        refereceCaseListAdapter.notifyDataSetChanged();
        // Ends the pull animation whether the request came from a pull, a search or a filter
        // change.
        refresh_layout.finishRefresh();
        hideLoadingView();
    }

    @Override
    public void onError(String msg) {
        // The current list is left as it was; only the overlay, the pull animation and a toast are
        // handled.
        hideLoadingView();
        refresh_layout.finishRefresh();
        showToast(msg);
    }

    @Override
    public void onHasDisposalSuccess(boolean hasDisposal) {
        // A false answer stops here without requesting the list, and the overlay is hidden since
        // no further callback will come.
        if (hasDisposal) {
            tv_no_disp.setVisibility(View.GONE);
            ll_ref.setVisibility(View.VISIBLE);
            mPresenter.postReferenceCaseList();
        } else {
            tv_no_disp.setVisibility(View.VISIBLE);
            ll_ref.setVisibility(View.GONE);
            hideLoadingView();
        }
    }

    @Override
    public void onHasDisposalError(String msg) {
        // On error both areas stay hidden, so the screen shows neither the notice nor the list.
        tv_no_disp.setVisibility(View.GONE);
        ll_ref.setVisibility(View.GONE);
        hideLoadingView();
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the event handlers stop once the screen is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void courtLevelSelect(DialogCourtLevelSelEvent event) {
        // Collapses chip 0 and clears the open-dialog flag first, so the chip closes even when the
        // event carries no item.
        ReferenceCaseConditionAdapterEntity referenceCaseCondtionAdapterEntity = listRefCondition.get(0);
        CourtLevelListEntity.DataBean dataBean = event.getItem();
        referenceCaseCondtionAdapterEntity.setFlag1(false);
        curShowSearchDialogFlag = -1;
        if (event == null || dataBean == null) {
            referenceCaseConditionAdapter.notifyDataSetChanged();
            return;
        }

        // An empty type code means the selection was cleared, so the chip goes back to its initial
        // title and loses its selected state.
        if (TextUtils.isEmpty(dataBean.getTypeCode())) {
            referenceCaseCondtionAdapterEntity.setFlag2(false);
            referenceCaseCondtionAdapterEntity.setTitle(referenceCaseCondtionAdapterEntity.getInitTitle());
        } else {
            referenceCaseCondtionAdapterEntity.setFlag2(true);
            referenceCaseCondtionAdapterEntity.setTitle(dataBean.getTypeName());
        }
        // Only a changed level resets the region: the three codes become empty, the labels return
        // to their placeholders, chip 1 is reset and the list reloads. Choosing the same level
        // again sends no request.
        if (!dataBean.getTypeCode().equals(courtLevel)) {
            courtLevel = dataBean.getTypeCode();

            provinceCode = "";
            province = "选择省";
            cityCode = "";
            city = "选择市";
            districtCode = "";
            district = "选择区";
            listRefCondition.get(1).setFlag1(false);
            listRefCondition.get(1).setFlag2(false);
            listRefCondition.get(1).setTitle(listRefCondition.get(1).getInitTitle());

            doRefreshReferenceData();
        }

        //更新recyclerview界面
        referenceCaseConditionAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dialogToLiftFragmentEvent(DialogToLiftFragmentEvent dialogToLiftFragmentEvent) {
        // On cancel only the chip is collapsed; the codes and title stay as they were and no
        // request is sent.
        curShowSearchDialogFlag = -1;
        ReferenceCaseConditionAdapterEntity referenceCaseCondtionAdapterEntity = listRefCondition.get(2);
        boolean cancelFlag = dialogToLiftFragmentEvent.isCancelFlag();
        referenceCaseCondtionAdapterEntity.setFlag1(false);
        if (!cancelFlag) {
            type1Code = dialogToLiftFragmentEvent.caseType1;
            type2Code = dialogToLiftFragmentEvent.caseType2;

            // Both codes empty means the case type was cleared, so the chip shows its initial
            // title again.
            if (TextUtils.isEmpty(type1Code) && TextUtils.isEmpty(type2Code)) {
                referenceCaseCondtionAdapterEntity.setFlag2(false);
                referenceCaseCondtionAdapterEntity.setTitle(referenceCaseCondtionAdapterEntity.getInitTitle());
            } else {
                referenceCaseCondtionAdapterEntity.setFlag2(true);
                referenceCaseCondtionAdapterEntity.setTitle(dialogToLiftFragmentEvent.getTitle());
            }

            doRefreshReferenceData();
        }
        //更新recyclerview界面
        referenceCaseConditionAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zoneSelectEvent(ZoneSelectEvent zoneSelectEvent) {
        curShowSearchDialogFlag = -1;
        ReferenceCaseConditionAdapterEntity referenceCaseCondtionAdapterEntity = listRefCondition.get(1);
        boolean cancelFlag = zoneSelectEvent.isCancelFlag();
        // Same cancel rule as the case-type handler: the chip collapses, and only a confirmed
        // choice changes the region fields and reloads.
        referenceCaseCondtionAdapterEntity.setFlag1(false);
        if (!cancelFlag) {
            provinceCode = zoneSelectEvent.getProvinceCode();
            cityCode = zoneSelectEvent.getCityCode();
            districtCode = zoneSelectEvent.getDistrictCode();
            province = zoneSelectEvent.getProve();
            city = zoneSelectEvent.getCity();
            district = zoneSelectEvent.getDistrict();
            // Without a province code no region counts as chosen, whatever city or district codes
            // arrived.
            if (TextUtils.isEmpty(provinceCode)) {
                referenceCaseCondtionAdapterEntity.setFlag2(false);
                referenceCaseCondtionAdapterEntity.setTitle(referenceCaseCondtionAdapterEntity.getInitTitle());
            } else {
                referenceCaseCondtionAdapterEntity.setFlag2(true);
                // Uses the most specific level chosen: district when its code is set, else city,
                // else province. A city named 市辖区 gets the province prefixed, so province P with
                // that city gives "P市辖区".
                String title = province;
                if (!TextUtils.isEmpty(districtCode)) {
                    title = district;
                } else if (!TextUtils.isEmpty(cityCode)) {
                    if ("市辖区".equals(city)) {
                        title = province + city;
                    } else {
                        title = city;
                    }
                }
                referenceCaseCondtionAdapterEntity.setTitle(title);
            }
            doRefreshReferenceData();
        }
        //更新recyclerview界面
        referenceCaseConditionAdapter.notifyDataSetChanged();
    }

    private void doRefreshReferenceData() {
        // Hides the keyboard and shows the overlay before each list request, so every filter
        // change and search shows the same loading state.
        AppUtils.hideShowKeyboard(this);
        showLoadingView();
        mPresenter.postReferenceCaseList();
    }

    public void setCurShowSearchDialogFlag(int flag) {
        // Asking for the index that is already open only resets the flag to -1 and opens nothing;
        // any other index opens its dialog, and values outside 0 to 2 only set the flag.
        if (curShowSearchDialogFlag == flag) {
            curShowSearchDialogFlag = -1;
            return;
        }
        curShowSearchDialogFlag = flag;
        switch (curShowSearchDialogFlag) {
            case 0:
                CourtLevelDialog dialog = new CourtLevelDialog();
                // Hands the current level to the dialog; its result comes back through
                // courtLevelSelect.
                dialog.setSelCourtLevel(courtLevel);
                dialog.show(getSupportFragmentManager(), null);
                break;
            case 1:
                CasePondCityDialog casePondCityDialog = new CasePondCityDialog();
                // Derives a flag from courtLevel: "A" gives "1", "B" gives "2", and anything else,
                // including the empty string, gives "0".
                String courtLevelFlag = "0";
                if ("A".equals(courtLevel)) {
                    courtLevelFlag = "1";
                } else if ("B".equals(courtLevel)) {
                    courtLevelFlag = "2";
                }
                casePondCityDialog.setInitData(provinceCode, cityCode, districtCode, province, city, district, courtLevelFlag, 3);
                // The dialog's top offset comes from the dp_177 dimension resource; the case-type
                // dialog below uses the same value.
                casePondCityDialog.setTopLength(getResources().getDimensionPixelSize(R.dimen.dp_177));
                casePondCityDialog.show(getSupportFragmentManager(), null);
                break;
            case 2:
                CasePondCaseTypeDialog casePondCaseTypeDialog = new CasePondCaseTypeDialog();
                casePondCaseTypeDialog.setTopLength(getResources().getDimensionPixelSize(R.dimen.dp_177));
                // No current case type is passed in; the result comes back through
                // dialogToLiftFragmentEvent.
                casePondCaseTypeDialog.show(getSupportFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    private void initReferenceCaseConditionAdapter() {
        referenceCaseConditionAdapter.setReferenceCaseCondtionAdapterListener(new ReferenceCaseConditionAdapter.ReferenceCaseCondtionAdapterListener() {
            @Override
            public void onAdapterChange(int position) {
                // Posted as a sticky event on every chip tap, before any check or dialog.
                EventBus.getDefault().postSticky(new DialogCasePondFinishEvent());
                // With courtLevel "S", tapping the region chip only shows a toast saying that
                // level places no limit on case jurisdiction, and no dialog opens.
                if ("S".equals(courtLevel) && position == 1) {
                    curShowSearchDialogFlag = -1;
                    showToast("最高人民法院不限制案件管辖地！");
                } else {
                    // Tapping an expanded chip collapses it; tapping a collapsed one collapses all
                    // others first, so at most one chip has flag1 set.
                    if (listRefCondition.get(position).isFlag1()) {
                        listRefCondition.get(position).setFlag1(false);
                        referenceCaseConditionAdapter.notifyDataSetChanged();
                    } else {
                        for (ReferenceCaseConditionAdapterEntity referenceCaseCondtionAdapterEntity : listRefCondition) {
                            referenceCaseCondtionAdapterEntity.setFlag1(false);
                        }
                        listRefCondition.get(position).setFlag1(true);
                        referenceCaseConditionAdapter.notifyDataSetChanged();
                    }
                    // Then either opens the chip's dialog or, if that index is already open, only
                    // clears the flag.
                    setCurShowSearchDialogFlag(position);
                }
            }
        });
    }
}
