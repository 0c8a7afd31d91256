/*
 * Runs a feature purchase screen: it fetches a price list, lets the user set quantities per item,
 * keeps running totals, and then pays through WeChat Pay or Alipay. The flow is
 * loadFunctionPrices, then parseFunctionPrices, which fills productDataList. Each quantity change
 * in the adapter calls updateTotal, which recomputes the totals and enables checkout. Checkout
 * goes through processCheckout, then confirmPayment (creates an order and stores currentOrderId),
 * then callPaymentInterface, which asks CommonPayPresenter for WeChat or Alipay payment data.
 * WeChat results come back as EventBus events and Alipay results through mHandler, and both end in
 * presenter result callbacks that open PurchaseRecordActivity and finish.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.ProductDataAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommonPayContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.WeiXinDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.WeiXinPayErrorEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.WeiXinPaySuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.ProductDataItem;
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

/**
 * 功能购买页面
 */
public class FunctionPurchaseActivity extends AppCompatActivity implements CommonPayContract.CommonPayView {

    /**
     * Value of Message.what that payV2 sends and the mHandler callback switches on; both sides
     * must use the same value.
     */
    private static final int SDK_PAY_FLAG = 1;

    private ImageView ivBack;
    private TextView tvTitle;

    private TextView tvOriginalTotal;
    private TextView tvDiscountTotal;
    private TextView tvSavings;
    private TextView tvAlipayIcon;
    private TextView tvWechatIcon;
    private TextView tvCheckoutIcon;
    private LinearLayout llPaymentSection;
    private LinearLayout btnWechatPay;
    private LinearLayout btnAlipay;
    private LinearLayout btnCheckout;

    private ProgressDialog progressDialog;

    /**
     * Shared with ProductDataAdapter, which edits item quantities in place; cleared and refilled
     * on each price response.
     */
    private List<ProductDataItem> productDataList = new ArrayList<>();

    /**
     * Cached results of updateTotal, read later by processCheckout and confirmPayment; they are
     * only current as of the last updateTotal call.
     */
    private double originalTotal = 0.0;
    private double discountTotal = 0.0;
    /**
     * Sum of all item quantities, kept as a double; checkout is allowed only when it is above
     * zero.
     */
    private double quantity = 0.0;
    
    /**
     * Compared by exact string equality in updatePaymentButtonStates and callPaymentInterface, so
     * any new value must match those literals.
     */
    private String selectedPaymentMethod = "微信支付"; // 默认微信支付
    private Disposable pollingDisposable;
    /**
     * Set only when an order-creation response carries data.orderId; getOrderId hands it to the
     * presenter, and it stays null before that.
     */
    private String currentOrderId;

    /**
     * Created in onCreate on the main thread, so its callback runs on the main looper even though
     * payV2 posts from a worker thread.
     */
    private Handler mHandler;
    private CommonPayPresenter commonPayPresenter;
    private IWXAPI iwxapi;
    private ProductDataAdapter productDataAdapter;

    /**
     * The presenter and mHandler are created after loadFunctionPrices starts, but both are used
     * only after a user action or a payment result, so they already exist by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_purchase);

        // Subscribes this activity to the WeChat payment result events; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);

        initView();
        initListener();
        loadFunctionPrices();

        commonPayPresenter = new CommonPayPresenter(new CommonPayMode(), this);
        initHandler();
    }

    /**
     * Binds views and sets up the list and payment buttons; this must run before initListener,
     * which attaches listeners to these fields.
     */
    private void initView() {
        // 基本视图初始化
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvOriginalTotal = findViewById(R.id.tv_original_total);
        tvDiscountTotal = findViewById(R.id.tv_discount_total);
        tvSavings = findViewById(R.id.tv_savings);

        // 支付方式视图初始化
        btnWechatPay = findViewById(R.id.btn_wechat_pay);
        btnAlipay = findViewById(R.id.btn_alipay);
        btnCheckout = findViewById(R.id.btn_checkout);
        tvWechatIcon = findViewById(R.id.tv_wechat_icon);
        tvAlipayIcon = findViewById(R.id.tv_alipay_icon);
        tvCheckoutIcon = findViewById(R.id.tv_checkout_icon);
        llPaymentSection = findViewById(R.id.ll_payment_section);

        // 设置标题
        tvTitle.setText("功能购买");

        // 初始化RecyclerView
        initProductDataList();

        // 设置默认支付方式
        selectedPaymentMethod = "微信支付";

        // 设置图标字体
        setupPaymentButtons();
        setupCheckoutButton();
        updatePaymentButtonStates();

        // Checkout stays disabled until updateTotal sees a quantity greater than zero.
        btnCheckout.setEnabled(false);
    }

    private void initListener() {
        ivBack.setOnClickListener(view -> finish());

        // Second guard on top of the button's enabled state: it rejects zero quantity and an empty
        // payment method before the confirmation dialog opens.
        btnCheckout.setOnClickListener(v -> {
            if (quantity <= 0) {
                Toast.makeText(this, "请选择至少一个功能项", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(selectedPaymentMethod)) {
                Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                return;
            }
            processCheckout();
        });

        // Switching method only updates the field and the selection highlight; totals do not
        // depend on the method.
        btnWechatPay.setOnClickListener(v -> {
            selectedPaymentMethod = "微信支付";
            updatePaymentButtonStates();
        });

        btnAlipay.setOnClickListener(v -> {
            selectedPaymentMethod = "支付宝";
            updatePaymentButtonStates();
        });
    }

    /**
     * Builds the adapter on the same list instance that parseFunctionPrices later clears and
     * refills, so notifyDataSetChanged is enough to refresh it.
     */
    private void initProductDataList() {
        RecyclerView rvProductList = findViewById(R.id.rv_product_list);
        rvProductList.setLayoutManager(new LinearLayoutManager(this));

        productDataAdapter = new ProductDataAdapter(this, productDataList);
        // Every quantity change made in the adapter recomputes all totals and the checkout button
        // state.
        productDataAdapter.setOnQuantityChangeListener(new ProductDataAdapter.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged() {
                updateTotal();
            }
        });

        rvProductList.setAdapter(productDataAdapter);
    }

    /**
     * Requests the price list on an IO thread and handles the result on the main thread, so
     * parseFunctionPrices can touch views directly.
     */
    private void loadFunctionPrices() {
        // 使用统一的Retrofit接口获取功能价格列表
        RetrofitManager.getInstance().getRetrofit()
                .create(API.class).getAllPrice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Network success and body parsing have separate error toasts: read or parse
                    // exceptions here, transport failures in onError.
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String responseString = responseBody.string();
                            parseFunctionPrices(responseString);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(FunctionPurchaseActivity.this, "获取价格列表失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // On failure the list stays empty, quantity stays zero and checkout stays
                    // disabled.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(FunctionPurchaseActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 解析功能价格数据
     *
     * @param responseString 响应字符串
     */
    private void parseFunctionPrices(String responseString) {
        // Any malformed structure, such as data not being an array or an element not being an
        // object, lands in the catch and leaves the list partly rebuilt.
        try {
            // 使用Gson解析JSON响应
            Gson gson = new Gson();
            com.google.gson.JsonObject responseObject = gson.fromJson(responseString, com.google.gson.JsonObject.class);

            // 检查是否有data字段
            if (responseObject.has("data")) {
                com.google.gson.JsonArray dataArray = responseObject.getAsJsonArray("data");

                // 清空原有数据
                productDataList.clear();

                // Each element becomes one ProductDataItem; fields that are absent are simply not
                // set on it.
                for (com.google.gson.JsonElement element : dataArray) {
                    com.google.gson.JsonObject itemObj = element.getAsJsonObject();

                    // 创建ProductDataItem对象
                    ProductDataItem productDataItem = new ProductDataItem();

                    // 解析各个字段
                    if (itemObj.has("goodsCode")) {
                        productDataItem.setGoodsCode(itemObj.get("goodsCode").getAsString());
                    }

                    if (itemObj.has("goodsName")) {
                        productDataItem.setGoodsName(itemObj.get("goodsName").getAsString());
                    }

                    if (itemObj.has("goodsDesc")) {
                        productDataItem.setGoodsDesc(itemObj.get("goodsDesc").getAsString());
                    }

                    if (itemObj.has("originalPrice")) {
                        productDataItem.setOriginalPrice(itemObj.get("originalPrice").getAsDouble());
                    }

                    if (itemObj.has("discountPrice")) {
                        productDataItem.setDiscountPrice(itemObj.get("discountPrice").getAsDouble());
                    }

                    // 处理折扣率，如果为null则设置为-1表示无折扣
                    if (itemObj.has("discountRate") && !itemObj.get("discountRate").isJsonNull()) {
                        // A missing or JSON null discountRate is stored as -1. updateTotal,
                        // processCheckout and confirmPayment treat any rate of zero or more as a
                        // discounted item, so a rate of 0 still uses discountPrice.
                        productDataItem.setDiscountRate(itemObj.get("discountRate").getAsDouble());
                    } else {
                        // 没有具体折扣率，设置为-1表示无折扣
                        productDataItem.setDiscountRate(-1.0);
                    }

                    // 设置默认数量为0
                    productDataItem.setQuantity(0);

                    productDataList.add(productDataItem);
                }

                // 通知适配器数据已更新
                if (productDataAdapter != null) {
                    productDataAdapter.notifyDataSetChanged();
                }

                // 更新总价
                updateTotal();

            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(FunctionPurchaseActivity.this, "解析价格数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recomputes everything from scratch on each call. Example: item A has original 100,
     * discountPrice 80, rate 0.8, quantity 2; item B has original 50, rate -1, quantity 1. That
     * gives quantity 3, originalTotal 250, discountTotal 160 + 50 = 210, and 40 shown as savings.
     */
    private void updateTotal() {
        originalTotal = 0.0;
        discountTotal = 0.0;
        quantity = 0.0;

        boolean hasDiscount = false;

        for (ProductDataItem item : productDataList) {
            quantity += item.getQuantity();
            originalTotal += item.getOriginalPrice() * item.getQuantity();

            // 检查是否有有效折扣（折扣率 >= 0 表示有折扣）
            if (item.getDiscountRate() >= 0) {
                // Discounted items add discountPrice times quantity; all other items add their
                // original price, so discountTotal is always the amount actually charged.
                discountTotal += item.getDiscountPrice() * item.getQuantity();
                hasDiscount = true;
            } else {
                discountTotal += item.getOriginalPrice() * item.getQuantity();
            }
        }

        // 设置实际金额
        tvDiscountTotal.setText("¥" + formatPrice(discountTotal));

        // 清除之前的样式
        tvDiscountTotal.setPaintFlags(tvDiscountTotal.getPaintFlags() & ~android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        // The strike-through flag is cleared first because TextView paint flags persist between
        // calls.
        tvDiscountTotal.setTextColor(getResources().getColor(R.color.red));
        tvDiscountTotal.setTypeface(null, android.graphics.Typeface.BOLD);

        // 根据是否有折扣设置原价的样式
        if (hasDiscount && originalTotal > discountTotal) {
            // 有折扣优惠：原价显示为删除线
            tvOriginalTotal.setText("¥" + formatPrice(originalTotal));
            // The original total is struck through only when some item is discounted and the
            // totals really differ; a discount price equal to the original shows it plain.
            tvOriginalTotal.setPaintFlags(tvOriginalTotal.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalTotal.setTextColor(getResources().getColor(R.color.text_light));
        } else {
            // 无折扣优惠：原价深色加粗显示
            tvOriginalTotal.setText("¥" + formatPrice(originalTotal));
            tvOriginalTotal.setPaintFlags(tvOriginalTotal.getPaintFlags() & ~android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalTotal.setTextColor(getResources().getColor(R.color.text));
            tvOriginalTotal.setTypeface(null, android.graphics.Typeface.BOLD);
        }

        // 显示节省金额
        double savings = originalTotal - discountTotal;
        // The savings line hides when the difference is zero or negative, so a discount price
        // above the original never shows a negative saving.
        if (savings > 0) {
            tvSavings.setText("节省：¥" + formatPrice(savings));
            tvSavings.setVisibility(View.VISIBLE);
        } else {
            tvSavings.setVisibility(View.GONE);
        }

        btnCheckout.setEnabled(quantity > 0);


        // The button background has to follow the same quantity test as its enabled state.
        if (quantity > 0) {
            btnCheckout.setEnabled(true);
            btnCheckout.setBackground(getResources().getDrawable(R.drawable.aisearch_btn_background));
        } else {
            btnCheckout.setEnabled(false);
            btnCheckout.setBackground(getResources().getDrawable(R.drawable.btn_gray_noselect_bg));
        }

    }

    /**
     * The icons are drawn as font glyphs through FontAwesomeUtil; the glyph and IconType must
     * belong to the same font set.
     */
    private void setupPaymentButtons() {
        // 设置微信图标
        FontAwesomeUtil.setIcon(tvWechatIcon, "\uf1d7", FontAwesomeUtil.IconType.BRANDS);
        
        // 设置支付宝图标
        FontAwesomeUtil.setIcon(tvAlipayIcon, "\uf642", FontAwesomeUtil.IconType.BRANDS);

    }

    private void setupCheckoutButton() {
        // 设置结算按钮图标
        FontAwesomeUtil.setIcon(tvCheckoutIcon, "\uf09d", FontAwesomeUtil.IconType.SOLID);
    }

    /**
     * Only the two payment buttons take part; exactly one is selected as long as
     * selectedPaymentMethod holds one of the two literals.
     */
    private void updatePaymentButtonStates() {
        // 更新微信支付按钮状态
        btnWechatPay.setSelected("微信支付".equals(selectedPaymentMethod));
        
        // 更新支付宝按钮状态
        btnAlipay.setSelected("支付宝".equals(selectedPaymentMethod));
    }


    private void validateInviteCode(String code) {
        String[] validCodes = {"WELCOME2024", "NEWUSER", "SPECIAL50", "LAW2024", "DISCOUNT30"};

        boolean isValid = false;
        for (String validCode : validCodes) {
            if (validCode.equalsIgnoreCase(code)) {
                isValid = true;
                break;
            }
        }

        if (isValid) {
            Toast.makeText(this, "邀请码有效，享受额外优惠", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "邀请码无效", Toast.LENGTH_SHORT).show();
        }

        updateTotal();
    }

    /**
     * Collects items with a positive quantity and captures the payment method now, so the dialog
     * and the later payment use the same choice even if the user switches afterward.
     */
    private void processCheckout() {
        List<ProductDataItem> selectedProducts = new ArrayList<>();
        for (ProductDataItem item : productDataList) {
            if (item.getQuantity() > 0) {
                selectedProducts.add(item);
            }
        }

        // 获取当前选择的支付方式
        String paymentMethod = selectedPaymentMethod;

        // 显示下单确认弹窗
        StringBuilder orderDetails = new StringBuilder();
        orderDetails.append("支付方式：").append(paymentMethod).append("\n");
        orderDetails.append("原价：¥").append(formatPrice(originalTotal)).append("\n");
        orderDetails.append("折扣价：¥").append(formatPrice(discountTotal)).append("\n");
        // The savings line here shows originalTotal minus discountTotal even when it is zero,
        // unlike the savings view, which hides in that case.
        orderDetails.append("节省：¥").append(formatPrice(originalTotal - discountTotal)).append("\n\n");
        orderDetails.append("购买项目：\n");

        for (ProductDataItem item : selectedProducts) {
            // Uses the same rule as updateTotal (rate of zero or more means the discount price),
            // so each line matches what went into discountTotal.
            double itemPrice = (item.getDiscountRate() >= 0) ? item.getDiscountPrice() : item.getOriginalPrice();
            orderDetails.append("• ").append(item.getGoodsName())
                    .append(" x").append(item.getQuantity())
                    .append(" ¥").append(formatPrice(itemPrice * item.getQuantity()))
                    .append("\n");
        }

        // Nothing is sent until the positive button is pressed; cancel just closes the dialog.
        new android.app.AlertDialog.Builder(this)
                .setTitle("确认购买")
                .setMessage(orderDetails.toString())
                .setPositiveButton("确认支付", (dialog, which) -> {
                    // 使用选择的支付方式进行支付
                    confirmPayment(selectedProducts, paymentMethod);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 确认支付
     *
     * @param selectedProducts 选中的产品项目
     * @param paymentMethod    支付方式
     */
    private void confirmPayment(List<ProductDataItem> selectedProducts, String paymentMethod) {
        // 显示loading对话框
        showLoadingDialog("正在创建订单...");

        // 构造请求体
        JsonObject requestBody = new JsonObject();
        // totalAmount comes from the cached discountTotal field, while each detail amount is
        // recomputed below; both use the same price rule on the same quantities.
        requestBody.addProperty("totalAmount", discountTotal);

        JsonArray detailList = new JsonArray();
        double totalAmount = 0.0;
        for (ProductDataItem item : selectedProducts) {
            JsonObject detailItem = new JsonObject();
            detailItem.addProperty("goodsCode", item.getGoodsCode());
            detailItem.addProperty("num", item.getQuantity());

            // 计算实际价格
            double itemPrice = (item.getDiscountRate() >= 0) ? item.getDiscountPrice() : item.getOriginalPrice();
            // totalAmount accumulates the same per-line amounts sent in detailList. For example, 2
            // × 80 + 1 × 50 gives 210.
            totalAmount += itemPrice * item.getQuantity();
            detailItem.addProperty("amount", itemPrice * item.getQuantity());

            detailList.add(detailItem);
        }
        requestBody.add("detailList", detailList);
        // Copied into an effectively final local so the anonymous observer below can read it.
        double finalTotal = totalAmount;

        // 使用统一的Retrofit接口
        RetrofitManager.getInstance().getRetrofit()
                .create(API.class).createAIOrder(RequestBody.create(MediaType.parse("application/json"), requestBody.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String responseString = responseBody.string();
                            Gson gson = new Gson();
                            JsonObject responseObject = gson.fromJson(responseString, JsonObject.class);

                            if (responseObject.has("data")) {
                                JsonObject data = responseObject.getAsJsonObject("data");
                                if (data.has("orderId")) {
                                    // The order id must be stored before callPaymentInterface,
                                    // because the presenter gets it through getOrderId.
                                    currentOrderId = data.get("orderId").getAsString();
                                    
                                    // 如果需要付款(totalAmount > 0)，调用支付接口
                                    if (finalTotal > 0) {
                                        // 根据用户选择的支付方式调用相应的支付接口
                                        callPaymentInterface(paymentMethod, currentOrderId);
                                    } else {
                                        // 不需要付款，直接完成
                                        finish();
                                    }
                                } else {
                                    // 隐藏loading对话框
                                    hideLoadingDialog();
                                    Toast.makeText(FunctionPurchaseActivity.this, "创建订单失败：未获取到订单ID", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // 隐藏loading对话框
                                hideLoadingDialog();
                                Toast.makeText(FunctionPurchaseActivity.this, "创建订单失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 隐藏loading对话框
                            hideLoadingDialog();
                            Toast.makeText(FunctionPurchaseActivity.this, "创建订单失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Transport errors dismiss the loading dialog so the user can try again;
                    // currentOrderId keeps any earlier value.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // 隐藏loading对话框
                        hideLoadingDialog();
                        Toast.makeText(FunctionPurchaseActivity.this, "创建订单失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 调用支付接口
     *
     * @param paymentMethod 支付方式
     * @param orderId       订单ID
     */
    private void callPaymentInterface(String paymentMethod, String orderId) {
        // 更新loading文案
        updateLoadingDialog("正在发起支付...");
        
        // Any value other than the WeChat literal goes to Alipay; each presenter call comes back
        // through onWXSuccess, onZFBSuccess or onError.
        if ("微信支付".equals(paymentMethod)) {
            commonPayPresenter.postRequestWXPayAddOrder();
        } else {
            commonPayPresenter.postRequestAlipayAddOrder();
        }
    }

    /**
     * 微信支付
     */
    private void callWeChatPay(WeiXinDataEntity.DataBean dataBean) {
        // 微信支付逻辑
        Constant.APP_ID = dataBean.getAppId();
        // Constant.APP_ID is a shared static, so it is overwritten with the app id from this
        // order's payment data before the WeChat API object is created and registered.
        iwxapi = WXAPIFactory.createWXAPI(this, dataBean.getAppId());
        iwxapi.registerApp(dataBean.getAppId());

        // Builds the PayReq field by field from the server's prepay data and sends it on a new
        // thread; a failed send is reported back on the UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq req = new PayReq();
                req.appId = dataBean.getAppId();
                req.partnerId = dataBean.getPartnerId();// 微信支付分配的商户号
                req.prepayId = dataBean.getPrepayId();// 预支付交易会话ID
                req.packageValue = dataBean.getPackageX();
                req.nonceStr = dataBean.getNonceStr();
                // PayReq takes the timestamp as a string, so the getter's value is converted by
                // concatenating it with an empty string.
                req.timeStamp = "" + dataBean.getTimeStamp();
                req.sign = dataBean.getSign();
                // A true return only means the request was handed to WeChat; the payment outcome
                // arrives later as a WeiXinPaySuccessEvent or WeiXinPayErrorEvent.
                boolean isSuccess = iwxapi.sendReq(req);
                if (!isSuccess) {
                    runOnUiThread(() -> Toast.makeText(FunctionPurchaseActivity.this, "微信支付唤起失败", Toast.LENGTH_SHORT).show());
                }
            }
        };
        Thread thread = new Thread(payRunnable);
        thread.start();
    }


    /**
     * 微信支付成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weiXinPaySuccessEvent(WeiXinPaySuccessEvent event) {
        // The client-side success is not final; the presenter is asked for the order's payment
        // result, which ends in onPayResultSuccess or onPayResultError.
        commonPayPresenter.getPayResult();
    }

    /**
     * 微信支付失败回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weiXinPayErrorEvent(WeiXinPayErrorEvent event) {
        // The failure event skips the server result check and goes straight to the purchase record
        // screen.
        Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
        // 跳转到购买记录页面
        Intent intent = new Intent(this, PurchaseRecordActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public String getOrderId() {
        // Returns null if no order has been created yet.
        return currentOrderId;
    }

    /**
     * Shared error path for presenter calls; it only dismisses the dialog and shows the message,
     * leaving the screen open.
     */
    @Override
    public void onError(String errorMsg) {
        // 隐藏loading对话框
        hideLoadingDialog();
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Here msg is passed unchanged as the Alipay order string to payV2.
     */
    @Override
    public void onZFBSuccess(String msg) {
        // 隐藏loading对话框
        hideLoadingDialog();
        // 支付宝支付
        payV2(msg);
    }

    /**
     * The loading dialog is dismissed before WeChat opens, because the result returns
     * asynchronously through EventBus.
     */
    @Override
    public void onWXSuccess(WeiXinDataEntity.DataBean dataBean) {
        // 隐藏loading对话框
        hideLoadingDialog();
        // 微信支付
        callWeChatPay(dataBean);
    }

    /**
     * Both payment methods end here after a successful server-side result check.
     */
    @Override
    public void onPayResultSuccess() {
        // 隐藏loading对话框
        hideLoadingDialog();
        Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
        // 跳转到购买记录页面
        Intent intent = new Intent(this, PurchaseRecordActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Failure still opens the purchase record screen and closes this one, the same as success.
     */
    @Override
    public void onPayResultError(String errorMsg) {
        // 隐藏loading对话框
        hideLoadingDialog();
        Toast.makeText(this, "支付失败：跳转到购买记录页面" + errorMsg, Toast.LENGTH_SHORT).show();
        // 跳转到购买记录页面
        Intent intent = new Intent(this, PurchaseRecordActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reuses the single ProgressDialog instance, replacing any message already on it.
     */
    @Override
    public void showLoadingView() {
        // 显示加载中的提示
        showLoadingDialog("加载中...");
    }

    @Override
    public void hideLoadingView() {
        // 隐藏加载中的提示
        hideLoadingDialog();
    }

    @Override
    public void showToast(String message) {
        // 显示Toast提示
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void whiteStatusBar() {

    }

    /**
     * 初始化Handler，用于处理支付宝支付结果
     */
    private void initHandler() {
        // Handles the Alipay result map posted by payV2 on the main thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG:
                        // The unchecked cast relies on payV2 always putting the map from
                        // PayTask.payV2 into msg.obj.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        // Only "9000" leads to a server-side check through getPayResult; "6001"
                        // and every other status show a toast, open the purchase record screen and
                        // finish.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 支付成功，获取支付结果
                            commonPayPresenter.getPayResult();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(FunctionPurchaseActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(FunctionPurchaseActivity.this, PurchaseRecordActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(FunctionPurchaseActivity.this, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(FunctionPurchaseActivity.this, PurchaseRecordActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                }
                // Returning false also lets the Handler's own handleMessage run after this
                // callback.
                return false;
            }
        });
    }

    /**
     * 调用支付宝支付
     *
     * @param orderInfo 订单信息
     */
    public void payV2(final String orderInfo) {
        // Runs the Alipay SDK call on a worker thread because PayTask.payV2 blocks until the
        // payment UI returns; the second argument asks the SDK to show its loading indicator.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(FunctionPurchaseActivity.this);
                java.util.Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sends the result to mHandler so that toasts, navigation and presenter calls run
                // on the main thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 显示loading对话框
     *
     * @param message 提示信息
     */
    private void showLoadingDialog(String message) {
        // The dialog is created once and reused; it cannot be dismissed by back or outside taps,
        // so every error path must call hideLoadingDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * 更新loading对话框文案
     *
     * @param message 提示信息
     */
    private void updateLoadingDialog(String message) {
        // Changes the text only while the dialog is visible, so calling it after a dismissal does
        // not bring the dialog back.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        }
    }

    /**
     * 隐藏loading对话框
     */
    private void hideLoadingDialog() {
        // Safe to call repeatedly or before any dialog exists, which is why onDestroy calls it
        // unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 格式化价格显示
     *
     * @param price 价格
     * @return 格式化后的价格字符串
     */
    private String formatPrice(double price) {
        // Whole values print without decimals, for example 3.0 becomes "3". Other values are
        // rounded to two places and then trimmed: 12.5 becomes "12.50" then "12.5", and 2.999
        // becomes "3.00", then "3.", then "3".
        if (price == (long) price) {
            // 如果是整数，不显示小数点
            return String.format("%d", (long) price);
        } else {
            // 如果有小数，显示小数点后两位
            String formatted = String.format("%.2f", price);
            // 去掉末尾的0
            while (formatted.endsWith("0") && formatted.contains(".")) {
                // Trailing zeros are removed one at a time, and only while a decimal point is
                // still present.
                formatted = formatted.substring(0, formatted.length() - 1);
            }
            // 如果以小数点结尾，去掉小数点
            if (formatted.endsWith(".")) {
                formatted = formatted.substring(0, formatted.length() - 1);
            }
            return formatted;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops WeChat events from reaching a destroyed activity; hiding the
        // dialog here covers paths that call finish() while it is still showing.
        EventBus.getDefault().unregister(this);
        // 清理loading对话框
        hideLoadingDialog();
    }

}
