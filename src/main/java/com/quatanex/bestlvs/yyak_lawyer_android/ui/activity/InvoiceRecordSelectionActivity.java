/*
 * Lists the user's purchase records page by page so that several can be selected and sent together
 * to InvoiceActivity. loadPurchaseRecords posts the page size, page number and a "flg" value. It
 * parses each record with its detail lines, then replaces or extends purchaseRecords, the list the
 * adapter displays. The adapter reports every selection change with a total, and updateTotalPrice
 * shows that total and turns the merge button on or off from it. Tapping the merge button collects
 * the selected order ids, starts InvoiceActivity with them and closes this screen.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.InvoiceRecordSelectionAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PurchaseRecordEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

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
 * 开票记录选择Activity
 */
public class InvoiceRecordSelectionActivity extends AppCompatActivity {

    /**
     * Sent as "size" with every request, so the reply's "pages" count depends on it.
     */
    private static final int PAGE_SIZE = 20;

    private ImageView btnBack;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView tvTotalPrice;
    private LinearLayout btnMergeInvoice;
    private TextView tvMergeInvoiceText;

    private InvoiceRecordSelectionAdapter adapter;
    /**
     * Only ever changed in place with clear and addAll, then notifyDataSetChanged on the adapter
     * that was built with this list.
     */
    private List<PurchaseRecordEntity> purchaseRecords = new ArrayList<>();
    /**
     * Holds the latest total passed to updateTotalPrice.
     */
    private double totalSelectedPrice = 0.0;
    private int currentPage = 1;
    /**
     * Set when a load starts and cleared by finishLoading. While it is true, further calls to
     * loadPurchaseRecords return immediately.
     */
    private boolean isLoading = false;
    /**
     * Taken from the reply's "pages" value, defaulting to 1. The load-more listener and
     * finishLoading compare currentPage against it.
     */
    private int totalPages = 1;

    /**
     * Launches the screen with no extras, because the screen fetches its own records on create.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InvoiceRecordSelectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_record_selection);

        // initView runs first so that btnMergeInvoice and the adapter exist before initListener
        // and the first load use them.
        initView();
        initListener();
        loadPurchaseRecords();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        btnMergeInvoice = findViewById(R.id.btn_merge_invoice);
        tvMergeInvoiceText = findViewById(R.id.tv_merge_invoice_text);

        // 初始化图标
        TextView iconTextView = findViewById(R.id.tv_merge_invoice_icon);

        tvTitle.setText("开票记录选择");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter passes both the selected items and their total. Only the total is used here,
        // since the selected items are read from adapter.getSelectedItems when the button is
        // tapped.
        adapter = new InvoiceRecordSelectionAdapter(purchaseRecords, new InvoiceRecordSelectionAdapter.OnItemSelectionListener() {
            @Override
            public void onItemSelectionChanged(List<PurchaseRecordEntity> selectedItems, double totalPrice) {
                updateTotalPrice(totalPrice);
            }
        });
        recyclerView.setAdapter(adapter);

        // 设置下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Setting page 1 makes the response replace purchaseRecords instead of appending
                // to it.
                currentPage = 1;
                loadPurchaseRecords();
            }
        });

        // 设置上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with totalPages = 2 and currentPage = 2, no request is sent and the
                // footer shows no-more-data.
                if (currentPage < totalPages) {
                    currentPage++;
                    loadPurchaseRecords();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        // 设置图标字体
        FontAwesomeUtil.setIcon(iconTextView, "\uf543", FontAwesomeUtil.IconType.SOLID);

        // 初始化总金额
        updateTotalPrice(0.00);
    }

    private void initListener() {
        btnBack.setOnClickListener(v -> finish());
        
        btnMergeInvoice.setOnClickListener(v -> {
            // 检查按钮是否可点击，如果不可点击则直接返回
            if (!btnMergeInvoice.isClickable()) {
                return;
            }
            
            List<PurchaseRecordEntity> selectedItems = adapter.getSelectedItems();
            if (selectedItems.isEmpty()) {
                Toast.makeText(this, "请选择要合并开票的记录", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // 收集选中项的 orderId
            List<String> orderIds = new ArrayList<>();
            for (PurchaseRecordEntity item : selectedItems) {
                orderIds.add(item.getOrderId());
            }

            // 跳转到开票页面，传递orderIds
            InvoiceActivity.start(InvoiceRecordSelectionActivity.this, orderIds);
            // The screen is closed after InvoiceActivity starts, so going back from the invoice
            // screen skips this selection list.
            finish();
        });
    }

    /**
     * 加载购买记录
     */
    private void loadPurchaseRecords() {
        // A call made while a request is in flight is dropped, not queued.
        if (isLoading) {
            return;
        }
        
        isLoading = true;
        
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("size", PAGE_SIZE);
            jsonObject.put("current", currentPage);
            jsonObject.put("flg", "0");

            RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
            );

            Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
            API apiService = retrofit.create(API.class);

            Observable<ResponseBody> observable = apiService.searchBuyHistory(requestBody);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String result = responseBody.string();
                                JSONObject response = new JSONObject(result);
                                
                                String status = response.optString("status");
                                int resultCode = response.optInt("resultCode");
                                
                                // Both checks must pass. A missing resultCode reads as 0 through
                                // optInt, so in that case status decides.
                                if ("SUCCESS".equals(status) && resultCode == 0) {
                                    JSONObject data = response.getJSONObject("data");
                                    JSONArray records = data.getJSONArray("records");
                                    
                                    // 获取总页数
                                    totalPages = data.optInt("pages", 1);
                                    
                                    List<PurchaseRecordEntity> newRecords = new ArrayList<>();
                                    for (int i = 0; i < records.length(); i++) {
                                        JSONObject record = records.getJSONObject(i);
                                        // parsePurchaseRecord throws if a required key is missing.
                                        // The catch below then treats the whole page as failed,
                                        // and none of its records are added.
                                        PurchaseRecordEntity entity = parsePurchaseRecord(record);
                                        newRecords.add(entity);
                                    }
                                    
                                    // 如果是第一页，清空原有数据
                                    if (currentPage == 1) {
                                        purchaseRecords.clear();
                                        purchaseRecords.addAll(newRecords);
                                    } else {
                                        purchaseRecords.addAll(newRecords);
                                    }
                                    
                                    adapter.notifyDataSetChanged();
                                    
                                    finishLoading();
                                    
                                } else {
                                    String resultMsg = response.optString("resultMsg", "获取购买记录失败");
                                    Toast.makeText(InvoiceRecordSelectionActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                                    // Success, an error reply, a parse failure and a network error
                                    // all end in finishLoading, which releases isLoading and stops
                                    // the refresh or load-more animation.
                                    finishLoading();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(InvoiceRecordSelectionActivity.this, "获取购买记录失败", Toast.LENGTH_SHORT).show();
                                finishLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(InvoiceRecordSelectionActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                            finishLoading();
                        }

                        @Override
                        public void onComplete() {
                            
                        }
                    });
            
        } catch (Exception e) {
            // Reached when building the body or subscribing throws.
            e.printStackTrace();
            Toast.makeText(this, "请求参数错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析购买记录实体
     */
    private PurchaseRecordEntity parsePurchaseRecord(JSONObject record) throws Exception {
        // orderId, buyDt and buyDetailList are required, as are goodsCode, typeName and num in
        // each detail. A missing one makes getString or getJSONArray throw. status and statusName
        // become empty strings when absent, and amount defaults to 0.0.
        PurchaseRecordEntity entity = new PurchaseRecordEntity();
        
        entity.setOrderId(record.getString("orderId"));
        entity.setBuyDt(record.getString("buyDt"));
        entity.setStatus(record.optString("status"));
        entity.setStatusName(record.optString("statusName"));
        entity.setAmount(record.optDouble("amount", 0.0));
        
        // 解析购买详情列表
        JSONArray buyDetails = record.getJSONArray("buyDetailList");
        List<PurchaseRecordEntity.BuyDetail> buyDetailList = new ArrayList<>();
        for (int i = 0; i < buyDetails.length(); i++) {
            JSONObject detail = buyDetails.getJSONObject(i);
            PurchaseRecordEntity.BuyDetail buyDetail = new PurchaseRecordEntity.BuyDetail();
            buyDetail.setGoodsCode(detail.getString("goodsCode"));
            buyDetail.setTypeName(detail.getString("typeName"));
            // num is read and stored as a string, so it is not parsed as a number here.
            buyDetail.setNum(detail.getString("num"));
            buyDetailList.add(buyDetail);
        }
        entity.setBuyDetailList(buyDetailList);
        
        return entity;
    }

    /**
     * 更新总金额显示
     */
    private void updateTotalPrice(double totalPrice) {
        // A selection exists only when the total is above 0. Example: a total of 12.5 shows
        // "¥12.5" and enables the button, while 0 shows "¥0" and disables it. Selected items whose
        // amounts add up to 0 leave the button disabled.
        totalSelectedPrice = totalPrice;
        tvTotalPrice.setText("¥" + formatPrice(totalPrice));
        
        // 根据是否有选中项来更新按钮状态
        boolean hasSelection = totalPrice > 0;
        updateMergeButtonState(hasSelection);
    }

    /**
     * 格式化价格显示，去除不必要的小数位
     */
    private String formatPrice(double price) {
        // Whole values skip the decimal part: 30.0 prints as "30". Other values are first rounded
        // by %.2f and then trimmed, so 12.5 becomes "12.50" and then "12.5".
        if (price == (long) price) {
            return String.format("%d", (long) price);
        } else {
            String formatted = String.format("%.2f", price);
            // 去除末尾的0
            while (formatted.endsWith("0") && formatted.contains(".")) {
                formatted = formatted.substring(0, formatted.length() - 1);
            }
            // 如果最后一个字符是.，也去除
            if (formatted.endsWith(".")) {
                formatted = formatted.substring(0, formatted.length() - 1);
            }
            return formatted;
        }
    }

    /**
     * 更新合并开票按钮状态
     */
    private void updateMergeButtonState(boolean hasSelection) {
        // Clickable, focusable, background and text colour all change together, so the button's
        // look always matches whether the tap handler will act.
        if (hasSelection) {
            // 有选中项时，按钮可点击
            btnMergeInvoice.setClickable(true);
            btnMergeInvoice.setFocusable(true);
            btnMergeInvoice.setBackground(getResources().getDrawable(R.drawable.aisearch_btn_background));
            tvMergeInvoiceText.setTextColor(getResources().getColor(R.color.white));
        } else {
            // 没有选中项时，按钮不可点击
            btnMergeInvoice.setClickable(false);
            btnMergeInvoice.setFocusable(false);
            btnMergeInvoice.setBackground(getResources().getDrawable(R.drawable.btn_gray_noselect_bg));
            tvMergeInvoiceText.setTextColor(getResources().getColor(R.color.text_hint));
        }
    }

    /**
     * Page 1 ends a pull-to-refresh. A later page ends load-more, and once currentPage reaches
     * totalPages the footer shows no-more-data.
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
}
