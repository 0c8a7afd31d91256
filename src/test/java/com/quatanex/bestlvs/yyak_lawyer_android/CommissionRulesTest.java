/*
 * Checks the commission detail and paid list rules through the commission helpers: what submit
 * asks for and in which order, a commission under review that opens read-only, and the paid tab's
 * year filter. Each test starts from a cleared tap time, so taps spaced a second apart by
 * CommissionKit.tap are never dropped as double clicks. A detail is walked tab by tab, 1 for the
 * payee and 2 for the invoice, with submit tried after each step.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CommissionDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAccountFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAlreadyPayFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionInvoiceFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Calendar;

/** The rules the commission jobs rest on: what a detail needs before it is sent, read-only states, the paid filter. */
@RunWith(RobolectricTestRunner.class)
public class CommissionRulesTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // Clears the app's activity list and the remembered last tap, so the first tap of a test
        // is not dropped after one from an earlier test.
        CommissionKit.freshProcess();
    }

    @Test
    public void invoiceIsSentOnlyWithAPayeeAnInvoiceAndTheUsersConfirmation() throws IOException {
        FragmentActivity screen = CommissionJobsTest.commissions(app);
        CommissionDetailActivity detail = CommissionJobsTest.detail(screen, "YJ202405180001");
        View submit = CommissionJobsTest.own(detail, R.id.btn_submit);
        // Submit checks the payee before the invoice: with neither chosen, the payee toast comes
        // first.
        CommissionKit.tap(submit);
        assertEquals("请选择账户名称!", CommissionKit.toast());

        CommissionKit.tab(detail.findViewById(R.id.tb), 1);
        CommissionKit.tap(CommissionKit.fragment(detail, CommissionAccountFragment.class).getView().findViewById(R.id.btn_select_payee));
        // A new payee is added through the account tab, after which submit stops at the invoice
        // check.
        CommissionJobsTest.addPayee(detail, "张律师", "6222020200012345678", "中国银行广州分行");
        CommissionKit.tap(submit);
        assertEquals("请选择发票凭证(前往”发票明细”中上传发票)", CommissionKit.toast());

        CommissionKit.tab(detail.findViewById(R.id.tb), 2);
        CommissionInvoiceFragment invoice = CommissionKit.fragment(detail, CommissionInvoiceFragment.class);
        // The invoice kind is chosen before one picture is attached to its list.
        Drive.click(invoice.getView().findViewById(R.id.rb_left));
        CommissionKit.attach(detail, invoice.getView().findViewById(R.id.file_records), CommissionKit.picture(detail, "invoice.bmp"));
        CommissionKit.tap(submit);
        // With payee and invoice present, submit asks for confirmation; cancelling keeps the
        // screen open and nothing is uploaded or updated.
        Dialog confirm = CommissionKit.dialog("the confirmation", R.id.btn_cancel);
        Drive.click(confirm.findViewById(R.id.btn_cancel));
        // A condition already true, used as a pause before the checks that nothing was sent.
        Drive.until("a while", () -> true);
        assertFalse(detail.isFinishing());
        assertEquals(0, app.server.count("GET", "/api/oss/getOssCredential"));
        assertEquals(0, app.server.count("POST", "/api/commission/updateInvoiceInfo"));
    }

    @Test
    public void commissionUnderReviewIsOnlyShown() {
        FragmentActivity screen = CommissionJobsTest.commissions(app);
        CommissionDetailActivity detail = CommissionJobsTest.detail(screen, "YJ202406200001");
        CommissionKit.tab(detail.findViewById(R.id.tb), 1);
        View payee = CommissionKit.fragment(detail, CommissionAccountFragment.class).getView().findViewById(R.id.btn_select_payee);
        // The under-review commission shows an empty payee, and tapping it requests no payee list.
        assertEquals("", ((android.widget.TextView) payee).getText().toString());
        CommissionKit.tap(payee);
        Drive.until("a while", () -> true);
        assertEquals(0, app.server.count("POST", "/api/user/cushion/payee/getList"));

        // Submit here only closes the screen, sending no update.
        CommissionKit.tap(CommissionJobsTest.own(detail, R.id.btn_submit));
        assertTrue(detail.isFinishing());
        assertEquals(0, app.server.count("POST", "/api/commission/updateInvoiceInfo"));
    }

    @Test
    public void paidCommissionsAreFilteredByTheYearPicked() {
        FragmentActivity screen = CommissionJobsTest.commissions(app);
        RecyclerView paid = CommissionJobsTest.tab(screen, 3);
        // Waits until the paid list shows a row from an earlier year.
        CommissionKit.row(paid, "申请号:YJ202311200001");
        View page = CommissionKit.fragment(screen, CommissionAlreadyPayFragment.class).getView();

        // The year wheel starts at this year, which has no paid commission.
        Drive.click(page.findViewById(R.id.et_left));
        // Finishing the year wheel unchanged picks its start value, this year, shown with the year
        // suffix and bringing up the clear button.
        Drive.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish));
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals(year + "年", ((android.widget.TextView) page.findViewById(R.id.et_left)).getText().toString());
        assertTrue(page.findViewById(R.id.btn_clear).isShown());
        // The query sends the year as payYear; no paid commission falls in it, so the total reads
        // 0 and the empty view shows.
        Drive.click(page.findViewById(R.id.btn_query));
        Drive.until("the year's commissions", () -> CommissionKit.rows(paid) == 0);
        assertEquals(year, app.server.last("POST", "/api/commission/getListByUser").json().get("payYear").getAsString());
        assertTrue(Drive.texts(page).contains("共计0条"));
        assertTrue(page.findViewById(R.id.rl_data_null).isShown());
        assertTrue(Drive.texts(page.findViewById(R.id.rl_data_null)).contains("暂无数据"));

        // Clearing and querying again brings back both paid commissions and hides the clear
        // button.
        Drive.click(page.findViewById(R.id.btn_clear));
        Drive.click(page.findViewById(R.id.btn_query));
        Drive.until("every paid commission", () -> CommissionKit.rows(paid) == 2);
        assertFalse(page.findViewById(R.id.btn_clear).isShown());
    }
}
