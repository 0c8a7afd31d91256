/*
 * Drives the AI tab end to end under Robolectric against the server held by the app rule, checking
 * both what each screen shows and what the server recorded. Most tests begin with aiTab, which
 * seeds preferences and a server account with the use counts a test needs, then walks from the
 * start-up screen to the main screen's AI tab. The open, startOf and started helpers read the
 * intents the current screen has started, so each step moves on to the screen the previous one
 * launched. consult and research wait for the save call on the server and then run the main looper
 * on, so typed-out answers are complete before assertions read them. The aiTimes counts on the
 * account show whether a run consumed a use.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.standin.Ai;
import com.quatanex.bestlvs.standin.StandInServer;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseHistoryActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseSearchActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseSearchResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.EvidenceResearchResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FeatureItemDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FollowUpQuestionActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawHistoryActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawResearchActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawResearchHistoryActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawSearchActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.RegulationDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.SearchResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.StartUpActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.VoiceInputActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.BannerDetailDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** The AI tab, part 1: AI home, legal consultation, similar cases, practical research, voice input. */
@RunWith(RobolectricTestRunner.class)
public class AiJobsTest {
    /**
     * A new AppRule per test gives each test its own server and app; the static helpers take it as
     * a parameter so other test classes can call them, as BuySearchJobsTest does with open.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Starts the app for an account whose AI service is open with the given uses (type, count,
     * ...), as the server holds it after activation and a purchase, and opens the AI tab.
     */
    static MainActivity aiTab(AppRule app, Object... uses) {
        // These preference values seed an installed app with a logged-in phone; the token is the
        // one the server issues when the account for Drive.PHONE is created here.
        SPUtils.getInstance().put("installApp", true);
        SPUtils.getInstance().put("userPhoneMnm", Drive.PHONE);
        SPUtils.getInstance().put("token", app.server.addAccount(Drive.PHONE, "pass1234"));
        // uses is read in pairs, type then count: aiTab(app, "S", 1, "S1", 1) grants one S use and
        // one S1 use. An odd length reads past the end of the array, and a pair that is not String
        // then Integer throws ClassCastException.
        for (int i = 0; i < uses.length; i += 2) {
            Ai.grant(app.server, Drive.PHONE, (String) uses[i], (Integer) uses[i + 1]);
        }
        // The start-up screen is launched and the screen it moves on to is taken as the main
        // screen; the cast fails if start-up leads anywhere else.
        MainActivity main = (MainActivity) Drive.next(Drive.launch(StartUpActivity.class));
        // The AI tab is tapped only once an AI token is stored, so the AI screens open with the
        // membership already loaded.
        Drive.until("the AI membership", () -> !AIUtils.getAIToken().isEmpty());
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tb);
        // The bottom tab layout's first child holds the tab views, and index 3 is the AI tab.
        Drive.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(3));
        return main;
    }

    /**
     * Waits for the screen to start the given one and opens it. Started screens are kept in one
     * list for the whole app, so a second start of the main screen by the launcher's timer may
     * come in between; other screens (and intents for other apps) are passed over.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Drive.launch(screen, startOf(from, screen));
    }

    /** Waits for the screen to start the given one and returns the start, as {@link #open} takes it. */
    static Intent startOf(Activity from, Class<? extends Activity> screen) {
        // A one-element array carries the match out of the lambda, since a lambda can capture only
        // effectively final locals.
        Intent[] found = new Intent[1];
        Drive.until(screen.getSimpleName() + " started from " + from.getClass().getSimpleName(), () -> {
            // Each poll drains the shadow's queue of started intents. Intents that do not match,
            // including those with no component such as implicit ones, are consumed and lost, so a
            // test must wait for screens in the order they are started.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Does the step, then opens the screen it starts from the given one. */
    static <T extends Activity> T open(Activity from, Class<T> screen, Runnable step) {
        // The step runs first, so any intents queued before it are drained by open along with the
        // one the step starts.
        step.run();
        return open(from, screen);
    }

    /** Whether a start of the given screen is waiting (the waiting starts are passed over). */
    static boolean started(Activity from, Class<? extends Activity> screen) {
        boolean found = false;
        // Unlike startOf this does not wait: it drains every start queued right now and reports
        // whether any was the screen, so a second call straight after returns false.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    static JsonObject account(AppRule app) {
        // The server's user record keyed by phone; tests read aiToken and aiTimes, the remaining
        // uses per type, from it.
        return app.server.users.get(Drive.PHONE);
    }

    static String text(Activity screen, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // screen has no view with that id.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs the main looper on for a while, so that typed-out answers finish. */
    static void settle() {
        // Advances the paused main looper's clock by 60 seconds and runs every delayed message due
        // in that span; an answer typed out more slowly than that would still be partial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    /** Asks a legal question from the AI tab and returns the result screen once it is saved. */
    static SearchResultActivity consult(AppRule app, MainActivity main, String question) {
        Drive.click(main.findViewById(R.id.quick_search));
        LawSearchActivity search = open(main, LawSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_input)).setText(question);
        Drive.click(search.findViewById(R.id.text_search_button));
        SearchResultActivity result = open(search, SearchResultActivity.class);
        // Only a saveLawAdvisor POST whose body has an answer field counts; a save without it does
        // not end the wait.
        Drive.until("the answer saved", () -> {
            StandInServer.Call save = app.server.last("POST", "/api/ai/saveLawAdvisor");
            return save != null && save.json().has("answer");
        });
        settle();
        return result;
    }

    /** The clickable link of a text view whose text is the given one. */
    static void clickLink(TextView view, String linkText) {
        Spanned text = (Spanned) view.getText();
        // Compares the trimmed text under each clickable span with linkText, so the match must be
        // exact apart from surrounding whitespace; the first match is clicked and any later
        // duplicate is ignored.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim().equals(linkText)) {
                span.onClick(view);
                return;
            }
        }
        // The message carries the whole rendered text, so a missing link shows what was there
        // instead.
        throw new AssertionError("no link \"" + linkText + "\" in " + text);
    }

    @Test
    public void aiHomeStoresTheMembershipAndShowsUsesAndBanners() throws Exception {
        // Two A uses are granted, so once the counts load the function list shows 剩余2次.
        MainActivity main = aiTab(app, "A", 2);
        View list = main.findViewById(R.id.function_list_container);
        Drive.until("the remaining uses", () -> Drive.texts(list).contains("剩余2次"));

        // The list's first text is the title of its first function.
        assertEquals("法律检索", Drive.texts(list).get(0));
        assertEquals(account(app).get("aiToken").getAsString(), AIUtils.getAIToken());
        assertEquals("https://ai.example/ai-open/api/v1/adviser/pro/chat", AIUrlUtil.getLawConsultationQuestionUrl());

        Banner banner = main.findViewById(R.id.ai_banner);
        // The banner's first child is its pager; waiting for two slides means both banners are
        // bound before either is tapped.
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        Drive.until("the banner slides", () -> pager.getChildCount() == 2);
        // The slides turn by themselves; each is tapped, and only the first has a page to open.
        Drive.click(pager.getChildAt(0));
        Drive.click(pager.getChildAt(1));
        BannerDetailDialog detail = Drive.dialog(main, BannerDetailDialog.class);
        WebView page = detail.getView().findViewById(R.id.webView);
        // The expected address goes through RetrofitManager.redirect, the same mapping applied to
        // the page URL that is loaded.
        assertEquals(RetrofitManager.redirect("https://api.example/ai/banner/1.html"), shadowOf(page).getLastLoadedUrl());

        // The page's apply button calls android.jsAndroid(); the test is its script engine.
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        // getMethod finds public methods only; setAccessible lets the call go through even when
        // the bridge's own class is not public, as with an inner or anonymous class.
        Method apply = bridge.getClass().getMethod("jsAndroid");
        apply.setAccessible(true);
        apply.invoke(bridge);
        Drive.until("the application confirmed", () -> "申请成功，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog counts as closed when it has no Dialog left or that Dialog is no longer
        // showing.
        assertTrue(detail.getDialog() == null || !detail.getDialog().isShowing());
    }

    @Test
    public void legalConsultationStreamsAnAnswerWithItsReferences() {
        MainActivity main = aiTab(app, "A", 2);
        // With two A uses granted, one consultation should leave one.
        SearchResultActivity result = consult(app, main, "装修公司拒绝整改，如何主张违约责任？");

        String answer = text(result, R.id.feedback_content_text);
        assertTrue(answer, answer.contains("当事人一方不履行合同义务"));
        assertTrue(answer, answer.contains("法规1"));
        assertTrue(answer, answer.contains("《中华人民共和国民法典》第五百七十七条现行有效"));
        JsonObject saved = app.server.last("POST", "/api/ai/saveLawAdvisor").json();
        assertEquals("A", saved.get("type").getAsString());
        assertEquals(2, app.server.count("POST", "/api/ai/saveAdvisorReferences"));
        // aiTimes.A falls from the granted 2 to 1, so the consultation consumed exactly one use.
        assertEquals(1, account(app).getAsJsonObject("aiTimes").get("A").getAsInt());
    }

    @Test
    public void consultationHistoryReopensASavedAnswer() {
        // Only one A use is granted; after the consult and the reopen from history the count is 0,
        // not negative.
        MainActivity main = aiTab(app, "A", 1);
        consult(app, main, "装修公司拒绝整改，如何主张违约责任？");
        // The search screen is opened again from the main screen, and open drains the starts
        // queued since the consult.
        LawSearchActivity search = open(main, LawSearchActivity.class, () -> Drive.click(main.findViewById(R.id.quick_search)));
        Drive.click(search.findViewById(R.id.btn_history));
        LawHistoryActivity history = open(search, LawHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv_history);
        // A single history row is expected, the consultation just made.
        Drive.until("the history rows", () -> rows.getChildCount() == 1);
        assertEquals("装修公司拒绝整改，如何主张违约责任？", Drive.texts(rows.getChildAt(0)).get(0));

        Drive.click(rows.getChildAt(0));
        SearchResultActivity reopened = open(history, SearchResultActivity.class);
        Drive.until("the saved answer", () -> text(reopened, R.id.feedback_content_text).contains("当事人一方不履行合同义务"));
        assertTrue(text(reopened, R.id.feedback_content_text).contains("法规1"));
        assertEquals(0, account(app).getAsJsonObject("aiTimes").get("A").getAsInt());
    }

    @Test
    public void featureItemLinksOfAnAnswerOpenTheirDetails() {
        MainActivity main = aiTab(app, "A", 1);
        SearchResultActivity result = consult(app, main, "装修公司拒绝整改，如何主张违约责任？");
        TextView answer = result.findViewById(R.id.feedback_content_text);

        // The link text is the full citation as rendered; clickLink trims it before comparing.
        clickLink(answer, "《中华人民共和国民法典》第五百七十七条现行有效");
        FeatureItemDetailActivity regulation = open(result, FeatureItemDetailActivity.class);
        Drive.until("the regulation detail", () -> text(regulation, R.id.feature_title).contains("文号: 中华人民共和国主席令第四十五号"));
        assertEquals("法规规则详情", text(regulation, R.id.tv_title));
        assertTrue(text(regulation, R.id.feature_content).contains("【第五百七十七条】"));

        // The second link is clicked on the same answer view, so the result screen starts a second
        // detail screen and open takes it from there.
        clickLink(answer, "施工方交付的工程质量不符合约定的，应当承担修复及赔偿责任");
        FeatureItemDetailActivity judgement = open(result, FeatureItemDetailActivity.class);
        Drive.until("the case detail", () -> text(judgement, R.id.feature_title).contains("案号: （2022）京0108民初1001号"));
        assertTrue(text(judgement, R.id.feature_content).contains("被告于判决生效之日起十日内修复墙面"));
    }

    @Test
    public void regulationDetailShowsTheRegulationOfItsLink() {
        // aiTab is called only to log in with a membership; the detail screen is launched directly
        // from an intent carrying a regulation id and an article.
        aiTab(app, "A", 1);
        Intent link = new Intent(RuntimeEnvironment.getApplication(), RegulationDetailActivity.class)
                .putExtra("lawreguid", "reg-labor-87").putExtra("lawregutiao", "第八十七条");
        RegulationDetailActivity detail = Drive.launch(RegulationDetailActivity.class, link);

        // The title joins the law's name with the article passed as lawregutiao.
        Drive.until("the regulation", () -> text(detail, R.id.regulation_title).equals("《中华人民共和国劳动合同法》 第八十七条"));
        assertTrue(text(detail, R.id.regulation_content).contains("经济补偿标准的二倍"));
    }

    @Test
    public void similarCaseSearchShowsOverviewCasesAndLawsAndIsSaved() {
        // One C use is granted, and the search consumes it, leaving 0.
        MainActivity main = aiTab(app, "C", 1);
        Drive.click(main.findViewById(R.id.quick_case));
        CaseSearchActivity search = open(main, CaseSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_input)).setText("房屋装修后发现质量问题，装修公司拒绝整改");
        Drive.click(search.findViewById(R.id.submit_button));
        CaseSearchResultActivity result = open(search, CaseSearchResultActivity.class);
        // Only a saveSimilarCaseSearch POST whose body has an overview field ends the wait.
        Drive.until("the search saved", () -> {
            StandInServer.Call save = app.server.last("POST", "/api/ai/saveSimilarCaseSearch");
            return save != null && save.json().has("overview");
        });
        settle();

        assertTrue(text(result, R.id.summary_content_text).contains("施工方交付的工程质量不符合约定的"));
        RecyclerView caseList = result.findViewById(R.id.case_list_recycler_view);
        // Exactly one case is expected in the result list.
        assertEquals(1, caseList.getAdapter().getItemCount());
        // The case's tab 法院认为 shows the court's opinion in place of the overview.
        CommissionKit.layOut(caseList);
        View found = caseList.getChildAt(0);
        // Before the tab switch the opinion text is absent; selecting tab index 1 shows it and
        // hides the case summary text.
        assertFalse(Drive.texts(found).toString().contains("应当承担修复及赔偿责任"));
        ((TabLayout) found.findViewById(R.id.case_tab_layout)).getTabAt(1).select();
        assertTrue(Drive.texts(found).toString().contains("应当承担修复及赔偿责任"));
        assertEquals(View.GONE, found.findViewById(R.id.case_summary_text).getVisibility());
        RecyclerView laws = result.findViewById(R.id.law_recycler_view);
        assertEquals(1, laws.getAdapter().getItemCount());
        assertEquals(0, account(app).getAsJsonObject("aiTimes").get("C").getAsInt());

        // The history button is on the search screen, which is still alive behind the result
        // screen.
        Drive.click(search.findViewById(R.id.history_button));
        CaseHistoryActivity history = open(search, CaseHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv_history);
        Drive.until("the history rows", () -> rows.getChildCount() == 1);
        Drive.click(rows.getChildAt(0));
        CaseSearchResultActivity reopened = open(history, CaseSearchResultActivity.class);
        Drive.until("the saved overview", () -> text(reopened, R.id.summary_content_text).contains("施工方交付的工程质量不符合约定的"));
        Drive.until("the saved case list", () -> ((RecyclerView) reopened.findViewById(R.id.case_list_recycler_view)).getAdapter().getItemCount() == 1);
    }

    /** Asks a research question from the AI tab and returns the result screen once it is saved. */
    static EvidenceResearchResultActivity research(AppRule app, MainActivity main, String question) {
        Drive.click(main.findViewById(R.id.quick_research));
        LawResearchActivity ask = open(main, LawResearchActivity.class);
        ((EditText) ask.findViewById(R.id.research_search_input)).setText(question);
        Drive.click(ask.findViewById(R.id.research_search_button));
        EvidenceResearchResultActivity result = open(ask, EvidenceResearchResultActivity.class);
        // Research saves through the same saveLawAdvisor endpoint as consultation; the saved type
        // field, S here, tells them apart.
        Drive.until("the research saved", () -> {
            StandInServer.Call save = app.server.last("POST", "/api/ai/saveLawAdvisor");
            return save != null && save.json().has("answer");
        });
        settle();
        return result;
    }

    @Test
    public void practicalResearchShowsAnswerRelatedQuestionsExtractsAndOutline() {
        MainActivity main = aiTab(app, "S", 1);
        EvidenceResearchResultActivity result = research(app, main, "用人单位违法解除劳动合同如何赔偿？");

        assertTrue(text(result, R.id.tv_answer).contains("经济补偿标准的二倍"));
        assertTrue(text(result, R.id.tv_outline).contains("用人单位违法解除劳动合同的，应当支付赔偿金"));
        // Three related questions and one organisation are expected, and the saved record holds
        // the same three related questions.
        assertEquals(3, ((RecyclerView) result.findViewById(R.id.rv_related)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) result.findViewById(R.id.rv_organizations)).getAdapter().getItemCount());
        JsonObject saved = app.server.last("POST", "/api/ai/saveLawAdvisor").json();
        assertEquals("S", saved.get("type").getAsString());
        assertEquals(3, saved.getAsJsonArray("relatedQuestions").size());

        // The research screen is opened again from the main screen to reach its history.
        LawResearchActivity ask = open(main, LawResearchActivity.class, () -> Drive.click(main.findViewById(R.id.quick_research)));
        Drive.click(ask.findViewById(R.id.btn_history));
        LawResearchHistoryActivity history = open(ask, LawResearchHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv_history);
        Drive.until("the history rows", () -> rows.getChildCount() == 1);
        Drive.click(rows.getChildAt(0));
        EvidenceResearchResultActivity reopened = open(history, EvidenceResearchResultActivity.class);
        Drive.until("the saved research", () -> text(reopened, R.id.tv_answer).contains("经济补偿标准的二倍"));
        // The reopened result rebuilds the related list from the saved record, with the same three
        // entries.
        assertEquals(3, ((RecyclerView) reopened.findViewById(R.id.rv_related)).getAdapter().getItemCount());
    }

    @Test
    public void followUpQuestionIsAnsweredAndKept() {
        // One S use pays for the research and one S1 use for the follow-up; S1 reaches 0 once the
        // follow-up is sent.
        MainActivity main = aiTab(app, "S", 1, "S1", 1);
        EvidenceResearchResultActivity result = research(app, main, "用人单位违法解除劳动合同如何赔偿？");
        Drive.click(result.findViewById(R.id.btn_follow_up));
        FollowUpQuestionActivity follow = open(result, FollowUpQuestionActivity.class);
        // The empty-history text shows that the history request has answered before a question is
        // sent.
        Drive.until("the history read", () -> Drive.texts(follow.findViewById(R.id.ll_follow_up_history)).contains("暂无追问历史记录"));
        ((EditText) follow.findViewById(R.id.et_follow_up_question)).setText("试用期内被辞退也能主张赔偿金吗？");
        Drive.click(follow.findViewById(R.id.btn_send));
        // The wait ends at exactly one saveRelatedChatQuestions call, the follow-up just sent.
        Drive.until("the follow-up saved", () -> app.server.count("POST", "/api/ai/saveRelatedChatQuestions") == 1);
        settle();

        List<String> shown = Drive.texts(follow.findViewById(R.id.ll_follow_up_history));
        // History rows alternate: the question first, then its answer.
        assertEquals("追问：试用期内被辞退也能主张赔偿金吗？", shown.get(0));
        assertTrue(shown.get(1), shown.get(1).contains("关于“试用期内被辞退也能主张赔偿金吗？”"));
        assertEquals(0, account(app).getAsJsonObject("aiTimes").get("S1").getAsInt());

        // A fresh follow-up screen opened from the same result must read the kept follow-up back
        // from the server.
        FollowUpQuestionActivity again = open(result, FollowUpQuestionActivity.class, () -> Drive.click(result.findViewById(R.id.btn_follow_up)));
        Drive.until("the kept follow-up", () -> Drive.texts(again.findViewById(R.id.ll_follow_up_history)).contains("追问：试用期内被辞退也能主张赔偿金吗？"));
    }

    @Test
    public void voiceInputRunsUpToTheRecognizerWhichHasNoAudioDevice() {
        MainActivity main = aiTab(app, "A", 1);
        // Permissions are granted up front so the voice screen can go past its permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Drive.click(main.findViewById(R.id.quick_search));
        LawSearchActivity search = open(main, LawSearchActivity.class);
        Drive.click(search.findViewById(R.id.voice_search_button));
        VoiceInputActivity voice = open(search, VoiceInputActivity.class);
        Drive.until("the recognizer ready", () -> text(voice, R.id.tv_status).equals("按住说话"));

        // A bare ACTION_DOWN is enough to start the recognizer; no release is sent.
        voice.findViewById(R.id.btn_hold_talk).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Robolectric has no audio device, so the recognizer answers with an error, and the toast
        // adds its code to the status text.
        Drive.until("the recognizer's answer", () -> text(voice, R.id.tv_status).equals("麦克风错误"));
        assertEquals("麦克风错误: 240100", ShadowToast.getTextOfLatestToast());
        // The token for the speech SDK is fetched from the server exactly once.
        assertEquals(1, app.server.count("GET", "/api/oss/getTokenBySdk"));
    }
}
