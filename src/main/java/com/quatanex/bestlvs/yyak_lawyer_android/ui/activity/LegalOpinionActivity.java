/*
 * Drives a step-by-step legal opinion form against two backends: an AI service reached through
 * aiApi() and a record service reached through api(). The user submits case facts, corrects the
 * AI's summary of them, picks dispute focuses, and then receives a streamed opinion. That opinion
 * triggers eight parallel analysis requests. Each result is shown and then saved to the record.
 * Every request carries opinionId and, once known, the record's saveId via withOpinion, and each
 * AI step runs only after checkAIPoints approves it. Network and thread results come back through
 * mainHandler and are dropped once isDestroyed is set; a history intent refills the same steps
 * from a saved record.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CasesLevels;
import com.quatanex.bestlvs.yyak_lawyer_android.model.JudgementStatsData;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIPointsChecker;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LoadingUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MarkdownToPdfConverter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MarkdownUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 法律意见书页面
 * 1. 填写案件基础信息并提交（O_01）；2. 审核 AI 整理的案情（O_02）；3. 勾选争议焦点（O_03）；
 * 4. 流式生成法律意见（O_04）；随后加载参考案例层级与参考案例（O_05/O_06）、相关法规（O_07）、
 * 证据清单（O_08）、裁判统计（O_09）、思维导图（O_10）、时间轴（O_11）和延伸分析问题（O_12），
 * 延伸问题可逐个生成回答（O_13）。每一步的结果都保存到意见书记录中，历史记录可重新打开。
 */
public class LegalOpinionActivity extends BaseActivity {

    private static final String TAG = "LegalOpinion";
    /**
     * Media type for every request body built by body(), so both backends receive UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * 参考案例详情的页签：标题与案例字段一一对应
     */
    private static final String[] CASE_DETAIL_TABS = {"基本案情", "裁判观点", "裁判结果"};
    /**
     * Key k is read for tab k, so the two arrays must keep the same length and order; contents are
     * sized by this array and tabs by the titles array.
     */
    private static final String[] CASE_DETAIL_KEYS = {"content", "courtOpinion", "judgementResult"};

    /**
     * Bound in initView; every section after the base form starts hidden and is revealed only as
     * its step completes or history reaches it.
     */
    private EditText etStage;
    private EditText etCaseSummary;
    private EditText etCaseCause;
    private EditText etOurParty;
    private EditText etOtherParty;
    private EditText etPartyRequest;
    private Button btnSubmitBase;
    private View sectionReview;
    private EditText etReviewContent;
    private Button btnSubmitReview;
    private View sectionFocus;
    private LinearLayout llFocusContainer;
    private Button btnSubmitFocus;
    private View sectionOpinion;
    private TextView tvOpinion;
    private Button btnExport;
    private View sectionAnalysis;
    private LinearLayout llCourtLevels;
    private LinearLayout llReferenceCases;
    private TextView tvRegulations;
    private TextView tvEvidence;
    private TextView tvJudgementStats;
    private TextView tvMindmap;
    private TextView tvTimeline;
    private LinearLayout llExtendedQuestions;

    /**
     * Every network and background-thread result is posted here so views are only touched on the
     * UI thread; onDestroy empties its queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps the court-level and statistics JSON onto the model classes; the other analysis parts
     * are rendered straight from org.json values.
     */
    private final Gson gson = new Gson();
    /**
     * Volatile because stream-reading and PDF threads check it; once set, queued callbacks and the
     * stream loop stop doing work.
     */
    private volatile boolean isDestroyed = false;

    /**
     * The AI-side opinion id, taken from the base submit reply or from the history intent;
     * withOpinion copies it into every later request.
     */
    private String opinionId;
    /**
     * The record id returned when the base info is first saved, or loaded from history;
     * withOpinion adds it to a body only when it is non-empty.
     */
    private String saveId;
    /**
     * Full text of the current opinion; exportPdf refuses while it is empty, and showHistory
     * clears it before refilling.
     */
    private String answerContent = "";
    /**
     * Dispute focuses chosen by the user, by their index in the offered list.
     */
    private final Map<Integer, String> selectedFocuses = new TreeMap<>();
    /**
     * The dispute focuses offered after the review, saved with the choice so history can show both.
     */
    private JSONArray offeredFocuses = new JSONArray();
    /**
     * Question and answer pairs already generated for extended questions, filled from history or
     * after each answer; entries are matched by exact question text. Being final, it is emptied in
     * place rather than replaced.
     */
    private final JSONArray extendedCompletions = new JSONArray();

    @Override
    public int bindLayout() {
        return R.layout.activity_legal_opinion;
    }

    /**
     * Binds every view, then hides the four later sections, so a fresh launch shows only the base
     * form.
     */
    @Override
    public void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.scr_legal_opinion_title);
        etStage = findViewById(R.id.et_stage);
        etCaseSummary = findViewById(R.id.et_case_summary);
        etCaseCause = findViewById(R.id.et_case_cause);
        etOurParty = findViewById(R.id.et_our_party);
        etOtherParty = findViewById(R.id.et_other_party);
        etPartyRequest = findViewById(R.id.et_party_request);
        btnSubmitBase = findViewById(R.id.btn_submit_base);
        sectionReview = findViewById(R.id.section_review);
        etReviewContent = findViewById(R.id.et_review_content);
        btnSubmitReview = findViewById(R.id.btn_submit_review);
        sectionFocus = findViewById(R.id.section_focus);
        llFocusContainer = findViewById(R.id.ll_focus_container);
        btnSubmitFocus = findViewById(R.id.btn_submit_focus);
        sectionOpinion = findViewById(R.id.section_opinion);
        tvOpinion = findViewById(R.id.tv_opinion);
        btnExport = findViewById(R.id.btn_export);
        sectionAnalysis = findViewById(R.id.section_analysis);
        llCourtLevels = findViewById(R.id.ll_court_levels);
        llReferenceCases = findViewById(R.id.ll_reference_cases);
        tvRegulations = findViewById(R.id.tv_regulations);
        tvEvidence = findViewById(R.id.tv_evidence);
        tvJudgementStats = findViewById(R.id.tv_judgement_stats);
        tvMindmap = findViewById(R.id.tv_mindmap);
        tvTimeline = findViewById(R.id.tv_timeline);
        llExtendedQuestions = findViewById(R.id.ll_extended_questions);
        sectionReview.setVisibility(View.GONE);
        sectionFocus.setVisibility(View.GONE);
        sectionOpinion.setVisibility(View.GONE);
        sectionAnalysis.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        // All clickable controls share this activity's onClick, which dispatches on the view id.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        btnSubmitBase.setOnClickListener(this);
        btnSubmitReview.setOnClickListener(this);
        btnSubmitFocus.setOnClickListener(this);
        btnExport.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A normal launch carries no history extras, so nothing is loaded and the form starts
        // empty.
        loadFromIntent(getIntent());
    }

    /**
     * A history row reuses this screen (CLEAR_TOP), so the record it names is loaded here too.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the record now shown.
        setIntent(intent);
        loadFromIntent(intent);
    }

    /**
     * Acts only when the isFromHistory extra is true; any other intent leaves the current form and
     * ids untouched.
     */
    private void loadFromIntent(Intent intent) {
        // Both ids come from the history list: historyOpinionId feeds the AI calls, and id is the
        // record id used for saves.
        if (intent.getBooleanExtra("isFromHistory", false)) {
            opinionId = intent.getStringExtra("historyOpinionId");
            saveId = intent.getStringExtra("id");
            loadHistory();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the six buttons are ignored.
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_history) {
            startActivity(new Intent(this, LegalOpinionHistoryActivity.class));
        } else if (id == R.id.btn_submit_base) {
            submitBase();
        } else if (id == R.id.btn_submit_review) {
            submitReview();
        } else if (id == R.id.btn_submit_focus) {
            submitArgueFocus();
        } else if (id == R.id.btn_export) {
            exportPdf();
        }
    }

    // ==================== 1. 基础信息 ====================

    private void submitBase() {
        // Only the summary and our party are required; stage, cause, other party and request may
        // be empty and are then sent as empty values.
        if (TextUtils.isEmpty(text(etCaseSummary))) {
            showToast("请填写案情概要");
            return;
        }
        if (TextUtils.isEmpty(text(etOurParty))) {
            showToast("请填写我方当事人");
            return;
        }
        // The body is built before the points check, so it holds the field text as it was at the
        // moment of the tap.
        JSONObject base = buildBaseInfo();
        // Disabled against double submits. It is re-enabled when points are refused, by
        // resetButtons on failure, or in onBaseSubmitted on success.
        btnSubmitBase.setEnabled(false);
        checkAIPoints(() -> postAi(AIUrlUtil.getLegalOpinionBaseSubmitUrl(), base, Kind.BASE), () -> btnSubmitBase.setEnabled(true));
    }

    /**
     * Builds the shape the base step expects: stage, summary and cause list at the top, with party
     * lists and request nested under partyRequest.
     */
    private JSONObject buildBaseInfo() {
        JSONObject base = new JSONObject();
        try {
            base.put("stage", text(etStage));
            base.put("caseSummary", text(etCaseSummary));
            base.put("caseCauseList", splitList(text(etCaseCause)));
            JSONObject partyRequest = new JSONObject();
            partyRequest.put("ourParty", splitList(text(etOurParty)));
            partyRequest.put("otherParty", splitList(text(etOtherParty)));
            partyRequest.put("request", text(etPartyRequest));
            base.put("partyRequest", partyRequest);
        } catch (JSONException e) {
            Log.e(TAG, "构建基础信息失败", e);
        }
        return base;
    }

    /**
     * Splits on the commas and pause marks a user types between names.
     */
    private static JSONArray splitList(String value) {
        JSONArray array = new JSONArray();
        // Splits on half- and full-width commas and semicolons, the pause mark and newlines, then
        // trims. For example, "A, B;;C" gives "A", " B", "", "C", which becomes ["A","B","C"]. An
        // empty field gives an empty array.
        for (String part : value.split("[,，、;；\\n]")) {
            if (!part.trim().isEmpty()) {
                array.put(part.trim());
            }
        }
        return array;
    }

    /**
     * Runs on the main thread with the AI's reply data and the same base object that was sent. A
     * reply without opinionId stops the flow here with a toast.
     */
    private void onBaseSubmitted(JSONObject data, JSONObject base) {
        btnSubmitBase.setEnabled(true);
        opinionId = data.optString("opinionId", "");
        if (TextUtils.isEmpty(opinionId)) {
            showToast("未获取到意见书编号");
            return;
        }
        try {
            // The sent base object is reused for the record save, gaining the new opinionId and a
            // local timestamp in yyyy-MM-dd HH:mm:ss form.
            base.put("opinionId", opinionId);
            base.put("questionDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        } catch (JSONException ignored) {
        }
        // The record is created here and its id kept for every later save.
        api().saveLegalOpinion(body(base))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveObserver<CommonDataEntity>("保存基础信息") {
                    // saveId is taken only when resultCode is 0; on any other result it keeps its
                    // earlier value.
                    @Override
                    public void onNext(CommonDataEntity response) {
                        if (response != null && response.getResultCode() == 0) {
                            saveId = response.getData();
                        }
                    }
                });
        // The review step opens at once without waiting for the save. If the AI returns no review
        // text, the user's own summary is offered for editing instead.
        String review = data.optString("reviewContent", "");
        showReview(TextUtils.isEmpty(review) ? text(etCaseSummary) : review);
    }

    // ==================== 2. 审核内容 ====================

    private void showReview(String review) {
        // The review text is editable, so what the user submits next may differ from what the AI
        // returned.
        sectionReview.setVisibility(View.VISIBLE);
        etReviewContent.setText(review);
    }

    private void submitReview() {
        String review = text(etReviewContent);
        if (TextUtils.isEmpty(review)) {
            showToast("请确认审核内容");
            return;
        }
        // One body serves both the record save and the AI call, and it carries the edited review
        // text.
        JSONObject body = withOpinion("reviewContent", review);
        btnSubmitReview.setEnabled(false);
        checkAIPoints(() -> {
            // The save runs in parallel with the AI call and does not wait for it; a failed save
            // is only logged.
            save(api().saveLegalOpinionReview(body(body)), "保存审核内容");
            postAi(AIUrlUtil.getLegalOpinionReviewSubmitUrl(), body, Kind.REVIEW);
        }, () -> btnSubmitReview.setEnabled(true));
    }

    private void onReviewSubmitted(JSONObject data) {
        btnSubmitReview.setEnabled(true);
        // A missing list becomes an empty array, which leads to the no-focus placeholder row.
        JSONArray focuses = data.optJSONArray("argueFocusList");
        showFocuses(focuses != null ? focuses : new JSONArray(), null);
    }

    // ==================== 3. 争议焦点 ====================

    /**
     * One row per offered focus; a tap selects or deselects it. chosen marks rows already
     * selected (history).
     */
    private void showFocuses(JSONArray focuses, JSONArray chosen) {
        sectionFocus.setVisibility(View.VISIBLE);
        // Replacing the offered list and clearing the choice means each call starts a fresh
        // selection, both after the review step and when history is replayed.
        offeredFocuses = focuses;
        llFocusContainer.removeAllViews();
        selectedFocuses.clear();
        // Earlier choices are matched by their text, not their index, so any offered focus whose
        // text equals a chosen one is preselected.
        List<String> chosenList = new ArrayList<>();
        if (chosen != null) {
            for (int i = 0; i < chosen.length(); i++) {
                chosenList.add(chosen.optString(i));
            }
        }
        for (int i = 0; i < focuses.length(); i++) {
            JSONObject item = focuses.optJSONObject(i);
            // An entry may be a plain string or an object; for objects, the first non-empty of
            // focus, title and content is used.
            String focus = item != null ? firstText(item, "focus", "title", "content") : focuses.optString(i);
            // Blank entries get no row, but index still counts every offered entry, so
            // selectedFocuses keys follow positions in offeredFocuses.
            if (TextUtils.isEmpty(focus)) {
                continue;
            }
            final int index = i;
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setPadding(dp(8), dp(10), dp(8), dp(10));
            TextView tvFocus = new TextView(this);
            tvFocus.setTextSize(15);
            tvFocus.setText(focus);
            itemLayout.addView(tvFocus);
            // The tap listener hands this row, the container and the entry's index to
            // _handleDisputeFocusItemClick.
            itemLayout.setOnClickListener(new LegalOpinionActivity$$ExternalSyntheticLambda35(this, focus, itemLayout, llFocusContainer, index));
            llFocusContainer.addView(itemLayout);
            if (chosenList.contains(focus)) {
                // Preselection goes through the toggle so the submit label's count updates. The
                // selection was just cleared, so this toggle always selects.
                _handleDisputeFocusItemClick(focus, itemLayout, llFocusContainer, index, itemLayout);
            } else {
                markSelected(itemLayout, false);
            }
        }
        // The placeholder is only added when no row was built, so it never mixes with selectable
        // rows.
        if (llFocusContainer.getChildCount() == 0) {
            TextView empty = new TextView(this);
            empty.setText(R.string.scr_no_focus);
            llFocusContainer.addView(empty);
        }
    }

    /**
     * Toggles one dispute focus; the container's title row count shows how many are chosen.
     */
    void _handleDisputeFocusItemClick(String focus, LinearLayout itemLayout, LinearLayout container, int index, View view) {
        // Toggles by index, not text. Example: three offered entries with the second blank give
        // two rows, keyed 0 and 2. Tapping row 0 makes the label "（1/2）", and tapping it again
        // makes it "（0/2）".
        boolean selected = !selectedFocuses.containsKey(index);
        if (selected) {
            selectedFocuses.put(index, focus);
        } else {
            selectedFocuses.remove(index);
        }
        markSelected(itemLayout, selected);
        btnSubmitFocus.setText(getString(R.string.scr_submit_focus) + "（" + selectedFocuses.size() + "/" + container.getChildCount() + "）");
    }

    /**
     * Expects the row's first child to be its TextView, which holds for every row built in
     * showFocuses.
     */
    private void markSelected(LinearLayout itemLayout, boolean selected) {
        itemLayout.setBackgroundColor(selected ? getResources().getColor(R.color.scr_selected_bg) : Color.TRANSPARENT);
        TextView textView = (TextView) itemLayout.getChildAt(0);
        textView.setTextColor(getResources().getColor(selected ? R.color.scr_primary : R.color.scr_text));
    }

    private void submitArgueFocus() {
        // Submitting with nothing chosen is blocked before any points check or request.
        if (selectedFocuses.isEmpty()) {
            showToast("请至少选择一个争议焦点");
            return;
        }
        // TreeMap values come out in offered order, not tap order, so the sent list always follows
        // the order the AI gave.
        JSONObject body = withOpinion("argueFocusList", new JSONArray(selectedFocuses.values()));
        // Built as a separate object because adding the offered list to the AI body would alter
        // what is sent. Only the saved copy carries argueFocusOptions, which lets history rebuild
        // the full list with the choice marked.
        JSONObject saved = withOpinion("argueFocusList", new JSONArray(selectedFocuses.values()));
        try {
            saved.put("argueFocusOptions", offeredFocuses);
        } catch (JSONException ignored) {
        }
        btnSubmitFocus.setEnabled(false);
        // The focus submit leads straight into generating the opinion.
        checkAIPoints(() -> {
            save(api().saveLegalOpinionArgueFocus(body(saved)), "保存争议焦点");
            postAi(AIUrlUtil.getLegalOpinionArgueFocusSubmitUrl(), body, Kind.FOCUS);
        }, () -> btnSubmitFocus.setEnabled(true));
    }

    // ==================== 4. 生成法律意见 ====================

    private void startCompletion() {
        // Runs only after the focus step succeeds. It re-enables that button and disables export
        // until a complete answer arrives.
        btnSubmitFocus.setEnabled(true);
        sectionOpinion.setVisibility(View.VISIBLE);
        tvOpinion.setText(R.string.scr_generating);
        btnExport.setEnabled(false);
        String url = AIUrlUtil.getLegalOpinionCompletionUrl();
        // With no address there is nothing to stream; the placeholder is replaced by the error
        // text, and export stays disabled.
        if (TextUtils.isEmpty(url)) {
            tvOpinion.setText("获取接口地址失败");
            return;
        }
        // The body holds only opinionId and, when known, the record id; each request gets a fresh
        // random UUID as its request id.
        aiApi().postLegalOpinionCompletion(url, AIUtils.getAIToken(), UUID.randomUUID().toString(), body(withOpinion(null, null)))
                .enqueue(new StreamCallback(true) {
                    @Override
                    void onChunk(String soFar) {
                        // Receives the whole text so far, not a delta, so the full markdown is
                        // re-rendered on each update.
                        MarkdownUtil.setFullMarkdown(LegalOpinionActivity.this, tvOpinion, soFar);
                    }

                    @Override
                    void onDone(String answer, String thinking) {
                        // An empty answer covers an HTTP error, a network failure or a stream with
                        // no answer chunks; nothing is saved and no analysis starts.
                        if (TextUtils.isEmpty(answer)) {
                            tvOpinion.setText("生成法律意见失败，请稍后再试");
                            return;
                        }
                        showOpinion(answer);
                        // The thinking text is saved next to the answer but is never shown on
                        // screen.
                        JSONObject save = withOpinion("answer", answer);
                        try {
                            save.put("thinking", thinking);
                        } catch (JSONException ignored) {
                        }
                        save(api().saveLegalOpinionAnswer(body(save)), "保存法律意见");
                        // The analysis requests start only now, because they are all keyed to an
                        // opinion that has finished generating.
                        loadAnalysis();
                    }
                });
    }

    private void showOpinion(String answer) {
        // Stores the text that exportPdf converts; export becomes possible only after this.
        answerContent = answer;
        sectionOpinion.setVisibility(View.VISIBLE);
        MarkdownUtil.setFullMarkdown(this, tvOpinion, answer);
        btnExport.setEnabled(true);
    }

    // ==================== 5. 分析内容 ====================

    /**
     * Fetches every analysis part of the finished opinion; each part is shown and saved when it
     * arrives.
     */
    private void loadAnalysis() {
        sectionAnalysis.setVisibility(View.VISIBLE);
        // One token serves all eight requests, while each request gets its own rid().
        String token = AIUtils.getAIToken();
        getAi(aiApi().getLegalOpinionReferenceCasesLevels(AIUrlUtil.getLegalOpinionReferenceCasesLevelsUrl(), opinionId, token, rid()), Kind.LEVELS);
        // Loaded with no filter, so the full case list is the one that gets saved.
        loadReferenceCases(null);
        getAi(aiApi().getLegalOpinionRelatedRegulations(AIUrlUtil.getLegalOpinionRelatedRegulationsUrl(), opinionId, token, rid()), Kind.REGULATIONS);
        getAi(aiApi().getLegalOpinionEvidenceList(AIUrlUtil.getLegalOpinionEvidenceListUrl(), opinionId, token, rid()), Kind.EVIDENCE);
        getAi(aiApi().getLegalOpinionJudgementStats(AIUrlUtil.getLegalOpinionJudgementStatsUrl(), opinionId, null, token, rid()), Kind.STATS);
        getAi(aiApi().getLegalOpinionMindmapChart(AIUrlUtil.getLegalOpinionMindmapChartUrl(), opinionId, token, rid()), Kind.MINDMAP);
        getAi(aiApi().getLegalOpinionTimelineChart(AIUrlUtil.getLegalOpinionTimelineChartUrl(), opinionId, token, rid()), Kind.TIMELINE);
        getAi(aiApi().getLegalOpinionExtendedAnalysisQuestions(AIUrlUtil.getLegalOpinionExtendedAnalysisQuestionsUrl(), opinionId, token, rid()), Kind.EXTENDED);
    }

    /**
     * courtJudgeName narrows the cases to one court level or judge; null asks for all.
     * A narrowed list is only shown; only the full list is saved.
     */
    private void loadReferenceCases(String courtJudgeName) {
        // The flag passed on is true whenever a filter is set, which reuses onAnalysisPart's
        // no-save path so the stored full list is not overwritten.
        enqueueJson(aiApi().getLegalOpinionReferenceCases(AIUrlUtil.getLegalOpinionReferenceCasesUrl(), opinionId,
                courtJudgeName, AIUtils.getAIToken(), rid()), Kind.CASES,
                data -> onAnalysisPart(Kind.CASES, data, courtJudgeName != null));
    }

    /**
     * data is whatever the reply's data field held: an object, an array or a scalar. The last flag
     * only decides whether to save; the display is the same either way.
     */
    private void onAnalysisPart(Kind kind, Object data, boolean fromHistory) {
        switch (kind) {
            case LEVELS:
                // Court levels and statistics are shown only when data is an object; any other
                // shape shows nothing but is still saved.
                if (data instanceof JSONObject) {
                    showCourtLevels(gson.fromJson(data.toString(), CasesLevels.class));
                }
                break;
            case CASES:
                // Cases may arrive as a bare array or as an object holding a cases array; anything
                // else shows the no-data placeholder.
                showReferenceCases(data instanceof JSONArray ? (JSONArray) data
                        : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("cases") : null);
                break;
            case REGULATIONS:
                // Free-form parts are flattened to indented text by describe, so any JSON shape
                // can be shown.
                tvRegulations.setText(describe(data));
                break;
            case EVIDENCE:
                tvEvidence.setText(describe(data));
                break;
            case STATS:
                if (data instanceof JSONObject) {
                    showJudgementStats(parseStats((JSONObject) data));
                }
                break;
            case MINDMAP:
                tvMindmap.setText(describe(data));
                break;
            case TIMELINE:
                tvTimeline.setText(describe(data));
                break;
            case EXTENDED:
                showExtendedQuestions(data instanceof JSONArray ? (JSONArray) data
                        : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("questions") : null);
                break;
            default:
                break;
        }
        // History replays and filtered case lists pass true, so a record is never re-saved with
        // data it already holds.
        if (!fromHistory) {
            savePart(kind, data);
        }
    }

    private void savePart(Kind kind, Object data) {
        // The raw data is stored under the kind's saveKey, the same key showHistory later reads
        // back.
        JSONObject body = withOpinion(kind.saveKey, data);
        switch (kind) {
            case LEVELS:
                save(api().saveLegalOpinionCasesLevels(body(body)), "保存案例层级");
                break;
            case CASES:
                save(api().saveLegalOpinionReferenceCases(body(body)), "保存参考案例");
                break;
            case REGULATIONS:
                save(api().saveLegalOpinionRelatedRegulations(body(body)), "保存相关法规");
                break;
            case EVIDENCE:
                save(api().saveLegalOpinionEvidenceList(body(body)), "保存证据清单");
                break;
            case STATS:
                save(api().saveLegalOpinionJudgementStats(body(body)), "保存裁判统计");
                break;
            case MINDMAP:
                save(api().saveLegalOpinionMindMapChart(body(body)), "保存思维导图");
                break;
            case TIMELINE:
                save(api().saveLegalOpinionTimeLineChart(body(body)), "保存时间轴");
                break;
            case EXTENDED:
                save(api().saveLegalOpinionExtendedQuestions(body(body)), "保存延伸问题");
                break;
            // BASE, REVIEW and FOCUS reach here and save nothing; their saves happen in their own
            // submit methods.
            default:
                break;
        }
    }

    /**
     * One button per court level that has cases; a tap reloads the reference cases of that level.
     */
    private void showCourtLevels(CasesLevels levels) {
        // Old buttons are cleared first. A null model leaves the row empty, with no all-cases
        // button.
        llCourtLevels.removeAllViews();
        if (levels == null) {
            return;
        }
        // The all-cases button passes null, which reloads the unfiltered list, and that list is
        // saved again.
        addLevelButton("全部", null);
        addLevelButton(levels.getSuperCourt(), "最高法院");
        addLevelButton(levels.getHigherCourt(), "高级法院");
        addLevelButton(levels.getIntermediateCourt(), "中级法院");
        addLevelButton(levels.getBasicCourt(), "基层法院");
        addLevelButton(levels.getJudge(), "法官");
    }

    private void addLevelButton(String value, String levelName) {
        // A level with an empty value gets no button; the all-cases button always appears because
        // its level name is null.
        if (levelName != null && TextUtils.isEmpty(value)) {
            return;
        }
        Button button = new Button(this);
        // For a level, the label is the level name, a space, then the value the AI returned. A tap
        // filters by the level name, not by the value.
        button.setText(levelName == null ? value : levelName + " " + value);
        button.setOnClickListener(v -> loadReferenceCases(levelName));
        llCourtLevels.addView(button);
    }

    /**
     * One card per case: its title, then tabs for the case details that switch the card's text.
     */
    private void showReferenceCases(JSONArray caseArray) {
        // Clears earlier cards so a filtered reload replaces the list rather than adding to it.
        llReferenceCases.removeAllViews();
        if (caseArray == null || caseArray.length() == 0) {
            TextView empty = new TextView(this);
            empty.setText(R.string.scr_no_data);
            llReferenceCases.addView(empty);
            return;
        }
        for (int i = 0; i < caseArray.length(); i++) {
            JSONObject caseItem = caseArray.optJSONObject(i);
            // Non-object entries are skipped and get no card.
            if (caseItem == null) {
                continue;
            }
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setPadding(0, dp(8), 0, dp(8));
            TextView title = new TextView(this);
            title.setTextSize(15);
            title.setTextColor(getResources().getColor(R.color.scr_text));
            // The first line is the first non-empty of title and caseName; the court name and case
            // number follow on a second line, each empty when absent.
            title.setText(firstText(caseItem, "title", "caseName") + "\n" + caseItem.optString("courtName", "")
                    + " " + caseItem.optString("caseNumber", ""));
            card.addView(title);

            // Each card keeps its own contents array, which its tab listeners capture, so tabs on
            // one card never show another card's text.
            String[] contents = new String[CASE_DETAIL_KEYS.length];
            for (int k = 0; k < CASE_DETAIL_KEYS.length; k++) {
                contents[k] = caseItem.optString(CASE_DETAIL_KEYS[k], "");
            }
            LinearLayout tabRow = new LinearLayout(this);
            tabRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout detailContainer = new LinearLayout(this);
            detailContainer.setOrientation(LinearLayout.VERTICAL);
            TextView[] tabs = new TextView[CASE_DETAIL_TABS.length];
            for (int t = 0; t < CASE_DETAIL_TABS.length; t++) {
                TextView tab = new TextView(this);
                tab.setText(CASE_DETAIL_TABS[t]);
                tab.setTextSize(14);
                tab.setPadding(dp(8), dp(6), dp(8), dp(6));
                tabs[t] = tab;
                tabRow.addView(tab);
            }
            for (int t = 0; t < tabs.length; t++) {
                // Each tab's listener passes the card's tabs, its own index, the detail container
                // and contents to _handleCaseDetailTabClick.
                tabs[t].setOnClickListener(new LegalOpinionActivity$$ExternalSyntheticLambda34(this, tabs, t, detailContainer, contents));
            }
            card.addView(tabRow);
            card.addView(detailContainer);
            llReferenceCases.addView(card);
            // Selecting tab 0 by hand makes every card open on its basic facts with the first tab
            // highlighted.
            _handleCaseDetailTabClick(tabs, 0, detailContainer, contents, tabs[0]);
        }
    }

    /**
     * Highlights the chosen tab of one case card and shows that tab's text in the card.
     */
    void _handleCaseDetailTabClick(TextView[] tabs, int index, LinearLayout container, String[] contents, View view) {
        for (int i = 0; i < tabs.length; i++) {
            // Every tab on the card is recoloured, so exactly one is highlighted after each tap.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.scr_primary : R.color.scr_text_secondary));
        }
        container.removeAllViews();
        TextView detail = new TextView(this);
        detail.setTextSize(14);
        detail.setTextColor(getResources().getColor(R.color.scr_text));
        // The bound check keeps a tab without a matching key from reading past contents and shows
        // the no-data text instead.
        String content = index < contents.length ? contents[index] : "";
        if (TextUtils.isEmpty(content)) {
            detail.setText(R.string.scr_no_data);
        } else {
            MarkdownUtil.setFullMarkdown(this, detail, content);
        }
        container.addView(detail);
    }

    /**
     * The statistics arrive as dimension name -> list of (possibly nested) entries.
     */
    private JudgementStatsData parseStats(JSONObject data) {
        JudgementStatsData stats = new JudgementStatsData();
        // The list type is built once, then reused for every dimension.
        Type listType = new TypeToken<List<JudgementStatsData.DimensionData>>() {}.getType();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray array = data.optJSONArray(key);
            // Keys whose value is not an array are dropped, so only list-valued dimensions reach
            // the model.
            if (array != null) {
                List<JudgementStatsData.DimensionData> list = gson.fromJson(array.toString(), listType);
                stats.addDimension(key, list);
            }
        }
        return stats;
    }

    private void showJudgementStats(JudgementStatsData stats) {
        StringBuilder sb = new StringBuilder();
        Map<String, List<JudgementStatsData.DimensionData>> dimensions = stats.getDimensionMap();
        if (dimensions != null) {
            for (Map.Entry<String, List<JudgementStatsData.DimensionData>> entry : dimensions.entrySet()) {
                sb.append(entry.getKey()).append('\n');
                appendDimensions(sb, entry.getValue(), 1);
            }
        }
        // With no dimensions the text shows the no-data string; otherwise the trailing newline is
        // trimmed off.
        tvJudgementStats.setText(sb.length() == 0 ? getString(R.string.scr_no_data) : sb.toString().trim());
    }

    /**
     * Each level is indented two spaces per depth. pre takes precedence over value, and the
     * description goes in full-width parentheses. For example, name X, empty pre, value 5 and
     * description d at depth 1 give "  X：5（d）". Children are rendered one level deeper unless
     * isNoChildren is true.
     */
    private void appendDimensions(StringBuilder sb, List<JudgementStatsData.DimensionData> list, int depth) {
        if (list == null) {
            return;
        }
        for (JudgementStatsData.DimensionData item : list) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(item.getName()).append("：");
            if (!TextUtils.isEmpty(item.getPre())) {
                sb.append(item.getPre());
            } else {
                sb.append(item.getValue());
            }
            if (!TextUtils.isEmpty(item.getDescription())) {
                sb.append("（").append(item.getDescription()).append("）");
            }
            sb.append('\n');
            if (!item.isNoChildren()) {
                appendDimensions(sb, item.getChildren(), depth + 1);
            }
        }
    }

    // ==================== 延伸分析 ====================

    private void showExtendedQuestions(JSONArray questions) {
        // Each question is followed by its own answer view, so the container holds question and
        // answer pairs in order.
        llExtendedQuestions.removeAllViews();
        if (questions == null) {
            return;
        }
        for (int i = 0; i < questions.length(); i++) {
            JSONObject item = questions.optJSONObject(i);
            // An entry may be a plain string or an object, from which the first non-empty of
            // question and title is used.
            String question = item != null ? firstText(item, "question", "title") : questions.optString(i);
            if (TextUtils.isEmpty(question)) {
                continue;
            }
            TextView tvQuestion = new TextView(this);
            tvQuestion.setTextSize(15);
            tvQuestion.setTextColor(getResources().getColor(R.color.scr_primary));
            tvQuestion.setPadding(0, dp(8), 0, dp(4));
            tvQuestion.setText(question);
            TextView tvAnswer = new TextView(this);
            tvAnswer.setTextSize(14);
            tvAnswer.setTextColor(getResources().getColor(R.color.scr_text));
            tvAnswer.setVisibility(View.GONE);
            // The listener captures this row's answer view, so answers fill under the question
            // that was tapped.
            tvQuestion.setOnClickListener(v -> answerExtendedQuestion(question, tvAnswer));
            llExtendedQuestions.addView(tvQuestion);
            llExtendedQuestions.addView(tvAnswer);
            // Answers saved earlier, from history or this session, open already expanded.
            String saved = savedExtendedAnswer(question);
            if (saved != null) {
                tvAnswer.setVisibility(View.VISIBLE);
                MarkdownUtil.setFullMarkdown(this, tvAnswer, saved);
            }
        }
    }

    /**
     * Returns the first entry whose question text matches exactly. It returns null when none
     * matches, and an empty string when the match has no answer.
     */
    private String savedExtendedAnswer(String question) {
        for (int i = 0; i < extendedCompletions.length(); i++) {
            JSONObject item = extendedCompletions.optJSONObject(i);
            if (item != null && question.equals(item.optString("question"))) {
                return item.optString("answer");
            }
        }
        return null;
    }

    private void answerExtendedQuestion(String question, TextView tvAnswer) {
        // A visible answer is simply collapsed; tapping again reopens it without a new request
        // because the answer is then found saved.
        if (tvAnswer.getVisibility() == View.VISIBLE) {
            tvAnswer.setVisibility(View.GONE);
            return;
        }
        String saved = savedExtendedAnswer(question);
        // An answer already generated is shown again without using points or sending a request.
        if (saved != null) {
            tvAnswer.setVisibility(View.VISIBLE);
            return;
        }
        // No refusal runnable is passed, because the question row has no button to re-enable.
        checkAIPoints(() -> {
            tvAnswer.setVisibility(View.VISIBLE);
            tvAnswer.setText(R.string.scr_generating);
            String url = AIUrlUtil.getLegalOpinionExtendedAnalysisCompletionUrl();
            if (TextUtils.isEmpty(url)) {
                tvAnswer.setText("获取接口地址失败");
                return;
            }
            aiApi().postLegalOpinionExtendedAnalysisCompletion(url, AIUtils.getAIToken(), rid(),
                    body(withOpinion("question", question)))
                    .enqueue(new StreamCallback(false) {
                        @Override
                        void onChunk(String soFar) {
                            MarkdownUtil.setFullMarkdown(LegalOpinionActivity.this, tvAnswer, soFar);
                        }

                        @Override
                        void onDone(String answer, String thinking) {
                            // On an empty answer nothing is stored, so the next tap on the
                            // question tries again.
                            if (TextUtils.isEmpty(answer)) {
                                tvAnswer.setText("生成回答失败，请稍后再试");
                                return;
                            }
                            MarkdownUtil.setFullMarkdown(LegalOpinionActivity.this, tvAnswer, answer);
                            JSONObject completion = new JSONObject();
                            try {
                                completion.put("question", question);
                                completion.put("answer", answer);
                            } catch (JSONException ignored) {
                            }
                            // Kept locally so later taps and re-renders of the question list find
                            // it without regenerating.
                            extendedCompletions.put(completion);
                            // The record gets the question with its answer, matching the question
                            // and answer pairs history later restores.
                            JSONObject save = withOpinion("question", question);
                            try {
                                save.put("answer", answer);
                            } catch (JSONException ignored) {
                            }
                            save(api().saveLegalOpinionExtendedCompletion(body(save)), "保存延伸分析");
                        }
                    });
        }, null);
    }

    // ==================== 历史 ====================

    private void loadHistory() {
        // History cannot load without the opinion id; the form is left as it was.
        if (TextUtils.isEmpty(opinionId)) {
            showToast("缺少意见书编号");
            return;
        }
        LoadingUtil.showLoading(this, "加载中...");
        // This reply uses a resultCode, data and resultMsg envelope, unlike the isSuccess envelope
        // that enqueueJson reads.
        api().getLegalOpinionDetailInfo(opinionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        LoadingUtil.hideLoading();
                        try {
                            // A null body or invalid JSON lands in the catch and shows the parse
                            // failure toast.
                            JSONObject json = new JSONObject(responseBody.string());
                            JSONObject data = json.optJSONObject("data");
                            if (json.optInt("resultCode", -1) == 0 && data != null) {
                                showHistory(data);
                            } else {
                                showToast(json.optString("resultMsg", "获取意见书失败"));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析意见书失败", e);
                            showToast("解析意见书失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingUtil.hideLoading();
                        showToast("获取意见书失败: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fills every saved step; the first step not yet done is where the user carries on.
     */
    private void showHistory(JSONObject data) {
        String savedId = data.optString("id", "");
        // An empty id keeps the saveId that came with the intent.
        if (!TextUtils.isEmpty(savedId)) {
            saveId = savedId;
        }
        // Missing fields become empty strings, so a partial record still fills the form without
        // errors.
        etStage.setText(data.optString("stage", ""));
        etCaseSummary.setText(data.optString("caseSummary", ""));
        etCaseCause.setText(joinList(data.opt("caseCauseList")));
        JSONObject partyRequest = data.optJSONObject("partyRequest");
        if (partyRequest != null) {
            etOurParty.setText(joinList(partyRequest.opt("ourParty")));
            etOtherParty.setText(joinList(partyRequest.opt("otherParty")));
            etPartyRequest.setText(partyRequest.optString("request", ""));
        }
        // This screen is reused through onNewIntent, so every later section and list is reset
        // before refilling; this stops a previously opened record showing through.
        sectionFocus.setVisibility(View.GONE);
        sectionOpinion.setVisibility(View.GONE);
        sectionAnalysis.setVisibility(View.GONE);
        answerContent = "";
        btnExport.setEnabled(false);
        // The array is final, so it is emptied in place by removing the head until none are left.
        while (extendedCompletions.length() > 0) {
            extendedCompletions.remove(0);
        }
        llCourtLevels.removeAllViews();
        llReferenceCases.removeAllViews();
        llExtendedQuestions.removeAllViews();
        tvRegulations.setText("");
        tvEvidence.setText("");
        tvJudgementStats.setText("");
        tvMindmap.setText("");
        tvTimeline.setText("");
        String review = data.optString("reviewContent", "");
        // With no review saved, the summary is offered as review text and the user resumes at the
        // review step.
        if (TextUtils.isEmpty(review)) {
            showReview(data.optString("caseSummary", ""));
            return;
        }
        showReview(review);
        JSONArray offered = data.optJSONArray("argueFocusOptions");
        JSONArray chosen = data.optJSONArray("argueFocusList");
        // Focuses are shown if either list exists. When only the chosen list was saved, it also
        // serves as the offered list, with all of it preselected. With neither list, the focus
        // section stays hidden.
        if (offered != null || chosen != null) {
            showFocuses(offered != null ? offered : chosen, chosen);
        }
        // With no saved answer, the user resumes by submitting focuses, which generates the
        // opinion.
        String answer = data.optString("answer", "");
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        showOpinion(answer);
        sectionAnalysis.setVisibility(View.VISIBLE);
        // Saved answers must be loaded before the EXTENDED part is replayed below, because
        // showExtendedQuestions looks them up while building rows.
        JSONArray completions = data.optJSONArray("extendedCompletions");
        if (completions != null) {
            for (int i = 0; i < completions.length(); i++) {
                extendedCompletions.put(completions.opt(i));
            }
        }
        // Replays parts in enum order, skipping kinds without a saveKey and fields that are absent
        // or null. Passing true keeps these replays from being saved again.
        for (Kind kind : Kind.values()) {
            if (kind.saveKey != null && data.has(kind.saveKey) && !data.isNull(kind.saveKey)) {
                onAnalysisPart(kind, data.opt(kind.saveKey), true);
            }
        }
    }

    /**
     * Arrays are joined with the pause mark, so ["A","B"] becomes "A、B". Null or JSON null becomes
     * an empty string, and any other value uses its toString.
     */
    private static String joinList(Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<String> parts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                parts.add(array.optString(i));
            }
            return TextUtils.join("、", parts);
        }
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    // ==================== 导出 ====================

    private void exportPdf() {
        // Only a complete opinion can be exported; during streaming answerContent is still empty
        // or holds the previous answer.
        if (TextUtils.isEmpty(answerContent)) {
            showToast("暂无法律意见可导出");
            return;
        }
        LoadingUtil.showLoading(this, "正在生成PDF...");
        // The markdown and file name are taken on the main thread before the work thread starts,
        // so a later answer cannot change this export.
        String markdown = answerContent;
        // The file name ends with a timestamp to the second, so exports made in different seconds
        // get different names.
        String fileName = "法律意见书_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        // Conversion runs on a new thread, and the result is posted back to the main thread to
        // share it.
        new Thread(() -> {
            File file = null;
            try {
                file = new MarkdownToPdfConverter(this).convertToPdf("法律意见书", markdown, fileName);
            } catch (Exception e) {
                Log.e(TAG, "生成PDF失败", e);
            }
            File pdf = file;
            mainHandler.post(() -> {
                LoadingUtil.hideLoading();
                // A failed conversion, or a screen closed meanwhile, ends with the failure toast
                // and no share sheet.
                if (pdf == null || isDestroyed) {
                    showToast("生成PDF失败");
                    return;
                }
                // FileProvider looks up this authority, the package name plus .fileprovider,
                // against a provider declared for the app to build a content Uri.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pdf);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/pdf");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Grants the receiving app read access to the content Uri for this share only.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "分享法律意见书"));
            });
        }).start();
    }

    // ==================== 请求工具 ====================

    /**
     * The AI steps and analysis parts, with the field each is saved under.
     */
    private enum Kind {
        /**
         * These three have no saveKey, so savePart and the history replay skip them; they still
         * pick the request in postAi and the failure handling in onRequestFailed.
         */
        BASE(null), REVIEW(null), FOCUS(null),
        LEVELS("casesLevels"), CASES("referenceCases"), REGULATIONS("relatedRegulations"),
        EVIDENCE("evidenceList"), STATS("judgementStats"), MINDMAP("mindMapChart"),
        TIMELINE("timeLineChart"), EXTENDED("extendedQuestions");

        final String saveKey;

        Kind(String saveKey) {
            this.saveKey = saveKey;
        }
    }

    /**
     * Sends one blocking step (base, review or focus) with a loading dialog, then routes success
     * to that step's handler.
     */
    private void postAi(String url, JSONObject requestJson, Kind kind) {
        // With no address, the loading dialog is never shown, and all three step buttons are
        // re-enabled.
        if (TextUtils.isEmpty(url)) {
            showToast("获取接口地址失败");
            resetButtons();
            return;
        }
        LoadingUtil.showLoading(this, "AI分析中...");
        RequestBody requestBody = body(requestJson);
        String token = AIUtils.getAIToken();
        Call<ResponseBody> call;
        switch (kind) {
            case BASE:
                call = aiApi().postLegalOpinionBaseSubmit(url, token, rid(), requestBody);
                break;
            case REVIEW:
                call = aiApi().postLegalOpinionReviewSubmit(url, token, rid(), requestBody);
                break;
            // Any kind other than BASE and REVIEW sends the focus submit; only FOCUS is ever
            // passed here.
            default:
                call = aiApi().postLegalOpinionArgueFocusSubmit(url, token, rid(), requestBody);
                break;
        }
        enqueueJson(call, kind, data -> {
            LoadingUtil.hideLoading();
            // Non-object data becomes an empty object, so handlers read defaults. In the base
            // step, for example, this leads to the missing opinion id toast.
            JSONObject object = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
            if (kind == Kind.BASE) {
                onBaseSubmitted(object, requestJson);
            } else if (kind == Kind.REVIEW) {
                onReviewSubmitted(object);
            } else {
                // A successful focus submit goes straight into streaming the opinion.
                startCompletion();
            }
        });
    }

    private void getAi(Call<ResponseBody> call, Kind kind) {
        // Analysis replies are always saved (flag false) after being shown.
        enqueueJson(call, kind, data -> onAnalysisPart(kind, data, false));
    }

    /**
     * Called on the main thread only after the reply reports success; data may be an object,
     * array, scalar or null.
     */
    private interface DataHandler {
        void onData(Object data);
    }

    /**
     * Reads an {"isSuccess", "data", "resultMsg"} reply and hands data to the handler on the main
     * thread; failures are shown and the step buttons enabled again.
     */
    private void enqueueJson(Call<ResponseBody> call, Kind kind, DataHandler handler) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The status-code message stays when the HTTP call fails or the body is null; a
                // readable body replaces it below.
                String error = "请求失败: " + response.code();
                Object data = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject json = new JSONObject(response.body().string());
                        // A missing isSuccess counts as failure, and resultMsg, or a generic text,
                        // becomes the error.
                        if (json.optBoolean("isSuccess", false)) {
                            data = json.opt("data");
                            error = null;
                        } else {
                            error = json.optString("resultMsg", "请求失败");
                        }
                    }
                } catch (Exception e) {
                    error = "解析响应失败";
                }
                // Copied into effectively final locals so the posted lambda can use them.
                Object finalData = data;
                String finalError = error;
                mainHandler.post(() -> {
                    // Results that arrive after the screen closes are dropped rather than touching
                    // destroyed views.
                    if (isDestroyed) {
                        return;
                    }
                    if (finalError == null) {
                        handler.onData(finalData);
                    } else {
                        onRequestFailed(kind, finalError);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport errors take the same failure path, with the exception message added to
                // the text.
                mainHandler.post(() -> {
                    if (!isDestroyed) {
                        onRequestFailed(kind, "网络异常: " + t.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Only the three blocking steps clear the loading dialog, re-enable buttons and alert the
     * user; a failed analysis part is only logged, and its view keeps its earlier text.
     */
    private void onRequestFailed(Kind kind, String error) {
        Log.e(TAG, kind + " 失败: " + error);
        if (kind == Kind.BASE || kind == Kind.REVIEW || kind == Kind.FOCUS) {
            LoadingUtil.hideLoading();
            resetButtons();
            showToast(error);
        }
    }

    /**
     * Re-enables all three step buttons, whichever step failed.
     */
    private void resetButtons() {
        btnSubmitBase.setEnabled(true);
        btnSubmitReview.setEnabled(true);
        btnSubmitFocus.setEnabled(true);
    }

    /**
     * Reads a streamed completion line by line: "answer" chunks (or untyped content) make the
     * text, "thinking" chunks are kept apart. The body is closed on every path.
     */
    private abstract class StreamCallback implements Callback<ResponseBody> {
        /**
         * When false, partial text is never posted and only onDone reports the result.
         */
        private final boolean showProgress;

        StreamCallback(boolean showProgress) {
            this.showProgress = showProgress;
        }

        abstract void onChunk(String soFar);

        abstract void onDone(String answer, String thinking);

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            ResponseBody responseBody = response.body();
            // An HTTP error or null body goes straight to an empty result, which onDone treats as
            // failure.
            if (!response.isSuccessful() || responseBody == null) {
                mainHandler.post(() -> finish("", ""));
                return;
            }
            // The stream is read on its own thread because readLine blocks until the server sends
            // more.
            new Thread(() -> {
                StringBuilder answer = new StringBuilder();
                StringBuilder thinking = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream()))) {
                    String line;
                    long lastShown = 0;
                    // Reading stops when the screen is destroyed, the stream ends or a [DONE] line
                    // arrives.
                    while (!isDestroyed && (line = reader.readLine()) != null) {
                        // Only server-sent event data lines count, and the five-character data:
                        // prefix is stripped. For example, data: {"type":"answer","content":"Hi"}
                        // appends Hi to the answer.
                        if (!line.startsWith("data:")) {
                            continue;
                        }
                        String data = line.substring(5).trim();
                        if ("[DONE]".equals(data)) {
                            break;
                        }
                        if (data.isEmpty()) {
                            continue;
                        }
                        try {
                            JSONObject json = new JSONObject(data);
                            String type = json.optString("type", "");
                            // Any type other than thinking, including a missing type, counts as
                            // answer text.
                            if ("thinking".equals(type)) {
                                thinking.append(json.optString("content", ""));
                            } else {
                                answer.append(json.optString("content", ""));
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "解析流数据失败: " + data);
                        }
                        long now = System.currentTimeMillis();
                        // The partial text is shown at most every half second.
                        if (showProgress && now - lastShown > 500 && answer.length() > 0) {
                            // Example: lastShown starts at 0, so the first chunk with text is
                            // shown. A chunk 300 ms later is skipped, and one 700 ms after the
                            // first is shown.
                            lastShown = now;
                            // A snapshot string is posted, because the builder keeps growing on
                            // this thread.
                            String soFar = answer.toString();
                            mainHandler.post(() -> {
                                if (!isDestroyed) {
                                    onChunk(soFar);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "读取流数据失败", e);
                } finally {
                    responseBody.close();
                }
                // Posted even after a read error, so a stream cut partway delivers what was read,
                // which is then treated as the answer.
                mainHandler.post(() -> finish(answer.toString(), thinking.toString()));
            }).start();
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Log.e(TAG, "流式请求失败", t);
            mainHandler.post(() -> finish("", ""));
        }

        /**
         * The result is dropped if the screen has closed by the time the post runs.
         */
        private void finish(String answer, String thinking) {
            if (!isDestroyed) {
                onDone(answer, thinking);
            }
        }
    }

    /**
     * A readable text of an analysis part: each item's text fields on one block, nested lists
     * indented below it.
     */
    private String describe(Object data) {
        StringBuilder sb = new StringBuilder();
        describe(data, 0, sb);
        String text = sb.toString().trim();
        // A part that renders to nothing shows the no-data string instead of an empty view.
        return text.isEmpty() ? getString(R.string.scr_no_data) : text;
    }

    /**
     * Array items stay at the same depth. Scalar fields of one object are joined by two spaces on
     * one line, and nested arrays and objects follow at depth+1. For example,
     * {"n":"A","xs":[{"t":"x"}]} at depth 0 gives "A\n  x\n". Null and JSON null are skipped.
     */
    private void describe(Object data, int depth, StringBuilder sb) {
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                describe(array.opt(i), depth, sb);
            }
        } else if (data instanceof JSONObject) {
            JSONObject object = (JSONObject) data;
            List<Object> nested = new ArrayList<>();
            StringBuilder line = new StringBuilder();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                Object value = object.opt(keys.next());
                if (value instanceof JSONArray || value instanceof JSONObject) {
                    nested.add(value);
                } else if (value != null && value != JSONObject.NULL && !value.toString().isEmpty()) {
                    if (line.length() > 0) {
                        line.append("  ");
                    }
                    line.append(value);
                }
            }
            if (line.length() > 0) {
                indent(sb, depth).append(line).append('\n');
            }
            for (Object value : nested) {
                describe(value, depth + 1, sb);
            }
        } else if (data != null && data != JSONObject.NULL) {
            indent(sb, depth).append(data).append('\n');
        }
    }

    /**
     * Two spaces per depth level, the same step appendDimensions uses.
     */
    private static StringBuilder indent(StringBuilder sb, int depth) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        return sb;
    }

    /**
     * Returns the first key with a non-empty value, or an empty string; optString turns non-string
     * values into text.
     */
    private static String firstText(JSONObject object, String... keys) {
        for (String key : keys) {
            String value = object.optString(key, "");
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    /**
     * A null key gives a body with only the ids, which is what the opinion completion sends. The
     * record id is added only once saveId is known.
     */
    private JSONObject withOpinion(String key, Object value) {
        JSONObject object = new JSONObject();
        try {
            object.put("opinionId", opinionId);
            if (!TextUtils.isEmpty(saveId)) {
                object.put("id", saveId);
            }
            if (key != null) {
                object.put(key, value);
            }
        } catch (JSONException ignored) {
        }
        return object;
    }

    /**
     * Fire-and-forget: the outcome is only logged, and the user is never told of a failed save.
     */
    private void save(Observable<CommonNoDataEntity> observable, String what) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveObserver<>(what));
    }

    /**
     * Logs each save under the given label; the base-info save overrides onNext to capture the new
     * record id.
     */
    private class SaveObserver<T> implements Observer<T> {
        private final String what;

        SaveObserver(String what) {
            this.what = what;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T response) {
            Log.d(TAG, what + "完成");
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, what + "失败: " + e.getMessage());
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * The AI step runs only on onAvailable. Insufficient points and check errors both show a toast
     * and run onRefused when one is given.
     */
    private void checkAIPoints(Runnable onAvailable, Runnable onRefused) {
        AIPointsChecker.checkAIPoints(this, AIPointsChecker.Type.LEGAL_OPINION, new AIPointsChecker.CheckCallback() {
            @Override
            public void onAvailable() {
                onAvailable.run();
            }

            @Override
            public void onInsufficientPoints() {
                showToast("AI额度不足，请联系客服或稍后再试");
                if (onRefused != null) {
                    onRefused.run();
                }
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                if (onRefused != null) {
                    onRefused.run();
                }
            }
        });
    }

    private API api() {
        // The record backend; a fresh service proxy is created on each call.
        return RetrofitManager.getInstance().getRetrofit().create(API.class);
    }

    private API aiApi() {
        // The AI backend, with its own Retrofit instance, which receives the AI token and request
        // id on each call.
        return RetrofitManager.getInstance().getAiRetrofit().create(API.class);
    }

    private static RequestBody body(JSONObject json) {
        return RequestBody.create(JSON, json.toString());
    }

    private static String rid() {
        // A new random UUID on each call, so no two requests share an id.
        return UUID.randomUUID().toString();
    }

    private static String text(EditText editText) {
        // Trimmed, so a field holding only spaces counts as empty in the validation checks.
        return editText.getText().toString().trim();
    }

    private int dp(int value) {
        // Rounds to whole pixels; at density 2.625, dp(8) is 21 px, and at density 2.0 it is 16
        // px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void showLoadingView() {
        LoadingUtil.showLoading(this);
    }

    @Override
    public void hideLoadingView() {
        LoadingUtil.hideLoading();
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so stream and PDF threads stop, then queued posts are removed and
        // the loading dialog is closed. Posts added after this point still check the flag.
        isDestroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        LoadingUtil.hideLoading();
        super.onDestroy();
    }
}
