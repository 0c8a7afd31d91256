/*
 * Shows the user's legal research history as a paged list and reopens a chosen record. initData,
 * pull-to-refresh and load-more all lead into loadHistoryData, which posts one page request and
 * hands the reply to showPage. finishLoading or failLoading then settles the refresh layout and
 * clears the isLoading guard. currentPage and totalPages are shared by the listeners, the request
 * and its callbacks, so a failed load-more rolls currentPage back. Tapping a row either opens it
 * directly or first asks the server whether the research quota allows rerunning it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.LawHistoryAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LawHistoryListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.LawHistoryItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 法律研究问题历史页面
 * 列出 type 为 "S" 的研究记录，点击后在 EvidenceResearchResultActivity 中重新打开
 */
public class LawResearchHistoryActivity extends BaseActivity {

    private static final String TAG = "LawResearchHistory";
    /**
     * Sent as the size field of every page request; the page count comes back from the server as
     * totalPages rather than being computed here.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * 法律研究的 AI 功能类型；历史查询和额度检查都用它
     */
    private static final String AI_TYPE = "S";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvHistory;
    private View emptyView;
    private LawHistoryAdapter adapter;

    /**
     * One-based page of the latest load; the listeners set it before calling loadHistoryData, and
     * showPage and finishLoading read it to choose between replacing and appending.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful reply; starting at 1 means a load-more before any reply
     * is answered with no more data, since 1 < 1 is false.
     */
    private int totalPages = 1;
    /**
     * Lets only one page request run at a time; finishLoading or failLoading clears it on every outcome.
     */
    private boolean isLoading = false;

    @Override
    public int bindLayout() {
        return R.layout.activity_law_research_history;
    }

    @Override
    public void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.scr_research_history_title);
        refreshLayout = findViewById(R.id.refresh_layout);
        rvHistory = findViewById(R.id.rv_history);
        emptyView = findViewById(R.id.empty_view);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LawHistoryAdapter();
        rvHistory.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Restarting at page 1 makes showPage replace the rows instead of appending to them.
        refreshLayout.setOnRefreshListener(layout -> {
            currentPage = 1;
            loadHistoryData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Example: on page 2 of 3 this requests page 3; on page 3 of 3 it closes the footer
            // without sending a request.
            if (currentPage < totalPages) {
                currentPage++;
                loadHistoryData();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        adapter.setOnItemClickListener(item -> {
            // A finished record ("0") is only shown again; any other record runs the question
            // again, which needs quota.
            if ("0".equals(item.getFinishFlg())) {
                navigateToResult(item);
            } else {
                checkAIPoints(item);
            }
        });
    }

    @Override
    public void initData() {
        loadHistoryData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * The extra keys are the ones EvidenceResearchResultActivity reads in history mode.
     */
    private void navigateToResult(LawHistoryItem item) {
        Intent intent = new Intent(this, EvidenceResearchResultActivity.class);
        intent.putExtra("dataType", "history");
        intent.putExtra("chatId", item.getChatId());
        intent.putExtra("question", item.getQuestion());
        intent.putExtra("saveId", item.getId());
        intent.putExtra("finishFlg", item.getFinishFlg());
        startActivity(intent);
    }

    private void loadHistoryData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        try {
            // The body for the second page is, for example, {"type":"S","size":10,"current":2}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", AI_TYPE);
            jsonObject.put("size", PAGE_SIZE);
            jsonObject.put("current", currentPage);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            RetrofitManager.getInstance().getRetrofit().create(API.class)
                    .getRequestLawHistory(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LawHistoryListEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(LawHistoryListEntity response) {
                            // Result code 0 means success; showPage runs before finishLoading so
                            // the footer decision uses the totalPages from this reply.
                            if (response != null && response.getResultCode() == 0) {
                                showPage(response.getData());
                                finishLoading();
                            } else {
                                // A null reply falls back to a fixed message, since there is no
                                // server text to show.
                                String errorMsg = response != null ? response.getResultMsg() : "获取历史记录失败";
                                Toast.makeText(LawResearchHistoryActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                failLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "获取历史记录失败: " + e.getMessage());
                            Toast.makeText(LawResearchHistoryActivity.this, "获取历史记录失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            failLoading();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            // Building the JSON body can throw before any request is sent; failLoading still
            // releases the guard and the layout.
            failLoading();
            Toast.makeText(this, "创建请求体失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Page 1 replaces the rows and decides the empty view; later pages append.
     */
    private void showPage(LawHistoryListEntity.PageData pageData) {
        // A missing page payload leaves the rows and totalPages unchanged; the caller still
        // finishes loading afterwards.
        if (pageData == null) {
            return;
        }
        totalPages = pageData.getPages();
        List<LawHistoryListEntity.HistoryItem> records = pageData.getRecords();
        // An empty later page keeps the rows already shown; only an empty first page switches to
        // the empty view.
        if (records != null && !records.isEmpty()) {
            List<LawHistoryItem> items = new ArrayList<>();
            for (LawHistoryListEntity.HistoryItem record : records) {
                // Each server record is copied into the adapter's row model, carrying the chat id,
                // save id and finish flag that navigateToResult later sends on.
                items.add(new LawHistoryItem(record.getQuestion(), record.getQuestionDt(),
                        record.getChatId(), record.getId(), record.getFinishFlg()));
            }
            if (currentPage == 1) {
                adapter.setHistoryItems(items);
            } else {
                adapter.addHistoryItems(items);
            }
            showEmptyView(false);
        } else if (currentPage == 1) {
            showEmptyView(true);
        }
    }

    private void finishLoading() {
        isLoading = false;
        // Page 1 comes from the first load or a refresh, so the header spinner is closed; later
        // pages close the footer and mark the end once the last reported page is reached, for
        // example current 3 with 3 pages.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
        } else if (currentPage >= totalPages) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void failLoading() {
        // A failed later page is taken back off currentPage: if page 4 fails, currentPage returns
        // to 3 and the next load-more asks for page 4 again. A failed first page only ends the
        // refresh.
        if (currentPage > 1) {
            isLoading = false;
            currentPage--;
            refreshLayout.finishLoadMore();
        } else {
            finishLoading();
        }
    }

    private void checkAIPoints(LawHistoryItem item) {
        // Asks whether the "S" feature may be used; only result code 0 with a true data flag opens
        // the record, and every other reply or an error only shows a toast.
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .checkAiInterfaceAuth(AI_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonNoDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonNoDataEntity response) {
                        if (response.getResultCode() == 0) {
                            if (response.isData()) {
                                navigateToResult(item);
                            } else {
                                Toast.makeText(LawResearchHistoryActivity.this, "AI额度不足，请联系客服或稍后再试", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(LawResearchHistoryActivity.this, "获取AI额度失败: " + response.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "检查AI接口是否可用异常", e);
                        Toast.makeText(LawResearchHistoryActivity.this, "获取AI额度异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showEmptyView(boolean show) {
        // The empty view and the list swap visibility, so exactly one of them is shown.
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoadingView() {
        // The loading indicator is the refresh layout's own header; autoRefresh starts it as if
        // the user had pulled down.
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoadingView() {
        // Closes the same header that showLoadingView opened.
        refreshLayout.finishRefresh();
    }
}
