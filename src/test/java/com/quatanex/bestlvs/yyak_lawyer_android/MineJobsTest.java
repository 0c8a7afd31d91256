/*
 * Tests the mine tab and each settings screen it opens, every test starting from a fresh login.
 * The static helpers log in, open the tab, follow an entry to the screen it starts and type, read
 * and toast through one-line wrappers. They also fill the certification form and hand a photo to
 * the picture selector. After acting, a test waits until the screen finishes or the server records
 * the change. It then checks the server's user JSON, the values saved in SPUtils and the views
 * left behind. AccountKit.freshProcess runs before each test.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.request.Request;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.standin.StandInServer;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.PracticeActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.SetPasswordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.AccountSecurityActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.AmendPwdActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.AppVerActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.ChangeEmailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.ChangePhoneNumActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.ClearCacheActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.HelpActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.IdentityProveActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.ImageCropUpLoadActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.MessageInformActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.MineMainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.MineMessageActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.ProtocolActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCityDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CertificationDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.LocationSelectorDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;

/** The mine tab and the settings screens it opens, each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * The phone of the account Drive.loggedIn signs in with.
     */
    static final String PHONE = Drive.PHONE;

    @Rule
    public AppRule app = new AppRule();

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        AccountKit.freshProcess();
    }

    /** Logs in and opens the mine tab, once its user centre has arrived. */
    static MainActivity mineTab(AppRule app) {
        MainActivity main = Drive.loggedIn(app);
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tb);
        // Child 0 of the tab layout holds the tab views; index 4 is the fifth tab, the mine tab.
        Drive.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(4));
        // The masked phone appears only once the user centre data has arrived.
        Drive.until("the user centre", () -> text(main, R.id.tv_mobile).equals("138****0001"));
        return main;
    }

    /** Taps an entry of the mine tab and opens the screen it starts. */
    static Activity open(AppRule app, int entry) {
        MainActivity main = mineTab(app);
        Drive.click(main.findViewById(entry));
        // Drive.next gives the activity that the tap started.
        return Drive.next(main);
    }

    /** Taps an entry of a screen and opens the screen it starts. */
    static Activity open(Activity from, int entry) {
        Drive.click(from.findViewById(entry));
        return Drive.next(from);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        AccountKit.type(screen.findViewById(id), text);
    }

    /**
     * The server's own user object for that phone; changing it changes what later responses
     * report.
     */
    static JsonObject account(AppRule app, String phone) {
        return app.server.users.get(phone);
    }

    static String server() {
        return System.getProperty(StandInServer.SETTING);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A photo as the gallery holds it. */
    static byte[] photo() {
        // A 240x180 image of one flat colour, compressed as PNG, which is lossless and ignores the
        // quality argument.
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Fills the certification form but for the certificate: name, region, address, e-mail and its code. */
    static void fillCertification(AppRule app, IdentityProveActivity prove) {
        // Waits until the form shows the account's name, so the typing below does not come before
        // the loaded data.
        Drive.until("the account's data", () -> text(prove, R.id.et_user_name).equals("用户0001"));
        type(prove, R.id.et_user_name, "张律师");
        Drive.click(prove.findViewById(R.id.tv_region));
        LocationSelectorDialog regions = Drive.dialog(prove, LocationSelectorDialog.class);
        // The same list view shows the provinces, then the cities, then the districts as the tabs
        // switch.
        RecyclerView rows = regions.getView().findViewById(R.id.rv_options);
        AccountKit.clickRow(rows, "广东省");
        Drive.click(regions.getView().findViewById(R.id.tab_city));
        AccountKit.clickRow(rows, "广州市");
        Drive.click(regions.getView().findViewById(R.id.tab_district));
        AccountKit.clickRow(rows, "天河区");
        Drive.click(regions.getView().findViewById(R.id.btn_confirm));
        // The three chosen names, joined with spaces.
        assertEquals("广东省 广州市 天河区", text(prove, R.id.tv_region));
        type(prove, R.id.et_address, "天河路1号");
        type(prove, R.id.et_email, "zhang@example.com");
        Drive.click(prove.findViewById(R.id.btn_send_email_code));
        // The server keeps the mailed code under the address, and the test reads it from there.
        Drive.until("the mail code", () -> app.server.codes.containsKey("zhang@example.com"));
        type(prove, R.id.et_email_code, app.server.codes.get("zhang@example.com"));
    }

    /** The photo of the practice certificate, picked in the gallery, is uploaded. */
    static void pickLicense(AppRule app, IdentityProveActivity prove) {
        Drive.click(prove.findViewById(R.id.btn_select_license));
        // The certificate photo is written to a file, because the selector result refers to media
        // by path.
        File license = new File(prove.getCacheDir(), "license.png");
        try (FileOutputStream out = new FileOutputStream(license)) {
            out.write(photo());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(license.getPath());
        media.setRealPath(license.getPath());
        // Calls the selector's result listener directly with the one picked item, as if the
        // gallery had returned it.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(media)));
        // Done once exactly one upload has been made and the latest dialog, shown while uploading,
        // is closed.
        Drive.until("the photo uploaded", () -> app.server.count("POST", "/api/file/uploadFileAndExtract") == 1
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void summaryShowsTheAccountAndItsCertification() {
        MainActivity main = mineTab(app);
        // An uncertified account shows the prompt to get certified.
        Drive.until("the certification label", () -> text(main, R.id.tv_type).equals("去认证"));

        assertEquals("用户0001", text(main, R.id.tv_user_name));
        assertEquals(View.GONE, main.findViewById(R.id.tv_ver_change).getVisibility());
        // "E" is the certification status saved locally for this account.
        assertEquals("E", SPUtils.getInstance().getString("certificationStatus"));
        assertNotEquals(PHONE, SPUtils.getInstance().getString("profilePhoto"));
    }

    @Test
    public void hubShowsPhoneEmailAndCertification() {
        MainActivity main = mineTab(app);
        // Changed on the server before the hub opens, so the hub's own request sees the new email
        // and photo.
        account(app, PHONE).addProperty("email", "lawyer@example.com");
        account(app, PHONE).addProperty("profilePhoto", "/upload/photo/head.jpg");
        MineMessageActivity hub = (MineMessageActivity) open(main, R.id.rl_top);
        Drive.until("the hub's data", () -> text(hub, R.id.tv_email).equals("lawyer@example.com"));
        // Opening the hub also saves the server's photo path in SPUtils.
        assertEquals("/upload/photo/head.jpg", SPUtils.getInstance().getString("profilePhoto"));

        assertEquals("138****0001", text(hub, R.id.tv_mobile));
        assertEquals("去认证", text(hub, R.id.tv_is_prove));
    }

    @Test
    public void profileSavesSmsPushAndUploadsACroppedAvatar() throws Exception {
        Activity hub = open(app, R.id.rl_top);
        MineMainActivity profile = (MineMainActivity) open(hub, R.id.rl_mine_main);
        Drive.until("the profile", () -> text(profile, R.id.tv_phone_number).equals(PHONE));
        // Tapping the SMS push switch sends the choice; the test waits until the server has it.
        Drive.click(profile.findViewById(R.id.rv_right));
        Drive.until("the SMS preference saved", () -> account(app, PHONE).has("isAcceptPushSms"));
        assertEquals("1", account(app, PHONE).get("isAcceptPushSms").getAsString());

        // The device's shared storage; access to it is the user's choice in the system settings.
        ShadowEnvironment.addExternalDir("primary");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        Drive.click(profile.findViewById(R.id.tv_upload));
        // The app starts a chooser whose EXTRA_INTENT is the pick request.
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with the content address of the picked photo.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(photo()));
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The picked photo goes to the crop screen before anything is uploaded.
        ImageCropUpLoadActivity crop = (ImageCropUpLoadActivity) Drive.next(profile);
        Drive.click(crop.findViewById(R.id.btn_right));
        Drive.until("the avatar uploaded", crop::isFinishing);
        // The photo goes up as a multipart part named file that has a file name.
        assertTrue(app.server.last("POST", "/api/userInfo/modify/photo").body.contains("name=\"file\"; filename=\""));
        assertTrue(account(app, PHONE).get("profilePhoto").getAsString().endsWith(".jpg"));
        // The profile shows the cropped file at once.
        byte[] uploaded = Files.readAllBytes(new File(SPUtils.getInstance().getString("profilePhoto")).toPath());
        assertTrue(uploaded.length > 0);

        // Read again from the server, the profile shows the photo that was uploaded.
        ImageView head = open(hub, R.id.rl_mine_main).findViewById(R.id.iv_proFilePhone);
        // Glide keeps the running request as a tag on the image view; the test waits until that
        // request is complete.
        Drive.until("the photo from the server", () -> head.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) instanceof Request
                && ((Request) head.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).isComplete());
        Object request = head.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The request's private model field holds what Glide loaded; reading it shows the server
        // path that was used.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(account(app, PHONE).get("profilePhoto").getAsString(), model.get(request));
        try (okhttp3.Response shown = new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(RetrofitManager.redirect((String) model.get(request))).build()).execute()) {
            // The file the server serves at that path matches the cropped upload byte for byte.
            assertArrayEquals(uploaded, shown.body().bytes());
        }
    }

    @Test
    public void certificationIsSentForReview() {
        MineMessageActivity hub = (MineMessageActivity) open(app, R.id.rl_top);
        IdentityProveActivity prove = (IdentityProveActivity) open(hub, R.id.rl_identity_prove);
        fillCertification(app, prove);
        pickLicense(app, prove);
        type(prove, R.id.et_certificate_no, "14401201910000001");
        type(prove, R.id.et_office_name, "广东某某律师事务所");
        Drive.click(prove.findViewById(R.id.btn_submit));

        // Submitting closes the form once the server accepts it.
        Drive.until("the certification sent", prove::isFinishing);
        assertEquals("已提交认证，请等待审核", toast());
        JsonObject user = account(app, PHONE);
        // The status moves to "N" and the typed name replaces the account's name.
        assertEquals("N", user.get("certificationStatus").getAsString());
        assertEquals("张律师", user.get("userName").getAsString());
        JsonObject cert = user.getAsJsonObject("cert");
        // The district picked in the dialog is sent as its code.
        assertEquals("440106", cert.get("districtCode").getAsString());
        assertEquals("14401201910000001", cert.get("certificateNo").getAsString());
        // The certificate URL keeps the .png extension of the uploaded photo.
        assertTrue(cert.get("certificateUrl").getAsString().endsWith(".png"));
        assertEquals("广东某某律师事务所", cert.get("officeName").getAsString());
    }

    @Test
    public void certificationIsOfferedWhenAnUncertifiedLawyerOpensACase() {
        MainActivity main = Drive.loggedIn(app);
        // Waits for the stored status "E", so the tap on a case meets an uncertified account.
        Drive.until("the certification state", () -> "E".equals(SPUtils.getInstance().getString("certificationStatus")));
        RecyclerView cases = main.findViewById(R.id.home_rv);
        Drive.until("the home cases", () -> cases.getChildCount() > 0);
        Drive.click(cases.getChildAt(0));
        // For an uncertified lawyer, tapping a case opens this dialog instead of the case.
        CertificationDialog offer = Drive.dialog(main, CertificationDialog.class);
        Drive.click(offer.getView().findViewById(R.id.btn_yes));

        assertTrue(Drive.next(main) instanceof IdentityProveActivity);
    }

    @Test
    public void phoneNumberIsChangedWithACodeSentToTheNewNumber() {
        MineMessageActivity hub = (MineMessageActivity) open(app, R.id.rl_top);
        ChangePhoneNumActivity change = (ChangePhoneNumActivity) open(hub, R.id.rl_change_phone_num);
        assertEquals(PHONE, text(change, R.id.tv_phone_num));
        // The code is sent to the new number, not the current one.
        type(change, R.id.et_into_phone_num, "13900000002");
        Drive.click(change.findViewById(R.id.tv_send_msg));
        Drive.until("the code", () -> app.server.codes.containsKey("13900000002"));
        type(change, R.id.tv_into_msg, app.server.codes.get("13900000002"));
        AccountKit.tap(change.findViewById(R.id.btn_submit));

        Drive.until("the number changed", change::isFinishing);
        assertEquals("手机号更改成功!", toast());
        // The account now exists on the server only under the new number.
        assertFalse(app.server.users.containsKey(PHONE));
        assertEquals("13900000002", account(app, "13900000002").get("mobile").getAsString());
        // The app logged in again under the new number.
        assertEquals("13900000002", app.server.tokens.get(SPUtils.getInstance().getString("token")));
        assertEquals("13900000002", text(hub, R.id.tv_mobile));
    }

    @Test
    public void emailIsChangedWithACodeSentToTheNewAddress() {
        MineMessageActivity hub = (MineMessageActivity) open(app, R.id.rl_top);
        ChangeEmailActivity change = (ChangeEmailActivity) open(hub, R.id.rl_change_email);
        // The code is sent to the new address.
        type(change, R.id.et_new_email, "new@example.com");
        Drive.click(change.findViewById(R.id.tv_send_msg));
        Drive.until("the code", () -> app.server.codes.containsKey("new@example.com"));
        type(change, R.id.et_msg_code, app.server.codes.get("new@example.com"));
        AccountKit.tap(change.findViewById(R.id.btn_submit));

        Drive.until("the address changed", change::isFinishing);
        assertEquals("new@example.com", account(app, PHONE).get("email").getAsString());
        // emailVer is "1" once the address is changed through its code.
        assertEquals("1", account(app, PHONE).get("emailVer").getAsString());
        assertEquals("new@example.com", SPUtils.getInstance().getString("email"));
        assertEquals("new@example.com", text(hub, R.id.tv_email));
    }

    @Test
    public void practiceRegionIsChosenAndSaved() {
        MineMessageActivity hub = (MineMessageActivity) open(app, R.id.rl_top);
        PracticeActivity practice = (PracticeActivity) open(hub, R.id.rl_practice);
        Drive.click(practice.findViewById(R.id.tv_practice));
        // This dialog has no tabs: province, city and district are tapped one after another in one
        // list.
        CasePondCityDialog regions = Drive.dialog(practice, CasePondCityDialog.class);
        RecyclerView rows = regions.getView().findViewById(R.id.gps_rv);
        AccountKit.clickRow(rows, "广东省");
        AccountKit.clickRow(rows, "广州市");
        AccountKit.clickRow(rows, "天河区");
        Drive.click(regions.getView().findViewById(R.id.btn_notarize));
        // Here the three names are joined without spaces, unlike the certification form.
        assertEquals("广东省广州市天河区", text(practice, R.id.tv_practice));
        Drive.click(practice.findViewById(R.id.btn_submit));

        Drive.until("the region saved", practice::isFinishing);
        JsonObject user = account(app, PHONE);
        // The district's code and the city name are saved on the account.
        assertEquals("440106", user.get("districtCode").getAsString());
        assertEquals("广州市", user.get("cityName").getAsString());
        assertEquals("广东省广州市天河区", text(hub, R.id.tv_practice));
    }

    @Test
    public void loginPasswordIsChangedWithAnSmsCode() {
        AccountSecurityActivity security = (AccountSecurityActivity) open(app, R.id.ll_id_safety);
        AmendPwdActivity amend = (AmendPwdActivity) open(security, R.id.rl_login_password);
        // The SMS code goes to the account's own phone.
        Drive.click(amend.findViewById(R.id.send_message_btn));
        Drive.until("the code", () -> app.server.codes.containsKey(PHONE));
        type(amend, R.id.et_checkCode_register, app.server.codes.get(PHONE));
        AccountKit.tap(amend.findViewById(R.id.action_change_btn));
        // A correct code leads to the screen that sets the new password.
        SetPasswordActivity set = (SetPasswordActivity) Drive.next(amend);
        type(set, R.id.one_et, "newpass123");
        type(set, R.id.two_et, "newpass123");
        AccountKit.tap(set.findViewById(R.id.btn_submit_set));

        Drive.until("the password saved", set::isFinishing);
        // The new password is saved on the server as typed.
        assertEquals("newpass123", account(app, PHONE).get("pwd").getAsString());
        // After saving, the app goes back to the account security screen.
        assertEquals(AccountSecurityActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintLoginIsTurnedOnAndOff() {
        // A fingerprint sensor is provided, so the fingerprint row is shown; the permission is
        // granted as well.
        ShadowFingerprintManager finger = AccountKit.fingerprintSensor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.USE_FINGERPRINT");
        AccountSecurityActivity security = (AccountSecurityActivity) open(app, R.id.ll_id_safety);
        Switch toggle = security.findViewById(R.id.sc_switch);
        assertTrue(security.findViewById(R.id.rl_login_fingerprint).isShown());

        Drive.click(toggle);
        // The sensor reports a matching finger, which turns fingerprint login on for the phone.
        finger.authenticationSucceeds();
        Drive.until("the finger read", () -> "已开启指纹登陆".equals(toast()));
        assertTrue(MyApplication.isFingerprintLogin(PHONE));

        // Turning it off needs no finger: the switch and the stored setting change at once.
        Drive.click(toggle);
        assertFalse(toggle.isChecked());
        assertFalse(MyApplication.isFingerprintLogin(PHONE));
    }

    @Test
    public void accountIsCancelled() {
        MainActivity main = mineTab(app);
        Drive.click(main.findViewById(R.id.ll_id_safety));
        AccountSecurityActivity security = (AccountSecurityActivity) Drive.next(main);
        Drive.click(security.findViewById(R.id.btn_cancellation));

        Drive.until("the account cancelled", security::isFinishing);
        // The account is removed from the server and the saved token is cleared.
        assertFalse(app.server.users.containsKey(PHONE));
        assertEquals("", SPUtils.getInstance().getString("token"));
        // The main screen falls back to the guest view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login_register).getVisibility());
    }

    @Test
    public void notificationSettingsAreSaved() {
        MessageInformActivity inform = (MessageInformActivity) open(app, R.id.rv_message_inform);
        Switch sms = inform.findViewById(R.id.sc_sms_code);
        Drive.until("the SMS setting", sms::isChecked);
        // Showing the setting turns the switch on, which sends the setting back once: that is let
        // through before the tap, whose request could otherwise overtake it.
        Drive.until("the shown setting sent back", () -> app.server.count("POST", "/api/userInfo/modify/acceptPushSmsForApp") == 1);
        Drive.click(sms);
        Drive.until("the SMS setting saved", () -> "1".equals(account(app, PHONE).get("isAcceptPushSms").getAsString()));

        Drive.click(inform.findViewById(R.id.sc_recommendation));
        // Stored locally under the phone followed by "CaseRecommendation"; the true default is not
        // what the tap leaves.
        assertFalse(SPUtils.getInstance().getBoolean(PHONE + "CaseRecommendation", true));

        // The system notification switch is in the system settings.
        Drive.click(inform.findViewById(R.id.sc_switch));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
    }

    @Test
    public void helpAgreementsAboutUsAndVersionHistoryAreShown() {
        MainActivity main = mineTab(app);
        Drive.click(main.findViewById(R.id.rl_help));
        HelpActivity help = (HelpActivity) Drive.next(main);
        ProtocolActivity privacy = (ProtocolActivity) open(help, R.id.rl_privacy);
        // The privacy page is loaded from the server's static pages.
        assertEquals(server() + "/static/app/h5/privacyRules.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(Drive.texts(privacy.getWindow().getDecorView()).contains("隐私政策"));

        Activity history = open(help, R.id.rl_version_history);
        // The history list shows each version with its update date.
        assertTrue(Drive.texts(history.findViewById(R.id.version_content_layout)).contains("版本号:2.0.4 \n更新日期 2026-06-12"));

        // The main screen stays behind the help screen, so its about entry can still be tapped.
        Drive.click(main.findViewById(R.id.ll_relate_to_we));
        ProtocolActivity about = (ProtocolActivity) Drive.next(main);
        assertEquals(server() + "/static/app/h5/aboutUs.html",
                shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void cacheIsCleared() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 bytes in the cache, enough for a size other than "0M".
            out.write(new byte[4096]);
        }
        ClearCacheActivity clear = (ClearCacheActivity) open(app, R.id.rl_clear_cache);
        assertFalse("0M".equals(text(clear, R.id.tv_bottom_m)));
        // The cache entry is selected before the clear button is pressed.
        Drive.click(clear.findViewById(R.id.rl_cache_bottom));
        Drive.click(clear.findViewById(R.id.btn_clear));

        assertEquals("清理成功", toast());
        assertFalse(cached.exists());
        // Clearing deletes the file and closes the screen.
        assertTrue(clear.isFinishing());
    }

    @Test
    public void olderVersionShowsTheBadgeAndOffersTheUpdate() {
        // Reported as installed, 2.0.3 is older than the 2.0.4 the server offers, so the badge
        // shows.
        AccountKit.installedVersion("2.0.3");
        MainActivity main = mineTab(app);
        Drive.until("the update badge", () -> main.findViewById(R.id.tv_ver_change).getVisibility() == View.VISIBLE);
        assertEquals("v2.0.3", text(main, R.id.tv_ver));

        AppVerActivity ver = (AppVerActivity) open(main, R.id.rl_update_app);
        // Opening the version screen with an older version brings up the update prompt.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，请点击更新！", shadowOf(prompt).getMessage().toString());
        Drive.click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent download = shadowOf(ver).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Accepting the prompt opens the APK address for 2.0.4 on the server.
        assertEquals(server() + "/download/yyak-lawyer-2.0.4.apk", download.getDataString());
    }

    @Test
    public void latestVersionIsReported() {
        AppVerActivity ver = (AppVerActivity) open(app, R.id.rl_update_app);
        // With the latest version installed the screen shows 2.0.4, and checking again reports
        // that no update exists.
        assertEquals("版本信息:2.0.4", text(ver, R.id.tv_ver));
        Drive.click(ver.findViewById(R.id.btn_submit));
        Drive.until("the answer", () -> "当前已是最新版本!".equals(toast()));
    }

    @Test
    public void customerServiceIsDialled() {
        MainActivity main = mineTab(app);
        Drive.click(main.findViewById(R.id.rl_serve_phone));

        Intent dial = shadowOf(main).getNextStartedActivity();
        // The service number is dialled through ACTION_DIAL, which only opens the dialler.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-000000", dial.getDataString());
    }

    @Test
    public void logOutForgetsTheLoginAndShowsTheGuestView() {
        MainActivity main = mineTab(app);
        // The guest view is hidden while logged in.
        assertEquals(View.GONE, main.findViewById(R.id.tv_login_register).getVisibility());
        Drive.click(main.findViewById(R.id.btn_quit_login));

        // Logging out clears the saved token at once and hides the user details.
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login_register).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_quit_login).getVisibility());
        assertFalse(main.findViewById(R.id.ll_user_msg).isShown());
        assertFalse(main.findViewById(R.id.tv_user_name).isShown());
        assertFalse(main.findViewById(R.id.tv_mobile).isShown());
    }
}
