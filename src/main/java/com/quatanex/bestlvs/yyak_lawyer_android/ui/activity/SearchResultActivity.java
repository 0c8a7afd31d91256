package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.animation.ValueAnimator;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Case;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CaseRule;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CurrentRegulation;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Evolution;
import com.quatanex.bestlvs.yyak_lawyer_android.model.OldAndNew;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Reference;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Regulation;
import com.quatanex.bestlvs.yyak_lawyer_android.model.RegulationRule;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AnswerReferenceProcessor;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FeatureItemsHelper;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ProcessResult;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.UnmatchedItems;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_back)
    ImageView backButton;
    @BindView(R.id.btn_share)
    TextView shareButton;
    @BindView(R.id.tv_search_text)
    TextView tvSearchText;
    @BindView(R.id.progress_layout)
    FrameLayout progressLayout;
    @BindView(R.id.search_progress)
    ProgressBar progressBar;
    @BindView(R.id.feedback_content)
    LinearLayout feedbackContent;
    @BindView(R.id.feedback_content_text)
    TextView feedbackContentText;
    /**
     * Thinking text goes in this view and the typed answer in feedbackContentText; both sit inside
     * the feedback card.
     */
    @BindView(R.id.thinking_content_text)
    TextView thinkingContentText;
    @BindView(R.id.law_content)
    LinearLayout lawContent;
    @BindView(R.id.law_content_text)
    TextView lawContentText;
    @BindView(R.id.law_tab_content)
    TextView lawTabContent;
    @BindView(R.id.case_content)
    LinearLayout caseContent;
    @BindView(R.id.case_content_text)
    TextView caseContentText;
    @BindView(R.id.source_content)
    LinearLayout sourceContent;
    @BindView(R.id.source_content_text)
    TextView sourceContentText;

    @BindView(R.id.btn_feedback_expand)
    TextView btnFeedbackExpand;
    @BindView(R.id.btn_law_expand)
    TextView btnLawExpand;
    @BindView(R.id.btn_case_expand)
    TextView btnCaseExpand;
    @BindView(R.id.btn_source_expand)
    TextView btnSourceExpand;

    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.tv_progress_analysis)
    TextView tvProgressAnalysis;
    @BindView(R.id.tv_progress_case)
    TextView tvProgressCase;
    @BindView(R.id.tv_progress_professional)
    TextView tvProgressProfessional;

    /**
     * Each child of this layout becomes one pulsing dot in initView, and the child's position sets
     * its phase offset in the animation.
     */
    @BindView(R.id.thinking_animation)
    LinearLayout thinkingAnimation;

    // 保存当前问题
    private String currentQuestion;

    // 法规、案例和来源数据
    private List<Regulation> regulations = new ArrayList<>();
    /**
     * Together with regulations, these lists are filled on the main thread from the citation and
     * feature responses or from a saved record. processAnswerWithReferences and handleUrl read
     * them, and a link id n selects position n - 1 in regulations, cases or references.
     */
    private List<Case> cases = new ArrayList<>();
    private List<Reference> references = new ArrayList<>();
    private List<CaseRule> caseRules = new ArrayList<>();
    private List<RegulationRule> regulationRules = new ArrayList<>();

    // 保存答案内容，用于打字机效果
    private String answerContent;
    /**
     * The answer text after citation processing. It is built once in
     * showAnswerCharacterByCharacter and revealed by prefixes in scheduleNextAnswerChar.
     */
    private Spanned answerContentSpanned;
    /**
     * Number of answer characters already on screen; it is reset to 0 before each typing run.
     */
    private int currentAnswerIndex = 0;
    /**
     * Shared pacing for both typing effects. The stream thread sleeps this long per thinking
     * character, and each answer character is posted this long after the previous one, so 100
     * characters take about 5 seconds.
     */
    private static final long ANSWER_CHAR_DELAY = 50; // 答案字符间隔50毫秒


    // 标志位，控制是否已发送引用请求
    private boolean hasRequestedReferences = false;
    // 标志位，控制是否已发送特征数据请求
    private boolean hasRequestedFeatureItems = false;

    // 时间控制
    private static final long SCROLL_INTERVAL = 1000; // 滚动间隔1秒
    private long lastScrollTime = 0;
    // 标志位跟踪数据是否已接收
    private boolean isReferencesReceived = false;
    /**
     * Set only in the main-thread post that follows a stream which delivered some content; a
     * stream without content never sets it.
     */
    private boolean isAnswerReceived = false;

    /**
     * Set by requestFeatureItems on success and on error alike, so a failed feature request does
     * not hold back the answer.
     */
    private boolean isReferencesRuleReceived = false;

    // 当前请求ID
    private String currentRequestId;

    // 线程引用
    private Thread streamThread;
    /**
     * This thread only enqueues the citation call. requestReferences interrupts a still-running
     * one before creating another, and onDestroy interrupts it as well.
     */
    private Thread referenceThread;

    // 生命周期状态标志
    private boolean isDestroyed = false;

    // 主线程Handler
    private Handler mainHandler;

    // 权限常量
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Both legacy storage permissions are requested together under PERMISSION_REQUEST_CODE, and
     * the share continues only when every one of them is granted.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // 加载对话框
    private AlertDialog loadingDialog;

    // 处理报告URL的回调接口
    public interface ReportUrlCallback {
        /**
         * Receives the report URL from getReportUrl; in shareReport this starts the download,
         * while onError closes the loading dialog and shows the message.
         */
        void onSuccess(String url);
        void onError(String message);
    }
    // 保存思考内容
    private String thinkingContent;

    /**
     * Runs until changeProgress(100) or onDestroy cancels it; performSearch restarts it whenever
     * it is not running.
     */
    private ValueAnimator thinkingAnimator;
    /**
     * Child views of thinkingAnimation in layout order, collected in initView before
     * setupThinkingAnimation starts the first update that reads them.
     */
    private List<View> thinkingDots;

    /**
     * Runs AnswerReferenceProcessor over the text with the current citation and rule lists, then
     * swaps every URLSpan it produced for a ClickableSpan that sends the URL to handleUrl, so
     * citation links open detail screens inside the app. The lists are read as they stand, so the
     * links found depend on which responses have already arrived. The returned ProcessResult pairs
     * the rewritten text with the processor's unmatched items, which
     * showAnswerCharacterByCharacter and showHistoryData feed back in when they process the
     * answer.
     */
    private ProcessResult processAnswerWithReferences(String text, UnmatchedItems unmatchedItems) {
        // 处理引用逻辑
        ProcessResult result = AnswerReferenceProcessor.processAnswerWithReferences(
                this,
                text,
                cases,
                regulations,
                references,
                caseRules,
                regulationRules
        );
        
        // 如果有未匹配的数据，只用未匹配的特征数据重新处理
        if (unmatchedItems != null) {
            // With unmatched items given, this second pass replaces the first result entirely.
            // Cases, regulations and references stay complete, but only the rule lists from the
            // unmatched items are offered, so both the spans and the unmatched items returned come
            // from this pass.
            result = AnswerReferenceProcessor.processAnswerWithReferences(
                    this,
                    text,
                    cases,
                    regulations,
                    references,
                    unmatchedItems.getUnmatchedCaseRules(),
                    unmatchedItems.getUnmatchedRegulationRules()
            );
        }
        
        // 获取处理后的 Spanned
        Spanned spanned = result.getSpanned();
        
        // 处理链接点击事件
        SpannableString spannableString = new SpannableString(spanned);
        // The spans are fetched as an array before the loop, so removing and adding spans inside
        // it does not change which URLs are visited.
        URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannableString.getSpanStart(span);
            int end = spannableString.getSpanEnd(span);
            String url = span.getURL();
            
            // The URLSpan is removed first; otherwise two clickable spans would cover the same
            // range, and which one handles a tap would depend on span order.
            spannableString.removeSpan(span);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Log.d("SearchResultActivity", "链接被点击: " + url);
                    // url is captured per span, so each link keeps its own target after the loop
                    // moves on.
                    handleUrl(url);
                }
                
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // super keeps the TextView's link color; only the underline of the default
                    // ClickableSpan style is turned off.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        // The processor's unmatched items pass through unchanged alongside the rewritten text.
        return new ProcessResult(spannableString, result.getUnmatchedItems());
    }

    /**
     * Binds views, sets up the animation and link handling, then picks a start from the intent. A
     * saved record with finishFlg "0" is loaded by chatId; any other saved record asks its
     * question again as a new search; a history entry without a question starts nothing. A new
     * search uses search_text, and when that is missing the screen shows a toast and closes.
     * saveId is read in both cases and later names the record to save and the report to fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // ButterKnife must bind before any bound field is used; every setup call below relies on
        // it.
        ButterKnife.bind(this);

        whiteStatusBar();

        // Sharing starts disabled and half transparent; saveReport or a loaded saved record
        // enables it again.
        share_container.setEnabled(false);
        share_container.setAlpha(0.5f);

        initView();
        setupThinkingAnimation();
        // mainHandler is created on the next line, before performSearch can start the stream
        // thread that posts to it.
        setupWebViewClients();

        // 初始化主线程Handler
        mainHandler = new Handler(Looper.getMainLooper());

        // 获取传入的数据
        String type = getIntent().getStringExtra("dataType");
        // Record id reused by saveHistoryData, saveReport and getReportUrl; getStringExtra gives
        // null when the intent lacks it.
        saveId = getIntent().getStringExtra("saveId");

        if ("history".equals(type)) {
            // 处理历史数据
            String question = getIntent().getStringExtra("question");
            // The chat id of the saved record; the stream overwrites it in a re-run search, and it
            // is passed on to detail screens and report requests.
            chatId = getIntent().getStringExtra("chatId");
            String finishflg = getIntent().getStringExtra("finishFlg");

            if (question != null) {
                currentQuestion = question;
                tvSearchText.setText(question);
                if (finishflg.equals("0")){
                    showHistoryData(chatId);
                }else {
                    performSearch(currentQuestion);
                }
            }
        } else {
            // 处理新的搜索请求
            String searchText = getIntent().getStringExtra("search_text");
            if (searchText != null) {
                currentQuestion = searchText;
                tvSearchText.setText(searchText);
                performSearch(currentQuestion);
            } else {
                // Without search_text there is nothing to ask, so the user is told and the screen
                // closes.
                Toast.makeText(this, "缺少搜索内容", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Prepares the view state that does not depend on data: the share icon, the first progress
     * step, the dot list, collapsed cards with their toggle icons, a fixed text size, and tappable
     * links in the color_ee7411 color in both answer views. Each toggle flips its expanded flag,
     * shows or hides its card and swaps between the two icons. The three citation toggles also
     * rebuild their card from the current lists each time it opens.
     */
    private void initView() {
        // 设置分享图标
        FontAwesomeUtil.setIcon(shareButton, "\uf1e0", FontAwesomeUtil.IconType.SOLID);

        // Starting at 30 highlights the analysis step in the primary color before any network
        // call.
        changeProgress(30);
        
        // 初始化圆点列表
        thinkingDots = new ArrayList<>();
        // Dot order follows child order, which fixes each dot's phase in the animation.
        for (int i = 0; i < thinkingAnimation.getChildCount(); i++) {
            thinkingDots.add(thinkingAnimation.getChildAt(i));
        }
        
        // 隐藏所有内容卡片
        feedbackContent.setVisibility(View.GONE);
        lawContent.setVisibility(View.GONE);
        caseContent.setVisibility(View.GONE);
        sourceContent.setVisibility(View.GONE);

        // 设置图标
        FontAwesomeUtil.setIcon(btnFeedbackExpand, "\uf078", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(btnLawExpand, "\uf078", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(btnCaseExpand, "\uf078", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(btnSourceExpand, "\uf078", FontAwesomeUtil.IconType.SOLID);

        // 展开按钮的点击事件
        btnFeedbackExpand.setOnClickListener(v -> {
            // The feedback toggle only shows or hides text that is already set; it builds nothing.
            isFeedbackExpanded = !isFeedbackExpanded;
            feedbackContent.setVisibility(isFeedbackExpanded ? View.VISIBLE : View.GONE);
            FontAwesomeUtil.setIcon(btnFeedbackExpand, isFeedbackExpanded ? "\uf077" : "\uf078", FontAwesomeUtil.IconType.SOLID);
        });

        btnLawExpand.setOnClickListener(v -> {
            isLawExpanded = !isLawExpanded;
            lawContent.setVisibility(isLawExpanded ? View.VISIBLE : View.GONE);
            FontAwesomeUtil.setIcon(btnLawExpand, isLawExpanded ? "\uf077" : "\uf078", FontAwesomeUtil.IconType.SOLID);
            // Opening rebuilds the regulation views from the current list, so citations that
            // arrived after an earlier opening appear, and each rebuild puts every regulation back
            // on its first tab.
            if (isLawExpanded) {
                displayRegulations();
            }
        });

        btnCaseExpand.setOnClickListener(v -> {
            isCaseExpanded = !isCaseExpanded;
            caseContent.setVisibility(isCaseExpanded ? View.VISIBLE : View.GONE);
            FontAwesomeUtil.setIcon(btnCaseExpand, isCaseExpanded ? "\uf077" : "\uf078", FontAwesomeUtil.IconType.SOLID);
            // Cases are formatted again on every opening, never on closing.
            if (isCaseExpanded) {
                displayCases();
            }
        });

        btnSourceExpand.setOnClickListener(v -> {
            isSourceExpanded = !isSourceExpanded;
            sourceContent.setVisibility(isSourceExpanded ? View.VISIBLE : View.GONE);
            FontAwesomeUtil.setIcon(btnSourceExpand, isSourceExpanded ? "\uf077" : "\uf078", FontAwesomeUtil.IconType.SOLID);
            // Web sources are rebuilt the same way; their links use the default URL handling
            // rather than handleUrl.
            if (isSourceExpanded) {
                displayReferences();
            }
        });

        // 设置固定字体大小
        feedbackContentText.setTextSize(answerContentsize);
        // setTextSize(float) uses sp, so both answer views show 14 sp whatever the layout sets.
        thinkingContentText.setTextSize(answerContentsize);

        // 设置链接颜色并允许点击
        feedbackContentText.setLinkTextColor(getResources().getColor(R.color.color_ee7411));
        // LinkMovementMethod is what makes the ClickableSpans from processAnswerWithReferences
        // react to taps; scheduleNextAnswerChar sets it again on every typing step.
        feedbackContentText.setMovementMethod(LinkMovementMethod.getInstance());

        thinkingContentText.setLinkTextColor(getResources().getColor(R.color.color_ee7411));
        thinkingContentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Drives all dots from one animator whose value runs from 0.2 to 1 in 800 ms and back, without
     * end. Each update gives every dot an alpha and a scale derived from that value and its own
     * phase, so the dots pulse out of step. It starts at once from onCreate, for saved records
     * too, and changeProgress(100) stops it.
     */
    private void setupThinkingAnimation() {
        thinkingAnimator = ValueAnimator.ofFloat(0.2f, 1f);
        thinkingAnimator.setDuration(800);
        // REVERSE with INFINITE makes the value sweep 0.2 to 1 and back again continuously, so one
        // full pulse takes 1.6 seconds.
        thinkingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        thinkingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        thinkingAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            
            // The phase grows by 0.25 per dot: dot 0 has 0, dot 1 has 0.25, dot 2 has 0.5.
            for (int i = 0; i < thinkingDots.size(); i++) {
                View dot = thinkingDots.get(i);
                float phase = i * 0.25f;
                float alpha = calculateAlpha(value, phase);
                dot.setAlpha(alpha);
                // Scale follows alpha linearly: alpha 0.4 gives 0.9 and alpha 1.0 gives 1.2, so
                // brighter dots are also larger.
                float scale = 0.7f + alpha * 0.5f;
                dot.setScaleX(scale);
                dot.setScaleY(scale);
            }
        });
        thinkingAnimator.start();
    }

    /**
     * Shifts the animator value back by the dot's phase, wraps a negative result by adding 1, then
     * maps it into 0.4 to 1.0. For dot 2 (phase 0.5) at value 0.2: 0.2 - 0.5 = -0.3, wrapped to
     * 0.7, giving alpha 0.4 + 0.6 * 0.7 = 0.82.
     */
    private float calculateAlpha(float value, float phase) {
        float normalizedValue = value - phase;
        // Because the value is at least 0.2, one wrap keeps the result non-negative for phases up
        // to 1.2, that is, for the first five dots.
        if (normalizedValue < 0) normalizedValue += 1f;
        return 0.4f + 0.6f * normalizedValue;
    }

    @OnClick(R.id.btn_back)
    void onBackClick() {
        finish();
    }

    /**
     * Tappable share area, kept disabled and half transparent until a report can be shared.
     */
    @BindView(R.id.share_container) LinearLayout share_container;
    /**
     * Record id from the intent; it names the saved record and its report.
     */
    private String saveId;
    /**
     * Gate for shareReport. It is set when saveReport receives a response, or when a loaded record
     * has hasReport "0".
     */
    private boolean canShare = false;
    /**
     * Conversation id. In a live search the stream overwrites it on each event, and it goes into
     * saved records, report requests and detail-screen intents.
     */
    private String chatId;

    /**
     * Text size in sp applied to both answer views.
     */
    private int answerContentsize = 14;

    // 分享按钮点击事件
    @OnClick(R.id.btn_share)
    void onShareClick() {
        // 检查权限
        if (!hasRequiredPermissions()) {
            // When any permission is missing, the request goes out and the share resumes in
            // onRequestPermissionsResult instead of here.
            requestPermissions(REQUIRED_PERMISSIONS, PERMISSION_REQUEST_CODE);
            return;
        }
        
        // 如果已有权限，直接执行分享逻辑
        shareReport();
    }

    /**
     * Fetches the stored report URL for saveId and hands it to downloadWithNameFromUrl, behind a
     * loading dialog. The dialog is kept in loadingDialog so that every later step can dismiss it:
     * a URL error, a name that cannot be extracted, or the download's completion or failure.
     * Nothing starts until canShare is true.
     */
    private void shareReport(){

        // Before the report URL has been saved, the user only gets a wait message.
        if (!canShare){
            Toast.makeText(this, "正在生成文档，请稍后...", Toast.LENGTH_SHORT).show();
            return;
        }

        // 创建进度对话框
        loadingDialog = new AlertDialog.Builder(this)
                .setTitle("获取报告中")
                .setMessage("正在获取AI报告，请稍候...")
                .setView(new ProgressBar(this))
                .setCancelable(false)
                .create();
        // The dialog cannot be cancelled by the user, so each success and failure path further on
        // must close it.
        loadingDialog.show();

        getReportUrl(saveId,new ReportUrlCallback(){
            @Override
            public void onSuccess(String url) {
                // On success the dialog stays up; the download path dismisses it when the file
                // arrives or the download fails.
                downloadWithNameFromUrl(url);
            }

            @Override
            public void onError(String message) {
                // 隐藏进度对话框
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(SearchResultActivity.this, "获取报告失败: " + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the AI service to produce a report for the current chatId and questionId, then stores
     * the returned download URL through saveReport, which is what enables sharing. It runs after a
     * live answer is shown, and for saved records whose hasReport is not "0". The request id is
     * the current time in milliseconds, passed to generateReport with the AI token; failures only
     * show a toast.
     */
    private void AskAIReportUrl(){
        String requestId = String.valueOf(System.currentTimeMillis());

        // 构建请求参数
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("chatId", chatId);
            // questionId is the one last taken from the stream or from the saved record.
            requestJson.put("questionId", questionId);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(SearchResultActivity.this, "构建请求数据失败", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                requestJson.toString()
        );

        // The endpoint comes from AIUrlUtil; a null or empty value stops here, before any call is
        // made.
        String url = AIUrlUtil.getLawConsultationGenerateUrl();

        if (url == null || url.isEmpty()) {
            runOnUiThread(() -> {
                Toast.makeText(SearchResultActivity.this, "获取API接口失败", Toast.LENGTH_SHORT).show();
            });
            return;
        }

        RetrofitManager.getInstance().getAiRetrofit()
                .create(API.class)
                .generateReport( url, AIUtils.getAIToken(),requestId,requestBody)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit delivers these callbacks on the Android main thread by default,
                        // so the toasts and saveReport run there.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // string() reads the whole body and closes it, so the body can be
                                // read only once.
                                String responseData = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseData);
                                
                                // Only isSuccess true with a non-empty data.downloadUrl leads to
                                // saveReport; a false flag shows resultMsg or a default text.
                                if (jsonObject.optBoolean("isSuccess", false)) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    String downloadUrl = data.optString("downloadUrl", "");
                                    if (!downloadUrl.isEmpty()) {
                                        saveReport(downloadUrl);
                                    } else {
                                        Toast.makeText(SearchResultActivity.this, "获取下载链接失败", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    String message = jsonObject.optString("resultMsg", "生成报告失败");
                                    Toast.makeText(SearchResultActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(SearchResultActivity.this, "解析响应数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SearchResultActivity.this, "生成报告失败: " + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        Toast.makeText(SearchResultActivity.this, "生成报告失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Enqueues the file with the system DownloadManager into this app's external Downloads folder,
     * then waits for the completion broadcast that carries this download's id. On success it
     * resolves the local file, closes the loading dialog and passes the file to shareToWeChat; on
     * failure it shows a reason from getDownloadFailedReason. Any exception while building or
     * enqueuing the request closes the dialog and shows the exception message.
     */
    private void downloadFileWithHttpURLConnection(final String downloadUrl, final String fileName) {
        try {
            Log.d("DownloadDiagnosis", "开始使用DownloadManager下载: " + downloadUrl);
            // 创建下载请求
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle("法律咨询报告");
            request.setDescription("正在下载法律咨询报告");
            // The app-specific external folder needs no storage permission, and the file keeps the
            // name extracted from the URL.
            request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, "/" + fileName);
            request.setAllowedOverMetered(true);
            request.setAllowedOverRoaming(true);
            // The MIME type comes from the file's extension through getMimeType.
            request.setMimeType(getMimeType(fileName));

            // 获取下载管理器
            final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // The id returned here is the only link between this request and the broadcast handled
            // below.
            final long downloadId = downloadManager.enqueue(request);
            Log.d("DownloadDiagnosis", "DownloadManager开始下载，ID: " + downloadId);

            // 注册广播接收器监听下载完成
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Completion broadcasts for other downloads carry other ids; they are ignored
                    // and the receiver stays registered.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (id == downloadId) {
                        Log.d("DownloadDiagnosis", "下载完成，ID: " + id);

                        // 使用DownloadManager.Query获取下载状态
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(id);
                        // The query row gives the final status, because the completion broadcast
                        // is sent for failed downloads as well as successful ones.
                        Cursor cursor = downloadManager.query(query);

                        if (cursor.moveToFirst()) {
                            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            int status = cursor.getInt(statusIndex);

                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                // COLUMN_LOCAL_URI holds a file URI whose path is taken as the
                                // location of the saved file.
                                int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                                String uriString = cursor.getString(uriIndex);

                                Log.d("DownloadDiagnosis", "下载成功，文件URI: " + uriString);

                                // 获取文件路径
                                File downloadedFile = new File(Uri.parse(uriString).getPath());

                                // 如果无法直接获取路径，尝试在公共下载目录中查找
                                if (!downloadedFile.exists()) {
                                    // When that path does not exist, the public Downloads folder
                                    // is tried under the same name.
                                    downloadedFile = new File(Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOWNLOADS), fileName);
                                }

                                // 关闭对话框
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    // The dialog closes before the share intent is started,
                                    // whether or not the file was found.
                                    loadingDialog.dismiss();
                                }

                                // 分享到微信
                                if (downloadedFile.exists()) {
                                    shareToWeChat(downloadedFile);
                                } else {
                                    Toast.makeText(SearchResultActivity.this, "文件下载完成，但无法找到文件", Toast.LENGTH_SHORT).show();
                                }
                            } else if (status == DownloadManager.STATUS_FAILED) {
                                // COLUMN_REASON holds a DownloadManager error code, which
                                // getDownloadFailedReason turns into text.
                                int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                                int reason = cursor.getInt(reasonIndex);
                                Log.e("DownloadDiagnosis", "下载失败，原因代码: " + reason);

                                // 关闭对话框
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                Toast.makeText(SearchResultActivity.this,
                                        "下载失败: " + getDownloadFailedReason(reason),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The cursor is closed for every matching broadcast, whatever the status.
                        cursor.close();

                        // 注销广播接收器
                        try {
                            // After handling its own download the receiver removes itself, so each
                            // share registers and releases one receiver; a failure to unregister
                            // is only logged.
                            unregisterReceiver(this);
                        } catch (Exception e) {
                            Log.e("DownloadDiagnosis", "注销广播接收器失败: " + e.getMessage());
                        }
                    }
                }
            };

            // Listens for every completion broadcast; the id check inside narrows it to this
            // download.
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        } catch (Exception e) {
            Log.e("DownloadDiagnosis", "创建下载请求失败: " + e.getMessage(), e);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(SearchResultActivity.this, "下载失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // 从URL中提取文件名
    private String getFileNameFromUrl(String url) {
        // Takes the text after the last '/' and keeps the default name when that text is empty: a
        // path ending in report.pdf gives report.pdf, and a path ending in '/' gives the default.
        // A URL without '/' comes back whole, since lastIndexOf gives -1 and the substring then
        // starts at 0.
        String fileName = "法律咨询报告";
        try {
            String path = url.substring(url.lastIndexOf('/') + 1);
            if (!path.isEmpty() && !path.equals("/")) {
                fileName = path;
            }
        } catch (Exception e) {
            Log.e("DownloadDiagnosis", "从URL提取文件名失败: " + e.getMessage());
        }
        return fileName;
    }



    /**
     * Makes the status bar icons dark over the background color, so they stay readable on a light
     * bar.
     */
    private void whiteStatusBar() {
        // 设置状态栏文字和图标为深色，以便在浅色背景上显示
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        
        // 设置状态栏背景色
        getWindow().setStatusBarColor(getResources().getColor(R.color.background));
    }

    /**
     * Starts a streamed answer for the question. It resets the progress display, shows the dots
     * and a placeholder, then posts the question with stream=true under a new request id. A
     * successful response goes to handleStreamResponse; any failure, or an empty endpoint, hides
     * the progress area and the answer text and shows a toast.
     */
    private void performSearch(String question) {
        // Millisecond timestamp, sent as the stream's request id and sent again with the citation
        // request for the same question.
        currentRequestId = String.valueOf(System.currentTimeMillis());
        progressLayout.setVisibility(View.VISIBLE);

        // 显示思考动画并开始动画
        thinkingAnimation.setVisibility(View.VISIBLE);
        // An earlier changeProgress(100) may have cancelled the animator, so it is restarted only
        // when idle.
        if (thinkingAnimator != null && !thinkingAnimator.isRunning()) {
            thinkingAnimator.start();
        }

        // The card is made visible for the placeholder, but isFeedbackExpanded stays false until
        // the first thinking character arrives.
        feedbackContent.setVisibility(View.VISIBLE); // 显示回答框以显示加载文本

        // 设置初始加载文本
        thinkingContentText.setText("思考中...");

        // 重置进度文本颜色
        tvProgressAnalysis.setTextColor(getResources().getColor(R.color.text_secondary));
        tvProgressCase.setTextColor(getResources().getColor(R.color.text_secondary));
        tvProgressProfessional.setTextColor(getResources().getColor(R.color.text_secondary));

        // Called after the colors are reset to secondary, so only the first step is highlighted
        // again.
        changeProgress(30);

        // 构建请求参数
        JSONObject requestJson = new JSONObject();
        try {
            // The request always carries an empty chatId; the chat id used afterwards comes back
            // in the stream events.
            requestJson.put("chatId", "");
            requestJson.put("question", question);
            requestJson.put("stream", true);
        } catch (JSONException e) {
            e.printStackTrace();
            feedbackContentText.setText("构建请求数据失败");
            return;
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                requestJson.toString()
        );

        String url = AIUrlUtil.getLawConsultationQuestionUrl();

        if (url == null || url.isEmpty()) {
            runOnUiThread(() -> {
                progressLayout.setVisibility(View.GONE);
                feedbackContentText.setVisibility(View.GONE);
                Toast.makeText(SearchResultActivity.this, "获取API接口失败", Toast.LENGTH_SHORT).show();
            });
            return;
        }

        RetrofitManager.getInstance().getAiRetrofit()
                .create(API.class)
                .postStreamApi(url, currentRequestId, AIUtils.getAIToken(), requestBody)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // The raw byte stream is read line by line on a separate thread, not
                            // inside this callback.
                            handleStreamResponse(response.body().byteStream());
                        } else {
                            runOnUiThread(() -> {
                                progressLayout.setVisibility(View.GONE);
                                feedbackContentText.setVisibility(View.GONE);
                                Toast.makeText(SearchResultActivity.this, "搜索失败: " + response.code(), Toast.LENGTH_SHORT).show();
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        runOnUiThread(() -> {
                            progressLayout.setVisibility(View.GONE);
                            feedbackContentText.setVisibility(View.GONE);
                            Toast.makeText(SearchResultActivity.this, "搜索失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        });
                    }
                });
    }

    /**
     * Question id from the stream or the saved record; it starts the citation request and goes
     * into saved records and report requests.
     */
    private String questionId;

    /**
     * Reads the server-sent-event lines on a new thread. Each "data:" line holds a JSON event, and
     * its questionId and chatId overwrite the fields. The first non-empty questionId starts the
     * citation and feature requests. Thinking content is typed onto the screen with a pause per
     * character, while answer content is only appended to answerContent. When the stream ends with
     * any content, the main thread marks the answer as received and tries checkAndShowAnswer;
     * otherwise, or after an I/O error or an interrupt, only the progress area is hidden.
     */
    private void handleStreamResponse(InputStream inputStream) {
        // 停止之前的解析线程
        if (streamThread != null && streamThread.isAlive()) {
            // A previous reader is interrupted; its next Thread.sleep then throws and ends its
            // loop.
            streamThread.interrupt();
        }

        // 创建新的解析线程
        streamThread = new Thread(() -> {
            try {
                // No charset is given, so the platform default is used, which is UTF-8 on Android.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder sb = new StringBuilder();
                boolean hasReceivedData = false;

                // Lines without the data: prefix, such as blank separators, are read and skipped.
                while ((line = reader.readLine()) != null) {
                    // isDestroyed is checked on every line, so the loop stops soon after
                    // onDestroy.
                    if (isDestroyed) break;

                    if (line.startsWith("data:")) {
                        // Everything after the five-character prefix, trimmed: the line data:
                        // {...} gives {...}.
                        String jsonData = line.substring(5).trim();
                        // [DONE] ends reading even if the connection stays open.
                        if (jsonData.equals("[DONE]")) {
                            break;
                        }

                        try {
                            // 检查数据是否为空
                            if (jsonData.isEmpty()) {
                                // An empty payload is skipped before it can fail the JSON parse.
                                Log.d("SearchResultActivity", "收到空数据，跳过解析");
                                continue;
                            }

                            JSONObject jsonObject = new JSONObject(jsonData);
                            final String newContent = jsonObject.optString("content", "");
                            final String type = jsonObject.optString("type", "");
                            // Every event overwrites questionId and chatId, and an event without
                            // them sets them to empty strings.
                            questionId = jsonObject.optString("questionId", "");
                            chatId = jsonObject.optString("chatId", "");

                            // 发送引用数据和特征数据请求
                            if (!hasRequestedReferences &&
                                    questionId != null && !questionId.isEmpty()) {
                                // The flag is set on this thread before the call, so later events
                                // do not request again.
                                hasRequestedReferences = true;
                                requestReferences(questionId);
                            }

                            // Only non-empty content counts as data received. Thinking content is
                            // typed now; answer content is appended to answerContent and shown
                            // later by checkAndShowAnswer.
                            if (!newContent.isEmpty()) {
                                hasReceivedData = true;
                                if ("thinking".equals(type)) {
                                    // Thinking text is re-rendered with the references after every
                                    // character on the main thread, which owns the reference lists;
                                    // each character waits ANSWER_CHAR_DELAY (50 ms). For example,
                                    // 200 characters take at least 10 seconds on this thread.
                                    String filteredThinking = newContent.replace(">","");
                                    // 打字机效果逐字显示思考内容
                                    for (int i = 0; i < filteredThinking.length(); i++) {
                                        // The per-character loop also stops on destroy, dropping
                                        // the rest of this chunk.
                                        if (isDestroyed) break;
                                        char c = filteredThinking.charAt(i);
                                        // sb holds all thinking text received so far, across
                                        // events, so each post shows the whole text and not just
                                        // the new character.
                                        sb.append(String.valueOf(c));

                                        // 在主线程中更新思考内容
                                        final String thinkingText = sb.toString();
                                        // Each post carries its own snapshot string, so later
                                        // appends do not change what an earlier post shows.
                                        mainHandler.post(()->{
                                            if (!isDestroyed) {
                                                thinkingContentText.setText(processAnswerWithReferences(thinkingText, null).getSpanned());
                                                // thinkingContent keeps the raw text, which
                                                // checkAndShowAnswer and saveHistoryData use.
                                                thinkingContent = thinkingText; // 保存原始内容
                                                // 检查是否需要展开评价内容
                                                if (!isFeedbackExpanded) {
                                                    // The card opens on the first thinking character and
                                                    // stays open, with the icon switched to its expanded
                                                    // form.
                                                    isFeedbackExpanded = true;
                                                    feedbackContent.setVisibility(View.VISIBLE);
                                                    FontAwesomeUtil.setIcon(btnFeedbackExpand, "\uf077", FontAwesomeUtil.IconType.SOLID);
                                                }
                                                // 检查滚动位置
                                                checkAndScroll(feedbackContent);
                                            }
                                        });

                                        // 控制显示速度
                                        Thread.sleep(ANSWER_CHAR_DELAY);
                                    }
                                } else if ("answer".equals(type)) {
                                    // 只更新缓存，不在这里更新UI
                                    answerContent = (answerContent != null ? answerContent : "") + newContent;
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed event is logged and skipped, and reading continues with
                            // the next line.
                            e.printStackTrace();
                        }
                    }
                }

                // 流解析完成后，统一更新UI
                if (!isDestroyed && hasReceivedData) {
                    // The flag is set on the main thread, where the other two flags are set as
                    // well, so checkAndShowAnswer sees all three together.
                    mainHandler.post(() -> {
                        if (!isDestroyed) {
                            isAnswerReceived = true;
                            checkAndShowAnswer();
                            // Posted to the scroll view so the scroll runs after the current
                            // layout pass.
                            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
                        }
                    });
                } else {
                    // A stream without content never marks the answer as received, so
                    // checkAndShowAnswer cannot complete; only the progress area is hidden.
                    if (!isDestroyed) {
                        mainHandler.post(() -> {
                            if (!isDestroyed) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            } catch (IOException | InterruptedException e) {
                // An interrupt from a new search or from onDestroy arrives here through
                // Thread.sleep; in every case only the progress area is hidden.
                e.printStackTrace();
                if (!isDestroyed) {
                    mainHandler.post(() -> {
                        if (!isDestroyed) {
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        // 启动解析线程
        streamThread.start();
    }

    /**
     * Scrolls the page by 250 px when the bottom of contentView is within 50 px of the screen's
     * bottom edge, or past it. The view's on-screen position is compared with the display height:
     * on a 2400 px display, a card ending at 2380 px leaves 20 px and the page scrolls, while a
     * card ending at 2000 px leaves 400 px and nothing happens.
     */
    private void checkAndScroll(View contentView) {
        if (contentView == null) return;

        // 获取滚动区域的高度
        int scrollViewHeight = scrollView.getHeight();
        // 获取当前滚动位置
        int scrollY = scrollView.getScrollY();

        // 获取内容视图在屏幕中的位置
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        int viewBottom = location[1] + contentView.getHeight();

        // 获取屏幕高度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;

        // 如果内容底部接近屏幕底部，则滚动
        if (screenHeight - viewBottom <= 50) {
            scrollView.smoothScrollBy(0, 250);
        }
    }

    /**
     * Reveals the processed answer one character per ANSWER_CHAR_DELAY. Each step is a delayed
     * post on mainHandler that shows the first currentAnswerIndex + 1 characters and then
     * schedules the next step, so onDestroy's removeCallbacksAndMessages stops the chain. A
     * 300-character answer takes about 15 seconds.
     */
    private void scheduleNextAnswerChar() {
        // The chain ends when the index reaches the length; an empty processed text schedules
        // nothing.
        if (currentAnswerIndex < answerContentSpanned.length() && !isDestroyed) {
            mainHandler.postDelayed(() -> {
                if (isDestroyed) return;

                // 获取已显示部分
                Spanned currentText = (Spanned) answerContentSpanned.subSequence(0, currentAnswerIndex + 1);
                // subSequence keeps the spans that fall within the prefix, clipped to it, so links
                // already shown can be tapped while typing continues.
                feedbackContentText.setText(currentText);
                feedbackContentText.setMovementMethod(LinkMovementMethod.getInstance());

                // 检查是否需要展开评价内容
                if (!isFeedbackExpanded) {
                    isFeedbackExpanded = true;
                    feedbackContent.setVisibility(View.VISIBLE);
                    FontAwesomeUtil.setIcon(btnFeedbackExpand, "\uf077", FontAwesomeUtil.IconType.SOLID);
                }

                checkAndScroll(feedbackContent);
                
                // Incrementing after display means each step shows one more character: at index 0
                // one character is shown, at index 1 two.
                currentAnswerIndex++;
                if (currentAnswerIndex < answerContentSpanned.length()) {
                    scheduleNextAnswerChar();
                } else {
                    Log.d("SearchResultActivity", "答案显示完成，链接应该可点击");
                }
            }, ANSWER_CHAR_DELAY);
        }
    }

    /**
     * Runs when any of the three completion paths calls it, and only the call that finds all three
     * flags set does the work. It saves the record first, then completes the progress display and
     * hides it, types out the answer against the thinking text's unmatched rules, and finally asks
     * for a report.
     */
    private void checkAndShowAnswer() {
        if (isAnswerReceived && isReferencesReceived && isReferencesRuleReceived) {
            // 保存历史记录
            saveHistoryData();

            // 更新进度为100%
            changeProgress(100);

            // 隐藏进度布局
            progressLayout.setVisibility(View.GONE);

            // The thinking text is processed again here only to obtain its unmatched items, which
            // then limit the rules offered to the answer.
            showAnswerCharacterByCharacter(processAnswerWithReferences(thinkingContent, null));

            // 请求AI报告URL
            AskAIReportUrl();

        }
    }

    /**
     * Posts the finished question to the record service under saveId with type A. The body holds
     * the local time as yyyy-MM-dd HH:mm:ss, the question, the thinking and answer texts, and
     * empty related questions, extracts and outline. The result is only logged; nothing on screen
     * depends on it.
     */
    private void saveHistoryData() {
        // 创建问题时间戳
        String questionDt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        
        try {
            // 创建请求体JSON对象
            JSONObject requestBody = new JSONObject();
            requestBody.put("id", saveId);
            requestBody.put("chatId", chatId);
            requestBody.put("questionId", questionId);
            requestBody.put("type", "A");
            requestBody.put("questionDt", questionDt);
            requestBody.put("question", currentQuestion);

            // org.json drops a key whose value is null, so a missing thinking or answer text
            // leaves that key out of the body.
            requestBody.put("thinking", thinkingContent);
            requestBody.put("answer", answerContent);
            requestBody.put("relatedQuestions", new JSONArray());
            requestBody.put("extracts", new JSONObject());
            requestBody.put("outline", "");
            
            // 创建请求体
            RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                requestBody.toString()
            );
            
            // 发送请求
            RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .saveLawAdvisor(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("SearchResultActivity", "开始保存历史数据");
                    }

                    @Override
                    public void onNext(CommonDataEntity response) {
                        // resultCode 0 counts as saved; any other code logs resultMsg.
                        if (response != null && response.getResultCode() == 0) {
                            Log.d("SearchResultActivity", "保存历史记录成功");
                        } else {
                            String errorMsg = response != null ? response.getResultMsg() : "保存历史记录失败";
                            Log.e("SearchResultActivity", "保存历史记录失败: " + errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("SearchResultActivity", "保存历史数据出错: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d("SearchResultActivity", "保存历史数据完成");
                    }
                });
        } catch (JSONException e) {
            Log.e("SearchResultActivity", "创建JSON数据失败: " + e.getMessage());
        }
    }

    /**
     * Starts the feature-rule request, then enqueues the citation request for questionId on a new
     * thread. A successful response is first forwarded to the record service as a type R entry,
     * then parsed into regulations, cases and references. These replace the shared lists on the
     * main thread, after which progress goes to 60 and checkAndShowAnswer is tried. Every failure
     * path, including a missing array in the data, goes through onReferencesFailed.
     */
    private void requestReferences(String questionId) {
        // 如果已有请求线程在运行，先中断它
        if (referenceThread != null && referenceThread.isAlive()) {
            referenceThread.interrupt();
        }

        // 同时发送特征数据请求
        requestFeatureItems(questionId);

        // 创建新的请求线程
        referenceThread = new Thread(() -> {
            // The feature-rule request was started just before this thread, so both requests run
            // side by side and each sets its own flag.
            try {
                Log.d("SearchResultActivity", "开始请求引用数据，questionId: " + questionId);
                
                // 获取 API 接口
                String url = AIUrlUtil.getReferenceCitationsCaseRegulationUrl();
                if (url == null || url.isEmpty()) {
                    Log.e("SearchResultActivity", "获取引用数据API接口失败");
                    onReferencesFailed();
                    return;
                }
                
                // 使用 Retrofit 发送请求
                RetrofitManager.getInstance().getAiRetrofit()
                    .create(API.class)
                    .getReferences(url, questionId, AIUtils.getAIToken(),currentRequestId)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                try {
                                    String responseData = response.body().string();
                                    Log.d("SearchResultActivity", "收到引用数据响应: " + responseData);
                                    JSONObject jsonResponse = new JSONObject(responseData);

                                    // isSuccess false logs resultMsg and still releases the answer
                                    // through onReferencesFailed.
                                    if (jsonResponse.optBoolean("isSuccess", false)) {
                                        // getJSONObject and the getJSONArray calls below throw
                                        // when a key is missing, and the catch turns that into
                                        // onReferencesFailed.
                                        JSONObject data = jsonResponse.getJSONObject("data");
                                        
                                        JSONObject jsonObject = new JSONObject();
                                        // The raw data object is stored unparsed, together with
                                        // the current chatId and questionId; this save runs on its
                                        // own and its outcome is only logged.
                                        jsonObject.put("chatId",chatId);
                                        jsonObject.put("questionId", questionId);
                                        jsonObject.put("type", "R");
                                        jsonObject.put("content", data);
                                        RequestBody requestBody = RequestBody.create(
                                            MediaType.parse("application/json; charset=utf-8"),
                                            jsonObject.toString()
                                        );
                                        RetrofitManager.getInstance().getRetrofit()
                                                .create(API.class)
                                                .saveAdvisorReferences(requestBody)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Observer<CommonNoDataEntity>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {
                                                        Log.d("SearchResultActivity", "开始保存引用数据");
                                                    }

                                                    @Override
                                                    public void onNext(CommonNoDataEntity response) {
                                                        if (response != null && response.getResultCode() == 0) {
                                                            Log.d("SearchResultActivity", "引用数据保存成功");
                                                        } else {
                                                            String errorMsg = response != null ? response.getResultMsg() : "未知错误";
                                                            Log.e("SearchResultActivity", "引用数据保存失败: " + errorMsg);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Log.e("SearchResultActivity", "保存引用数据出错: " + e.getMessage());
                                                    }

                                                    @Override
                                                    public void onComplete() {
                                                        Log.d("SearchResultActivity", "保存引用数据完成");
                                                    }
                                                });
                                        // 处理法规数据
                                        JSONArray regulationsArray = data.getJSONArray("regulations");
                                        // Parsing fills fresh local lists; the shared lists are
                                        // swapped only later, on the main thread.
                                        List<Regulation> tempRegulations = new ArrayList<>();
                                        for (int i = 0; i < regulationsArray.length(); i++) {
                                            JSONObject regObj = regulationsArray.getJSONObject(i);
                                            Regulation regulation = new Regulation();
                                            // Regulations take their array position as index,
                                            // while cases and references take index from the JSON,
                                            // defaulting to 0.
                                            regulation.setIndex(i);
                                            regulation.setContent(regObj.optString("content", ""));
                                            regulation.setTitle(regObj.optString("title", ""));
                                            regulation.setProvision(regObj.optString("provision", ""));

                                            // 处理新旧对照数据
                                            regulation.setOldAndNews(new ArrayList<>());
                                            // A missing oldAndNews or evolutions array leaves an
                                            // empty list, so the tab shows its empty-state text.
                                            JSONArray oldAndNewArray = regObj.optJSONArray("oldAndNews");
                                            if (oldAndNewArray != null) {
                                                for (int j = 0; j < oldAndNewArray.length(); j++) {
                                                    JSONObject oldAndNew = oldAndNewArray.getJSONObject(j);
                                                    OldAndNew item = new OldAndNew();
                                                    item.setTitle(oldAndNew.optString("title", ""));
                                                    item.setLabel(oldAndNew.optString("label", ""));
                                                    item.setContent(oldAndNew.optString("content", ""));
                                                    item.setPostingDateStr(oldAndNew.optString("postingDateStr", ""));
                                                    item.setStatus(oldAndNew.optString("status", ""));
                                                    regulation.getOldAndNews().add(item);
                                                }
                                            }

                                            // 处理法条沿革数据
                                            regulation.setEvolutions(new ArrayList<>());
                                            JSONArray evolutionArray = regObj.optJSONArray("evolutions");
                                            if (evolutionArray != null) {
                                                for (int j = 0; j < evolutionArray.length(); j++) {
                                                    JSONObject evolution = evolutionArray.getJSONObject(j);
                                                    Evolution item = new Evolution();
                                                    item.setTitle(evolution.optString("title", ""));
                                                    item.setActionName(evolution.optString("actionName", ""));
                                                    item.setProvision(evolution.optString("provision", ""));
                                                    item.setContent(evolution.optString("content", ""));
                                                    item.setPostingDateStr(evolution.optString("postingDateStr", ""));
                                                    regulation.getEvolutions().add(item);
                                                }
                                            }

                                            tempRegulations.add(regulation);
                                        }

                                        // 处理案例数据
                                        JSONArray casesArray = data.getJSONArray("cases");
                                        List<Case> tempCases = new ArrayList<>();
                                        for (int i = 0; i < casesArray.length(); i++) {
                                            JSONObject caseObj = casesArray.getJSONObject(i);
                                            Case caseItem = new Case();
                                            caseItem.setContent(caseObj.optString("content", ""));
                                            caseItem.setIndex(caseObj.optInt("index", 0));
                                            caseItem.setCaseNumber(caseObj.optString("caseNumber", ""));
                                            caseItem.setCourtName(caseObj.optString("courtName", ""));
                                            caseItem.setCaseType(caseObj.optString("caseType", ""));
                                            caseItem.setCourtOpinion(caseObj.optString("courtOpinion", ""));
                                            caseItem.setJudgementResult(caseObj.optString("judgementResult", ""));
                                            caseItem.setTitle(caseObj.optString("title", ""));
                                            caseItem.setJudgementType(caseObj.optString("judgementType", ""));
                                            // publishType defaults to "0" when absent, while the
                                            // other text fields default to empty text.
                                            caseItem.setPublishType(caseObj.optString("publishType", "0"));
                                            tempCases.add(caseItem);
                                        }

                                        // 处理参考数据
                                        JSONArray referencesArray = data.getJSONArray("references");
                                        List<Reference> tempReferences = new ArrayList<>();
                                        for (int i = 0; i < referencesArray.length(); i++) {
                                            JSONObject refObj = referencesArray.getJSONObject(i);
                                            Reference reference = new Reference();
                                            reference.setTitle(refObj.optString("title", ""));
                                            reference.setUrl(refObj.optString("url", ""));
                                            reference.setIndex(refObj.optInt("index", 0));
                                            reference.setContent(refObj.optString("content", ""));
                                            reference.setDate(refObj.optString("date", ""));
                                            reference.setType(refObj.optString("type", ""));
                                            reference.setTypeName(refObj.optString("typeName", ""));
                                            tempReferences.add(reference);
                                        }

                                        // 在主线程中更新数据
                                        mainHandler.post(() -> {
                                            if (!isDestroyed) {
                                                // The same list objects are refilled rather than
                                                // replaced, since processAnswerWithReferences and
                                                // handleUrl read these fields directly.
                                                regulations.clear();
                                                regulations.addAll(tempRegulations);
                                                cases.clear();
                                                cases.addAll(tempCases);
                                                references.clear();
                                                references.addAll(tempReferences);

                                                // 更新进度和状态
                                                changeProgress(60);
                                                // The case step has just been highlighted; setting
                                                // the flag and calling checkAndShowAnswer lets this
                                                // path release the answer when it is the last of the
                                                // three to finish.
                                                isReferencesReceived = true;
                                                checkAndShowAnswer();
                                            }
                                        });
                                    } else {
                                        String errorMsg = jsonResponse.optString("resultMsg", "未知错误");
                                        Log.e("SearchResultActivity", "获取引用数据失败: " + errorMsg);
                                        onReferencesFailed();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("SearchResultActivity", "解析引用数据异常: " + e.getMessage());
                                    onReferencesFailed();
                                }
                            } else {
                                Log.e("SearchResultActivity", "请求引用数据失败，响应码: " + response.code());
                                onReferencesFailed();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            Log.e("SearchResultActivity", "请求引用数据失败: " + t.getMessage());
                            onReferencesFailed();
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("SearchResultActivity", "请求引用数据异常: " + e.getMessage());
                onReferencesFailed();
            }
        });

        // 启动请求线程
        referenceThread.start();
    }

    /**
     * A failed reference request still counts as received, so the answer is shown and saved
     * without citations, as for a failed feature-rule request.
     */
    private void onReferencesFailed() {
        // Posted with the same isDestroyed guard as the success path, since the callers can run
        // off the main thread.
        mainHandler.post(() -> {
            if (!isDestroyed) {
                isReferencesReceived = true;
                checkAndShowAnswer();
            }
        });
    }

    // 请求特征数据
    private void requestFeatureItems(String questionId) {
        // Fetches case and regulation rules through FeatureItemsHelper at most once per screen,
        // guarded by hasRequestedFeatureItems. A null or empty questionId returns before the flag
        // is set. On success both rule lists are replaced; success and error both mark the rules
        // as received and try checkAndShowAnswer on the UI thread.
        if (questionId == null || questionId.isEmpty()) {
            Log.e("SearchResultActivity", "无法请求特征数据：问题ID为空");
            return;
        }

        // 如果已经请求过，不再重复请求
        if (hasRequestedFeatureItems) {
            Log.d("SearchResultActivity", "已请求过特征数据，不重复请求");
            return;
        }

        // 标记已发送请求
        hasRequestedFeatureItems = true;

        Log.d("SearchResultActivity", "开始请求特征数据，questionId: " + questionId);

        // 使用FeatureItemsHelper获取特征数据
        FeatureItemsHelper.getFeatureItems(questionId, chatId,new FeatureItemsHelper.FeatureItemsCallback() {
            @Override
            public void onSuccess(List<CaseRule> caseRuleList, List<RegulationRule> regulationRuleList) {
                runOnUiThread(() -> {
                    if (!isDestroyed) {
                        // The lists are refilled on the UI thread, where
                        // processAnswerWithReferences reads them.
                        caseRules.clear();
                        caseRules.addAll(caseRuleList);
                        regulationRules.clear();
                        regulationRules.addAll(regulationRuleList);

                        isReferencesRuleReceived = true;
                        checkAndShowAnswer();
                        Log.d("SearchResultActivity", "特征数据获取成功 - 案例规则: " + caseRuleList.size() + "条，法规规则: " + regulationRuleList.size() + "条");
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(() -> {
                    Log.e("SearchResultActivity", "获取特征数据失败: " + errorMessage);
                    if (!isDestroyed) {
                        // An error still marks the rules as received, so the answer appears with
                        // whatever rule lists are currently held.
                        isReferencesRuleReceived = true;
                        checkAndShowAnswer();
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the regulation card from the current list. For each regulation it adds a numbered
     * bold title with its provision, a row of three equal-width tabs (content, evolution, old/new
     * comparison) and one content view that the tabs redraw, with a text separator between
     * regulations. Every call starts from an empty layout and from the first tab.
     */
    private void displayRegulations() {
        // With no regulations only a placeholder text is set, and the existing child views stay as
        // they were.
        if (regulations == null || regulations.isEmpty()) {
            lawContentText.setText("暂无参考法规内容");
            return;
        }

        // 清空现有内容
        lawContent.removeAllViews();

        for (int i = 0; i < regulations.size(); i++) {
            Regulation regulation = regulations.get(i);
            
            // 创建标题TextView
            TextView titleView = new TextView(this);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            // setPadding takes pixels, so these values are 16 px on every screen density.
            titleView.setPadding(16, 16, 16, 16);
            titleView.setTextColor(getResources().getColor(R.color.text_primary));
            titleView.setTextSize(14);
            String titleText = regulation.getTitle();
            // The provision is appended after a space only when it is present.
            if (regulation.getProvision() != null && !regulation.getProvision().isEmpty()) {
                titleText += " " + regulation.getProvision();
            }
            // The title is escaped before it is wrapped in markup, so angle brackets in it show as
            // plain text.
            titleView.setText(Html.fromHtml(
                "<big><font><b>" + (i + 1) + ".</b></font> <b>" + 
                escapeHtml(titleText) + 
                "</b></big>"
            ));

            // 创建标签按钮布局
            LinearLayout tabLayout = new LinearLayout(this);
            tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            tabLayout.setOrientation(LinearLayout.HORIZONTAL);
            tabLayout.setPadding(8, 8, 8, 8);

            // 创建标签按钮列表
            List<TextView> tabViews = new ArrayList<>();
            
            // 创建第一个标签按钮
            TextView tab1 = createTabButton("法条内容", i, TAB_CONTENT);
            tabViews.add(tab1);
            
            // 创建第二个标签按钮
            TextView tab2 = createTabButton("法条沿革", i, TAB_EVOLUTION);
            tabViews.add(tab2);

            // 创建第三个标签按钮
            TextView tab3 = createTabButton("新旧对照", i, TAB_COMPARISON);
            tabViews.add(tab3);

            // 标签等宽排列
            if (!tabViews.isEmpty()) {
                // Width 0 with weight 1 splits the row evenly between the tabs; one LayoutParams
                // object is shared by all three.
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                tabLayout.setGravity(Gravity.LEFT);
                for (TextView tab : tabViews) {
                    tab.setLayoutParams(tabParams);
                    tabLayout.addView(tab);
                }
            }

            // 创建内容TextView
            TextView contentView = new TextView(this);
            contentView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            contentView.setPadding(16, 16, 16, 16);
            contentView.setTextColor(getResources().getColor(R.color.text_primary));
            contentView.setTextSize(14);

            // 设置内容TextView的属性
            contentView.setAutoLinkMask(0);
            contentView.setHorizontallyScrolling(false);
            // A line-spacing multiplier of 1.3 applies to all three tab texts of the regulation.
            contentView.setLineSpacing(0, 1.3f);

            // 设置初始内容
            updateRegulationContent(contentView, regulation, TAB_CONTENT);

            // 设置标签按钮的点击事件和样式
            if (tab1 != null) {
                // Each tab listener restyles all three tabs and redraws only this regulation's
                // content view; the lambdas capture this iteration's own tabs, view and
                // regulation.
                tab1.setOnClickListener(v -> {
                    // 更新所有标签的选中状态
                    if (tab1 != null) {
                        tab1.setSelected(true);
                        tab1.setBackground(getResources().getDrawable(R.drawable.tab_selector_selected));
                        tab1.setTextColor(getResources().getColor(android.R.color.white));
                    }
                    if (tab2 != null) {
                        tab2.setSelected(false);
                        tab2.setBackground(getResources().getDrawable(R.color.card));
                        tab2.setTextColor(getResources().getColor(R.color.text_primary));
                    }
                    if (tab3 != null) {
                        tab3.setSelected(false);
                        tab3.setBackground(getResources().getDrawable(R.color.card));
                        tab3.setTextColor(getResources().getColor(R.color.text_primary));
                    }
                    updateRegulationContent(contentView, regulation, TAB_CONTENT);
                });
            }

            if (tab2 != null) {
                tab2.setOnClickListener(v -> {
                    // 更新所有标签的选中状态
                    if (tab1 != null) {
                        tab1.setSelected(false);
                        tab1.setBackground(getResources().getDrawable(R.color.card));
                        tab1.setTextColor(getResources().getColor(R.color.text_primary));
                    }
                    if (tab2 != null) {
                        tab2.setSelected(true);
                        tab2.setBackground(getResources().getDrawable(R.drawable.tab_selector_selected));
                        tab2.setTextColor(getResources().getColor(android.R.color.white));
                    }
                    if (tab3 != null) {
                        tab3.setSelected(false);
                        tab3.setBackground(getResources().getDrawable(R.color.card));
                        tab3.setTextColor(getResources().getColor(R.color.text_primary));
                    }
                    updateRegulationContent(contentView, regulation, TAB_EVOLUTION);
                });
            }

            if (tab3 != null) {
                tab3.setOnClickListener(v -> {
                    // 更新所有标签的选中状态
                    if (tab1 != null) {
                        tab1.setSelected(false);
                        tab1.setBackground(getResources().getDrawable(R.color.card));
                        tab1.setTextColor(getResources().getColor(R.color.text_primary));
                    }
                    if (tab2 != null) {
                        tab2.setSelected(false);
                        tab2.setBackground(getResources().getDrawable(R.color.card));
                        tab2.setTextColor(getResources().getColor(R.color.text_primary));
                    }
                    if (tab3 != null) {
                        tab3.setSelected(true);
                        tab3.setBackground(getResources().getDrawable(R.drawable.tab_selector_selected));
                        tab3.setTextColor(getResources().getColor(android.R.color.white));
                    }
                    updateRegulationContent(contentView, regulation, TAB_COMPARISON);
                });
            }

            // 默认选中第一个标签
            if (tab1 != null) {
                // The first tab is styled as selected to match the TAB_CONTENT text that was
                // already drawn.
                tab1.setSelected(true);
                tab1.setBackground(getResources().getDrawable(R.drawable.tab_selector_selected));
                tab1.setTextColor(getResources().getColor(android.R.color.white));
            }

            // 添加标签和内容到布局
            lawContent.addView(titleView);
            if (!tabViews.isEmpty()) {
                lawContent.addView(tabLayout);
            }
            lawContent.addView(contentView);

            // 添加分隔线
            if (i < regulations.size() - 1) {
                // A separator is added between regulations only, never after the last one.
                TextView spacerView = new TextView(this);
                spacerView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                spacerView.setPadding(16, 16, 16, 16);
                spacerView.setTextColor(getResources().getColor(R.color.text_primary));
                spacerView.setText(Html.fromHtml("<br>----------------------------------------<br><br>"));
                lawContent.addView(spacerView);
            }
        }

        lawContent.setVisibility(View.VISIBLE);
        checkAndScroll(lawContent);
    }

    /**
     * Builds one unselected tab with the card background, and tags it with its regulation position
     * and tab type.
     */
    private TextView createTabButton(String text, int regulationIndex, int tabType) {
        TextView tab = new TextView(this);
        tab.setText(text);
        tab.setTextColor(getResources().getColor(R.color.text_primary));
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(8, 8, 8, 8);
        tab.setBackground(getResources().getDrawable(R.color.card));
        tab.setTag(new TabInfo(regulationIndex, tabType));
        return tab;
    }

    // HTML 转义方法
    private String escapeHtml(String text) {
        // Escapes the five HTML-special characters so that Html.fromHtml shows the text literally;
        // null becomes empty text. & must be replaced first, or the & of the entities added
        // afterwards would be escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        if (text == null) return "";
        return text.replace("&", "&amp;")
                   .replace("<", "&lt;")
                   .replace(">", "&gt;")
                   .replace("\"", "&quot;")
                   .replace("'", "&#39;");
    }

    /**
     * Builds the HTML for one tab of one regulation and sets it on contentView. Content is shown
     * as escaped plain text. The evolution tab lists each change as a bold heading of date, title
     * and action followed by its text. The comparison tab adds a legend and then, for each entry,
     * a bold heading and the content, in which runs marked with <r> and <g> become red
     * struck-through text and #00e5ff text. Each tab has its own empty-state text.
     */
    private void updateRegulationContent(TextView contentView, Regulation regulation, int tabType) {
        StringBuilder sb = new StringBuilder();
        
        switch (tabType) {
            case TAB_CONTENT:
                if (regulation.getContent() != null && !regulation.getContent().isEmpty()) {
                    // 对法条内容进行 HTML 转义
                    sb.append(escapeHtml(regulation.getContent()));
                } else {
                    sb.append("暂无法条内容");
                }
                break;
                
            case TAB_EVOLUTION:
                // The sort reorders the regulation's own list in place, newest first by string
                // comparison of postingDateStr, which matches time order only when all values
                // share one fixed-width format.
                if (regulation.getEvolutions() != null && !regulation.getEvolutions().isEmpty()) {
                    // 按时间倒序排序
                    regulation.getEvolutions().sort((a, b) -> b.getPostingDateStr().compareTo(a.getPostingDateStr()));
                    
                    for (Evolution evolution : regulation.getEvolutions()) {
                        sb.append("<b>")
                                .append(escapeHtml(evolution.getPostingDateStr()))
                                .append(" ")
                                .append(escapeHtml(evolution.getTitle()))
                                .append(" ")
                                .append(escapeHtml(evolution.getActionName()))
                                .append("</b><br><br>");
                        
                        // 对内容进行 HTML 转义
                        if (evolution.getContent() != null && !evolution.getContent().isEmpty()) {
                            sb.append(escapeHtml(evolution.getContent())).append("<br><br>");
                        }
                    }
                } else {
                    sb.append("暂无法条沿革");
                }
                break;
                
            case TAB_COMPARISON:
                if (regulation.getOldAndNews() != null && !regulation.getOldAndNews().isEmpty()) {
                    Log.d("SearchResultActivity", "新旧对照数量: " + regulation.getOldAndNews().size());
                    
                    // 添加标记说明
                    sb.append("■ 保留文字　<font color='red'><strike>■ 删除文字</strike></font>　<font color='#00e5ff'>■ 新增文字</font><br><br>");
                    
                    for (OldAndNew oldAndNew : regulation.getOldAndNews()) {
                        Log.d("SearchResultActivity", 
                                "新旧对照数据: postingDateStr=" + oldAndNew.getPostingDateStr() 
                                + ", title=" + oldAndNew.getTitle() 
                                + ", label=" + oldAndNew.getLabel() 
                                + ", content长度=" + (oldAndNew.getContent() != null ? oldAndNew.getContent().length() : 0));
                        
                        sb.append("<b>")
                                .append(escapeHtml(oldAndNew.getPostingDateStr()))
                                .append(" ")
                                .append(escapeHtml(oldAndNew.getTitle()))
                                .append(" ")
                                .append(escapeHtml(oldAndNew.getLabel()))
                                .append(" ")
                                .append(escapeHtml(oldAndNew.getStatus()))
                                .append("</b><br><br>");
                        
                        // 先进行 HTML 转义，然后处理特殊标记
                        String processedContent = escapeHtml(oldAndNew.getContent())
                                // 处理删除文字 (<r> 标记)
                                .replaceAll("&lt;r&gt;(.*?)&lt;/r&gt;", "<font color='red'><strike>$1</strike></font>")
                                // 处理新增文字 (<g> 标记)
                                .replaceAll("&lt;g&gt;(.*?)&lt;/g&gt;", "<font color='#00e5ff'>$1</font>");
                        
                        // The markers are matched after escaping, as &lt;r&gt;...&lt;/r&gt;, and
                        // swapped for real tags. The match is non-greedy and '.' does not cross
                        // line breaks, so "a<r>b</r>c<r>d</r>" yields two separate struck runs,
                        // and a marker pair split across lines stays as literal text.
                        sb.append(processedContent).append("<br><br>");
                    }
                } else {
                    sb.append("暂无新旧对照");
                }
                break;
        }
        
        // <strike> and <font color> are among the tags Html.fromHtml renders as styled spans.
        contentView.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * Formats every case into one HTML block in the case text view. Each case gets a numbered
     * title, case number, court, case type and judgement type, followed by the court opinion and
     * the judgement result only when present, with a dashed separator between cases. All values
     * are escaped, and the labels use the #ffffff font color.
     */
    private void displayCases() {
        // An empty case list shows a placeholder instead.
        if (cases == null || cases.isEmpty()) {
            caseContentText.setText("暂无参考案例");
            return;
        }
        
        StringBuilder formattedCases = new StringBuilder();
        
        for (int i = 0; i < cases.size(); i++) {
            Case caseItem = cases.get(i);
            
            // 添加案例编号和标题
            formattedCases.append("<b><big><font color='#ffffff'>")
                    .append(i + 1)
                    .append(". ")
                    .append(escapeHtml(caseItem.getTitle()))
                    .append("</font></big></b><br><br>");    
            
            // 添加案号
            formattedCases.append("<b><font color='#ffffff'>案号：</font></b>")
                    .append(escapeHtml(caseItem.getCaseNumber()))
                    .append("<br>");
            
            // 添加法院
            formattedCases.append("<b><font color='#ffffff'>法院：</font></b>")
                    .append(escapeHtml(caseItem.getCourtName()))
                    .append("<br>");
            
            // 添加案件类型
            formattedCases.append("<b><font color='#ffffff'>案件类型：</font></b>")
                    .append(escapeHtml(caseItem.getCaseType()))
                    .append("<br>");
            
            // 添加判决类型
            formattedCases.append("<b><font color='#ffffff'>判决类型：</font></b>")
                    .append(escapeHtml(caseItem.getJudgementType()))
                    .append("<br><br>");
            
            // 添加法院观点
            if (caseItem.getCourtOpinion() != null && !caseItem.getCourtOpinion().isEmpty()) {
                formattedCases.append("<b><font color='#ffffff'>法院观点：</font></b><br>")
                        .append(escapeHtml(caseItem.getCourtOpinion()))
                        .append("<br><br>");
            }
            
            // 添加判决结果
            if (caseItem.getJudgementResult() != null && !caseItem.getJudgementResult().isEmpty()) {
                formattedCases.append("<b><font color='#ffffff'>判决结果：</font></b><br>")
                        .append(escapeHtml(caseItem.getJudgementResult()))
                        .append("<br><br>");
            }
            
            // 添加分隔线
            if (i < cases.size() - 1) {
                formattedCases.append("<br>----------------------------------------<br><br>");
            }
        }
        
        caseContentText.setText(Html.fromHtml(formattedCases.toString()));
        checkAndScroll(caseContent); // 添加滚动检查
    }

    /**
     * Formats the web sources: for each one a numbered title, the content when present, the URL as
     * a link, and a line with the date and type name, with separators between entries. These links
     * are plain URLSpans opened by the default URL handling, not by handleUrl.
     */
    private void displayReferences() {
        if (references == null || references.isEmpty()) {
            sourceContentText.setText("暂无来源数据");
            return;
        }
        
        StringBuilder formattedRefs = new StringBuilder();
        
        for (int i = 0; i < references.size(); i++) {
            Reference reference = references.get(i);
            
            // 添加标题
            formattedRefs.append("<b><big><font color='#ffffff'>")
                    .append(i + 1)
                    .append(". ")
                    .append(escapeHtml(reference.getTitle()))
                    .append("</font></big></b><br><br>");
            
            // 添加内容
            if (reference.getContent() != null && !reference.getContent().isEmpty()) {
                formattedRefs.append(escapeHtml(reference.getContent()))
                        .append("<br><br>");
            }

            StringBuilder urlBuilder = new StringBuilder();
            
            // 添加日期
            if (reference.getDate() != null && !reference.getDate().isEmpty()) {
                // A T between the date and time parts is shown as a space.
                urlBuilder.append(reference.getDate().replace("T", " "));
            }
            
            // 添加类型
            if (reference.getTypeName() != null && !reference.getTypeName().isEmpty()) {
                if (urlBuilder.length() > 0) {
                    urlBuilder.append(" · ");
                }
                urlBuilder.append(reference.getTypeName());
            }
            
            // 添加链接
            if (reference.getUrl() != null && !reference.getUrl().isEmpty()) {
                // When a URL follows, the date-and-type line gains a trailing <br>. For date D,
                // type N and URL U, the entry ends with the link, then <br>D · N<br>.
                if (urlBuilder.length() > 0) {
                    urlBuilder.append("<br>");
                }
                formattedRefs.append("<a href='")
                        .append(reference.getUrl())
                        .append("'>")
                        .append(reference.getUrl())
                        .append("</a>");
            }
            
            if (urlBuilder.length() > 0) {
                formattedRefs.append("<br>").append(urlBuilder.toString());
            }

            if (i < references.size() - 1) {
                formattedRefs.append("<br><br>----------------------------------------<br><br>");
            }
        }
        
        sourceContentText.setText(Html.fromHtml(formattedRefs.toString()));
        sourceContentText.setTextColor(getResources().getColor(android.R.color.white));
        // The movement method is what makes the <a> links respond to taps.
        sourceContentText.setMovementMethod(LinkMovementMethod.getInstance());
        checkAndScroll(sourceContent); // 添加滚动检查
    }


    /**
     * Tab types passed to createTabButton and updateRegulationContent.
     */
    private static final int TAB_CONTENT = 0;
    private static final int TAB_EVOLUTION = 1;
    private static final int TAB_COMPARISON = 2;

    private int currentLawTab = 0;

    /**
     * Open state of the four cards, flipped by the toggles in initView; thinking, typing and saved
     * records also force the feedback card open.
     */
    private boolean isFeedbackExpanded = false;
    private boolean isLawExpanded = false;
    private boolean isCaseExpanded = false;
    private boolean isSourceExpanded = false;

    // 用于存储标签和对应的法规索引、标签类型
    private static class TabInfo {
        /**
         * Carried on each tab's view tag.
         */
        int regulationIndex;
        int tabType;

        TabInfo(int regulationIndex, int tabType) {
            this.regulationIndex = regulationIndex;
            this.tabType = tabType;
        }
    }

    /**
     * Stops background work when the Activity is destroyed. The isDestroyed flag is set first, so
     * loops and posted blocks that check it stop. Then the stream and citation threads are
     * interrupted, every pending mainHandler post (queued typing steps included) is dropped, and
     * the dots animation is cancelled.
     */
    @Override
    protected void onDestroy() {
        // 标记Activity已销毁
        isDestroyed = true;

        // 停止线程
        if (streamThread != null && streamThread.isAlive()) {
            // Interrupting makes a sleeping stream thread throw InterruptedException and leave its
            // loop.
            streamThread.interrupt();
        }
        if (referenceThread != null && referenceThread.isAlive()) {
            referenceThread.interrupt();
        }

        // 清理Handler
        if (mainHandler != null) {
            // null removes every callback and message of this handler; posts made through
            // runOnUiThread or through other Handlers are not affected, which is why those carry
            // their own checks.
            mainHandler.removeCallbacksAndMessages(null);
        }

        // 停止动画
        if (thinkingAnimator != null && thinkingAnimator.isRunning()) {
            thinkingAnimator.cancel();
        }

        super.onDestroy();
    }

    /**
     * Loads a saved record by chatId and fills the screen from it in one pass on the main thread.
     * It sets questionId and the share state, then the citation lists and feature rules, then the
     * thinking and answer text processed with citations, and finishes with progress at 100. When
     * hasReport is "0" sharing is allowed at once; otherwise AskAIReportUrl is called. A non-zero
     * resultCode or a parse failure shows a toast; a request error also hides the progress area.
     */
    private void showHistoryData(String chatId) {
        progressLayout.setVisibility(View.VISIBLE);
        changeProgress(30);

        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .getLawAdvisorDetail(chatId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("SearchResultActivity", "开始获取历史数据");
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        try {
                            String responseStr = response.string();
                            JSONObject jsonResponse = new JSONObject(responseStr);
                            // optInt gives 0 when resultCode is missing, so a response without it
                            // is treated as success.
                            if (jsonResponse.optInt("resultCode") == 0) {
                                JSONObject data = jsonResponse.getJSONObject("data");

                                questionId = data.optString("questionId", "");

                                // The share area is enabled for any loaded record, but shareReport
                                // still waits for canShare.
                                share_container.setEnabled(true);
                                share_container.setAlpha(1.0f);

                                String hasReport = data.optString("hasReport", "0");
                                if (hasReport.equals("0")){
                                    canShare = true;
                                }else {
                                    AskAIReportUrl();
                                }

                                // Each array replaces its list only when present; an absent array
                                // leaves that list untouched.
                                JSONObject references = data.optJSONObject("references");
                                if (references != null) {
                                    JSONArray regulationsArray = references.optJSONArray("regulations");
                                    if (regulationsArray != null) {
                                        regulations.clear();
                                        for (int i = 0; i < regulationsArray.length(); i++) {
                                            JSONObject item = regulationsArray.getJSONObject(i);
                                            Regulation regulation = new Regulation();
                                            regulation.setIndex(i);
                                            regulation.setContent(item.optString("content", ""));
                                            regulation.setTitle(item.optString("title", ""));
                                            regulation.setProvision(item.optString("provision", ""));

                                            // 处理新旧对照数据
                                            regulation.setOldAndNews(new ArrayList<>());
                                            JSONArray oldAndNewArray = item.optJSONArray("oldAndNews");
                                            if (oldAndNewArray != null) {
                                                for (int j = 0; j < oldAndNewArray.length(); j++) {
                                                    JSONObject oldAndNew = oldAndNewArray.getJSONObject(j);
                                                    OldAndNew oldAndNewItem = new OldAndNew();
                                                    oldAndNewItem.setTitle(oldAndNew.optString("title", ""));
                                                    oldAndNewItem.setLabel(oldAndNew.optString("label", ""));
                                                    oldAndNewItem.setContent(oldAndNew.optString("content", ""));
                                                    oldAndNewItem.setPostingDateStr(oldAndNew.optString("postingDateStr", ""));
                                                    oldAndNewItem.setStatus(oldAndNew.optString("status", ""));
                                                    regulation.getOldAndNews().add(oldAndNewItem);
                                                }
                                            }

                                            // 处理法条沿革数据
                                            regulation.setEvolutions(new ArrayList<>());
                                            JSONArray evolutionArray = item.optJSONArray("evolutions");
                                            if (evolutionArray != null) {
                                                for (int j = 0; j < evolutionArray.length(); j++) {
                                                    JSONObject evolution = evolutionArray.getJSONObject(j);
                                                    Evolution evolutionItem = new Evolution();
                                                    evolutionItem.setTitle(evolution.optString("title", ""));
                                                    evolutionItem.setActionName(evolution.optString("actionName", ""));
                                                    evolutionItem.setProvision(evolution.optString("provision", ""));
                                                    evolutionItem.setContent(evolution.optString("content", ""));
                                                    evolutionItem.setPostingDateStr(evolution.optString("postingDateStr", ""));
                                                    regulation.getEvolutions().add(evolutionItem);
                                                }
                                            }

                                            regulations.add(regulation);
                                        }
                                    }

                                    // 处理案例数据
                                    JSONArray casesArray = references.optJSONArray("cases");
                                    if (casesArray != null) {
                                        cases.clear();
                                        for (int i = 0; i < casesArray.length(); i++) {
                                            JSONObject item = casesArray.getJSONObject(i);
                                            Case caseItem = new Case();
                                            caseItem.setContent(item.optString("content", ""));
                                            caseItem.setIndex(item.optInt("index", 0));
                                            caseItem.setCaseNumber(item.optString("caseNumber", ""));
                                            caseItem.setCourtName(item.optString("courtName", ""));
                                            caseItem.setCaseType(item.optString("caseType", ""));
                                            caseItem.setCourtOpinion(item.optString("courtOpinion", ""));
                                            caseItem.setJudgementResult(item.optString("judgementResult", ""));
                                            caseItem.setTitle(item.optString("title", ""));
                                            caseItem.setJudgementType(item.optString("judgementType", ""));
                                            caseItem.setPublishType(item.optString("publishType", "0"));
                                            cases.add(caseItem);
                                        }
                                    }

                                    // 处理参考数据
                                    JSONArray referencesArray = references.optJSONArray("references");
                                    if (referencesArray != null) {
                                        // SearchResultActivity.this is needed because the local
                                        // JSONObject named references hides the field of the same
                                        // name.
                                        SearchResultActivity.this.references.clear();
                                        for (int i = 0; i < referencesArray.length(); i++) {
                                            JSONObject item = referencesArray.getJSONObject(i);
                                            Reference reference = new Reference();
                                            reference.setTitle(item.optString("title", ""));
                                            reference.setUrl(item.optString("url", ""));
                                            reference.setIndex(item.optInt("index", 0));
                                            reference.setContent(item.optString("content", ""));
                                            reference.setDate(item.optString("date", ""));
                                            reference.setType(item.optString("type", ""));
                                            reference.setTypeName(item.optString("typeName", ""));
                                            SearchResultActivity.this.references.add(reference);
                                        }
                                    }
                                }

                                // 处理特征数据
                                JSONObject featureItems = data.optJSONObject("featureItems");
                                // The rule lists are replaced with new objects rather than
                                // refilled, and they are empty when featureItems or its arrays are
                                // absent.
                                caseRules = new ArrayList<>();
                                JSONArray caseRulesArray = featureItems != null ? featureItems.optJSONArray("caseList") : null;
                                if (caseRulesArray != null) {
                                    for (int i = 0; i < caseRulesArray.length(); i++) {
                                        JSONObject item = caseRulesArray.getJSONObject(i);
                                        CaseRule caseRule = new CaseRule();
                                        caseRule.setId(item.optString("id"));
                                        caseRule.setRegulation(item.optString("regulation"));
                                        caseRules.add(caseRule);
                                    }
                                }

                                regulationRules = new ArrayList<>();
                                JSONArray regulationRulesArray = featureItems != null ? featureItems.optJSONArray("regulationList") : null;
                                if (regulationRulesArray != null) {
                                    for (int i = 0; i < regulationRulesArray.length(); i++) {
                                        JSONObject item = regulationRulesArray.getJSONObject(i);
                                        RegulationRule regulationRule = new RegulationRule();
                                        regulationRule.setId(item.optString("id"));
                                        regulationRule.setName(item.optString("name"));
                                        regulationRule.setRegulation(item.optString("regulation"));
                                        regulationRule.setProvision(item.optString("provision", ""));
                                        regulationRule.setTitle(item.optString("title"));
                                        regulationRule.setValid(item.optInt("valid"));

                                        // currentRegulation is attached only when the object is
                                        // present.
                                        JSONObject currentRegulation = item.optJSONObject("currentRegulation");
                                        if (currentRegulation != null) {
                                            CurrentRegulation current = new CurrentRegulation();
                                            current.setId(currentRegulation.optString("id"));
                                            current.setName(currentRegulation.optString("name"));
                                            current.setRegulation(currentRegulation.optString("regulation"));
                                            current.setTitle(currentRegulation.optString("title"));
                                            current.setValid(currentRegulation.optInt("valid"));
                                            regulationRule.setCurrentRegulation(current);
                                        }
                                        regulationRules.add(regulationRule);
                                    }
                                }

                                // 处理思考内容
                                ProcessResult thinkingResult = null;
                                String thinking = data.optString("thinking", "");
                                if (!thinking.isEmpty()) {
                                    // Thinking is processed first so that its unmatched items can
                                    // narrow the rules offered to the answer, in the same order
                                    // the live path uses.
                                    thinkingResult = processAnswerWithReferences(thinking, null);
                                    thinkingContentText.setText(thinkingResult.getSpanned());
                                    thinkingContent = thinking;
                                    feedbackContent.setVisibility(View.VISIBLE);
                                }

                                // 处理答案内容
                                String answer = data.optString("answer", "");
                                if (!answer.isEmpty()) {
                                    answerContent = answer;
                                    if (thinkingResult != null) {
                                        ProcessResult result = processAnswerWithReferences(answerContent, thinkingResult.getUnmatchedItems());
                                        feedbackContentText.setText(result.getSpanned());
                                    } else {
                                        ProcessResult result = processAnswerWithReferences(answerContent, null);
                                        feedbackContentText.setText(result.getSpanned());
                                    }
                                    isFeedbackExpanded = true;
                                    feedbackContent.setVisibility(View.VISIBLE);
                                    FontAwesomeUtil.setIcon(btnFeedbackExpand, "\uf077", FontAwesomeUtil.IconType.SOLID);
                                }

                                // 更新进度
                                changeProgress(100);
                                // changeProgress(100) also schedules a hide one second later;
                                // hiding here makes it immediate.
                                progressLayout.setVisibility(View.GONE);
                            } else {
                                String errorMsg = jsonResponse.optString("resultMsg", "获取历史数据失败");
                                Log.e("SearchResultActivity", "获取历史数据失败: " + errorMsg);
                                Toast.makeText(SearchResultActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("SearchResultActivity", "解析历史数据失败: " + e.getMessage());
                            Toast.makeText(SearchResultActivity.this, "解析历史数据失败", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e("SearchResultActivity", "读取响应数据失败: " + e.getMessage());
                            Toast.makeText(SearchResultActivity.this, "读取响应数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("SearchResultActivity", "获取历史数据出错: " + e.getMessage());
                        Toast.makeText(SearchResultActivity.this, "获取历史数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        Log.d("SearchResultActivity", "获取历史数据完成");
                    }
                });
    }

    /**
     * Sets the bar and highlights every step whose threshold has been reached: 30 colors the
     * analysis step, 60 the case step as well, and 100 the professional step too. At 100 it also
     * stops and hides the dots and hides the progress area a second later. Steps are only colored
     * here, never uncolored, so performSearch resets them first.
     */
    private void changeProgress(int i) {
        progressBar.setProgress(i);
        if (i >= 30) {
            tvProgressAnalysis.setTextColor(getResources().getColor(R.color.primary));
        }
        if (i >= 60) {
            tvProgressCase.setTextColor(getResources().getColor(R.color.primary));
        }
        if (i >= 100) {
            tvProgressProfessional.setTextColor(getResources().getColor(R.color.primary));
            
            // 停止思考动画
            if (thinkingAnimator != null && thinkingAnimator.isRunning()) {
                thinkingAnimator.cancel();
            }
            thinkingAnimation.setVisibility(View.GONE);
            
            // 等待一秒后隐藏进度布局
            new Handler().postDelayed(() -> {
                // This checks the Activity's own isDestroyed() method, not the field of the same
                // name; the post goes to a new Handler that onDestroy does not clear.
                if (!isDestroyed() && !isFinishing()) {
                    progressLayout.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Below Android 11 both legacy storage permissions must be granted before a share is
     * attempted; from Android 11 they are never granted and the app's own folder needs none.
     */
    private boolean hasRequiredPermissions() {
        // The check stops at the first permission that is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        for (String permission : REQUIRED_PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Continues a share that was waiting for the storage request. If all are granted it calls
     * shareReport; any denial shows a toast and a dialog that can open the app's settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            
            if (allGranted) {
                // 权限已授予，执行分享逻辑
                shareReport();
            } else {
                // 权限被拒绝
                Toast.makeText(this, "需要存储权限才能分享文件", Toast.LENGTH_SHORT).show();
                // 显示解释对话框
                showPermissionExplanationDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 处理 Android 11 及以上版本的权限请求结果
        if (requestCode == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and later, the share resumes only when all-files access has now been
            // granted.
            if (Environment.isExternalStorageManager()) {
                // 权限已授予
                shareReport();
            } else {
                // 权限被拒绝
                Toast.makeText(this, "文件读写权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showPermissionExplanationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("需要存储权限")
                .setMessage("分享功能需要存储权限来保存分享文件。请在设置中开启存储权限。")
                .setPositiveButton("去设置", (dialog, which) -> {
                    // 打开应用设置页面
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package: URI with this app's package name opens its own details page in
                    // the settings.
                    intent.setData(android.net.Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Sets LinkMovementMethod on the four text views so that their link spans respond to taps.
     */
    private void setupWebViewClients() {
        // 配置 TextView 的点击事件
        feedbackContentText.setMovementMethod(LinkMovementMethod.getInstance());
        lawContentText.setMovementMethod(LinkMovementMethod.getInstance());
        caseContentText.setMovementMethod(LinkMovementMethod.getInstance());
        sourceContentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Routes a tapped link. featureitem links carry an item type as the host and a 1-based id as a
     * query parameter. For regulation, case and art, the item at position id - 1 in regulations,
     * cases or references opens FeatureItemDetailActivity as Gson JSON; caseRules and
     * regulationRules pass only the type and id. Any other URL is opened with ACTION_VIEW.
     */
    private void handleUrl(String url) {
        Log.d("SearchResultActivity", "点击URL: " + url);
        
        if (url != null && url.startsWith("featureitem://")) {
            // A link without a host leaves type null; the equals call then throws, and the generic
            // catch shows an error toast.
            String type = Uri.parse(url).getHost();
            String id = Uri.parse(url).getQueryParameter("id");
            
            try {
                if (type.equals("regulation")) {
                    // For host case with id 2, index is 1 and cases.get(1) is sent; an id outside
                    // 1 to the list size shows a not-found toast.
                    int index = Integer.parseInt(id) - 1;
                    if (index >= 0 && index < regulations.size()) {
                        String regulationJson = new Gson().toJson(regulations.get(index));
                        Intent intent = new Intent(SearchResultActivity.this, FeatureItemDetailActivity.class);
                        intent.putExtra("itemType", type);
                        intent.putExtra("itemId", id);
                        // The detail screen receives the chat id under the questionId key.
                        intent.putExtra("questionId", chatId);
                        intent.putExtra("regulationJson", regulationJson);
                        startActivity(intent);
                    } else {
                        Log.e("SearchResultActivity", "法规索引超出范围: " + index);
                        Toast.makeText(this, "未找到对应的法规数据", Toast.LENGTH_SHORT).show();
                    }
                } else if (type.equals("case")) {
                    int index = Integer.parseInt(id) - 1;
                    if (index >= 0 && index < cases.size()) {
                        String caseJson = new Gson().toJson(cases.get(index));
                        Intent intent = new Intent(SearchResultActivity.this, FeatureItemDetailActivity.class);
                        intent.putExtra("itemType", type);
                        intent.putExtra("itemId", id);
                        intent.putExtra("questionId", chatId);
                        intent.putExtra("caseJson", caseJson);
                        startActivity(intent);
                    } else {
                        Log.e("SearchResultActivity", "案例索引超出范围: " + index);
                        Toast.makeText(this, "未找到对应的案例数据", Toast.LENGTH_SHORT).show();
                    }
                } else if (type.equals("art")) {
                    int index = Integer.parseInt(id) - 1;
                    if (index >= 0 && index < references.size()) {
                        String referenceJson = new Gson().toJson(references.get(index));
                        Intent intent = new Intent(SearchResultActivity.this, FeatureItemDetailActivity.class);
                        intent.putExtra("itemType", type);
                        intent.putExtra("itemId", id);
                        intent.putExtra("questionId", chatId);
                        intent.putExtra("referenceJson", referenceJson);
                        startActivity(intent);
                    } else {
                        Log.e("SearchResultActivity", "全网来源索引超出范围: " + index);
                        Toast.makeText(this, "未找到对应的来源数据", Toast.LENGTH_SHORT).show();
                    }
                } else if (type.equals("caseRules") || type.equals("regulationRules")) {
                    // Rule links carry no item data, so the detail screen gets only the type and
                    // the id.
                    Intent intent = new Intent(SearchResultActivity.this, FeatureItemDetailActivity.class);
                    intent.putExtra("itemType", type);
                    intent.putExtra("itemId", id);
                    intent.putExtra("questionId", chatId);
                    startActivity(intent);
                }
            } catch (NumberFormatException e) {
                // A non-numeric id fails parseInt and lands here.
                Log.e("SearchResultActivity", "解析ID失败: " + e.getMessage());
                Toast.makeText(this, "链接格式错误", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.e("SearchResultActivity", "处理URL异常: " + e.getMessage());
                Toast.makeText(this, "处理链接时出错", Toast.LENGTH_SHORT).show();
            }
        } else {
            // 处理其他类型的链接
            try {
                // Any app that views the URI can take other links; when there is none, the
                // exception is caught and a toast is shown.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                Log.e("SearchResultActivity", "无法打开URL: " + e.getMessage(), e);
                Toast.makeText(this, "无法打开链接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 逐字显示答案
    private void showAnswerCharacterByCharacter(ProcessResult thinkingResult) {
        // Nothing is typed when no answer text was buffered.
        if (answerContent == null || answerContent.isEmpty()) return;

        // 处理参考数据并获取 Spanned
        if (thinkingResult != null) {
            // 处理答案，传入 thinking 中未匹配到的数据
            ProcessResult result = processAnswerWithReferences(answerContent, thinkingResult.getUnmatchedItems());
            // Processing happens once here; the typing steps only take prefixes of this result.
            answerContentSpanned = result.getSpanned();
        } else {
            ProcessResult result = processAnswerWithReferences(answerContent, null);
            answerContentSpanned = result.getSpanned();
        }

        // Reset so that a repeated call types from the start.
        currentAnswerIndex = 0;

        // 开始逐字显示
        scheduleNextAnswerChar();
    }

    /**
     * Sends the downloaded file to one fixed package through ACTION_SEND, after checking that the
     * package is installed. The file is exposed through FileProvider with the authority
     * packageName + ".fileprovider" and a read grant; FileProvider throws when the file lies
     * outside its configured paths, and the catch turns that into a toast.
     */
    private void shareToWeChat(File file) {
        try {
            // 检查微信是否已安装
            if (!isWeChatInstalled()) {
                Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                return;
            }

            // 创建分享Intent
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // 根据文件类型设置MIME类型
            String mimeType = getMimeType(file.getName());
            shareIntent.setType(mimeType);

            // 获取文件的Uri
            Uri fileUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    file
            );

            // 设置权限标志
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // setPackage restricts the send to that one package, so the chooser lists only its
            // targets.
            shareIntent.setPackage("com.tencent.mm"); // 指定微信包名

            // 启动分享
            startActivity(Intent.createChooser(shareIntent, "分享到微信"));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "分享失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps the text after the last dot, lowercased, to a MIME type, with application/octet-stream
     * as the fallback. report.PDF gives application/pdf; a name without a dot gives an empty
     * extension and the fallback.
     */
    private String getMimeType(String fileName) {
        String extension = "";
        int i = fileName.lastIndexOf('.');
        if (i >= 0) {
            extension = fileName.substring(i + 1).toLowerCase();
        }

        switch (extension) {
            case "pdf":
                return "application/pdf";
            case "doc":
            case "docx":
                // The newer Office extensions share the older types here: docx gives
                // application/msword.
                return "application/msword";
            case "xls":
            case "xlsx":
                return "application/vnd.ms-excel";
            case "ppt":
            case "pptx":
                return "application/vnd.ms-powerpoint";
            case "txt":
                return "text/plain";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "zip":
                return "application/zip";
            default:
                return "application/octet-stream";
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not visible to this app, and
     * that counts as not installed.
     */
    private boolean isWeChatInstalled() {
        try {
            getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 保存报告下载链接
    private void saveReport(String downloadUrl) {
        // Stores the generated report's download URL under saveId and enables sharing once a
        // response arrives; an error is only logged and canShare stays as it was.
        try {
            // 创建请求参数
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("id", saveId);
            jsonBody.put("downloadUrl", downloadUrl);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    jsonBody.toString()
            );

            // 调用保存报告接口
            RetrofitManager.getInstance().getRetrofit()
                    .create(API.class)
                    .saveLawAdvisorReport(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonNoDataEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(CommonNoDataEntity response) {
                            Log.d("SearchResultActivity", "保存报告成功");
                            // canShare and the share area change together, so the next tap starts
                            // the download.
                            canShare = true;
                            share_container.setEnabled(true);
                            share_container.setAlpha(1.0f);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("SearchResultActivity", "保存报告失败: " + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            
                        }
                    });
        } catch (JSONException e) {
            Log.e("SearchResultActivity", "构建请求参数失败: " + e.getMessage());
        }
    }

    /**
     * Only a non-empty name from the URL leads to a download. Otherwise the loading dialog is
     * closed and an error is shown.
     */
    private void downloadWithNameFromUrl(String downloadUrl) {
        // 从URL中提取文件名
        String fileName = extractFileNameFromUrl(downloadUrl);

        if (fileName != null && !fileName.isEmpty()) {
            Log.d("DownloadDiagnosis", "从URL中提取的文件名: " + fileName);
            // 开始下载
            downloadFileWithHttpURLConnection(downloadUrl, fileName);
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(SearchResultActivity.this, "获取报告失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 从URL中提取文件名
    private String extractFileNameFromUrl(String url) {
        // Cuts off any query string, takes the last '/'-separated segment and URL-decodes it as
        // UTF-8. It returns null when nothing usable remains or on any error. For
        // files/r%20a.pdf?x=1 the result is "r a.pdf".
        try {
            // 去掉查询参数
            int querIndex = url.indexOf('?');
            // A '?' at position 0 is not treated as the start of a query.
            if (querIndex > 0) {
                url = url.substring(0, querIndex);
            }

            // 从路径中提取文件名
            String[] segments = url.split("/");
            // String.split drops trailing empty segments, so a URL ending in '/' gives the segment
            // before it, and an empty URL gives one empty segment and so null.
            if (segments.length > 0) {
                String lastSegment = segments[segments.length - 1];
                if (lastSegment != null && !lastSegment.isEmpty()) {
                    try {
                        // URLDecoder also turns + into a space; a malformed percent sequence falls
                        // back to the raw segment.
                        return URLDecoder.decode(lastSegment, "UTF-8");
                    } catch (Exception e) {
                        Log.e("DownloadDiagnosis", "URL解码失败: " + e.getMessage());
                        return lastSegment;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DownloadDiagnosis", "从URL提取文件名失败: " + e.getMessage());
        }
        return null;
    }

    // 将dp转换为px的辅助方法
    private int dpToPx(int dp) {
        // Converts dp to pixels using the display density and rounds the result: 16 dp at density
        // 2.75 gives 44 px.
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * 根据下载失败原因代码返回对应的错误信息
     */
    private String getDownloadFailedReason(int reason) {
        // Maps DownloadManager failure reason codes to user text; any other code, such as an HTTP
        // status value, gives the unknown-error text.
        switch (reason) {
            case DownloadManager.ERROR_CANNOT_RESUME:
                return "无法恢复下载";
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                return "未找到存储设备";
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                return "文件已存在";
            case DownloadManager.ERROR_FILE_ERROR:
                return "文件错误";
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                return "HTTP数据错误";
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                return "存储空间不足";
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                return "重定向次数过多";
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                return "未处理的HTTP代码";
            default:
                return "未知错误";
        }
    }

    /**
     * Fetches the stored report URL for saveId from the record service and reports it through the
     * callback on the main thread. resultCode 0 passes data as the URL; any other code, or a
     * request error, passes a message. With a null callback only the log entry remains.
     */
    private void getReportUrl(String saveId, ReportUrlCallback callback) {
        RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getLawAdvisorReport(saveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonDataEntity response) {
                        if (response != null && response.getResultCode() == 0) {
                            // 成功获取到报告URL
                            String reportUrl = response.getData();
                            // A null or empty URL still goes to onSuccess; downloadWithNameFromUrl
                            // then finds no file name and reports failure.
                            if (callback != null) {
                                callback.onSuccess(reportUrl);
                            }
                            Log.d("SearchResultActivity", "获取报告链接成功: " + reportUrl);
                        } else {
                            // 处理错误情况
                            String errorMsg = response != null ? response.getResultMsg() : "未知错误";
                            if (callback != null) {
                                callback.onError(errorMsg);
                            }
                            Log.e("SearchResultActivity", "获取报告链接失败: " + errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                        Log.e("SearchResultActivity", "获取报告链接出错: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
