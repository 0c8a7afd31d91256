/*
 * Checks how the start and account screens refuse bad input, using the server held by the rule:
 * version comparison, the privacy-rule prompt, and mistakes on the password, SMS-code, register,
 * new-password, reset-code and fingerprint screens. Before each test the static state a new
 * process would have is restored. Most tests then seed an account on app.server, type text and tap
 * with taps spaced a second apart, and check four things: the latest toast, the request counts the
 * server recorded, the stored token and whether any next screen was started.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static com.quatanex.bestlvs.yyak_lawyer_android.AccountKit.tap;
import static com.quatanex.bestlvs.yyak_lawyer_android.AccountKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FinderprintLoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ForgetActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.RegisterActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.SetPasswordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.StartUpActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.VerifyCodeLoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.SureDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.VersionUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The rules and mistakes that the start and account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Uses the same number as Drive.PHONE, so the account Drive.loggedIn works with and the one
     * seeded here share one key in server.users.
     */
    private static final String PHONE = Drive.PHONE;

    /**
     * Runs before every test, so a countdown or tap time left by the previous test cannot swallow
     * this test's first send or tap.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        AccountKit.freshProcess();
    }

    /**
     * Gives the text of the most recent toast, so each check right after a tap reads the message
     * that tap produced.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void serverVersionIsNewerOnlyByItsNumbers() {
        // The versions are compared part by part as numbers: "1.9.0" against "1.10.0" compares 9
        // with 10 and finds the server newer, although "9" sorts after "10" as text.
        assertTrue(VersionUtils.isNewVersion("2.0.3", "2.0.4"));
        assertTrue(VersionUtils.isNewVersion("1.9.0", "1.10.0"));
        assertFalse(VersionUtils.isNewVersion("2.0.4", "2.0.4"));
        assertFalse(VersionUtils.isNewVersion("2.1.0", "2.0.9"));
        // Only the parts both versions have are compared.
        assertFalse(VersionUtils.isNewVersion("2.0", "2.0.1"));
        // An empty installed version is not reported as older than any server version.
        assertFalse(VersionUtils.isNewVersion("", "2.0.4"));
    }

    @Test
    public void upToDateAccountIsNotAskedAndDisagreeingQuitsTheApp() {
        MainActivity current = Drive.loggedIn(app);
        // Waits until exactly one rule-version request has gone out, then checks that an account
        // already on the current rules gets no SureDialog.
        Drive.until("the rule check", () -> app.server.count("GET", "/api/cmn/getUpdatedRuleVersion") == 1);
        assertFalse(current.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SureDialog));

        // Setting the server's record to "1" makes the next start show the prompt; cancelling it
        // must end the process, which AccountKit.exits catches instead of ending the run, with no
        // update posted and the record still at "1".
        app.server.users.get(PHONE).addProperty("secretRuleVer", "1");
        MainActivity outdated = (MainActivity) Drive.next(Drive.launch(StartUpActivity.class));
        SureDialog rules = Drive.dialog(outdated, SureDialog.class);
        assertTrue(AccountKit.exits(() -> Drive.click(rules.getView().findViewById(R.id.btn_cancel))));
        assertEquals(0, app.server.count("POST", "/api/update/ruleVersion"));
        assertEquals("1", app.server.users.get(PHONE).get("secretRuleVer").getAsString());
    }

    @Test
    public void passwordLoginMistakes() {
        app.server.addAccount(PHONE, "pass1234");
        LoginActivity login = AccountKit.loginGate(LoginActivity.class);
        // Tapping login with both fields empty is refused before any request, on the wrong-number
        // toast.
        tap(login.findViewById(R.id.login_btn));
        assertEquals("请输入正确手机号码", toast());

        type(login.findViewById(R.id.custom_mobile_et), "1380000");
        // With a seven-digit number, the forgot-password link must not open a screen.
        tap(login.findViewById(R.id.btn_forget_pwd));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login.findViewById(R.id.custom_mobile_et), PHONE);
        type(login.findViewById(R.id.custom_pwd_et), "wrong123");
        tap(login.findViewById(R.id.login_btn));
        Drive.until("the refusal", () -> "账号或密码错误".equals(toast()));
        // SPUtils returns "" for a missing key, so the empty token shows that no login was stored,
        // while exactly one login request still reached the server.
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals(1, app.server.count("POST", "/api/login/in"));
    }

    @Test
    public void smsCodeMistakes() {
        app.server.addAccount(PHONE, "pass1234");
        VerifyCodeLoginActivity sms = Drive.launch(VerifyCodeLoginActivity.class);
        type(sms.findViewById(R.id.custom_mobile_et), "1380000");
        tap(sms.findViewById(R.id.send_message_btn));
        assertEquals("请输入正确的手机号", toast());
        // The short number is refused locally: no send-code request is counted.
        assertEquals(0, app.server.count("POST", "/api/login/sendLoginSmsCode"));

        type(sms.findViewById(R.id.custom_mobile_et), PHONE);
        tap(sms.findViewById(R.id.send_message_btn));
        Drive.until("the code sent", () -> app.server.codes.containsKey(PHONE));
        // Picks a code that surely differs from the one the server sent: "111111" if the server's
        // code is "000000", else "000000".
        type(sms.findViewById(R.id.et_checkCode_login), "000000".equals(app.server.codes.get(PHONE)) ? "111111" : "000000");
        tap(sms.findViewById(R.id.action_register_btn));
        Drive.until("the refusal", () -> "验证码错误".equals(toast()));
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void registerMistakes() {
        app.server.addAccount(PHONE, "pass1234");
        RegisterActivity register = Drive.launch(RegisterActivity.class);
        type(register.findViewById(R.id.custom_mobile_et), "1380000");
        tap(register.findViewById(R.id.action_register_btn));
        assertEquals("请输入正确的手机号", toast());

        type(register.findViewById(R.id.custom_mobile_et), PHONE);
        // The code typed is arbitrary; the refusal expected is the one for an already-registered
        // number, and no next screen may start.
        type(register.findViewById(R.id.et_checkCode_register), "123456");
        tap(register.findViewById(R.id.action_register_btn));
        Drive.until("the refusal", () -> "该手机号已注册".equals(toast()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void newPasswordRules() {
        app.server.addAccount(PHONE, "pass1234");
        SetPasswordActivity screen = Drive.launch(SetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class).putExtra("mobile", PHONE));
        // Three local refusals come in order: an empty password, a password of letters only (the
        // length-and-letter rule) and two fields that differ; none of them reaches the reset
        // endpoint.
        tap(screen.findViewById(R.id.btn_submit_set));
        assertEquals("请输入密码", toast());

        type(screen.findViewById(R.id.one_et), "abcdefgh");
        type(screen.findViewById(R.id.two_et), "abcdefgh");
        tap(screen.findViewById(R.id.btn_submit_set));
        assertEquals("密码最少8位数包含字母", toast());

        type(screen.findViewById(R.id.one_et), "abc12345");
        type(screen.findViewById(R.id.two_et), "abc12346");
        tap(screen.findViewById(R.id.btn_submit_set));
        assertEquals("密码不一致", toast());
        assertEquals(0, app.server.count("POST", "/api/login/resetPwd"));

        // No code check has passed for the number: the server sets no password.
        type(screen.findViewById(R.id.two_et), "abc12345");
        tap(screen.findViewById(R.id.btn_submit_set));
        Drive.until("the refusal", () -> "请先验证手机号".equals(toast()));
        // After the server's refusal, no direct login was sent and the stored password is still
        // the seeded one.
        assertEquals(0, app.server.count("POST", "/api/login/direct/in"));
        assertEquals("pass1234", app.server.users.get(PHONE).get("pwd").getAsString());
    }

    @Test
    public void wrongResetCodeAsksAgain() {
        app.server.addAccount(PHONE, "pass1234");
        // Opening with the "mobile" extra sends a code without any tap; the test waits for the
        // server to hold one.
        ForgetActivity forget = Drive.launch(ForgetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetActivity.class).putExtra("mobile", PHONE));
        Drive.until("the code sent", () -> app.server.codes.containsKey(PHONE));
        EditText code = forget.findViewById(R.id.et_verify_code);
        type(code, "000000".equals(app.server.codes.get(PHONE)) ? "111111" : "000000");

        // No tap follows the typing: the screen is expected to check the six digits by itself with
        // one request, then show the retry hint, hide the top message and empty the field.
        Drive.until("the refusal", () -> app.server.count("POST", "/api/user/verifyModifyPwdCode") == 1
                && forget.findViewById(R.id.tv_top_hint_msg).getVisibility() == View.VISIBLE
                && code.getText().length() == 0);
        assertEquals(View.GONE, forget.findViewById(R.id.tv_top_msg).getVisibility());
        assertEquals("验证码错误，请重新输入", ((TextView) forget.findViewById(R.id.tv_top_hint_msg)).getText().toString());
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void fingerprintLoginNeedsAnEarlierLoginAndAMatchingFinger() {
        ShadowFingerprintManager sensor = AccountKit.fingerprintSensor();
        app.server.addAccount(PHONE, "pass1234");
        LoginActivity login = AccountKit.loginGate(LoginActivity.class);
        // With a sensor present the fingerprint button shows, but with no earlier login stored it
        // is refused by a toast.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_fingerprint_login).getVisibility());
        tap(login.findViewById(R.id.btn_fingerprint_login));
        assertEquals("首次登录请选择其他方式登录", toast());

        // Stores a phone number as from an earlier login, after which the button opens the
        // fingerprint screen.
        SPUtils.getInstance().put("userPhoneMnm", PHONE);
        tap(login.findViewById(R.id.btn_fingerprint_login));
        FinderprintLoginActivity finger = (FinderprintLoginActivity) Drive.next(login);
        type(finger.findViewById(R.id.custom_mobile_et), PHONE);
        tap(finger.findViewById(R.id.login_btn));
        assertEquals("该手机暂未开启指纹登录,请选择请选择其他登录方式", toast());

        // Enables fingerprint login for the number and grants the permission; a failed match must
        // then send no login and start no screen.
        MyApplication.addFingerprintUserInfo(PHONE, true, 0, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        tap(finger.findViewById(R.id.login_btn));
        sensor.authenticationFails();
        Drive.until("a moment", () -> true);
        assertEquals(0, app.server.count("POST", "/api/login/direct/in"));
        assertNull(shadowOf(finger).getNextStartedActivity());
    }
}
