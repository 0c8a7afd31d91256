/*
 * Drives the purchase flows end to end against the test server: AI service activation by referral
 * code, function packs ordered with WeChat, payment from the purchase records, invoices over paid
 * orders, and usage records. WeChat itself cannot run under Robolectric, so the WeChat path is
 * split into steps. orderWithWeChat places an order up to the point where WeChat would open, and
 * weChatCannotOpenHere lets that launch fail and discards the crash. weChatAnswers then posts the
 * event WeChat's reply would produce. Whether an order ends up paid is read from the server, so
 * tests call markPaid before WeChat's answer to choose the outcome. paidOrder and applyInvoice
 * chain these steps into the starting state that the invoice tests share.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.quatanex.bestlvs.standin.Ai;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FunctionPurchaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.InvoiceActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.InvoiceRecordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.InvoiceRecordSelectionActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.PurchaseRecordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ServiceActivationActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.UsageRecordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Purchases: AI service activation, function packs, purchase records, invoices, usage records. */
@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {
    /**
     * Gives each test a new server and cleared app state; the static helpers take the rule as an
     * argument to reach the same server.
     */
    @Rule
    public AppRule app = new AppRule();

    /** Agrees to the service agreement once its page has loaded, which shows the dialog's buttons. */
    static void agree() {
        // The agreement has to be the latest alert dialog shown, so this must be called right
        // after the click that opens it.
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        WebView page = agreement.findViewById(R.id.webview_agreement);
        // Robolectric's WebView never loads a page, so the client's page-finished callback is
        // called by hand with the last URL requested. Without it the agreement's buttons stay
        // hidden and the wait below times out.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        Drive.until("the agreement's buttons", () -> agreement.findViewById(R.id.btn_agree).isShown());
        Drive.click(agreement.findViewById(R.id.btn_agree));
    }

    @Test
    public void activatingTheAiServiceWithAReferralCode() {
        // A second account owns the referral code, and its invite code is read from the server's
        // record of that account.
        app.server.addAccount("13900000009", "pass1234");
        Ai.grant(app.server, "13900000009", "A", 1);
        String code = app.server.users.get("13900000009").get("aiInviteCode").getAsString();
        MainActivity main = Drive.loggedIn(app);
        Drive.until("the service state", () -> "1".equals(com.blankj.utilcode.util.SPUtils.getInstance().getString("aiFlg")));
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tb);
        Drive.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(3));
        // Clicking the AI tab of an account without the service is expected to start the
        // activation screen, as in AiRulesTest.
        ServiceActivationActivity act = AiJobsTest.open(main, ServiceActivationActivity.class);

        ((EditText) act.findViewById(R.id.et_referral_code)).setText(code);
        Drive.click(act.findViewById(R.id.btn_activate));
        agree();

        // Activation goes back to the main screen with tabFlag 3, the same AI tab index clicked
        // above.
        MainActivity again = AiJobsTest.open(act, MainActivity.class);
        assertEquals(3, again.getIntent().getIntExtra("tabFlag", 0));
        // The server now records the signed-in account as activated (flag "0") along with the code
        // it was referred by. The app's stored flag catches up only later, hence the wait below
        // rather than an assert.
        JsonObject user = AiJobsTest.account(app);
        assertEquals("0", user.get("aiFlg").getAsString());
        assertEquals(code, user.get("aiSuggestCode").getAsString());
        Drive.until("the new service state", () -> "0".equals(com.blankj.utilcode.util.SPUtils.getInstance().getString("aiFlg")));
    }

    @Test
    public void aWrongReferralCodeIsRefused() {
        MainActivity main = Drive.loggedIn(app);
        // Started directly, without passing through the AI tab.
        ServiceActivationActivity act = Drive.launch(ServiceActivationActivity.class);
        ((EditText) act.findViewById(R.id.et_referral_code)).setText("000000");
        Drive.click(act.findViewById(R.id.btn_activate));
        agree();
        Drive.until("the refusal", () -> "推荐码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused activation leaves the account with no service flag at all, not even a failed
        // one.
        assertTrue(!AiJobsTest.account(app).has("aiFlg"));
    }

    /** Chooses one pack of the first function and orders it with WeChat; returns the order id. */
    static String orderWithWeChat(AppRule app, FunctionPurchaseActivity buy) {
        RecyclerView list = buy.findViewById(R.id.rv_product_list);
        // Prices come from the server, so the plus button can only be pressed once the first row
        // is laid out.
        Drive.until("the prices", () -> list.getChildCount() > 0);
        Drive.click(list.getChildAt(0).findViewById(R.id.btn_plus));
        Drive.click(buy.findViewById(R.id.btn_wechat_pay));
        Drive.click(buy.findViewById(R.id.btn_checkout));
        // Confirms the dialog that checkout shows before the order is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for exactly one WeChat order request; the returned id is read from that request's
        // body.
        Drive.until("the WeChat order", () -> app.server.count("POST", "/api/wxpay/trade/app/addOrder") == 1);
        weChatCannotOpenHere();
        return app.server.last("POST", "/api/wxpay/trade/app/addOrder").json().get("orderId").getAsString();
    }

    /**
     * The WeChat SDK's classes lack the stack-map frames a desktop JVM's verifier needs, so its
     * calls (the app's createWXAPI / sendReq) end in a VerifyError here, where on a device WeChat
     * would open; that error is passed over. WeChat's answer then reaches the paying screens as
     * wxapi.WXPayEntryActivity posts it.
     */
    static void weChatCannotOpenHere() {
        // About a second in all: 20 rounds of running the main looper and sleeping 50 ms give the
        // order calls and the failing WeChat launch time to finish.
        for (int i = 0; i < 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Discards the recorded VerifyError, so it does not stand as a crash of the app in later
        // checks.
        Drive.forgetCrashes();
    }

    static void weChatAnswers(boolean ok) {
        // The event carries only WeChat's own verdict; the paying screens still ask the server, so
        // success here without markPaid ends unpaid.
        org.greenrobot.eventbus.EventBus.getDefault().post(ok
                ? new com.quatanex.bestlvs.yyak_lawyer_android.event.WeiXinPaySuccessEvent()
                : new com.quatanex.bestlvs.yyak_lawyer_android.event.WeiXinPayErrorEvent());
    }

    @Test
    public void buyingAFunctionPackIsShownPaidOnceTheServerSaysSo() {
        MainActivity main = AiJobsTest.aiTab(app, "C", 0);
        FunctionPurchaseActivity buy = AiJobsTest.open(main, FunctionPurchaseActivity.class,
                () -> Drive.click(main.findViewById(R.id.btn_purchase_pack)));
        String orderId = orderWithWeChat(app, buy);
        // The pack itself is ordered at the app's own order endpoint, and one pack of the first
        // listed function carries goods code AI_A.
        JsonObject order = app.server.last("POST", "/api/ai/addOrder").json();
        assertEquals("AI_A", order.getAsJsonArray("detailList").get(0).getAsJsonObject().get("goodsCode").getAsString());

        // Marked paid before WeChat answers, so the screen's follow-up check finds the order paid.
        app.server.markPaid(orderId);
        weChatAnswers(true);
        Drive.until("the paid result", () -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
        AiJobsTest.open(buy, PurchaseRecordActivity.class);
        // Starting from no uses of type A, one pack adds 10 to the account on the server.
        assertEquals(10, app.server.users.get(Drive.PHONE).getAsJsonObject("aiTimes").get("A").getAsInt());
    }

    @Test
    public void anUnpaidOrderStaysUnpaidAndIsPaidFromTheRecords() {
        MainActivity main = AiJobsTest.aiTab(app, "C", 0);
        FunctionPurchaseActivity buy = AiJobsTest.open(main, FunctionPurchaseActivity.class,
                () -> Drive.click(main.findViewById(R.id.btn_purchase_pack)));
        String orderId = orderWithWeChat(app, buy);
        // WeChat reports success but the order was never marked paid, so the app must show the
        // unpaid result, and the server adds no uses of type A.
        weChatAnswers(true);
        Drive.until("the unpaid result", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("订单未支付"));
        assertTrue(!app.server.users.get(Drive.PHONE).getAsJsonObject("aiTimes").has("A"));

        PurchaseRecordActivity records = AiJobsTest.open(main, PurchaseRecordActivity.class,
                () -> Drive.click(main.findViewById(R.id.btn_purchase_record)));
        RecyclerView list = records.findViewById(R.id.purchase_record_recycler_view);
        Drive.until("the record", () -> list.getChildCount() == 1);
        // The unpaid row offers a pay action; the view found is kept and asserted non-null at the
        // end.
        View pay = Drive.withText(list.getChildAt(0), "去支付");
        // Marked paid before paying again from the record, so WeChat's next success is confirmed
        // by the server.
        app.server.markPaid(orderId);
        // Paying from the record places a new WeChat order, the second one in this test.
        Drive.click(list.getChildAt(0).findViewById(R.id.tv_status));
        Drive.until("the second WeChat order", () -> app.server.count("POST", "/api/wxpay/trade/app/addOrder") == 2);
        weChatCannotOpenHere();
        weChatAnswers(true);
        // Once paid, the same single row offers invoicing instead of payment.
        Drive.until("the record paid", () -> list.getChildCount() == 1 && Drive.texts(list.getChildAt(0)).contains("去开票"));
        assertTrue(pay != null);
    }

    /** An account with one paid order of packs, as the server holds it after a purchase. */
    private MainActivity paidOrder() {
        // Starts with no uses of type C, buys one pack, marks it paid and waits for the success
        // toast.
        MainActivity main = AiJobsTest.aiTab(app, "C", 0);
        FunctionPurchaseActivity buy = AiJobsTest.open(main, FunctionPurchaseActivity.class,
                () -> Drive.click(main.findViewById(R.id.btn_purchase_pack)));
        app.server.markPaid(orderWithWeChat(app, buy));
        weChatAnswers(true);
        Drive.until("the paid result", () -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /** Applies for an invoice over the account's one paid order, from the purchase records. */
    private InvoiceRecordActivity applyInvoice() {
        MainActivity main = paidOrder();
        PurchaseRecordActivity records = AiJobsTest.open(main, PurchaseRecordActivity.class,
                () -> Drive.click(main.findViewById(R.id.btn_purchase_record)));
        InvoiceRecordSelectionActivity pick = AiJobsTest.open(records, InvoiceRecordSelectionActivity.class,
                () -> Drive.click(records.findViewById(R.id.btn_merge_invoice)));
        RecyclerView list = pick.findViewById(R.id.recycler_view);
        // The one paid order is the only row offered for invoicing; clicking it selects it before
        // the merged invoice is requested.
        Drive.until("the invoicable orders", () -> list.getChildCount() == 1);
        Drive.click(list.getChildAt(0));
        InvoiceActivity invoice = AiJobsTest.open(pick, InvoiceActivity.class,
                () -> Drive.click(pick.findViewById(R.id.btn_merge_invoice)));

        // The enterprise option is chosen first so the header name and tax number fields apply;
        // the email is filled as well.
        Drive.click(invoice.findViewById(R.id.btn_enterprise));
        ((EditText) invoice.findViewById(R.id.et_header_name)).setText("北京明理律师事务所");
        ((EditText) invoice.findViewById(R.id.et_tax_number)).setText("91110105MA01ABCD1X");
        ((EditText) invoice.findViewById(R.id.et_email)).setText("lawyer@example.com");
        Drive.click(invoice.findViewById(R.id.btn_submit_invoice));
        // Submitting leads on to the invoice records, which the tests read.
        return AiJobsTest.open(invoice, InvoiceRecordActivity.class);
    }

    @Test
    public void applyingForAnInvoiceOverChosenOrders() {
        InvoiceRecordActivity issued = applyInvoice();
        JsonObject sent = app.server.last("POST", "/api/ai/applyInvoice").json();
        // One chosen order gives one id in the request, and the tax number is sent as typed.
        assertEquals(1, sent.getAsJsonArray("orderIdList").size());
        assertEquals("91110105MA01ABCD1X", sent.get("taxNo").getAsString());
        RecyclerView list = issued.findViewById(R.id.recycler_view);
        Drive.until("the invoice", () -> list.getChildCount() == 1);
        // The single invoice row shows the issued status.
        assertTrue(Drive.texts(list.getChildAt(0)).contains("已开票"));
    }

    @Test
    public void anInvoiceIsShownResentAndRefunded() {
        InvoiceRecordActivity issued = applyInvoice();
        RecyclerView list = issued.findViewById(R.id.recycler_view);
        Drive.until("the invoice", () -> list.getChildCount() == 1);

        // Clicking the row opens a detail dialog that fills from a request, so the header name is
        // awaited before the dialog is dismissed.
        Drive.click(list.getChildAt(0));
        android.app.Dialog detail = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Drive.until("the detail", () -> "北京明理律师事务所".contentEquals(((android.widget.TextView) detail.findViewById(R.id.tv_enterprise_name)).getText()));
        detail.dismiss();

        // Resending asks for an address in its own dialog and sends that address, not the one
        // given when applying.
        Drive.click(list.getChildAt(0).findViewById(R.id.btn_resend));
        android.app.Dialog resend = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) resend.findViewById(R.id.et_email)).setText("office@example.com");
        Drive.click(resend.findViewById(R.id.btn_confirm));
        Drive.until("the resend", () -> "发票重新发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("office@example.com", app.server.last("POST", "/api/ai/invoice/resendMail").json().get("email").getAsString());

        // The reason typed in the refund dialog reaches the server in the retTxt field.
        Drive.click(list.getChildAt(0).findViewById(R.id.btn_refund));
        android.app.Dialog refund = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) refund.findViewById(R.id.et_refund_reason)).setText("抬头有误");
        Drive.click(refund.findViewById(R.id.btn_confirm));
        Drive.until("the refund", () -> "退票申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("抬头有误", app.server.last("POST", "/api/ai/invoice/refund").json().get("retTxt").getAsString());
    }

    @Test
    public void usageRecordsListTheUsesMade() {
        // One use of type A, spent by one consultation, so the usage records should list exactly
        // one row labelled as a law search.
        MainActivity main = AiJobsTest.aiTab(app, "A", 1);
        AiJobsTest.consult(app, main, "装修公司拒绝整改怎么办？");
        UsageRecordActivity usage = AiJobsTest.open(main, UsageRecordActivity.class,
                () -> Drive.click(main.findViewById(R.id.btn_usage_record)));
        RecyclerView list = usage.findViewById(R.id.recycler_view);
        Drive.until("the use", () -> list.getChildCount() == 1);
        assertTrue(Drive.texts(list.getChildAt(0)).contains("法律检索"));
    }
}
