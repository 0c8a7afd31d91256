/*
 * Shows the cases that can still be applied for as a checkable list, lets the user narrow it by
 * case number or name, and submits the checked cases. Rows arrive from the presenter in onSuccess
 * and go into mList, which the adapter displays, while mAllList holds the rows that searches
 * filter from. Selection lives in three places: each row's isSelect flag, the num counter and
 * isAllS. Every handler that changes them also repaints the select-all icon, the counter text and
 * the submit button so the four agree. Submitting fills caseIdList before asking the presenter for
 * init info, and that reply opens CommissionApplyNewActivity.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.MayApplyForListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionMayApplyForContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DetailListBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MayApplyForEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddApplyMoneyGoBackEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddApplyMoneySuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnAdapterItemClickListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommissionMayApplyForModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommissionMayApplyForPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CommissionApplyNewActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述： 委托-可申请界面fragment
 */
public class CommissionMayApplyForFragment extends BaseFragment<CommissionMayApplyForPresenter>
        implements CommissionMayApplyForContract.CommissionMayApplyForView {

    private RecyclerView rv;
    private ImageView iv_all_select;
    private TextView tv_num;
    private Button btn_submit;
    private MayApplyForListAdapter mayApplyForListAdapter;
    /**
     * True only while every row in mList is checked; the select-all tap handler reads it to decide
     * between clearing and selecting all.
     */
    private boolean isAllS;
    /**
     * num counts checked rows in mList and drives the counter text and the submit button state;
     * count is reset on each submit.
     */
    private int num, count;
    private RelativeLayout rl_data_null;
    private TextView et_case;
    private LinearLayout ll_case;
    /**
     * mList is the list currently shown (possibly filtered); mAllList is the source the search
     * filters from.
     */
    private List<MayApplyForEntity.DataBean> mList, mAllList;
    private SmartRefreshLayout smartRefreshLayout;
    private String mCommissionCode = "";
    /**
     * Both lists are cleared on each submit and handed out by the getters near the end of the
     * class.
     */
    private List<DetailListBean> mDetailList = new ArrayList<>();
    private List<String> caseIdList = new ArrayList<>();

    @Override
    public void initView(View view) {
        // Paired with unregister in onDestroy; the registration lets AddApplyMoneyGoBackEvent
        // reach the subscriber method on the main thread.
        EventBus.getDefault().register(this);

        rv = view.findViewById(R.id.rv);
        iv_all_select = view.findViewById(R.id.iv_all_select);
        tv_num = view.findViewById(R.id.tv_num);
        btn_submit = view.findViewById(R.id.btn_submit);
        rl_data_null = view.findViewById(R.id.rl_data_null);
        et_case = view.findViewById(R.id.et_case);
        ll_case = view.findViewById(R.id.ll_case);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

        // Submit stays inert until at least one row is checked.
        btn_submit.setClickable(false);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mList = new ArrayList<>();
        mAllList = new ArrayList<>();
        // The adapter gets the same list object as mList, so in-place changes only need
        // notifyDataSetChanged.
        mayApplyForListAdapter = new MayApplyForListAdapter(mList);
        rv.setAdapter(mayApplyForListAdapter);

        mPresenter = new CommissionMayApplyForPresenter(new CommissionMayApplyForModel(), this);

    }

    @Override
    public void initListener() {
        ll_case.setOnClickListener(this); // 搜索点击事件

        // The keyboard's search or done key runs the filter and returns true to consume the
        // action; any other action returns false and keeps its default handling.
        et_case.setOnEditorActionListener((v, actionId, event) -> { // 键盘搜索事件
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                filterMayApply(); // 筛选可申请
                return true;
            }
            return false;
        });

        mayApplyForListAdapter.setOnAdapterItemClickListener(new OnAdapterItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads caseId and caseNo from mList by position, so mList must be the list the
                // adapter is showing.
                Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
                intent.putExtra("caseId", mList.get(position).getCaseId());
                intent.putExtra("caseNo", mList.get(position).getCaseNo());
                startActivity(intent);
            }
        });
        iv_all_select.setOnClickListener(this);  // 全选
        btn_submit.setOnClickListener(this);  // 申请

        // item 的点击事件
        mayApplyForListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int positions) {
                // Flips the tapped row and then adjusts num by one; for example, with 3 rows and 2
                // checked, checking the third makes num 3, isAllSelect is true and the counter
                // reads 已选：3个.
                mList.get(positions).isSelect = !mList.get(positions).isSelect;
                mayApplyForListAdapter.notifyDataSetChanged();
                if (mList.get(positions).isSelect) {
                    num++;
                    if (isAllSelect()) {
                        // 当前全选
                        iv_all_select.setBackgroundResource(R.mipmap.ic_select_right);
                        isAllS = true;
                        btn_submit.setClickable(true);
                        btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
                        // Sets num from the list size so the counter matches the rows exactly once
                        // everything is checked.
                        num = mList.size();
                        tv_num.setText("已选：" + num + "个");
                    } else {
                        iv_all_select.setBackgroundResource(R.mipmap.ic_no_all_select);
                        isAllS = false;
                        btn_submit.setClickable(true);
                        btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
                        tv_num.setText("已选：" + num + "个");
                    }
                } else {
                    // Unchecking the last checked row makes num 0, which greys and disables submit
                    // and restores the 全选 label.
                    num--;
                    if (num == 0) {
                        tv_num.setText("全选");
                        btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
                        iv_all_select.setBackgroundResource(R.mipmap.ic_select_not);
                        btn_submit.setClickable(false);
                    } else {
                        tv_num.setText("已选：" + num + "个");
                        iv_all_select.setBackgroundResource(R.mipmap.ic_no_all_select);
                        btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
                    }
                }
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPresenter.postRequestGetApplyCaseList();
                // The refresh spinner is stopped right after the request is sent, before any
                // reply; onSuccess repaints the list later.
                smartRefreshLayout.finishRefresh();
            }
        });

    }

    /**
     * 筛选可申请
     */
    private void filterMayApply() {
        AppUtils.hideShowKeyboard(getActivity()); // 隐藏键盘
        String searchStr = et_case.getEditableText().toString(); // 获得输入的内容
        // With empty input mList points at the full list, but the loop below still runs;
        // contains("") matches every row whose case number or name is non-null.
        if (searchStr == null || searchStr.length() == 0) {
            mList = mAllList;
        }

        List<MayApplyForEntity.DataBean> filterList = new ArrayList<>();
        for (MayApplyForEntity.DataBean bean : mAllList) {
            // 模糊匹配，如果相同则显示相关列表
            if ((bean.getCaseNo() != null && bean.getCaseNo().contains(searchStr))
                    || (bean.getCaseName() != null && bean.getCaseName().contains(searchStr))) {
                filterList.add(bean);
            }
        }

        mList = filterList;
        // 当列表搜索有变更时，需要将重置adapter中的集合
        mayApplyForListAdapter.setNewData(filterList);
        // 列表修改后原先全选的状态需要改变
        listAllSelect(false);

        // 并重绘界面。
        doUpdateListDisplay();

    }

    // 是否当前全选
    private boolean isAllSelect() {
        // Returns true for an empty list.
        for (MayApplyForEntity.DataBean bean : mList) {
            if (bean.isSelect == false) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void initData() {
        // The loading view stays up until onSuccess or onError hides it.
        showLoadingView();
        mPresenter.postRequestGetApplyCaseList();
    }

    @Override
    public void getRefreshApply() {
        showLoadingView();
        mPresenter.postRequestGetApplyCaseList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_case:
                filterMayApply(); // 筛选可申请
                break;
            case R.id.iv_all_select:
                // With no rows there is nothing to toggle.
                if (mList.size() == 0) return;
                // All checked or partly checked clears everything, and none checked selects all;
                // for example, with 5 rows and 2 checked, one tap clears to 0 and a second tap
                // checks all 5.
                if (isAllS) {
                    listAllSelect(false);
                } else {
                    if (num < mList.size() && num != 0) {// 原先部分选择
                        listAllSelect(false);
                    } else if (num == 0) {
                        listAllSelect(true);
                    } else {
                        listAllSelect(true);
                    }
                }
                break;
            case R.id.btn_submit:
                // 点击提交时，收集选中的案件并请求申请初始化信息
                showLoadingView();
                // Clearing the lists first stops a second submit from carrying earlier picks; only
                // checked rows in mList, the current filter, are collected.
                count = 0;
                mDetailList.clear(); // 清空mDetailList
                caseIdList.clear(); // 清空caseIdList
                for (MayApplyForEntity.DataBean bean : mList) {
                    if (bean.isSelect) {
                        caseIdList.add(bean.getCaseId());
                    }
                }
                // The loading view shown above stays until a presenter callback hides it.
                mPresenter.postRequestApplyInitInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 全选
     *
     * @param isSelect 是否全部选中
     */
    private void listAllSelect(boolean isSelect) {
        // Only rows in mList are changed, so rows hidden by a search keep their flags.
        if (isSelect) {
            // 全选
            for (MayApplyForEntity.DataBean bean : mList) {
                bean.isSelect = true;
            }
            isAllS = true;
            iv_all_select.setBackgroundResource(R.mipmap.ic_select_right);
            btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
            btn_submit.setClickable(true);
            num = mList.size();
            tv_num.setText("已选：" + num + "个");
        } else {
            // 非全选
            for (MayApplyForEntity.DataBean bean : mList) {
                bean.isSelect = false;
            }
            isAllS = false;

            num = 0;
            iv_all_select.setBackgroundResource(R.mipmap.ic_select_not);
            btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
            btn_submit.setClickable(false);
            tv_num.setText("全选");

        }
        mayApplyForListAdapter.notifyDataSetChanged();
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
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    /**
     * 获取可申请案件的列表的成功返回
     */
    @Override
    public void onSuccess(List<MayApplyForEntity.DataBean> dataBeans) {
        hideLoadingView();
        // Clearing and refilling keeps the same list object, and mAllList is then pointed at it.
        mList.clear();
        mList.addAll(dataBeans);
        // The new rows come unselected, so num and the select-all state start again from none.
        mAllList = mList;
        num = 0;
        isAllS = false;

        // 进行页面重绘
        doUpdateListDisplay();
    }

    /**
     * 用数据去更新页面的内容
     */
    public void doUpdateListDisplay() {

        // An empty list shows the placeholder layout instead of rows.
        if (mList.size() == 0) {
            rl_data_null.setVisibility(View.VISIBLE);
        } else {
            rl_data_null.setVisibility(View.GONE);
        }
        mayApplyForListAdapter.notifyDataSetChanged();

        // When num is above 0, only the button is changed; the counter text and icon keep what the
        // handlers set.
        if (num == 0) {
            btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
            btn_submit.setClickable(false);
            tv_num.setText("全选");
            iv_all_select.setBackgroundResource(R.mipmap.ic_select_not);
        } else {
            btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
            btn_submit.setClickable(true);
        }

    }

    /**
     * 申请初始化成功
     */
    @Override
    public void onGetInitInfoSuccess(List<CommissionContractListEntity.DataBean> list) {
        hideLoadingView();
        Intent intent = new Intent(getActivity(), CommissionApplyNewActivity.class);
        // The extra needs the cast; it only works if the list's runtime class is Serializable.
        intent.putExtra("mList", (Serializable) list);
        startActivity(intent);
    }

    @Override
    public String getCommissionCode() {
        // These getters return the live fields rather than copies.
        return mCommissionCode;
    }

    @Override
    public List<DetailListBean> getDetailList() {
        return mDetailList;
    }

    @Override
    public List<String> getCaseIdList() {
        return caseIdList;
    }

    /**
     * Clears all selection, then posts AddApplyMoneySuccessEvent so other subscribers refresh the
     * commissioned-case list.
     */
    @Override
    public void onAddSuccess() {
        hideLoadingView();
        // 提交成功后清空整个界面选择
        iv_all_select.setBackgroundResource(R.mipmap.ic_select_not); // 全选取消
        isAllS = false;
        // 清除所有的选中状态
        listAllSelect(false);
        btn_submit.setBackgroundResource(R.drawable.btn_gray_bg); // 按钮置灰
        num = 0;
        tv_num.setText("全选");

        // 申请后刷新委托案件列表
        EventBus.getDefault().post(new AddApplyMoneySuccessEvent());
    }

    @Override
    public void onAddError(String msg) {
        showToast(msg);
        hideLoadingView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddApplyMoneyGoBackEvent(AddApplyMoneyGoBackEvent e) {
        showLoadingView();
        // 退出后清空整个界面选择
        iv_all_select.setBackgroundResource(R.mipmap.ic_select_not); // 全选取消
        isAllS = false;
        // 清除所有的选中状态
        listAllSelect(false);
        btn_submit.setBackgroundResource(R.drawable.btn_gray_bg); // 按钮置灰
        num = 0;
        tv_num.setText("全选");
        // 申请后刷新委托案件列表
        EventBus.getDefault().post(new AddApplyMoneySuccessEvent());

        hideLoadingView();

    }


    @Override
    public int bindLayout() {
        // Layout inflated for this fragment; it must contain every id looked up in initView.
        return R.layout.fragment_commissiom_may_apply_for;
    }

}
