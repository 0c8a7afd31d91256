package com.quatanex.bestlvs.yyak_lawyer_android;

import static com.quatanex.bestlvs.yyak_lawyer_android.AccountKit.tap;
import static com.quatanex.bestlvs.yyak_lawyer_android.AccountKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.quatanex.bestlvs.standin.StandInServer;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FinderprintLoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ForgetActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.RegisterActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.SchemaActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ServiceActivationActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.SetPasswordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.StartUpActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.VerifyCodeLoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.ProtocolActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCityDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PracticeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PrivacyAgreementDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.SureDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.UserProtocolDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The start and account jobs, each run from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule
    public AppRule app = new AppRule();

    private static final String PHONE = Drive.PHONE;

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        AccountKit.freshProcess();
    }

    private String server() {
        return System.getProperty(StandInServer.SETTING);
    }

    @Test
    public void updatedAgreementIsReadThenAccepted() {
        // The service published a new privacy policy after this account accepted version 2.
        SPUtils.getInstance().put("installApp", true);
        SPUtils.getInstance().put("userPhoneMnm", PHONE);
        SPUtils.getInstance().put("token", app.server.addAccount(PHONE, "pass1234"));
        app.server.users.get(PHONE).addProperty("privacyRuleVer", "2");
        MainActivity main = (MainActivity) Drive.next(Drive.launch(StartUpActivity.class));

        SureDialog rules = Drive.dialog(main, SureDialog.class);
        TextView list = rules.getView().findViewById(R.id.tv_content);
        String privacy = main.getString(R.string.ad_rule_privacy);
        assertTrue(list.getText().toString().contains(privacy));
        assertFalse(list.getText().toString().contains(main.getString(R.string.ad_rule_register)));

        AccountKit.clickLink(list, privacy);
        Activity page = Drive.next(main);
        assertTrue(page instanceof ProtocolActivity);
        assertEquals(server() + "/static/app/h5/privacyRules.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        tap(rules.getView().findViewById(R.id.btn_sure));
        Drive.until("the acceptance sent", () -> app.server.count("POST", "/api/update/ruleVersion") == 1);
        assertEquals("3", app.server.users.get(PHONE).get("privacyRuleVer").getAsString());
        assertEquals("3", app.server.users.get(PHONE).get("registerRuleVer").getAsString());
    }

    @Test
    public void olderInstalledVersionIsPromptedToUpdate() {
        AccountKit.installedVersion("2.0.3");
        MainActivity main = Drive.loggedIn(app);

        AlertDialog prompt = (AlertDialog) AccountKit.dialog("the update prompt", android.R.id.message);
        assertEquals("发现新版本，请点击更新！", shadowOf(prompt).getMessage().toString());
        tap(prompt.getButton(AlertDialog.BUTTON_POSITIVE));

        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse(server() + "/download/yyak-lawyer-2.0.4.apk"), download.getData());
    }

    @Test
    public void practiceRegionIsAskedForAndSaved() {
        MainActivity main = Drive.loggedIn(app);

        PracticeDialog practice = Drive.dialog(main, PracticeDialog.class);
        tap(practice.getView().findViewById(R.id.tv_practice));
        CasePondCityDialog regions = Drive.dialog(main, CasePondCityDialog.class);
        RecyclerView rows = regions.getView().findViewById(R.id.gps_rv);
        AccountKit.clickRow(rows, "广东省");
        AccountKit.clickRow(rows, "深圳市");
        AccountKit.clickRow(rows, "南山区");
        tap(regions.getView().findViewById(R.id.btn_notarize));
        assertEquals("广东省深圳市南山区", ((TextView) practice.getView().findViewById(R.id.tv_practice)).getText().toString());

        tap(practice.getView().findViewById(R.id.btn_submit));
        Drive.until("the region saved", () -> app.server.count("POST", "/api/userInfo/modify/area") == 1);
        JsonObject user = app.server.users.get(PHONE);
        assertEquals("440305", user.get("districtCode").getAsString());
        assertEquals("深圳市", user.get("cityName").getAsString());
        Drive.until("the dialog closed", () -> practice.getDialog() == null || !practice.getDialog().isShowing());
        assertEquals("广东省深圳市南山区", SPUtils.getInstance().getString(PHONE + "practice"));
        assertEquals("440305", SPUtils.getInstance().getString(PHONE + "practiceCityCode"));
    }

    @Test
    public void workAndAiTabsNeedLoginAndAiNeedsActivation() {
        SPUtils.getInstance().put("installApp", true);
        MainActivity guest = (MainActivity) Drive.next(Drive.launch(StartUpActivity.class));
        CommonTabLayout tabs = guest.findViewById(R.id.bottom_tb);
        clickTab(tabs, 2);
        assertTrue(Drive.next(guest) instanceof LoginActivity);
        clickTab(tabs, 3);
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("fromAITab", false));
        assertEquals(0, tabs.getCurrentTab());

        SPUtils.getInstance().put("aiFlg", "1");
        MainActivity member = Drive.loggedIn(app);
        CommonTabLayout memberTabs = member.findViewById(R.id.bottom_tb);
        clickTab(memberTabs, 2);
        assertEquals(2, memberTabs.getCurrentTab());
        clickTab(memberTabs, 3);
        assertTrue(Drive.next(member) instanceof ServiceActivationActivity);
        assertEquals(0, memberTabs.getCurrentTab());
    }

    @Test
    public void passwordLoginFromHistoryThenFingerprintIsOffered() {
        AccountKit.fingerprintSensor();
        app.server.addAccount(PHONE, "pass1234");
        MyApplication.setPhoneNum(PHONE); // an earlier login on this device
        LoginActivity login = AccountKit.loginGate(LoginActivity.class);

        tap(login.findViewById(R.id.iv_pull_down));
        AccountKit.clickRow(login.findViewById(R.id.rv_login_history), PHONE);
        type(login.findViewById(R.id.custom_pwd_et), "pass1234");
        tap(login.findViewById(R.id.login_btn));

        Dialog offer = AccountKit.dialog("the fingerprint offer", R.id.btn_yes);
        assertEquals(PHONE, app.server.last("POST", "/api/login/in").json().get("mobile").getAsString());
        tap(offer.findViewById(R.id.btn_yes));
        assertTrue(Drive.next(login) instanceof MainActivity);
        assertEquals(PHONE, app.server.tokens.get(SPUtils.getInstance().getString("token")));
        assertEquals(PHONE, SPUtils.getInstance().getString("thisTime"));
        assertTrue(MyApplication.isFingerprintLogin(PHONE));
    }

    @Test
    public void smsCodeLogin() {
        app.server.addAccount(PHONE, "pass1234");
        LoginActivity login = AccountKit.loginGate(LoginActivity.class);
        tap(login.findViewById(R.id.btn_verify_login));
        VerifyCodeLoginActivity sms = (VerifyCodeLoginActivity) Drive.next(login);

        type(sms.findViewById(R.id.custom_mobile_et), PHONE);
        tap(sms.findViewById(R.id.send_message_btn));
        Drive.until("the code sent", () -> app.server.codes.containsKey(PHONE));
        EditText code = sms.findViewById(R.id.et_checkCode_login);
        tap(code);
        Dialog pad = AccountKit.dialog("the code pad", R.id.pinView);
        type(pad.findViewById(R.id.pinView), app.server.codes.get(PHONE));
        assertFalse(pad.isShowing());
        tap(sms.findViewById(R.id.action_register_btn));

        // A device without a fingerprint sensor: no offer to turn fingerprint login on.
        assertTrue(Drive.next(sms) instanceof MainActivity);
        assertEquals(PHONE, app.server.tokens.get(SPUtils.getInstance().getString("token")));
        assertEquals(PHONE, SPUtils.getInstance().getString("userPhoneMnm"));
    }

    @Test
    public void fingerprintLoginInsteadOfPassword() {
        ShadowFingerprintManager sensor = AccountKit.fingerprintSensor();
        app.server.addAccount(PHONE, "pass1234");
        // Logged out after a login that turned fingerprint login on.
        SPUtils.getInstance().put("thisTime", PHONE);
        SPUtils.getInstance().put("userPhoneMnm", PHONE);
        MyApplication.addFingerprintUserInfo(PHONE, true, 0, false);
        FinderprintLoginActivity finger = AccountKit.loginGate(FinderprintLoginActivity.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        tap(finger.findViewById(R.id.login_btn));
        sensor.authenticationSucceeds();

        assertTrue(Drive.next(finger) instanceof MainActivity);
        assertEquals(PHONE, app.server.last("POST", "/api/login/direct/in").json().get("mobile").getAsString());
        assertEquals(PHONE, app.server.tokens.get(SPUtils.getInstance().getString("token")));
    }

    @Test
    public void registerThenSetPasswordAndLoggedIn() {
        String phone = "13900000002";
        LoginActivity login = AccountKit.loginGate(LoginActivity.class);
        tap(login.findViewById(R.id.register_btn));
        UserProtocolDialog terms = Drive.dialog(login, UserProtocolDialog.class);
        AccountKit.clickLink(terms.getView().findViewById(R.id.two), "隐私政策");
        PrivacyAgreementDialog privacy = Drive.dialog(login, PrivacyAgreementDialog.class);
        assertEquals(server() + "/static/app/h5/privacyRules.html",
                shadowOf((WebView) privacy.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        tap(privacy.getView().findViewById(R.id.iv_finish_btn));
        tap(terms.getView().findViewById(R.id.btn_yes));
        RegisterActivity register = (RegisterActivity) Drive.next(login);

        type(register.findViewById(R.id.custom_mobile_et), phone);
        tap(register.findViewById(R.id.send_message_btn));
        Drive.until("the code sent", () -> app.server.codes.containsKey(phone));
        tap(register.findViewById(R.id.et_checkCode_register));
        type(AccountKit.dialog("the code pad", R.id.pinView).findViewById(R.id.pinView), app.server.codes.get(phone));
        tap(register.findViewById(R.id.action_register_btn));
        Activity setPassword = Drive.next(register);

        setPassword(setPassword, "abc12345");
        assertTrue(Drive.next(setPassword) instanceof MainActivity);
        assertEquals("abc12345", app.server.users.get(phone).get("pwd").getAsString());
        assertEquals(phone, app.server.tokens.get(SPUtils.getInstance().getString("token")));
    }

    private static void setPassword(Activity screen, String pwd) {
        assertTrue(screen instanceof SetPasswordActivity);
        type(screen.findViewById(R.id.one_et), pwd);
        type(screen.findViewById(R.id.two_et), pwd);
        tap(screen.findViewById(R.id.btn_submit_set));
    }

    @Test
    public void forgottenPasswordIsResetThenLoggedIn() {
        app.server.addAccount(PHONE, "pass1234");
        LoginActivity login = AccountKit.loginGate(LoginActivity.class);
        type(login.findViewById(R.id.custom_mobile_et), PHONE);
        tap(login.findViewById(R.id.btn_forget_pwd));
        ForgetActivity forget = (ForgetActivity) Drive.next(login);

        assertEquals("138****0001", ((TextView) forget.findViewById(R.id.tv_mobile)).getText().toString());
        Drive.until("the code sent", () -> app.server.codes.containsKey(PHONE));
        type(forget.findViewById(R.id.et_verify_code), app.server.codes.get(PHONE));
        Activity setPassword = Drive.next(forget);

        setPassword(setPassword, "new12345");
        assertTrue(Drive.next(setPassword) instanceof MainActivity);
        assertEquals("new12345", app.server.users.get(PHONE).get("pwd").getAsString());
        assertEquals(PHONE, app.server.tokens.get(SPUtils.getInstance().getString("token")));
    }

    @Test
    public void lostLoginOpensLoginAgain() {
        SPUtils.getInstance().put("installApp", true);
        SPUtils.getInstance().put("userPhoneMnm", PHONE);
        SPUtils.getInstance().put("token", app.server.addAccount(PHONE, "pass1234"));
        StartUpActivity start = Drive.launch(StartUpActivity.class);
        Drive.until("the main screen started", () -> shadowOf(start).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        Drive.until("the main screen's checks", () -> app.server.count("GET", "/api/cmn/getUpdatedRuleVersion") == 1);

        // The session ends on the server (logged in elsewhere) while the app is in the background.
        main.pause().stop();
        app.server.tokens.clear();
        main.restart().resume();

        assertTrue(Drive.next(main.get()) instanceof LoginActivity);
    }

    @Test
    public void linkOpensTheApp() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yyak://open"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemaActivity.class.getName(), target.activityInfo.name);

        link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        Activity schema = Drive.launch(SchemaActivity.class, link);
        assertTrue(Drive.next(schema) instanceof MainActivity);
        assertTrue(schema.isFinishing());
    }

    private static void clickTab(CommonTabLayout tabs, int index) {
        tap(((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }
}
