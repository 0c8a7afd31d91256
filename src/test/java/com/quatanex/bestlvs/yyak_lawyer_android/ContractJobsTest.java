package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.SelectorProviders;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.ICustomTabLayout;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.NumberTestifyActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ElectronicSealAuthorizationActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.NumberTestifyControlActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.AllSignFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.DownloadedFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.WaitSignFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.AndroidPdfViewerDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.ControlPreviewDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.MailingAddressDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.NumberTestifyRegisterProtocolDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.RefuseDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The work tab, part 3: e-contracts (wait-sign, to download, all; sign, refuse, download, mailing
 * address), opening the e-contract service and the electronic-seal authorization. The e-signature
 * provider's steps end at the stand-in server, which sends and checks the codes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractJobsTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        CommissionKit.freshProcess();
    }

    // What the e-contract tests share.

    /** The account as the server keeps it. */
    static JsonObject account(AppRule app) {
        // The map hands back the object it holds, so properties added here are what later requests
        // of the account see.
        return app.server.users.get(Drive.PHONE);
    }

    /** The seal authorization the user finished earlier, as the provider keeps it. */
    static void sealAuthorized(AppRule app) {
        JsonObject auth = new JsonObject();
        // "AO" is the status a finished authorization leaves.
        // electronicSealIsAuthorizedWithTheSealedLetter asserts it after submitting.
        auth.addProperty("authStatus", "AO");
        account(app).add("sealAuth", auth);
    }

    /** The e-contract screen, opened from the work tab after the user allows camera and storage. */
    static NumberTestifyControlActivity contracts(AppRule app) {
        // Permissions are granted first, so the work-tab button opens the screen.
        CommissionKit.allowCameraAndStorage();
        return (NumberTestifyControlActivity) CommissionKit.fromWorkTab(app, R.id.work_contract_control_btn);
    }

    /** Selects a tab of the e-contract screen (0 wait-sign, 1 to download, 2 all). */
    static void tab(FragmentActivity screen, int i) {
        CommissionKit.tab(((ICustomTabLayout) screen.findViewById(R.id.i_custom_tb)).c_tab_layout, i);
    }

    /** Opens a contract of a list; returns its preview once shown. */
    static ControlPreviewDialog preview(FragmentActivity screen, RecyclerView list, String name) {
        Drive.click(CommissionKit.row(list, name));
        return CommissionKit.fragment(screen, ControlPreviewDialog.class);
    }

    /**
     * A one-page PDF as a PDF app hands it over after the user put the office's seal on the letter
     * (written out here: android.graphics.pdf.PdfDocument has no native part under Robolectric).
     */
    static File pdf(Activity screen, String name) throws IOException {
        // The text is ASCII, so its char count equals the byte count that /Length must give.
        String text = "BT /F1 12 Tf 40 200 Td (Sealed authorization) Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 280] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        // The header "%PDF-1.4\n" is 9 bytes, so object 1 starts at offset 9 and its xref entry
        // reads "0000000009 00000 n ".
        StringBuilder doc = new StringBuilder("%PDF-1.4\n");
        // "0 6" covers the free entry 0 plus the five objects. It must match /Size 6 in the
        // trailer when objects are added.
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before the object is appended. Each entry is exactly 20 bytes
            // (10 + 1 + 5 + 1 + 1 + 1 + 1 for the newline), as the xref format requires.
            xref.append(String.format("%010d 00000 n \n", doc.length()));
            doc.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref must hold the byte offset of the "xref" keyword, which begins where the last
        // object ends.
        int start = doc.length();
        doc.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        File file = new File(screen.getCacheDir(), name);
        // ISO-8859-1 writes one byte per char, so the char offsets above are byte offsets.
        Files.write(file.toPath(), doc.toString().getBytes("ISO-8859-1"));
        return file;
    }

    /** The gallery hands back the picture of the office's seal, which is uploaded. */
    static void pickSeal(NumberTestifyActivity open) {
        File seal;
        try {
            seal = CommissionKit.picture(open, "seal.bmp");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(seal.getPath());
        media.setRealPath(seal.getPath());
        // Calls the selector's result listener directly, as if the user picked this one file in
        // the gallery.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(media)));
        // The wait ends once the upload finishes and the screen shows the file name.
        Drive.until("the seal uploaded", () -> CommissionKit.text(open, R.id.tv_signet_name).equals("seal.bmp"));
    }

    /** A code other than the one sent. */
    static String wrong(String sent) {
        // Bumps the last digit mod 10: "123459" gives "123450". It assumes the last char is a
        // digit. An empty string throws.
        return sent.substring(0, sent.length() - 1) + (char) ('0' + (sent.charAt(sent.length() - 1) - '0' + 1) % 10);
    }

    // The jobs.

    @Test
    public void contractAwaitingSignatureIsSigned() {
        NumberTestifyControlActivity screen = contracts(app);
        // The authorization is checked when signing, so setting it after the screen opened is
        // enough.
        sealAuthorized(app);
        RecyclerView waiting = CommissionKit.list(screen, WaitSignFragment.class, R.id.rv);
        // Waits for a row before counting, so the count is taken after the list has loaded.
        CommissionKit.row(waiting, "委托代理合同（王某诉某物流公司交通事故责任纠纷）");
        assertEquals(2, CommissionKit.rows(waiting));
        assertTrue(Drive.texts(waiting).contains("签署截止日期:2024-12-31"));

        ControlPreviewDialog preview = preview(screen, waiting, "委托代理合同（李某诉周某民间借贷纠纷）");
        assertEquals("电子合同预览", ((TextView) preview.getView().findViewById(R.id.tv_title)).getText().toString());
        CommissionKit.tap(preview.getView().findViewById(R.id.btn_yes));
        // A signed contract leaves the wait-sign list, so 2 rows become 1.
        Drive.until("the contract signed", () -> CommissionKit.rows(waiting) == 1);

        JsonObject sent = app.server.last("POST", "/api/contractContractSigning").json();
        assertEquals("ec01", sent.get("contractId").getAsString());
        assertEquals("of01", sent.get("officeId").getAsString());
        tab(screen, 1);
        RecyclerView downloads = CommissionKit.list(screen, DownloadedFragment.class, R.id.rv);
        CommissionKit.row(downloads, "委托代理合同（李某诉周某民间借贷纠纷）");
        tab(screen, 2);
        RecyclerView all = CommissionKit.list(screen, AllSignFragment.class, R.id.rv);
        Drive.until("the signing in the full list",
                () -> Drive.texts(CommissionKit.row(all, "委托代理合同（李某诉周某民间借贷纠纷）")).contains("已签署"));
    }

    @Test
    public void contractIsRefusedWithAReason() {
        NumberTestifyControlActivity screen = contracts(app);
        RecyclerView waiting = CommissionKit.list(screen, WaitSignFragment.class, R.id.rv);
        ControlPreviewDialog preview = preview(screen, waiting, "委托代理合同（王某诉某物流公司交通事故责任纠纷）");
        CommissionKit.tap(preview.getView().findViewById(R.id.btn_no));
        RefuseDialog refuse = CommissionKit.fragment(screen, RefuseDialog.class);
        ((EditText) refuse.getView().findViewById(R.id.et_reason)).setText("代理费比例与约定不符");
        Drive.click(refuse.getView().findViewById(R.id.btn_sure));
        // A refused contract also leaves the wait-sign list.
        Drive.until("the contract refused", () -> CommissionKit.rows(waiting) == 1);

        assertEquals("代理费比例与约定不符", app.server.last("POST", "/api/contract/contractRefuse").json().get("remark").getAsString());
        tab(screen, 2);
        RecyclerView all = CommissionKit.list(screen, AllSignFragment.class, R.id.rv);
        Drive.until("the refusal in the full list",
                () -> Drive.texts(CommissionKit.row(all, "委托代理合同（王某诉某物流公司交通事故责任纠纷）")).contains("已拒签"));
        ControlPreviewDialog refused = preview(screen, all, "委托代理合同（王某诉某物流公司交通事故责任纠纷）");
        // In the full list the preview of a refused contract shows the reason typed above, after a
        // fixed prefix.
        assertEquals("拒绝理由：代理费比例与约定不符", ((TextView) refused.getView().findViewById(R.id.tv_hint)).getText().toString());
    }

    @Test
    public void signedContractIsDownloadedAndTheMailingAddressShown() throws IOException {
        NumberTestifyControlActivity screen = contracts(app);
        tab(screen, 1);
        DownloadedFragment downloads = CommissionKit.fragment(screen, DownloadedFragment.class);
        RecyclerView list = downloads.getView().findViewById(R.id.rv);
        View row = CommissionKit.row(list, "委托代理合同（某租赁公司诉孙某融资租赁合同纠纷）");
        assertEquals(1, CommissionKit.rows(list));
        Drive.click(row.findViewById(R.id.tv_item_get_contract));
        // The share hint shows once the download is done, so the file is already on disk below.
        Dialog share = CommissionKit.dialog("the share hint", R.id.tv_yes);
        assertTrue(share.isShowing());
        // The file is saved under the external files directory in a folder named by the data
        // directory's path, then "pictures", and is named after the contract.
        File saved = new File(new File(screen.getExternalFilesDir(android.os.Environment.getDataDirectory().getAbsolutePath()), "pictures"),
                "委托代理合同（某租赁公司诉孙某融资租赁合同纠纷）.pdf");
        // Only the PDF signature is checked, not the content.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));

        Drive.click(downloads.getView().findViewById(R.id.tv_get_mailing_address));
        MailingAddressDialog address = CommissionKit.fragment(screen, MailingAddressDialog.class);
        assertEquals("王经理", ((TextView) address.getView().findViewById(R.id.tv_contact)).getText().toString());
        assertEquals("广东省广州市天河区珠江新城华夏路10号 合同管理部", ((TextView) address.getView().findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void eContractServiceIsOpenedWithTheOfficeSeal() throws IOException {
        CommissionKit.allowCameraAndStorage();
        NumberTestifyActivity open = (NumberTestifyActivity) CommissionKit.fromWorkTab(app, R.id.work_open_contract_btn);
        Drive.until("the registration read", () -> "尚未进行律所认证，请填写以下信息".equals(CommissionKit.text(open, R.id.tv_state)));
        // Opening the screen reads the registration exactly once.
        assertEquals(1, app.server.count("POST", "/api/user/entpInfo"));
        CommissionKit.type(open, R.id.et_name, "广州某律师事务所");
        CommissionKit.type(open, R.id.et_certificate, "31440000123456789X");
        CommissionKit.type(open, R.id.et_address, "广州市天河区体育西路1号");
        CommissionKit.type(open, R.id.et_office_president, "赵主任");
        CommissionKit.type(open, R.id.et_op_name, "张律师");
        CommissionKit.type(open, R.id.et_op_id_number, "440106199001011234");
        CommissionKit.type(open, R.id.et_mobile, "13800000001");
        Drive.click(open.findViewById(R.id.btn_send_code));
        Drive.until("the code sent", () -> app.server.codes.containsKey("13800000001"));
        // The code is read from what the server recorded as sent to this phone.
        CommissionKit.type(open, R.id.et_captcha, app.server.codes.get("13800000001"));

        Drive.click(open.findViewById(R.id.btn_select_signet));
        pickSeal(open);

        // The registration protocol is read and accepted on the way.
        Drive.click(open.findViewById(R.id.btn_submit));
        NumberTestifyRegisterProtocolDialog protocol = Drive.dialog(open, NumberTestifyRegisterProtocolDialog.class);
        Drive.click(protocol.getView().findViewById(R.id.btn_yes));
        Drive.until("the registration sent", open::isFinishing);
        assertEquals("提交成功，请等待审核", CommissionKit.toast());
        JsonObject sent = app.server.last("POST", "/api/user/entpReg").json();
        assertEquals("广州某律师事务所", sent.get("name").getAsString());
        assertTrue(sent.get("fileUrl").getAsString().endsWith(".bmp"));
        // After registering, eleResult holds "N". The seal authorization is only opened once it is
        // "A".
        assertEquals("N", account(app).get("eleResult").getAsString());

        NumberTestifyActivity again = Drive.launch(NumberTestifyActivity.class);
        Drive.until("the registration shown", () -> CommissionKit.text(again, R.id.et_name).equals("广州某律师事务所"));
        assertEquals("已提交律所认证，可修改后重新提交", CommissionKit.text(again, R.id.tv_state));
        // The stored phone is shown only as a masked hint, so the field is empty and must be typed
        // again.
        assertEquals("138****0001", ((EditText) again.findViewById(R.id.et_mobile)).getHint().toString());

        // It is changed: the id number and phone are entered again, with a new code and the seal.
        CommissionKit.type(again, R.id.et_address, "广州市天河区体育西路2号");
        // The id number is not filled back in either, so it is typed again.
        CommissionKit.type(again, R.id.et_op_id_number, "440106199001011234");
        CommissionKit.type(again, R.id.et_mobile, "13800000001");
        Drive.click(again.findViewById(R.id.btn_send_code));
        Drive.until("the new code sent", () -> app.server.codes.containsKey("13800000001"));
        CommissionKit.type(again, R.id.et_captcha, app.server.codes.get("13800000001"));
        Drive.click(again.findViewById(R.id.btn_select_signet));
        pickSeal(again);
        // With cb_agree ticked, submit goes straight through, so no protocol dialog is awaited
        // here.
        Drive.click(again.findViewById(R.id.cb_agree));
        Drive.click(again.findViewById(R.id.btn_submit));
        Drive.until("the change sent", again::isFinishing);
        JsonObject changed = app.server.last("POST", "/api/user/entpUpdate").json();
        // The update carries the id of the stored registration, so that record is changed rather
        // than a new one made.
        assertEquals(account(app).getAsJsonObject("entp").get("id").getAsString(), changed.get("id").getAsString());
        assertEquals("广州市天河区体育西路2号", account(app).getAsJsonObject("entp").get("address").getAsString());
    }

    @Test
    public void electronicSealIsAuthorizedWithTheSealedLetter() throws IOException {
        MainActivity main = Drive.loggedIn(app);
        // The platform approved the account's e-contract service earlier.
        account(app).addProperty("eleResult", "A");
        // sendMail is expected to go to this address.
        account(app).addProperty("email", "lawyer@example.com");
        CommissionKit.allowCameraAndStorage();
        ElectronicSealAuthorizationActivity seal = (ElectronicSealAuthorizationActivity) CommissionKit.fromWorkTab(main, R.id.work_electronic_seal_authorization_btn);
        // The layout shows both parts until an answer switches to one of them.
        Drive.until("the authorization read", () -> seal.findViewById(R.id.ll_enterprise_auth).isShown()
                && !seal.findViewById(R.id.ll_agent_auth).isShown());
        CommissionKit.type(seal, R.id.et_enterprise_name, "广州某律师事务所");
        CommissionKit.type(seal, R.id.et_credit_code, "31440000123456789X");
        CommissionKit.type(seal, R.id.et_office_president, "赵主任");
        CommissionKit.tap(seal.findViewById(R.id.btn_enterprise_next));
        Drive.until("the agent's part", () -> seal.findViewById(R.id.ll_agent_auth).isShown()
                && !seal.findViewById(R.id.ll_enterprise_auth).isShown());

        CommissionKit.type(seal, R.id.et_agent_name, "张律师");
        CommissionKit.type(seal, R.id.et_agent_phone, "13800000001");
        CommissionKit.type(seal, R.id.et_agent_id, "440106199001011234");
        CommissionKit.tap(seal.findViewById(R.id.btn_get_code));
        Drive.until("the code sent", () -> "验证码已发送".equals(CommissionKit.toast()));
        CommissionKit.type(seal, R.id.et_verification_code, app.server.codes.get("13800000001"));
        CommissionKit.tap(seal.findViewById(R.id.btn_agent_next));
        Drive.until("the letter made", () -> seal.findViewById(R.id.ll_upload_auth).isShown()
                && !seal.findViewById(R.id.ll_agent_auth).isShown());
        assertTrue(seal.findViewById(R.id.ll_pdf_display_area).isShown());

        // The letter is sent by mail, then uploaded with the office's seal on it.
        CommissionKit.tap(seal.findViewById(R.id.btn_send_email));
        // The latest AlertDialog is the mail confirmation, and its positive button sends the
        // letter.
        AlertDialog mail = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        mail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Drive.until("the letter mailed", () -> "邮件发送成功".equals(CommissionKit.toast()));
        assertEquals("lawyer@example.com", app.server.last("POST", "/api/user/sendMail").json().get("email").getAsString());

        CommissionKit.tap(seal.findViewById(R.id.btn_upload_file));
        // Upload asks for a file through startActivityForResult. The answer is handed back with
        // the file's Uri, as a PDF app would return it.
        Intent asked = shadowOf(seal).getNextStartedActivityForResult().intent;
        File letter = pdf(seal, "sealed.pdf");
        shadowOf(seal).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(letter)));
        Drive.until("the letter uploaded", () -> "sealed.pdf".equals(CommissionKit.text(seal, R.id.tv_uploaded_file_name)));
        CommissionKit.tap(seal.findViewById(R.id.tv_uploaded_file_name));
        AndroidPdfViewerDialog viewer = Drive.dialog(seal, AndroidPdfViewerDialog.class);
        // The viewer opens the local file (PdfRenderer has no native part under Robolectric, so no page is drawn here).
        assertTrue(viewer.getDialog().isShowing());
        Drive.click(viewer.getView().findViewById(R.id.iv_finish_btn));

        CommissionKit.tap(seal.findViewById(R.id.btn_submit));
        Drive.until("the authorization finished", seal::isFinishing);
        assertEquals("授权书提交成功", CommissionKit.toast());
        // The finished authorization leaves "AO" on the account, the value sealAuthorized sets
        // directly.
        assertEquals("AO", account(app).getAsJsonObject("sealAuth").get("authStatus").getAsString());
    }
}
