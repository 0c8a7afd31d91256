/*
 * Checks the litigation-fee calculator by choosing a case type in its selection dialog, typing an
 * amount and reading the acceptance, execution and preservation fee labels after each calculate
 * tap. Each test opens the calculator afresh from the work tab of a logged-in main screen. Before
 * that it resets the app's static last-tap time so that the first tap is not dropped. The fees
 * helper waits two seconds before every calculate tap, so several sums can be checked in one test.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawsuitCalculateActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.LawsuitCalculateSelectDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The litigation-fee calculator's rules: fees by amount band and by case type, and its checks. */
@RunWith(RobolectricTestRunner.class)
public class WorkFeeRulesTest {
    @Rule
    public AppRule app = new AppRule();

    private LawsuitCalculateActivity calc;

    @Before
    public void openCalculator() throws ReflectiveOperationException {
        // Static fields survive between Robolectric tests, so a tap stored by an earlier test
        // could make the entry tap look like a double tap.
        WorkJobsTest.noRecentTap();
        calc = (LawsuitCalculateActivity) WorkJobsTest.fromWorkTab(app, R.id.work_lawsuit_calculate_btn);
    }

    /**
     * The option is the view id of one of the dialog's type entries, such as R.id.tv_1.
     */
    private void caseType(int option) {
        Drive.click(calc.findViewById(R.id.rl_select));
        LawsuitCalculateSelectDialog types = Drive.dialog(calc, LawsuitCalculateSelectDialog.class);
        Drive.click(types.getView().findViewById(option));
    }

    /** Types the amount (none when null), taps calculate and returns the acceptance, execution and preservation fees. */
    private List<String> fees(String amount) {
        ((EditText) calc.findViewById(R.id.et_money)).setText(amount == null ? "" : amount);
        // A second tap within a second is taken for a double tap: the user waits between sums.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Drive.click(calc.findViewById(R.id.btn_submit));
        // Labels that were never filled come back as empty strings, and the missing-amount test
        // relies on that.
        return Arrays.asList(text(R.id.tv_shouliMoney), text(R.id.tv_zhixingMoney), text(R.id.tv_baoquanMoney));
    }

    private String text(int id) {
        return ((TextView) calc.findViewById(id)).getText().toString();
    }

    @Test
    public void propertyCaseFeesFollowTheAmountBands() {
        caseType(R.id.tv_1);
        assertEquals(Arrays.asList("50元", "50元", "100元"), fees("8000"));
        // The acceptance fee for one million, 13800, is the value that the bankruptcy test halves.
        assertEquals(Arrays.asList("13800元", "12400元", "5000元"), fees("1000000"));
        assertEquals(Arrays.asList("191800元", "97400元", "5000元"), fees("30000000"));
        assertEquals("受理费的1/3", text(R.id.tv_zhifulingMoney));
        assertEquals("100元", text(R.id.tv_gonggaoMoney));
        assertEquals("400元", text(R.id.tv_zhongcaiMoney));
    }

    @Test
    public void divorceAndPersonalRightsCasesAddToTheirFixedRange() {
        caseType(R.id.tv_3);
        assertEquals(Arrays.asList("50-300元", "2150元", "1270元"), fees("150000"));
        // Raising the amount from 150000 to 400000 adds 1000 to both ends of the 50-300 range.
        assertEquals(Arrays.asList("1050-1300元", "5900元", "2520元"), fees("400000"));
        Drive.click(calc.findViewById(R.id.rb_enterprise));
        assertEquals(Arrays.asList("50-300元", "50-500元", "30元"), fees(null));

        caseType(R.id.tv_4);
        assertEquals("400-800元", fees("80000").get(0));
        assertEquals("600-1000元", fees("100000").get(0));
    }

    @Test
    public void bankruptcyHalvesTheAcceptanceFeeUpToItsCap() {
        caseType(R.id.tv_10);
        // This is half of the property fee for the same amount: 13800 / 2 = 6900.
        assertEquals("6900元", fees("1000000").get(0));
        // Far above the point where halving would stop, the result is held at the cap of 300000.
        assertEquals("300000元", fees("200000000").get(0));
    }

    @Test
    public void casesWithoutAnAmountHaveFixedFees() {
        caseType(R.id.tv_6);
        assertEquals("10元", fees(null).get(0));
        caseType(R.id.tv_8);
        assertEquals("100元", fees(null).get(0));
        // This case type also fills a second label with a range of its own.
        assertEquals("1000-1万元", text(R.id.tv_v1));
        caseType(R.id.tv_5);
        Drive.click(calc.findViewById(R.id.rb_enterprise));
        assertEquals(Arrays.asList("500-1000元", "50-500元", "30元"), fees(null));
    }

    @Test
    public void anAmountIsAskedForAndANewTypeClearsTheLastResult() {
        caseType(R.id.tv_1);
        // Without an amount, a property case leaves all three fees empty and only the toast asks
        // for one.
        assertEquals(Arrays.asList("", "", ""), fees(null));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        fees("8000");
        // Choosing another type clears both the last result and the typed amount.
        caseType(R.id.tv_2);
        assertEquals("", text(R.id.tv_shouliMoney));
        assertEquals("", ((EditText) calc.findViewById(R.id.et_money)).getText().toString());
        assertEquals(Arrays.asList("50-100元", "50-500元", "30元"), fees(null));
    }
}
