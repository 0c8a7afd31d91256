/*
 * Drives the AI tab's document jobs end to end: a complaint and a counterclaim drafted from typed
 * and imported text, a contract drafted from headers to text, an uploaded contract reviewed for a
 * chosen party, a legal opinion built in steps, and a case file read, questioned and exported.
 * Files the user would pick are in-memory Word documents from docx, registered with the content
 * resolver; pick answers the picker the screen started, and shared takes the ACTION_SEND the
 * screen hands to the chooser. Tests check the shown text, the JSON posted to app.server, the
 * aiTimes count account(app) reports, and a reopening from history.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static com.quatanex.bestlvs.yyak_lawyer_android.AiJobsTest.account;
import static com.quatanex.bestlvs.yyak_lawyer_android.AiJobsTest.open;
import static com.quatanex.bestlvs.yyak_lawyer_android.AiJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractCatalogActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractContentActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractDraftingActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractDraftingHistoryActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractHistoryActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractReviewActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractReviewReportActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentDraftActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentDraftRequestActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewHistoryActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalOpinionActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalOpinionHistoryActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalReadingActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalReadingFeedbackActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The AI tab, part 2: document drafting, contract drafting and review, legal opinion, legal reading. */
@RunWith(RobolectricTestRunner.class)
public class AiDocsJobsTest {
    /**
     * Typed as the complaint's content; it must come back unchanged as inputParam.content in the
     * saved request, and its last sentence must appear word for word in the drafted text.
     */
    static final String COMPLAINT = "原告张三与被告某装饰公司于2023年3月签订装修合同，完工后墙面开裂，被告拒绝整改。请求判令被告修复墙面并赔偿损失二万元。";

    @Rule
    public AppRule app = new AppRule();

    /** A Word document (stored, not compressed) of the paragraphs. */
    static byte[] docx(String... paragraphs) throws Exception {
        // Only word/document.xml is written, each paragraph as one w:p holding a single run and
        // text element, with no other part of a full Word package.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>");
        for (String p : paragraphs) {
            xml.append("<w:p><w:r><w:t>").append(p).append("</w:t></w:r></w:p>");
        }
        byte[] body = xml.append("</w:body></w:document>").toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("word/document.xml");
            // A STORED entry must have its size and CRC-32 set before putNextEntry, or
            // ZipOutputStream throws a ZipException; the bytes are then written as they are.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(body.length);
            CRC32 crc = new CRC32();
            crc.update(body);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(body);
            zip.closeEntry();
        }
        // The try block has closed the zip stream by now, which writes the central directory, so
        // the returned bytes form a complete archive.
        return out.toByteArray();
    }

    /** The document provider's address of a file the user picks, readable as often as the app opens it. */
    static Uri picked(String name, byte[] content) {
        // The supplier builds a new ByteArrayInputStream over the same array on each open, so
        // every read of the address starts again from the first byte.
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
        return uri;
    }

    /**
     * Answers the system file picker the screen opened with the picked file, as the picker does.
     * Started screens are kept in one list for the whole app: other starts are passed over.
     */
    static void pick(Activity screen, Uri file) {
        // A one-element array lets the polling lambda hand the found request back out, since a
        // lambda cannot assign a local variable.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] found = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        Drive.until("the file picker", () -> {
            // Each call removes the request it returns, so starts that are not the chooser are
            // consumed here and do not reach later checks.
            for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
                if (Intent.ACTION_CHOOSER.equals(r.intent.getAction())) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        Intent chooser = found[0].intent;
        // The chooser wraps the real request in EXTRA_INTENT; the screen must be asking to open a
        // document.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The chooser is also recorded as a plain start. This drains that list up to the same
        // Intent object (compared by identity), so a later open or shared sees only what starts
        // after the pick.
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null && i != chooser; ) {
            // the picker is a start of its own too
        }
        // Delivers RESULT_OK with the file's address as data to the screen's onActivityResult for
        // the request it made with the chooser.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
    }

    /** The file the screen hands to the system share sheet, once it does (other starts are passed over). */
    static Intent shared(Activity screen) {
        Intent[] send = new Intent[1];
        Drive.until("the share sheet", () -> {
            for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                    send[0] = i.getParcelableExtra(Intent.EXTRA_INTENT);
                    // A chooser that wraps anything other than ACTION_SEND is already consumed
                    // when false is returned, so the next poll goes on with later starts.
                    return Intent.ACTION_SEND.equals(send[0].getAction());
                }
            }
            return false;
        });
        return send[0];
    }

    /** The dialog on show that holds the text. */
    static Dialog dialog(String holding) {
        Drive.until("a dialog with " + holding, () -> {
            // Only the most recently shown dialog is checked, so the text must be in the newest
            // dialog on show.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Drive.texts(d.getWindow().getDecorView()).contains(holding);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of a list's row as the list shows it (rows below the screen's edge included). */
    @SuppressWarnings("unchecked")
    static List<String> row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creating and binding a holder straight from the adapter gives the texts at any position,
        // including rows the RecyclerView has not laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return Drive.texts(holder.itemView);
    }

    /**
     * Opens the drafting screen from the main screen's quick-draft entry; the complaint and
     * counterclaim tests both start here.
     */
    static DocumentDraftActivity draftScreen(MainActivity main) {
        return open(main, DocumentDraftActivity.class, () -> Drive.click(main.findViewById(R.id.quick_draft)));
    }

    /** FileProvider keeps the roots it read in a static cache, and each test has new storage directories. */
    @Before
    public void forgetFileRoots() throws Exception {
        // The cache is a private static field reached by reflection. A root cached by an earlier
        // test would point at that test's directories, and FileProvider would then fail to find a
        // root for this test's exported files.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void complaintIsDraftedAsAStreamSavedExportedAndReopenedFromHistory() throws Exception {
        // One draft follows, and the account's count under "D" is expected at 0 after it and still
        // at 0 after reopening from history.
        MainActivity main = AiJobsTest.aiTab(app, "D", 1);
        DocumentDraftActivity draft = draftScreen(main);
        Drive.click(draft.findViewById(R.id.card_civil_lawsuit));
        DocumentDraftRequestActivity request = open(draft, DocumentDraftRequestActivity.class);
        ((EditText) request.findViewById(R.id.et_content)).setText(COMPLAINT);
        Drive.click(request.findViewById(R.id.btn_submit));
        DocumentPreviewActivity preview = open(request, DocumentPreviewActivity.class);
        // Waits until the streamed draft has been saved once before the shown text is read.
        Drive.until("the document saved", () -> app.server.count("POST", "/api/ai/saveDraftingDocument") == 1);

        String shown = text(preview, R.id.tv_document_content);
        // The heading and both parties must be taken from the typed complaint, with the request
        // sentence kept whole.
        assertTrue(shown, shown.contains("民事起诉状") && shown.contains("原告：张三") && shown.contains("被告：某装饰公司"));
        assertTrue(shown, shown.contains("请求判令被告修复墙面并赔偿损失二万元。"));
        assertTrue(text(preview, R.id.tv_thinking_content).contains("民事起诉状"));
        JsonObject saved = app.server.last("POST", "/api/ai/saveDraftingDocument").json();
        // The save records which strategy drafted the text and the input it was given.
        assertEquals("civilComplaintDeepseek", saved.get("strategyName").getAsString());
        assertEquals(COMPLAINT, saved.getAsJsonObject("inputParam").get("content").getAsString());
        assertEquals(0, account(app).getAsJsonObject("aiTimes").get("D").getAsInt());

        // Word export: the storage permission as the user grants it, then the file is written and shared.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Drive.click(preview.findViewById(R.id.share_container));
        // The share sheet carries a Word document, and exactly one file has been written under
        // SampleDocs in the app's external Documents directory.
        assertEquals("application/msword", shared(preview).getType());
        File[] files = new File(preview.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "SampleDocs").listFiles();
        assertEquals(1, files.length);
        String word = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The export is read back as UTF-8 text, with the document title in a title element and a
        // party name in the body.
        assertTrue(word.contains("<title>民事起诉状</title>") && word.contains("某装饰公司"));

        Drive.click(draft.findViewById(R.id.btn_history));
        DocumentPreviewHistoryActivity history = open(draft, DocumentPreviewHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.history_recycler_view);
        // The history list, opened from the drafting screen, holds one row for this complaint, and
        // tapping it shows the saved text again.
        Drive.until("the history row", () -> rows.getChildCount() == 1);
        assertTrue(Drive.texts(rows.getChildAt(0)).contains("民事起诉状"));
        Drive.click(rows.getChildAt(0));
        DocumentPreviewActivity reopened = open(history, DocumentPreviewActivity.class);
        Drive.until("the saved document", () -> text(reopened, R.id.tv_document_content).contains("原告：张三"));
        assertEquals(0, account(app).getAsJsonObject("aiTimes").get("D").getAsInt());
    }

    @Test
    public void counterclaimIsIdentifiedThenItsCaseCauseIsPickedFromTheTree() {
        MainActivity main = AiJobsTest.aiTab(app, "D", 1);
        DocumentDraftActivity draft = draftScreen(main);
        // The counterclaim form takes a party and the facts typed, plus the complaint text
        // imported from a file.
        Drive.click(draft.findViewById(R.id.card_civil_counterclaim));
        DocumentDraftRequestActivity request = open(draft, DocumentDraftRequestActivity.class);
        ((EditText) request.findViewById(R.id.et_party)).setText("李四");
        ((EditText) request.findViewById(R.id.et_fact_reason)).setText("被告王五交付的货物存在质量问题，李四请求王五退还货款三万元。");
        // The complaint being answered is imported from a picked file, as markdown text; the
        // picker needs no storage permission.
        Drive.click(request.findViewById(R.id.btn_import_content));
        // The picked Word file has one paragraph, and the content field must show exactly that
        // paragraph.
        pick(request, picked("起诉状.docx", docxOf("原告王五诉称李四拖欠货款三万元，请求判令李四支付货款。")));
        Drive.until("the imported complaint", () -> text(request, R.id.et_content).equals("原告王五诉称李四拖欠货款三万元，请求判令李四支付货款。"));
        Drive.click(request.findViewById(R.id.btn_submit));
        DocumentPreviewActivity preview = open(request, DocumentPreviewActivity.class);

        // Before drafting, the preview asks for a case cause: a parent group is tapped, then the
        // child cause, then the confirm button.
        Dialog causes = dialog("选择案由");
        Drive.click(Drive.withText(causes.getWindow().getDecorView(), "合同纠纷"));
        Drive.click(Drive.withText(causes.getWindow().getDecorView(), "买卖合同纠纷"));
        Drive.click(Drive.withText(causes.getWindow().getDecorView(), "确定"));
        Drive.until("the document saved", () -> app.server.count("POST", "/api/ai/saveDraftingDocument") == 1);

        // The chosen cause must be sent to the generate request as paramMap.caseCauseName and
        // appear in the drafted text under the counterclaim heading.
        JsonObject generate = app.server.last("POST", "/ai-open/api/v1/drafting/document/generate").json();
        assertEquals("买卖合同纠纷", generate.getAsJsonObject("paramMap").get("caseCauseName").getAsString());
        String shown = text(preview, R.id.tv_document_content);
        assertTrue(shown, shown.contains("民事反诉状") && shown.contains("反诉原告：李四") && shown.contains("案由：买卖合同纠纷"));
        assertTrue(shown, shown.contains("李四请求王五退还货款三万元。"));
        assertEquals("civilCounterclaim", app.server.last("POST", "/api/ai/saveDraftingDocument").json().get("strategyName").getAsString());
    }

    @Test
    public void contractIsDraftedFromHeadersToTextAndReopenedFromHistory() {
        MainActivity main = AiJobsTest.aiTab(app, "B", 1);
        ContractDraftingActivity drafting = open(main, ContractDraftingActivity.class, () -> Drive.click(main.findViewById(R.id.quick_contract_draft)));
        // The vehicle-sale card with a party name typed; smart drafting opens the catalogue of
        // headers.
        Drive.click(drafting.findViewById(R.id.card_vehicle_sale));
        ((EditText) drafting.findViewById(R.id.et_position_name)).setText("张三");
        Drive.click(drafting.findViewById(R.id.btn_smart_drafting));
        ContractCatalogActivity catalog = open(drafting, ContractCatalogActivity.class);
        RecyclerView headers = catalog.findViewById(R.id.recycler_view_catalog);
        // The catalogue is saved twice before it is checked, and it must list seven headers for a
        // contract named for the chosen card.
        Drive.until("the catalogue saved", () -> app.server.count("POST", "/api/ai/saveDraftingContractHeaders") == 2);
        assertEquals(7, headers.getAdapter().getItemCount());
        assertEquals("车辆买卖合同", app.server.last("POST", "/ai-open/api/v1/drafting/contract/generateHeaders").json().get("contractName").getAsString());

        Drive.click(catalog.findViewById(R.id.btn_generate_content));
        ContractContentActivity content = open(catalog, ContractContentActivity.class);
        // Generating the text opens the content screen, which must hold the party, the first and
        // seventh articles, and the opening sentence.
        Drive.until("the text saved", () -> app.server.count("POST", "/api/ai/saveDraftingContractContent") == 1);
        String shown = text(content, R.id.tv_content);
        assertTrue(shown, shown.contains("乙方：张三") && shown.contains("第一条 标的物") && shown.contains("第七条 争议解决"));
        assertTrue(shown, shown.contains("双方就车辆买卖事宜达成一致"));
        assertEquals(0, account(app).getAsJsonObject("aiTimes").get("B").getAsInt());

        Drive.click(drafting.findViewById(R.id.btn_history));
        ContractDraftingHistoryActivity history = open(drafting, ContractDraftingHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.history_recycler_view);
        Drive.until("the history row", () -> rows.getChildCount() == 1);
        // The history row shows the contract's name and its kind; the tap goes to the row's
        // content_layout.
        assertTrue(Drive.texts(rows.getChildAt(0)).containsAll(java.util.Arrays.asList("车辆买卖合同", "合同生成")));
        Drive.click(rows.getChildAt(0).findViewById(R.id.content_layout));
        ContractContentActivity reopened = open(history, ContractContentActivity.class);
        Drive.until("the saved text", () -> text(reopened, R.id.tv_content).contains("乙方：张三"));
        // Reopening from history must not generate again: the generate endpoint is still counted
        // once.
        assertEquals(1, app.server.count("POST", "/ai-open/api/v1/drafting/contract/generate"));
    }

    /**
     * A purchase contract in five paragraphs, two of them naming the parties; the review screen
     * must offer exactly these two as roles.
     */
    static final byte[] PURCHASE = docxOf("设备采购合同", "甲方：某科技有限公司", "乙方：某设备制造公司",
            "第一条 付款方式：甲方在验收合格后三十日内付款。", "第二条 违约金：逾期交货的，每日按合同总价的百分之五支付违约金。");

    /**
     * Turns docx's checked exception into an AssertionError, so static fields such as PURCHASE and
     * LOAN can be built in their initialisers.
     */
    static byte[] docxOf(String... paragraphs) {
        try {
            return docx(paragraphs);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void contractFileIsUploadedReviewedForTheChosenPartyAndKept() {
        MainActivity main = AiJobsTest.aiTab(app, "R", 1);
        ContractReviewActivity review = open(main, ContractReviewActivity.class, () -> Drive.click(main.findViewById(R.id.quick_contract_review)));
        // The upload area opens the system picker; once the file is read, the spinner must list
        // two parties, the first shown as role and company.
        Drive.click(review.findViewById(R.id.ll_upload_area));
        pick(review, picked("设备采购合同.docx", PURCHASE));
        Spinner roles = review.findViewById(R.id.spinner_role);
        Drive.until("the parties", () -> roles.getAdapter() != null && roles.getAdapter().getCount() == 2);
        assertEquals("设备采购合同.docx", text(review, R.id.tv_file_name));
        assertEquals("甲方 - 某科技有限公司", roles.getAdapter().getItem(0).toString());

        // No party is chosen in the spinner, so the first one is reviewed: the saved review has
        // mainBodyId "party-1" and speaks from that party's side.
        Drive.click(review.findViewById(R.id.btn_start_review));
        ContractReviewReportActivity report = open(review, ContractReviewReportActivity.class);
        Drive.until("the review saved", () -> app.server.count("POST", "/api/ai/saveContractReview") == 1);
        AiJobsTest.settle();
        RecyclerView notes = report.findViewById(R.id.rv_annotations);
        // The report must hold three annotations and show tabs for the penalty clause and the
        // dispute clause.
        assertEquals(3, notes.getAdapter().getItemCount());
        List<String> shown = Drive.texts(report.findViewById(R.id.tab_container).getRootView());
        assertTrue(shown.toString(), shown.contains("违约金条款") && shown.contains("争议解决条款"));
        assertEquals(View.VISIBLE, report.findViewById(R.id.tab_container).getVisibility());
        JsonObject saved = app.server.last("POST", "/api/ai/saveContractReview").json();
        assertEquals("party-1", saved.get("mainBodyId").getAsString());
        assertTrue(saved.toString().contains("从甲方角度"));
        assertEquals(0, account(app).getAsJsonObject("aiTimes").get("R").getAsInt());

        // The history row reopens the report with the same three annotations and the uploaded
        // file's name.
        Drive.click(review.findViewById(R.id.btn_history));
        ContractHistoryActivity history = open(review, ContractHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv_history);
        Drive.until("the history row", () -> rows.getChildCount() == 1);
        Drive.click(rows.getChildAt(0).findViewById(R.id.content_layout));
        ContractReviewReportActivity reopened = open(history, ContractReviewReportActivity.class);
        Drive.until("the saved review", () -> ((RecyclerView) reopened.findViewById(R.id.rv_annotations)).getAdapter().getItemCount() == 3);
        assertEquals("设备采购合同.docx", text(reopened, R.id.tv_file_name));
    }

    @Test
    public void legalOpinionFollowsItsStepsToAnalysisAndExtendedAnswersAndIsReopened() throws Exception {
        // Two AI steps follow (the analysis and one extended answer), after which the count under
        // "O" is expected at 0.
        MainActivity main = AiJobsTest.aiTab(app, "O", 2);
        LegalOpinionActivity opinion = open(main, LegalOpinionActivity.class, () -> Drive.click(main.findViewById(R.id.quick_opinion)));
        ((EditText) opinion.findViewById(R.id.et_stage)).setText("一审");
        ((EditText) opinion.findViewById(R.id.et_case_summary)).setText("2023年3月，张三与某装饰公司签订装修合同。2023年6月完工后墙面开裂，装修公司拒绝整改。");
        ((EditText) opinion.findViewById(R.id.et_case_cause)).setText("装饰装修合同纠纷");
        ((EditText) opinion.findViewById(R.id.et_our_party)).setText("张三");
        ((EditText) opinion.findViewById(R.id.et_other_party)).setText("某装饰公司");
        ((EditText) opinion.findViewById(R.id.et_party_request)).setText("修复墙面并赔偿损失二万元");
        Drive.click(opinion.findViewById(R.id.btn_submit_base));
        // Submitting the base facts must fill the review field with the case as a summary,
        // including our party's line.
        Drive.until("the case to review", () -> text(opinion, R.id.et_review_content).contains("【我方当事人】张三"));

        Drive.click(opinion.findViewById(R.id.btn_submit_review));
        ViewGroup focuses = opinion.findViewById(R.id.ll_focus_container);
        // Three dispute focuses appear; the second and third are tapped before submitting.
        Drive.until("the dispute focuses", () -> focuses.getChildCount() == 3);
        Drive.click(focuses.getChildAt(1));
        Drive.click(focuses.getChildAt(2));
        Drive.click(opinion.findViewById(R.id.btn_submit_focus));
        // Waits until the extended questions and the timeline have both been saved before reading
        // the analysis.
        Drive.until("every analysis part saved", () -> app.server.count("POST", "/api/ai/legalOpinion/saveExtendedQuestions") == 1
                && app.server.count("POST", "/api/ai/legalOpinion/saveTimeLineChart") == 1);

        assertTrue(text(opinion, R.id.tv_opinion).contains("某装饰公司是否存在过错并应承担责任"));
        assertTrue(text(opinion, R.id.tv_opinion).contains("当事人一方不履行合同义务"));
        assertTrue(text(opinion, R.id.tv_regulations).contains("《中华人民共和国民法典》第五百七十七条"));
        assertTrue(text(opinion, R.id.tv_timeline).contains("2023年6月"));
        // Each reference case is one text: the case title, a line break, then the court and case
        // number.
        assertTrue(Drive.texts(opinion.findViewById(R.id.ll_reference_cases)).contains("张某与某装饰公司装饰装修合同纠纷\n北京市海淀区人民法院 （2022）京0108民初1001号"));
        ViewGroup extended = opinion.findViewById(R.id.ll_extended_questions);
        // The first child of the extended list is a question; tapping it puts its answer in the
        // next child, which quotes the question.
        assertEquals("张三可以主张哪些赔偿项目？", ((TextView) extended.getChildAt(0)).getText().toString());
        Drive.click(extended.getChildAt(0));
        Drive.until("the extended answer saved", () -> app.server.count("POST", "/api/ai/legalOpinion/saveExtendedCompletion") == 1);
        assertTrue(((TextView) extended.getChildAt(1)).getText().toString().contains("关于“张三可以主张哪些赔偿项目？”"));
        assertEquals(0, account(app).getAsJsonObject("aiTimes").get("O").getAsInt());

        Drive.click(opinion.findViewById(R.id.btn_history));
        LegalOpinionHistoryActivity history = open(opinion, LegalOpinionHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.history_recycler_view);
        Drive.until("the history row", () -> rows.getChildCount() == 1);
        Drive.click(rows.getChildAt(0));
        LegalOpinionActivity reopened = open(history, LegalOpinionActivity.class);
        // The reopened opinion must show the analysis, the evidence part and the extended answer
        // saved earlier.
        Drive.until("the saved opinion", () -> text(reopened, R.id.tv_opinion).contains("某装饰公司是否存在过错并应承担责任"));
        assertTrue(text(reopened, R.id.tv_evidence).contains("合同文本"));
        assertTrue(((TextView) ((ViewGroup) reopened.findViewById(R.id.ll_extended_questions)).getChildAt(1)).getText().toString().contains("赔偿项目"));

        // PDF export of the opinion (MarkdownToPdfConverter with iText's Chinese font).
        Drive.click(reopened.findViewById(R.id.btn_export));
        assertEquals("application/pdf", shared(reopened).getType());
        File[] pdfs = new File(reopened.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "legal_opinions").listFiles();
        // Read as ISO-8859-1, each byte maps to one character, so the file's first four bytes can
        // be checked for the PDF header.
        assertTrue(new String(Files.readAllBytes(pdfs[0].toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    /**
     * Six paragraphs, so the overview is expected to begin by counting six paragraphs; the rate
     * and the term asked about later are in the fourth.
     */
    static final byte[] LOAN = docxOf("民间借贷纠纷起诉材料", "原告：王五", "被告：赵六",
            "2022年5月1日，赵六向王五借款人民币十万元，约定年利率百分之六，借期一年。",
            "借款到期后，王五多次催讨，赵六至今未还。", "王五请求判令赵六归还借款本金十万元及利息。");

    @Test
    public void caseFileIsReadGuidedSpeedReadAskedAboutAndExported() throws Exception {
        // Four asks follow (the speed-read, two questions and one follow-up), and the count under
        // "G" is expected at 0 at the end.
        MainActivity main = AiJobsTest.aiTab(app, "G", 4);
        LegalReadingActivity reading = open(main, LegalReadingActivity.class, () -> Drive.click(main.findViewById(R.id.quick_reading)));
        Drive.click(reading.findViewById(R.id.btn_upload));
        // Picking the file opens the feedback screen, which must show the name, the overview, key
        // points with the plaintiff and a speed-read bullet for the fifth paragraph.
        pick(reading, picked("借贷材料.docx", LOAN));
        LegalReadingFeedbackActivity feedback = open(reading, LegalReadingFeedbackActivity.class);
        Drive.until("the speed-read saved", () -> app.server.count("POST", "/api/ai/saveDocChatSpeedReadResult") == 1);
        assertEquals("借贷材料.docx", text(feedback, R.id.tv_file_name));
        assertTrue(text(feedback, R.id.tv_overview).startsWith("本文件共6段"));
        assertTrue(text(feedback, R.id.tv_key_points).contains("原告：王五"));
        assertTrue(Drive.texts(feedback.findViewById(R.id.tv_speed_read)).get(0).contains("• 借款到期后\n借款到期后，王五多次催讨"));

        ((EditText) feedback.findViewById(R.id.et_question)).setText("借款的利率是多少？");
        Drive.click(feedback.findViewById(R.id.btn_ask));
        Drive.until("the question saved", () -> app.server.count("POST", "/api/ai/saveDocChatQuestions") == 1);
        AiJobsTest.settle();
        RecyclerView chat = feedback.findViewById(R.id.chat_history);
        // One question gives two chat items, the question and the answer; the answer in row 1 must
        // quote the agreed rate.
        assertEquals(2, chat.getAdapter().getItemCount());
        assertTrue(row(chat, 1).toString(), row(chat, 1).stream().anyMatch(t -> t.contains("约定年利率百分之六")));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Drive.click(feedback.findViewById(R.id.share_container));
        assertEquals("application/msword", shared(feedback).getType());
        // The Word export goes to a YyakLawyer folder and must hold the overview heading and the
        // loan sentence.
        File[] files = new File(feedback.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "YyakLawyer").listFiles();
        String word = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(word.contains("全文概述") && word.contains("赵六向王五借款人民币十万元"));

        // Back on the reading home: the analysed file, asked about with a follow-up in one chat.
        LegalReadingActivity home = Drive.launch(LegalReadingActivity.class);
        RecyclerView files2 = home.findViewById(R.id.rv_files);
        Drive.until("the file row", () -> files2.getChildCount() == 1);
        assertEquals("借贷材料.docx\n分析完成", Drive.texts(files2.getChildAt(0)).get(0));
        Drive.click(((ViewGroup) files2.getChildAt(0)).getChildAt(0));
        ((EditText) home.findViewById(R.id.et_question)).setText("赵六是否归还了借款？");
        Drive.click(home.findViewById(R.id.btn_ask));
        Drive.until("the question saved", () -> app.server.count("POST", "/api/ai/saveDocChatQuestions") == 2);
        RecyclerView homeChat = home.findViewById(R.id.rv_chat);
        // The answer in the last chat row must start by quoting the paragraph with the request.
        assertTrue(row(homeChat, homeChat.getAdapter().getItemCount() - 1).get(0).contains("1. 王五请求判令赵六归还借款本金十万元及利息。"));
        ((EditText) home.findViewById(R.id.et_question)).setText("借期多长？");
        Drive.click(home.findViewById(R.id.btn_ask));
        // A second question on the same file is saved as a related question, with the chatId of
        // the last doc-chat request, so it stays in one chat.
        Drive.until("the follow-up saved", () -> app.server.count("POST", "/api/ai/saveDocChatRelatedQuestions") == 1);
        JsonObject followUp = app.server.last("POST", "/api/ai/saveDocChatRelatedQuestions").json();
        assertEquals(app.server.last("POST", "/ai-open/api/v1/doc-chat/chat").json().get("chatId").getAsString(), followUp.get("chatId").getAsString());
        assertTrue(followUp.get("content").getAsString().contains("借期一年"));
        assertEquals(0, account(app).getAsJsonObject("aiTimes").get("G").getAsInt());
    }
}
