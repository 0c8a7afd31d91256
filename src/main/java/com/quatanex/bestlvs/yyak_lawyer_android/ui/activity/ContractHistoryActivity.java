/*
 * Shows a paged list of contract review history records and opens the review report screen for a
 * tapped record. loadHistoryData posts the page size and page number as JSON, parses the reply on
 * the main thread, and either replaces or appends the adapter's items depending on currentPage.
 * The refresh and load-more listeners, the response handlers and refreshData all share
 * currentPage, totalPages and isLoading. Every request that is started ends in finishLoading or
 * failLoading, which clear isLoading and stop the refresh layout's indicator.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.ContractHistoryAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.ContractHistoryItem;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ContractHistoryActivity extends AppCompatActivity {
    private static final String TAG = "ContractHistoryActivity";
    /**
     * Sent as the request's size field, and the server's page count in totalPages is counted in
     * pages of this size.
     */
    private static final int PAGE_SIZE = 10;
    
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    
    private ContractHistoryAdapter adapter;
    private List<ContractHistoryItem> historyItems;
    private LinearLayoutManager layoutManager;
    
    // 分页相关
    private int currentPage = 1;
    /**
     * Set while a request is in flight; loadHistoryData returns at once while it is true, so
     * overlapping pull or load-more gestures don't send a second request.
     */
    private boolean isLoading = false;
    /**
     * Taken from the response's pages field, or 1 when that field is absent; load-more stops
     * asking once currentPage reaches it.
     */
    private int totalPages = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_history);
        ButterKnife.bind(this);
        
        initView();
        initAdapter();
        // The first load runs with currentPage 1, so its result replaces the adapter's items and
        // finishLoading ends it as a refresh.
        loadHistoryData();
    }
    
    private void initView() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        
        // 初始化RecyclerView
        layoutManager = new LinearLayoutManager(this);
        rvHistory.setLayoutManager(layoutManager);
        
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the response replace the list instead of being
                // appended to it.
                currentPage = 1;
                loadHistoryData();
            }
        });
        
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with totalPages 3, pages 2 and 3 are requested in turn; at currentPage
                // 3 no request is sent and the footer is marked as having no more data.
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
        historyItems = new ArrayList<>();
        adapter = new ContractHistoryAdapter();
        rvHistory.setAdapter(adapter);
        
        // 设置点击监听
        adapter.setOnItemClickListener(item -> {
            navigateToReportDetail(item);
        });
    }
    
    private void navigateToReportDetail(ContractHistoryItem item) {
        // 跳转到审查报告详情页面
        Intent intent = new Intent(this, ContractReviewReportActivity.class);
        // The report screen receives the record's review id and file name, plus a dataType of
        // history.
        intent.putExtra("reviewId", item.getReviewId());
        intent.putExtra("fileName", item.getFileName());
        intent.putExtra("dataType", "history"); // 标识历史记录
        startActivity(intent);
    }
    
    private void loadHistoryData() {
        // Drops the call while a request is pending; only finishLoading, failLoading or
        // refreshData clear the flag again.
        if (isLoading) return;
        
        isLoading = true;
        
        try {
            // 创建请求体
            JsonObject requestBody = new JsonObject();
            // The body is {"size":10,"current":N}, so the third page sends current 3.
            requestBody.addProperty("size", PAGE_SIZE);
            requestBody.addProperty("current", currentPage);
            
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), 
                    requestBody.toString());
            
            Log.d(TAG, "开始获取合同审查历史记录，页码: " + currentPage);
            
            // The service is built from the shared Retrofit instance on every call; the request
            // runs on the IO scheduler and the callbacks run on the main thread, where the views
            // and paging fields are touched.
            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            api.selectContractReviewList(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "开始获取合同审查历史记录");
                        }
                        
                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                // The body is read once as text, and that text is used both for
                                // the log and for JSON parsing.
                                String response = responseBody.string();
                                Log.d(TAG, "获取合同审查历史记录响应: " + response);
                                
                                JsonObject jsonObject = JsonParser.parseString(response).getAsJsonObject();
                                
                                // 检查resultCode，0表示成功
                                if (jsonObject.has("resultCode") && jsonObject.get("resultCode").getAsInt() == 0) {
                                    // A missing data object makes the following reads throw, which
                                    // lands in the catch below and still ends the loading state.
                                    JsonObject dataObj = jsonObject.getAsJsonObject("data");
                                    
                                    // 获取分页信息
                                    totalPages = dataObj.has("pages") ? dataObj.get("pages").getAsInt() : 1;
                                    
                                    // 检查records字段
                                    JsonArray records = dataObj.has("records") ? dataObj.getAsJsonArray("records") : new JsonArray();
                                    
                                    Log.d(TAG, "解析到 " + records.size() + " 条历史记录，总页数: " + totalPages);
                                    
                                    // Non-empty records always hide the empty view; an empty later
                                    // page changes nothing, and only an empty first page shows the
                                    // empty view.
                                    if (records.size() > 0) {
                                        List<ContractHistoryItem> newItems = new ArrayList<>();
                                        for (int i = 0; i < records.size(); i++) {
                                            JsonObject recordObj = records.get(i).getAsJsonObject();
                                            // Missing record fields become empty strings, and a
                                            // missing fileName becomes a placeholder name, so one
                                            // incomplete record doesn't lose the page.
                                            ContractHistoryItem item = new ContractHistoryItem(
                                                    recordObj.has("fileId") ? recordObj.get("fileId").getAsString() : "",
                                                    recordObj.has("fileName") ? recordObj.get("fileName").getAsString() : "未知文件",
                                                    recordObj.has("reviewId") ? recordObj.get("reviewId").getAsString() : "",
                                                    recordObj.has("questionDt") ? recordObj.get("questionDt").getAsString() : ""
                                            );
                                            newItems.add(item);
                                            Log.d(TAG, "添加历史记录项: " + item.getFileName() + ", reviewId: " + item.getReviewId());
                                        }
                                        
                                        if (currentPage == 1) {
                                            // 第一页，替换数据
                                            adapter.setHistoryItems(newItems);
                                        } else {
                                            // 后续页，追加数据
                                            adapter.addHistoryItems(newItems);
                                        }
                                        
                                        showEmptyView(false);
                                    } else if (currentPage == 1) {
                                        // 第一页没有数据，显示空视图
                                        showEmptyView(true);
                                    }
                                    
                                } else { // 请求失败
                                    // A failing resultCode shows the server's resultMsg, or a
                                    // generic message when it is absent. The branch returns
                                    // through failLoading, so finishLoading below is skipped.
                                    String errorMsg = jsonObject.has("resultMsg") ? 
                                            jsonObject.get("resultMsg").getAsString() : "获取合同审查历史记录失败";
                                    Log.e(TAG, "接口返回错误: " + errorMsg);
                                    Toast.makeText(ContractHistoryActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                    failLoading();
                                    return;
                                }
                                
                            } catch (Exception e) {
                                // After a parse failure, control still reaches finishLoading, so
                                // the page number is kept rather than stepped back as failLoading
                                // does.
                                Log.e(TAG, "解析合同审查历史记录响应失败", e);
                                Toast.makeText(ContractHistoryActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
                            }
                            
                            // 完成加载
                            finishLoading();
                        }
                        
                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "获取合同审查历史记录失败", e);
                            // Network and HTTP failures arrive here, and failLoading undoes a
                            // load-more's page increment.
                            Toast.makeText(ContractHistoryActivity.this, "获取历史记录失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            failLoading();
                        }
                        
                        @Override
                        public void onComplete() {
                            Log.d(TAG, "合同审查历史记录获取完成");
                        }
                    });
        } catch (Exception e) {
            // A failure while building or subscribing the request ends the loading state, so
            // isLoading doesn't block later gestures.
            finishLoading();
            Toast.makeText(this, "创建请求失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Picks which indicator to stop from currentPage. Page 1 ends a refresh. A later page ends
     * load-more, and is marked as having no more data once currentPage has reached totalPages,
     * e.g. page 3 of 3.
     */
    private void finishLoading() {
        isLoading = false;
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
        } else {
            if (currentPage >= totalPages) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }
    
    private void failLoading() {
        // A failed load-more steps back so the same page is requested again next time.
        if (currentPage > 1) {
            currentPage--;
            isLoading = false;
            refreshLayout.finishLoadMore();
        } else {
            // On page 1 there is nothing to step back, so it ends the refresh as a success would.
            finishLoading();
        }
    }
    
    /**
     * 刷新数据
     */
    public void refreshData() {
        // Resets the paging state, including isLoading, so this starts a request even while one is
        // still pending; the result replaces the list as page 1.
        currentPage = 1;
        totalPages = 1;
        isLoading = false;
        loadHistoryData();
    }
    
    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }
    
    private void showEmptyView(boolean show) {
        // The list and the empty view are always shown one at a time.
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        rvHistory.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
