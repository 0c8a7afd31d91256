/*
 * Checks the gates in front of a case and a few nearby rules: the certification state read at
 * start, the camera and storage explanation, a claim lost to another lawyer, materials mailed to a
 * bound address, and the city picker's minimum choice. Most tests seed shared preferences and the
 * fake server, launch the app, tap a case row and check which dialog, toast or started activity
 * follows. lawyer builds a logged-in start with a chosen certification state, and the pond helpers
 * of the case pond tests reach the pond's list and dialogs.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static com.quatanex.bestlvs.yyak_lawyer_android.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseMaterialsSendSuccessActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.GPSCityActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.StartUpActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.IdentityProveActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CertificationDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.CasePondFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.TwoCaseLeftFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the case jobs rest on: certification and permission before a case, claims, mail, places. */
@RunWith(RobolectricTestRunner.class)
public class CaseRulesTest {
    @Rule
    public AppRule app = new AppRule();

    /** A lawyer with the given certification state, as the app finds him at start. */
    private MainActivity lawyer(String certification) {
        // These preference keys let the start screen skip login: an installed flag, the phone and
        // a token from a new server account.
        SPUtils.getInstance().put("installApp", true);
        SPUtils.getInstance().put("userPhoneMnm", Drive.PHONE);
        SPUtils.getInstance().put("token", app.server.addAccount(Drive.PHONE, "pass1234"));
        // The state is set on the server's user record; the wait below makes sure the app has
        // copied it into preferences before any case is tapped.
        app.server.users.get(Drive.PHONE).addProperty("certificationStatus", certification);
        MainActivity main = (MainActivity) Drive.next(Drive.launch(StartUpActivity.class));
        Drive.until("the certification read", () -> certification.equals(SPUtils.getInstance().getString("certificationStatus")));
        return main;
    }

    @Test
    public void uncertifiedLawyerIsSentToCertificationInsteadOfTheCase() {
        // State "E" gets the dialog with the first reminder text and a confirm button.
        MainActivity main = lawyer("E");
        HomeJobsTest.allowFiles();
        CasePondFragment pond = CasePondJobsTest.pond(main);
        AccountKit.clickRow(CasePondJobsTest.list(CasePondJobsTest.child(pond, TwoCaseLeftFragment.class)), "案件号:AJ2024001");
        CertificationDialog gate = CasePondJobsTest.dialog(pond, CertificationDialog.class);
        assertEquals(main.getString(R.string.remind_content), ((TextView) gate.getView().findViewById(R.id.center)).getText().toString());

        Drive.click(gate.getView().findViewById(R.id.btn_yes));
        assertEquals(IdentityProveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The first call consumes the one started activity; null on the second shows the case
        // screen was never started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void lawyerInReviewOnlyHearsToWait() {
        // State "N" gets the second reminder text with the confirm button gone, and nothing
        // starts.
        MainActivity main = lawyer("N");
        AccountKit.clickRow(main.findViewById(R.id.home_rv), "案件号:AJ2024001");
        CertificationDialog gate = Drive.dialog(main, CertificationDialog.class);
        assertEquals(main.getString(R.string.remind_content_two), ((TextView) gate.getView().findViewById(R.id.center)).getText().toString());
        assertEquals(View.GONE, gate.getView().findViewById(R.id.btn_yes).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void caseWaitsForTheCameraAndStoragePermission() {
        MainActivity main = HomeJobsTest.certified(app);
        AccountKit.clickRow(main.findViewById(R.id.home_rv), "案件号:AJ2024001");
        // With no permission granted here, a tap on a case only shows the explanation dialog and
        // starts nothing.
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(why.isShowing());
        assertTrue(Drive.texts(why.getWindow().getDecorView()).contains("权限使用说明"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void caseTakenMeanwhileCannotBeClaimed() {
        CaseDetailActivity detail = CaseDetailJobsTest.open(app, "AJ2024001");
        // Another lawyer's claim is accepted while this one reads the case.
        app.server.addAccount("13800000002", "pass1234");
        // Another account's claims map the case id to "2", so the server refuses this lawyer's
        // claim and his own claims stay without it.
        JsonObject taken = new JsonObject();
        taken.addProperty("c1001", "2");
        app.server.users.get("13800000002").add("caseClaims", taken);

        Drive.click(detail.findViewById(R.id.btn_case_dispose));
        Drive.until("the refusal", () -> "案件已被申领".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CaseDetailJobsTest.account(app, "caseClaims").has("c1001"));
    }

    @Test
    public void materialsGoStraightToABoundAddress() {
        // With an email bound, the materials button sends at once and opens the success screen;
        // the request names the case id.
        CaseDetailActivity detail = CaseDetailJobsTest.assigned(app, "c1001", "AJ2024001", "email", "li.lawyer@firm.example");
        Drive.until("the materials button", () -> CaseDetailJobsTest.shown(detail.findViewById(R.id.btn_get_all_materials)));
        Drive.click(detail.findViewById(R.id.btn_get_all_materials));
        assertTrue(Drive.next(detail) instanceof CaseMaterialsSendSuccessActivity);
        assertEquals("c1001", app.server.last("POST", "/api/case/sendCaseFileByEmail").str("caseId"));
    }

    @Test
    public void cityPickerWantsAtLeastAProvince() {
        MainActivity main = Drive.loggedIn(app);
        // The location service gives no fix here: the home list is the whole country's.
        assertEquals("全国", text(main, R.id.home_tv_city));
        Drive.click(main.findViewById(R.id.home_action_gps_city));
        GPSCityActivity city = (GPSCityActivity) Drive.next(main);
        // Confirming with nothing chosen shows the toast and keeps the picker open.
        Drive.click(city.findViewById(R.id.btn_notarize));
        assertEquals("至少选择省", ShadowToast.getTextOfLatestToast());
        assertFalse(city.isFinishing());
    }
}
