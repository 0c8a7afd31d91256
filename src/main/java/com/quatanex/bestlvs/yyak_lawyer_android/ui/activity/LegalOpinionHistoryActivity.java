/*
 * Shows a paged list of legal opinion history records fetched from the server, with
 * pull-to-refresh and pull-up loading. Each request posts the page number and page size as JSON
 * through Retrofit and RxJava, and the reply is parsed on the main thread into list items. The
 * refresh listeners, the request and finishLoading all share currentPage, totalPages and
 * isLoading: a new request is skipped while one is running, page 1 replaces the list and later
 * pages append to it. The views must be bound and the adapter created before onCreate starts the
 * first load.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.LegalOpinionHistoryAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LegalOpinionHistoryItem;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LoadingUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * 法律意见历史记录Activity
 */
public class LegalOpinionHistoryActivity extends AppCompatActivity {

    private static final String TAG = "LegalOpinionHistory";
    /**
     * Number of records asked for in each request, sent as "size".
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    
    @BindView(R.id.history_recycler_view)
    RecyclerView historyRecyclerView;
    
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private LegalOpinionHistoryAdapter adapter;
    /**
     * The same list instance is handed to the adapter at creation and again on every updateData
     * call; it is cleared and refilled in place, never replaced.
     */
    private List<LegalOpinionHistoryItem> historyItems = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    
    /**
     * One-based number of the page being requested or last requested; finishLoading also uses it
     * to choose between closing the refresh header and closing the load-more footer.
     */
    private int currentPage = 1;
    /**
     * Set when a request starts and cleared only in finishLoading, so loadHistoryData never starts
     * a second request while one is in flight.
     */
    private boolean isLoading = false;
    /**
     * Page count taken from the server's "pages" field; it starts at 1, so until a reply arrives a
     * pull-up reports no more data.
     */
    private int totalPages = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_opinion_history);
        // Binding has to happen before initViews and initAdapter, because both use the bound view
        // fields.
        ButterKnife.bind(this);
        
        initViews();
        // The adapter must exist before the first load, because the reply handler calls
        // adapter.updateData.
        initAdapter();
        loadHistoryData();
    }

    private void initViews() {
        // 设置状态栏
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.background));
        
        //单列列表
        layoutManager = new LinearLayoutManager(this);
        historyRecyclerView.setLayoutManager(layoutManager);
        // 设置下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh during a running request is closed at once instead of being queued, so
                // the request in flight keeps its page number.
                if (isLoading) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // Going back to page 1 makes the reply replace the list instead of appending to
                // it.
                currentPage = 1;
                loadHistoryData();
            }
        });
        
        // 设置上拉加载更多监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with totalPages 3, pulls from page 1 load pages 2 and then 3; at page 3
                // the test 3 < 3 is false, so the footer switches to its no-more-data state.
                if (currentPage < totalPages) {
                    currentPage++;
                    loadHistoryData();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new LegalOpinionHistoryAdapter(this, historyItems);
        historyRecyclerView.setAdapter(adapter);
    }

    private void loadHistoryData() {
        // Guards against overlapping requests; the flag is cleared again in finishLoading.
        if (isLoading) {
            return;
        }
        
        isLoading = true;
        // The blocking loading dialog appears only for the first page; later pages show only the
        // load-more footer.
        if (currentPage == 1) {
            LoadingUtil.show(this, "加载中...");
        }

        try {
            // 构建请求体
            JSONObject requestBody = new JSONObject();
            // For the second page the body sent is {"size":10,"current":2}.
            requestBody.put("size", PAGE_SIZE);
            requestBody.put("current", currentPage);
            
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    requestBody.toString()
            );

            // 调用API
            Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
            API api = retrofit.create(API.class);
            // subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
            // delivers the callbacks on it, so onNext can touch views and the adapter directly.
            api.getLegalOpinionList(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                // string() reads the whole body and can throw IOException, which
                                // the catch below handles together with JSON errors.
                                String response = responseBody.string();
                                Log.d(TAG, "法律意见历史记录响应: " + response);
                                
                                JSONObject jsonResponse = new JSONObject(response);
                                
                                // 检查data字段
                                if (!jsonResponse.has("data")) {
                                    // A reply without "data" shows the empty view; the loading
                                    // state is cleared later in onComplete or onError, not here.
                                    showEmptyView(true);
                                    return;
                                }
                                
                                JSONObject dataObj = jsonResponse.getJSONObject("data");
                                
                                // 获取分页信息
                                if (dataObj.has("pages")) {
                                    // When "pages" is missing, the count from the previous reply
                                    // stays in force.
                                    totalPages = dataObj.getInt("pages");
                                }
                                
                                // 解析记录列表
                                if (!dataObj.has("records")) {
                                    showEmptyView(true);
                                    return;
                                }
                                
                                JSONArray recordsArray = dataObj.getJSONArray("records");
                                List<LegalOpinionHistoryItem> newItems = new ArrayList<>();
                                
                                for (int i = 0; i < recordsArray.length(); i++) {
                                    JSONObject recordObj = recordsArray.getJSONObject(i);
                                    
                                    // 解析caseCauseList（处理字符串和JSONArray两种类型）
                                    JSONArray caseCauseList = null;
                                    // getJSONArray throws when the value exists but is not an
                                    // array, for example a plain string; that string is then
                                    // wrapped as a one-element array, so "a" becomes ["a"], while
                                    // an empty string leaves the list null.
                                    try {
                                        // 先尝试作为JSONArray解析
                                        if (recordObj.has("caseCauseList")) {
                                            caseCauseList = recordObj.getJSONArray("caseCauseList");
                                        }
                                    } catch (JSONException e) {
                                        // 如果失败，按字符串读取
                                        String causeListStr = recordObj.optString("caseCauseList", "");
                                        if (!causeListStr.isEmpty()) {
                                            // 作为单个元素
                                            caseCauseList = new JSONArray();
                                            caseCauseList.put(causeListStr);
                                        }
                                    }
                                    
                                    // 解析partyRequest（安全处理可能缺失或类型不匹配的情况）
                                    JSONObject partyRequestJson = null;
                                    // partyRequest may arrive as an object or as a string holding
                                    // JSON text; the string is parsed into an object, and if that
                                    // also fails the item keeps a null request so the remaining
                                    // records still load.
                                    if (recordObj.has("partyRequest")) {
                                        try {
                                            // 先尝试作为JSONObject解析
                                            partyRequestJson = recordObj.getJSONObject("partyRequest");
                                        } catch (JSONException e) {
                                            // 如果失败，可能是字符串格式，尝试解析
                                            String requestStr = recordObj.optString("partyRequest", "");
                                            if (!requestStr.isEmpty()) {
                                                try {
                                                    // 尝试将字符串解析为JSONObject
                                                    partyRequestJson = new JSONObject(requestStr);
                                                } catch (JSONException ex) {
                                                    // 如果仍然失败，记录日志但不影响其他数据解析
                                                    Log.e(TAG, "解析partyRequest失败", ex);
                                                    // 保持 partyRequestJson 为 null
                                                }
                                            }
                                        }
                                    }
                                    
                                    // optString turns missing text fields into empty strings, so
                                    // only the two JSON arguments can reach the constructor as
                                    // null.
                                    LegalOpinionHistoryItem item = new LegalOpinionHistoryItem(
                                            recordObj.optString("id", ""),
                                            recordObj.optString("opinionId", ""),
                                            recordObj.optString("questionDt", ""),
                                            recordObj.optString("stage", ""),
                                            recordObj.optString("caseSummary", ""),
                                            caseCauseList,
                                            partyRequestJson
                                    );
                                    
                                    newItems.add(item);
                                }
                                
                                // Page 1 replaces the list and updates the empty view; later pages
                                // only append, which can never leave the list empty, so visibility
                                // is left alone.
                                if (currentPage == 1) {
                                    historyItems.clear();
                                    historyItems.addAll(newItems);
                                    adapter.updateData(historyItems);
                                    showEmptyView(historyItems.isEmpty());
                                } else {
                                    historyItems.addAll(newItems);
                                    adapter.updateData(historyItems);
                                }
                                
                            } catch (IOException | JSONException e) {
                                // A broken reply is logged and reported in a toast with the
                                // exception message, and the list keeps its previous contents.
                                Log.e(TAG, "解析法律意见历史记录失败", e);
                                Toast.makeText(LegalOpinionHistoryActivity.this,
                                        "解析数据失败：" + e.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "获取法律意见历史记录网络错误", e);
                            Toast.makeText(LegalOpinionHistoryActivity.this,
                                    "网络错误：" + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            // finishLoading runs before the page is stepped back so that it still
                            // sees the failed page. Example: a failed page 2 closes the load-more
                            // footer, then currentPage returns to 1, so the next pull-up requests
                            // page 2 again.
                            finishLoading();
                            if (currentPage > 1) {
                                currentPage--;
                            }
                        }

                        @Override
                        public void onComplete() {
                            finishLoading();
                        }
                    });
        } catch (JSONException e) {
            // Only JSONObject.put can throw here, and no request was sent, so the loading state is
            // cleared at once.
            Log.e(TAG, "创建请求体失败", e);
            Toast.makeText(this, "创建请求体失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            finishLoading();
        }
    }

    private void finishLoading() {
        isLoading = false;
        // hideLoading is called for every page, even though the dialog is shown only for page 1.
        LoadingUtil.hideLoading();
        // The same page check used when showing the dialog picks which indicator to close: page 1
        // came from onCreate or a refresh, higher pages came from load-more.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void showEmptyView(boolean show) {
        // The list and the empty view are switched together so that exactly one of them is
        // visible.
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            historyRecyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            historyRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        // Closes this screen and returns to the previous one.
        finish();
    }
}
