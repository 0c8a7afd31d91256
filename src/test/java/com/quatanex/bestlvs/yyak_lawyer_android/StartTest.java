/*
 * Drives the launcher screen through its three start paths and checks which screen follows. On a
 * first run the consent dialog must be accepted before the main screen appears. On a later start,
 * with installApp already true, the stored token is sent to the rule's server, and the app goes to
 * the main screen or to login depending on whether the server knows the token. Each test prepares
 * SPUtils and the server's accounts before launching, because the launcher reads them as it
 * starts.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.StartUpActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PrivacyAgreementTextDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher: first-run consent, and the token check of a later start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void firstRunConsentLeadsToTheMainScreen() {
        StartUpActivity start = Drive.launch(StartUpActivity.class);
        PrivacyAgreementTextDialog consent = Drive.dialog(start, PrivacyAgreementTextDialog.class);
        Drive.click(consent.getView().findViewById(R.id.btn_make_sure));

        // Accepting consent is what sets installApp, and a later start reads that flag to skip the
        // dialog.
        assertTrue(SPUtils.getInstance().getBoolean("installApp", false));
        Activity main = Drive.next(start);
        assertTrue(main instanceof MainActivity);
    }

    @Test
    public void storedTokenIsCheckedBeforeTheMainScreen() {
        SPUtils.getInstance().put("installApp", true);
        String token = app.server.addAccount("13800000001", "pass1234");
        SPUtils.getInstance().put("token", token);

        Activity next = Drive.next(Drive.launch(StartUpActivity.class));

        assertTrue(next instanceof MainActivity);
        // The token check is the first request the server records, so index 0 holds the user read.
        assertEquals(token, app.server.calls.get(0).token);
        assertEquals("/api/user", app.server.calls.get(0).path);
    }

    @Test
    public void rejectedTokenLeadsToLogin() {
        SPUtils.getInstance().put("installApp", true);
        // This token matches no account that the server created.
        SPUtils.getInstance().put("token", "not-a-token");

        Activity next = Drive.next(Drive.launch(StartUpActivity.class));

        assertTrue(next instanceof LoginActivity);
        // A rejected token is wiped to the empty string rather than kept for the next start.
        assertEquals("", SPUtils.getInstance().getString("token"));
    }
}
