/*
 * Robolectric tests of the checks that the progress, execution, judgment and cost screens make
 * before sending anything. Each test opens a case's DispositionDetailActivity through
 * ProgressJobsTest's helpers, follows the real buttons and dialogs to a form, then submits it
 * through toastAfterSubmit and compares the latest toast. Fields are filled one at a time, so each
 * assertion reaches the next check in the order the screen makes them. A server request count of
 * zero at the end shows that none of the refused forms was sent.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static com.quatanex.bestlvs.yyak_lawyer_android.ProgressJobsTest.addStep;
import static com.quatanex.bestlvs.yyak_lawyer_android.ProgressJobsTest.later;
import static com.quatanex.bestlvs.yyak_lawyer_android.ProgressJobsTest.openCase;
import static com.quatanex.bestlvs.yyak_lawyer_android.ProgressJobsTest.page;
import static com.quatanex.bestlvs.yyak_lawyer_android.ProgressJobsTest.pickDate;
import static com.quatanex.bestlvs.yyak_lawyer_android.ProgressJobsTest.row;
import static com.quatanex.bestlvs.yyak_lawyer_android.ProgressJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AddCostDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.DispositionDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.EvolvePutOnRecordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ExecuteActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.SentenceActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.AddCostTwoDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CostApplyForFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.DispositionEvolveAddDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.DispositionTrialAddDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.ExecuteTypeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.FileRecordView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checks that the progress, execution and cost screens make before they send anything. */
@RunWith(RobolectricTestRunner.class)
public class ProgressRulesTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * utilcode's helpers get the application as their context before each test opens any screen.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        AccountKit.freshProcess();
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * later() is called first so that back-to-back submits are not taken as one double tap; the
     * toast read afterwards is the latest shown in the test.
     */
    static String toastAfterSubmit(android.app.Activity screen) {
        later();
        Drive.click(screen.findViewById(R.id.btn_submit));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void filingAsksForTimeNumberPlaceAndMaterials() {
        DispositionDetailActivity detail = openCase(app, "李某诉周某民间借贷纠纷", 1);
        Drive.click(detail.findViewById(R.id.add_trail));
        Drive.click(Drive.dialog(detail, DispositionTrialAddDialog.class).getView().findViewById(R.id.tv_first));
        Drive.click(Drive.dialog(detail, DispositionEvolveAddDialog.class).getView().findViewById(R.id.tv_lian));
        EvolvePutOnRecordActivity filing = (EvolvePutOnRecordActivity) Drive.next(detail);

        // The filing checks run in a fixed order: time, case number, jurisdiction, court, then
        // materials, and each field filled moves on to the next message.
        assertEquals("请输入立案时间", toastAfterSubmit(filing));
        pickDate(filing, R.id.et_select_time);
        assertEquals("请输入立案案号", toastAfterSubmit(filing));
        ((EditText) filing.findViewById(R.id.et_select_code)).setText("(2024)粤0106民初100号");
        assertEquals("请选择管辖地", toastAfterSubmit(filing));
        ((EditText) filing.findViewById(R.id.et_guanxia)).setText("广东省广州市天河区");
        assertEquals("请输入立案法院", toastAfterSubmit(filing));
        ((EditText) filing.findViewById(R.id.et_court)).setText("广东省广州市天河区人民法院");
        assertEquals("请选择立案/诉调相关材料", toastAfterSubmit(filing));
        // None of the refused submits reached the filing endpoint.
        assertEquals(0, app.server.count("POST", "/api/caseProgress/filing/add"));
    }

    @Test
    public void aFirstTrialWithAFilingGetsItsMediationNext() {
        DispositionDetailActivity detail = openCase(app, "王某诉某物流公司交通事故责任纠纷", 1);
        // This case's first trial already has a filing, so the next record is its mediation: the
        // mediation option is preselected and locked, and the time label follows it.
        addStep(detail, "一审", R.id.tv_lian);
        EvolvePutOnRecordActivity mediation = (EvolvePutOnRecordActivity) Drive.next(detail);

        RadioButton mediate = mediation.findViewById(R.id.rb_right);
        assertTrue(mediate.isChecked());
        assertFalse(mediate.isEnabled());
        assertEquals("诉调时间", text(mediation, R.id.tv_change_time));
        assertEquals("请输入诉调时间或者案件提交法院时间", toastAfterSubmit(mediation));
    }

    @Test
    public void aRecordTheServerLockedOpensReadOnly() {
        DispositionDetailActivity detail = openCase(app, "王某诉某物流公司交通事故责任纠纷", 1);
        // row finds a row by its text; the first-instance row holds its own list of steps, from
        // which the filing is opened.
        RecyclerView steps = row(detail.findViewById(R.id.rv_trial), "一审").findViewById(R.id.rv_trial_list);
        Drive.click(row(steps, "立案"));
        EvolvePutOnRecordActivity filing = (EvolvePutOnRecordActivity) Drive.next(detail);

        Drive.until("the filing shown", () -> text(filing, R.id.et_select_code).equals("(2024)京0105民初2001号"));
        assertEquals("北京市市辖区朝阳区", text(filing, R.id.et_guanxia));
        // A record the server has locked opens with its data shown, its fields disabled, its
        // submit not clickable and no file records.
        assertFalse(filing.findViewById(R.id.et_select_code).isEnabled());
        assertFalse(filing.findViewById(R.id.btn_submit).isClickable());
        FileRecordView records = filing.findViewById(R.id.file_records);
        assertEquals(0, records.getAdapter().getItemCount());
    }

    @Test
    public void executionAndJudgmentAskForTheirChoicesFirst() {
        DispositionDetailActivity detail = openCase(app, "王某诉某物流公司交通事故责任纠纷", 1);
        Drive.click(detail.findViewById(R.id.ll_add));
        ExecuteActivity execute = (ExecuteActivity) Drive.next(detail);
        // Execution needs its stage chosen before anything else is checked.
        assertEquals("请选择执行阶段", toastAfterSubmit(execute));
        execute.finish();

        addStep(detail, "一审", R.id.tv_caipan);
        SentenceActivity judgment = (SentenceActivity) Drive.next(detail);
        Drive.click(judgment.findViewById(R.id.et_select_panjue));
        // Opening the judgment picker before choosing a result gives a toast at once, with no
        // submit involved.
        assertEquals("请先选择裁判结果", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择裁判时间", toastAfterSubmit(judgment));
    }

    @Test
    public void costApplicationAsksForAFeeThenThePaymentObject() {
        DispositionDetailActivity detail = openCase(app, "李某诉周某民间借贷纠纷", 3);
        View tab = page(detail, CostApplyForFragment.class);
        Drive.click(tab.findViewById(R.id.ll_add));
        AddCostDetailActivity apply = (AddCostDetailActivity) Drive.next(detail);
        assertEquals("请添加费用明细", toastAfterSubmit(apply));

        Drive.click(apply.findViewById(R.id.tv_add_money_detail));
        AddCostTwoDetailActivity fee = (AddCostTwoDetailActivity) Drive.next(apply);
        // A fee needs its type, picked from an ExecuteTypeDialog, and then an amount.
        assertEquals("请选择费用类型", toastAfterSubmit(fee));
        Drive.click(fee.findViewById(R.id.et_type));
        ProgressJobsTest.choose(fee, ExecuteTypeDialog.class, "公告费");
        assertEquals("请输入金额", toastAfterSubmit(fee));
        ((EditText) fee.findViewById(R.id.et_money)).setText("260");
        // With type and amount filled, the fee's submit saves the detail and returns to the
        // application, so its own toast is not checked.
        toastAfterSubmit(fee);
        // Once a fee detail exists, the application's next check is the payment object, and no
        // cost request has been sent.
        assertEquals("请选择支付对象", toastAfterSubmit(apply));
        assertEquals(0, app.server.count("POST", "/api/cushion/apply"));
    }
}
