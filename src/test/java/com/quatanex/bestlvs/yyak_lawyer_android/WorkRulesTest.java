/*
 * Robolectric tests of the work-tab rules: the case status toggle and the name search, the gate
 * and the combined filters of the reference-case search, the court-level limit on jurisdiction,
 * the email gate on materials, the empty history and list screens, and a claimed case joining the
 * disposition list. Each test opens a screen from the work tab through helpers shared with
 * WorkJobsTest and taps views with Drive. It then checks list sizes, shown views or request fields
 * through Drive.until conditions. Its assertions read the calls that app.server recorded, by
 * method and path, by count or by JSON body. WorkJobsTest.noRecentTap runs before every test.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static com.quatanex.bestlvs.yyak_lawyer_android.WorkJobsTest.allowCameraAndStorage;
import static com.quatanex.bestlvs.yyak_lawyer_android.WorkJobsTest.fromWorkTab;
import static com.quatanex.bestlvs.yyak_lawyer_android.WorkJobsTest.row;
import static com.quatanex.bestlvs.yyak_lawyer_android.WorkJobsTest.rows;
import static com.quatanex.bestlvs.yyak_lawyer_android.WorkJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.DispositionDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.InTheClaimCaseTwoFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCaseTypeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCityDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CourtLevelDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.EmailBindDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.WorkAttentionCaseTwoLeftFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the work-tab jobs of part 1 rest on: filters, searches, gates and empty lists. */
@RunWith(RobolectricTestRunner.class)
public class WorkRulesTest {
    /**
     * JUnit creates a new AppRule for each test; tests read recorded requests through its server
     * field and hand it to the login and navigation helpers.
     */
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        WorkJobsTest.noRecentTap();
    }

    /**
     * Returns the JSON body of the call that app.server.last gives for this POST path; the tests
     * read filter fields such as lawStatus, nameOrNo, caseType2 and cityCode from it.
     */
    private JsonObject lastSearch(String path) {
        return app.server.last("POST", path).json();
    }

    /**
     * Clicks the ll view of the row titled title in rv_ref_condition, the condition list of the
     * reference-case search; the tests use it to open the case-type, jurisdiction and court-level
     * choices.
     */
    private static void chip(Activity search, String title) {
        Drive.click(row(search.findViewById(R.id.rv_ref_condition), title).findViewById(R.id.ll));
    }

    @Test
    public void lawStatusFilterTogglesAndCasesAreFoundByName() {
        allowCameraAndStorage();
        Activity cases = fromWorkTab(app, R.id.work_execute_course_case_btn);
        RecyclerView list = cases.findViewById(R.id.rv);
        row(list, "李某诉周某民间借贷纠纷");

        // Two taps on tv_open_case must first narrow the list to 1 row and then bring back all 3;
        // after the second tap the searchCase body has no lawStatus field at all, so the toggle
        // drops the filter instead of sending an empty value.
        Drive.click(cases.findViewById(R.id.tv_open_case));
        Drive.until("the cases not closed", () -> rows(list) == 1);
        Drive.click(cases.findViewById(R.id.tv_open_case));
        Drive.until("all cases again", () -> rows(list) == 3);
        assertFalse(lastSearch("/api/publishedCase/searchCase").has("lawStatus"));

        ((EditText) cases.findViewById(R.id.et_case)).setText("交通事故");
        Drive.click(cases.findViewById(R.id.ll_case));
        Drive.until("the case found by name", () -> rows(list) == 1);
        row(list, "王某诉某物流公司交通事故责任纠纷");

        ((EditText) cases.findViewById(R.id.et_case)).setText("AJ1999");
        Drive.click(cases.findViewById(R.id.ll_case));
        Drive.until("nothing found", () -> cases.findViewById(R.id.rl_data_null).isShown());
        assertEquals("AJ1999", lastSearch("/api/publishedCase/searchCase").get("nameOrNo").getAsString());
    }

    @Test
    public void referenceCasesAreOpenOnlyToLawyersWithACaseInDisposition() {
        MainActivity main = WorkJobsTest.loggedIn(app, "13800000009", false);
        Activity search = fromWorkTab(main, R.id.work_reference_case_btn);
        // For this account the screen must show tv_no_disp, keep ll_ref hidden and make no POST to
        // searchCaseUrl, so the search is never attempted.
        Drive.until("the check", () -> search.findViewById(R.id.tv_no_disp).isShown());
        assertFalse(search.findViewById(R.id.ll_ref).isShown());
        assertEquals(0, app.server.count("POST", "/api/reference/searchCaseUrl"));
    }

    @Test
    public void referenceCasesAreFilteredByCaseTypeAndJurisdiction() {
        FragmentActivity search = (FragmentActivity) fromWorkTab(app, R.id.work_reference_case_btn);
        RecyclerView groups = search.findViewById(R.id.rv_rf_list);
        row(groups, "买卖合同纠纷");

        // Choosing the parent type and then its child and confirming with btn_notarize must send
        // caseType2 "0101"; the condition reads the latest searchCaseUrl body, because earlier
        // searches are also recorded.
        chip(search, "案件类型");
        CasePondCaseTypeDialog types = Drive.dialog(search, CasePondCaseTypeDialog.class);
        RecyclerView typeList = types.getView().findViewById(R.id.type_rv);
        Drive.click(row(typeList, "合同纠纷"));
        Drive.click(row(typeList, "借款合同纠纷"));
        Drive.click(types.getView().findViewById(R.id.btn_notarize));
        Drive.until("the loan cases", () -> "0101".equals(WorkJobsTest.str(lastSearch("/api/reference/searchCaseUrl"), "caseType2")));
        // With the type filter on, the group list narrows from several groups to the one
        // loan-contract group.
        Drive.until("one group", () -> rows(groups) == 1);
        row(groups, "借款合同纠纷");

        // Choosing a province, then a city, and confirming must send cityCode "110100".
        chip(search, "案件管辖地");
        CasePondCityDialog places = Drive.dialog(search, CasePondCityDialog.class);
        RecyclerView placeList = places.getView().findViewById(R.id.gps_rv);
        Drive.click(row(placeList, "北京市"));
        Drive.click(row(placeList, "市辖区"));
        Drive.click(places.getView().findViewById(R.id.btn_notarize));
        Drive.until("the Beijing cases", () -> "110100".equals(WorkJobsTest.str(lastSearch("/api/reference/searchCaseUrl"), "cityCode")));
        // caseType1 "01" is still sent with the place filter, so a new filter adds to the ones
        // already chosen instead of replacing them.
        assertEquals("01", lastSearch("/api/reference/searchCaseUrl").get("caseType1").getAsString());
        // Each group row holds its own nested list, rv_ref_case_detail_list; with both filters on,
        // the loan group lists exactly one case.
        RecyclerView docs = row(groups, "借款合同纠纷").findViewById(R.id.rv_ref_case_detail_list);
        Drive.until("the one Beijing case", () -> rows(docs) == 1);
        // The chosen place shows on its chip as province and city joined with no separator.
        assertTrue(Drive.texts(search.findViewById(R.id.rv_ref_condition)).contains("北京市市辖区"));
    }

    @Test
    public void theSupremeCourtTakesNoJurisdiction() {
        FragmentActivity search = (FragmentActivity) fromWorkTab(app, R.id.work_reference_case_btn);
        row(search.findViewById(R.id.rv_rf_list), "买卖合同纠纷");
        chip(search, "法院层级");
        CourtLevelDialog levels = Drive.dialog(search, CourtLevelDialog.class);
        Drive.click(row(levels.getView().findViewById(R.id.rv), "最高人民法院"));
        // Picking this court level must leave a single group in rv_rf_list.
        Drive.until("the supreme court's cases", () -> rows(search.findViewById(R.id.rv_rf_list)) == 1);

        // Once that level is set, the jurisdiction chip refuses: it shows this toast and no
        // CasePondCityDialog fragment is added.
        chip(search, "案件管辖地");
        assertEquals("最高人民法院不限制案件管辖地！", ShadowToast.getTextOfLatestToast());
        assertTrue(search.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CasePondCityDialog));
    }

    @Test
    public void materialsAskForABoundEmailFirst() {
        allowCameraAndStorage();
        Activity cases = fromWorkTab(app, R.id.work_execute_course_case_btn);
        Drive.click(row(cases.findViewById(R.id.rv), "李某诉周某民间借贷纠纷"));
        // The cast fails with ClassCastException if the next activity is not the disposition
        // detail screen.
        DispositionDetailActivity detail = (DispositionDetailActivity) Drive.next(cases);
        Drive.until("the materials button", () -> detail.findViewById(R.id.btn_get_all_materials).isShown());
        Drive.click(detail.findViewById(R.id.btn_get_all_materials));

        // The materials button must open EmailBindDialog and send no sendCaseFileByEmail request,
        // so nothing is mailed before an email is bound.
        Drive.dialog(detail, EmailBindDialog.class);
        assertEquals(0, app.server.count("POST", "/api/case/sendCaseFileByEmail"));
    }

    @Test
    public void aCaseWithoutEarlierTrialsShowsAnEmptyHistory() {
        allowCameraAndStorage();
        Activity cases = fromWorkTab(app, R.id.work_execute_course_case_btn);
        Drive.click(row(cases.findViewById(R.id.rv), "李某诉周某民间借贷纠纷"));
        DispositionDetailActivity detail = (DispositionDetailActivity) Drive.next(cases);
        // The history_trail entry is clicked after switching tb to its second tab, index 1.
        WorkJobsTest.tab(detail.findViewById(R.id.tb), 1);
        Drive.click(detail.findViewById(R.id.history_trail));
        Activity history = Drive.next(detail);
        Drive.until("the empty history", () -> history.findViewById(R.id.rl_data_null).isShown());
        // The first call under /api/caseHistoryProcess/ must be getList with d3001 as its last
        // path segment; if there is no such call, get() throws NoSuchElementException and the test
        // fails.
        assertEquals("/api/caseHistoryProcess/getList/d3001", app.server.calls.stream()
                .filter(c -> c.path.startsWith("/api/caseHistoryProcess/")).findFirst().get().path);
    }

    @Test
    public void nothingFollowedOrClaimedShowsEmptyLists() {
        MainActivity main = Drive.loggedIn(app);
        allowCameraAndStorage();
        FragmentActivity followed = (FragmentActivity) fromWorkTab(main, R.id.work_attention_case_btn);
        // rl_data_null is looked up inside the fragment's own view, so the empty state checked is
        // the followed-case list's, not another view's.
        Drive.until("no followed case", () -> WorkJobsTest.fragment(followed, WorkAttentionCaseTwoLeftFragment.class)
                .getView().findViewById(R.id.rl_data_null).isShown());

        // The same MainActivity then opens the claim screen, whose InTheClaimCaseTwoFragment must
        // also show its empty state.
        FragmentActivity claims = (FragmentActivity) fromWorkTab(main, R.id.work_apply_case_btn);
        Drive.until("no claimed case", () -> WorkJobsTest.fragment(claims, InTheClaimCaseTwoFragment.class)
                .getView().findViewById(R.id.rl_data_null).isShown());
    }

    @Test
    public void aCaseAssignedAfterTheUsersClaimIsInDisposition() {
        // The last argument is true here; the gate test passes false for its account.
        MainActivity main = WorkJobsTest.loggedIn(app, Drive.PHONE, true);
        allowCameraAndStorage();
        // Disposing pond case AJ2024002 and agreeing with btn_yes must POST caseLocked exactly
        // once before the lists are checked.
        Activity pond = WorkJobsTest.pondCase(main, "AJ2024002");
        Drive.click(pond.findViewById(R.id.btn_case_dispose));
        Activity agreement = Drive.next(pond);
        Drive.click(agreement.findViewById(R.id.btn_yes));
        Drive.until("the case locked", () -> app.server.count("POST", "/api/case/caseLocked") == 1);

        Activity cases = fromWorkTab(main, R.id.work_execute_course_case_btn);
        RecyclerView list = cases.findViewById(R.id.rv);
        row(list, "某商贸公司诉某超市买卖合同纠纷");
        // 4 rows, one more than the 3 that the status test counts, because the locked case now
        // sits among the cases in disposition.
        assertEquals(4, rows(list));
        // tv_not_filed holds its count and label split by a newline; the count is 2 here.
        Drive.until("the counts", () -> text(cases, R.id.tv_not_filed).equals("2\n未立案"));
    }
}
