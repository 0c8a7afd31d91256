/*
 * Lists cases page by page through DispositionCasePresenter and lets the user tick any of them. On
 * submit, the ticked cases are posted on EventBus as a LawsuitSelectCaseEvent and the screen
 * closes. The presenter reads its query back through the getters (page, page size, status, search
 * text) and answers through onSuccess or onError. A search, a pull-to-refresh or the first load
 * replaces the list, while a load-more appends to it. Cases whose case number is in the "flags"
 * extra are never shown. The selection count num, the all-selected flag and the button look are
 * kept in step by hand in each handler.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.LawsuitSelectCaseListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.DispositionCaseContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseNumberEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.LawsuitSelectCaseEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.DispositionCaseModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.DispositionCasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择诉讼费案件
 */
public class LawsuitSelectCaseActivity extends BaseActivity implements DispositionCaseContract.DispositionCaseView {
    private IDetailTitleBar i_title_bar;
    private RelativeLayout rl_data_null;
    private ImageView iv_all_select;
    private TextView tv_num;
    private Button btn_submit;
    private SmartRefreshLayout refresh_layout;
    private EditText et_case;
    private LinearLayout ll_case;
    private RecyclerView rv;
    /**
     * Backs the adapter; it is cleared and refilled, never replaced, because the adapter was built
     * on this instance.
     */
    private List<DispositionCaseEntity.DataBean.RecordsBean> mList;
    private DispositionCasePresenter dispositionCasePresenter;
    /**
     * One-based page number, read by the presenter through getCurrent.
     */
    private int current = 1;
    private LawsuitSelectCaseListAdapter mLawsuitSelectCaseListAdapter;
    /**
     * Count of ticked rows. It is kept by hand rather than recounted, so every path that changes
     * isSelect must adjust it.
     */
    private int num;
    /**
     * True while the all-select icon shows every row as ticked, which decides whether the icon
     * click clears or selects.
     */
    private boolean isAllS;
    /**
     * Tells onSuccess and onError whether the pending request was a load-more (append) or a fresh
     * load (replace).
     */
    private boolean loadMore = false;
    /**
     * Case numbers passed in the "flags" intent extra; onSuccess drops matching records. The value
     * may be null.
     */
    private ArrayList<String> codes;

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        codes = getIntent().getStringArrayListExtra("flags");
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        rl_data_null = findViewById(R.id.rl_data_null);
        iv_all_select = findViewById(R.id.iv_all_select);
        tv_num = findViewById(R.id.tv_num);
        btn_submit = findViewById(R.id.btn_submit);
        // Submit stays inert until at least one row is ticked.
        btn_submit.setClickable(false);
        refresh_layout = findViewById(R.id.s_refresh_layout);
        et_case = findViewById(R.id.et_case);
        ll_case = findViewById(R.id.ll_case);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        mLawsuitSelectCaseListAdapter = new LawsuitSelectCaseListAdapter(mList);
        rv.setAdapter(mLawsuitSelectCaseListAdapter);
        // Created last, after the list and adapter exist, because the presenter's callbacks fill
        // mList and refresh the adapter.
        dispositionCasePresenter = new DispositionCasePresenter(new DispositionCaseModel(), this);

    }

    @Override
    public void initListener() {
        ll_case.setOnClickListener(this);
        // The keyboard search or done action starts a fresh search from page 1 with the typed
        // text; any other action returns false so the default handling runs.
        et_case.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                showLoadingView();
                loadMore = false;
                current = 1;
                dispositionCasePresenter.postRequestPublishedCaseSearchCase();
                AppUtils.hideShowKeyboard(this);
                return true;
            }
            return false;
        });
        mLawsuitSelectCaseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped row, then updates num, the icon and the button from the new
                // state.
                mList.get(position).isSelect=!mList.get(position).isSelect;
                mLawsuitSelectCaseListAdapter.notifyDataSetChanged();
                if(mList.get(position).isSelect){
                    num+=1;
                    // When every row is now ticked, num is reset to the list size so it resyncs
                    // with the flags even if it had drifted.
                    if(isAllSelect()){
                        iv_all_select.setBackgroundResource(R.mipmap.ic_select_right);
                        isAllS=true;
                        btn_submit.setClickable(true);
                        btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
                        num = mList.size();
                        tv_num.setText("已选："+num+"个");
                        return;
                    }
                    iv_all_select.setBackgroundResource(R.mipmap.ic_no_all_select);
                    isAllS=false;
                    btn_submit.setClickable(true);
                    btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
                    tv_num.setText("已选："+num+"个");
                }else {
                    // Unticking lowers num; at 0 the button is greyed and made unclickable again.
                    num-=1;
                    if(num==0){
                        tv_num.setText("全选");
                        btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
                        btn_submit.setClickable(false);
                        iv_all_select.setBackgroundResource(R.mipmap.ic_select_not);
                    }else {
                        tv_num.setText("已选："+num+"个");
                        iv_all_select.setBackgroundResource(R.mipmap.ic_no_all_select);
                        btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
                    }
                }

            }
        });

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                showLoadingView();
                loadMore = false;
                current = 1;
                dispositionCasePresenter.postRequestPublishedCaseSearchCase();
                // The refresh spinner is closed at once rather than on the response; the loading
                // view covers the wait.
                refresh_layout.finishRefresh();
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                showLoadingView();
                // The page is advanced before the request so that getCurrent already returns the
                // next page; onError steps it back if the call fails.
                current += 1;
                loadMore = true;
                dispositionCasePresenter.postRequestPublishedCaseSearchCase();
                refresh_layout.finishLoadMore();
            }
        });
        iv_all_select.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The all-select icon has three outcomes. An empty list or an all-selected state clears
        // everything. A state with nothing ticked (or num at or above the list size) selects every
        // row. A partial selection clears everything. For example, with 10 rows: 0 ticked selects
        // all 10, while 3 ticked clears to 0.
        switch (v.getId()) {
            case R.id.iv_all_select:
                if (mList == null || mList.size() == 0) {
                    iv_all_select.setBackgroundResource(R.mipmap.ic_select_not);
                    isAllS = false;
                    listAllSelect(false);
                    btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
                    num = 0;
                    tv_num.setText("全选");
                    return;
                }
                if (isAllS) {
                    iv_all_select.setBackgroundResource(R.mipmap.ic_select_not);
                    isAllS = false;
                    listAllSelect(false);
                    btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
                    num = 0;
                    tv_num.setText("全选");
                    return;
                }
                if (num >= mList.size()||num==0) {
                    iv_all_select.setBackgroundResource(R.mipmap.ic_select_right);
                    isAllS=true;
                    listAllSelect(true);
                    btn_submit.setClickable(true);
                    btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
                    num=mList.size();
                    tv_num.setText("已选："+num+"个");
                    return;
                }
                iv_all_select.setBackgroundResource(R.mipmap.ic_select_not);
                isAllS = false;
                listAllSelect(false);
                btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
                num = 0;
                tv_num.setText("全选");
                break;
            case R.id.btn_submit:
                // Taps within 2000 ms of the previous one are ignored, so one submit cannot post
                // the event twice.
                if(DoubleClickUtil.isDoubleClick(2000L)){
                    return;
                }
                if (num == 0) {
                    return;
                }
                // Ticked rows are gathered in list order and posted on EventBus for whichever
                // screen listens, and then this screen closes.
                List<DispositionCaseEntity.DataBean.RecordsBean> submitList = new ArrayList<>();
                for (DispositionCaseEntity.DataBean.RecordsBean bean : mList) {
                    if (bean.isSelect) {
                        submitList.add(bean);
                    }
                }
                EventBus.getDefault().post(new LawsuitSelectCaseEvent(submitList));
                finish();
                break;
            // Tapping the search row runs the same fresh page-1 search as the keyboard action.
            case R.id.ll_case:
                showLoadingView();
                loadMore = false;
                current = 1;
                dispositionCasePresenter.postRequestPublishedCaseSearchCase();
                AppUtils.hideShowKeyboard(LawsuitSelectCaseActivity.this);
                break;
        }
    }

    /**
     * Sets every row's flag to b, then redraws the whole list once.
     */
    private void listAllSelect(boolean b) {
        if (b) {
            for (DispositionCaseEntity.DataBean.RecordsBean bean : mList) {
                bean.isSelect = true;
            }
        } else {
            for (DispositionCaseEntity.DataBean.RecordsBean bean : mList) {
                bean.isSelect = false;
            }
        }
        mLawsuitSelectCaseListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, because no row is found unticked.
     */
    private boolean isAllSelect(){
        for (DispositionCaseEntity.DataBean.RecordsBean bean : mList) {
            if(!bean.isSelect){
                return false;
            }
        }
        return true;
    }

    @Override
    public void initData() {
        // The first load uses the field defaults: page 1, with loadMore false, so onSuccess
        // replaces the list.
        showLoadingView();
        dispositionCasePresenter.postRequestPublishedCaseSearchCase();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_lawsuit_select_case;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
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
    public int getCurrent() {
        return current;
    }

    @Override
    public int getSize() {
        // The page size is fixed at 10 rows per request.
        return 10;
    }

    /**
     * The case status filter is always "0".
     */
    @Override
    public String getCaseStaus() {
        return "0";
    }

    @Override
    public String getLawStatus() {
        // No law status filter is sent from this screen.
        return null;
    }

    @Override
    public String getNameOrNo() {
        // Returns null instead of an empty string when the search box is blank.
        if (et_case != null && !TextUtils.isEmpty(et_case.getText().toString())) {
            return et_case.getText().toString();
        }
        return null;
    }

    @Override
    public void onSuccess(DispositionCaseEntity.DataBean recordsBean) {
        hideLoadingView();
        // On a load-more, the selection state is kept and the new page is appended. On a fresh
        // load, the list, count, label, button and icon all go back to their unselected state
        // first.
        if (loadMore) {
            loadMore = false;
        } else {
            num = 0;
            mList.clear();
            tv_num.setText("全选");
            btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
            btn_submit.setClickable(false);
            iv_all_select.setBackgroundResource(R.mipmap.ic_select_not);

        }
        // Records whose case number is in codes are skipped. For example, with codes ["A1"] and a
        // page of A1 and A2, only A2 is added.
        if(codes!=null&&codes.size()!=0){
            for (DispositionCaseEntity.DataBean.RecordsBean bean : recordsBean.getRecords()) {
                if(!codes.contains(bean.getCaseNo())){
                  mList.add(bean);
                }
            }
        }else {
            mList.addAll(recordsBean.getRecords());
        }
        // The empty view shows only when nothing remains after filtering, so a page made up
        // entirely of flagged cases also shows it.
        if (mList.size() == 0) {
            rl_data_null.setVisibility(View.VISIBLE);
        }else {
            rl_data_null.setVisibility(View.GONE);
        }
        mLawsuitSelectCaseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        // On error the list stays as it was; after a failed load-more, current is stepped back so
        // the next load-more asks for the page that failed.
        if (loadMore) {
            current -= 1;
            loadMore = false;
        }
        hideLoadingView();
        showToast(msg);
    }

    /**
     * Count results are not used on this screen.
     */
    @Override
    public void onCntSuccess(DispositionCaseNumberEntity.DataBean dataBean) {

    }
}
