/*
 * Shows the results of a lookup for one or more names as a horizontal row of tabs above a detail
 * panel, with up to three expandable record sections for each result. initData either fetches one
 * stored result directly or starts a search through FindResultPresenter. The contract callbacks
 * then fill mDataList, which is read by the same position as the tabs in titles and the ids in
 * resultIds. Whether the retry button tv_anew_find is visible acts as shared state: while it is
 * visible, the callbacks refetch and replace only the selected tab's entry instead of appending
 * results or leaving the screen. setDispData and setViewData turn one result into labels, notices
 * and section lists.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.BZXListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.FindResultTitleListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.SXListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.XGListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.FindResultContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AdapterStringBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FindResultEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.PaySuccessRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.FindResultModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.FindResultPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LogUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FindResultActivity extends BaseActivity<FindResultPresenter> implements FindResultContract.FindResultView {

    /**
     * Tab labels, each with a selected flag. The same list instance is given to
     * mFindResultTitleListAdapter, so flag changes made here show up after a notify call.
     */
    private List<AdapterStringBean> titles;
    /**
     * Tab labels passed in through the intent; they are only used to build the first version of
     * titles.
     */
    private List<String> strings;
    private FindResultTitleListAdapter mFindResultTitleListAdapter;
    private RecyclerView title_rv;
    /**
     * Loaded results in tab order. It starts empty, so tab clicks are ignored until a result for
     * that position has arrived.
     */
    private List<FindResultEntity.DataBean> mDataList;
    /**
     * Index of the selected tab, starting at 0. In retry mode it also chooses which mDataList
     * entry is replaced and which resultIds entry is refetched.
     */
    private int mPosition;
    private TextView tv_hasData;
    private TextView tv_anew_find;
    /**
     * Intent flag for opening a single result. With it, both initData and onFindSuccess request
     * only index 0 using the resultId from the intent.
     */
    private boolean one;
    private String resultId;
    private IDetailTitleBar i_title_bar;
    private TextView tv_hint;
    private TextView title_srchName;
    private TextView tv_title_name;
    private TextView tv_title_idno;
    private String resultStatusCode;
    private TextView tv_name;
    private TextView tv_idNum;
    private LinearLayout ll_jb;
    private LinearLayout ll_bzx;
    private LinearLayout ll_xg;
    private LinearLayout ll_sx;
    private RecyclerView rv_bzx;
    private RecyclerView rv_xg;
    private RecyclerView rv_sx;
    private BZXListAdapter mBzxListAdapter;
    private SXListAdapter mSxListAdapter;
    private XGListAdapter mXgListAdapter;
    private LinearLayout ll_bzx_gengduo;
    private LinearLayout ll_xg_gengduo;
    private LinearLayout ll_sx_gengduo;
    private TextView tv_bzx_gengduo;
    private TextView tv_xg_gengduo;
    private TextView tv_sx_gengduo;
    private String orderId;
    /**
     * Ids returned by the latest search. They are kept between callbacks so a retry can look up
     * the id of the selected tab.
     */
    private List<String> resultIds;

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        strings = intent.getStringArrayListExtra("titles");
        one = intent.getBooleanExtra("one", false);
        resultId = intent.getStringExtra("resultId");
        resultStatusCode = intent.getStringExtra("resultStatusCode");
        i_title_bar = ((IDetailTitleBar) findViewById(R.id.i_title_bar));
        title_rv = findViewById(R.id.title_rv);
        tv_hasData = findViewById(R.id.tv_hasData);
        tv_anew_find = findViewById(R.id.tv_anew_find);
        title_srchName = findViewById(R.id.title_srchName);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_idno = findViewById(R.id.tv_title_idno);
        i_title_bar.setActivity(this);
        tv_hint = findViewById(R.id.tv_hint);
        tv_name = findViewById(R.id.tv_name);
        tv_idNum = findViewById(R.id.tv_idNum);
        ll_jb = findViewById(R.id.ll_jb);
        ll_bzx = findViewById(R.id.ll_bzx);
        ll_xg = findViewById(R.id.ll_xg);
        ll_sx = findViewById(R.id.ll_sx);
        ll_bzx_gengduo = findViewById(R.id.ll_bzx_gengduo);
        ll_xg_gengduo = findViewById(R.id.ll_xg_gengduo);
        ll_sx_gengduo = findViewById(R.id.ll_sx_gengduo);
        tv_bzx_gengduo = findViewById(R.id.tv_bzx_gengduo);
        tv_xg_gengduo = findViewById(R.id.tv_xg_gengduo);
        tv_sx_gengduo = findViewById(R.id.tv_sx_gengduo);
        // All four result blocks start hidden and only appear once setDispData has a result to
        // show, so the screen stays blank while loading.
        ll_jb.setVisibility(View.GONE);
        ll_bzx.setVisibility(View.GONE);
        ll_xg.setVisibility(View.GONE);
        ll_sx.setVisibility(View.GONE);
        rv_bzx = findViewById(R.id.rv_bzx);
        rv_bzx.setLayoutManager(new LinearLayoutManager(this));
        rv_xg = findViewById(R.id.rv_xg);
        rv_xg.setLayoutManager(new LinearLayoutManager(this));
        rv_sx = findViewById(R.id.rv_sx);
        rv_sx.setLayoutManager(new LinearLayoutManager(this));
        //带URL连接的Textview
        SpannableString spannableString1 = new SpannableString("本次查询结果由第三方数据公司冰鉴科技提供");
        // The link and the blue colour cover characters 14 to 17 of the notice, because the end
        // offset 18 is exclusive. If the text is edited, both spans must be moved together.
        spannableString1.setSpan(new URLSpan("https://www.icekredit.com/"), 14, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new ForegroundColorSpan(Color.BLUE), 14, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_hint.setText(spannableString1);
        // Without LinkMovementMethod, the URLSpan would be drawn but taps on it would do nothing.
        tv_hint.setMovementMethod(LinkMovementMethod.getInstance());

        titles = new ArrayList<>();
        mDataList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        title_rv.setLayoutManager(layoutManager);
        // The first tab starts selected, which matches the initial mPosition of 0. For example,
        // titles ["A", "B"] become A selected and B unselected.
        for (int i = 0; i < strings.size(); i++) {
            if (i == 0) {
                titles.add(new AdapterStringBean(strings.get(i), true));
            } else {
                titles.add(new AdapterStringBean(strings.get(i), false));
            }
        }
        mFindResultTitleListAdapter = new FindResultTitleListAdapter(titles, this);
        title_rv.setAdapter(mFindResultTitleListAdapter);

        resultIds = new ArrayList<>();
        // The presenter is created last, after every view it might report back to exists.
        // initData, onClick and the result callbacks all call it.
        mPresenter = new FindResultPresenter(new FindResultModel(), this);
    }

    @Override
    public void initListener() {
        mFindResultTitleListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the tab that is already selected does nothing, so the panel is not
                // rebuilt for no change.
                if (position == mPosition) {
                    return;
                }
                // A tab whose result has not arrived yet cannot be shown. For example, with 3
                // titles but only 1 loaded result, tapping position 2 returns here and leaves the
                // selection unchanged.
                if (mDataList == null || mDataList.size() <= position) {
                    return;
                }
                mPosition = position;
                // Only one tab may be flagged. All flags are cleared before the new one is set,
                // and a full refresh redraws both the old and the new tab.
                for (AdapterStringBean data : titles) {
                    data.setFlag(false);
                }
                titles.get(position).setFlag(true);
                mFindResultTitleListAdapter.notifyDataSetChanged();
                setDispData(mDataList.get(position));
            }
        });
        ll_bzx_gengduo.setOnClickListener(this);
        ll_xg_gengduo.setOnClickListener(this);
        ll_sx_gengduo.setOnClickListener(this);
        tv_anew_find.setOnClickListener(this);
    }

    @Override
    public void initData() {
        showLoadingView();
        // A stored result is fetched directly only when the screen was opened for one result and
        // that result's status was "OK". Every other case, including a single result with a failed
        // status, runs a new search first.
        if (one&&"OK".equals(resultStatusCode)) {
            mPresenter.postRequestShixinDetail(0, resultId);
        } else {
            mPresenter.postRequestShixinSearchr();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_find_result;
    }

    @Override
    public void onClick(View view) {
        // The three expand handlers work the same way. The label text itself holds the expand
        // state, flipping between "查看更多" (view more) and "收起" (collapse) each time the adapter's
        // change() is called.
        switch (view.getId()) {
            case R.id.ll_bzx_gengduo:
                // The adapter exists only after setViewData has seen a non-empty list for this
                // section, so a tap before that is ignored.
                if (mBzxListAdapter == null) {
                    break;
                }
                //执行展开逻辑
                mBzxListAdapter.change();
                if (tv_bzx_gengduo.getText().toString().equals("查看更多")) {
                    tv_bzx_gengduo.setText("收起");
                } else {
                    tv_bzx_gengduo.setText("查看更多");
                }
                break;
            case R.id.ll_xg_gengduo:
                if (mXgListAdapter == null) {
                    break;
                }
                //执行展开逻辑
                mXgListAdapter.change();
                if (tv_xg_gengduo.getText().toString().equals("查看更多")) {
                    tv_xg_gengduo.setText("收起");
                } else {
                    tv_xg_gengduo.setText("查看更多");
                }
                break;
            case R.id.ll_sx_gengduo:
                if (mSxListAdapter == null) {
                    break;
                }
                //执行展开逻辑
                mSxListAdapter.change();
                if (tv_sx_gengduo.getText().toString().equals("查看更多")) {
                    tv_sx_gengduo.setText("收起");
                } else {
                    tv_sx_gengduo.setText("查看更多");
                }
                break;
            // The retry button repeats the whole search. Because the button stays visible, the
            // callbacks stay in retry mode and refresh only the selected tab.
            case R.id.tv_anew_find:
                showLoadingView();
                mPresenter.postRequestShixinSearchr();
                break;
            default:
        }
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
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onFindSuccess(List<String> idList) {
        // A successful search posts PaySuccessRefreshEvent on the default EventBus before any
        // detail is fetched.
        EventBus.getDefault().post(new PaySuccessRefreshEvent());
        // A null id list keeps the previous ids in resultIds; a non-null list replaces them
        // completely.
        if (idList != null) {
            resultIds.clear();
            resultIds.addAll(idList);
        }
        if (tv_anew_find.getVisibility() == View.VISIBLE) {
            // Retrying after a failed result: this refetches only the selected tab, at the index
            // it already occupies in mDataList. resultIds holds the ids from the latest search.
            resultId = resultIds.get(mPosition);
            mPresenter.postRequestShixinDetail(mPosition, resultId);
        } else if (one) {
            mPresenter.postRequestShixinDetail(0, resultId);
        } else {
            // Normal multi-result path: every id is fetched at once, and onFindALLResultSuccess
            // rebuilds the tabs from the returned results.
            mPresenter.postRequestShixinDetailALL(idList);
        }
    }

    /**
     * Renders one result into the panel. Returns early for null, leaving whatever was shown
     * before. The three section blocks are hidden first, so only sections that setViewData finds
     * non-empty become visible again.
     */
    private void setDispData(FindResultEntity.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        ll_jb.setVisibility(View.VISIBLE);
        ll_bzx.setVisibility(View.GONE);
        ll_xg.setVisibility(View.GONE);
        ll_sx.setVisibility(View.GONE);
        tv_name.setText(dataBean.getName());
        tv_idNum.setText(dataBean.getIdNum());
        // Type "0" uses the personal labels (name, ID card). Any other value, including null, uses
        // the organisation labels (company name, organisation code).
        if ("0".equals(dataBean.getType())) {
            title_srchName.setText("姓名");
            tv_title_name.setText("姓名");
            tv_title_idno.setText("身份证");
        } else {
            title_srchName.setText("企业名称");
            tv_title_name.setText("企业名称");
            tv_title_idno.setText("机构代码");
        }
        // Only an "OK" status counts as a finished query. Any other status, including null, shows
        // the retry button instead, and that visibility switches the callbacks into retry mode.
        if ("OK".equals(dataBean.getResultStatusCode())) {
            if (!dataBean.isHasData()) {
                tv_hasData.setVisibility(View.VISIBLE);
            } else {
                tv_hasData.setVisibility(View.GONE);
                //具体数据
                if (dataBean.getSearchResultList() != null && dataBean.getSearchResultList().size() > 0) {
                    // Only the first search result is displayed; any later entries in the list are
                    // not read here.
                    setViewData(dataBean.getSearchResultList().get(0));
                }
            }
            tv_anew_find.setVisibility(View.GONE);
        } else {
            //重新查询按钮
            tv_anew_find.setVisibility(View.VISIBLE);
            tv_hasData.setVisibility(View.GONE);
        }
    }


    @Override
    public void onFindError(String msg) {
        // In retry mode a failure keeps the user on this screen with the retry button still
        // available. Otherwise the screen is replaced by FindLoserActivity.
        LogUtils.info(this.getClass().getName(), msg);
        hideLoadingView();
        if (tv_anew_find.getVisibility() == View.VISIBLE) {
            return;
        }
        finish();
        startActivity(new Intent(this, FindLoserActivity.class));
    }

    @Override
    public String getResultId() {
        return resultId;
    }

    @Override
    public void onFindResultSuccess(FindResultEntity.DataBean dataBean) {
        // In retry mode the refreshed result takes the selected tab's slot. For example, with 3
        // results and mPosition 1, index 1 is removed and the new result is inserted back at index
        // 1, so the order stays the same. Otherwise the result is appended, as in the
        // single-result path where the list starts empty.
        if (tv_anew_find.getVisibility() == View.VISIBLE) {
            mDataList.remove(mPosition);
            mDataList.add(mPosition, dataBean);
            setDispData(dataBean);
        } else {
            mDataList.add(dataBean);
            setDispData(dataBean);
        }
        // The tab list itself is unchanged. The refresh redraws the tabs after mDataList has
        // changed.
        mFindResultTitleListAdapter.notifyDataSetChanged();
        hideLoadingView();
    }

    @Override
    public void onFindALLResultSuccess(List<FindResultEntity.DataBean> dataBeanList) {
        // A null list only hides the loading view; the tabs and results already shown remain.
        if (dataBeanList == null) {
            hideLoadingView();
            return;
        }
        mDataList.clear();
        mDataList.addAll(dataBeanList);
        // Tabs are rebuilt from the returned results' names, not from the intent titles, so tab
        // count and order always match mDataList. The first tab is selected again.
        titles.clear();
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (i == 0) {
                titles.add(new AdapterStringBean(dataBeanList.get(i).getName(), true));
            } else {
                titles.add(new AdapterStringBean(dataBeanList.get(i).getName(), false));
            }
        }
        mFindResultTitleListAdapter.setNewData(titles);
        if (!mDataList.isEmpty()) {
            setDispData(mDataList.get(0));
        }
        hideLoadingView();
    }

    @Override
    public void onIdListError(String msg) {
        showToast(msg);
        // The id-list failure toast is shown in both branches. Only outside retry mode does the
        // screen close and open FindLoserActivity.
        if (tv_anew_find.getVisibility() == View.VISIBLE) {
            // Even when the id list fails, retry mode still refetches the current tab's stored
            // result. A single result opened without a search keeps the resultId it came with.
            resultId = mPosition < resultIds.size() ? resultIds.get(mPosition) : resultId;
            mPresenter.postRequestShixinDetail(mPosition, resultId);
        } else {
            hideLoadingView();
            finish();
            startActivity(new Intent(this, FindLoserActivity.class));
        }
    }

    /**
     * Each non-empty section gets an adapter whose data is a one-item list holding the first
     * entry, with the full list passed as the second argument. Empty or null sections are left
     * hidden, as setDispData set them.
     */
    private void setViewData(FindResultEntity.DataBean.SearchResultListBean searchResultListBean) {
        List<FindResultEntity.BZXBean> bzxList = searchResultListBean.getBzxList();
        List<FindResultEntity.SXBean> sxList = searchResultListBean.getSxList();
        List<FindResultEntity.XGBean> xgList = searchResultListBean.getXgList();
        if (bzxList != null && bzxList.size() != 0) {
            List<FindResultEntity.BZXBean> temp = new ArrayList<>();
            FindResultEntity.BZXBean bzxBean = bzxList.get(0);
            temp.add(bzxBean);
            ll_bzx.setVisibility(View.VISIBLE);
            // Adapters are created once per section and then reused. On later calls the full list
            // is passed through setData2 before setNewData replaces the displayed items.
            if (mBzxListAdapter == null) {
                mBzxListAdapter = new BZXListAdapter(temp, bzxList);
                rv_bzx.setAdapter(mBzxListAdapter);
            } else {
                mBzxListAdapter.setData2(bzxList);
                mBzxListAdapter.setNewData(temp);
            }
            // The label is reset to "查看更多" (view more) whenever the section is refilled. This
            // keeps the text-based expand state in onClick in step with the one-item list that was
            // just set.
            tv_bzx_gengduo.setText("查看更多");
        }
        if (xgList != null && xgList.size() != 0) {
            ll_xg.setVisibility(View.VISIBLE);
            List<FindResultEntity.XGBean> temp = new ArrayList<>();
            FindResultEntity.XGBean xgBean = xgList.get(0);
            temp.add(xgBean);
            if (mXgListAdapter == null) {
                mXgListAdapter = new XGListAdapter(temp, xgList);
                rv_xg.setAdapter(mXgListAdapter);
            } else {
                mXgListAdapter.setData2(xgList);
                mXgListAdapter.setNewData(temp);
            }
            tv_xg_gengduo.setText("查看更多");
        }
        if (sxList != null && sxList.size() != 0) {
            // This section follows the same steps as the two above: show the block, display the
            // first entry, pass the full list, and reset the expand label.
            ll_sx.setVisibility(View.VISIBLE);
            List<FindResultEntity.SXBean> temp = new ArrayList<>();
            FindResultEntity.SXBean sxBean = sxList.get(0);
            temp.add(sxBean);
            if (mSxListAdapter == null) {
                mSxListAdapter = new SXListAdapter(temp, sxList);
                rv_sx.setAdapter(mSxListAdapter);
            } else {
                mSxListAdapter.setData2(sxList);
                mSxListAdapter.setNewData(temp);
            }

            tv_sx_gengduo.setText("查看更多");
        }
    }
}
