/*
 * Runs the pay-per-query searches from form to result. Each search test fills the form for one
 * person, orders the query, taps the WeChat pay button and submits; then, depending on whether the
 * server's order was marked paid, it expects a result screen, or an unpaid message with no search
 * call. Before each order the static double-tap time in DoubleClickUtil is reset, since static
 * fields survive from one test to the next in one process. The last test shows the test screen and
 * three dialogs directly.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FindPayActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FindResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.WorkLoseTrustFindActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.JudicialFindActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.JudicialFindResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.TestActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.ImgDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.ImgSealDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.LocationSelectorDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.LoseTrustFindFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The paid searches: dishonest debtors (shixin) and judicial records (sifa), paid per query. */
@RunWith(RobolectricTestRunner.class)
public class BuySearchJobsTest {
    /**
     * A new AppRule per test gives each test its own server and app.
     */
    @Rule
    public AppRule app = new AppRule();

    /** Fills the search form for one person and orders the query; returns the payment screen. */
    private FindPayActivity order(FragmentActivity find, String name, String idNum) {
        // Clearing the double-tap time first keeps the Find tap below from being dropped as a
        // repeat of a tap made in an earlier test.
        lastTapAt(-1L);
        View root = form(find).getView();
        RecyclerView rows = root.findViewById(R.id.i_rv);
        // The form list starts with one person row, whose name and ID fields are filled.
        Drive.until("the form", () -> rows.getChildCount() == 1);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_name)).setText(name);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_idNum)).setText(idNum);
        Drive.click(root.findViewById(R.id.btn_find));
        return AiJobsTest.open(find, FindPayActivity.class);
    }

    /** The search form that the screen shows. */
    private static LoseTrustFindFragment form(FragmentActivity find) {
        // The last matching fragment wins; if the screen holds none the result is null, and order
        // then fails on getView.
        LoseTrustFindFragment form = null;
        for (Fragment f : find.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoseTrustFindFragment) {
                form = (LoseTrustFindFragment) f;
            }
        }
        return form;
    }

    /**
     * The double-tap guard keeps the last tap in a static field; each test starts as a new app
     * (-1, no tap yet).
     */
    private static void lastTapAt(long time) {
        try {
            // Reflection is used because the field is private and static; set(null, time) writes
            // the static value, and a missing field fails the test through the AssertionError.
            java.lang.reflect.Field last = com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.set(null, time);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void payWithWeChat(FindPayActivity pay) {
        // The WeChat option is chosen first; submit then places the order.
        Drive.click(pay.findViewById(R.id.iv_wx_btn));
        // A second tap within a second of the search is taken for a double tap; a person takes longer.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Drive.click(pay.findViewById(R.id.btn_submit));
        BuyJobsTest.weChatCannotOpenHere();
        // Exactly one addOrder POST is made per payment; the tests read its orderId back from that
        // recorded call.
        assertEquals(1, app.server.count("POST", "/api/wxpay/trade/app/addOrder"));
    }

    private Intent intent(Class<? extends Activity> screen) {
        // An explicit intent on the application context, for launching a screen directly.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void aPaidDishonestDebtorSearchShowsItsResult() {
        Drive.loggedIn(app);
        WorkLoseTrustFindActivity find = Drive.launch(WorkLoseTrustFindActivity.class, intent(WorkLoseTrustFindActivity.class));
        FindPayActivity pay = order(find, "张三", "110101198001011234");
        // The payment screen shows the query's price of 10.0元.
        assertEquals("10.0元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        // A second tap on Find within a second is dropped, and leaves no loading view up.
        lastTapAt(android.os.SystemClock.elapsedRealtime());
        Drive.click(form(find).getView().findViewById(R.id.btn_find));
        // The latest dialog is not showing, so the dropped tap left no loading dialog up.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        payWithWeChat(pay);
        String orderId = app.server.last("POST", "/api/wxpay/trade/app/addOrder").json().get("orderId").getAsString();

        // The order is marked paid on the server before the payment answer arrives, so the app's
        // check finds it paid and moves on to the result.
        app.server.markPaid(orderId);
        BuyJobsTest.weChatAnswers(true);
        FindResultActivity result = AiJobsTest.open(pay, FindResultActivity.class);
        Drive.until("the result", () -> Drive.texts(result.getWindow().getDecorView()).contains("北京市朝阳区人民法院"));
        assertTrue(Drive.texts(result.getWindow().getDecorView()).contains("张三"));
    }

    @Test
    public void anUnpaidJudicialSearchGivesNoResult() {
        Drive.loggedIn(app);
        JudicialFindActivity find = Drive.launch(JudicialFindActivity.class, intent(JudicialFindActivity.class));
        FindPayActivity pay = order(find, "张三", "110101198001011234");
        payWithWeChat(pay);
        BuyJobsTest.weChatAnswers(true);
        // Without markPaid the order stays U: the app shows 订单未支付, finishes the payment screen and
        // never calls /api/sifa/search.
        Drive.until("the unpaid answer", () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
        assertEquals(0, app.server.count("POST", "/api/sifa/search"));
        String orderId = app.server.last("POST", "/api/wxpay/trade/app/addOrder").json().get("orderId").getAsString();
        assertTrue(app.server.orders.get(orderId).get("payStatusCode").getAsString().equals("U"));
    }

    @Test
    public void aPaidJudicialSearchShowsItsResult() {
        Drive.loggedIn(app);
        JudicialFindActivity find = Drive.launch(JudicialFindActivity.class, intent(JudicialFindActivity.class));
        FindPayActivity pay = order(find, "张三", "110101198001011234");
        payWithWeChat(pay);
        // The order placed just now is marked paid before the payment answer, as in the
        // dishonest-debtor test.
        app.server.markPaid(app.server.last("POST", "/api/wxpay/trade/app/addOrder").json().get("orderId").getAsString());
        BuyJobsTest.weChatAnswers(true);
        JudicialFindResultActivity result = AiJobsTest.open(pay, JudicialFindResultActivity.class);
        Drive.until("the result", () -> Drive.texts(result.getWindow().getDecorView()).contains("张三"));
        // The record list is filled separately from the person's name, so it is waited for on its
        // own.
        Drive.until("the criminal record", () -> Drive.texts(result.findViewById(R.id.rv_fzxyrxx)).contains("(2021)京0105刑初66号"));
    }

    /** Screens nothing opens: the test screen from its Intent, and the three dialogs shown in it. */
    @Test
    public void theRegionPickerAndImagePreviewsShownFromTheirOwnEntry() {
        // The screen is given only the caseId extra.
        TestActivity screen = Drive.launch(TestActivity.class, intent(TestActivity.class)
                .putExtra("caseId", "C1"));
        // All six arguments are null, so no preset choice is passed to the picker.
        LocationSelectorDialog picker = LocationSelectorDialog.newInstance(null, null, null, null, null, null);
        String[] chosen = new String[1];
        // The listener joins the province, city and district names with the value passed as d;
        // picking 北京市, 市辖区 and 朝阳区 gives 北京市市辖区朝阳区110105.
        picker.setOnLocationSelectedListener((p, c, d, pn, cn, dn) -> chosen[0] = pn + cn + dn + d);
        picker.show(screen.getSupportFragmentManager(), "region");
        Drive.dialog(screen, LocationSelectorDialog.class);
        RecyclerView options = picker.getView().findViewById(R.id.rv_options);
        int[] tabs = {R.id.tab_province, R.id.tab_city, R.id.tab_district};
        String[] places = {"北京市", "市辖区", "朝阳区"};
        // For each level the tab is tapped, the option list is awaited until it shows the place,
        // and then the row holding it is tapped.
        for (int i = 0; i < 3; i++) {
            String place = places[i];
            Drive.click(picker.getView().findViewById(tabs[i]));
            Drive.until(place, () -> Drive.texts(options).contains(place));
            // Every row whose texts contain the place is clicked, not just the first.
            for (int row = 0; row < options.getChildCount(); row++) {
                if (Drive.texts(options.getChildAt(row)).contains(place)) {
                    Drive.click(options.getChildAt(row));
                }
            }
        }
        Drive.click(picker.getView().findViewById(R.id.btn_confirm));
        assertEquals("北京市市辖区朝阳区110105", chosen[0]);

        new ImgSealDialog().show(screen.getSupportFragmentManager(), "seal");
        ImgSealDialog seal = Drive.dialog(screen, ImgSealDialog.class);
        Drive.click(seal.getView().findViewById(R.id.iv_finish_btn));
        // ImgDialog(1) shows the sample titled 主页范例.
        new ImgDialog(1).show(screen.getSupportFragmentManager(), "img");
        ImgDialog img = Drive.dialog(screen, ImgDialog.class);
        assertEquals("主页范例", ((TextView) img.getView().findViewById(R.id.tv_title)).getText().toString());
        Drive.click(img.getView().findViewById(R.id.iv_finish_btn));
        // The wait for an empty fragment list needs every dialog shown here, the picker and the
        // seal dialog included, to have been dismissed.
        Drive.until("the dialogs closed", () -> screen.getSupportFragmentManager().getFragments().isEmpty());
    }
}
