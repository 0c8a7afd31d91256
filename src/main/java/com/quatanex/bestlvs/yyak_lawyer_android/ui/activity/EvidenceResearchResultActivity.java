/*
 * Shows the answer to a practical research question and what is derived from it. On a new
 * question, performResearch streams the answer and a worker thread in readAnswerStream reads it;
 * onAnswerReceived then runs on the main thread, asks for references and starts three GET calls
 * keyed by chatId (related questions, extracts, outline). Each of the three calls ends in
 * partFinished, and the last one saves the whole research as a history record. A finished history
 * record is instead loaded and shown without any network research. The chatId, questionId and
 * reference lists are shared by the answer links, related-question answers, the report and the
 * follow-up screen, and isDestroyed stops late results from touching a closed page.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.EvidenceEventAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.EvidenceNounAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.EvidenceOrganizationAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.EvidencePersonAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.RelatedQuestionAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Case;
import com.quatanex.bestlvs.yyak_lawyer_android.model.EvidenceEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.EvidenceNoun;
import com.quatanex.bestlvs.yyak_lawyer_android.model.EvidenceOrganization;
import com.quatanex.bestlvs.yyak_lawyer_android.model.EvidencePerson;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Reference;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Regulation;
import com.quatanex.bestlvs.yyak_lawyer_android.model.RelatedQuestion;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIPointsChecker;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AnswerReferenceProcessor;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MarkdownUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ReferenceDataHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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
 * 法律研究结果页面（实务研究问答）
 * 流式获取研究回答，随后获取相关问题、材料提取内容（人物、机构、事件、名词）、大纲和引用，
 * 全部到齐后保存为 type "S" 的历史记录；可生成研究报告，可对主问题或相关问题追问。
 */
public class EvidenceResearchResultActivity extends BaseActivity {

    private static final String TAG = "EvidenceResearchResult";
    /**
     * Media type of every JSON request body this page sends, both to the AI service and to the app
     * backend.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private TextView tvQuestion;
    private LinearLayout progressLayout;
    private TextView tvProgress;
    private TextView tvThinking;
    private TextView tvAnswer;
    private TextView tvOutline;
    private Button btnFollowUp;
    private Button btnReport;

    /**
     * Carries worker-thread results to the UI thread; onDestroy clears its queue so posted updates
     * do not run on a closed page.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Parses the extract and reference arrays, and serializes references into intent extras for
     * the detail and follow-up screens.
     */
    private final Gson gson = new Gson();

    // 数据
    private String question;
    /**
     * Id of the history record; it comes from the intent or from the first save's response, and
     * while empty the save sends an empty id and takes back the new one.
     */
    private String saveId;
    /**
     * Reset to "" for each new research and filled from the first stream chunk that carries it; it
     * keys the three part calls, the report and related-answer saves.
     */
    private String chatId;
    /**
     * Enables the main follow-up button and the reference request; it stays empty if no stream
     * chunk carries it.
     */
    private String questionId;
    /**
     * One UUID per research run, sent with the stream request and reused for the reference request
     * so both belong to the same run.
     */
    private String requestId;
    /**
     * Set only when the stream ends or a record is loaded, and saved exactly as held here.
     */
    private String thinkingContent = "";
    private String answerContent = "";
    private String outlineContent = "";
    /**
     * Keeps the raw extracts object so the saved record holds what the server returned; it stays
     * an empty object when extracts fail or return no object.
     */
    private JSONObject extractsJson = new JSONObject();
    /**
     * Rebuilt by showRelatedQuestions in the form {question, questionId} for each kept item, and
     * saved with the record.
     */
    private JSONArray relatedJson = new JSONArray();
    /**
     * Volatile because worker threads read it in their read loops while only the main thread sets
     * it.
     */
    private volatile boolean isDestroyed = false;
    /**
     * Related questions, extracts and outline are fetched after the answer; the history is saved
     * once all three have answered (successfully or not).
     */
    private int pendingParts = 0;

    /**
     * Backing list shared with relatedAdapter; each item also carries its expanded, loading and
     * answer state.
     */
    private final List<RelatedQuestion> relatedQuestions = new ArrayList<>();
    /**
     * Question ids of relatedQuestions, by the same index; the related-chat and follow-up calls
     * continue by these ids.
     */
    private final List<String> relatedQuestionIds = new ArrayList<>();
    /**
     * These four lists are held by the extract adapters and refilled in place by showExtracts.
     */
    private final List<EvidencePerson> persons = new ArrayList<>();
    private final List<EvidenceOrganization> organizations = new ArrayList<>();
    private final List<EvidenceEvent> events = new ArrayList<>();
    private final List<EvidenceNoun> nouns = new ArrayList<>();
    /**
     * The three reference lists feed citation links in answers, the detail page and the follow-up
     * screen extras.
     */
    private final List<Regulation> regulations = new ArrayList<>();
    private final List<Case> cases = new ArrayList<>();
    private final List<Reference> references = new ArrayList<>();

    private RelatedQuestionAdapter relatedAdapter;
    private EvidencePersonAdapter personAdapter;
    private EvidenceOrganizationAdapter organizationAdapter;
    private EvidenceEventAdapter eventAdapter;
    private EvidenceNounAdapter nounAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_evidence_research_result;
    }

    /**
     * The movement method is needed so the ClickableSpans placed in the answer react to taps. Both
     * buttons start disabled because they need ids that only a finished answer or loaded record
     * provides.
     */
    @Override
    public void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.scr_research_result_title);
        tvQuestion = findViewById(R.id.tv_question);
        progressLayout = findViewById(R.id.progress_layout);
        tvProgress = findViewById(R.id.tv_progress);
        tvThinking = findViewById(R.id.tv_thinking);
        tvAnswer = findViewById(R.id.tv_answer);
        tvOutline = findViewById(R.id.tv_outline);
        btnFollowUp = findViewById(R.id.btn_follow_up);
        btnReport = findViewById(R.id.btn_report);
        tvAnswer.setMovementMethod(LinkMovementMethod.getInstance());

        // Each adapter is given the same list object this page later clears and refills.
        relatedAdapter = new RelatedQuestionAdapter(relatedQuestions);
        personAdapter = new EvidencePersonAdapter(persons);
        organizationAdapter = new EvidenceOrganizationAdapter(organizations);
        eventAdapter = new EvidenceEventAdapter(events);
        nounAdapter = new EvidenceNounAdapter(nouns);
        setupList(R.id.rv_related, relatedAdapter);
        setupList(R.id.rv_persons, personAdapter);
        setupList(R.id.rv_organizations, organizationAdapter);
        setupList(R.id.rv_events, eventAdapter);
        setupList(R.id.rv_nouns, nounAdapter);
        btnFollowUp.setEnabled(false);
        btnReport.setEnabled(false);
    }

    private void setupList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The lists sit inside the page's scroll view, which does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        // Source links in the person, organization and event rows go through handleUrl like the
        // answer's links.
        findViewById(R.id.btn_back).setOnClickListener(this);
        btnFollowUp.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        personAdapter.setOnSourceClickListener(this::handleUrl);
        organizationAdapter.setOnSourceClickListener(this::handleUrl);
        eventAdapter.setOnSourceClickListener(this::handleUrl);
        relatedAdapter.setOnQuestionClickListener(new RelatedQuestionAdapter.OnQuestionClickListener() {
            @Override
            public void onQuestionClick(RelatedQuestion relatedQuestion, int position) {
                toggleRelatedQuestion(relatedQuestion, position);
            }

            @Override
            public void onFollowUpClick(RelatedQuestion relatedQuestion, int position) {
                // The id is taken from relatedQuestionIds by the row position, which matches
                // relatedQuestions because both lists are filled together.
                openFollowUp(FollowUpQuestionActivity.FOLLOW_TYPE_RELATED_QUESTION,
                        relatedQuestionIds.get(position), relatedQuestion.getQuestion());
            }

            @Override
            public void onUrlClick(String url) {
                handleUrl(url);
            }
        });
    }

    @Override
    public void initData() {
        // A "history" dataType brings question, chatId, finishFlg and saveId; any other value
        // expects the question in "search_text".
        String dataType = getIntent().getStringExtra("dataType");
        saveId = getIntent().getStringExtra("saveId");
        if ("history".equals(dataType)) {
            question = getIntent().getStringExtra("question");
            chatId = getIntent().getStringExtra("chatId");
            tvQuestion.setText(question);
            // A finished record ("0") is loaded as saved; any other record asks the question
            // again (its history screen has checked the quota first).
            if ("0".equals(getIntent().getStringExtra("finishFlg"))) {
                loadHistory();
            } else {
                performResearch();
            }
        } else {
            // A new research with no question text closes the page at once, before any request is
            // made.
            question = getIntent().getStringExtra("search_text");
            if (TextUtils.isEmpty(question)) {
                Toast.makeText(this, "缺少研究问题", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            tvQuestion.setText(question);
            performResearch();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_follow_up) {
            // The main follow-up uses the streamed questionId; openFollowUp refuses when it is
            // empty.
            openFollowUp(FollowUpQuestionActivity.FOLLOW_TYPE_MAIN_QUESTION, questionId, question);
        } else if (id == R.id.btn_report) {
            generateReport();
        }
    }

    // ==================== 研究问答 ====================

    /**
     * Streams the answer to the question (实务研究-提问). A new chat is started, so the server's
     * chatId and questionId are taken from the stream.
     */
    private void performResearch() {
        String url = AIUrlUtil.getPracticalResearchChatUrl();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "获取接口地址失败", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress("正在研究分析...");
        // A new request id per run, so each run's references are asked for under the run that
        // produced them.
        requestId = UUID.randomUUID().toString();
        // Cleared because readAnswerStream only fills these when empty; an old chatId from a
        // history record would otherwise stay and the new chat's ids would be ignored.
        chatId = "";
        questionId = "";
        JSONObject body = new JSONObject();
        try {
            body.put("question", question);
            body.put("chatId", "");
        } catch (JSONException e) {
            hideProgress();
            return;
        }
        RetrofitManager.getInstance().getAiRetrofit().create(API.class)
                .postEvidenceResearchStreamApi(url, requestId, AIUtils.getAIToken(), RequestBody.create(JSON, body.toString()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // On success the body is handed to the reader, which closes it; otherwise
                        // the HTTP status code is shown and the page stays without an answer.
                        if (response.isSuccessful() && response.body() != null) {
                            readAnswerStream(response.body());
                        } else {
                            runOnUiThread(() -> {
                                hideProgress();
                                Toast.makeText(EvidenceResearchResultActivity.this, "研究失败: " + response.code(), Toast.LENGTH_SHORT).show();
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        runOnUiThread(() -> {
                            hideProgress();
                            Toast.makeText(EvidenceResearchResultActivity.this, "研究失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        });
                    }
                });
    }

    /**
     * Reads the server-sent lines on a worker thread: "thinking" chunks are shown as they come,
     * "answer" chunks are collected. "[DONE]", or an empty data line after an END event, ends it.
     */
    private void readAnswerStream(ResponseBody responseBody) {
        // Reading runs on its own thread because readLine blocks until the server sends the next
        // line.
        new Thread(() -> {
            StringBuilder thinking = new StringBuilder();
            StringBuilder answer = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream()))) {
                String line;
                boolean ended = false;
                // The loop ends when the page is destroyed, the stream closes, or an end marker is
                // read below.
                while (!isDestroyed && (line = reader.readLine()) != null) {
                    if (line.startsWith("event:")) {
                        // An event line sets ended for the data lines after it; e.g. "event: END"
                        // then an empty "data:" line ends reading, while an empty data line after
                        // any other event is skipped.
                        ended = "END".equals(line.substring(6).trim());
                        continue;
                    }
                    if (!line.startsWith("data:")) {
                        continue;
                    }
                    // substring(5) drops the "data:" prefix and trim removes the space after it,
                    // so "data: [DONE]" becomes "[DONE]".
                    String data = line.substring(5).trim();
                    if ("[DONE]".equals(data) || (data.isEmpty() && ended)) {
                        break;
                    }
                    if (data.isEmpty()) {
                        continue;
                    }
                    try {
                        JSONObject json = new JSONObject(data);
                        String content = json.optString("content", "");
                        String type = json.optString("type", "");
                        // The first chunk carrying a chatId or questionId sets it, and later
                        // chunks cannot overwrite it.
                        if (TextUtils.isEmpty(chatId)) {
                            chatId = json.optString("chatId", "");
                        }
                        if (TextUtils.isEmpty(questionId)) {
                            questionId = json.optString("questionId", "");
                        }
                        if ("thinking".equals(type)) {
                            thinking.append(content);
                            // A snapshot string is posted because the builder keeps growing on
                            // this thread; each post shows the thinking text gathered so far.
                            String shown = thinking.toString();
                            mainHandler.post(() -> tvThinking.setText(shown));
                        } else if ("answer".equals(type)) {
                            answer.append(content);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "解析研究回答失败: " + data);
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "读取研究回答失败", e);
            } finally {
                responseBody.close();
            }
            // The results are handed over on the main thread, and skipped if the page was
            // destroyed meanwhile.
            mainHandler.post(() -> {
                if (isDestroyed) {
                    return;
                }
                thinkingContent = thinking.toString();
                answerContent = answer.toString();
                onAnswerReceived();
            });
        }).start();
    }

    private void onAnswerReceived() {
        // With no answer text the flow stops here: no references, no parts and no history save.
        if (TextUtils.isEmpty(answerContent)) {
            hideProgress();
            Toast.makeText(this, "未获取到研究结果", Toast.LENGTH_SHORT).show();
            return;
        }
        tvThinking.setText(thinkingContent);
        showAnswer();
        // Follow-up needs the questionId and the report needs the chatId, so each button follows
        // its own id.
        btnFollowUp.setEnabled(!TextUtils.isEmpty(questionId));
        btnReport.setEnabled(!TextUtils.isEmpty(chatId));
        showProgress("正在整理相关问题、材料提取和大纲...");
        // References are not counted among the pending parts, so the save does not wait for them.
        requestReferences();
        // The counter is set before any load starts because getByChatId calls partFinished at once
        // when the URL or chatId is empty; e.g. with no chatId the three calls take it 3→2→1→0 and
        // the save runs immediately.
        pendingParts = 3;
        loadRelatedQuestions();
        loadExtracts();
        loadOutline();
    }

    /**
     * Every call comes on the main thread, so the decrement is not shared between threads; the
     * save runs only when the count reaches exactly zero.
     */
    private void partFinished() {
        pendingParts--;
        if (pendingParts == 0) {
            hideProgress();
            saveHistoryData();
        }
    }

    /**
     * The answer is shown with its citation marks linked to the references known so far; it is
     * shown again when the references arrive.
     */
    private void showAnswer() {
        // Citation marks become URLSpans built from the current reference lists, so marks without
        // a loaded reference stay unlinked until the lists arrive.
        SpannableString processed = AnswerReferenceProcessor.processAnswerWithNomalReferences(
                this, answerContent, cases, regulations, references);
        tvAnswer.setText(linkToHandler(processed));
    }

    /**
     * Replaces each URLSpan with a ClickableSpan over the same range so taps go to handleUrl
     * instead of the span's default view action, and removes the underline; the text is changed in
     * place and returned.
     */
    private CharSequence linkToHandler(SpannableString text) {
        // getSpans returns an array, so removing and adding spans inside the loop does not disturb
        // the iteration.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            String url = span.getURL();
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    handleUrl(url);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private void requestReferences() {
        // Without a questionId the lists stay as they are, which is empty on a new page.
        if (TextUtils.isEmpty(questionId)) {
            return;
        }
        ReferenceDataHelper.requestReferences(questionId, chatId, requestId, new ReferenceDataHelper.ReferenceDataCallback() {
            @Override
            public void onSuccess(List<Regulation> newRegulations, List<Case> newCases, List<Reference> newReferences) {
                // Each list is replaced as a whole, and the answer is redrawn so its citation
                // marks link to the new entries.
                regulations.clear();
                regulations.addAll(newRegulations);
                cases.clear();
                cases.addAll(newCases);
                references.clear();
                references.addAll(newReferences);
                if (!isDestroyed) {
                    showAnswer();
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "请求引用数据失败: " + error);
            }
        });
    }

    // ==================== 相关问题 / 材料提取 / 大纲 ====================

    private void loadRelatedQuestions() {
        getByChatId(AIUrlUtil.getPracticalResearchRelatedQuestionsUrl(), PartKind.RELATED);
    }

    private void loadExtracts() {
        getByChatId(AIUrlUtil.getPracticalResearchExtractsUrl(), PartKind.EXTRACTS);
    }

    private void loadOutline() {
        getByChatId(AIUrlUtil.getPracticalResearchOutlineUrl(), PartKind.OUTLINE);
    }

    /**
     * Selects the API method in getByChatId and how applyPart reads the returned data.
     */
    private enum PartKind { RELATED, EXTRACTS, OUTLINE }

    /**
     * The three parts are GET calls keyed by chatId that answer {"isSuccess", "data"}.
     */
    private void getByChatId(String url, PartKind kind) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(chatId)) {
            partFinished();
            return;
        }
        API api = RetrofitManager.getInstance().getAiRetrofit().create(API.class);
        String token = AIUtils.getAIToken();
        // Each part call gets its own request id.
        String id = UUID.randomUUID().toString();
        Call<ResponseBody> call;
        switch (kind) {
            case RELATED:
                call = api.getResearchRelatedQuestions(url, chatId, token, id);
                break;
            case EXTRACTS:
                call = api.getResearchExtracts(url, chatId, token, id);
                break;
            default:
                call = api.getResearchOutline(url, chatId, token, id);
                break;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // string() reads and consumes the body on the callback's thread, before
                        // anything is handed to the UI thread.
                        JSONObject json = new JSONObject(response.body().string());
                        if (json.optBoolean("isSuccess", false)) {
                            Object data = json.opt("data");
                            // Posted ahead of partFinished below, so the part's data is in place
                            // before the counter can reach zero and trigger the save.
                            runOnUiThread(() -> applyPart(kind, data));
                        } else {
                            Log.e(TAG, kind + " 获取失败: " + json.optString("resultMsg"));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, kind + " 解析失败", e);
                }
                runOnUiThread(() -> partFinished());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, kind + " 请求失败: " + t.getMessage());
                runOnUiThread(() -> partFinished());
            }
        });
    }

    private void applyPart(PartKind kind, Object data) {
        // A null data leaves the section and its saved JSON at their previous values.
        if (isDestroyed || data == null) {
            return;
        }
        switch (kind) {
            case RELATED:
                // Related questions come either as a bare array or inside an object under
                // "relatedQuestions".
                showRelatedQuestions(data instanceof JSONArray ? (JSONArray) data
                        : ((JSONObject) data).optJSONArray("relatedQuestions"));
                break;
            case EXTRACTS:
                if (data instanceof JSONObject) {
                    showExtracts((JSONObject) data);
                }
                break;
            default:
                // The outline is either an object's "outline" field or the data's own string form;
                // e.g. a plain markdown string is shown unchanged.
                showOutline(data instanceof JSONObject ? ((JSONObject) data).optString("outline", "") : data.toString());
                break;
        }
    }

    /**
     * Items are either plain question strings or objects with question and questionId.
     */
    private void showRelatedQuestions(JSONArray array) {
        relatedQuestions.clear();
        relatedQuestionIds.clear();
        relatedJson = new JSONArray();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // optJSONObject returns null for a string item, which sends it to optString
                // instead.
                String text = item != null ? item.optString("question", "") : array.optString(i, "");
                String id = item != null ? item.optString("questionId", "") : "";
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                RelatedQuestion relatedQuestion = new RelatedQuestion();
                relatedQuestion.setQuestion(text);
                relatedQuestions.add(relatedQuestion);
                relatedQuestionIds.add(id);
                JSONObject saved = new JSONObject();
                try {
                    saved.put("question", text);
                    saved.put("questionId", id);
                } catch (JSONException ignored) {
                }
                relatedJson.put(saved);
            }
        }
        relatedAdapter.notifyDataSetChanged();
        // The section is hidden when no question was kept.
        findViewById(R.id.section_related).setVisibility(relatedQuestions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A missing array clears its list, so the section shows only what this response holds; the
     * section is hidden when all four lists are empty.
     */
    private void showExtracts(JSONObject data) {
        extractsJson = data;
        fillList(persons, data.optJSONArray("persons"), new TypeToken<List<EvidencePerson>>() {}.getType());
        fillList(organizations, data.optJSONArray("organizations"), new TypeToken<List<EvidenceOrganization>>() {}.getType());
        fillList(events, data.optJSONArray("events"), new TypeToken<List<EvidenceEvent>>() {}.getType());
        fillList(nouns, data.optJSONArray("nouns"), new TypeToken<List<EvidenceNoun>>() {}.getType());
        personAdapter.updateData(persons);
        organizationAdapter.updateData(organizations);
        eventAdapter.updateData(events);
        nounAdapter.updateData(nouns);
        boolean empty = persons.isEmpty() && organizations.isEmpty() && events.isEmpty() && nouns.isEmpty();
        findViewById(R.id.section_extracts).setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * The target is cleared first, so a null array leaves it empty; Gson fills a new list of the
     * given element type, and its items are copied in.
     */
    private <T> void fillList(List<T> target, JSONArray array, Type type) {
        target.clear();
        if (array != null) {
            List<T> parsed = gson.fromJson(array.toString(), type);
            if (parsed != null) {
                target.addAll(parsed);
            }
        }
    }

    private void showOutline(String outline) {
        // Null becomes "" so the saved outline and the visibility check always have a string.
        outlineContent = outline == null ? "" : outline;
        MarkdownUtil.setFullMarkdown(this, tvOutline, outlineContent);
        findViewById(R.id.section_outline).setVisibility(outlineContent.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // ==================== 相关问题回答 ====================

    private void toggleRelatedQuestion(RelatedQuestion relatedQuestion, int position) {
        // The expanded flag flips first so the row responds at once. Collapsing, reopening an
        // answered item, or tapping while a request is open makes no call.
        relatedQuestion.setExpanded(!relatedQuestion.isExpanded());
        relatedAdapter.updateQuestion(position, relatedQuestion);
        if (!relatedQuestion.isExpanded() || relatedQuestion.isAnswerLoaded() || relatedQuestion.isLoading()) {
            return;
        }
        // Answering a related question is a research follow-up, so it needs that quota.
        AIPointsChecker.checkAIPoints(this, AIPointsChecker.Type.LAW_RESEARCH_FOLLOW, new AIPointsChecker.CheckCallback() {
            @Override
            public void onAvailable() {
                answerRelatedQuestion(relatedQuestion, position);
            }

            @Override
            public void onInsufficientPoints() {
                Toast.makeText(EvidenceResearchResultActivity.this, "AI额度不足，请联系客服或稍后再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String errorMessage) {
                Toast.makeText(EvidenceResearchResultActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The loading flag is set before the request and cleared in showRelatedAnswer on every
     * outcome; only a missing URL returns before it is set.
     */
    private void answerRelatedQuestion(RelatedQuestion relatedQuestion, int position) {
        String url = AIUrlUtil.getPracticalResearchRelatedChatUrl();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "获取接口地址失败", Toast.LENGTH_SHORT).show();
            return;
        }
        relatedQuestion.setLoading(true);
        relatedAdapter.updateQuestion(position, relatedQuestion);
        // The id is captured now, so the answer is saved under the question that was asked.
        String relatedId = relatedQuestionIds.get(position);
        JSONObject body = new JSONObject();
        try {
            body.put("questionId", relatedId);
            body.put("question", relatedQuestion.getQuestion());
        } catch (JSONException ignored) {
        }
        RetrofitManager.getInstance().getAiRetrofit().create(API.class)
                .postRelatedQuestionAnswerStream(url, AIUtils.getAIToken(), UUID.randomUUID().toString(),
                        RequestBody.create(JSON, body.toString()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            ResponseBody responseBody = response.body();
                            // The stream is read on a new thread because readContentStream blocks
                            // until the stream ends.
                            new Thread(() -> {
                                String answer = readContentStream(responseBody);
                                mainHandler.post(() -> showRelatedAnswer(relatedQuestion, position, relatedId, answer));
                            }).start();
                        } else {
                            // An empty answer means failure: it shows a toast and leaves the item
                            // unanswered, so the next expand asks again.
                            runOnUiThread(() -> showRelatedAnswer(relatedQuestion, position, relatedId, ""));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        runOnUiThread(() -> showRelatedAnswer(relatedQuestion, position, relatedId, ""));
                    }
                });
    }

    /**
     * Collects every non-empty content chunk of a related-question stream.
     */
    private String readContentStream(ResponseBody responseBody) {
        StringBuilder answer = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream()))) {
            String line;
            boolean ended = false;
            while (!isDestroyed && (line = reader.readLine()) != null) {
                if (line.startsWith("event:")) {
                    ended = "END".equals(line.substring(6).trim());
                    continue;
                }
                if (!line.startsWith("data:")) {
                    continue;
                }
                String data = line.substring(5).trim();
                if ("[DONE]".equals(data) || (data.isEmpty() && ended)) {
                    break;
                }
                if (!data.isEmpty()) {
                    try {
                        answer.append(new JSONObject(data).optString("content", ""));
                    } catch (JSONException e) {
                        Log.e(TAG, "解析相关问题回答失败: " + data);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "读取相关问题回答失败", e);
        } finally {
            responseBody.close();
        }
        return answer.toString();
    }

    private void showRelatedAnswer(RelatedQuestion relatedQuestion, int position, String relatedId, String answer) {
        if (isDestroyed) {
            return;
        }
        // Loading is cleared first so a retry is possible after any outcome.
        relatedQuestion.setLoading(false);
        if (TextUtils.isEmpty(answer)) {
            Toast.makeText(this, "获取回答失败", Toast.LENGTH_SHORT).show();
        } else {
            relatedQuestion.setAnswer(answer);
            // The answer is linked with whatever references are loaded at this moment, and it is
            // saved only on success.
            relatedQuestion.setAnswerSpannable(AnswerReferenceProcessor.processAnswerWithNomalReferences(
                    this, answer, cases, regulations, references));
            relatedQuestion.setAnswerLoaded(true);
            saveRelatedAnswer(relatedId, relatedQuestion.getQuestion(), answer);
        }
        relatedAdapter.updateQuestion(position, relatedQuestion);
    }

    /**
     * Sent to the app backend, not the AI service, with chatId tying the answer to this research;
     * the page does not wait for the result.
     */
    private void saveRelatedAnswer(String relatedId, String relatedText, String answer) {
        JSONObject body = new JSONObject();
        try {
            body.put("questionId", relatedId);
            body.put("question", relatedText);
            body.put("answer", answer);
            body.put("chatId", chatId);
        } catch (JSONException ignored) {
        }
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .saveRelatedChatQuestions(RequestBody.create(JSON, body.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogObserver<>("保存相关问题回答"));
    }

    // ==================== 保存与历史 ====================

    /**
     * Saves the whole research under saveId with type "S": question, thinking, answer, related
     * questions, extracts and outline.
     */
    private void saveHistoryData() {
        try {
            JSONObject body = new JSONObject();
            body.put("id", saveId);
            body.put("chatId", chatId);
            body.put("questionId", questionId);
            body.put("type", AIPointsChecker.Type.LAW_RESEARCH);
            body.put("questionDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            body.put("question", question);
            body.put("thinking", thinkingContent);
            body.put("answer", answerContent);
            body.put("relatedQuestions", relatedJson);
            body.put("extracts", extractsJson);
            body.put("outline", outlineContent);
            RetrofitManager.getInstance().getRetrofit().create(API.class)
                    .saveLawAdvisor(RequestBody.create(JSON, body.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LogObserver<CommonDataEntity>("保存研究记录") {
                        @Override
                        public void onNext(CommonDataEntity response) {
                            super.onNext(response);
                            // The first save of a record hands back its id.
                            if (response != null && response.getResultCode() == 0 && TextUtils.isEmpty(saveId)) {
                                saveId = response.getData();
                            }
                        }
                    });
        } catch (JSONException e) {
            Log.e(TAG, "创建保存数据失败", e);
        }
    }

    /**
     * Loads a finished record by chatId from the app backend; no parts are counted here, so no
     * save follows.
     */
    private void loadHistory() {
        if (TextUtils.isEmpty(chatId)) {
            Toast.makeText(this, "缺少会话ID", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress("正在加载研究记录...");
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .getLawAdvisorDetail(chatId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        hideProgress();
                        try {
                            JSONObject json = new JSONObject(responseBody.string());
                            // Only resultCode 0 with a data object counts as success; otherwise
                            // the server's message or a default is shown.
                            if (json.optInt("resultCode", -1) == 0 && json.optJSONObject("data") != null) {
                                showHistory(json.getJSONObject("data"));
                            } else {
                                Toast.makeText(EvidenceResearchResultActivity.this, json.optString("resultMsg", "加载失败"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析研究记录失败", e);
                            Toast.makeText(EvidenceResearchResultActivity.this, "解析研究记录失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        Toast.makeText(EvidenceResearchResultActivity.this, "加载研究记录失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Saved references are restored before showAnswer so the answer's citation marks link at once.
     * Related questions come back as questions only, so expanding one asks for its answer again.
     */
    private void showHistory(JSONObject data) {
        questionId = data.optString("questionId", "");
        thinkingContent = data.optString("thinking", "");
        answerContent = data.optString("answer", "");
        JSONObject savedReferences = data.optJSONObject("references");
        if (savedReferences != null) {
            fillList(regulations, savedReferences.optJSONArray("regulations"), new TypeToken<List<Regulation>>() {}.getType());
            fillList(cases, savedReferences.optJSONArray("cases"), new TypeToken<List<Case>>() {}.getType());
            fillList(references, savedReferences.optJSONArray("references"), new TypeToken<List<Reference>>() {}.getType());
        }
        tvThinking.setText(thinkingContent);
        showAnswer();
        showRelatedQuestions(data.optJSONArray("relatedQuestions"));
        JSONObject extracts = data.optJSONObject("extracts");
        if (extracts != null) {
            showExtracts(extracts);
        }
        showOutline(data.optString("outline", ""));
        btnFollowUp.setEnabled(!TextUtils.isEmpty(questionId));
        // The report button is enabled here without a check on chatId.
        btnReport.setEnabled(true);
    }

    // ==================== 报告 / 追问 / 链接 ====================

    /**
     * Asks for the research report, stores its address with the record and opens it.
     */
    private void generateReport() {
        String url = AIUrlUtil.getPracticalResearchReportGenerateUrl();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "获取接口地址失败", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("chatId", chatId);
            body.put("questionId", questionId);
        } catch (JSONException ignored) {
        }
        // Disabled until onReportReady so a second tap cannot start another report.
        btnReport.setEnabled(false);
        showProgress("正在生成研究报告...");
        RetrofitManager.getInstance().getAiRetrofit().create(API.class)
                .generateResearchReport(url, AIUtils.getAIToken(), UUID.randomUUID().toString(), RequestBody.create(JSON, body.toString()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // These defaults stand unless the server reports success with a data
                        // object; a server failure replaces the message with its resultMsg.
                        String downloadUrl = "";
                        String message = "生成报告失败";
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                JSONObject json = new JSONObject(response.body().string());
                                JSONObject data = json.optJSONObject("data");
                                if (json.optBoolean("isSuccess", false) && data != null) {
                                    downloadUrl = data.optString("downloadUrl", "");
                                } else {
                                    message = json.optString("resultMsg", message);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析报告结果失败", e);
                        }
                        // Final copies for the lambda, which needs effectively final values.
                        String finalUrl = downloadUrl;
                        String finalMessage = message;
                        runOnUiThread(() -> onReportReady(finalUrl, finalMessage));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        runOnUiThread(() -> onReportReady("", "生成报告失败: " + t.getMessage()));
                    }
                });
    }

    private void onReportReady(String downloadUrl, String failMessage) {
        hideProgress();
        btnReport.setEnabled(true);
        // An empty address means failure, and only the message is shown.
        if (TextUtils.isEmpty(downloadUrl)) {
            Toast.makeText(this, failMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject body = new JSONObject();
            // The address is stored on the record by saveId in the background, and the report
            // opens without waiting for that save.
            body.put("id", saveId);
            body.put("downloadUrl", downloadUrl);
            RetrofitManager.getInstance().getRetrofit().create(API.class)
                    .saveLawAdvisorReport(RequestBody.create(JSON, body.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LogObserver<>("保存研究报告"));
        } catch (JSONException ignored) {
        }
        openExternal(downloadUrl);
    }

    private void openFollowUp(String followType, String id, String text) {
        // An empty id shows a toast and opens nothing, e.g. for a related question that came as a
        // plain string.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "缺少问题ID，暂不能追问", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, FollowUpQuestionActivity.class);
        intent.putExtra("followType", followType);
        intent.putExtra("questionId", id);
        intent.putExtra("question", text);
        intent.putExtra("chatId", chatId);
        // References go along as JSON so the follow-up screen can link the same citations.
        intent.putExtra("regulations", gson.toJson(regulations));
        intent.putExtra("cases", gson.toJson(cases));
        intent.putExtra("references", gson.toJson(references));
        startActivity(intent);
    }

    /**
     * Citation links ("featureitem://regulation|case|art?id=N", 1-based) open the detail page;
     * other links open outside the app.
     */
    private void handleUrl(String url) {
        if (url == null) {
            return;
        }
        if (!url.startsWith("featureitem://")) {
            openExternal(url);
            return;
        }
        Uri uri = Uri.parse(url);
        String type = uri.getHost();
        String idStr = uri.getQueryParameter("id");
        int index;
        try {
            index = Integer.parseInt(idStr) - 1;
        } catch (NumberFormatException e) {
            Toast.makeText(this, "链接格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, FeatureItemDetailActivity.class);
        intent.putExtra("itemType", type);
        intent.putExtra("itemId", idStr);
        intent.putExtra("questionId", questionId);
        // The item opens only when the host is a known type and the index is inside that list;
        // anything else shows a toast and opens nothing.
        if (AnswerReferenceProcessor.TYPE_REGULATION.equals(type) && index >= 0 && index < regulations.size()) {
            intent.putExtra("regulationJson", gson.toJson(regulations.get(index)));
        } else if (AnswerReferenceProcessor.TYPE_CASE.equals(type) && index >= 0 && index < cases.size()) {
            intent.putExtra("caseJson", gson.toJson(cases.get(index)));
        } else if (AnswerReferenceProcessor.TYPE_ART.equals(type) && index >= 0 && index < references.size()) {
            intent.putExtra("referenceJson", gson.toJson(references.get(index)));
        } else {
            Toast.makeText(this, "未找到对应的引用数据", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(intent);
    }

    /**
     * The address goes through RetrofitManager.redirect before the view intent; any exception,
     * such as no app to open it, shows a toast.
     */
    private void openExternal(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RetrofitManager.redirect(url))));
        } catch (Exception e) {
            Toast.makeText(this, "无法打开链接", Toast.LENGTH_SHORT).show();
        }
    }

    // ==================== 进度 ====================

    private void showProgress(String text) {
        // One progress layout serves every stage, and each call replaces its text.
        tvProgress.setText(text);
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        showProgress(getString(R.string.scr_loading));
    }

    @Override
    public void hideLoadingView() {
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared, so read loops stop at their next line and
        // late runnables that check it do nothing.
        isDestroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Logs the outcome of a background save; the page does not wait for it.
     */
    private static class LogObserver<T> implements Observer<T> {
        private final String what;

        LogObserver(String what) {
            this.what = what;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T response) {
            // Only logs completion; saveHistoryData overrides this to read the returned record id.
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
}
