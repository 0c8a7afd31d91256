/*
 * Shows the user's saved history of type "A" questions as a paged list and reopens a chosen entry.
 * onCreate binds the views, sets up the list and its pull gestures, and then requests page 1.
 * loadHistoryData posts a JSON body with the type, page size and current page, and its main-thread
 * observer either replaces the adapter rows (page 1) or appends them (later pages). The gesture
 * listeners, the request and the finishLoading/failLoading pair share currentPage, totalPages and
 * isLoading, and that pair ends whichever refresh or load-more animation is running. Tapping a row
 * opens the result screen directly when its finish flag is "0", and otherwise only after the AI
 * quota check passes.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.LawHistoryAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LawHistoryListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.LawHistoryItem;

import io.reactivex.Observable;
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
 * 法律历史记录页面
 */
public class LawHistoryActivity extends AppCompatActivity {

    private static final String TAG = "LawHistoryActivity";
    /**
     * Number of records requested per page, sent as the size field of every history request.
     */
    private static final int PAGE_SIZE = 10;
    
    // 分页加载相关变量
    private int currentPage = 1;
    /**
     * Lets only one history request run at a time. finishLoading or failLoading clears it on every
     * outcome: success, result error, stream error or request-body failure.
     */
    private boolean isLoading = false;
    /**
     * Page count last reported by the server. It starts at 1, so a load-more gesture before any
     * response finds no further page. Each successful response with non-null page data replaces it
     * with pageData.getPages().
     */
    private int totalPages = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rv_history)
    RecyclerView rvHistory;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Shown in place of refreshLayout when page 1 returns no records. showEmptyView always toggles
     * the two views together.
     */
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;

    private LawHistoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<LawHistoryItem> historyItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_history);
        // Binding must come first, because initView and initAdapter use the bound views. The
        // adapter is also attached before the first request so that page 1 has somewhere to go.
        ButterKnife.bind(this);

        initView();
        initAdapter();
        loadHistoryData();
    }

    /**
     * Hooks both pull gestures to the shared paging state: pull-down restarts at page 1, and
     * pull-up advances currentPage only while the server reported a further page.
     */
    private void initView() {
        // 设置Toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // 初始化历史记录列表
        layoutManager = new LinearLayoutManager(this);
        rvHistory.setLayoutManager(layoutManager);
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // If a load is already running, it keeps its page and this refresh gesture is
                // closed at once.
                if (isLoading) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // 重置分页状态
                currentPage = 1;
                // With currentPage at 1, onNext replaces the adapter contents instead of appending
                // to them.
                loadHistoryData();
            }
        });

        // 启用上拉加载更多功能
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // 判断是否还有更多数据
                if (currentPage < totalPages) {
                    // currentPage is advanced before the request is sent. If the request fails,
                    // failLoading steps it back. For example, a failed page 3 returns currentPage
                    // to 2, so the next pull asks for page 3 again.
                    currentPage++;
                    loadHistoryData();
                } else {
                    // When currentPage has reached totalPages (for example 4 of 4), no request is
                    // made and the footer switches to its no-more-data state.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * Attaches an empty LawHistoryAdapter and decides, for each tapped row, whether the AI quota
     * must be checked before the row is opened.
     */
    private void initAdapter() {
        historyItems = new ArrayList<>();
        adapter = new LawHistoryAdapter();
        rvHistory.setAdapter(adapter);
        
        // 设置item点击监听
        adapter.setOnItemClickListener(item -> {
            // The flag is compared as a string by calling equals on it, so a row whose flag is
            // null throws a NullPointerException here. Every row must therefore carry a flag.
            if (item.getFinishFlg().equals("0")) {
                // finishFlg == 0, 不用管积分，直接进入
                navigateToSearchResult(item);
            } else {
                // finishFlg != 0, 判断一下是否还有积分
                checkAIPoints(item);
            }
        });
    }
    
    /**
     * 跳转到SearchResultActivity
     */
    private void navigateToSearchResult(LawHistoryItem item) {
        // Extras are keyed by fixed strings, and dataType "history" marks this launch as reopening
        // a saved entry. The receiving screen must use the same keys.
        Intent intent = new Intent(LawHistoryActivity.this, SearchResultActivity.class);
        intent.putExtra("dataType", "history");
        intent.putExtra("chatId", item.getChatId());
        intent.putExtra("question", item.getQuestion());
        intent.putExtra("saveId", item.getId());
        intent.putExtra("finishFlg", item.getFinishFlg());
        startActivity(intent);
    }


    /**
     * Builds the request for the current page and sends it. Any exception raised while building
     * the body or subscribing goes to the catch block, so isLoading is cleared on that path as
     * well.
     */
    private void loadHistoryData() {
        if (isLoading) {
            return; // 防止重复请求
        }
        
        isLoading = true;
        
        API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries type "A", PAGE_SIZE and the 1-based currentPage. For example, the
            // second load-more after the first page asks for current 3 with size 10.
            jsonObject.put("type", "A");
            jsonObject.put("size", PAGE_SIZE);
            jsonObject.put("current", currentPage);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
            Observable<LawHistoryListEntity> observable = api.getRequestLawHistory(requestBody);
            // Network work runs on the io scheduler and the observer runs on the main thread. The
            // main thread is required because onNext touches the adapter, toasts and
            // refreshLayout.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LawHistoryListEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "开始获取历史记录");
                        }

                        // Null responses and non-zero result codes reach failLoading, null page data
                        // reaches finishLoading below, so isLoading is always reset.
                        @Override
                        public void onNext(LawHistoryListEntity response) {
                            if (response != null && response.getResultCode() == 0) {
                                LawHistoryListEntity.PageData pageData = response.getData();
                                if (pageData != null) {
                                    List<LawHistoryListEntity.HistoryItem> records = pageData.getRecords();
                                    totalPages = pageData.getPages(); // 更新总页数
                                    
                                    if (records != null && !records.isEmpty()) {
                                        // 将API返回的数据转换为LawHistoryItem
                                        List<LawHistoryItem> items = new ArrayList<>();
                                        // Each API record is copied field by field into the
                                        // adapter's LawHistoryItem model, keeping the server's
                                        // order.
                                        for (LawHistoryListEntity.HistoryItem historyItem : records) {
                                            LawHistoryItem item = new LawHistoryItem(
                                                historyItem.getQuestion(), 
                                                historyItem.getQuestionDt(), 
                                                historyItem.getChatId(), 
                                                historyItem.getId(), 
                                                historyItem.getFinishFlg()
                                            );
                                            items.add(item);
                                        }
                                        
                                        // 根据当前页码决定是刷新还是追加数据
                                        if (currentPage == 1) {
                                            // 第一页，直接设置数据
                                            adapter.setHistoryItems(items);
                                        } else {
                                            // 非第一页，追加数据
                                            adapter.addHistoryItems(items);
                                        }
                                        // Any non-empty page hides the empty view, so a refresh
                                        // that finds records after an earlier empty result brings
                                        // the list back.
                                        showEmptyView(false);
                                    } else if (currentPage == 1) {
                                        // 只有第一页才显示空视图
                                        showEmptyView(true);
                                    }
                                }
                            } else {
                                // A null response falls back to a fixed message; otherwise the
                                // server's resultMsg is shown.
                                String errorMsg = response != null ? response.getResultMsg() : "获取历史记录失败";
                                Toast.makeText(LawHistoryActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                // The return skips the finishLoading call below, because
                                // failLoading has already cleared isLoading and closed the
                                // gesture.
                                failLoading();
                                return;
                            }
                            
                            // 完成加载
                            finishLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "获取历史记录失败: " + e.getMessage());
                            Toast.makeText(LawHistoryActivity.this, "获取历史记录失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            failLoading();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "历史记录获取完成");
                        }
                    });
        } catch (Exception e) {
            // isLoading is cleared before the toast, so the user can retry with the next pull.
            failLoading();
            Toast.makeText(this, "创建请求体失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 完成加载操作
     */
    private void finishLoading() {
        // Clears the guard and then closes whichever gesture was running. Page 1 means a refresh
        // or the initial load, and a later page means a load-more.
        isLoading = false;
        
        // 完成刷新
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
        } else {
            // 完成加载更多
            if (currentPage >= totalPages) {
                // Once the last page is reached (for example currentPage 5 of 5), further
                // load-more is disabled. Otherwise the footer resets for the next pull.
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }
    
    /**
     * Ends a failed request; a failed later page is rolled back so it is requested again.
     */
    private void failLoading() {
        // Only later pages are rolled back. A failed page 1 is ended like a success and closes the
        // refresh animation.
        if (currentPage > 1) {
            currentPage--;
            isLoading = false;
            refreshLayout.finishLoadMore();
        } else {
            finishLoading();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Unlike the pull-down listener, this also resets totalPages and clears isLoading before
        // calling loadHistoryData, so the guard there never stops it.
        currentPage = 1;
        totalPages = 1;
        isLoading = false;
        loadHistoryData();
    }

    private void checkAIPoints(LawHistoryItem item) {
        // Asks the server whether type "A" AI use is allowed and opens the entry only when the
        // result code is 0 and the data flag is true. A false flag, another code or a stream error
        // shows a toast and keeps the user on this screen.
        API api = RetrofitManager.getInstance().getRetrofit().create(API.class);

        Observable<CommonNoDataEntity> observable = api.checkAiInterfaceAuth("A");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonNoDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "开始检查AI接口是否可用");
                    }

                    @Override
                    public void onNext(CommonNoDataEntity response) {
                        if (response.getResultCode() == 0) {
                            boolean isUsable = response.isData();
                            Log.d(TAG, "AI接口是否可用: " + isUsable);

                            if (isUsable) {
                                // AI接口可用，跳转到搜索结果页面
                                navigateToSearchResult(item);
                            } else {
                                Toast.makeText(LawHistoryActivity.this, "AI额度不足，请联系客服或稍后再试", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Log.e(TAG, "检查AI接口是否可用失败: " + response.getResultMsg());
                            Toast.makeText(LawHistoryActivity.this, "获取AI额度失败: " + response.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "检查AI接口是否可用异常", e);
                        Toast.makeText(LawHistoryActivity.this, "获取AI额度异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "检查AI接口是否可用完成");
                    }
                });
    }

    @OnClick(R.id.back_button)
    public void onBackClick() {
        finish();
    }

    private void showEmptyView(boolean show) {
        // The empty view and the list are mutually exclusive: showing one always hides the other.
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }



}
