/*
 * Robolectric tests that drive the app's AI document tools through their screens against the mock
 * server owned by AppRule, and check toasts, started screens, saved history and request counts.
 * Each test builds the AI tab with AiJobsTest.aiTab from pairs of a type key and a use count, then
 * walks the tool's screens with the shared open, started, pick and text helpers and Drive's
 * polling. The helpers here chain the usual screen opens, and slowThinking makes throttled event
 * streams. Counting requests on app.server is how a test shows that nothing was sent or that no
 * use was spent.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static com.quatanex.bestlvs.yyak_lawyer_android.AiDocsJobsTest.pick;
import static com.quatanex.bestlvs.yyak_lawyer_android.AiDocsJobsTest.picked;
import static com.quatanex.bestlvs.yyak_lawyer_android.AiJobsTest.account;
import static com.quatanex.bestlvs.yyak_lawyer_android.AiJobsTest.open;
import static com.quatanex.bestlvs.yyak_lawyer_android.AiJobsTest.started;
import static com.quatanex.bestlvs.yyak_lawyer_android.AiJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractCatalogActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractContentActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractDraftingActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractDraftingHistoryActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractReviewActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractReviewReportActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentDraftActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentDraftRequestActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalOpinionActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalReadingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

/** The document tools' gates and checks: uses of each type, the fields they need, files they can read. */
@RunWith(RobolectricTestRunner.class)
public class AiDocsRulesTest {
    /**
     * The refusal several tools show when their type has no uses left; toast() compares it
     * exactly, so it must match the app's text character for character.
     */
    private static final String NO_USES = "AI额度不足，请联系客服或稍后再试";

    /**
     * Owns app.server, which tests script with on() and count requests on; a test that calls on()
     * again for the same path expects later requests to get the new answer.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Polls until the latest toast equals text, then resets the shadow. Without the reset, the
     * second toast(NO_USES) in a test would pass at once on the first tool's toast.
     */
    static void toast(String text) {
        Drive.until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Starts a vehicle-sale contract draft from the AI tab and returns the drafting screen without
     * waiting for the outcome. Callers then check a toast or open the catalogue themselves.
     */
    static ContractDraftingActivity vehicleSale(MainActivity main) {
        ContractDraftingActivity drafting = open(main, ContractDraftingActivity.class, () -> Drive.click(main.findViewById(R.id.quick_contract_draft)));
        Drive.click(drafting.findViewById(R.id.card_vehicle_sale));
        Drive.click(drafting.findViewById(R.id.btn_smart_drafting));
        return drafting;
    }

    /** Asks from the AI tab for a civil complaint drafted from the stated facts; returns its preview. */
    static DocumentPreviewActivity complaintSubmitted(MainActivity main) {
        // open is given the click that should start the screen, and its result is then used as
        // that screen.
        DocumentDraftActivity draft = open(main, DocumentDraftActivity.class, () -> Drive.click(main.findViewById(R.id.quick_draft)));
        Drive.click(draft.findViewById(R.id.card_civil_lawsuit));
        // No action is passed here because the card click above already started the request
        // screen.
        DocumentDraftRequestActivity request = open(draft, DocumentDraftRequestActivity.class);
        ((EditText) request.findViewById(R.id.et_content)).setText(AiDocsJobsTest.COMPLAINT);
        Drive.click(request.findViewById(R.id.btn_submit));
        // Returns as soon as the preview starts; the generation and the save still run, so callers
        // wait for those themselves.
        return open(request, DocumentPreviewActivity.class);
    }

    @Test
    public void eachToolIsRefusedWithoutUsesOfItsType() {
        // Only key A gets a use. Every tool below is expected to be refused, so none of them may
        // draw on A.
        MainActivity main = AiJobsTest.aiTab(app, "A", 1);

        DocumentDraftActivity draft = open(main, DocumentDraftActivity.class, () -> Drive.click(main.findViewById(R.id.quick_draft)));
        Drive.click(draft.findViewById(R.id.card_civil_lawsuit));
        DocumentDraftRequestActivity request = open(draft, DocumentDraftRequestActivity.class);
        ((EditText) request.findViewById(R.id.et_content)).setText(AiDocsJobsTest.COMPLAINT);
        Drive.click(request.findViewById(R.id.btn_submit));
        // The refusal comes on submit, before any preview is started or any request is sent.
        toast(NO_USES);
        assertFalse(started(request, DocumentPreviewActivity.class));

        // The contract's request is kept, and waits in the history at its first stage.
        ContractDraftingActivity drafting = vehicleSale(main);
        // Unlike the other tools, contract drafting keeps the request when refused, and its toast
        // says so.
        toast("AI额度不足，已为您保存起草内容");
        assertFalse(started(drafting, ContractCatalogActivity.class));
        Drive.click(drafting.findViewById(R.id.btn_history));
        ContractDraftingHistoryActivity history = open(drafting, ContractDraftingHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.history_recycler_view);
        // The history loads asynchronously, so the test polls until the single kept row is bound.
        Drive.until("the kept request", () -> rows.getChildCount() == 1);
        assertTrue(Drive.texts(rows.getChildAt(0)).contains("初期"));

        ContractReviewActivity review = open(main, ContractReviewActivity.class, () -> Drive.click(main.findViewById(R.id.quick_contract_review)));
        // The review refuses as soon as the upload area is tapped, before any file is picked.
        Drive.click(review.findViewById(R.id.ll_upload_area));
        toast(NO_USES);

        LegalOpinionActivity opinion = open(main, LegalOpinionActivity.class, () -> Drive.click(main.findViewById(R.id.quick_opinion)));
        ((EditText) opinion.findViewById(R.id.et_case_summary)).setText("装修公司拒绝整改墙面开裂。");
        ((EditText) opinion.findViewById(R.id.et_our_party)).setText("张三");
        Drive.click(opinion.findViewById(R.id.btn_submit_base));
        toast(NO_USES);

        LegalReadingActivity reading = open(main, LegalReadingActivity.class, () -> Drive.click(main.findViewById(R.id.quick_reading)));
        Drive.click(reading.findViewById(R.id.btn_upload));
        // Legal reading lets a file be picked first and refuses only after the pick.
        pick(reading, picked("借贷材料.docx", AiDocsJobsTest.LOAN));
        toast(NO_USES);

        // These are the calls each tool makes to start its work. A zero for each shows every
        // refusal happened before the network, including the contract draft that was saved
        // locally.
        for (String path : new String[]{"drafting/document/generate", "drafting/contract/generateHeaders", "file/upload", "legal-opinion/baseSubmit"}) {
            assertEquals(path, 0, app.server.count("POST", "/ai-open/api/v1/" + path));
        }
    }

    @Test
    public void missingFieldsAreAskedForBeforeAnythingIsSent() {
        // Every tool gets one use, so the prompts below can only come from field checks, not from
        // the use gate.
        MainActivity main = AiJobsTest.aiTab(app, "D", 1, "B", 1, "R", 1, "O", 1, "G", 1);

        DocumentDraftActivity draft = open(main, DocumentDraftActivity.class, () -> Drive.click(main.findViewById(R.id.quick_draft)));
        // The defense card needs the answering party. The first submit stops there and the second
        // stops at the case summary, so each submit reports only the first missing field in order.
        Drive.click(draft.findViewById(R.id.card_civil_defense_1));
        DocumentDraftRequestActivity request = open(draft, DocumentDraftRequestActivity.class);
        Drive.click(request.findViewById(R.id.btn_submit));
        toast("请填写答辩人");
        ((EditText) request.findViewById(R.id.et_party)).setText("李四");
        Drive.click(request.findViewById(R.id.btn_submit));
        toast("请填写案情概要");

        ContractDraftingActivity drafting = open(main, ContractDraftingActivity.class, () -> Drive.click(main.findViewById(R.id.quick_contract_draft)));
        // No card was chosen here, so pressing smart drafting asks for the contract name.
        Drive.click(drafting.findViewById(R.id.btn_smart_drafting));
        toast("请输入合同名称");

        ContractReviewActivity review = open(main, ContractReviewActivity.class, () -> Drive.click(main.findViewById(R.id.quick_contract_review)));
        Drive.click(review.findViewById(R.id.btn_start_review));
        toast("请先上传合同文件");

        LegalOpinionActivity opinion = open(main, LegalOpinionActivity.class, () -> Drive.click(main.findViewById(R.id.quick_opinion)));
        ((EditText) opinion.findViewById(R.id.et_our_party)).setText("张三");
        Drive.click(opinion.findViewById(R.id.btn_submit_base));
        toast("请填写案情概要");

        LegalReadingActivity reading = open(main, LegalReadingActivity.class, () -> Drive.click(main.findViewById(R.id.quick_reading)));
        // The question is checked before the selected material, so an empty form reports the
        // question first.
        Drive.click(reading.findViewById(R.id.btn_ask));
        toast("请输入问题");
        ((EditText) reading.findViewById(R.id.et_question)).setText("借款金额是多少？");
        Drive.click(reading.findViewById(R.id.btn_ask));
        toast("请先勾选已分析完成的材料");

        // Shows that none of the failed checks reached the use check, the header save or the
        // document chat.
        assertEquals(0, app.server.count("GET", "/api/userInfo/checkAiInterfaceAuth/D"));
        assertEquals(0, app.server.count("POST", "/api/ai/saveDraftingContractHeaders"));
        assertEquals(0, app.server.count("POST", "/ai-open/api/v1/doc-chat/chat"));
    }

    @Test
    public void filesTheReviewCannotReadOrThatNameNoPartiesAreRefusedWithoutSpendingAUse() {
        // One review use: both refused files below must leave it unspent, as checked at the end.
        MainActivity main = AiJobsTest.aiTab(app, "R", 1);
        ContractReviewActivity review = open(main, ContractReviewActivity.class, () -> Drive.click(main.findViewById(R.id.quick_contract_review)));

        // A compressed Word file: the stand-in reads only text and stored documents.
        Drive.click(review.findViewById(R.id.ll_upload_area));
        // This upload fails at reading the content, so the toast comes from the upload step and
        // analysis never runs.
        pick(review, picked("扫描件.doc", new byte[]{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, 0, 0, 0, 1, (byte) 0xFF}));
        toast("文件上传失败: 未能读取文件内容");

        Drive.click(review.findViewById(R.id.ll_upload_area));
        // Readable text that names no contract parties. It gets through upload and analysis, but
        // the analysis finds no parties.
        pick(review, picked("会议纪要.txt", "会议纪要\n双方同意下周再议。".getBytes(StandardCharsets.UTF_8)));
        toast("合同分析失败: 未识别到合同主体，请确认上传的是合同文件");

        // Analysis ran once, for the text file only, and the review task never started, so no use
        // was taken.
        assertEquals(1, app.server.count("POST", "/ai-open/api/v1/contract/review/analysis"));
        assertEquals(0, app.server.count("POST", "/ai-open/api/v1/contract/review/runReviewTask"));
        // account(app) returns the server's account JSON; aiTimes holds the uses left per key,
        // still 1 here.
        assertEquals(1, account(app).getAsJsonObject("aiTimes").get("R").getAsInt());
    }

    @Test
    public void redraftingTakesBackTheRequestAndNeedsAnotherUse() {
        // The single D use is spent by the first draft. The redraft therefore refills the form but
        // must be refused.
        MainActivity main = AiJobsTest.aiTab(app, "D", 1);
        DocumentPreviewActivity preview = complaintSubmitted(main);
        // Waits for the first draft to be saved, so its job is fully finished before the redraft
        // is pressed.
        Drive.until("the document saved", () -> app.server.count("POST", "/api/ai/saveDraftingDocument") == 1);

        Drive.click(preview.findViewById(R.id.ll_redraft));
        DocumentDraftRequestActivity again = open(preview, DocumentDraftRequestActivity.class);
        assertEquals(AiDocsJobsTest.COMPLAINT, text(again, R.id.et_content));
        Drive.click(again.findViewById(R.id.btn_submit));
        toast(NO_USES);
        assertFalse(started(again, DocumentPreviewActivity.class));
        // The generation call count stays 1, so the refused redraft sent nothing.
        assertEquals(1, app.server.count("POST", "/ai-open/api/v1/drafting/document/generate"));
    }

    @Test
    public void contractDraftLeftAtItsCatalogueIsFinishedFromHistory() {
        // One B use: generating headers spends it, and finishing from history must not need
        // another.
        MainActivity main = AiJobsTest.aiTab(app, "B", 1);
        ContractDraftingActivity drafting = vehicleSale(main);
        ContractCatalogActivity catalog = open(drafting, ContractCatalogActivity.class);
        // Waits for the second header save, which the test takes as the catalogue being stored
        // before it leaves.
        Drive.until("the catalogue saved", () -> app.server.count("POST", "/api/ai/saveDraftingContractHeaders") == 2);
        // Leaving at the catalogue makes the history show the draft at its title-confirmation
        // stage.
        catalog.finish();

        Drive.click(drafting.findViewById(R.id.btn_history));
        ContractDraftingHistoryActivity history = open(drafting, ContractDraftingHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.history_recycler_view);
        Drive.until("the history row", () -> rows.getChildCount() == 1);
        assertTrue(Drive.texts(rows.getChildAt(0)).contains("标题确认"));
        Drive.click(rows.getChildAt(0).findViewById(R.id.content_layout));
        ContractCatalogActivity reopened = open(history, ContractCatalogActivity.class);
        // The reopened catalogue is rebuilt from the save and has seven headings. The generated
        // text then ends with the seventh article.
        Drive.until("the saved catalogue", () -> reopened.<RecyclerView>findViewById(R.id.recycler_view_catalog).getAdapter().getItemCount() == 7);
        Drive.click(reopened.findViewById(R.id.btn_generate_content));
        ContractContentActivity content = open(reopened, ContractContentActivity.class);
        Drive.until("the text saved", () -> app.server.count("POST", "/api/ai/saveDraftingContractContent") == 1);
        assertTrue(text(content, R.id.tv_content).contains("第七条 争议解决"));
        // Headers were generated only once, so reopening used the saved catalogue and did not call
        // generateHeaders again.
        assertEquals(1, app.server.count("POST", "/ai-open/api/v1/drafting/contract/generateHeaders"));
    }

    /** Uploads the purchase contract from the AI tab and starts its review for the first party. */
    static ContractReviewActivity reviewStarted(MainActivity main) {
        // Uploads the purchase contract and waits until its analysis has filled the role spinner
        // with both parties, because the review cannot start without a role.
        ContractReviewActivity review = open(main, ContractReviewActivity.class, () -> Drive.click(main.findViewById(R.id.quick_contract_review)));
        Drive.click(review.findViewById(R.id.ll_upload_area));
        pick(review, picked("设备采购合同.docx", AiDocsJobsTest.PURCHASE));
        Spinner roles = review.findViewById(R.id.spinner_role);
        Drive.until("the parties", () -> roles.getAdapter() != null && roles.getAdapter().getCount() == 2);
        Drive.click(review.findViewById(R.id.btn_start_review));
        return review;
    }

    /** A thinking stream of two steps, the second a while after the first, as a busy server sends it. */
    static MockResponse slowThinking(long seconds) {
        // Each event is an event line plus a data line, closed by a blank line. The stream has two
        // thinking steps, then END with empty data.
        String first = "event: MESSAGE\ndata: {\"isSuccess\":true,\"type\":\"thinking\",\"content\":\"通读合同。\"}\n\n";
        String rest = "event: MESSAGE\ndata: {\"isSuccess\":true,\"type\":\"thinking\",\"content\":\"审查违约金条款。\"}\n\nevent: END\ndata: {}\n\n";
        // throttleBody sends first.length bytes, then pauses for the given seconds. For
        // slowThinking(3), the first step arrives whole at once, and the second step plus END come
        // three seconds later.
        return new MockResponse().setHeader("Content-Type", "text/event-stream; charset=utf-8").setBody(first + rest)
                .throttleBody(first.getBytes(StandardCharsets.UTF_8).length, seconds, TimeUnit.SECONDS);
    }

    @Test
    public void reviewThinkingThatFailsLagsOrIsLeftEndsAsItShould() {
        String thinking = "/ai-open/api/v1/contract/review/thinking";
        String result = "/ai-open/api/v1/contract/review/reviewResult";
        // Three R uses, one for each reviewStarted call below.
        MainActivity main = AiJobsTest.aiTab(app, "R", 3);

        // Left while the thinking is still coming: the screen asks for no result afterwards.
        app.server.on("POST", thinking, c -> slowThinking(3));
        // Built through a controller rather than open, so the test can run the screen's pause,
        // stop and destroy itself.
        ActivityController<ContractReviewReportActivity> left = Robolectric.buildActivity(ContractReviewReportActivity.class,
                AiJobsTest.startOf(reviewStarted(main), ContractReviewReportActivity.class)).setup();
        Drive.until("the first step", () -> text(left.get(), R.id.tv_thinking_content).contains("通读合同。"));
        left.pause().stop().destroy();
        // The stream and the polls run on real threads, so the test waits wall-clock time, then
        // checks that the destroyed screen never asked for the result.
        long end = System.currentTimeMillis() + 1500;
        Drive.until("a moment", () -> System.currentTimeMillis() > end);
        assertEquals(0, app.server.count("GET", result));

        // A thinking step that comes after the earlier ones are typed out is typed out too.
        app.server.on("POST", thinking, c -> slowThinking(1));
        ContractReviewReportActivity slow = open(reviewStarted(main), ContractReviewReportActivity.class);
        Drive.until("the second step", () -> text(slow, R.id.tv_thinking_content).endsWith("审查违约金条款。"));

        // The thinking is refused: the result is still asked for and shown.
        app.server.on("POST", thinking, c -> new MockResponse().setResponseCode(500));
        ContractReviewReportActivity refused = open(reviewStarted(main), ContractReviewReportActivity.class);
        Drive.until("the review result", () -> refused.<RecyclerView>findViewById(R.id.rv_annotations).getAdapter().getItemCount() == 3);
        Drive.until("the thinking area gone", () -> refused.findViewById(R.id.thinking_container).getVisibility() == View.GONE);
    }

    @Test
    public void reviewAnswersWithoutNotesOrThatAreNotJsonAreShownAsTheyAre() {
        String run = "/ai-open/api/v1/contract/review/runReviewTask";
        String result = "/ai-open/api/v1/contract/review/reviewResult";
        MainActivity main = AiJobsTest.aiTab(app, "R", 3);

        // A result without notes that comes while the thinking is typed gives way when the typing
        // ends; a company without details or risks shows none.
        app.server.on("GET", result, c -> new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"isSuccess\":true,"
                + "\"data\":{\"status\":2,\"contractReviewCommentRevisions\":[],\"contractReviewCompanyEntities\":[{\"companyName\":\"某科技有限公司\"}]}}"));
        ContractReviewReportActivity empty = open(reviewStarted(main), ContractReviewReportActivity.class);
        Drive.until("the thinking area gone", () -> empty.findViewById(R.id.thinking_container).getVisibility() == View.GONE);
        assertEquals("某科技有限公司", text(empty, R.id.tv_company_name));
        // The company's missing details and risks must give empty lists, not errors.
        assertEquals(0, empty.<RecyclerView>findViewById(R.id.rv_company_details).getAdapter().getItemCount());
        assertEquals(0, empty.<RecyclerView>findViewById(R.id.rv_risk_analysis).getAdapter().getItemCount());

        // Answers that are not JSON: a poll is passed over and polling goes on; a start is a failure.
        app.server.on("GET", result, c -> new MockResponse().setBody("<html>网关繁忙</html>"));
        open(reviewStarted(main), ContractReviewReportActivity.class);
        int polls = app.server.count("GET", result);
        Drive.until("polling going on", () -> app.server.count("GET", result) >= polls + 2);
        // A start answer that is not JSON is a failure. The result handler still returns HTML, but
        // it is never reached.
        app.server.on("POST", run, c -> new MockResponse().setBody("<html>网关繁忙</html>"));
        ContractReviewReportActivity unstarted = open(reviewStarted(main), ContractReviewReportActivity.class);
        // The failure is shown inside the annotation list, not as a toast.
        Drive.until("the failure", () -> Drive.texts(unstarted.findViewById(R.id.rv_annotations)).contains("解析响应失败"));
    }

    @Test
    public void identificationLeftBeforeItEndsIsAskedAfterNoMore() {
        String result = "/ai-open/api/v1/drafting/document/identify/result";
        // The identify result always answers status 1, which the test treats as still running, so
        // a live screen would keep asking.
        app.server.on("POST", result, c -> new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"isSuccess\":true,\"data\":{\"status\":1}}"));
        MainActivity main = AiJobsTest.aiTab(app, "D", 1);
        DocumentDraftActivity draft = open(main, DocumentDraftActivity.class, () -> Drive.click(main.findViewById(R.id.quick_draft)));
        // The administrative card needs a party as well as the facts, so both are filled before
        // submitting.
        Drive.click(draft.findViewById(R.id.card_admin_lawsuit));
        DocumentDraftRequestActivity request = open(draft, DocumentDraftRequestActivity.class);
        ((EditText) request.findViewById(R.id.et_party)).setText("张三");
        ((EditText) request.findViewById(R.id.et_content)).setText(AiDocsJobsTest.COMPLAINT);
        Drive.click(request.findViewById(R.id.btn_submit));
        ActivityController<DocumentPreviewActivity> preview = Robolectric.buildActivity(DocumentPreviewActivity.class,
                AiJobsTest.startOf(request, DocumentPreviewActivity.class)).setup();
        // Waits for the first identify poll, so the screen is left while the identification is
        // still running.
        Drive.until("the identification still running", () -> app.server.count("POST", result) == 1);

        // Left while the identification runs: its answer and the retries queued after it ask no more.
        preview.pause().stop().destroy();
        long answered = System.currentTimeMillis() + 1000;
        Drive.until("its answer", () -> System.currentTimeMillis() > answered);
        // Advances the main looper's clock ten seconds, so any retry posted there with a delay
        // runs now instead of outlasting the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long asked = System.currentTimeMillis() + 1000;
        Drive.until("a moment", () -> System.currentTimeMillis() > asked);
        // Still one request: neither the late answer nor any queued retry asked again after the
        // screen was destroyed.
        assertEquals(1, app.server.count("POST", result));
    }

    @Test
    public void aDocumentStreamedSlowlyShowsItsThinkingWhileTheAnswerComes() {
        // Unlike the review stream, this one has bare data lines typed thinking or answer and ends
        // with [DONE].
        String first = "data: {\"type\":\"thinking\",\"content\":\"整理当事人和请求。\"}\n\n";
        String rest = "data: {\"type\":\"answer\",\"content\":\"民事起诉状\\n原告：张三\"}\n\ndata: [DONE]\n\n";
        // The two-second pause after the thinking event is what lets the test see the thinking
        // before the answer arrives.
        app.server.on("POST", "/ai-open/api/v1/drafting/document/stream", c -> new MockResponse()
                .setHeader("Content-Type", "text/event-stream; charset=utf-8").setBody(first + rest)
                .throttleBody(first.getBytes(StandardCharsets.UTF_8).length, 2, TimeUnit.SECONDS));
        MainActivity main = AiJobsTest.aiTab(app, "D", 1);
        DocumentPreviewActivity preview = complaintSubmitted(main);
        Drive.until("the thinking", () -> text(preview, R.id.tv_thinking_content).contains("整理当事人和请求。"));
        // Checked right after the thinking appears. It relies on the two-second pause, so the
        // answer must not be shown yet.
        assertFalse(text(preview, R.id.tv_document_content).contains("原告：张三"));
        Drive.until("the document", () -> text(preview, R.id.tv_document_content).contains("原告：张三"));
    }
}
