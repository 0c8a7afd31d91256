/*
 * Lists published cases page by page, filtered by the text typed into the search box and by an
 * optional status chosen from five counter buttons. It can also open a customer-service chat. The
 * presenter pulls its query from this screen through getters (page number, size, text, status), so
 * every search path sets these fields first. The flag field tells onSuccess whether the next page
 * replaces the list, as for a new search or refresh, or is appended, as for load more. A separate
 * count request fills the five buttons. The chat path runs getCustomer; onSuccess(String) then
 * stores the target id and starts a session search, and onIMSessionListSuccess opens the matching
 * session.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.DispositionCaseAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.DispositionCaseContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.AddressBookContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseNumberEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.DispositionCaseModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.AddressBookModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.DispositionCasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.message.AddressBookPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.ChatActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DispositionCaseActivity extends BaseActivity<DispositionCasePresenter> implements DispositionCaseContract.DispositionCaseView, AddressBookContract.AddressBookView {

    private SmartRefreshLayout s_refresh_layout;
    private RecyclerView rv;
    private RelativeLayout rl_data_null;
    private IDetailTitleBar i_title_bar;
    private ImageView iv_work_mine;
    private TextView tvNotFiled, tvCourtSession, tvUnsent, tvUnExecuted, tvOpenCase;
    private DispositionCaseAdapter mDispositionCaseAdapter;
    private List<DispositionCaseEntity.DataBean.RecordsBean> mList;
    /**
     * One-based page number sent with each search. It is reset to 1 for every new search and
     * incremented for load more.
     */
    private int current = 1;
    private EditText etCase;
    /**
     * True when the next result page should replace mList, false when it should be appended to it.
     */
    private boolean flag;
    private String nameOrNo;
    /**
     * Status code sent as a filter, or null for no status filter; doSearchByLawStatus toggles it.
     */
    private String lawStatus;
    private Gson gson = new Gson();
    private AddressBookPresenter mAddressBookPresenter;
    private String imUserId;
    private RoomMessageDataBase db;
    private UserMessageDao mDao;
    /**
     * Last page object received, passed whole to the detail screen alongside the tapped record.
     */
    private DispositionCaseEntity.DataBean dataBean;

    @Override
    public int bindLayout() {
        return R.layout.activity_dispositon_case;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        s_refresh_layout = findViewById(R.id.s_refresh_layout);
        rv = findViewById(R.id.rv);
        rl_data_null = findViewById(R.id.rl_data_null);
        i_title_bar = findViewById(R.id.i_title_bar);
        iv_work_mine = findViewById(R.id.iv_work_mine);
        tvNotFiled = findViewById(R.id.tv_not_filed);
        tvCourtSession = findViewById(R.id.tv_no_court_session);
        tvUnsent = findViewById(R.id.tv_unsent);
        tvUnExecuted = findViewById(R.id.tv_un_executed);
        tvOpenCase = findViewById(R.id.tv_open_case);
        etCase = findViewById(R.id.et_case);
        i_title_bar.setActivity(this);
        mList = new ArrayList<>();
        mDispositionCaseAdapter = new DispositionCaseAdapter(mList);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mDispositionCaseAdapter);
        mPresenter = new DispositionCasePresenter(new DispositionCaseModel(), this);
        // Hidden from the start; the chat lookup in onClick runs only when this icon receives a
        // click.
        iv_work_mine.setVisibility(View.GONE);
        findViewById(R.id.ll_case).setOnClickListener(this);
        initRoom();
    }

    private void initRoom() {
        // Uses the application context, so the database handle does not hold on to this activity.
        db = RoomMessageDataBase.getInstance(getApplicationContext());
        mDao = db.userMessageDao();
    }

    @Override
    public void initListener() {
        etCase.setOnEditorActionListener((v, actionId, event) -> {
            // Handles both the search and the done key, so either one starts a search from page 1
            // with the typed text.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                flag = true;
                nameOrNo = etCase.getText().toString();
                current = 1;
                mPresenter.postRequestPublishedCaseSearchCase();
                AppUtils.hideShowKeyboard(this);
                return true;
            }
            return false;
        });
        s_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                flag = true;
                current = 1;
                mPresenter.postRequestPublishedCaseSearchCase();
                // The refresh spinner is closed at once, not when the response arrives; the
                // results are applied later in onSuccess.
                s_refresh_layout.finishRefresh();
            }
        });
        s_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                flag = false;
                // Advancing before the request makes getCurrent return the next page; onError
                // steps it back if that request fails.
                current++;
                mPresenter.postRequestPublishedCaseSearchCase();
                s_refresh_layout.finishLoadMore();
            }
        });
        mDispositionCaseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(DispositionCaseActivity.this, DispositionDetailActivity.class);
                // Passes both the record and the whole page. The page is the one stored by the
                // latest onSuccess, which has always run once any row exists.
                intent.putExtra("data", mList.get(position));
                intent.putExtra("dataBean", dataBean);
                startActivity(intent);
            }
        });
        iv_work_mine.setOnClickListener(this);
        tvNotFiled.setOnClickListener(this);
        tvCourtSession.setOnClickListener(this);
        tvUnsent.setOnClickListener(this);
        tvUnExecuted.setOnClickListener(this);
        tvOpenCase.setOnClickListener(this);
        AppUtils.hideShowKeyboard(this);
    }

    @Override
    public void initData() {
        // The chat presenter is created here, so the chat icon path depends on initData having
        // run.
        mAddressBookPresenter = new AddressBookPresenter(new AddressBookModel(), this);
        mPresenter.postRequestPublishedCaseSearchCase();
        // Fetches the per-status counts shown on the five buttons. Only the list response or an
        // error hides the loading view.
        mPresenter.getRequestCnt();
        showLoadingView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_work_mine:
                mAddressBookPresenter.getCustomer();
                break;
            case R.id.ll_case:
                // Same as the keyboard search, but it shows the loading view while waiting.
                showLoadingView();
                flag = true;
                nameOrNo = etCase.getText().toString();
                current = 1;
                mPresenter.postRequestPublishedCaseSearchCase();
                AppUtils.hideShowKeyboard(this);
                break;
            case R.id.tv_no_court_session:
                doSearchByLawStatus("O");
                break;
            case R.id.tv_not_filed:
                doSearchByLawStatus("P");
                break;
            case R.id.tv_open_case:
                doSearchByLawStatus("R");
                break;
            case R.id.tv_un_executed:
                doSearchByLawStatus("C");
                break;
            case R.id.tv_unsent:
                doSearchByLawStatus("E");
                break;
        }
    }

    /**
     * Tapping the active button again clears the filter. For example, with lawStatus "P", tapping
     * tvNotFiled sets it to null and leaves no button highlighted, while tapping tvOpenCase
     * instead switches it to "R". Every button is reset first and then at most one is highlighted.
     * The search restarts at page 1 and replaces the list.
     */
    private void doSearchByLawStatus(String str) {
        if (lawStatus != null && lawStatus.equals(str)) {
            lawStatus = null;
        } else {
            lawStatus = str;
        }
        setTextViewSelStatus(tvNotFiled, false);
        setTextViewSelStatus(tvCourtSession, false);
        setTextViewSelStatus(tvUnsent, false);
        setTextViewSelStatus(tvUnExecuted, false);
        setTextViewSelStatus(tvOpenCase, false);
        if ("P".equals(lawStatus)) {
            setTextViewSelStatus(tvNotFiled, true);
        } else if ("O".equals(lawStatus)) {
            setTextViewSelStatus(tvCourtSession, true);
        } else if ("E".equals(lawStatus)) {
            setTextViewSelStatus(tvUnsent, true);
        } else if ("C".equals(lawStatus)) {
            setTextViewSelStatus(tvUnExecuted, true);
        } else if ("R".equals(lawStatus)) {
            setTextViewSelStatus(tvOpenCase, true);
        }
        flag = true;
        current = 1;
        showLoadingView();
        mPresenter.postRequestPublishedCaseSearchCase();
    }

    private void setTextViewSelStatus(TextView textView, boolean sel) {
        // Text sizes are in scaled pixels: bold at 14 for the selected button, normal at 12
        // otherwise.
        if (sel) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(14);
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextSize(12);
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
    public int getCurrent() {
        return current;
    }

    @Override
    public String getCaseStaus() {
        // Fixed value sent as the case status with every search.
        return "1";
    }

    @Override
    public String getNameOrNo() {
        return nameOrNo;
    }

    @Override
    public int getSize() {
        // Page size, so each load more asks for the next 10 records.
        return 10;
    }

    @Override
    public String getLawStatus() {
        return lawStatus;
    }

    @Override
    public void onSuccess(DispositionCaseEntity.DataBean recordsBeans) {
        hideLoadingView();
        // Stored even when the page is empty, so the detail screen always gets the latest page.
        dataBean = recordsBeans;
        // An empty first page clears mList and shows the empty view. An empty later page
        // falls through, appends nothing and hides the empty view.
        if (recordsBeans.getRecords().size() == 0 && current == 1) {
            mList.clear();
            mDispositionCaseAdapter.notifyDataSetChanged();
            rl_data_null.setVisibility(View.VISIBLE);
            return;
        }
        // When flag is set and the page has records, mList is emptied before the new records are
        // added, so a new search or refresh replaces the list. With flag false the page is
        // appended.
        for (DispositionCaseEntity.DataBean.RecordsBean recordsBean : recordsBeans.getRecords()) {
            if (flag) {
                mList.clear();
            }
        }
        mList.addAll(recordsBeans.getRecords());
        mDispositionCaseAdapter.notifyDataSetChanged();
        rl_data_null.setVisibility(View.GONE);
    }

    @Override
    public void onCntSuccess(DispositionCaseNumberEntity.DataBean dataBean) {
        setTextViewStr(tvNotFiled, dataBean.getNoFilingCnt(), "未立案");
        setTextViewStr(tvCourtSession, dataBean.getNoSessionCnt(), "未开庭");
        setTextViewStr(tvUnsent, dataBean.getNoSentenceCnt(), "未判决");
        setTextViewStr(tvUnExecuted, dataBean.getNoExecuteCnt(), "未执行");
        setTextViewStr(tvOpenCase, dataBean.getNoClosedCnt(), "未结案件数");
    }

    private void setTextViewStr(TextView tv, String count, String label) {
        // Puts the count on a dark first line and the label on a lighter second line. The count
        // string is inserted into the HTML exactly as received.
        tv.setText(Html.fromHtml(String.format("<font color='#222222'>%s</font><br/><font color='#AAAAAA'>%s</font>", count, label)));
    }

    @Override
    public String getCaseId() {
        return null;
    }

    /**
     * Receives the customer-service id requested by getCustomer and at once searches the chat
     * sessions for it.
     */
    @Override
    public void onSuccess(String toCode) {
        this.imUserId = toCode;
        mAddressBookPresenter.postRequestIMSessionSearch();
    }

    @Override
    public void onError(String msg) {
        // A failed load-more steps current back, so the next load-more asks for that page again.
        if (!flag && current > 1) {
            current -= 1;
            flag = true;
        }
        hideLoadingView();
        showToast(msg);
    }

    /**
     * Part of the address book view contract. This screen does nothing with group list results or
     * their errors.
     */
    @Override
    public void onGetListSuccess(List<EmployeeGroupListEntity.DataBean> dataBeans) {

    }

    @Override
    public void onGetListError() {

    }

    @Override
    public String getChatTarget() {
        return imUserId;
    }

    @Override
    public void onIMSessionListSuccess(List<IMSessionSearchEntity.DataBean> dataBeans) {
        // Relies on imUserId, which onSuccess(String) sets. The first session whose chat target
        // equals it is opened. No match and an empty list both show the same toast.
        if (dataBeans.size() > 0) {
            IMSessionSearchEntity.DataBean data = null;
            for (IMSessionSearchEntity.DataBean dataBean : dataBeans) {
                if (imUserId.equals(dataBean.getChatTarget())) {
                    data = dataBean;
                    break;
                }
            }
            if (data == null) {
                showToast("未查询到客服信息");
                return;
            }
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("name", data.getSessionName());
            intent.putExtra("toCode", data.getChatTarget());
            intent.putExtra("sessionType", data.getSessionType());
            intent.putExtra("sessionId", data.getSessionId());
            // Flags the chat as having unread messages when the session's offline unread count is
            // above zero.
            intent.putExtra("unreadMessage", data.getOffReadCount() > 0);
            startActivity(intent);
        } else {
            showToast("未查询到客服信息");
        }
    }

    /**
     * Fixed values sent with the session search: session type "1" here and search type "0" below.
     */
    @Override
    public String getSessionType() {
        return "1";
    }

    @Override
    public String getSearchType() {
        return "0";
    }

    @Override
    public void onIMSessionListError(String msg) {
        showToast(msg);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

}
