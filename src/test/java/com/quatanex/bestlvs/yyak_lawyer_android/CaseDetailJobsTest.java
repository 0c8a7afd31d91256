/*
 * Drives the case detail screen and the screens it leads to, under Robolectric, against the server
 * that the AppRule holds. Each test reaches a case in one of two ways: open goes through the case
 * pond, and assigned records a claim on the server and then launches the detail screen directly.
 * The test then clicks views and uses Drive.until to wait for asynchronous loads. Checks cover the
 * text on screen and also what the server received or stored in the user's record, read through
 * account. The shown and word helpers read view visibility and the body of saved Word files.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static com.quatanex.bestlvs.yyak_lawyer_android.HomeJobsTest.cases;
import static com.quatanex.bestlvs.yyak_lawyer_android.HomeJobsTest.later;
import static com.quatanex.bestlvs.yyak_lawyer_android.HomeJobsTest.server;
import static com.quatanex.bestlvs.yyak_lawyer_android.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quatanex.bestlvs.standin.StandInServer;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.BindEmailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseMaterialsSendSuccessActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CasePackageDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.EmailBindSuccessActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.NumberTestifyActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.TrustAgreementActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.BasePreviewDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CaseDetailBigImgDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CaseLockedDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CommonGoToUrlDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.EmailBindDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.RefuseDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.CasePondFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.TwoCaseLeftFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.TwoCaseRightFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/** Case detail: claims, the trust agreement, follows, case packages, materials and documents. */
@RunWith(RobolectricTestRunner.class)
public class CaseDetailJobsTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * AppRule and reads requests and account data through its server field.
     */
    @Rule
    public AppRule app = new AppRule();

    /** A certified lawyer opens an open case from the case pond. */
    static CaseDetailActivity open(AppRule app, String caseNo) {
        // The user is made certified first, and allowFiles runs before the detail opens, so file
        // access is already granted when the detail screen asks. The case is found on the pond's
        // left tab by the row text, the case-number label followed by caseNo, so caseNo must match
        // how the list renders it. The next started activity is taken as the detail screen.
        // Waiting on tv_caseNo matters because the detail loads asynchronously; assertions made
        // earlier would read empty views.
        MainActivity main = HomeJobsTest.certified(app);
        HomeJobsTest.allowFiles();
        CasePondFragment pond = CasePondJobsTest.pond(main);
        AccountKit.clickRow(CasePondJobsTest.list(CasePondJobsTest.child(pond, TwoCaseLeftFragment.class)), "案件号:" + caseNo);
        CaseDetailActivity detail = (CaseDetailActivity) Drive.next(main);
        Drive.until("the case", () -> text(detail, R.id.tv_caseNo).equals(caseNo));
        return detail;
    }

    /** A case that the platform has assigned to the lawyer, opened from his list of claimed cases. */
    static CaseDetailActivity assigned(AppRule app, String caseId, String caseNo, String... more) {
        // The extra arguments go through to certified unchanged. Storing "2" under caseId in the
        // user's caseClaims gives the same state that accepting a trust agreement leaves (the
        // accept test reads "2" for c1002). A plain claim stores "1".
        HomeJobsTest.certified(app, more);
        HomeJobsTest.allowFiles();
        JsonObject claims = new JsonObject();
        claims.addProperty(caseId, "2");
        app.server.users.get(Drive.PHONE).add("caseClaims", claims);
        // caseId and caseNo are the two extras the detail screen is started with here. The pond is
        // skipped entirely.
        Intent intent = new Intent().putExtra("caseId", caseId).putExtra("caseNo", caseNo);
        CaseDetailActivity detail = Drive.launch(CaseDetailActivity.class, intent);
        Drive.until("the case", () -> text(detail, R.id.tv_caseNo).equals(caseNo));
        return detail;
    }

    /**
     * When the user record lacks the key, a new empty object is returned, so callers can call
     * has() on caseFollows or caseClaims before anything was stored. That empty object is not
     * attached to the record.
     */
    static JsonObject account(AppRule app, String key) {
        JsonObject user = app.server.users.get(Drive.PHONE);
        return user.has(key) ? user.getAsJsonObject(key) : new JsonObject();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** The text of one part of a Word file. */
    static String word(File file) throws Exception {
        // A .docx is a zip, so only the word/document.xml entry is read, decoded as UTF-8 and
        // returned as raw XML. Callers' contains checks therefore match only text that sits inside
        // a single run of that XML.
        try (ZipFile zip = new ZipFile(file)) {
            return new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void detailShowsTheCaseItsRiskImagesAndFollowers() {
        // AJ2024001 starts with 3 followers; caseIsFollowedAndUnfollowed moves this count to 4 and
        // back.
        CaseDetailActivity detail = open(app, "AJ2024001");
        assertEquals("李某诉周某民间借贷纠纷", text(detail, R.id.tv_caseName));
        assertEquals("合同纠纷/借款合同纠纷", text(detail, R.id.tv_caseType));
        assertEquals("广州市天河区", text(detail, R.id.tv_jurisdictionList));
        assertEquals("86,000", text(detail, R.id.tv_amount));
        assertEquals("3", text(detail, R.id.tv_attentionNum));
        RecyclerView images = detail.findViewById(R.id.img_rv);
        // The risk images arrive after the detail text, so the test waits for the adapter to hold
        // two items before touching them.
        Drive.until("the risk images", () -> images.getAdapter().getItemCount() == 2);

        // The list is measured at 1080 px wide and at most 400 px high, then laid out by hand, so
        // that view holders exist. Without a layout, findViewHolderForAdapterPosition(1) returns
        // null.
        images.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        images.layout(0, 0, 1080, images.getMeasuredHeight());
        Drive.click(images.findViewHolderForAdapterPosition(1).itemView);
        Drive.dialog(detail, CaseDetailBigImgDialog.class);
    }

    @Test
    public void caseIsClaimedAndTheClaimCancelled() {
        CaseDetailActivity detail = open(app, "AJ2024001");
        // The button's label is set only once the case has loaded. Clicking before that could hit
        // a button with another role.
        Drive.until("the claim button", () -> text(detail, R.id.btn_case_dispose).equals("申领案件"));
        Drive.click(detail.findViewById(R.id.btn_case_dispose));
        // The screen shows the claim at once, then again as the server holds it.
        Drive.until("the claim", () -> app.server.count("POST", "/api/xmnCaseInfo/getHaveIndictmentCnt") == 2);
        assertTrue(shown(detail.findViewById(R.id.btn_case_cancel_dispose)));
        // The claim request carries applyType "0" and the case number. The server then stores "1"
        // for c1001 in caseClaims and counts the claim in applyCaseCnt.
        StandInServer.Call claim = app.server.last("POST", "/api/caseInfoDetail/applyForCase");
        assertEquals("0", claim.str("applyType"));
        assertEquals("AJ2024001", claim.str("caseNo"));
        assertEquals("1", account(app, "caseClaims").get("c1001").getAsString());
        assertEquals("1", app.server.users.get(Drive.PHONE).get("applyCaseCnt").getAsString());
        assertFalse(shown(detail.findViewById(R.id.btn_case_dispose)));

        later();
        Drive.click(detail.findViewById(R.id.btn_case_cancel_dispose));
        Drive.until("the claim cancelled", () -> shown(detail.findViewById(R.id.btn_case_dispose)));
        assertFalse(account(app, "caseClaims").has("c1001"));
        // Cancelling removes c1001 from caseClaims and sends applyType "1", against "0" for the
        // claim.
        assertEquals("1", app.server.last("POST", "/api/caseInfoDetail/cancelApplyForCase").str("applyType"));
    }

    @Test
    public void assignedCaseAgreementIsAcceptedAndTheCaseLocked() {
        // For AJ2024002 the same dispose button opens the trust agreement instead of claiming
        // directly.
        CaseDetailActivity detail = open(app, "AJ2024002");
        Drive.click(detail.findViewById(R.id.btn_case_dispose));
        TrustAgreementActivity agreement = (TrustAgreementActivity) Drive.next(detail);
        WebView page = agreement.findViewById(R.id.webView);
        // The agreement is loaded with loadDataWithBaseURL, and the shadow keeps that last call;
        // it is null until the page has been set, hence the wait.
        Drive.until("the agreement", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("受托律师：用户0001"));

        // Accepting stores "2" for c1002 and shows CaseLockedDialog with the contact's name.
        Drive.click(agreement.findViewById(R.id.btn_yes));
        CaseLockedDialog locked = Drive.dialog(agreement, CaseLockedDialog.class);
        assertEquals("王经理", ((android.widget.TextView) locked.getView().findViewById(R.id.tv_contact_semicolon)).getText().toString());
        assertEquals("2", account(app, "caseClaims").get("c1002").getAsString());
        // The lawyer's office has not opened e-contracts yet: the dialog leads there.
        assertTrue(shown(locked.getView().findViewById(R.id.btn_finish)));
        // The dialog's submit button starts NumberTestifyActivity and finishes the agreement
        // screen as well.
        Drive.click(locked.getView().findViewById(R.id.btn_submit));
        assertEquals(NumberTestifyActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void agreementIsRefusedWithAReason() {
        CaseDetailActivity detail = open(app, "AJ2024002");
        Drive.click(detail.findViewById(R.id.btn_case_dispose));
        TrustAgreementActivity agreement = (TrustAgreementActivity) Drive.next(detail);
        Drive.click(agreement.findViewById(R.id.btn_no));
        RefuseDialog refuse = Drive.dialog(agreement, RefuseDialog.class);
        // With the reason still empty, the dialog stays open and no rejectAutoAssign request is
        // counted, so an empty reason never reaches the server.
        Drive.click(refuse.getView().findViewById(R.id.btn_sure));
        assertTrue(refuse.getDialog().isShowing());
        assertEquals(0, app.server.count("POST", "/api/case/rejectAutoAssign"));

        ((EditText) refuse.getView().findViewById(R.id.et_reason)).setText("本所已代理对方当事人");
        // With a reason entered, the refusal is sent as rejectReason, the agreement screen
        // finishes, and c1002 leaves caseClaims.
        Drive.click(refuse.getView().findViewById(R.id.btn_sure));
        Drive.until("the refusal", () -> agreement.isFinishing());
        assertEquals("本所已代理对方当事人", app.server.last("POST", "/api/case/rejectAutoAssign").str("rejectReason"));
        assertFalse(account(app, "caseClaims").has("c1002"));
    }

    @Test
    public void caseIsFollowedAndUnfollowed() {
        CaseDetailActivity detail = open(app, "AJ2024001");
        // The follower count is asserted right after the click, before the server has recorded the
        // follow, so the screen raises it from 3 to 4 on its own. The request sends attentionType
        // "0".
        Drive.click(detail.findViewById(R.id.img_is_attention));
        assertEquals("4", text(detail, R.id.tv_attentionNum));
        Drive.until("the follow", () -> account(app, "caseFollows").has("c1001"));
        assertEquals("0", app.server.last("POST", "/api/xmnCaseInfo/acctionCaseInfo").str("attentionType"));

        // Unfollowing uses a separate view, img_yes_attention, and the count drops back to 3.
        Drive.click(detail.findViewById(R.id.img_yes_attention));
        assertEquals("3", text(detail, R.id.tv_attentionNum));
        Drive.until("the unfollow", () -> !account(app, "caseFollows").has("c1001"));
    }

    @Test
    public void packageFromThePondIsClaimedAndFollowed() {
        MainActivity main = HomeJobsTest.certified(app);
        HomeJobsTest.allowFiles();
        CasePondFragment pond = CasePondJobsTest.pond(main);
        // Tab 1 of the pond holds the packages, in TwoCaseRightFragment; rows are matched by the
        // package-number label.
        HomeJobsTest.tab(pond.getView().findViewById(R.id.case_tb), 1);
        AccountKit.clickRow(CasePondJobsTest.list(CasePondJobsTest.child(pond, TwoCaseRightFragment.class)), "案件包编号:BAO2024001");
        CasePackageDetailActivity pack = (CasePackageDetailActivity) Drive.next(main);
        Drive.until("the package", () -> text(pack, R.id.tv_caseNo).equals("BAO2024001"));
        assertEquals("共2个案件", text(pack, R.id.tv_caseNum));
        // The package amount shows no thousands separator, unlike the case detail's "86,000".
        assertEquals("1403000", text(pack, R.id.tv_amount));
        assertEquals("AJ2024003 AJ2024004", cases(pack.findViewById(R.id.rv)));

        // Claiming a package sends casePackageNo to applyForCasePackage and records p2001 in
        // packageClaims. Following it records p2001 in packageFollows.
        Drive.click(pack.findViewById(R.id.btn_case_dispose));
        Drive.until("the claim", () -> shown(pack.findViewById(R.id.btn_case_cancel_dispose)));
        assertEquals("BAO2024001", app.server.last("POST", "/api/caseInfoDetail/applyForCasePackage").str("casePackageNo"));
        Drive.click(pack.findViewById(R.id.img_is_attention));
        assertEquals("3", text(pack, R.id.tv_attentionNum));
        Drive.until("the follow", () -> account(app, "packageFollows").has("p2001"));
        assertTrue(account(app, "packageClaims").has("p2001"));
    }

    @Test
    public void caseOfAPackageLeadsToItsPackage() {
        // AJ2024003 is one of the two cases listed in package BAO2024001, so its dispose button
        // reads as a package link and opens that package with id p2001.
        CaseDetailActivity detail = open(app, "AJ2024003");
        Drive.until("the package button", () -> text(detail, R.id.btn_case_dispose).equals("查看案件包"));
        Drive.click(detail.findViewById(R.id.btn_case_dispose));
        CasePackageDetailActivity pack = (CasePackageDetailActivity) Drive.next(detail);
        Drive.until("the package", () -> text(pack, R.id.tv_caseNo).equals("BAO2024001"));
        assertEquals("p2001", pack.getPackageId());
    }

    @Test
    public void materialsAreMailedAfterTheAddressIsBound() {
        CaseDetailActivity detail = assigned(app, "c1001", "AJ2024001");
        Drive.until("the materials button", () -> shown(detail.findViewById(R.id.btn_get_all_materials)));
        Drive.click(detail.findViewById(R.id.btn_get_all_materials));
        // Asking for the materials before an email is bound opens EmailBindDialog, and its bind
        // button leads to BindEmailActivity.
        EmailBindDialog ask = Drive.dialog(detail, EmailBindDialog.class);
        Drive.click(ask.getView().findViewById(R.id.btn_bind));
        BindEmailActivity bind = (BindEmailActivity) Drive.next(detail);

        String email = "li.lawyer@firm.example";
        ((EditText) bind.findViewById(R.id.et_email)).setText(email);
        Drive.click(bind.findViewById(R.id.btn_send_code));
        // The server keeps each verification code it issues in codes, keyed by address, and the
        // test types that code back in.
        Drive.until("the code sent", () -> app.server.codes.containsKey(email));
        ((EditText) bind.findViewById(R.id.et_code)).setText(app.server.codes.get(email));
        later();
        Drive.click(bind.findViewById(R.id.btn_submit));
        EmailBindSuccessActivity bound = (EmailBindSuccessActivity) Drive.next(bind);
        assertEquals(email, app.server.users.get(Drive.PHONE).get("email").getAsString());

        later();
        // From the bind success screen, submit sends the materials: the request names caseId
        // c1001. The success screen then shows the address with its middle replaced by four
        // asterisks.
        Drive.click(bound.findViewById(R.id.btn_submit));
        CaseMaterialsSendSuccessActivity sent = (CaseMaterialsSendSuccessActivity) Drive.next(bound);
        assertEquals("c1001", app.server.last("POST", "/api/case/sendCaseFileByEmail").str("caseId"));
        assertEquals("li.****m.example", text(sent, R.id.tv_email));
    }

    @Test
    public void catalogueAndIndictmentArePreviewedAndDownloaded() throws Exception {
        CaseDetailActivity detail = assigned(app, "c1001", "AJ2024001");
        // The catalogue and forward buttons appear only once the assigned case's documents have
        // loaded.
        Drive.until("the documents", () -> shown(detail.findViewById(R.id.btn_see_catalogue)) && shown(detail.findViewById(R.id.tv_transpond)));
        // The preview click relies on the private yulanUrl, so the test reads it by reflection and
        // waits until it is set. IllegalAccessException is rethrown as AssertionError so the
        // lambda throws no checked exception.
        java.lang.reflect.Field preview = CaseDetailActivity.class.getDeclaredField("yulanUrl");
        preview.setAccessible(true);
        Drive.until("the indictment's text", () -> {
            try {
                return preview.get(detail) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        Drive.click(detail.findViewById(R.id.tv_preview_is_transpond));
        CommonGoToUrlDialog indictment = Drive.dialog(detail, CommonGoToUrlDialog.class);
        assertTrue(shadowOf((WebView) indictment.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("原告：李某"));
        // The indictment dialog is dismissed so that the next Drive.dialog call finds the
        // catalogue preview instead.
        indictment.dismissAllowingStateLoss();

        Drive.click(detail.findViewById(R.id.btn_see_catalogue));
        BasePreviewDialog catalogue = Drive.dialog(detail, BasePreviewDialog.class);
        assertEquals(server() + "/files/catalogue/c1001.png",
                shadowOf((WebView) catalogue.getView().findViewById(R.id.wv_pdf)).getLastLoadedUrl());
        // Saving the catalogue writes a Word file and then shows a dialog with a tv_yes button;
        // the wait looks for that dialog as the latest one shown.
        Drive.click(catalogue.getView().findViewById(R.id.btn_yes));
        Drive.until("the catalogue saved", () -> ShadowDialog.getLatestDialog() instanceof Dialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null);
        // The path is built the way the app's save uses it: getExternalFilesDir with the data
        // directory's path as its type, then pictures/证据目录.docx.
        File saved = new File(detail.getExternalFilesDir(android.os.Environment.getDataDirectory().getAbsolutePath()), "pictures/证据目录.docx");
        assertTrue(word(saved).contains("借条"));
        // Sharing hands the file to WeChat, an outside app, which this device lacks.
        Drive.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        Drive.click(detail.findViewById(R.id.tv_transpond));
        // The indictment is saved in the external storage root under the case name plus "-诉状.doc".
        // word opens it as a zip, so its content is docx despite the .doc name. The wait is for a
        // non-empty file because saving finishes asynchronously.
        File indictmentFile = new File(android.os.Environment.getExternalStorageDirectory(), "李某诉周某民间借贷纠纷-诉状.doc");
        Drive.until("the indictment saved", () -> indictmentFile.length() > 0);
        assertTrue(word(indictmentFile).contains("被告：周某"));
    }
}
