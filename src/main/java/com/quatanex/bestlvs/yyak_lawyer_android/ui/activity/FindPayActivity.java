/*
 * Lets the user pay for an order with Alipay or WeChat and, once the payment is confirmed, opens a
 * result screen. Tapping submit asks CommonPayPresenter for a payment order. The reply comes back
 * through onZFBSuccess or onWXSuccess, which hand it to the payment SDK on a worker thread.
 * mHandler brings the SDK result back to the main thread. An Alipay "9000" status or a WeChat
 * success event leads to getPayResult, whose callbacks either open the result screen or close this
 * page. The EventBus registration made in initView must be removed in onDestroy, because WeChat
 * results arrive only as events.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommonPayContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.WeiXinDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.PaySuccessRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.WeiXinPayErrorEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.WeiXinPaySuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommonPayMode;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommonPayPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.JudicialFindResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.zhifubao.PayResult;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindPayActivity extends BaseActivity implements CommonPayContract.CommonPayView {
    private IWXAPI iwxapi;
    private IDetailTitleBar i_title_bar;
    private TextView tv_money;
    private ImageView iv_zhb_btn;
    private ImageView iv_wx_btn;
    private Button btn_submit;
    private String costTotal;
    private CommonPayPresenter commonPayPresenter;
    /**
     * zfbFlag and wxFlag are always set as opposites, and Alipay stays selected when the intent
     * has no "wa" extra.
     */
    private boolean zfbFlag = true;
    private boolean wxFlag = false;
    private String orderId;
    /**
     * These what codes tell mHandler which SDK produced a message, so each case can cast msg.obj
     * to the right type.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int WX_SDK_PAY_FLAG = 2;

    /**
     * Chooses which result screen gotoDetailResultActivity opens; it is false when the "flag"
     * extra is missing.
     */
    private boolean flag;
    private ArrayList<String> titles;
    private String payType;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the map returned by PayTask.payV2 in payV2.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    PayResult payResult = new PayResult(map);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 支付出结果
                    if (TextUtils.equals(resultStatus, "9000")) {
                        commonPayPresenter.getPayResult();
                    } else {
                        errorToFindActivity();
                        Log.d("zhifubaopay", "handleMessage: 支付失败");
                    }
                    break;
                }
                case WX_SDK_PAY_FLAG: {
                    // msg.obj holds the boolean returned by sendReq. A toast appears only when the
                    // request could not be sent; the actual payment outcome arrives later through
                    // the WeiXinPay events.
                    boolean result = (boolean) msg.obj;
                    if (!result) {
                        ToastUtils.showToast(FindPayActivity.this, "微信支付唤失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Posts the refresh event before leaving the page. Both branches pass the same orderId and
     * titles; only the target screen differs. finish() removes this page so Back does not return
     * to it.
     */
    private void gotoDetailResultActivity() {
        EventBus.getDefault().post(new PaySuccessRefreshEvent());
        if (flag) {
            Intent intent2 = new Intent(FindPayActivity.this, JudicialFindResultActivity.class);
            intent2.putExtra("orderId", orderId);
            intent2.putStringArrayListExtra("titles", titles);
            startActivity(intent2);
            finish();
        } else {
            Intent intent2 = new Intent(FindPayActivity.this, FindResultActivity.class);
            intent2.putExtra("orderId", orderId);
            intent2.putStringArrayListExtra("titles", titles);
            startActivity(intent2);
            finish();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_find_pay;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void initData() {


    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // Registered here and unregistered in onDestroy; without it the WeChat success and error
        // subscribers never fire.
        EventBus.getDefault().register(this);


        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        costTotal = intent.getStringExtra("costTotal");

        // A "wa" value of "W" preselects WeChat and "A" preselects Alipay. A null or any other
        // value keeps the field defaults.
        payType = intent.getStringExtra("wa");

        flag = intent.getBooleanExtra("flag", false);
        titles = intent.getStringArrayListExtra("titles");


        tv_money = findViewById(R.id.tv_money);
        // The amount is shown as given with a yuan suffix; an empty or missing value leaves the
        // layout's text unchanged.
        if (!TextUtils.isEmpty(costTotal)) {

            tv_money.setText(costTotal + "元");
        }
        iv_zhb_btn = findViewById(R.id.iv_zhb_btn);
        iv_wx_btn = findViewById(R.id.iv_wx_btn);
        btn_submit = findViewById(R.id.btn_submit);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);

        if (payType != null) {


            if (payType.equals("W")) {
                iv_zhb_btn.setBackgroundResource(R.mipmap.ic_pay_unselected);
                iv_wx_btn.setBackgroundResource(R.mipmap.ic_pay_selected);
                wxFlag = true;
                zfbFlag = false;
            } else if (payType.equals("A")) {
                iv_zhb_btn.setBackgroundResource(R.mipmap.ic_pay_selected);
                iv_wx_btn.setBackgroundResource(R.mipmap.ic_pay_unselected);
                wxFlag = false;
                zfbFlag = true;
            }
        }
        // Created after orderId is read, so getOrderId already returns the intent value.
        commonPayPresenter = new CommonPayPresenter(new CommonPayMode(), this);
    }

    @Override
    public void initListener() {
        iv_zhb_btn.setOnClickListener(this);
        iv_wx_btn.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_zhb_btn:
                // Tapping the Alipay icon toggles the choice instead of selecting it: if Alipay is
                // already chosen, WeChat becomes selected. The WeChat icon behaves the same way.
                if (zfbFlag) {
                    iv_zhb_btn.setBackgroundResource(R.mipmap.ic_pay_unselected);
                    iv_wx_btn.setBackgroundResource(R.mipmap.ic_pay_selected);
                    wxFlag = true;
                    zfbFlag = false;
                } else {
                    iv_zhb_btn.setBackgroundResource(R.mipmap.ic_pay_selected);
                    iv_wx_btn.setBackgroundResource(R.mipmap.ic_pay_unselected);
                    wxFlag = false;
                    zfbFlag = true;

                }
                break;
            case R.id.iv_wx_btn:
                if (wxFlag) {
                    iv_zhb_btn.setBackgroundResource(R.mipmap.ic_pay_selected);
                    iv_wx_btn.setBackgroundResource(R.mipmap.ic_pay_unselected);
                    wxFlag = false;
                    zfbFlag = true;

                } else {
                    iv_zhb_btn.setBackgroundResource(R.mipmap.ic_pay_unselected);
                    iv_wx_btn.setBackgroundResource(R.mipmap.ic_pay_selected);
                    wxFlag = true;
                    zfbFlag = false;

                }

                break;
            case R.id.btn_submit:

                // DoubleClickUtil is given 1000; when it reports a repeat click, no second order
                // request is sent and no loading view is shown.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // The loading view stays up until onError, onZFBSuccess or onWXSuccess hides it.
                showLoadingView();
                if (wxFlag) {
                    //微信
                    commonPayPresenter.postRequestWXPayAddOrder();
                } else {

                    //支付宝
                    commonPayPresenter.postRequestAlipayAddOrder();
                }
                break;
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * reaches the main thread as an SDK_PAY_FLAG message.
     */
    public void payV2(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(FindPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onError(String msg) {
        // A failed order request only hides the loading view and shows the message; the page stays
        // open so the user can retry.
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void onZFBSuccess(String orderString) {
        // The loading view is hidden before the Alipay UI takes over.
        hideLoadingView();
        payV2(orderString);
    }

    @Override
    public void onWXSuccess(final WeiXinDataEntity.DataBean dataBean) {
        // Stores the app id in the shared static Constant.APP_ID as well as using it to create and
        // register the API instance.
        Constant.APP_ID = dataBean.getAppId();
        iwxapi = WXAPIFactory.createWXAPI(this, dataBean.getAppId());
        iwxapi.registerApp(dataBean.getAppId());
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = dataBean.getAppId();
                request.partnerId = dataBean.getPartnerId();
                request.prepayId = dataBean.getPrepayId();
                request.packageValue = dataBean.getPackageX();
                request.nonceStr = dataBean.getNonceStr();
                // The timestamp is turned into the String field that PayReq expects by
                // concatenating it with an empty string.
                request.timeStamp = dataBean.getTimeStamp() + "";
                request.sign = dataBean.getSign();
                boolean result = iwxapi.sendReq(request);
                Message msg = new Message();
                msg.what = WX_SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // The loading view is hidden before the request thread starts. A failed send is reported
        // later by mHandler as a toast.
        hideLoadingView();

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    @Override
    public void onPayResultSuccess() {
        // Reached only after the server confirms payment, whether it was started by Alipay "9000"
        // or by the WeChat success event.
        gotoDetailResultActivity();
    }

    @Override
    public void onPayResultError(String msg) {
        // A failed confirmation still posts the refresh event and closes the page, the same as a
        // cancelled or failed SDK payment.
        showToast(msg);
        errorToFindActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Prevents events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weiXinPaySuccessEvent(WeiXinPaySuccessEvent event) {
        // WeChat success uses the same server confirmation as Alipay status "9000".
        commonPayPresenter.getPayResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weiXinPayErrorEvent(WeiXinPayErrorEvent event) {
        // WeChat failure leaves the page without a toast, the same as an Alipay status other than
        // "9000".
        errorToFindActivity();
    }

    /**
     * Only posts PaySuccessRefreshEvent and finishes, so the previous screen shows again and can
     * refresh. It starts no activity.
     */
    private void errorToFindActivity() {
        EventBus.getDefault().post(new PaySuccessRefreshEvent());
        finish();
    }


    @Override
    public void showLoadingView() {
        // Paired with hideLoadingView; both call static MyViewUtils helpers with no instance kept
        // here.
        MyViewUtils.showLoading(this);
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }
}
