/*
 * Exercises the work tab's entries end to end. The tests log in, open an entry, find rows in lists
 * by their text and tap them, then check the screens that follow and the requests recorded by the
 * rule's server. The static helpers are shared with other test classes: loggedIn and fromWorkTab
 * set up and open screens; row, fragment and list find views that appear only after data arrives,
 * rechecking a condition through Drive.until; pondCase and pondPackage open pond items for later
 * following or claiming. Because the app drops a tap that comes within a second of the last one,
 * each test first clears the stored last tap and calls later between quick taps.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.ICustomTabLayout;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseMaterialsSendSuccessActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CasePackageDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawsuitCalculateActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.StartUpActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.DispositionDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ReferenceCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.InTheClaimCasePackageTwoFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.InTheClaimCaseTwoFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CaseDetailBigImgDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CourtLevelDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.LawsuitCalculateSelectDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PdfPreviewDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.TwoCaseLeftFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.TwoCaseRightFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.WorkAttentionCaseTwoLeftFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.WorkAttentionCaseTwoRightFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The work tab, part 1: calculator, followed and claimed cases, cases in disposition, reference cases. */
@RunWith(RobolectricTestRunner.class)
public class WorkJobsTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // This runs before every test, since the last tap of the previous test stays in the static
        // field.
        noRecentTap();
    }

    /** A new process has no recent tap; Robolectric keeps the app's static fields from test to test. */
    static void noRecentTap() throws ReflectiveOperationException {
        // The field is looked up by name through reflection, so renaming it in DoubleClickUtil
        // breaks every test that calls this.
        Field last = DoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // A null target works because the field is static. The value -1 places the last tap long
        // before the test clock's current time, so the first tap of a test is not taken as a
        // repeat.
        last.setLong(null, -1);
    }

    /** Lets more than a second pass, as between two taps that the app would take for one. */
    static void later() {
        // 1100 ms keeps the gap clearly above one second. Idling the main looper also runs
        // whatever the app posted in the meantime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The app started with a stored login of an account (the platform has certified it when asked). */
    static MainActivity loggedIn(AppRule app, String phone, boolean certified) {
        // With installApp set, the launcher skips the consent dialog and goes straight to the
        // token check.
        SPUtils.getInstance().put("installApp", true);
        SPUtils.getInstance().put("userPhoneMnm", phone);
        // The token comes from the account just created on the server, so the launcher's check
        // accepts it.
        SPUtils.getInstance().put("token", app.server.addAccount(phone, "pass1234"));
        if (certified) {
            // The status is set on the server's record before launch, so the app's first user read
            // already returns it.
            app.server.users.get(phone).addProperty("certificationStatus", "S");
        }
        MainActivity main = (MainActivity) Drive.next(Drive.launch(StartUpActivity.class));
        // When certified is false the condition is true at once. When it is true, the test waits
        // until the app has copied the status into its own stored settings.
        Drive.until("the certification read", () -> !certified || "S".equals(SPUtils.getInstance().getString("certificationStatus")));
        return main;
    }

    /** Logs in, opens the work tab and taps one of its entries; returns the screen it opens. */
    static Activity fromWorkTab(AppRule app, int entry) {
        return fromWorkTab(Drive.loggedIn(app), entry);
    }

    static Activity fromWorkTab(MainActivity main, int entry) {
        // Index 2 of the bottom tab strip is the work tab.
        tab(main.findViewById(R.id.bottom_tb), 2);
        Drive.click(main.findViewById(entry));
        // This returns whatever activity the entry tap started, so callers cast it to the screen
        // they expect.
        return Drive.next(main);
    }

    /** The user allows the camera and storage in the system dialog that the entry asks for. */
    static void allowCameraAndStorage() {
        // The permissions are granted directly on the shadow application, so no permission dialog
        // has to be answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The row of the list that shows the text, once the list shows it. */
    static View row(RecyclerView list, String text) {
        // A one-element array lets the lambda hand back the row it found.
        View[] found = new View[1];
        Drive.until("a row \"" + text + "\" in " + Drive.texts(list), () -> {
            // A RecyclerView creates child views only when it is laid out, so each check measures
            // it 1080 wide and at most 1920 high. Rows beyond that height are never created and so
            // are never found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            // Children are checked in order and the first whose texts contain the text is
            // returned, so a text shared by two rows yields the upper one.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Drive.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The count of rows the list holds. */
    static int rows(RecyclerView list) {
        // This counts the adapter's items, not the laid-out children, so rows below the measured
        // height are counted too.
        return list.getAdapter().getItemCount();
    }

    /** The fragment of the type that the screen shows, at any depth. */
    static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        List<Fragment> found = new ArrayList<>();
        Drive.until(type.getSimpleName() + " shown", () -> {
            // The list is cleared on every retry so that fragments found on earlier tries are not
            // counted twice.
            found.clear();
            collect(screen.getSupportFragmentManager(), type, found);
            // A fragment counts only once its view exists, since callers look up views inside it.
            return !found.isEmpty() && found.get(0).getView() != null;
        });
        return type.cast(found.get(0));
    }

    /**
     * Each fragment's child manager is walked too, depth first, so nested fragments are found, and
     * the order of found follows that walk.
     */
    private static void collect(FragmentManager manager, Class<?> type, List<Fragment> found) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                found.add(f);
            }
            collect(f.getChildFragmentManager(), type, found);
        }
    }

    /** The list of a fragment that the screen shows. */
    static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> type, int id) {
        return fragment(screen, type).getView().findViewById(id);
    }

    /** The item of a row's swipe menu that shows the text, as the user reaches it by swiping the row. */
    static View menu(View row, String text) {
        // The text view's parent is the clickable menu item, which is clicked directly in place of
        // the swipe that would reveal it.
        return (View) Drive.withText(row, text).getParent();
    }

    /** Selects a tab of a screen's tab strip. */
    static void tab(CommonTabLayout tabs, int i) {
        // The strip's first child holds one view per tab, so i is a zero-based tab index.
        Drive.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(i));
    }

    /**
     * Opens a case of the pond (main tab 1) and returns its detail screen once it shows the case
     * (the claim button shows its layout word until the detail arrives; a tap then sends nothing).
     */
    static CaseDetailActivity pondCase(MainActivity main, String caseNo) {
        tab(main.findViewById(R.id.bottom_tb), 1);
        // Rows of the pond's case list show the number after the label 案件号:, so the label is
        // prefixed to match the row text.
        Drive.click(row(list(main, TwoCaseLeftFragment.class, R.id.rv), "案件号:" + caseNo));
        CaseDetailActivity detail = (CaseDetailActivity) Drive.next(main);
        // Waiting for the number avoids a tap on the claim button that would send nothing.
        Drive.until("the case " + caseNo, () -> text(detail, R.id.tv_caseNo).equals(caseNo));
        return detail;
    }

    /** Opens a package of the pond (main tab 1, inner tab 2) and returns its detail screen once shown. */
    static CasePackageDetailActivity pondPackage(MainActivity main, String packageNo) {
        tab(main.findViewById(R.id.bottom_tb), 1);
        // case_tb is the pond's inner strip, and its index 1 is the package tab.
        tab(main.findViewById(R.id.case_tb), 1);
        Drive.click(row(list(main, TwoCaseRightFragment.class, R.id.rv), "案件包编号:" + packageNo));
        CasePackageDetailActivity detail = (CasePackageDetailActivity) Drive.next(main);
        // The follow count label stays empty until the package detail arrives.
        Drive.until("the package " + packageNo, () -> text(detail, R.id.tv_attentionNum).length() > 0);
        return detail;
    }

    /** A key of a JSON body as text, or null when it was not sent. */
    static String str(JsonObject body, String key) {
        // A missing key and a JSON null both give null, while a nested object or array would make
        // getAsString throw.
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatorGivesTheFeesOfAPropertyCase() {
        LawsuitCalculateActivity calc = (LawsuitCalculateActivity) fromWorkTab(app, R.id.work_lawsuit_calculate_btn);
        Drive.click(calc.findViewById(R.id.rl_select));
        LawsuitCalculateSelectDialog types = Drive.dialog(calc, LawsuitCalculateSelectDialog.class);
        Drive.click(types.getView().findViewById(R.id.tv_1));

        ((EditText) calc.findViewById(R.id.et_money)).setText("150000");
        Drive.click(calc.findViewById(R.id.btn_submit));

        // An amount of 150000 gives an acceptance fee of 3300. The execution and preservation fees
        // match those checked for the same amount in the fee rules tests.
        assertEquals("3300元", text(calc, R.id.tv_shouliMoney));
        assertEquals("2150元", text(calc, R.id.tv_zhixingMoney));
        assertEquals("1270元", text(calc, R.id.tv_baoquanMoney));
        assertEquals("受理费的1/3", text(calc, R.id.tv_zhifulingMoney));
    }

    @Test
    public void casesInDispositionAreListedByLawStatus() {
        allowCameraAndStorage();
        Activity cases = fromWorkTab(app, R.id.work_execute_course_case_btn);
        RecyclerView list = cases.findViewById(R.id.rv);
        row(list, "李某诉周某民间借贷纠纷");
        // All three cases are listed before any filter is chosen.
        assertEquals(3, rows(list));
        // The counts may arrive after the list, so the test waits until the first count shows.
        Drive.until("the counts", () -> text(cases, R.id.tv_no_court_session).startsWith("1"));
        assertEquals("1\n未开庭", text(cases, R.id.tv_no_court_session));
        assertEquals("0\n未判决", text(cases, R.id.tv_unsent));

        // Tapping the count filters the list, and the filter is sent to the server as lawStatus O.
        Drive.click(cases.findViewById(R.id.tv_no_court_session));
        Drive.until("the cases without a hearing", () -> rows(list) == 1);
        row(list, "某商贸公司诉吴某买卖合同纠纷");
        assertEquals("O", app.server.last("POST", "/api/publishedCase/searchCase").json().get("lawStatus").getAsString());
    }

    @Test
    public void finishedCasesOpenTheirDetail() {
        allowCameraAndStorage();
        Activity finished = fromWorkTab(app, R.id.work_accomplish_case_btn);
        RecyclerView list = finished.findViewById(R.id.rv);
        Drive.click(row(list, "某租赁公司诉孙某融资租赁合同纠纷"));
        assertEquals(1, rows(list));
        // caseStaus, spelled as the app sends it, carries 2 for finished cases.
        assertEquals("2", app.server.last("POST", "/api/publishedCase/searchCase").json().get("caseStaus").getAsString());

        Activity detail = Drive.next(finished);
        assertTrue(detail instanceof DispositionDetailActivity);
    }

    @Test
    public void trialHistoryShowsTheStepsOfAnEarlierTrial() {
        allowCameraAndStorage();
        Activity cases = fromWorkTab(app, R.id.work_execute_course_case_btn);
        Drive.click(row(cases.findViewById(R.id.rv), "王某诉某物流公司交通事故责任纠纷"));
        DispositionDetailActivity detail = (DispositionDetailActivity) Drive.next(cases);
        // Tab 1 of the detail holds the history entry.
        tab(detail.findViewById(R.id.tb), 1);
        Drive.click(detail.findViewById(R.id.history_trail));

        Activity history = Drive.next(detail);
        // History rows are named by a progress label joined to a date.
        Drive.click(row(history.findViewById(R.id.rv), "处置进展_2024-06-01"));
        Activity trials = Drive.next(history);
        assertEquals("2024-06-01", text(trials, R.id.firstTrial_time));
        assertEquals("2024-09-02", text(trials, R.id.secondTrial_time));
        // Only two trial dates were returned, so the third trial block stays hidden.
        assertFalse(trials.findViewById(R.id.thirdTrial_relat).isShown());

        Drive.click(trials.findViewById(R.id.firstTrial_relat));
        Activity steps = Drive.next(trials);
        RecyclerView list = steps.findViewById(R.id.rv);
        row(list, "判决");
        assertEquals(3, rows(list));
        // The add button is hidden on the steps of an earlier trial.
        assertFalse(steps.findViewById(R.id.ll_add).isShown());
    }

    @Test
    public void referenceCasesAreFoundByCourtLevelAndPreviewed() {
        Activity search = fromWorkTab(app, R.id.work_reference_case_btn);
        RecyclerView groups = search.findViewById(R.id.rv_rf_list);
        row(groups, "买卖合同纠纷");
        assertEquals(3, rows(groups));

        RecyclerView chips = search.findViewById(R.id.rv_ref_condition);
        Drive.click(row(chips, "法院层级").findViewById(R.id.ll));
        CourtLevelDialog levels = Drive.dialog((FragmentActivity) search, CourtLevelDialog.class);
        Drive.click(row(levels.getView().findViewById(R.id.rv), "中级人民法院"));
        Drive.until("the cases of intermediate courts", () -> rows(groups) == 1);
        // Choosing the intermediate court sends level B and leaves a single group.
        assertEquals("B", app.server.last("POST", "/api/reference/searchCaseUrl").json().get("level").getAsString());
        // Exactly one request for the levels has been recorded by the time the filter applies.
        assertEquals(1, app.server.count("POST", "/api/reference/getLevel"));
        assertTrue(Drive.texts(chips).contains("中级人民法院"));

        // Each group row holds its own nested list of documents, which is searched like any other
        // list.
        RecyclerView docs = row(groups, "借款合同纠纷").findViewById(R.id.rv_ref_case_detail_list);
        Drive.click(row(docs, "某银行与张某金融借款合同纠纷二审案"));
        PdfPreviewDialog preview = Drive.dialog((FragmentActivity) search, PdfPreviewDialog.class);
        // The status label hides once the download has finished.
        Drive.until("the document downloaded", () -> !preview.getView().findViewById(R.id.tv_status).isShown());
        assertEquals(1, app.server.count("GET", "/reference/R001.pdf"));
    }

    @Test
    public void followedCasesAndPackagesAreListedAndUnfollowed() {
        // A certified account is used here, and loggedIn waits until the app has stored that
        // status.
        MainActivity main = loggedIn(app, Drive.PHONE, true);
        allowCameraAndStorage();
        Drive.click(pondCase(main, "AJ2024001").findViewById(R.id.img_is_attention));
        // Each follow request is awaited before the next tap, so every count is exact when
        // checked.
        Drive.until("the case followed", () -> app.server.count("POST", "/api/xmnCaseInfo/acctionCaseInfo") == 1);
        Drive.click(pondPackage(main, "BAO2024001").findViewById(R.id.img_is_attention));
        Drive.until("the package followed", () -> app.server.count("POST", "/api/followInfo/casePackageInfo") == 1);

        FragmentActivity followed = (FragmentActivity) fromWorkTab(main, R.id.work_attention_case_btn);
        RecyclerView cases = list(followed, WorkAttentionCaseTwoLeftFragment.class, R.id.rv);
        // Unfollowing posts to the same endpoint as following; the two are told apart by
        // attentionType.
        Drive.click(menu(row(cases, "案件号:AJ2024001"), "取消关注"));
        Drive.until("the case unfollowed", () -> rows(cases) == 0);
        JsonObject sent = app.server.last("POST", "/api/xmnCaseInfo/acctionCaseInfo").json();
        assertEquals("1", sent.get("attentionType").getAsString());
        assertEquals("c1001", sent.get("caseId").getAsString());

        // The custom tab layout's c_tab_layout field is the inner strip, and its index 1 is the
        // package tab.
        tab(((ICustomTabLayout) followed.findViewById(R.id.i_custom_tb)).c_tab_layout, 1);
        RecyclerView packages = list(followed, WorkAttentionCaseTwoRightFragment.class, R.id.rv);
        row(packages, "案件包编号:BAO2024001");
        // The package row shows its case count, which is two here.
        assertTrue(Drive.texts(packages).contains("共2件"));
    }

    @Test
    public void claimedCasesAndPackagesAreListedAndAClaimCancelled() {
        MainActivity main = loggedIn(app, Drive.PHONE, true);
        allowCameraAndStorage();
        // Each claim is tapped a while after the row that opened its detail (a quicker second tap is dropped).
        CaseDetailActivity detail = pondCase(main, "AJ2024001");
        // The row tap that opened the detail came moments before, so without this pause the claim
        // tap would be dropped.
        later();
        Drive.click(detail.findViewById(R.id.btn_case_dispose));
        Drive.until("the case claimed", () -> app.server.count("POST", "/api/caseInfoDetail/applyForCase") == 1);
        CasePackageDetailActivity pack = pondPackage(main, "BAO2024001");
        later();
        Drive.click(pack.findViewById(R.id.btn_case_dispose));
        Drive.until("the package claimed", () -> app.server.count("POST", "/api/caseInfoDetail/applyForCasePackage") == 1);

        FragmentActivity claims = (FragmentActivity) fromWorkTab(main, R.id.work_apply_case_btn);
        RecyclerView cases = list(claims, InTheClaimCaseTwoFragment.class, R.id.srv);
        // The work entry was tapped just before to open this screen, so the menu tap needs the
        // same pause.
        later();
        Drive.click(menu(row(cases, "案件号:AJ2024001"), "取消申领"));
        Drive.until("the claim cancelled", () -> rows(cases) == 0);
        assertEquals("c1001", app.server.last("POST", "/api/caseInfoDetail/cancelApplyForCase").json().get("caseId").getAsString());

        tab(((ICustomTabLayout) claims.findViewById(R.id.i_custom_tb)).c_tab_layout, 1);
        RecyclerView packages = list(claims, InTheClaimCasePackageTwoFragment.class, R.id.srv);
        Drive.click(menu(row(packages, "案件包编号:BAO2024001"), "取消申领"));
        Drive.until("the package claim cancelled", () -> rows(packages) == 0);
        // A package claim is identified by casePackageId, which is p2001 here.
        assertEquals("p2001", app.server.last("POST", "/api/caseInfoDetail/cancelApplyForCasePackage").json().get("casePackageId").getAsString());
    }

    @Test
    public void caseInformationOfACaseInDispositionSendsItsMaterials() {
        MainActivity main = Drive.loggedIn(app);
        // The user bound and verified his e-mail earlier.
        app.server.users.get(Drive.PHONE).addProperty("email", "lawyer@example.com");
        SPUtils.getInstance().put("email", "lawyer@example.com");
        SPUtils.getInstance().put("email_ver", "1");
        allowCameraAndStorage();
        Activity cases = fromWorkTab(main, R.id.work_execute_course_case_btn);
        Drive.click(row(cases.findViewById(R.id.rv), "李某诉周某民间借贷纠纷"));
        DispositionDetailActivity detail = (DispositionDetailActivity) Drive.next(cases);
        // The test waits until the detail's case fields are filled with this case.
        Drive.until("the case information", () -> text(detail, R.id.tv_caseName).equals("李某诉周某民间借贷纠纷"));
        assertEquals("广东省广州市天河区人民法院", text(detail, R.id.tv_jurisdictionList));
        assertEquals("HT2024051001", text(detail, R.id.tv_contractCode));
        RecyclerView images = detail.findViewById(R.id.img_rv);
        // Two pictures are expected, and the list is then laid out by hand because no child exists
        // until layout.
        Drive.until("the case's pictures", () -> rows(images) == 2);
        images.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        images.layout(0, 0, 1080, images.getMeasuredHeight());
        Drive.click(images.getChildAt(0));
        fragment(detail, CaseDetailBigImgDialog.class);

        assertTrue(detail.findViewById(R.id.btn_get_all_materials).isShown());
        Drive.click(detail.findViewById(R.id.btn_get_all_materials));
        Drive.until("the materials sent", () -> app.server.count("POST", "/api/case/sendCaseFileByEmail") == 1);
        // The sent id d3001 belongs to this case in disposition, not to the pond case c1001.
        assertEquals("d3001", app.server.last("POST", "/api/case/sendCaseFileByEmail").json().get("caseId").getAsString());
        assertTrue(Drive.next(detail) instanceof CaseMaterialsSendSuccessActivity);

        Drive.click(detail.findViewById(R.id.tv_reference_case_btn));
        // The detail's reference entry opens the same reference search screen as the work tab
        // entry.
        assertTrue(Drive.next(detail) instanceof ReferenceCaseActivity);
    }
}
