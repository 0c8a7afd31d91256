/*
 * Robolectric tests for the refusals and state rules of the mine tab's jobs, built on
 * MineJobsTest's open, type, toast and account helpers and on AccountKit. Each test reaches its
 * screen by real navigation, enters bad input, and asserts both the toast and that the server's
 * account record did not change, or changed only as the rule allows. Wrong codes are made by
 * reading the code the server issued and typing a different one, so no test depends on what was
 * issued. The account JsonObject that account() returns is edited directly to put the server in a
 * given state before a screen is opened.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static com.quatanex.bestlvs.yyak_lawyer_android.MineJobsTest.PHONE;
import static com.quatanex.bestlvs.yyak_lawyer_android.MineJobsTest.account;
import static com.quatanex.bestlvs.yyak_lawyer_android.MineJobsTest.open;
import static com.quatanex.bestlvs.yyak_lawyer_android.MineJobsTest.text;
import static com.quatanex.bestlvs.yyak_lawyer_android.MineJobsTest.toast;
import static com.quatanex.bestlvs.yyak_lawyer_android.MineJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.SetPasswordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.AccountSecurityActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.AmendPwdActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.ChangeEmailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.ChangePhoneNumActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.IdentityProveActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.MineMessageActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.SureDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules and error paths of the mine tab's jobs: codes, certification states, passwords, cancellation. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {
    /**
     * Each test seeds and inspects app.server through this rule.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Runs before every test; a ReflectiveOperationException from AccountKit.freshProcess fails
     * the test at once.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        AccountKit.freshProcess();
    }

    @Test
    public void certificationNeedsTheCertificatePhotoAndTheRightMailCode() {
        MineMessageActivity hub = (MineMessageActivity) open(app, R.id.rl_top);
        IdentityProveActivity prove = (IdentityProveActivity) open(hub, R.id.rl_identity_prove);
        MineJobsTest.fillCertification(app, prove);
        type(prove, R.id.et_certificate_no, "14401201910000001");
        type(prove, R.id.et_office_name, "广东某某律师事务所");
        Drive.click(prove.findViewById(R.id.btn_submit));
        // The refusal comes before any request: the later count of exactly one certification
        // request belongs to the second submit.
        assertEquals("请上传执业证照片", toast());

        MineJobsTest.pickLicense(app, prove);
        // Types whichever of "0000" and "1111" differs from the issued code: issued "0000" gives
        // "1111", anything else gives "0000", so the code is always wrong.
        type(prove, R.id.et_email_code, "0000".equals(app.server.codes.get("zhang@example.com")) ? "1111" : "0000");
        Drive.click(prove.findViewById(R.id.btn_submit));
        Drive.until("the answer", () -> "邮箱验证码错误".equals(toast()));
        // The server received the one submission and refused it; the account gets no certification
        // status and the screen stays open for a correction.
        assertEquals(1, app.server.count("POST", "/api/userInfo/add/userCert"));
        assertFalse(account(app, PHONE).has("certificationStatus"));
        assertFalse(prove.isFinishing());
    }

    @Test
    public void certificationInReviewIsReadOnlyAndARefusedOneIsCorrected() {
        MainActivity main = MineJobsTest.mineTab(app);
        // Editing this JsonObject changes what the server returns the next time a screen asks for
        // the account.
        JsonObject user = account(app, PHONE);
        JsonObject cert = new JsonObject();
        // The fields of an earlier submission, copied one by one into the cert object that the
        // certification screen loads.
        String[][] sent = {{"provinceCode", "440000"}, {"provinceName", "广东省"}, {"cityCode", "440100"}, {"cityName", "广州市"},
                {"districtCode", "440106"}, {"districtName", "天河区"}, {"address", "天河路1号"}, {"certificateNo", "14401201910000001"},
                {"certificateUrl", "https://api.example/upload/cert/a.png"}, {"officeName", "广东某某律师事务所"}};
        for (String[] kv : sent) {
            cert.addProperty(kv[0], kv[1]);
        }
        user.add("cert", cert);
        // With the status set to "N" the screen must show the loaded data read-only: no submit
        // button and disabled fields.
        user.addProperty("certificationStatus", "N");
        IdentityProveActivity reviewing = (IdentityProveActivity) open(open(main, R.id.rl_top), R.id.rl_identity_prove);
        Drive.until("the certification", () -> text(reviewing, R.id.et_office_name).equals("广东某某律师事务所"));
        assertEquals(View.GONE, reviewing.findViewById(R.id.btn_submit).getVisibility());
        assertFalse(reviewing.findViewById(R.id.et_certificate_no).isEnabled());

        // The reviewer refused it: the lawyer corrects the office and sends it again, without a mail code.
        user.addProperty("certificationStatus", "F");
        // A new screen is opened because the first one already loaded the "N" state. The wait
        // needs both the visible button and the loaded office name, so the typed name is not
        // overwritten by the load.
        IdentityProveActivity refused = (IdentityProveActivity) open(open(main, R.id.rl_top), R.id.rl_identity_prove);
        Drive.until("the certification", () -> refused.findViewById(R.id.btn_submit).isShown()
                && text(refused, R.id.et_office_name).equals("广东某某律师事务所"));
        type(refused, R.id.et_office_name, "广州某某律师事务所");
        Drive.click(refused.findViewById(R.id.btn_submit));
        Drive.until("the certification sent", refused::isFinishing);
        // The resubmission goes to the modify endpoint, sets the status back to "N" and stores the
        // new office; the certificate number is sent again unchanged.
        assertEquals("N", user.get("certificationStatus").getAsString());
        assertEquals("广州某某律师事务所", user.getAsJsonObject("cert").get("officeName").getAsString());
        assertEquals("14401201910000001", app.server.last("POST", "/api/userInfo/modify/userCert").json()
                .getAsJsonObject("userCertInfo").get("certificateNo").getAsString());
    }

    @Test
    public void phoneChangeNeedsAFreeNumberAndItsCode() {
        // This number is already registered, so the second attempt below must be refused by the
        // server.
        app.server.addAccount("13900000003", "pass1234");
        ChangePhoneNumActivity change = (ChangePhoneNumActivity) open(open(app, R.id.rl_top), R.id.rl_change_phone_num);
        // Seven digits fail the app's own format check, so a plain click gets the toast with no
        // request sent.
        type(change, R.id.et_into_phone_num, "1390000");
        Drive.click(change.findViewById(R.id.tv_send_msg));
        assertEquals("请按规则输入新手机号!", toast());

        type(change, R.id.et_into_phone_num, "13900000003");
        AccountKit.tap(change.findViewById(R.id.tv_send_msg));
        Drive.until("the refusal", () -> "该手机号已注册".equals(toast()));

        type(change, R.id.et_into_phone_num, "13900000002");
        AccountKit.tap(change.findViewById(R.id.tv_send_msg));
        Drive.until("the code", () -> app.server.codes.containsKey("13900000002"));
        // Phone codes are six digits: the issued code is avoided by choosing between "000000" and
        // "111111".
        type(change, R.id.tv_into_msg, "000000".equals(app.server.codes.get("13900000002")) ? "111111" : "000000");
        AccountKit.tap(change.findViewById(R.id.btn_submit));
        Drive.until("the refusal", () -> "验证码错误".equals(toast()));
        // After the refusal the account is still kept under the old number and nothing exists
        // under the new one.
        assertTrue(app.server.users.containsKey(PHONE));
        assertFalse(app.server.users.containsKey("13900000002"));
    }

    @Test
    public void emailChangeNeedsAnAddressAndItsCode() {
        ChangeEmailActivity change = (ChangeEmailActivity) open(open(app, R.id.rl_top), R.id.rl_change_email);
        // An address without '@' is refused by the app before any code is requested.
        type(change, R.id.et_new_email, "new-at-example.com");
        Drive.click(change.findViewById(R.id.tv_send_msg));
        assertEquals("请输入正确的邮箱", toast());

        type(change, R.id.et_new_email, "new@example.com");
        AccountKit.tap(change.findViewById(R.id.tv_send_msg));
        Drive.until("the code sent", () -> "验证码发送成功!".equals(toast()));
        // Mail codes are four digits, so the wrong code is chosen between "0000" and "1111".
        type(change, R.id.et_msg_code, "0000".equals(app.server.codes.get("new@example.com")) ? "1111" : "0000");
        AccountKit.tap(change.findViewById(R.id.btn_submit));
        Drive.until("the refusal", () -> "验证码错误".equals(toast()));
        assertFalse(account(app, PHONE).has("email"));
    }

    @Test
    public void passwordChangeNeedsTheRightCodeAndALetterWithDigits() {
        AccountSecurityActivity security = (AccountSecurityActivity) open(app, R.id.ll_id_safety);
        AmendPwdActivity amend = (AmendPwdActivity) open(security, R.id.rl_login_password);
        Drive.click(amend.findViewById(R.id.send_message_btn));
        Drive.until("the code", () -> app.server.codes.containsKey(PHONE));
        String code = app.server.codes.get(PHONE);
        // A wrong code first: the toast must appear and no password screen may open.
        type(amend, R.id.et_checkCode_register, "000000".equals(code) ? "111111" : "000000");
        AccountKit.tap(amend.findViewById(R.id.action_change_btn));
        Drive.until("the refusal", () -> "验证码错误".equals(toast()));

        app.server.codes.put(PHONE, code);
        type(amend, R.id.et_checkCode_register, code);
        AccountKit.tap(amend.findViewById(R.id.action_change_btn));
        SetPasswordActivity set = (SetPasswordActivity) Drive.next(amend);
        // Eight digits with no letter break the rule in the toast; the stored password stays
        // "pass1234".
        type(set, R.id.one_et, "12345678");
        type(set, R.id.two_et, "12345678");
        AccountKit.tap(set.findViewById(R.id.btn_submit_set));
        assertEquals("密码最少8位数包含字母", toast());
        assertEquals("pass1234", account(app, PHONE).get("pwd").getAsString());
    }

    @Test
    public void cancellationIsRefusedWhileCasesAreInDispositionAndConfirmedOverClaims() {
        MainActivity main = MineJobsTest.mineTab(app);
        JsonObject user = account(app, PHONE);
        // As the case part keeps them: one case assigned to the lawyer, one claim awaiting review.
        user.addProperty("assignCaseCnt", "1");
        user.addProperty("applyCaseCnt", "1");
        AccountSecurityActivity security = (AccountSecurityActivity) open(main, R.id.ll_id_safety);
        Drive.click(security.findViewById(R.id.btn_cancellation));
        // The refusal dialog has its message but no sure button, and closing it must send no
        // cancellation request.
        SureDialog refusal = Drive.dialog(security, SureDialog.class);
        assertEquals("该账号绑定处置中的案件，不可注销，请联系法务进行沟通处理",
                ((android.widget.TextView) refusal.getView().findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, refusal.getView().findViewById(R.id.btn_sure).getVisibility());
        Drive.click(refusal.getView().findViewById(R.id.btn_cancel));
        assertEquals(0, app.server.count("POST", "/api/user/cancellation"));

        // The case is closed; the claim is given up with the account once the lawyer confirms.
        user.addProperty("assignCaseCnt", "0");
        // With no case in disposition but one claim left, the same button now opens a confirmation
        // dialog instead of the refusal.
        Drive.click(security.findViewById(R.id.btn_cancellation));
        // The earlier refusal may still be among the fragments, so it is excluded, and the wait
        // also needs the new dialog's view before it is clicked.
        Drive.until("the confirmation", () -> security.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SureDialog && f != refusal && f.getView() != null));
        SureDialog confirm = (SureDialog) security.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SureDialog && f != refusal).findFirst().get();
        Drive.click(confirm.getView().findViewById(R.id.btn_sure));
        Drive.until("the account cancelled", security::isFinishing);
        // Confirming removes the account from the server and finishes the security screen.
        assertFalse(app.server.users.containsKey(PHONE));
    }
}
