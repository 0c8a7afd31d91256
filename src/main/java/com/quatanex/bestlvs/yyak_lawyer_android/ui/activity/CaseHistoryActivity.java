/*
 * Paged list of past case searches with pull-to-refresh and load-more. loadData posts current and
 * size as JSON, reads data.pages into totalPages, and turns data.records into CaseHistory items.
 * Page 1 replaces the list and any later page is appended to it. The isLoading flag blocks
 * overlapping requests until finishLoading clears it. Tapping an item opens
 * CaseSearchResultActivity directly when its finishFlg is "0"; otherwise an AI quota check on the
 * server must pass first.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CaseHistoryAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CaseHistory;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LoadingUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 历史记录Activity
 */
public class CaseHistoryActivity extends AppCompatActivity {
    private static final String TAG = "CaseHistoryActivity";
    /**
     * Number of records requested per page, sent as "size".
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

    private CaseHistoryAdapter adapter;
    private LinearLayoutManager layoutManager;

    // 当前加载状态
    private List<CaseHistory> historyList = new ArrayList<>();
    /**
     * 1-based page number sent as "current"; stepped back by one when a later page fails, so the
     * next load-more asks for that page again.
     */
    private int currentPage = 1;
    /**
     * Set by loadData and cleared only in finishLoading, which both the success path and the error
     * path call.
     */
    private boolean isLoading = false;
    /**
     * Starts at 1, so load-more reports no more data until the first response supplies the real
     * page count.
     */
    private int totalPages = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_history);
        // Must follow setContentView and come before initView, because the bound views are null
        // until then.
        ButterKnife.bind(this);

        initView();
        initAdapter();
        // initAdapter must come first, since onNext hands the parsed list to the adapter.
        loadData();
    }

    private void initView() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // 隐藏默认标题
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        
        TextView tvTitle = toolbar.findViewById(R.id.tv_title);


        layoutManager = new LinearLayoutManager(this);
        rvHistory.setLayoutManager(layoutManager);

        // 设置下拉刷新和上拉加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                loadData();
                // Closes the pull indicator right away; progress is shown by the LoadingUtil
                // dialog that loadData opens.
                refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: currentPage 2 and totalPages 3 requests page 3, and after that response
                // finishLoading sees 3 >= 3 and shows no more data.
                if (isLoading) {
                    refreshLayout.finishLoadMore();
                } else if (currentPage < totalPages) {
                    currentPage++;
                    loadData();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new CaseHistoryAdapter(this);
        rvHistory.setAdapter(adapter);

        // 设置点击事件
        adapter.setOnItemClickListener(history -> {
            // Example: finishFlg "0" opens the result page at once, and any other value first
            // calls checkAIPoints.
            if (history.getFinishFlg().equals("0")) {
                // 直接跳转到结果页
                navigateToSearchResult(history);
            } else {
                // 检查AI额度
                checkAIPoints(history);
            }
        });
    }

    /**
     * 跳转到搜索结果页面
     */
    private void navigateToSearchResult(CaseHistory history) {
        Intent intent = new Intent(this, CaseSearchResultActivity.class);
        // asktype "history" and saveId tell the result page that an existing record is being
        // reopened, not a new search.
        intent.putExtra("asktype", "history");
        intent.putExtra("searchId", history.getSearchId());
        intent.putExtra("search_text", history.getQuestion());  // 传递问题作为search_text
        intent.putExtra("saveId", history.getId());  // 传递历史记录ID
        intent.putExtra("finishFlg", history.getFinishFlg());  // 传递完成标志
        startActivity(intent);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // A call that arrives while a request is in flight returns here without showing the dialog
        // or sending anything.
        if (isLoading) return;
        isLoading = true;

        // 显示加载动画
        LoadingUtil.show(this, "加载中...");

        // 构建请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("current", currentPage);
        map.put("size", PAGE_SIZE);
        String json = new com.google.gson.Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // 发送请求
        RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .selectSimilarCaseList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("CaseHistoryActivity", "开始获取历史记录");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            org.json.JSONObject dataObject = jsonObject.getJSONObject("data");

                            // totalPages is refreshed from every response, so load-more stops
                            // correctly even if the server's page count changes.
                            totalPages = dataObject.getInt("pages");
                            
                            org.json.JSONArray recordsArray = dataObject.getJSONArray("records");
                            List<CaseHistory> newHistories = new ArrayList<>();
                            
                            // getString throws JSONException for a missing key, which skips to the
                            // catch below; the list is merged only after the loop, so a bad record
                            // drops the whole page.
                            for (int i = 0; i < recordsArray.length(); i++) {
                                org.json.JSONObject historyJson = recordsArray.getJSONObject(i);
                                CaseHistory history = new CaseHistory();
                                history.setSearchId(historyJson.getString("searchId"));
                                history.setQuestion(historyJson.getString("question"));
                                history.setCreateTime(historyJson.getString("questionDt"));
                                history.setFinishFlg(historyJson.getString("finishFlg")); // 设置完成标志
                                history.setId(historyJson.getString("id")); // 设置历史记录ID
                                newHistories.add(history);
                            }

                            // Only page 1 updates the empty view; appended pages never change it.
                            if (currentPage == 1) {
                                // 第一页数据，直接替换
                                historyList.clear();
                                historyList.addAll(newHistories);
                                // The adapter gets the activity's own historyList each time, so
                                // the activity keeps that list and the adapter shows whatever it
                                // holds.
                                adapter.setHistoryList(historyList);
                                showEmptyView(historyList.isEmpty());
                            } else {
                                // 后续页面，追加数据
                                int oldSize = historyList.size();
                                historyList.addAll(newHistories);
                                adapter.setHistoryList(historyList);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CaseHistoryActivity.this, "解析数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            // Page 1 is never stepped back, so refreshing keeps asking for the
                            // first page.
                            if (currentPage > 1) currentPage--;
                        }
                        
                        // Runs after a parse failure too, so isLoading is always cleared once a
                        // response arrives.
                        finishLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CaseHistoryActivity", "获取历史记录失败: " + e.getMessage());
                        Toast.makeText(CaseHistoryActivity.this, "获取历史记录失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        // Rolls back the page that failed to load, e.g. a failed page 3 returns
                        // currentPage to 2.
                        if (currentPage > 1) currentPage--;
                        finishLoading();
                    }

                    @Override
                    public void onComplete() {
                        Log.d("CaseHistoryActivity", "历史记录获取完成");
                    }
                });
    }

    /**
     * 完成加载
     */
    private void finishLoading() {
        isLoading = false;

        // 隐藏加载动画
        LoadingUtil.dismiss();

        refreshLayout.finishRefresh();

        // Compares the page just loaded with the server's count to choose between the no-more-data
        // footer and a plain finish.
        if (currentPage >= totalPages) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 检查AI额度
     * @param history 历史记录
     */
    private void checkAIPoints(CaseHistory history) {
        RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .checkAiInterfaceAuth("C")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("CaseHistoryActivity", "开始检查AI接口是否可用");
                    }

                    @Override
                    public void onNext(com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity response) {
                        Log.d("CaseHistoryActivity", "检查AI接口是否可用成功");
                        
                        // Navigation happens only when resultCode is 0 and data is true; false, a
                        // non-zero code and a network error each end in a toast instead.
                        if (response.getResultCode() == 0) {
                            boolean canUse = response.isData();
                            Log.d("CaseHistoryActivity", "AI接口是否可用: " + canUse);
                            
                            if (canUse) {
                                // 有充足AI额度的情况，跳转到搜索结果页
                                navigateToSearchResult(history);
                            } else {
                                // 无充足AI额度的情况，提示用户
                                Toast.makeText(CaseHistoryActivity.this, "AI额度不足，请联系客服或稍后再试", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Log.e("CaseHistoryActivity", "检查AI接口是否可用失败: " + response.getResultMsg());
                            Toast.makeText(CaseHistoryActivity.this, "获取AI额度失败: " + response.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CaseHistoryActivity", "检查AI接口是否可用异常", e);
                        Toast.makeText(CaseHistoryActivity.this, "获取AI额度异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Log.d("CaseHistoryActivity", "检查AI接口是否可用完成");
                    }
                });
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        // Bound by ButterKnife.bind in onCreate.
        finish();
    }

    /**
     * 控制空状态视图显示
     * @param isEmpty true表示数据为空，显示空状态
     */
    private void showEmptyView(boolean isEmpty) {
        // Switches between the empty view and the refresh layout, so only one of them is visible
        // at a time.
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
