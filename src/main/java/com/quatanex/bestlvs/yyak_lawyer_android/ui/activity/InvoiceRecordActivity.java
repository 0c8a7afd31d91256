/*
 * Shows the user's invoice records as a paged list, where pull-to-refresh reloads page 1 and
 * load-more appends the next page. onCreate builds the views and then calls loadInvoiceRecords.
 * That method posts a JSON body with the page size and page number, parses the reply on the main
 * thread, and either replaces or extends invoiceRecords, the list the adapter displays. The
 * refresh listeners and the response callbacks share currentPage, totalPages, isLoading and
 * disposable. Every request ends in finishLoading or finishLoadingWithError, which stop the
 * refresh layout's animations. A failed later page moves currentPage back, so the next load-more
 * asks for that same page again.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.InvoiceRecordAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceRecordEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * 发票记录Activity
 */
public class InvoiceRecordActivity extends AppCompatActivity implements InvoiceRecordAdapter.OnInvoiceActionListener {

    /**
     * Sent as "size" in every request, so the server's "pages" count in each reply is based on
     * this page length.
     */
    private static final int PAGE_SIZE = 20;

    private ImageView btnBack;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;

    private InvoiceRecordAdapter adapter;
    /**
     * Only ever changed in place with clear and addAll, followed by notifyDataSetChanged on the
     * adapter that was built with this list.
     */
    private List<InvoiceRecordEntity> invoiceRecords = new ArrayList<>();
    /**
     * Page numbers start at 1 and are sent as "current". Page 1 replaces the list and any higher
     * page appends to it.
     */
    private int currentPage = 1;
    /**
     * Guards against overlapping requests. Every path that ends or cancels a request resets it.
     */
    private boolean isLoading = false;
    /**
     * Holds the subscription of the most recent request so that cancelLoading can dispose it. A
     * disposed observer gets no further callbacks, so a stale page cannot land after a refresh.
     */
    private Disposable disposable;
    /**
     * Set from the reply's "pages" value, defaulting to 1. With pages = 3, load-more moves
     * currentPage from 1 to 2 to 3, and at 3 the footer shows no-more-data without sending another
     * request.
     */
    private int totalPages = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_record);

        // initView must run first, because initListener uses btnBack and the first load expects
        // the adapter and refresh layout to exist.
        initView();
        initListener();
        loadInvoiceRecords();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        emptyLayout = findViewById(R.id.empty_layout);

        tvTitle.setText("发票记录");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InvoiceRecordAdapter(invoiceRecords);
        adapter.setOnInvoiceActionListener(this);
        recyclerView.setAdapter(adapter);

        // 设置下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Cancelling first clears isLoading. Otherwise a load-more still in flight would
                // make loadInvoiceRecords drop this refresh.
                cancelLoading();
                currentPage = 1;
                loadInvoiceRecords();
            }
        });

        // 设置上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // currentPage is advanced before the request is sent. If that page fails,
                // finishLoadingWithError moves it back by one.
                if (currentPage < totalPages) {
                    currentPage++;
                    loadInvoiceRecords();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        // The loading overlay hides the list until the first page arrives. On success
        // showContentState or showEmptyState replaces it.
        showLoadingState();
    }

    private void initListener() {
        btnBack.setOnClickListener(v -> finish());
    }

    private void loadInvoiceRecords() {
        // A load-more fired while a request is in flight is dropped, and its spinner keeps
        // running until that earlier request finishes.
        if (isLoading) {
            return;
        }

        isLoading = true;
        // Only page 1 covers the screen with the loading overlay, because later pages use the
        // load-more footer as their indicator.
        if (currentPage == 1) {
            showLoadingState();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("size", PAGE_SIZE);
            jsonObject.put("current", currentPage);

            RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
            );

            Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
            API apiService = retrofit.create(API.class);

            Observable<ResponseBody> observable = apiService.selectInvoicedList(requestBody);
            // The request runs on the io scheduler, and the callbacks arrive on the main thread so
            // they can touch the views and the shared list.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String result = responseBody.string();
                                JSONObject response = new JSONObject(result);

                                String status = response.optString("status");
                                int resultCode = response.optInt("resultCode");

                                // Both checks must pass. optInt turns a missing resultCode into 0,
                                // so in that case only status decides.
                                if ("SUCCESS".equals(status) && resultCode == 0) {
                                    JSONObject data = response.getJSONObject("data");
                                    JSONArray records = data.getJSONArray("records");

                                    // 获取总页数
                                    totalPages = data.optInt("pages", 1);

                                    List<InvoiceRecordEntity> newRecords = new ArrayList<>();
                                    for (int i = 0; i < records.length(); i++) {
                                        JSONObject record = records.getJSONObject(i);
                                        // parseInvoiceRecord throws if a required key is missing.
                                        // The catch below then handles the whole page as failed
                                        // and adds none of its records.
                                        InvoiceRecordEntity entity = parseInvoiceRecord(record);
                                        newRecords.add(entity);
                                    }

                                    // 如果是第一页，清空原有数据
                                    if (currentPage == 1) {
                                        invoiceRecords.clear();
                                        invoiceRecords.addAll(newRecords);
                                    } else {
                                        invoiceRecords.addAll(newRecords);
                                    }

                                    adapter.notifyDataSetChanged();

                                    // 更新UI状态
                                    if (currentPage == 1) {
                                        if (invoiceRecords.isEmpty()) {
                                            showEmptyState();
                                        } else {
                                            showContentState();
                                        }
                                    }

                                    finishLoading();

                                } else {
                                    String resultMsg = response.optString("resultMsg", "获取发票记录失败");
                                    Toast.makeText(InvoiceRecordActivity.this, resultMsg, Toast.LENGTH_SHORT).show();

                                    // Error replies go through the same path as exceptions: a page
                                    // above 1 is stepped back, and page 1 shows the empty state.
                                    finishLoadingWithError();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(InvoiceRecordActivity.this, "获取发票记录失败", Toast.LENGTH_SHORT).show();
                                finishLoadingWithError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(InvoiceRecordActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                            finishLoadingWithError();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } catch (Exception e) {
            // Reached when building the body or subscribing throws. isLoading is already true at
            // this point, so finishLoadingWithError is needed to release it.
            e.printStackTrace();
            Toast.makeText(this, "请求参数错误", Toast.LENGTH_SHORT).show();
            finishLoadingWithError();
        }
    }

    /**
     * invoiceId and invoiceDt are required, since getString throws when either is absent. The
     * other fields fall back to an empty string or 0.0.
     */
    private InvoiceRecordEntity parseInvoiceRecord(JSONObject record) throws Exception {
        InvoiceRecordEntity entity = new InvoiceRecordEntity();
        
        entity.setInvoiceId(record.getString("invoiceId"));
        entity.setInvoiceCode(record.optString("invoiceCode", ""));
        entity.setInvoiceDt(record.getString("invoiceDt"));
        entity.setAmount(record.optDouble("amount", 0.0));
        entity.setStatus(record.optString("status", ""));
        entity.setStatusName(record.optString("statusName", ""));
        entity.setEmail(record.optString("email", ""));
        entity.setUrl(record.optString("url", ""));
        
        return entity;
    }

    /**
     * This method and the two that follow each leave exactly one of loadingLayout, emptyLayout and
     * refreshLayout visible.
     */
    private void showLoadingState() {
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    private void showContentState() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run on every successful outcome and every page-1 failure, to release isLoading and stop
     * the refresh or load-more animation.
     */
    private void finishLoading() {
        isLoading = false;

        if (currentPage == 1) {
            refreshLayout.finishRefresh();
        } else {
            // Example: after page 3 loads with totalPages = 3, the footer switches to
            // no-more-data, so further pulls stop without a request.
            if (currentPage >= totalPages) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onRefreshList() {
        cancelLoading();
        currentPage = 1;
        loadInvoiceRecords();
    }

    private void cancelLoading() {
        // Acts only while a request is in flight. finishLoadMore stops the footer spinner because
        // the disposed observer will never reach finishLoading.
        if (isLoading && disposable != null) {
            disposable.dispose();
            isLoading = false;
            refreshLayout.finishLoadMore();
        }
    }

    private void finishLoadingWithError() {
        // Example: if loading page 3 fails, currentPage drops back to 2, so the next load-more
        // requests page 3 again. A page-1 failure shows the empty state instead.
        if (currentPage > 1) {
            isLoading = false;
            currentPage--;
            refreshLayout.finishLoadMore();
        } else {
            showEmptyState();
            finishLoading();
        }
    }
}
