/*
 * Shows judicial lookup results for one or more searched subjects. A horizontal title strip picks
 * which result is shown, and fourteen collapsible sections below list the kinds of records found
 * for it. initView reads the order id, titles, result id, status code and a single-result flag
 * from the launching Intent. initData then asks the presenter either for one detail directly or
 * for a search that returns result ids. The presenter answers through the view callbacks, which
 * fill mDataList in title order and pass the chosen entry to setDispData; that method resets every
 * section and lets setViewData reveal the non-empty ones.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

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
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.BGTListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.BeiZhiXingRenAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CaseLiuchengListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.FZJXYRXXListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.FindResultTitleListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.GYGGListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.KTGGListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.MJQKListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.PanJueWenShuJudgeListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.SFPMXXListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.SXBZXRAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.XAGXFListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.XZCFListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.XZCRJListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.ZBAJListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.JudicialFindResultContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AdapterStringBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.PaySuccessRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.JudicialFindResultModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.JudicialFindResultPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FindLoserActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LogUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * 司法查询结果页
 */
public class JudicialFindResultActivity extends BaseActivity<JudicialFindResultPresenter>
        implements JudicialFindResultContract.JudicialFindResultView {


    /**
     * Title bar; initView passes it this activity through setActivity.
     */
    private IDetailTitleBar i_title_bar;
    /**
     * Horizontal strip of result titles; the tapped position decides which entry of mDataList is
     * displayed.
     */
    private RecyclerView title_rv;
    private FindResultTitleListAdapter mFindResultTitleListAdapter;
    /**
     * Header labels and state views. tv_hasData is the no-data notice, and tv_anew_find is the
     * re-query button, whose visibility the callbacks also read as a retry flag.
     */
    private TextView tv_hint, tv_name, title_srchName, tv_title_name, tv_title_idno,
            tv_idNum, tv_hasData, tv_anew_find;

    /**
     * Must run before initData and initListener, because it creates the presenter, the title
     * adapter and the lists they use.
     */
    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // The presenter is built here rather than in a constructor, so any presenter call made
        // before initView would find mPresenter unset.
        mPresenter = new JudicialFindResultPresenter(new JudicialFindResultModel(), this);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // The titles extra can be absent, in which case strings becomes null; the loop below
        // checks for that and the strip then starts empty.
        strings = intent.getStringArrayListExtra("titles");
        one = intent.getBooleanExtra("one", false);
        resultId = intent.getStringExtra("resultId");
        resultStatusCode = intent.getStringExtra("resultStatusCode");

        i_title_bar = findViewById(R.id.i_title_bar);
        title_rv = findViewById(R.id.title_rv);
        i_title_bar.setActivity(this);
        tv_hint = findViewById(R.id.tv_hint);
        tv_name = findViewById(R.id.tv_name);
        tv_idNum = findViewById(R.id.tv_idNum);
        tv_hasData = findViewById(R.id.tv_hasData);
        tv_anew_find = findViewById(R.id.tv_anew_find);
        title_srchName = findViewById(R.id.title_srchName);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_idno = findViewById(R.id.tv_title_idno);
        // Fixed notice naming the data provider; the spans below make part of it a link.
        SpannableString s = new SpannableString("本次查询结果由第三方数据公司冰鉴科技提供");
        // Indices 14 to 18 cover characters 14 through 17, since the end index is exclusive.
        // INCLUSIVE_EXCLUSIVE means text inserted at the start of the range would join the span
        // and text at the end would not.
        s.setSpan(new URLSpan("https://www.icekredit.com/"), 14, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.BLUE), 14, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_hint.setText(s);
        // A URLSpan only reacts to taps when the TextView has LinkMovementMethod; without this
        // line the blue text would not be clickable.
        tv_hint.setMovementMethod(LinkMovementMethod.getInstance());

        titles = new ArrayList<>();
        if (strings != null) {
            for (int i = 0; i < strings.size(); i++) {
                // Only the first title is flagged as selected, matching mPosition's starting value
                // of 0. For example, titles [A, B, C] become flags [true, false, false].
                if (i == 0) {
                    titles.add(new AdapterStringBean(strings.get(i), true));
                } else {
                    titles.add(new AdapterStringBean(strings.get(i), false));
                }
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The title strip scrolls sideways, while every section list below uses the default
        // vertical LinearLayoutManager.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        title_rv.setLayoutManager(linearLayoutManager);
        mFindResultTitleListAdapter = new FindResultTitleListAdapter(titles, this);
        title_rv.setAdapter(mFindResultTitleListAdapter);

        // Both lists start empty and are filled only by the presenter callbacks, so tab clicks do
        // nothing until details arrive.
        resultIds = new ArrayList<>();
        mDataList = new ArrayList<>();

        rv_pjws = findViewById(R.id.rv_pjws);
        rv_pjws.setLayoutManager(new LinearLayoutManager(this));

        rv_bzx = findViewById(R.id.rv_bzx);
        rv_bzx.setLayoutManager(new LinearLayoutManager(this));

        rv_sxbzxr = findViewById(R.id.rv_sxbzxr);
        rv_sxbzxr.setLayoutManager(new LinearLayoutManager(this));

        rv_ajlcxx = findViewById(R.id.rv_ajlcxx);
        rv_ajlcxx.setLayoutManager(new LinearLayoutManager(this));

        rv_ktgg = findViewById(R.id.rv_ktgg);
        rv_ktgg.setLayoutManager(new LinearLayoutManager(this));

        rv_fygg = findViewById(R.id.rv_fygg);
        rv_fygg.setLayoutManager(new LinearLayoutManager(this));

        rv_bgt = findViewById(R.id.rv_bgt);
        rv_bgt.setLayoutManager(new LinearLayoutManager(this));

        rv_xzgxf = findViewById(R.id.rv_xzgxf);
        rv_xzgxf.setLayoutManager(new LinearLayoutManager(this));

        rv_zbaj = findViewById(R.id.rv_zbaj);
        rv_zbaj.setLayoutManager(new LinearLayoutManager(this));

        rv_mjqk = findViewById(R.id.rv_mjqk);
        rv_mjqk.setLayoutManager(new LinearLayoutManager(this));

        rv_fzxyrxx = findViewById(R.id.rv_fzxyrxx);
        rv_fzxyrxx.setLayoutManager(new LinearLayoutManager(this));

        rv_xzcrj = findViewById(R.id.rv_xzcrj);
        rv_xzcrj.setLayoutManager(new LinearLayoutManager(this));

        rv_xzcf = findViewById(R.id.rv_xzcf);
        rv_xzcf.setLayoutManager(new LinearLayoutManager(this));

        rv_sfpmxx = findViewById(R.id.rv_sfpmxx);
        rv_sfpmxx.setLayoutManager(new LinearLayoutManager(this));

        // Each section has a toggle label; onClick uses its current text to tell whether the
        // section is expanded.
        tv_pjws_gengduo = findViewById(R.id.tv_pjws_gengduo);
        tv_bzx_gengduo = findViewById(R.id.tv_bzx_gengduo);
        tv_sxbzxr_gengduo = findViewById(R.id.tv_sxbzxr_gengduo);
        tv_ajlcxx_gengduo = findViewById(R.id.tv_ajlcxx_gengduo);
        tv_ktgg_gengduo = findViewById(R.id.tv_ktgg_gengduo);
        tv_fygg_gengduo = findViewById(R.id.tv_fygg_gengduo);
        tv_bgt_gengduo = findViewById(R.id.tv_bgt_gengduo);
        tv_xzgxf_gengduo = findViewById(R.id.tv_xzgxf_gengduo);
        tv_zban_gengduo = findViewById(R.id.tv_zban_gengduo);
        tv_mjqk_gengduo = findViewById(R.id.tv_mjqk_gengduo);
        tv_fzxyrxx_gengduo = findViewById(R.id.tv_fzxyrxx_gengduo);
        tv_xzcrj_gengduo = findViewById(R.id.tv_xzcrj_gengduo);
        tv_xzcf_gengduo = findViewById(R.id.tv_xzcf_gengduo);
        tv_sfpmxx_gengduo = findViewById(R.id.tv_sfpmxx_gengduo);
        ll_jb = findViewById(R.id.ll_jb);
        ll_pjws = findViewById(R.id.ll_pjws);
        ll_bzx = findViewById(R.id.ll_bzx);
        ll_sxbzxr = findViewById(R.id.ll_sxbzxr);
        ll_ajlcxx = findViewById(R.id.ll_ajlcxx);
        ll_ktgg = findViewById(R.id.ll_ktgg);
        ll_fygg = findViewById(R.id.ll_fygg);
        ll_bgt = findViewById(R.id.ll_bgt);
        ll_xzgxf = findViewById(R.id.ll_xzgxf);
        ll_zbzj = findViewById(R.id.ll_zbzj);
        ll_mjgk = findViewById(R.id.ll_mjgk);
        ll_fzxyrxx = findViewById(R.id.ll_fzxyrxx);
        ll_xzcrj = findViewById(R.id.ll_xzcrj);
        ll_xzcf = findViewById(R.id.ll_xzcf);
        ll_sfpmxx = findViewById(R.id.ll_sfpmxx);
        // Every section, including the basic-info block ll_jb, starts hidden; setDispData shows
        // ll_jb and setViewData shows the sections that have records.
        ll_jb.setVisibility(View.GONE);
        ll_pjws.setVisibility(View.GONE);
        ll_bzx.setVisibility(View.GONE);
        ll_sxbzxr.setVisibility(View.GONE);
        ll_ajlcxx.setVisibility(View.GONE);
        ll_ktgg.setVisibility(View.GONE);
        ll_fygg.setVisibility(View.GONE);
        ll_bgt.setVisibility(View.GONE);
        ll_xzgxf.setVisibility(View.GONE);
        ll_zbzj.setVisibility(View.GONE);
        ll_mjgk.setVisibility(View.GONE);
        ll_fzxyrxx.setVisibility(View.GONE);
        ll_xzcrj.setVisibility(View.GONE);
        ll_xzcf.setVisibility(View.GONE);
        ll_sfpmxx.setVisibility(View.GONE);
    }

    /**
     * Outer containers for the basic-info block and the fourteen record sections; their visibility
     * is reset on every call to setDispData.
     */
    private LinearLayout ll_jb, ll_pjws, ll_bzx, ll_sxbzxr, ll_ajlcxx, ll_ktgg, ll_fygg, ll_bgt, ll_xzgxf, ll_zbzj
            , ll_mjgk, ll_xzcrj, ll_fzxyrxx, ll_xzcf, ll_sfpmxx;

    /**
     * Wires the title strip and all toggle labels. It relies on initView having created
     * mFindResultTitleListAdapter and found every view.
     */
    @Override
    public void initListener() {
        mFindResultTitleListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //处理重复点击
                if (position == mPosition) {
                    return;
                }
                // The strip can list titles from the Intent before their details have loaded. A
                // position with no entry in mDataList is ignored; for example, with 3 titles and 1
                // loaded detail, tapping index 2 does nothing.
                if (mDataList == null || mDataList.size() <= position) {
                    return;
                }
                mPosition = position;
                // Every flag is cleared before the tapped one is set, so exactly one title is
                // marked after the refresh.
                for (AdapterStringBean s : titles) {
                    s.setFlag(false);
                }
                titles.get(position).setFlag(true);
                mFindResultTitleListAdapter.notifyDataSetChanged();
                // mDataList and titles share positions, so the same index picks the entry that
                // matches the tapped title.
                setDispData(mDataList.get(position));
            }
        });
        // All toggles and the re-query button go to this activity's onClick, which tells them
        // apart by view id.
        tv_pjws_gengduo.setOnClickListener(this);
        tv_bzx_gengduo.setOnClickListener(this);
        tv_sxbzxr_gengduo.setOnClickListener(this);
        tv_ajlcxx_gengduo.setOnClickListener(this);
        tv_ktgg_gengduo.setOnClickListener(this);
        tv_fygg_gengduo.setOnClickListener(this);
        tv_bgt_gengduo.setOnClickListener(this);
        tv_xzgxf_gengduo.setOnClickListener(this);
        tv_zban_gengduo.setOnClickListener(this);
        tv_mjqk_gengduo.setOnClickListener(this);
        tv_fzxyrxx_gengduo.setOnClickListener(this);
        tv_xzcrj_gengduo.setOnClickListener(this);
        tv_xzcf_gengduo.setOnClickListener(this);
        tv_sfpmxx_gengduo.setOnClickListener(this);
        tv_anew_find.setOnClickListener(this);
    }

    /**
     * Index of the displayed entry, used alike in titles, mDataList and resultIds. It starts at 0
     * and changes only when a different tab is tapped.
     */
    private int mPosition;

    /**
     * Rebuilds the whole lower area for one result entry. A null entry leaves the screen
     * unchanged.
     */
    private void setDispData(JudicialDetailEntity.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        // All record sections are hidden first, so sections from a previously shown entry do not
        // remain visible when the new entry lacks those records.
        ll_jb.setVisibility(View.VISIBLE);
        ll_pjws.setVisibility(View.GONE);
        ll_bzx.setVisibility(View.GONE);
        ll_sxbzxr.setVisibility(View.GONE);
        ll_ajlcxx.setVisibility(View.GONE);
        ll_ktgg.setVisibility(View.GONE);
        ll_fygg.setVisibility(View.GONE);
        ll_bgt.setVisibility(View.GONE);
        ll_xzgxf.setVisibility(View.GONE);
        ll_zbzj.setVisibility(View.GONE);
        ll_mjgk.setVisibility(View.GONE);
        ll_fzxyrxx.setVisibility(View.GONE);
        ll_xzcrj.setVisibility(View.GONE);
        ll_xzcf.setVisibility(View.GONE);
        ll_sfpmxx.setVisibility(View.GONE);
        tv_name.setText(dataBean.getName());
        tv_idNum.setText(dataBean.getIdNum());
        // A type of "0" labels the header for a person (name and ID card number). Any other value,
        // including null, labels it for an enterprise (enterprise name and organization code).
        if ("0".equals(dataBean.getType())) {
            title_srchName.setText("姓名");
            tv_title_name.setText("姓名");
            tv_title_idno.setText("身份证");
        } else {
            title_srchName.setText("企业名称");
            tv_title_name.setText("企业名称");
            tv_title_idno.setText("机构代码");
        }
        String resultStatusCode = dataBean.getResultStatusCode();
        // Only status "OK" counts as a finished lookup. If it also has data, only the first
        // SearchResult in the list is rendered. With no data, the no-data notice appears instead.
        if ("OK".equals(resultStatusCode)) {
            if (!dataBean.isHasData()) {
                tv_hasData.setVisibility(View.VISIBLE);
            } else {
                tv_hasData.setVisibility(View.GONE);
                List<JudicialDetailEntity.DataBean.SearchResult> searchResultList
                        = dataBean.getSearchResultList();
                if (searchResultList != null && searchResultList.size() > 0) {
                    JudicialDetailEntity.DataBean.SearchResult searchResult = searchResultList.get(0);
                    setViewData(searchResult);
                }
            }
            // The re-query button is shown for any status other than "OK". Its visibility then
            // makes onFindSuccess, onIdListError and onFindResultSuccess treat the next responses
            // as a retry of the entry at mPosition.
            tv_anew_find.setVisibility(View.GONE);
        } else {
            tv_anew_find.setVisibility(View.VISIBLE);
            tv_hasData.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the first load behind the loading view. In single-result mode with an "OK" status, it
     * requests the detail for the Intent's resultId at position 0. Otherwise it runs the search,
     * whose id list arrives in onFindSuccess or onIdListError.
     */
    @Override
    public void initData() {
        showLoadingView();
        if (one && "OK".equals(resultStatusCode)) {
            mPresenter.postRequestSifaDetail(0, resultId);
        } else {
            mPresenter.postRequestSiFaSearch();
        }
    }

    /**
     * Order id from the Intent; the presenter reads it through getOrderId.
     */
    private String orderId;
    /**
     * Result id used for detail requests. It starts as the Intent value and is replaced with
     * resultIds.get(mPosition) on a retry.
     */
    private String resultId;
    /**
     * Status code from the Intent, read only by initData to choose between the direct detail
     * request and the search.
     */
    private String resultStatusCode;
    private int count = -1;
    /**
     * Single-result mode from the Intent (default false). When set, the search's id list does not
     * lead to a request for all details.
     */
    private boolean one;
    /**
     * Each toggle is skipped while its adapter is still null, since an adapter exists only after
     * its section has had records at least once.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pjws_gengduo:
                if (mPanJueWenShuJudgeListAdapter != null) {
                    mPanJueWenShuJudgeListAdapter.change();
                    // The label text itself holds the expand state: 查看更多 (see more) switches to 收起
                    // (collapse) and back, after calling the adapter's change().
                    if (tv_pjws_gengduo.getText().toString().equals("查看更多")) {
                        tv_pjws_gengduo.setText("收起");
                    } else {
                        tv_pjws_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_bzx_gengduo:
                if (mBeiZhiXingRenAdapter != null) {
                    mBeiZhiXingRenAdapter.change();
                    if (tv_bzx_gengduo.getText().toString().equals("查看更多")) {
                        tv_bzx_gengduo.setText("收起");
                    } else {
                        tv_bzx_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_sxbzxr_gengduo:
                if (mSxbzxrAdapter != null) {
                    mSxbzxrAdapter.change();
                    if (tv_sxbzxr_gengduo.getText().toString().equals("查看更多")) {
                        tv_sxbzxr_gengduo.setText("收起");
                    } else {
                        tv_sxbzxr_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_ajlcxx_gengduo:
                if (mCaseLiuchengListAdapter != null) {
                    mCaseLiuchengListAdapter.change();
                    if (tv_ajlcxx_gengduo.getText().toString().equals("查看更多")) {
                        tv_ajlcxx_gengduo.setText("收起");
                    } else {
                        tv_ajlcxx_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_ktgg_gengduo:
                if (ktggListAdapter != null) {
                    ktggListAdapter.change();
                    if (tv_ktgg_gengduo.getText().toString().equals("查看更多")) {
                        tv_ktgg_gengduo.setText("收起");
                    } else {
                        tv_ktgg_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_fygg_gengduo:
                if (mGyggListAdapter != null) {
                    mGyggListAdapter.change();
                    if (tv_fygg_gengduo.getText().toString().equals("查看更多")) {
                        tv_fygg_gengduo.setText("收起");
                    } else {
                        tv_fygg_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_bgt_gengduo:
                if (mBgtListAdapter != null) {
                    mBgtListAdapter.change();
                    if (tv_bgt_gengduo.getText().toString().equals("查看更多")) {
                        tv_bgt_gengduo.setText("收起");
                    } else {
                        tv_bgt_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_xzgxf_gengduo:
                if (mXagxfListAdapter != null) {
                    mXagxfListAdapter.change();
                    if (tv_xzgxf_gengduo.getText().toString().equals("查看更多")) {
                        tv_xzgxf_gengduo.setText("收起");
                    } else {
                        tv_xzgxf_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_zban_gengduo:
                if (mZbajListAdapter != null) {
                    mZbajListAdapter.change();
                    if (tv_zban_gengduo.getText().toString().equals("查看更多")) {
                        tv_zban_gengduo.setText("收起");
                    } else {
                        tv_zban_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_mjqk_gengduo:
                if (mMjqkListAdapter != null) {
                    mMjqkListAdapter.change();
                    if (tv_mjqk_gengduo.getText().toString().equals("查看更多")) {
                        tv_mjqk_gengduo.setText("收起");
                    } else {
                        tv_mjqk_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_fzxyrxx_gengduo:
                if (mFzjxyrxxListAdapter != null) {
                    mFzjxyrxxListAdapter.change();
                    if (tv_fzxyrxx_gengduo.getText().toString().equals("查看更多")) {
                        tv_fzxyrxx_gengduo.setText("收起");
                    } else {
                        tv_fzxyrxx_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_xzcrj_gengduo:
                if (mXzcrjListAdapter != null) {
                    mXzcrjListAdapter.change();
                    if (tv_xzcrj_gengduo.getText().toString().equals("查看更多")) {
                        tv_xzcrj_gengduo.setText("收起");
                    } else {
                        tv_xzcrj_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_xzcf_gengduo:
                if (mXzcfListAdapter != null) {
                    mXzcfListAdapter.change();
                    if (tv_xzcf_gengduo.getText().toString().equals("查看更多")) {
                        tv_xzcf_gengduo.setText("收起");
                    } else {
                        tv_xzcf_gengduo.setText("查看更多");
                    }
                }
                break;
            case R.id.tv_sfpmxx_gengduo:
                if (mSfpmxxListAdapter != null) {
                    mSfpmxxListAdapter.change();
                    if (tv_sfpmxx_gengduo.getText().toString().equals("查看更多")) {
                        tv_sfpmxx_gengduo.setText("收起");
                    } else {
                        tv_sfpmxx_gengduo.setText("查看更多");
                    }
                }
                break;
            // Re-runs the search for the order. Because the button is visible, the success
            // callbacks refresh only the entry at mPosition and do not append a new one.
            case R.id.tv_anew_find:
                showLoadingView();
                mPresenter.postRequestSiFaSearch();
                break;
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

    /**
     * Generic failure: the loading view is dismissed and the message is shown as a toast.
     */
    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    /**
     * Search failure. During a retry, the current page and entry stay on screen; otherwise the
     * activity closes and FindLoserActivity opens.
     */
    @Override
    public void onFindError(String msg) {
        LogUtils.info(getClass().getName(), msg);
        hideLoadingView();
        if (tv_anew_find.getVisibility() == View.VISIBLE) {
            return;
        }
        finish();
        startActivity(new Intent(this, FindLoserActivity.class));
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    /**
     * Successful search. Each call posts a PaySuccessRefreshEvent on the default EventBus to its
     * subscribers, then picks the next detail request.
     */
    @Override
    public void onFindSuccess(List<String> list) {
        EventBus.getDefault().post(new PaySuccessRefreshEvent());
        // A null list keeps the ids already stored; a non-null one replaces them completely.
        if (list != null) {
            resultIds.clear();
            resultIds.addAll(list);
        }
        // Retry path: the id at the current tab replaces resultId, and only that entry is
        // requested again, so the other loaded entries are kept.
        if (tv_anew_find.getVisibility() == View.VISIBLE) {
            resultId = resultIds.get(mPosition);
            mPresenter.postRequestSifaDetail(mPosition, resultId);
            return;
        }
        // In single-result mode the Intent's resultId is used and the returned list is ignored.
        // Otherwise every returned id is requested together, and the results arrive in
        // onFindResultAllSuccess.
        if (one) {
            mPresenter.postRequestSifaDetail(0, resultId);
        } else {
            mPresenter.postRequestSifaDetailALL(list);
        }
    }

    /**
     * Failure to get the id list. During a retry it still requests the current entry's detail with
     * its stored id, and the loading view stays until that answer comes. Otherwise it leaves for
     * FindLoserActivity.
     */
    @Override
    public void onIdListError(String msg) {
        showToast(msg);
        if (tv_anew_find.getVisibility() == View.VISIBLE) {
            resultId = resultIds.get(mPosition);
            mPresenter.postRequestSifaDetail(mPosition, resultId);
            return;
        }
        hideLoadingView();
        finish();
        startActivity(new Intent(this, FindLoserActivity.class));
    }

    /**
     * The presenter reads the current resultId here; onFindSuccess and onIdListError update it
     * before a retry request.
     */
    @Override
    public String getResultId() {
        return resultId;
    }

    /**
     * One detail arrived. During a retry it replaces the entry at mPosition, so the order still
     * matches titles. Otherwise it is appended; for example, on an empty list it lands at index 0.
     * Either way, the entry that just arrived is displayed.
     */
    @Override
    public void onFindResultSuccess(JudicialDetailEntity.DataBean dataBean) {
        if (tv_anew_find.getVisibility() == View.VISIBLE) {
            mDataList.remove(mPosition);
            mDataList.add(mPosition, dataBean);
            setDispData(dataBean);
        } else {
            mDataList.add(dataBean);
            setDispData(dataBean);
        }
        mFindResultTitleListAdapter.notifyDataSetChanged();
        hideLoadingView();
    }

    /**
     * All details arrived in one batch. A null batch only dismisses the loading view and leaves
     * the existing data in place.
     */
    @Override
    public void onFindResultAllSuccess(List<JudicialDetailEntity.DataBean> dataBeanList) {
        if (dataBeanList == null) {
            hideLoadingView();
            return;
        }
        // mDataList and titles are both rebuilt from the same batch, so index i in each refers to
        // the same result, with title i taken from that entry's name.
        mDataList.clear();
        mDataList.addAll(dataBeanList);
        titles.clear();
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (i == 0) {
                titles.add(new AdapterStringBean(dataBeanList.get(i).getName(), true));
            } else {
                titles.add(new AdapterStringBean(dataBeanList.get(i).getName(), false));
            }
        }
        // The title adapter gets the rebuilt titles list with the first entry flagged, and the
        // first entry is displayed to match.
        mFindResultTitleListAdapter.setNewData(titles);
        setDispData(mDataList.get(0));
        hideLoadingView();
    }

    /**
     * Tab titles, one per displayed result, each with a selected flag.
     */
    private List<AdapterStringBean> titles;
    /**
     * Result ids from the last successful search, in the same order as the tabs; retries index it
     * with mPosition.
     */
    private List<String> resultIds;
    /**
     * Loaded detail entries, one per tab position once loading finishes.
     */
    private List<JudicialDetailEntity.DataBean> mDataList;
    /**
     * Raw titles from the Intent; initView replaces this initial empty list with the extra, which
     * may be null.
     */
    private ArrayList<String> strings = new ArrayList<>();

    //判决文书
    private RecyclerView rv_pjws;
    /**
     * Each section adapter below stays null until its category first has records, and is then
     * reused for every later entry.
     */
    private PanJueWenShuJudgeListAdapter mPanJueWenShuJudgeListAdapter;
    private TextView tv_pjws_gengduo;

    //被执行人
    private RecyclerView rv_bzx;
    private BeiZhiXingRenAdapter mBeiZhiXingRenAdapter;
    private TextView tv_bzx_gengduo;

    //失信被执行人
    private RecyclerView rv_sxbzxr;
    private SXBZXRAdapter mSxbzxrAdapter;
    private TextView tv_sxbzxr_gengduo;

    //案件流程信息
    private RecyclerView rv_ajlcxx;
    private CaseLiuchengListAdapter mCaseLiuchengListAdapter;
    private TextView tv_ajlcxx_gengduo;

    //开庭公告
    private RecyclerView rv_ktgg;
    private TextView tv_ktgg_gengduo;
    private KTGGListAdapter ktggListAdapter;

    //法院公告
    private RecyclerView rv_fygg;
    private TextView tv_fygg_gengduo;
    private GYGGListAdapter mGyggListAdapter;

    //曝光台
    private RecyclerView rv_bgt;
    private TextView tv_bgt_gengduo;
    private BGTListAdapter mBgtListAdapter;

    //限制高消费
    private RecyclerView rv_xzgxf;
    private TextView tv_xzgxf_gengduo;
    private XAGXFListAdapter mXagxfListAdapter;

    //终本案件
    private RecyclerView rv_zbaj;
    private TextView tv_zban_gengduo;
    private ZBAJListAdapter mZbajListAdapter;

    //欠款情况
    private RecyclerView rv_mjqk;
    private TextView tv_mjqk_gengduo;
    private MJQKListAdapter mMjqkListAdapter;

    //疑似犯罪人员
    private RecyclerView rv_fzxyrxx;
    private TextView tv_fzxyrxx_gengduo;
    private FZJXYRXXListAdapter mFzjxyrxxListAdapter;

    //限制出入境
    private RecyclerView rv_xzcrj;
    private TextView tv_xzcrj_gengduo;
    private XZCRJListAdapter mXzcrjListAdapter;

    //行政处罚
    private RecyclerView rv_xzcf;
    private TextView tv_xzcf_gengduo;
    private XZCFListAdapter mXzcfListAdapter;

    //司法拍卖
    private RecyclerView rv_sfpmxx;
    private TextView tv_sfpmxx_gengduo;
    private SFPMXXListAdapter mSfpmxxListAdapter;


    /**
     * Only forwards to the base implementation.
     */
    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    /**
     * Layout that holds every view this activity looks up in initView.
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_judicial_find_result;
    }

    /**
     * For each category with records, shows its section and gives the adapter two lists: a
     * one-item preview holding the first record, and the full list. For example, 5 judgment
     * documents give a preview of 1 and a full list of 5. Categories that are null or empty stay
     * hidden from the reset in setDispData.
     */
    private void setViewData(JudicialDetailEntity.DataBean.SearchResult searchResult) {
        List<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc> judgeList
                = searchResult.getJusticeJudgementDocList();
        if (judgeList != null && judgeList.size() != 0) {
            ll_pjws.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc> doc = new ArrayList<>();
            doc.add(judgeList.get(0));
            // The adapter is created and attached once. Later entries reuse it, so the toggle in
            // onClick always acts on the adapter the RecyclerView shows.
            if (mPanJueWenShuJudgeListAdapter == null) {
                mPanJueWenShuJudgeListAdapter = new PanJueWenShuJudgeListAdapter(doc, judgeList, this);
                rv_pjws.setAdapter(mPanJueWenShuJudgeListAdapter);
            } else {
                mPanJueWenShuJudgeListAdapter.setData2(judgeList);
                mPanJueWenShuJudgeListAdapter.setNewData(doc);
            }
            // The label is reset on every refill, so a section left expanded for an earlier entry
            // starts again in the see-more state.
            tv_pjws_gengduo.setText("查看更多");
        }

        List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedPeople> bzxList
                = searchResult.getJusticePerformedPeopleList();
        if (bzxList != null && bzxList.size() != 0) {
            ll_bzx.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedPeople> bzxData = new ArrayList<>();
            bzxData.add(bzxList.get(0));
            if (mBeiZhiXingRenAdapter == null) {
                mBeiZhiXingRenAdapter = new BeiZhiXingRenAdapter(bzxData, bzxList);
                rv_bzx.setAdapter(mBeiZhiXingRenAdapter);
            } else {
                mBeiZhiXingRenAdapter.setData2(bzxList);
                mBeiZhiXingRenAdapter.setNewData(bzxData);
            }
            tv_bzx_gengduo.setText("查看更多");
        }

        List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedFaithless> sxbzxList
                = searchResult.getJusticePerformedFaithlessPeo();
        if (sxbzxList != null && sxbzxList.size() != 0) {
            ll_sxbzxr.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedFaithless> bzxData = new ArrayList<>();
            bzxData.add(sxbzxList.get(0));
            if (mSxbzxrAdapter == null) {
                mSxbzxrAdapter = new SXBZXRAdapter(bzxData, sxbzxList);
                rv_sxbzxr.setAdapter(mSxbzxrAdapter);
            } else {
                mSxbzxrAdapter.setData2(sxbzxList);
                mSxbzxrAdapter.setNewData(bzxData);
            }
            tv_sxbzxr_gengduo.setText("查看更多");
        }

        List<JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess> ajlcList
                = searchResult.getJusticeCaseProcessList();
        if (ajlcList != null && ajlcList.size() != 0) {
            ll_ajlcxx.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess> ajData = new ArrayList<>();
            ajData.add(ajlcList.get(0));
            if (mCaseLiuchengListAdapter == null) {
                mCaseLiuchengListAdapter = new CaseLiuchengListAdapter(ajData, ajlcList, this);
                rv_ajlcxx.setAdapter(mCaseLiuchengListAdapter);
            } else {
                mCaseLiuchengListAdapter.setData2(ajlcList);
                mCaseLiuchengListAdapter.setNewData(ajData);
            }
            tv_ajlcxx_gengduo.setText("查看更多");
        }

        List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourt> ktList
                = searchResult.getJusticeCourtList();
        if (ktList != null && ktList.size() != 0) {
            ll_ktgg.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourt> courts = new ArrayList<>();
            courts.add(ktList.get(0));
            if (ktggListAdapter == null) {
                ktggListAdapter = new KTGGListAdapter(courts, ktList, this);
                rv_ktgg.setAdapter(ktggListAdapter);
            } else {
                ktggListAdapter.setData2(ktList);
                ktggListAdapter.setNewData(courts);
            }
            tv_ktgg_gengduo.setText("查看更多");
        }

        List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice> gyggList
                = searchResult.getJusticeCourtNoticeList();
        if (gyggList != null && gyggList.size() != 0) {
            ll_fygg.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice> notices = new ArrayList<>();
            notices.add(gyggList.get(0));
            if (mGyggListAdapter == null) {
                mGyggListAdapter = new GYGGListAdapter(notices, gyggList, this);
                rv_fygg.setAdapter(mGyggListAdapter);
            } else {
                mGyggListAdapter.setData2(gyggList);
                mGyggListAdapter.setNewData(notices);
            }
            tv_fygg_gengduo.setText("查看更多");


        }

        // Same preview-plus-full-list pattern; this adapter's constructor takes no context
        // argument.
        List<JudicialDetailEntity.DataBean.SearchResult.JusticeExposureBoard> bgtList = searchResult.getJusticeExposureBoardList();
        if (bgtList != null && bgtList.size() != 0) {
            ll_bgt.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeExposureBoard> board = new ArrayList<>();
            board.add(bgtList.get(0));
            if (mBgtListAdapter == null) {
                mBgtListAdapter = new BGTListAdapter(board, bgtList);
                rv_bgt.setAdapter(mBgtListAdapter);
            } else {
                mBgtListAdapter.setData2(bgtList);
                mBgtListAdapter.setNewData(board);
            }
            tv_bgt_gengduo.setText("查看更多");
        }

        List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitConsumption> xhList
                = searchResult.getJusticeLimitConsumptionList();
        if (xhList != null && xhList.size() != 0) {
            ll_xzgxf.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitConsumption>
                    justiceLimitConsumptions = new ArrayList<>();
            justiceLimitConsumptions.add(xhList.get(0));
            if (mXagxfListAdapter == null) {
                mXagxfListAdapter = new XAGXFListAdapter(justiceLimitConsumptions, xhList);
                rv_xzgxf.setAdapter(mXagxfListAdapter);
            } else {
                mXagxfListAdapter.setData2(xhList);
                mXagxfListAdapter.setNewData(justiceLimitConsumptions);
            }
            tv_xzgxf_gengduo.setText("查看更多");
        }

        List<JudicialDetailEntity.DataBean.SearchResult.JusticeFinalCase> finalCaseList
                = searchResult.getJusticeFinalCaseList();
        if (finalCaseList != null && finalCaseList.size() != 0) {
            ll_zbzj.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeFinalCase> finalCases = new ArrayList<>();
            finalCases.add(finalCaseList.get(0));
            if (mZbajListAdapter == null) {
                mZbajListAdapter = new ZBAJListAdapter(finalCases, finalCaseList);
                rv_zbaj.setAdapter(mZbajListAdapter);
            } else {
                mZbajListAdapter.setData2(finalCaseList);
                mZbajListAdapter.setNewData(finalCases);
            }
            tv_zban_gengduo.setText("查看更多");
        }

        // The list is read from getNegativeLoanArrearsList, but it fills the section whose
        // container field is ll_mjgk.
        List<JudicialDetailEntity.DataBean.SearchResult.NegativeLoanArrears> mdList = searchResult.getNegativeLoanArrearsList();
        if (mdList != null && mdList.size() != 0) {
            ll_mjgk.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.NegativeLoanArrears> loanArrears = new ArrayList<>();
            loanArrears.add(mdList.get(0));
            if (mMjqkListAdapter == null) {
                mMjqkListAdapter = new MJQKListAdapter(loanArrears, mdList);
                rv_mjqk.setAdapter(mMjqkListAdapter);
            } else {
                mMjqkListAdapter.setData2(mdList);
                mMjqkListAdapter.setNewData(loanArrears);
            }
            tv_mjqk_gengduo.setText("查看更多");
        }

        List<JudicialDetailEntity.DataBean.SearchResult.JusticeSuspect> fzList
                = searchResult.getJusticeSuspectList();
        if (fzList != null && fzList.size() != 0) {
            ll_fzxyrxx.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeSuspect> suspects = new ArrayList<>();
            suspects.add(fzList.get(0));
            if (mFzjxyrxxListAdapter == null) {
                mFzjxyrxxListAdapter = new FZJXYRXXListAdapter(suspects, fzList);
                rv_fzxyrxx.setAdapter(mFzjxyrxxListAdapter);
            } else {
                mFzjxyrxxListAdapter.setData2(fzList);
                mFzjxyrxxListAdapter.setNewData(suspects);
            }
            tv_fzxyrxx_gengduo.setText("查看更多");
        }

        List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitImmigration> cljList
                = searchResult.getJusticeLimitImmigrationList();
        if (cljList != null && cljList.size() != 0) {
            ll_xzcrj.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitImmigration> justiceLimitImmigrations = new ArrayList<>();
            justiceLimitImmigrations.add(cljList.get(0));
            if (mXzcrjListAdapter == null) {
                mXzcrjListAdapter = new XZCRJListAdapter(justiceLimitImmigrations, cljList);
                rv_xzcrj.setAdapter(mXzcrjListAdapter);
            } else {
                mXzcrjListAdapter.setData2(cljList);
                mXzcrjListAdapter.setNewData(justiceLimitImmigrations);
            }
            tv_xzcrj_gengduo.setText("查看更多");
        }

        List<JudicialDetailEntity.DataBean.SearchResult.IcAdPenalty> xzcfList
                = searchResult.getIcAdPenaltyList();
        if (xzcfList != null && xzcfList.size() != 0) {
            ll_xzcf.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.IcAdPenalty> icAdPenalties =
                    new ArrayList<>();
            icAdPenalties.add(xzcfList.get(0));
            if (mXzcfListAdapter == null) {
                mXzcfListAdapter = new XZCFListAdapter(icAdPenalties, xzcfList);
                rv_xzcf.setAdapter(mXzcfListAdapter);
            } else {
                mXzcfListAdapter.setData2(xzcfList);
                mXzcfListAdapter.setNewData(icAdPenalties);
            }
            tv_xzcf_gengduo.setText("查看更多");
        }

        // Last category; after this, every section holding records for the first SearchResult is
        // visible and collapsed to its preview.
        List<JudicialDetailEntity.DataBean.SearchResult.JusticeAuction> pmList
                = searchResult.getJusticeAuctionList();
        if (pmList != null && pmList.size() != 0) {
            ll_sfpmxx.setVisibility(View.VISIBLE);
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeAuction> auctions = new ArrayList<>();
            auctions.add(pmList.get(0));
            if (mSfpmxxListAdapter == null) {
                mSfpmxxListAdapter = new SFPMXXListAdapter(auctions, pmList);
                rv_sfpmxx.setAdapter(mSfpmxxListAdapter);
            } else {
                mSfpmxxListAdapter.setData2(pmList);
                mSfpmxxListAdapter.setNewData(auctions);
            }
            tv_sfpmxx_gengduo.setText("查看更多");
        }
    }
}
