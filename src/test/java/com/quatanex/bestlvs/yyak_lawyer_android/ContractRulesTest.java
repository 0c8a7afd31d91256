package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.NumberTestifyActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ElectronicSealAuthorizationActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.NumberTestifyControlActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.WaitSignFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.ControlPreviewDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.RefuseDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the e-contract jobs rest on: signing needs the seal authorization, a refusal needs a
 * reason, the provider's codes are checked, the seal needs the e-contract service opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractRulesTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        CommissionKit.freshProcess();
    }

    @Test
    public void contractIsNeitherSignedWithoutTheSealNorRefusedWithoutAReason() {
        NumberTestifyControlActivity screen = ContractJobsTest.contracts(app);
        RecyclerView waiting = CommissionKit.list(screen, WaitSignFragment.class, R.id.rv);
        ControlPreviewDialog preview = ContractJobsTest.preview(screen, waiting, "委托代理合同（李某诉周某民间借贷纠纷）");
        CommissionKit.tap(preview.getView().findViewById(R.id.btn_yes));
        // Without a seal authorization on the account, signing is refused before any signing
        // request goes out.
        Drive.until("the seal checked", () -> "不能进行签署，请先完成电子章的授权".equals(CommissionKit.toast()));
        assertEquals(0, app.server.count("POST", "/api/contractContractSigning"));

        CommissionKit.tap(preview.getView().findViewById(R.id.btn_no));
        RefuseDialog refuse = CommissionKit.fragment(screen, RefuseDialog.class);
        // With no reason typed, the refusal dialog stays open, nothing is sent, and both contracts
        // stay waiting.
        Drive.click(refuse.getView().findViewById(R.id.btn_sure));
        assertTrue(refuse.getDialog().isShowing());
        assertEquals(0, app.server.count("POST", "/api/contract/contractRefuse"));
        assertEquals(2, CommissionKit.rows(waiting));
    }

    @Test
    public void eContractRegistrationChecksTheAgentAndTheCode() {
        CommissionKit.allowCameraAndStorage();
        NumberTestifyActivity open = (NumberTestifyActivity) CommissionKit.fromWorkTab(app, R.id.work_open_contract_btn);
        Drive.until("the registration read", () -> "尚未进行律所认证，请填写以下信息".equals(CommissionKit.text(open, R.id.tv_state)));
        CommissionKit.type(open, R.id.et_name, "广州某律师事务所");
        CommissionKit.type(open, R.id.et_certificate, "31440000123456789X");
        CommissionKit.type(open, R.id.et_address, "广州市天河区体育西路1号");
        CommissionKit.type(open, R.id.et_office_president, "赵主任");
        CommissionKit.type(open, R.id.et_op_name, "张律师");
        // A 14-digit id number is refused. Only 18 digits pass, and this check comes before the
        // code, which was never sent.
        CommissionKit.type(open, R.id.et_op_id_number, "44010619900101");
        CommissionKit.type(open, R.id.et_mobile, "13800000001");
        CommissionKit.type(open, R.id.et_captcha, "000000");
        Drive.click(open.findViewById(R.id.btn_submit));
        assertEquals("请输入18位经办人身份证号", CommissionKit.toast());

        // A code the provider did not send is refused.
        CommissionKit.type(open, R.id.et_op_id_number, "440106199001011234");
        Drive.click(open.findViewById(R.id.btn_send_code));
        Drive.until("the code sent", () -> "验证码已发送".equals(CommissionKit.toast()));
        // A code is sent, then a different one is typed, so the refusal comes from the code check
        // itself.
        CommissionKit.type(open, R.id.et_captcha, ContractJobsTest.wrong(app.server.codes.get("13800000001")));
        Drive.click(open.findViewById(R.id.cb_agree));
        Drive.click(open.findViewById(R.id.btn_select_signet));
        ContractJobsTest.pickSeal(open);
        Drive.click(open.findViewById(R.id.btn_submit));
        Drive.until("the refusal", () -> "验证码错误".equals(CommissionKit.toast()));
        assertFalse(open.isFinishing());
        // A refused code leaves the screen open and stores no registration on the account.
        assertFalse(ContractJobsTest.account(app).has("entp"));
    }

    @Test
    public void sealAuthorizationNeedsTheEContractServiceAndTheAgentsCode() {
        MainActivity main = Drive.loggedIn(app);
        CommissionKit.tab(main.findViewById(R.id.bottom_tb), 2);
        Drive.click(main.findViewById(R.id.work_electronic_seal_authorization_btn));
        // While eleResult is not "A", the button only shows a toast and opens nothing.
        Drive.until("the refusal", () -> "还未成功开通电子合同，请先进行开通电子合同".equals(CommissionKit.toast()));

        // Once the account holds "A", the same button opens the screen.
        ContractJobsTest.account(app).addProperty("eleResult", "A");
        Drive.click(main.findViewById(R.id.work_electronic_seal_authorization_btn));
        ElectronicSealAuthorizationActivity seal = (ElectronicSealAuthorizationActivity) Drive.next(main);
        Drive.until("the authorization read", () -> seal.findViewById(R.id.ll_enterprise_auth).isShown());
        CommissionKit.type(seal, R.id.et_enterprise_name, "广州某律师事务所");
        // A three-char credit code is refused, while the 18-char one below passes.
        CommissionKit.type(seal, R.id.et_credit_code, "123");
        CommissionKit.type(seal, R.id.et_office_president, "赵主任");
        CommissionKit.tap(seal.findViewById(R.id.btn_enterprise_next));
        Drive.until("the refusal", () -> "统一社会信用代码有误".equals(CommissionKit.toast()));

        CommissionKit.type(seal, R.id.et_credit_code, "31440000123456789X");
        CommissionKit.tap(seal.findViewById(R.id.btn_enterprise_next));
        Drive.until("the agent's part", () -> seal.findViewById(R.id.ll_agent_auth).isShown());
        CommissionKit.type(seal, R.id.et_agent_name, "张律师");
        CommissionKit.type(seal, R.id.et_agent_phone, "13800000001");
        CommissionKit.type(seal, R.id.et_agent_id, "440106199001011234");
        // A code typed before one was requested is refused without any request.
        CommissionKit.type(seal, R.id.et_verification_code, "123456");
        CommissionKit.tap(seal.findViewById(R.id.btn_agent_next));
        assertEquals("请先获取验证码", CommissionKit.toast());
        CommissionKit.tap(seal.findViewById(R.id.btn_get_code));
        Drive.until("the code sent", () -> "验证码已发送".equals(CommissionKit.toast()));
        CommissionKit.type(seal, R.id.et_verification_code, ContractJobsTest.wrong(app.server.codes.get("13800000001")));
        CommissionKit.tap(seal.findViewById(R.id.btn_agent_next));
        Drive.until("the refusal", () -> "验证码错误".equals(CommissionKit.toast()));
        // A wrong code keeps the agent's part on screen and leaves authStatus at "CO", not the
        // "AO" a finished authorization reaches.
        assertTrue(seal.findViewById(R.id.ll_agent_auth).isShown());
        assertEquals("CO", ContractJobsTest.account(app).getAsJsonObject("sealAuth").get("authStatus").getAsString());
    }
}
