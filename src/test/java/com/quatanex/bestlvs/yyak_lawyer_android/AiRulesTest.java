/*
 * Checks the gates in front of the app's AI tools by driving the UI under Robolectric. Each test
 * signs in against AppRule's fresh server and reaches the AI tab or a tool screen. It then acts
 * and reads both what the user sees (toasts, started activities, history rows) and the server's
 * request counts. That way a refusal is proven by the message shown and also by the AI requests
 * that never went out.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseSearchActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseSearchResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.EvidenceResearchResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawHistoryActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawResearchActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawSearchActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.SearchResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ServiceActivationActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The AI tab's gates: the service must be open, and each tool needs a use of its type left. */
@RunWith(RobolectricTestRunner.class)
public class AiRulesTest {
    /**
     * Toast text shown when a use check refuses. Every wait below compares it with equals, so it
     * must match the app's string exactly.
     */
    private static final String NO_USES = "AI额度不足，请联系客服或稍后再试";

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aiTabOfAnAccountWithoutTheServiceLeadsToActivation() {
        MainActivity main = Drive.loggedIn(app);
        // Waits for the login's account fetch to store the service flag; "1" is the value this
        // test relies on for an account without the service, and clicking before it is stored
        // would test the tab against an empty flag.
        Drive.until("the service state", () -> "1".equals(SPUtils.getInstance().getString("aiFlg")));
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tb);
        // The tab strip's first child holds one view per tab, and child 3 is the one clicked for
        // the AI tab.
        Drive.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(3));

        AiJobsTest.open(main, ServiceActivationActivity.class);
        // The refused tab switch leaves the bottom tabs on tab 0, and the AI token is still the
        // empty string.
        assertEquals(0, tabs.getCurrentTab());
        assertEquals("", AIUtils.getAIToken());
    }

    @Test
    public void toolsWithoutUsesOfTheirTypeAreRefused() {
        // The account holds one use of type S1 only, and each of the three tools below is expected
        // to refuse it.
        MainActivity main = AiJobsTest.aiTab(app, "S1", 1);

        LawSearchActivity search = AiJobsTest.open(main, LawSearchActivity.class, () -> Drive.click(main.findViewById(R.id.quick_search)));
        ((EditText) search.findViewById(R.id.search_input)).setText("装修公司拒绝整改怎么办？");
        Drive.click(search.findViewById(R.id.text_search_button));
        Drive.until("the refusal", () -> NO_USES.equals(ShadowToast.getTextOfLatestToast()));

        CaseSearchActivity cases = AiJobsTest.open(main, CaseSearchActivity.class, () -> Drive.click(main.findViewById(R.id.quick_case)));
        ((EditText) cases.findViewById(R.id.search_input)).setText("装修质量纠纷");
        // Without clearing, the toast left by the law search's refusal would satisfy the next wait
        // at once, and the case search's own refusal would go unchecked.
        ShadowToast.reset();
        Drive.click(cases.findViewById(R.id.submit_button));
        Drive.until("the refusal", () -> NO_USES.equals(ShadowToast.getTextOfLatestToast()));

        LawResearchActivity research = AiJobsTest.open(main, LawResearchActivity.class, () -> Drive.click(main.findViewById(R.id.quick_research)));
        ((EditText) research.findViewById(R.id.research_search_input)).setText("违法解除劳动合同的赔偿");
        ShadowToast.reset();
        Drive.click(research.findViewById(R.id.research_search_button));
        Drive.until("the refusal", () -> NO_USES.equals(ShadowToast.getTextOfLatestToast()));

        // Refusal must also stop navigation and the AI calls themselves: no result screen starts,
        // and each tool's chat or search endpoint receives zero requests.
        assertFalse(AiJobsTest.started(search, SearchResultActivity.class));
        assertFalse(AiJobsTest.started(cases, CaseSearchResultActivity.class));
        assertFalse(AiJobsTest.started(research, EvidenceResearchResultActivity.class));
        assertEquals(0, app.server.count("POST", "/ai-open/api/v1/adviser/pro/chat"));
        assertEquals(0, app.server.count("POST", "/ai-open/api/v1/similar-case-search/createSimilarSearch"));
        assertEquals(0, app.server.count("POST", "/ai-open/api/v1/adviser/research/chat"));
    }

    @Test
    public void unansweredQuestionStaysInTheHistoryAndIsCheckedAgainWhenReopened() {
        // One use of type C, while the law search checks type A (see the count at the end), so the
        // question is refused.
        MainActivity main = AiJobsTest.aiTab(app, "C", 1);
        LawSearchActivity search = AiJobsTest.open(main, LawSearchActivity.class, () -> Drive.click(main.findViewById(R.id.quick_search)));
        ((EditText) search.findViewById(R.id.search_input)).setText("装修公司拒绝整改怎么办？");
        Drive.click(search.findViewById(R.id.text_search_button));
        Drive.until("the refusal", () -> NO_USES.equals(ShadowToast.getTextOfLatestToast()));

        Drive.click(search.findViewById(R.id.btn_history));
        LawHistoryActivity history = AiJobsTest.open(search, LawHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv_history);
        // The refused question is still kept in the history: exactly one row, whose first text is
        // the question itself.
        Drive.until("the history rows", () -> rows.getChildCount() == 1);
        assertEquals("装修公司拒绝整改怎么办？", Drive.texts(rows.getChildAt(0)).get(0));
        ShadowToast.reset();
        // Reopening a history row runs the use check again instead of opening a result straight
        // from history.
        Drive.click(rows.getChildAt(0));
        Drive.until("the refusal", () -> NO_USES.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AiJobsTest.started(history, SearchResultActivity.class));
        // Two checks of type A: one for the first send and one for the reopen from history; a
        // reopen that skipped the check would leave this at 1.
        assertEquals(2, app.server.count("GET", "/api/userInfo/checkAiInterfaceAuth/A"));
    }

    @Test
    public void emptyQuestionsAreNotSent() {
        // Uses of both A and S are granted, so a refusal below can only come from the empty-input
        // check.
        MainActivity main = AiJobsTest.aiTab(app, "A", 1, "S", 1);
        LawSearchActivity search = AiJobsTest.open(main, LawSearchActivity.class, () -> Drive.click(main.findViewById(R.id.quick_search)));
        ((EditText) search.findViewById(R.id.search_input)).setText("   ");
        Drive.click(search.findViewById(R.id.text_search_button));
        // The toast is read right after the click with no wait, so the empty check has to run on
        // the main thread before anything is sent.
        assertEquals("请输入咨询问题", ShadowToast.getTextOfLatestToast());

        LawResearchActivity research = AiJobsTest.open(main, LawResearchActivity.class, () -> Drive.click(main.findViewById(R.id.quick_research)));
        // The research input is left untouched, so the question goes in empty.
        Drive.click(research.findViewById(R.id.research_search_button));
        assertEquals("请输入研究问题", ShadowToast.getTextOfLatestToast());

        // Nothing is saved on the server, and the send button stays enabled so the user can type a
        // question and try again.
        assertEquals(0, app.server.count("POST", "/api/ai/saveLawAdvisor"));
        assertTrue(search.findViewById(R.id.text_search_button).isEnabled());
    }
}
