/*
 * Drives the commission (代理费) screens reached from the work tab, under Robolectric. The tests list
 * applications across four state tabs, search and apply for cases with a remark, upload or change
 * an invoice with a payee, and open the cases of an application. Before each test,
 * CommissionKit.freshProcess runs inside the rule. The helpers commissions, tab and detail
 * navigate to a screen, and own, texts and records read what it shows. Assertions compare screen
 * text with the JSON bodies the server received through app.server.last(...).json() and with
 * counts of PUT uploads under /lvs-case/.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.AlreadyApplyForListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AddPayeeActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ChangeInvoiceActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CommissionAlreadyForDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CommissionApplyNewActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CommissionDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAccountFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAlreadyApplyForFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAlreadyPayFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAlreadyTrueDownFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAmountDetailFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionInvoiceFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionMayApplyForFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.InvoiceInfoDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PayeeListDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The work tab, part 3: commissions (代理费) by state, applying for one, its detail and invoice. */
@RunWith(RobolectricTestRunner.class)
public class CommissionJobsTest {
    /**
     * JUnit creates a new AppRule for every test method along with the new test instance.
     */
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // A rule wraps the @Before methods in JUnit 4, so this runs after AppRule's setup and
        // before the test body.
        CommissionKit.freshProcess();
    }

    // What the commission tests share.

    /** The commission screen, opened from the work tab after the user allows camera and storage. */
    static FragmentActivity commissions(AppRule app) {
        // Camera and storage are allowed before the screen opens, then the commission button of
        // the work tab is used.
        CommissionKit.allowCameraAndStorage();
        return (FragmentActivity) CommissionKit.fromWorkTab(app, R.id.work_commission_control_btn);
    }

    /** The list of one of the commission tabs (0 may apply, 1 applied, 2 refused, 3 paid), once selected. */
    static RecyclerView tab(FragmentActivity screen, int i) {
        // The tab is selected first, then its index picks the fragment class whose list is
        // returned. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException after the tab
        // switch.
        CommissionKit.tab(screen.findViewById(R.id.tb), i);
        Class<?>[] tabs = {CommissionMayApplyForFragment.class, CommissionAlreadyApplyForFragment.class,
                CommissionAlreadyTrueDownFragment.class, CommissionAlreadyPayFragment.class};
        // The unchecked cast holds because each array element is a Fragment subclass.
        @SuppressWarnings("unchecked")
        Class<? extends Fragment> type = (Class<? extends Fragment>) tabs[i];
        return CommissionKit.list(screen, type, R.id.rv);
    }

    /** Opens a commission of the applied tab; returns its detail screen once the detail is shown. */
    static CommissionDetailActivity detail(FragmentActivity screen, String code) {
        // The row is found by the application-number label on tab 1. Looking up
        // CommissionAmountDetailFragment before returning ties the result to the screen's first
        // tab being present.
        Drive.click(CommissionKit.row(tab(screen, 1), "申请号:" + code));
        CommissionDetailActivity detail = (CommissionDetailActivity) Drive.next(screen);
        CommissionKit.fragment(detail, CommissionAmountDetailFragment.class);
        return detail;
    }

    /** A button of the detail screen itself (its fragments have buttons of the same ids). */
    static View own(Activity screen, int id) {
        // Only the direct children of tb's parent are searched, so a button with the same id
        // inside a fragment further down is never returned. If none matches, an AssertionError
        // naming the id is thrown.
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.tb).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + id);
    }

    /** The texts of the view of a fragment that the screen shows. */
    static List<String> texts(FragmentActivity screen, Class<? extends Fragment> type) {
        return Drive.texts(CommissionKit.fragment(screen, type).getView());
    }

    /** The records a commission list shows, as the app read them from the server. */
    static List<CommissionListEntity.DataBean.RecordsBean> records(RecyclerView list) {
        // The list is copied, though its record objects are shared. The cast needs the list's
        // adapter to be an AlreadyApplyForListAdapter.
        return new ArrayList<>(((AlreadyApplyForListAdapter) list.getAdapter()).getData());
    }

    /** Adds a payee through the payee sheet's "add" row, as the user does the first time. */
    static void addPayee(FragmentActivity screen, String name, String number, String bank) {
        // The caller must already have opened PayeeListDialog, as with btn_select_payee. Its add
        // row starts AddPayeeActivity, and the payee is in place once that screen finishes.
        PayeeListDialog payees = Drive.dialog(screen, PayeeListDialog.class);
        Drive.click(payees.getView().findViewById(R.id.ll_add_payee));
        AddPayeeActivity add = (AddPayeeActivity) Drive.next(screen);
        ((EditText) add.findViewById(R.id.tv_account)).setText(name);
        ((EditText) add.findViewById(R.id.tv_accountNumber)).setText(number);
        ((EditText) add.findViewById(R.id.tv_depositBank)).setText(bank);
        CommissionKit.tap(add.findViewById(R.id.btn_add));
        Drive.until("the payee added", add::isFinishing);
    }

    // The jobs.

    @Test
    public void commissionsAreListedByState() {
        FragmentActivity screen = commissions(app);
        RecyclerView may = tab(screen, 0);
        CommissionKit.row(may, "李某诉周某民间借贷纠纷");
        // The may-apply tab starts with four cases; the search and apply tests count from this.
        assertEquals(4, CommissionKit.rows(may));

        RecyclerView applied = tab(screen, 1);
        // Each applied row shows its state: under review, invoice still to upload, or invoice to
        // change.
        assertTrue(Drive.texts(CommissionKit.row(applied, "申请号:YJ202406200001")).contains("佣金审核中..."));
        assertTrue(Drive.texts(CommissionKit.row(applied, "申请号:YJ202405180001")).contains("上传发票"));
        assertTrue(Drive.texts(CommissionKit.row(applied, "申请号:YJ202404100001")).contains("修改发票"));
        assertEquals(3, CommissionKit.rows(applied));

        RecyclerView refused = tab(screen, 2);
        assertTrue(Drive.texts(CommissionKit.row(refused, "申请号:YJ202403050001")).contains("驳回原因：回款金额与案件进展不符"));
        // Past ten refused applications, a load-more shows the next page.
        JsonArray all = app.server.users.get(Drive.PHONE).getAsJsonArray("commCommissions");
        JsonObject one = null;
        for (int i = 0; i < all.size(); i++) {
            if ("R".equals(all.get(i).getAsJsonObject().get("applyStatus").getAsString())) {
                one = all.get(i).getAsJsonObject();
            }
        }
        for (int i = 2; i <= 12; i++) {
            JsonObject copy = one.deepCopy();
            copy.addProperty("commissionCode", String.format("YJ2024030500%02d", i));
            all.add(copy);
        }
        SmartRefreshLayout pages = CommissionKit.fragment(screen, CommissionAlreadyTrueDownFragment.class).getView().findViewById(R.id.smartRefreshLayout);
        // Server data edited by the test reaches the list only after a reload, hence autoRefresh
        // before counting the first page.
        pages.autoRefresh();
        Drive.until("the first page", () -> CommissionKit.rows(refused) == 10);
        pages.autoLoadMore();
        Drive.until("the second page", () -> CommissionKit.rows(refused) == 12);

        RecyclerView paid = tab(screen, 3);
        assertTrue(Drive.texts(CommissionKit.row(paid, "申请号:YJ202402010001")).contains("6,900元"));
        List<String> shown = texts(screen, CommissionAlreadyPayFragment.class);
        // The paid tab's footer gives the number of records and the total commission; the string
        // is printed if either is missing.
        assertTrue(shown.toString(), shown.contains("共计2条") && shown.contains("合计佣金：8,100元"));

        Drive.click(screen.findViewById(R.id.tv_get_invoice_info));
        InvoiceInfoDialog info = Drive.dialog(screen, InvoiceInfoDialog.class);
        assertTrue(Drive.texts(info.getView()).contains("91440101MA5C000000"));
        // The copy button puts the invoice details on the clipboard as labelled lines joined by
        // newlines, name first and tax number second.
        Drive.click(info.getView().findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("【名称】广州某法律科技有限公司\n【税号】91440101MA5C000000"));
    }

    @Test
    public void casesThatMayBeAppliedForAreSearchedByCaseNumber() {
        FragmentActivity screen = commissions(app);
        RecyclerView may = tab(screen, 0);
        CommissionKit.row(may, "李某诉周某民间借贷纠纷");
        View page = CommissionKit.fragment(screen, CommissionMayApplyForFragment.class).getView();
        ((EditText) page.findViewById(R.id.et_case)).setText("AJ2023101");
        Drive.click(page.findViewById(R.id.ll_case));
        assertEquals(1, CommissionKit.rows(may));
        CommissionKit.row(may, "李某诉周某民间借贷纠纷");

        ((EditText) page.findViewById(R.id.et_case)).setText("");
        Drive.click(page.findViewById(R.id.ll_case));
        assertEquals(4, CommissionKit.rows(may));
    }

    @Test
    public void casesAreAppliedForWithARemark() {
        FragmentActivity screen = commissions(app);
        RecyclerView may = tab(screen, 0);
        Drive.click(CommissionKit.row(may, "李某诉周某民间借贷纠纷"));
        Drive.click(CommissionKit.row(may, "某商贸公司诉吴某买卖合同纠纷"));
        // Clicking rows selects them, and the counter reads two after two clicks.
        assertEquals("已选：2个", ((TextView) CommissionKit.fragment(screen, CommissionMayApplyForFragment.class).getView().findViewById(R.id.tv_num)).getText().toString());
        Drive.click(CommissionKit.fragment(screen, CommissionMayApplyForFragment.class).getView().findViewById(R.id.btn_submit));

        CommissionApplyNewActivity apply = (CommissionApplyNewActivity) Drive.next(screen);
        View list = apply.findViewById(R.id.rv_contract_list);
        // The contract list is laid out by hand so that its rows, and the remark field, exist as
        // views. The total ￥4,840 covers both selected cases.
        CommissionKit.layOut(list);
        assertEquals("￥4,840", ((TextView) apply.findViewById(R.id.tv_all_money)).getText().toString());
        assertTrue(Drive.texts(list).toString(), Drive.texts(list).contains("HT2024051001"));
        // findViewById on the list returns the first et_remark, which belongs to the first row.
        // That is why the remark arrives on detailList[0], the case d3001.
        EditText remark = list.findViewById(R.id.et_remark);
        remark.setText("已回款8600元");
        Drive.click(apply.findViewById(R.id.btn_submit));
        Drive.until("the application sent", apply::isFinishing);

        JsonObject sent = app.server.last("POST", "/api/commission/apply").json();
        JsonArray cases = sent.getAsJsonArray("detailList");
        assertEquals(2, cases.size());
        assertEquals("d3001", cases.get(0).getAsJsonObject().get("caseId").getAsString());
        assertEquals("已回款8600元", cases.get(0).getAsJsonObject().get("remark").getAsString());

        // Back on the list screen, the applied tab shows the new commission under review.
        CommissionKit.returnTo(screen);
        RecyclerView applied = CommissionKit.list(screen, CommissionAlreadyApplyForFragment.class, R.id.rv);
        // The applied tab grows from three to four rows, and the tab bar has moved to tab 1. The
        // newest record comes first, with 4840, matching the total shown before submitting. The
        // may-apply tab drops from four cases to two.
        Drive.until("the new commission listed", () -> CommissionKit.rows(applied) == 4);
        assertEquals(1, ((CommonTabLayout) screen.findViewById(R.id.tb)).getCurrentTab());
        assertEquals(4840.0, records(applied).get(0).getTotalAmount(), 0.001);
        RecyclerView mayNow = tab(screen, 0);
        Drive.until("the cases applied for gone", () -> CommissionKit.rows(mayNow) == 2);
    }

    @Test
    public void invoiceIsUploadedWithAPayeeForAConfirmedCommission() throws IOException {
        FragmentActivity screen = commissions(app);
        // YJ202405180001 is the application whose row showed the invoice-upload action.
        CommissionDetailActivity detail = detail(screen, "YJ202405180001");
        assertTrue(texts(detail, CommissionAmountDetailFragment.class).contains("HT2023080102"));

        CommissionKit.tab(detail.findViewById(R.id.tb), 1);
        // Tab 1 of the detail holds the payee, and the sheet opened here is where addPayee begins.
        Drive.click(CommissionKit.fragment(detail, CommissionAccountFragment.class).getView().findViewById(R.id.btn_select_payee));
        addPayee(detail, "张律师", "6222020200012345678", "中国银行广州分行");
        assertTrue(texts(detail, CommissionAccountFragment.class).contains("中国银行广州分行"));

        CommissionKit.tab(detail.findViewById(R.id.tb), 2);
        CommissionInvoiceFragment invoice = CommissionKit.fragment(detail, CommissionInvoiceFragment.class);
        // rb_left yields invoiceType "N" in the request; the change test's rb_right yields "S".
        Drive.click(invoice.getView().findViewById(R.id.rb_left));
        CommissionKit.attach(detail, invoice.getView().findViewById(R.id.file_records), CommissionKit.picture(detail, "invoice.bmp"));
        // The fragments have submit buttons with the same id, so the screen's own one is found
        // through own.
        CommissionKit.tap(own(detail, R.id.btn_submit));
        // An ordinary invoice (普通发票) is confirmed first.
        Dialog confirm = CommissionKit.dialog("the confirmation", R.id.btn_ok);
        Drive.click(confirm.findViewById(R.id.btn_ok));
        Drive.until("the invoice sent", detail::isFinishing);

        JsonObject sent = app.server.last("POST", "/api/commission/updateInvoiceInfo").json();
        assertEquals("YJ202405180001", sent.get("commissionCode").getAsString());
        assertEquals("6222020200012345678", sent.get("accountNumber").getAsString());
        assertEquals("N", sent.get("invoiceType").getAsString());
        // The uploaded file's key comes back in newFilesList, and exactly one PUT under /lvs-case/
        // with that key must have reached the server.
        String key = sent.getAsJsonArray("newFilesList").get(0).getAsJsonObject().get("fileUrl").getAsString();
        assertEquals(1, app.server.count("PUT", "/lvs-case/" + key));

        CommissionKit.returnTo(screen);
        RecyclerView applied = CommissionKit.list(screen, CommissionAlreadyApplyForFragment.class, R.id.rv);
        // After the upload, the row's action turns from uploading an invoice into changing it.
        Drive.until("the commission's invoice listed", () -> Drive.texts(CommissionKit.row(applied, "申请号:YJ202405180001")).contains("修改发票"));
    }

    @Test
    public void changedInvoiceReplacesTheOldOne() throws IOException {
        FragmentActivity screen = commissions(app);
        CommissionListEntity.DataBean.RecordsBean record = null;
        RecyclerView applied = tab(screen, 1);
        // Finding the row first makes sure the list has loaded before its records are read. If no
        // record matches, record stays null.
        CommissionKit.row(applied, "申请号:YJ202404100001");
        for (CommissionListEntity.DataBean.RecordsBean r : records(applied)) {
            record = "YJ202404100001".equals(r.getCommissionCode()) ? r : record;
        }
        // Nothing in the app opens this screen: it is run from the intent its caller would send.
        ChangeInvoiceActivity change = Drive.launch(ChangeInvoiceActivity.class,
                new Intent(screen, ChangeInvoiceActivity.class).putExtra("data", record).putExtra("code", 1));
        assertEquals("中国工商银行广州天河支行", CommissionKit.text(change, R.id.tv_depositBank));
        Drive.click(change.findViewById(R.id.btn_submit));

        // The old picture is removed and a new one picked; all-files access is the user's choice in Settings.
        RecyclerView pictures = change.findViewById(R.id.rv_img);
        CommissionKit.layOut(pictures);
        // Clearing the first picture puts that file into delFilesList, whose sort the server sees
        // as "101".
        Drive.click(pictures.getChildAt(0).findViewById(R.id.iv_clear));
        // An external directory and MANAGE_EXTERNAL_STORAGE are granted before the add button is
        // clicked.
        ShadowEnvironment.addExternalDir("primary");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Drive.click(change.findViewById(R.id.iv_add_img));
        Drive.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_pic));
        // Taking a picture starts an activity for result. The test answers that request with
        // RESULT_OK and the Uri of a picture file it made.
        Intent asked = shadowOf(change).getNextStartedActivityForResult().intent;
        File picture = CommissionKit.picture(change, "new-invoice.bmp");
        shadowOf(change).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Drive.click(change.findViewById(R.id.rb_right));
        Drive.click(change.findViewById(R.id.btn_yes_submit));
        Drive.until("the change sent", change::isFinishing);

        JsonObject sent = app.server.last("POST", "/api/commission/updateInvoiceInfo").json();
        assertEquals("101", sent.getAsJsonArray("delFilesList").get(0).getAsJsonObject().get("sort").getAsString());
        assertEquals("S", sent.get("invoiceType").getAsString());
        String key = sent.getAsJsonArray("newFilesList").get(0).getAsJsonObject().get("fileUrl").getAsString();
        assertEquals(1, app.server.count("PUT", "/lvs-case/" + key));

        CommissionKit.returnTo(screen);
        CommissionDetailActivity detail = detail(screen, "YJ202404100001");
        CommissionKit.tab(detail.findViewById(R.id.tb), 2);
        // Reopening the detail shows the changed invoice type on tab 2.
        assertTrue(texts(detail, CommissionInvoiceFragment.class).contains("专用发票"));
    }

    @Test
    public void casesOfAnAppliedCommissionOpenTheirDetail() {
        FragmentActivity screen = commissions(app);
        RecyclerView applied = tab(screen, 1);
        CommissionKit.row(applied, "申请号:YJ202406200001");
        // The first record of the applied list is taken and passed as the "data" extra.
        CommissionListEntity.DataBean.RecordsBean record = records(applied).get(0);
        // Nothing in the app opens this screen: it is run from the intent its caller would send.
        CommissionAlreadyForDetailActivity cases = Drive.launch(CommissionAlreadyForDetailActivity.class,
                new Intent(screen, CommissionAlreadyForDetailActivity.class).putExtra("data", record));
        RecyclerView list = cases.findViewById(R.id.rv);
        Drive.click(CommissionKit.row(list, "周某诉郑某民间借贷纠纷"));
        // Clicking a case row starts CaseDetailActivity with that case's id as the caseId extra.
        Intent opened = shadowOf(cases).getNextStartedActivity();
        assertEquals(CaseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("d2801", opened.getStringExtra("caseId"));
    }
}
