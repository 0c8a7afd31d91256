/*
 * Shows the signed-in user's purchase history as a paged list and lets them pay for a listed
 * order. loadPurchaseRecords posts {"size","current"} to searchBuyHistory and parses each record.
 * It then replaces the shared purchaseRecords list on page 1 or appends to it on later pages, and
 * pull-to-refresh and load-more drive it through currentPage, totalPages and the isLoading guard.
 * Tapping pay stores the order id, which getOrderId returns, and asks CommonPayPresenter for a
 * WeChat or Alipay order; the presenter answers through the CommonPayView callbacks. The Alipay
 * outcome comes back through the Handler and the WeChat outcome through EventBus; both lead to
 * getPayResult and then refreshData.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.PurchaseRecordAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommonPayContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PurchaseRecordEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.WeiXinDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.WeiXinPayErrorEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.WeiXinPaySuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommonPayMode;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommonPayPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.zhifubao.PayResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买记录页面
 * 显示用户的购买历史记录
 */
public class PurchaseRecordActivity extends AppCompatActivity implements CommonPayContract.CommonPayView {
    private static final String TAG = "PurchaseRecordActivity";
    /**
     * Sent as "size" in every request, so each page asks for at most 10 records.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Message.what tag for Alipay results posted from the payment thread; the handler ignores
     * messages with any other tag.
     */
    private static final int SDK_PAY_FLAG = 1;

    // UI组件
    private ImageView btnBack;
    private RecyclerView purchaseRecordRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private ProgressBar loadingProgress;
    private View emptyState;
    
    // 字体图标相关
    private TextView iconMergeInvoice;
    private TextView iconInvoiceRecord;
    private LinearLayout btnMergeInvoice;
    private LinearLayout btnInvoiceRecord;
    
    // 适配器
    private PurchaseRecordAdapter adapter;
    /**
     * The instance handed to the adapter in initAdapter is the one loadPurchaseRecords clears and
     * appends to, so the adapter and the loader share one list.
     */
    private List<PurchaseRecordEntity> purchaseRecords = new ArrayList<>();
    
    // 分页参数
    private int currentPage = 1;
    /**
     * Set before each request and cleared only in finishLoading, so a second load request is
     * dropped while one is in flight.
     */
    private boolean isLoading = false;
    /**
     * Overwritten from the server's "pages" field; it starts at 1, so load-more reports no more
     * data until a response says otherwise.
     */
    private int totalPages = 1;

    // 支付相关
    private CommonPayPresenter commonPayPresenter;
    private IWXAPI iwxapi;
    /**
     * Set by handlePayment before the presenter is called; getOrderId returns it, and it is null
     * until a payment has been started.
     */
    private String currentOrderId;
    /**
     * Created lazily on first use and reused for every later loading message.
     */
    private ProgressDialog progressDialog;
    
    // 支付宝支付结果处理
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                Map<String, String> resultMap = (Map<String, String>) msg.obj;
                PayResult payResult = new PayResult(resultMap);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                
                // Only status "9000" counts as paid, and even then the server is asked to confirm
                // through getPayResult. Every other status, including a user cancel, just shows a
                // failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    commonPayPresenter.getPayResult();
                } else {
                    Toast.makeText(PurchaseRecordActivity.this, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                }
            }
            // Returning false leaves the message unconsumed by the callback, which is harmless
            // because Handler's own handleMessage does nothing here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_record);

        // 注册EventBus
        EventBus.getDefault().register(this);

        // 初始化支付Presenter
        commonPayPresenter = new CommonPayPresenter(new CommonPayMode(), this);

        initView();
        initAdapter();
        initRefreshLayout();
        loadPurchaseRecords();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        btnBack = findViewById(R.id.iv_back);
        iconMergeInvoice = findViewById(R.id.icon_merge_invoice);
        iconInvoiceRecord = findViewById(R.id.icon_invoice_record);
        btnMergeInvoice = findViewById(R.id.btn_merge_invoice);
        btnInvoiceRecord = findViewById(R.id.btn_invoice_record);
        purchaseRecordRecyclerView = findViewById(R.id.purchase_record_recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        loadingProgress = findViewById(R.id.loading_progress);
        emptyState = findViewById(R.id.empty_state);

        // 设置字体图标
        FontAwesomeUtil.setIcon(iconMergeInvoice, "\uf543", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(iconInvoiceRecord, "\uf1da", FontAwesomeUtil.IconType.SOLID);

        // 设置RecyclerView
        purchaseRecordRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 使用外部实现的PurchaseRecordAdapter
        adapter = new PurchaseRecordAdapter(this, purchaseRecords);
        purchaseRecordRecyclerView.setAdapter(adapter);

        // 设置点击监听
        adapter.setOnItemClickListener(record -> {
            Log.d(TAG, "点击购买记录: " + record.getOrderId());
        });

        // 设置支付按钮点击监听
        adapter.setOnPaymentClickListener(record -> {
            handlePayment(record);
        });

        // 设置按钮点击事件
        btnBack.setOnClickListener(v -> finish());

        btnMergeInvoice.setOnClickListener(v -> {
            Log.d(TAG, "点击合并开票");
            // Opens the selection screen through its static start helper rather than a local
            // Intent.
            InvoiceRecordSelectionActivity.start(this);
        });

        btnInvoiceRecord.setOnClickListener(v -> {
            Log.d(TAG, "点击开票记录");
            // Opens the invoice history screen; nothing is passed in the Intent.
            Intent intent = new Intent(this, InvoiceRecordActivity.class);
            startActivity(intent);
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        purchaseRecords = new ArrayList<>();
        adapter = new PurchaseRecordAdapter(this, purchaseRecords);
        purchaseRecordRecyclerView.setAdapter(adapter);

        // 设置点击监听
        adapter.setOnItemClickListener(record -> {
            Log.d(TAG, "点击购买记录: " + record.getOrderId());
        });

        // 设置支付按钮点击监听
        adapter.setOnPaymentClickListener(record -> {
            handlePayment(record);
        });
    }

    /**
     * 初始化刷新布局
     */
    private void initRefreshLayout() {
        // 设置下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Only the page is reset; if a load is still running, loadPurchaseRecords returns
                // without sending a request.
                currentPage = 1;
                loadPurchaseRecords();
            }
        });

        // 设置上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With totalPages 3, being on page 2 moves to page 3 and loads it; being on page 3
                // ends the gesture with the no-more-data state.
                if (currentPage < totalPages) {
                    currentPage++;
                    loadPurchaseRecords();
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * 加载购买记录数据
     */
    private void loadPurchaseRecords() {
        if (isLoading) {
            return;
        }

        isLoading = true;

        try {
            // 构建请求参数
            JSONObject requestJson = new JSONObject();
            requestJson.put("size", PAGE_SIZE);
            requestJson.put("current", currentPage);
            // Uses the okhttp3 RequestBody.create(MediaType, String) form, with the JSON text as
            // the body.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson.toString());

            // 调用API
            RetrofitManager.getInstance().getRetrofit()
                    .create(API.class)
                    .searchBuyHistory(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "开始获取购买记录");
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String responseStr = responseBody.string();
                                Log.d(TAG, "获取购买记录成功: " + responseStr);

                                JSONObject responseJson = new JSONObject(responseStr);
                                // resultCode 0 is the success case; any other value is reported
                                // using the server's resultMsg.
                                int resultCode = responseJson.getInt("resultCode");

                                if (resultCode == 0) {
                                    JSONObject dataJson = responseJson.getJSONObject("data");

                                    // 获取总页数
                                    if (dataJson.has("pages")) {
                                        totalPages = dataJson.getInt("pages");
                                    }

                                    // 解析购买记录数据
                                    List<PurchaseRecordEntity> newRecords = new ArrayList<>();
                                    if (dataJson.has("records")) {
                                        JSONArray recordsArray = dataJson.getJSONArray("records");
                                        for (int i = 0; i < recordsArray.length(); i++) {
                                            JSONObject recordJson = recordsArray.getJSONObject(i);
                                            // A record that fails to parse comes back as null and
                                            // is skipped, so the page can hold fewer than
                                            // PAGE_SIZE entries.
                                            PurchaseRecordEntity record = parsePurchaseRecord(recordJson);
                                            if (record != null) {
                                                newRecords.add(record);
                                            }
                                        }
                                    }

                                    // 更新数据
                                    if (currentPage == 1) {
                                        purchaseRecords.clear();
                                    }

                                    if (!newRecords.isEmpty()) {
                                        purchaseRecords.addAll(newRecords);
                                    }

                                    updateUI();

                                } else {
                                    String errorMsg = responseJson.getString("resultMsg");
                                    Log.e(TAG, "获取购买记录失败: " + errorMsg);
                                    showError("获取购买记录失败: " + errorMsg);
                                }

                            } catch (Exception e) {
                                Log.e(TAG, "解析购买记录数据异常", e);
                                showError("解析数据失败");
                            } finally {
                                // Runs after both the success and the failure branches, so
                                // isLoading is always cleared and the refresh animation always
                                // ends.
                                finishLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "获取购买记录异常", e);
                            showError("网络请求失败");
                            // RxJava does not call onComplete after onError, so loading must be
                            // finished here as well.
                            finishLoading();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "获取购买记录完成");
                        }
                    });
        } catch (Exception e) {
            // Reached if building the JSON body throws before any request is made.
            Log.e(TAG, "构建请求参数异常", e);
            showError("请求参数错误");
            finishLoading();
        }
    }

    /**
     * 完成加载
     */
    private void finishLoading() {
        isLoading = false;
        
        // 结束刷新动画
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
        } else if (currentPage >= totalPages) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 更新UI显示
     */
    private void updateUI() {
        if (purchaseRecords.isEmpty()) {
            // 显示空状态
            purchaseRecordRecyclerView.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            // 显示数据列表
            purchaseRecordRecyclerView.setVisibility(View.VISIBLE);
            emptyState.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            
            // 更新适配器数据
            adapter.updateData(purchaseRecords);
        }
    }

    /**
     * 显示错误信息
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        
        // 显示空状态
        purchaseRecordRecyclerView.setVisibility(View.GONE);
        emptyState.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * 解析购买记录数据
     */
    private PurchaseRecordEntity parsePurchaseRecord(JSONObject recordJson) {
        try {
            PurchaseRecordEntity entity = new PurchaseRecordEntity();

            // 解析基本字段
            entity.setOrderId(recordJson.optString("orderId", ""));
            entity.setBuyDt(recordJson.optString("buyDt", ""));
            entity.setAmount(recordJson.optDouble("amount", 0.0));
            entity.setStatus(recordJson.optString("status", ""));
            entity.setStatusName(recordJson.optString("statusName", ""));
            entity.setPayType(recordJson.optString("payType", ""));
            entity.setOrderStatusCode(recordJson.optString("orderStatusCode", ""));
            entity.setOrderStatusName(recordJson.optString("orderStatusName", ""));

            // 解析购买详情列表
            List<PurchaseRecordEntity.BuyDetail> buyDetailList = new ArrayList<>();
            if (recordJson.has("buyDetailList")) {
                JSONArray detailArray = recordJson.getJSONArray("buyDetailList");
                for (int j = 0; j < detailArray.length(); j++) {
                    JSONObject detailJson = detailArray.getJSONObject(j);
                    PurchaseRecordEntity.BuyDetail detail = new PurchaseRecordEntity.BuyDetail();

                    detail.setOrderId(detailJson.optString("orderId", ""));
                    detail.setGoodsCode(detailJson.optString("goodsCode", ""));
                    detail.setTypeName(detailJson.optString("typeName", ""));
                    detail.setAmount(detailJson.optDouble("amount", 0.0));
                    detail.setNum(detailJson.optString("num", ""));
                    detail.setBuyDt(detailJson.optString("buyDt", ""));

                    buyDetailList.add(detail);
                }
            }
            entity.setBuyDetailList(buyDetailList);

            return entity;

        } catch (Exception e) {
            Log.e(TAG, "解析购买记录数据异常", e);
            return null;
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        currentPage = 1;
        totalPages = 1;
        isLoading = false;
        loadPurchaseRecords();
    }

    // ==================== 支付相关方法 ====================

    /**
     * 处理支付
     */
    private void handlePayment(PurchaseRecordEntity record) {
        try {
            // 保存当前订单ID
            currentOrderId = record.getOrderId();
            
            // 根据支付类型决定支付方式
            String payType = record.getPayType();
            showLoadingDialog("正在发起支付...");
            
            // 根据payType判断使用哪种支付方式
            if ("W".equals(payType)) {
                // 微信支付
                commonPayPresenter.postRequestWXPayAddOrder();
            } else if ("A".equals(payType)) {
                // 支付宝支付
                commonPayPresenter.postRequestAlipayAddOrder();
            } else {
                // 默认使用微信支付
                commonPayPresenter.postRequestWXPayAddOrder();
            }
            
        } catch (Exception e) {
            Log.e(TAG, "支付处理异常", e);
            Toast.makeText(this, "支付处理失败", Toast.LENGTH_SHORT).show();
            // On an unexpected exception the list is reloaded from page 1.
            refreshData(); // 刷新数据
        }
    }

    /**
     * 调起微信支付
     */
    private void callWeChatPay(WeiXinDataEntity.DataBean dataBean) {
        Constant.APP_ID = dataBean.getAppId();
        iwxapi = WXAPIFactory.createWXAPI(this, dataBean.getAppId());
        iwxapi.registerApp(dataBean.getAppId()); // 将应用注册到微信

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq req = new PayReq();
                req.appId = dataBean.getAppId();
                req.partnerId = dataBean.getPartnerId();
                req.prepayId = dataBean.getPrepayId();
                req.packageValue = dataBean.getPackageX();
                req.nonceStr = dataBean.getNonceStr();
                // PayReq expects a string timestamp, so the value is converted by concatenation.
                req.timeStamp = dataBean.getTimeStamp() + "";
                req.sign = dataBean.getSign();
                boolean bySpay = iwxapi.sendReq(req);  // 调微信支付
                if (!bySpay) {
                    runOnUiThread(() -> Toast.makeText(PurchaseRecordActivity.this, "微信支付唤起失败", Toast.LENGTH_SHORT).show());
                }
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * 支付宝支付
     */
    private void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PurchaseRecordActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * EventBus - 微信支付成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weiXinPaySuccessEvent(WeiXinPaySuccessEvent weiXinPaySuccessEvent) {
        commonPayPresenter.getPayResult(); // 微信支付成功后统一调用查询结果
    }

    /**
     * EventBus - 微信支付失败回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weiXinPayErrorEvent(WeiXinPayErrorEvent weiXinPayErrorEvent) {
        Toast.makeText(PurchaseRecordActivity.this, "微信支付失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    private void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // ==================== CommonPayView 接口实现 ====================

    @Override
    public String getOrderId() {
        // Returns the id of the record whose pay button was tapped last.
        return currentOrderId;
    }

    @Override
    public void onError(String message) {
        // Presenter failures close the dialog, show the message and reload page 1.
        hideLoadingDialog();
        Toast.makeText(PurchaseRecordActivity.this, message, Toast.LENGTH_SHORT).show();
        refreshData(); // 刷新数据
    }

    @Override
    public void onZFBSuccess(String orderInfo) {
        // orderInfo is the order string from the presenter and is passed to the Alipay SDK as is.
        hideLoadingDialog();
        payV2(orderInfo);
    }

    @Override
    public void onWXSuccess(WeiXinDataEntity.DataBean dataBean) {
        // Starts the WeChat payment with the server-prepared fields once the dialog is closed.
        hideLoadingDialog();
        callWeChatPay(dataBean);
    }

    @Override
    public void onPayResultSuccess() {
        // Shown after the server confirms the payment; the list is reloaded so the record shows
        // its new status.
        hideLoadingDialog();
        Toast.makeText(PurchaseRecordActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
        refreshData(); // 支付成功后刷新数据
    }

    @Override
    public void onPayResultError(String error) {
        hideLoadingDialog();
        Toast.makeText(PurchaseRecordActivity.this, "支付结果查询失败: " + error, Toast.LENGTH_SHORT).show();
        refreshData(); // 刷新数据
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog("加载中...");
    }

    @Override
    public void hideLoadingView() {
        hideLoadingDialog();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(PurchaseRecordActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void whiteStatusBar() {
        Window window = getWindow();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(option);
    }

    @Override
    protected void onDestroy() {
        // Unregistering balances the register in onCreate, so no WeChat events reach a destroyed
        // activity.
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 启动页面的静态方法
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PurchaseRecordActivity.class);
        context.startActivity(intent);
    }
}
