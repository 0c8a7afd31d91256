/*
 * Drives a screen that sends an uploaded file to a remote AI service for analysis, then shows a
 * generated overview, key points and paged chapter summaries next to a question-and-answer chat
 * about the file. A fresh open starts analysis from fileId and records each status through save
 * calls. It then chains three main-thread Handler polls: analysis status, then guide generation
 * after a points check, then speed-read pages. A history open instead resumes from the status
 * passed in, or reloads saved results. Chat questions are read back as server-sent events and
 * saved afterwards, and the collected guide and summaries can be exported as an HTML-based .doc
 * file and shared through a FileProvider URI.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.LegalReadingChatAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIPointsChecker;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LoadingUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MarkdownUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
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
 * All screen state lives in instance fields shared by the network callbacks. Retrofit enqueue
 * callbacks and the RxJava subscriptions observed on AndroidSchedulers.mainThread() both run on
 * the main thread, so these fields are read and written there. The export runs on its own thread
 * and only reads the guide and speed-read fields.
 */
public class LegalReadingFeedbackActivity extends AppCompatActivity {

    private static final String TAG = "LegalReadingFeedback";

    private String docName;
    /**
     * Record id of this analysis on the app server, sent as "id" by saveDocChatAnalysis and as
     * "parentId" for follow-up questions. A history open reads it from the "id" extra, a fresh
     * open from "saveId".
     */
    private String saveId;
    /**
     * Id the AI service gives the analysed file. A fresh open fills it from the init response and
     * a history open from the intent. Every status, guide, speed-read, chat and history request
     * sends it, and the status poll returns without a request while it is empty.
     */
    private String docId;
    /**
     * Stored analysis status passed in by the caller; it is set only in a history open, and
     * handleHistoryMode branches on its string value.
     */
    private String status;
    private String fileId;

    // 权限请求码
    private static final int REQUEST_STORAGE_PERMISSION = 100;
    /**
     * Taken from the "ishistory" extra: false starts a fresh analysis, true resumes according to
     * status.
     */
    private boolean isHistory = false;
    // UI组件
    private ImageView btnBack;
    private LinearLayout shareContainer;
    private TextView btnShare;
    private TextView ivFileIcon;
    private TextView tvFileName;
    private TextView tvUploadTime;
    private LinearLayout thinkingAnimation;
    private LinearLayout tabQAContainer;
    private LinearLayout tabGuideContainer;
    private TextView tabQA;
    private TextView tabGuide;
    private View tabQAIndicator;
    private View tabGuideIndicator;
    private LinearLayout qaPanel;
    private FrameLayout guidePanelContainer;
    private ScrollView guidePanel;
    private RecyclerView chatHistoryRecyclerView;
    private EditText etQuestion;
    private TextView btnAsk;
    private TextView tvOverview;
    private TextView tvKeyPoints;
    private LinearLayout tvSpeedRead;
    private TextView tvLoadMore;
    private LinearLayout speedReadLoading;

    // 进度对话框
    private ProgressDialog progressDialog;

    // 动画
    private ValueAnimator thinkingAnimator;
    private List<View> thinkingDots;
    private ValueAnimator speedLoadingAnimator;
    private List<View> speedLoadingDots;

    // 状态轮询
    private int statusCheckCount = 0;
    /**
     * The analysis poll checks every 3000 ms for up to 100 checks, so it gives up after about five
     * minutes.
     */
    private static final int STATUS_CHECK_INTERVAL = 3000; // 3秒
    private static final int MAX_STATUS_CHECKS = 100; // 最大检查次数
    /**
     * Bound to the main looper, so each runnable posted here runs on the UI thread and may touch
     * views and shared fields directly.
     */
    private Handler statusHandler = new Handler(Looper.getMainLooper());
    private Runnable statusRunnable;

    // 聊天历史
    private LegalReadingChatAdapter chatAdapter;
    /**
     * The same list instance is handed to the adapter. loadChatHistory clears and refills it, then
     * updateChatHistory hands it over again so the adapter redraws.
     */
    private List<ChatMessage> chatMessages = new ArrayList<>();
    /**
     * Guards the load-more button. It is set on a click and cleared when a speed-read page
     * succeeds, fails or times out, so repeated taps cannot restart polling mid-request.
     */
    private boolean isLoadingMoreSpeed = false;
    /**
     * Recomputed as accumulated items < speedReadTotal after each page or history load; false
     * hides the load-more button.
     */
    private boolean hasMoreSpeedData = true;
    private String questionContent = "请帮我分析这份文件的主要内容";
    private String chatId; // 聊天会话ID
    private String questionId;
    private String answerContent;
    private String thinking;
    /**
     * 1-based page of chat history to request. The scroll listener increments it before each extra
     * load, and loadLatestChatHistory resets it to 1.
     */
    private int currentPage = 1; // 当前页码
    private static final int PAGE_SIZE = 10; // 每页大小
    /**
     * Set from currentPage < pages in each history response; the scroll listener stops loading
     * once it is false.
     */
    private boolean hasMoreData = true; // 是否还有更多数据
    /**
     * Cleared again in onError, in onComplete or when building the request throws, so a failed
     * page does not block later scroll loads.
     */
    private boolean isLoadingChatPage = false; // 是否正在加载聊天分页

    // 导读状态常量
    private static final int GUIDE_STATUS_PROCESSING = 1;
    private static final int GUIDE_STATUS_SUCCESS = 2;
    private static final int GUIDE_STATUS_FAILED = -1;

    // 轮询控制
    private static final int GUIDE_CHECK_INTERVAL = 3000; // 3秒
    /**
     * The first guide check runs one interval after start, so the 20th and last request goes out
     * about 60 s later.
     */
    private static final int MAX_GUIDE_CHECKS = 20; // 最大检查次数（约1分钟）
    private int guideCheckCount = 0;
    /**
     * Main-looper handler like statusHandler; guideRunnable is reposted on it for each retry.
     */
    private Handler guideHandler = new Handler(Looper.getMainLooper());
    private Runnable guideRunnable;
    /**
     * Overview and key points are sent back by saveDocChatGuideResult and checked by the export.
     * On a fresh open they stay null until a guide response sets them.
     */
    private String overviewContent; // 概览内容
    private String speedReadContent; // 速读内容
    private String keyPointsContent; // 关键要点内容

    /**
     * Speed-read statuses use the same numbers as the guide ones, but here unknown values keep
     * polling instead of ending it.
     */
    private static final int SPEED_STATUS_PROCESSING = 1;
    private static final int SPEED_STATUS_SUCCESS = 2;
    private static final int SPEED_STATUS_FAILED = -1;
    private static final int SPEED_CHECK_INTERVAL = 3000; // 3秒
    private static final int MAX_SPEED_CHECKS = 20; // 最大检查次数（约1分钟）
    private int speedCheckCount = 0;
    /**
     * Main-looper handler for the speed-read poll; it shares nothing with the other two handlers,
     * so the three polls can be stopped independently.
     */
    private Handler speedHandler = new Handler(Looper.getMainLooper());
    private Runnable speedRunnable;
    /**
     * Count of speed-read pages already received. The next request asks for pageIndex currentindex
     * + 1, so it starts at 0 and the first request is page 1.
     */
    private int currentindex;
    /**
     * All speed-read items received so far, in arrival order, and null until the first page.
     * Rendering, saving and export each read the whole list.
     */
    private JSONArray speedList;
    /**
     * Item total reported by the server, compared with speedList.length() to decide whether more
     * pages exist.
     */
    private int speedReadTotal;
    private String uploadDt;

    // 追问信息类
    public static class FollowUpQuestion {
        public String question;
        public String questionId;
        public String answerContent;
        public long timestamp;

        public FollowUpQuestion(String question, String questionId, String answerContent) {
            this.question = question;
            this.questionId = questionId;
            this.answerContent = answerContent;
            this.timestamp = System.currentTimeMillis();
        }
    }

    // 存储所有追问信息
    private List<FollowUpQuestion> followUpQuestions = new ArrayList<>();

    /**
     * Reads the intent and closes at once if fileId is empty, then builds views and animations
     * before choosing a path. The setup order matters: listeners, the adapter and the animators
     * all use views found in initViews. The history and analysis paths can call
     * stopThinkingAnimation, so thinkingAnimator must already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_reading_feedback);

        // 获取传递的文件ID和文件名
        isHistory = getIntent().getBooleanExtra("ishistory", false);
        // Resets the speed-read page count so the first page request is pageIndex 1.
        currentindex = 0;

        // History opens use the "id" key for saveId and also take docId and status. Fresh opens
        // use "saveId" and leave docId to the analysis init response.
        if (isHistory) {
            // 历史模式：使用新的参数
            this.saveId = getIntent().getStringExtra("id");
            this.docId = getIntent().getStringExtra("docId");
            this.status = getIntent().getStringExtra("status");
            this.fileId = getIntent().getStringExtra("fileId");
            this.docName = getIntent().getStringExtra("docName");
        } else {
            // 普通模式
            this.fileId = getIntent().getStringExtra("fileId");
            this.saveId = getIntent().getStringExtra("saveId");
            this.docName = getIntent().getStringExtra("docName");
        }

        // Checked after both branches because every path needs fileId. Returning right after
        // finish() keeps the remaining setup from running.
        if (TextUtils.isEmpty(fileId)) {
            Toast.makeText(this, "文件ID为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        // 初始化视图
        initViews();

        // 设置监听器
        setupListeners();

        // 初始化图标
        initIcons();

        // 设置RecyclerView
        setupRecyclerView();

        // 设置思考动画
        setupThinkingAnimation();

        // 设置加载动画
        setupSpeedLoadingAnimation();
// 设置初始内容
        updateChatHistory();

        // Exactly one of the two paths starts network work; everything before this only builds the
        // UI.
        if (isHistory) {
            // 历史模式：根据状态处理
            handleHistoryMode();
        } else {
            // 正常模式：开始分析
            checkAIPointsBeforeDocument();
        }

    }

    /**
     * Looks up every view by id; later code assumes most of them exist and null-checks only a few.
     */
    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        shareContainer = findViewById(R.id.share_container);
        btnShare = findViewById(R.id.btn_share);
        ivFileIcon = findViewById(R.id.iv_file_icon);
        tvFileName = findViewById(R.id.tv_file_name);
        tvUploadTime = findViewById(R.id.tv_upload_time);
        thinkingAnimation = findViewById(R.id.thinking_animation);
        tabQAContainer = findViewById(R.id.tab_qa_container);
        tabGuideContainer = findViewById(R.id.tab_guide_container);
        tabQA = findViewById(R.id.tab_qa);
        tabGuide = findViewById(R.id.tab_guide);
        tabQAIndicator = findViewById(R.id.tab_qa_indicator);
        tabGuideIndicator = findViewById(R.id.tab_guide_indicator);
        qaPanel = findViewById(R.id.qa_panel);
        guidePanelContainer = findViewById(R.id.guide_panel_container);
        guidePanel = findViewById(R.id.guide_panel);
        chatHistoryRecyclerView = findViewById(R.id.chat_history);
        etQuestion = findViewById(R.id.et_question);
        btnAsk = findViewById(R.id.btn_ask);
        tvOverview = findViewById(R.id.tv_overview);
        tvKeyPoints = findViewById(R.id.tv_key_points);
        tvSpeedRead = findViewById(R.id.tv_speed_read);
        tvLoadMore = findViewById(R.id.tv_load_more);
        speedReadLoading = findViewById(R.id.speed_read_loading);

        // 设置文件名和时间
        tvFileName.setText(docName);
        // The upload line shows the device time when the screen opens, formatted to the minute,
        // not a time read from the server.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        tvUploadTime.setText("上传于 " + sdf.format(new Date()));

    }


    private void setupListeners() {
        btnBack.setOnClickListener(v -> finish());

        // Storage permission is requested only below API 19. From API 19 on, the export writes to
        // the app's own external files directory, which needs no permission, so the click goes
        // straight to generateAndShareWordFile. When permission is requested,
        // onRequestPermissionsResult continues the export.
        shareContainer.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            } else {
                generateAndShareWordFile();
            }
        });

        tabQAContainer.setOnClickListener(v -> switchToQATab());
        tabGuideContainer.setOnClickListener(v -> switchToGuideTab());

        btnAsk.setOnClickListener(v -> askQuestion());

        // Does nothing while a page is loading and toasts once everything has arrived. Otherwise
        // it marks loading, shows the dots and restarts the speed-read poll, which asks for page
        // currentindex + 1 after one interval.
        tvLoadMore.setOnClickListener(v -> {
            if (isLoadingMoreSpeed) return;
            if (!hasMoreSpeedData) {
                Toast.makeText(this, "已加载全部内容", Toast.LENGTH_SHORT).show();
                return;
            }
            isLoadingMoreSpeed = true;
            showSpeedLoadingAnimation();
            startSpeedStatusPolling();
        });
    }

    private void initIcons() {
        FontAwesomeUtil.setIcon(btnShare, "\uf1e0", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(ivFileIcon, "\uf56c", FontAwesomeUtil.IconType.SOLID);
    }

    /**
     * Vertical list with normal order, so index 0 is drawn at the top and new messages appended to
     * the list appear at the bottom.
     */
    private void setupRecyclerView() {
        // 创建LinearLayoutManager，设置新消息从底部开始显示
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(false); // 不反转布局，使新消息显示在底部
        chatHistoryRecyclerView.setLayoutManager(layoutManager);

        chatAdapter = new LegalReadingChatAdapter(this);
        chatAdapter.setChatMessages(chatMessages);
        chatHistoryRecyclerView.setAdapter(chatAdapter);

        // 添加滚动监听，实现上滑加载更多
        chatHistoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 检查是否滚动到顶部且还有更多数据
                if (!recyclerView.canScrollVertically(-1) && hasMoreData && dy < 0 && !isLoadingChatPage) {
                    // 滚动到顶部，加载下一页数据
                    isLoadingChatPage = true;
                    currentPage++;
                    loadChatHistory();
                }
            }
        });
    }


    /**
     * Treats each child of the thinking layout as a dot and runs one endless reversing animator
     * from 0.2 to 1.0 over 800 ms. Each frame gives every dot its own phase through
     * calculateAlpha, an alpha in 0.4..1.0 and a scale of 0.7 + alpha × 0.5, so scale stays
     * between 0.9 and 1.2. The animator starts here and runs until stopThinkingAnimation or
     * onDestroy.
     */
    private void setupThinkingAnimation() {
        thinkingDots = new ArrayList<>();
        for (int i = 0; i < thinkingAnimation.getChildCount(); i++) {
            thinkingDots.add(thinkingAnimation.getChildAt(i));
        }

        thinkingAnimator = ValueAnimator.ofFloat(0.2f, 1.0f);
        thinkingAnimator.setDuration(800);
        thinkingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        thinkingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        thinkingAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            for (int i = 0; i < thinkingDots.size(); i++) {
                View dot = thinkingDots.get(i);
                // Each later dot lags by a quarter cycle. With value 0.5, dot 0 uses 0.5 (alpha
                // 0.7), dot 1 uses 0.25 (0.55), dot 2 uses 0 (0.4), and dot 3 wraps -0.25 to 0.75
                // (0.85).
                float delay = i * 0.25f;
                float alpha = calculateAlpha(value, delay);
                dot.setAlpha(alpha);
                dot.setScaleX(0.7f + (alpha * 0.5f));
                dot.setScaleY(0.7f + (alpha * 0.5f));
            }
        });
        thinkingAnimator.start();
    }

    /**
     * Same dot animation as setupThinkingAnimation, but the dots sit inside the first child of
     * speedReadLoading, which must be a LinearLayout for the cast to succeed. The animator is only
     * built here; showSpeedLoadingAnimation starts it and hideSpeedLoadingAnimation cancels it.
     */
    private void setupSpeedLoadingAnimation() {
        speedLoadingDots = new ArrayList<>();
        // Without the loading view the dot list stays empty and speedLoadingAnimator stays null;
        // the show and hide methods check for both.
        if (speedReadLoading == null) {
            return;
        }
        LinearLayout dotsContainer = (LinearLayout) speedReadLoading.getChildAt(0);
        for (int i = 0; i < dotsContainer.getChildCount(); i++) {
            speedLoadingDots.add(dotsContainer.getChildAt(i));
        }

        speedLoadingAnimator = ValueAnimator.ofFloat(0.2f, 1.0f);
        speedLoadingAnimator.setDuration(800);
        speedLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        speedLoadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        speedLoadingAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            for (int i = 0; i < speedLoadingDots.size(); i++) {
                View dot = speedLoadingDots.get(i);
                float delay = i * 0.25f;
                float alpha = calculateAlpha(value, delay);
                dot.setAlpha(alpha);
                dot.setScaleX(0.7f + (alpha * 0.5f));
                dot.setScaleY(0.7f + (alpha * 0.5f));
            }
        });
    }


    /**
     * Cancels the dots and removes the row from layout. It runs on analysis success, on each
     * analysis failure status and when history data loads, and the animator is not started again
     * afterwards.
     */
    private void stopThinkingAnimation() {
        if (thinkingAnimator != null && thinkingAnimator.isRunning()) {
            thinkingAnimator.cancel();
        }
        if (thinkingAnimation != null) {
            thinkingAnimation.setVisibility(View.GONE);
        }
    }


    /**
     * Shifts the animator value back by delay, wraps a negative result by adding 1, then maps 0..1
     * onto 0.4..1.0. Example: value 0.2 with delay 0.5 gives -0.3, wrapped to 0.7, so alpha = 0.4
     * + 0.7 × 0.6 = 0.82. One wrap keeps the result in range for delays up to 1.0, which covers
     * the first five dots.
     */
    private float calculateAlpha(float value, float delay) {
        float adjustedValue = value - delay;
        if (adjustedValue < 0) {
            adjustedValue += 1.0f;
        }
        return 0.4f + (adjustedValue * 0.6f);
    }


    /**
     * 显示速读加载动画
     */
    private void showSpeedLoadingAnimation() {
        // Visibility is set even when no animator was built, so the view still appears; the
        // running check avoids restarting an animation mid-cycle.
        if (speedReadLoading != null) {
            speedReadLoading.setVisibility(View.VISIBLE);
            if (speedLoadingAnimator != null && !speedLoadingAnimator.isRunning()) {
                speedLoadingAnimator.start();
            }
        }
    }

    /**
     * 隐藏速读加载动画
     */
    private void hideSpeedLoadingAnimation() {
        // Safe to call repeatedly: a stopped animator and a missing view are both skipped.
        if (speedLoadingAnimator != null && speedLoadingAnimator.isRunning()) {
            speedLoadingAnimator.cancel();
        }
        if (speedReadLoading != null) {
            speedReadLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the shared message list to the adapter again so it redraws after the list was cleared
     * or refilled; before setupRecyclerView creates the adapter it does nothing.
     */
    private void updateChatHistory() {
        if (chatAdapter != null) {
            chatAdapter.setChatMessages(chatMessages);
        }
    }

    /**
     * Only swaps colors, indicators and panel visibility; panel contents and running polls are
     * left alone.
     */
    private void switchToQATab() {
        tabQA.setTextColor(getResources().getColor(R.color.primary));
        tabGuide.setTextColor(getResources().getColor(R.color.text_light));
        tabQAIndicator.setVisibility(View.VISIBLE);
        tabGuideIndicator.setVisibility(View.GONE);
        qaPanel.setVisibility(View.VISIBLE);
        guidePanelContainer.setVisibility(View.GONE);
    }

    private void switchToGuideTab() {
        tabQA.setTextColor(getResources().getColor(R.color.text_light));
        tabGuide.setTextColor(getResources().getColor(R.color.primary));
        tabQAIndicator.setVisibility(View.GONE);
        tabGuideIndicator.setVisibility(View.VISIBLE);
        qaPanel.setVisibility(View.GONE);
        guidePanelContainer.setVisibility(View.VISIBLE);
        // Shows the loading dots while no speed-read item has arrived, so opening the tab during
        // generation shows progress. The guide success path and the history load check this
        // panel's visibility for the same reason.
        if (speedList == null || speedList.length() == 0) {
            showSpeedLoadingAnimation();
        } else {
            hideSpeedLoadingAnimation();
        }
    }

    // 保存文档分析信息，状态由参数传入
    private void saveDocChatAnalysis(String status) {
        // Sends id, fileId, docName, status and docId to the app server. The codes used across
        // this file are "20" after init, "30" on success and "90" on any failure, the same strings
        // handleHistoryMode reads back. Every outcome dismisses the progress dialog; a non-zero
        // resultCode or an error only toasts and never affects polling.
        try {
            // 构建请求对象
            JsonObject requestObject = new JsonObject();
            requestObject.addProperty("id", saveId);
            requestObject.addProperty("fileId", fileId);
            requestObject.addProperty("docName", docName);
            requestObject.addProperty("status", status); // 使用传入的状态
            requestObject.addProperty("docId", docId);

            // 创建请求体
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString()
            );

            // A fresh API proxy is created from the app-server Retrofit instance; the AI calls
            // elsewhere use getAiRetrofit() instead.
            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            api.saveDocChatAnalysis(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CommonDataEntity>() {
                        @Override
                        public void onSuccess(CommonDataEntity response) {
                            if (response.getResultCode() == 0) {
                                Log.d("LegalReadingFeedback", "文档信息保存成功");
                            } else {
                                String errorMsg = response.getResultMsg();
                                Log.e("LegalReadingFeedback", "文档信息保存失败: " + errorMsg);
                                Toast.makeText(LegalReadingFeedbackActivity.this,
                                        "保存文档信息失败: " + errorMsg, Toast.LENGTH_SHORT).show();
                            }
                            hideProgressDialog();
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            Log.e("LegalReadingFeedback", "保存文档信息失败", e);
                            Toast.makeText(LegalReadingFeedbackActivity.this,
                                    "保存文档信息失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            hideProgressDialog();
                        }
                    });

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "构建保存请求失败", e);
            Toast.makeText(LegalReadingFeedbackActivity.this, "保存文档信息失败",
                    Toast.LENGTH_SHORT).show();
            hideProgressDialog();
        }
    }

    /**
     * 开始文档分析
     */
    private void checkAIPointsBeforeDocument() {
        // Starts the analysis directly; unlike the guide and chat paths, no points check runs on
        // this path.
        startFileAnalysis();
    }


    /**
     * Sends fileId to the AI init endpoint with the AI token and a new request id. A successful
     * body goes to parseAnalysisInitResponse, which takes docId and starts polling. An empty URL,
     * a non-2xx response, a read failure or a network failure only shows a toast.
     */
    private void startFileAnalysis() {
        try {
            // 构建请求体
            JsonObject requestObject = new JsonObject();
            requestObject.addProperty("fileId", fileId);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString()
            );

            // 获取AI接口地址
            String analysisInitUrl = AIUrlUtil.getLegalReadingAnalysisInitUrl();
            if (TextUtils.isEmpty(analysisInitUrl)) {
                Toast.makeText(this, "获取分析接口地址失败", Toast.LENGTH_SHORT).show();
                return;
            }

            String token = AIUtils.getAIToken();
            // A new UUID per call, so every request and every poll carries its own request id.
            String requestId = UUID.randomUUID().toString();
            API aiService = RetrofitManager.getInstance().getAiRetrofit().create(API.class);
            Call<ResponseBody> call = aiService.initLegalReadingAnalysis(analysisInitUrl, token, requestId, requestBody);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // body().string() reads the whole body and closes it, so the body can
                            // be read only once.
                            String responseText = response.body().string();
                            Log.d("LegalReadingFeedback", "文件分析初始化响应: " + responseText);

                            // 解析响应获取docId
                            parseAnalysisInitResponse(responseText);
                        } else {
                            Toast.makeText(LegalReadingFeedbackActivity.this, "分析初始化失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        Log.e("LegalReadingFeedback", "解析分析初始化响应失败", e);
                        Toast.makeText(LegalReadingFeedbackActivity.this, "解析响应失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("LegalReadingFeedback", "文件分析初始化失败", t);
                    Toast.makeText(LegalReadingFeedbackActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "开始文件分析失败", e);
            Toast.makeText(LegalReadingFeedbackActivity.this, "分析请求失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Expects {isSuccess, data:{docId}, resultMsg}. The order matters: docId is assigned before
     * saveDocChatAnalysis("20") and startStatusPolling because both read it. A false isSuccess
     * shows resultMsg, or a default text when it is absent.
     */
    private void parseAnalysisInitResponse(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            boolean isSuccess = jsonObject.optBoolean("isSuccess", false);
            if (isSuccess) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // optString gives an empty string when docId is missing, and then
                    // checkAnalysisStatus returns without sending anything, so polling ends after
                    // its first run.
                    docId = data.optString("docId");
                    Log.d("LegalReadingFeedback", "获取到docId: " + docId);
                    saveDocChatAnalysis("20");
                    startStatusPolling();

                } else {
                    Toast.makeText(this, "分析初始化响应数据为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                String resultMsg = jsonObject.optString("resultMsg", "分析初始化失败");
                Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Log.e("LegalReadingFeedback", "解析分析初始化响应失败", e);
            Toast.makeText(this, "解析响应数据失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Resets the counter and runs the first check at once with post, not postDelayed. Later checks
     * are scheduled only by continuePollingOrStop, so each check schedules at most one more. The
     * history path for status "20" also enters here, using the docId from the intent.
     */
    private void startStatusPolling() {
        statusCheckCount = 0;
        statusRunnable = new Runnable() {
            @Override
            public void run() {
                checkAnalysisStatus();
            }
        };
        statusHandler.post(statusRunnable);
    }

    /**
     * 停止状态轮询
     */
    private void stopStatusPolling() {
        // Nulling the field marks polling as stopped; removeCallbacks drops a check already
        // waiting in the queue.
        if (statusRunnable != null) {
            statusHandler.removeCallbacks(statusRunnable);
            statusRunnable = null;
        }
    }

    /**
     * 检查分析状态
     */
    private void checkAnalysisStatus() {
        // An empty docId or, below, an empty URL returns without rescheduling, which ends polling
        // with no message to the user.
        if (TextUtils.isEmpty(docId)) {
            return;
        }

        // Counted before sending, so the limit includes requests that fail. A non-2xx result, a
        // read error or a network failure each go to continuePollingOrStop, and a readable body
        // goes to parseStatusResponse.
        statusCheckCount++;

        try {
            // 获取AI接口地址
            String statusUrl = AIUrlUtil.getLegalReadingAnalysisStatusUrl();
            if (TextUtils.isEmpty(statusUrl)) {
                Toast.makeText(this, "获取状态查询接口地址失败", Toast.LENGTH_SHORT).show();
                return;
            }

            String token = AIUtils.getAIToken();
            String requestId = UUID.randomUUID().toString();
            API aiService = RetrofitManager.getInstance().getAiRetrofit().create(API.class);
            Call<ResponseBody> call = aiService.getLegalReadingAnalysisStatus(statusUrl, docId, token, requestId);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            String responseText = response.body().string();
                            Log.d("LegalReadingFeedback", "状态查询响应: " + responseText);

                            // 解析状态响应
                            parseStatusResponse(responseText);
                        } else {
                            continuePollingOrStop();
                        }
                    } catch (IOException e) {
                        Log.e("LegalReadingFeedback", "解析状态查询响应失败", e);
                        continuePollingOrStop();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("LegalReadingFeedback", "状态查询失败", t);
                    continuePollingOrStop();
                }
            });

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "检查分析状态失败", e);
            continuePollingOrStop();
        }
    }


    /**
     * Reads data.status. Status 1 keeps polling and updates the dialog text. Status 2 stops
     * polling, enters the guide chain and records "30". Statuses -1 to -4 stop polling and the
     * dots, record "90" and toast a reason. Any other value, a false isSuccess, missing data or
     * bad JSON just schedules the next check.
     */
    private void parseStatusResponse(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            boolean isSuccess = jsonObject.optBoolean("isSuccess", false);
            if (isSuccess) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // A missing status defaults to -1, so a response without the field is handled
                    // as a failed analysis rather than a retry.
                    int status = data.optInt("status", -1);
                    Log.d("LegalReadingFeedback", "分析状态: " + status);

                    switch (status) {
                        case 1: // 分析中
                            // updateProgressDialog only changes the text of a dialog that is
                            // already showing; it never opens one.
                            updateProgressDialog("正在分析文件内容...");
                            continuePollingOrStop();
                            break;

                        case 2: // 分析成功
                            // Polling stops before the guide chain starts, so no further status
                            // check is queued behind it.
                            stopStatusPolling();
                            onAnalysisSuccess(); // 处理成功逻辑
                            saveDocChatAnalysis("30");
                            break;

                        // 失败时保存状态为90
                        case -1: // 分析失败
                            stopStatusPolling();
                            stopThinkingAnimation();
                            saveDocChatAnalysis("90");
                            Toast.makeText(this, "文件分析失败", Toast.LENGTH_SHORT).show();
                            break;

                        case -2: // 文件内容为空
                            stopStatusPolling();
                            stopThinkingAnimation();
                            saveDocChatAnalysis("90");
                            Toast.makeText(this, "文件内容为空", Toast.LENGTH_SHORT).show();
                            break;

                        case -3: // 文件内容过长
                            stopStatusPolling();
                            stopThinkingAnimation();
                            saveDocChatAnalysis("90");
                            Toast.makeText(this, "文件内容过长", Toast.LENGTH_SHORT).show();
                            break;

                        case -4: // 文件处理超时
                            stopStatusPolling();
                            stopThinkingAnimation();
                            saveDocChatAnalysis("90");
                            Toast.makeText(this, "文件处理超时", Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            continuePollingOrStop();
                            break;
                    }
                } else {
                    continuePollingOrStop();
                }
            } else {
                continuePollingOrStop();
            }

        } catch (JSONException e) {
            Log.e("LegalReadingFeedback", "解析状态响应失败", e);
            continuePollingOrStop();
        }
    }


    /**
     * 继续轮询或停止轮询
     */
    private void continuePollingOrStop() {
        // Because checkAnalysisStatus counts before sending, exactly 100 requests go out. After
        // check 99 the count is 99 < 100, so it reposts; after check 100 it stops and shows the
        // timeout toast.
        if (statusCheckCount < MAX_STATUS_CHECKS) {
            // 继续轮询
            statusHandler.postDelayed(statusRunnable, STATUS_CHECK_INTERVAL);
        } else {
            // 达到最大检查次数，停止轮询
            stopStatusPolling();
            Toast.makeText(this, "文件分析超时，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the dots, then starts the guide chain: a points check, then guide polling, then
     * speed-read polling when the guide succeeds.
     */
    private void onAnalysisSuccess() {
        Log.d("LegalReadingFeedback", "文件分析成功，开始生成相关内容");
        stopThinkingAnimation();
        checkAIPointsBeforeGuideS();

    }
    /**
     * Runs AIPointsChecker with type "G" and starts guide polling only in onAvailable. On
     * insufficient points or an error, neither the guide nor the speed-read step runs, and only a
     * long toast is shown. The history load also calls it when no saved guide exists.
     */
    private void checkAIPointsBeforeGuideS() {
        AIPointsChecker.checkAIPoints(this, "G", new AIPointsChecker.CheckCallback() {
            @Override
            public void onAvailable() {
                // 有足够点数，开始导读生成
                startGuideStatusPolling();
            }

            @Override
            public void onInsufficientPoints() {
                Toast.makeText(LegalReadingFeedbackActivity.this, "AI额度不足，不能进行导读生成", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(LegalReadingFeedbackActivity.this, "AI额度检查失败，不能进行导读生成", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Clears any earlier guide runnable, then schedules the first run after 3000 ms. Each run
     * first saves status "1" with the overview and key points held at that moment, then calls the
     * generate endpoint, so the status record is sent again on every retry.
     */
    private void startGuideStatusPolling() {
        stopGuideStatusPolling();
        guideCheckCount = 0;
        guideRunnable = new Runnable() {
            @Override
            public void run() {
                saveDocChatGuideResult("1");
                checkGuideStatus();
            }
        };
        guideHandler.postDelayed(guideRunnable, GUIDE_CHECK_INTERVAL);
    }

    /**
     * 停止导读状态轮询
     */
    private void stopGuideStatusPolling() {
        if (guideRunnable != null) {
            guideHandler.removeCallbacks(guideRunnable);
            guideRunnable = null;
        }
    }

    /**
     * 检查导读生成状态
     */
    private void checkGuideStatus() {
        // Checked before the increment, so at most 20 generate requests go out per start.
        if (guideCheckCount >= MAX_GUIDE_CHECKS) {
            Log.e("LegalReadingFeedback", "导读生成超时");
            stopGuideStatusPolling();
            return;
        }

        guideCheckCount++;

        try {
            JsonObject requestObject = new JsonObject();
            requestObject.addProperty("docId", docId);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString()
            );

            // 获取AI接口地址
            String guideUrl = AIUrlUtil.getLegalReadingGuideGenerateUrl();
            // An empty URL returns without rescheduling, which ends guide polling with no message
            // to the user.
            if (TextUtils.isEmpty(guideUrl)) {
                return;
            }


            String token = AIUtils.getAIToken();
            String requestId = UUID.randomUUID().toString();
            API aiService = RetrofitManager.getInstance().getAiRetrofit().create(API.class);
            Call<ResponseBody> call = aiService.generateLegalReadingGuide(guideUrl, token, requestId, requestBody);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String responseText = response.body().string();
                            Log.d("LegalReadingFeedback", "导读状态检查响应: " + responseText);

                            JSONObject jsonObject = new JSONObject(responseText);
                            boolean isSuccess = jsonObject.optBoolean("isSuccess", false);

                            if (isSuccess) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    // A missing status counts as processing and keeps polling.
                                    // Values other than 1, 2 and -1, and a response without a data
                                    // object, fall through without a reschedule, which ends
                                    // polling.
                                    int status = data.optInt("status", GUIDE_STATUS_PROCESSING);

                                    if (status == GUIDE_STATUS_PROCESSING) {
                                        // 继续轮询
                                        continueGuidePollingOrStop();
                                    } else if (status == GUIDE_STATUS_SUCCESS) {
                                        // 提取内容
                                        overviewContent = data.optString("overview", "");
                                        keyPointsContent = data.optString("keyPoints", "");


                                        // 更新UI
                                        updateGuideContentUI();
                                        // On success: show the content, cancel the guide runnable,
                                        // record status "2", then start speed-read polling, whose
                                        // first page request comes after 3000 ms. The dots are
                                        // shown here only if the guide panel is already visible;
                                        // switchToGuideTab shows them otherwise.
                                        stopGuideStatusPolling();
                                        saveDocChatGuideResult("2");

                                        if (guidePanelContainer.getVisibility() == View.VISIBLE) {
                                            showSpeedLoadingAnimation();
                                        }
                                        startSpeedStatusPolling();

                                    } else if (status == GUIDE_STATUS_FAILED) {
                                        Log.e("LegalReadingFeedback", "导读生成失败");
                                        stopGuideStatusPolling();
                                        // Failure saves "-1" with whatever content is held;
                                        // nothing is shown to the user and speed-read polling is
                                        // not started.
                                        saveDocChatGuideResult("-1");
                                    }
                                }
                            } else {
                                continueGuidePollingOrStop();
                            }

                        } catch (Exception e) {
                            Log.e("LegalReadingFeedback", "解析导读状态响应失败", e);
                            continueGuidePollingOrStop();
                        }
                    } else {
                        continueGuidePollingOrStop();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("LegalReadingFeedback", "检查导读状态失败", t);
                    continueGuidePollingOrStop();
                }
            });

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "检查导读状态失败", e);
            continueGuidePollingOrStop();
        }
    }


    private void continueGuidePollingOrStop() {
        // Reposts the same runnable, so each retry again saves status "1" before checking.
        // Example: after the 20th request fails, 20 < 20 is false and polling stops, with no
        // toast, unlike the analysis and speed-read polls.
        if (guideCheckCount < MAX_GUIDE_CHECKS) {
            // 继续轮询
            guideHandler.postDelayed(guideRunnable, GUIDE_CHECK_INTERVAL);
        } else {
            // 达到最大检查次数，停止轮询
            stopGuideStatusPolling();
        }
    }

    /**
     * 开始速读状态轮询
     */
    private void startSpeedStatusPolling() {
        // Cancels any pending speed runnable and resets the counter, so a load-more click or a
        // restart after a render error gets a full 20 checks. The first check runs after 3000 ms.
        stopSpeedStatusPolling();
        speedCheckCount = 0;
        speedRunnable = new Runnable() {
            @Override
            public void run() {
                checkSpeedStatus();
            }
        };
        speedHandler.postDelayed(speedRunnable, SPEED_CHECK_INTERVAL);
    }

    /**
     * 停止速读状态轮询
     */
    private void stopSpeedStatusPolling() {
        if (speedRunnable != null) {
            speedHandler.removeCallbacks(speedRunnable);
            speedRunnable = null;
        }
    }

    /**
     * 检查速读状态
     */
    private void checkSpeedStatus() {
        // Limit check for direct entries: it stops and toasts, but unlike
        // continueSpeedPollingOrStop it leaves isLoadingMoreSpeed and the dots as they are.
        if (speedCheckCount >= MAX_SPEED_CHECKS) {
            Log.e("LegalReadingFeedback", "速读生成超时");
            stopSpeedStatusPolling();
            runOnUiThread(() -> {
                Toast.makeText(this, "速读生成超时", Toast.LENGTH_SHORT).show();
            });
            return;
        }

        // Asks for page currentindex + 1. Example: with two pages already merged, currentindex is
        // 2 and the body carries pageIndex 3. Success merges the page and stops polling, and -1
        // stops with a toast. Processing, unknown values, missing data, a false isSuccess and
        // transport errors all retry through continueSpeedPollingOrStop.
        speedCheckCount++;

        try {
            JsonObject requestObject = new JsonObject();
            requestObject.addProperty("docId", docId);
            requestObject.addProperty("pageIndex", currentindex + 1);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString()
            );

            // 获取AI接口地址
            String speedReadUrl = AIUrlUtil.getLegalReadingSpeedReadGenerateUrl();
            // An empty URL returns without rescheduling, which ends speed-read polling.
            if (TextUtils.isEmpty(speedReadUrl)) {
                return;
            }

            String token = AIUtils.getAIToken();
            String requestId = UUID.randomUUID().toString();
            API aiService = RetrofitManager.getInstance().getAiRetrofit().create(API.class);
            Call<ResponseBody> call = aiService.generateLegalReadingSpeedRead(speedReadUrl, token, requestId, requestBody);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String responseText = response.body().string();
                            Log.d("LegalReadingFeedback", "速读状态检查响应: " + responseText);

                            JSONObject jsonObject = new JSONObject(responseText);
                            boolean isSuccess = jsonObject.optBoolean("isSuccess", false);

                            if (isSuccess) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    int status = data.optInt("status", SPEED_STATUS_PROCESSING);

                                    if (status == SPEED_STATUS_PROCESSING) {
                                        // 继续轮询
                                        continueSpeedPollingOrStop();
                                    } else if (status == SPEED_STATUS_SUCCESS) {
                                        parseSpeedReadSuccessData(data);
                                        stopSpeedStatusPolling();
                                    } else if (status == SPEED_STATUS_FAILED) {
                                        Log.e("LegalReadingFeedback", "速读生成失败");
                                        stopSpeedStatusPolling();
                                        isLoadingMoreSpeed = false;
                                        runOnUiThread(() -> {
                                            hideSpeedLoadingAnimation();
                                            Toast.makeText(LegalReadingFeedbackActivity.this, "速读生成失败", Toast.LENGTH_SHORT).show();
                                        });
                                    } else {
                                        // 其他状态继续轮询
                                        continueSpeedPollingOrStop();
                                    }
                                } else {
                                    Log.w("LegalReadingFeedback", "速读状态响应数据为空");
                                    continueSpeedPollingOrStop();
                                }
                            } else {
                                String resultMsg = jsonObject.optString("resultMsg", "速读状态检查失败");
                                Log.e("LegalReadingFeedback", "速读状态检查失败: " + resultMsg);
                                continueSpeedPollingOrStop();
                            }

                        } catch (Exception e) {
                            Log.e("LegalReadingFeedback", "解析速读状态响应失败", e);
                            continueSpeedPollingOrStop();
                        }
                    } else {
                        Log.e("LegalReadingFeedback", "速读状态检查响应失败: " + response.message());
                        continueSpeedPollingOrStop();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("LegalReadingFeedback", "检查速读状态失败", t);
                    continueSpeedPollingOrStop();
                }
            });

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "检查速读状态失败", e);
            continueSpeedPollingOrStop();
        }
    }

    /**
     * 解析速读成功状态的数据
     *
     * @param data 包含速读成功数据的JSONObject
     */
    private void parseSpeedReadSuccessData(JSONObject data) {
        // Clears the loading flag and advances the page counter before merging, so the next
        // load-more asks for the following page. New items are appended after those already held.
        // Example: 5 held, 5 new, total 12 gives 10 < 12, so hasMoreSpeedData stays true and the
        // load-more button stays visible.
        try {
            isLoadingMoreSpeed = false;
            currentindex++;

            // 解析列表数据
            JSONArray newSpeedList = data.optJSONArray("list");
            // A missing total reads as 0, and then any held item makes hasMoreSpeedData false.
            speedReadTotal = data.optInt("total", 0);

            // 合并新增的数据到现有列表
            if (newSpeedList != null && newSpeedList.length() > 0) {
                if (speedList == null) {
                    speedList = new JSONArray();
                }

                // 将新数据添加到现有列表中
                for (int i = 0; i < newSpeedList.length(); i++) {
                    JSONObject speedItem = newSpeedList.getJSONObject(i);
                    speedList.put(speedItem);
                }
            }

            // 检查是否还有更多数据
            hasMoreSpeedData = speedList.length() < speedReadTotal;


            // Sends the whole accumulated list, not just this page, so the saved copy matches what
            // is shown.
            saveDocChatSpeedReadResult();

            // 更新UI
            runOnUiThread(() -> {
                // The UI rebuild reads speedList, so it is posted only after the merge and the
                // more-data flag are done.
                updateSpeedReadUI();
            });

            Log.d("LegalReadingFeedback", "速读数据解析成功，currentindex: " + currentindex +
                    ", 新增数据数量: " + (newSpeedList != null ? newSpeedList.length() : 0) +
                    ", 是否还有更多: " + hasMoreSpeedData);

        } catch (JSONException e) {
            Log.e("LegalReadingFeedback", "解析速读成功数据失败", e);
            // A parse error clears the loading flag so load-more can be tried again; currentindex
            // has already been advanced.
            isLoadingMoreSpeed = false;
            runOnUiThread(() -> {
                hideSpeedLoadingAnimation();
                Toast.makeText(LegalReadingFeedbackActivity.this, "解析速读数据失败", Toast.LENGTH_SHORT).show();
            });
        }
    }

    private void continueSpeedPollingOrStop() {
        // When attempts run out, it also clears isLoadingMoreSpeed and hides the dots so the
        // load-more button works again, then shows the timeout toast.
        if (speedCheckCount < MAX_SPEED_CHECKS) {
            // 继续轮询
            speedHandler.postDelayed(speedRunnable, SPEED_CHECK_INTERVAL);
        } else {
            // 达到最大检查次数，停止轮询
            stopSpeedStatusPolling();
            isLoadingMoreSpeed = false;
            runOnUiThread(() -> {
                hideSpeedLoadingAnimation();
                Toast.makeText(this, "速读生成超时", Toast.LENGTH_SHORT).show();
            });
        }
    }

    // 检查AI点数后创建聊天会话
    private void checkAIPointsBeforeChatSession(String question, String questionDt) {
        // Same "G" points check as the guide path; only onAvailable sends the question. On refusal
        // or error, the user message and the placeholder already added by askQuestion stay in the
        // list as they are.
        AIPointsChecker.checkAIPoints(this, "G", new AIPointsChecker.CheckCallback() {
            @Override
            public void onAvailable() {
                // 有足够点数，可以创建聊天会话
                createChatSession(question, questionDt);
            }

            @Override
            public void onInsufficientPoints() {
                // 点数不足，显示错误信息
                Toast.makeText(LegalReadingFeedbackActivity.this, "AI额度不足，不能创建聊天会话", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String error) {
                // 检查点数时发生错误
                Toast.makeText(LegalReadingFeedbackActivity.this, "AI额度检查失败，不能创建聊天会话", Toast.LENGTH_LONG).show();
            }
        });
    }


    private void createChatSession(String questione, String datetime) {
        // Posts type 1, the question and a one-element docIds array, then reads the response line
        // by line as server-sent events. Lines starting with "data:" carry JSON with a type of
        // "thinking" or "answer" and a content chunk; chunks are joined per type in arrival order.
        // Other types and blank lines are skipped. When the stream ends, both texts are saved and
        // the answer replaces the last chat message.
        try {
            // 构建请求体
            JsonObject requestObject = new JsonObject();
            requestObject.addProperty("type", 1);
            requestObject.addProperty("question", questione);

            // 添加docIds数组
            JsonArray docIdsArray = new JsonArray();
            docIdsArray.add(docId); // 添加当前文档ID
            requestObject.add("docIds", docIdsArray);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString()
            );

            // 获取AI接口地址
            String chatCreateUrl = AIUrlUtil.getLegalReadingChatCreateUrl();
            if (TextUtils.isEmpty(chatCreateUrl)) {
                return;
            }

            String token = AIUtils.getAIToken();
            String requestId = UUID.randomUUID().toString();
            API aiService = RetrofitManager.getInstance().getAiRetrofit().create(API.class);
            Call<ResponseBody> call = aiService.createLegalReadingChatSession(chatCreateUrl, token, requestId, requestBody);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // 读取流式响应
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            String line;
                            StringBuilder answerBuilder = new StringBuilder();
                            StringBuilder thinkingBuilder = new StringBuilder();
                            String currentChatId = null;
                            String currentQuestionId = null;

                            while ((line = reader.readLine()) != null) {
                                if (line.trim().isEmpty()) {
                                    continue;
                                }

                                Log.d("LegalReadingFeedback", "收到SSE数据: " + line);

                                // 处理SSE数据行
                                if (line.startsWith("data:")) {
                                    // substring(5) drops the five characters of "data:", and trim
                                    // removes an optional space after it, so "data: {...}" and
                                    // "data:{...}" parse the same.
                                    String dataContent = line.substring(5).trim(); // 移除"data:"前缀
                                    if (!TextUtils.isEmpty(dataContent)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(dataContent);
                                            String type = jsonObject.optString("type");
                                            String content = jsonObject.optString("content");

                                            // 提取chatId和questionId
                                            if (currentChatId == null) {
                                                currentChatId = jsonObject.optString("chatId");
                                                currentQuestionId = jsonObject.optString("questionId");
                                            }

                                            if ("thinking".equals(type)) {
                                                thinkingBuilder.append(content);
                                            } else if ("answer".equals(type)) {
                                                answerBuilder.append(content);
                                            }

                                        } catch (JSONException e) {
                                            // A malformed data line is logged and skipped; the
                                            // remaining lines are still read.
                                            Log.e("LegalReadingFeedback", "解析数据行失败: " + dataContent, e);
                                        }
                                    }
                                }
                            }

                            Log.d("LegalReadingFeedback", "SSE流结束");
                            String finalAnswerContent = answerBuilder.toString();
                            String finalThinkingContent = thinkingBuilder.toString();

                            // 保存聊天记录到服务器
                            saveDocChatQuestions(questione, currentChatId, currentQuestionId, finalAnswerContent, finalThinkingContent, datetime);

                            // 更新UI显示最终结果
                            runOnUiThread(() -> {
                                // Replaces the content of the adapter's last message, which is the
                                // placeholder askQuestion appended.
                                chatAdapter.updateLastMessageContent(finalAnswerContent);
                            });

                        } catch (IOException e) {
                            Log.e("LegalReadingFeedback", "读取流式数据失败", e);
                            runOnUiThread(() -> {
                                Toast.makeText(LegalReadingFeedbackActivity.this, "读取响应数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            });
                        }
                    } else {
                        Log.e("LegalReadingFeedback", "创建聊天会话失败: " + response.message());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("LegalReadingFeedback", "创建聊天会话失败", t);
                    runOnUiThread(() -> {
                        Toast.makeText(LegalReadingFeedbackActivity.this, "创建聊天会话失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    });
                }
            });

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "创建聊天会话失败", e);
        }
    }


    private void saveDocChatQuestions(String question, String chatId, String questionId, String answer, String thinking, String datetime) {
        // Stores one question with its answer, thinking text, chatId, questionId and the
        // minute-precision time from askQuestion, for this docId. Success is read from getStatus()
        // equal to "SUCCESS" rather than from resultCode, and every outcome is only logged.
        try {
            // 构建请求体
            JsonObject requestObject = new JsonObject();
            requestObject.addProperty("questionDt", datetime);
            requestObject.addProperty("question", question);
            requestObject.addProperty("type", "1"); // 固定为1
            requestObject.addProperty("chatId", chatId);
            requestObject.addProperty("questionId", questionId);
            requestObject.addProperty("answer", answer);
            requestObject.addProperty("thinking", thinking);

            // 添加docIds数组
            JsonArray docIdsArray = new JsonArray();
            docIdsArray.add(docId); // 添加当前文档ID
            requestObject.add("docIds", docIdsArray);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString()
            );

            Log.d("LegalReadingFeedback", "answer" + answer);
            Log.d("LegalReadingFeedback", "thinking" + thinking);


            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            api.saveDocChatQuestions(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonDataEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(CommonDataEntity response) {
                            if (response.getStatus().equals("SUCCESS")) {
                                Log.d("LegalReadingFeedback", "保存问答会话成功");
                            } else {
                                String errorMsg = response.getResultMsg();
                                Log.e("LegalReadingFeedback", "保存问答会话失败: " + errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("LegalReadingFeedback", "保存问答会话失败", e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "保存问答会话失败", e);
        }
    }

    // 加载最新的聊天记录
    private void loadLatestChatHistory() {
        // 重置页码，从最新开始加载
        currentPage = 1;
        // Starts again from the first page; loadChatHistory clears the list before adding page-1
        // records.
        loadChatHistory();
    }

    private void saveDocChatSpeedReadResult() {
        // Rebuilds every held item as {summary, title, text, page}, using empty strings or 0 for
        // missing keys. It sends the full list with pageIndex fixed at "1" and total as a string.
        // A bad item is logged and left out while the rest are still sent; outcomes are only
        // logged.
        try {
            // 构建请求体
            JsonObject requestObject = new JsonObject();
            requestObject.addProperty("docId", docId);
            requestObject.addProperty("pageIndex", "1");

            // 构建speedList数组
            JsonArray speedListArray = new JsonArray();
            if (speedList != null) {
                for (int i = 0; i < speedList.length(); i++) {
                    try {
                        JSONObject speedItem = speedList.getJSONObject(i);
                        JsonObject speedItemObject = new JsonObject();

                        // 从每个item中获取summary、title和text属性
                        speedItemObject.addProperty("summary", speedItem.optString("summary", ""));
                        speedItemObject.addProperty("title", speedItem.optString("title", ""));
                        speedItemObject.addProperty("text", speedItem.optString("text", ""));
                        speedItemObject.addProperty("page", speedItem.optInt("page", 0)); // 直接使用原始page值

                        speedListArray.add(speedItemObject);
                    } catch (JSONException e) {
                        Log.e("LegalReadingFeedback", "解析speedList项失败", e);
                    }
                }
            }
            requestObject.add("speedList", speedListArray);

            // 将total从int转换为String
            requestObject.addProperty("total", String.valueOf(speedReadTotal));

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString()
            );

            Log.d("LegalReadingFeedback", "保存速读信息请求数据: " + requestObject.toString());

            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            api.saveDocChatSpeedReadResult(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CommonNoDataEntity>() {
                        @Override
                        public void onSuccess(CommonNoDataEntity response) {
                            if (response.getResultCode() == 0) {
                                Log.d("LegalReadingFeedback", "速读信息保存成功");
                            } else {
                                String errorMsg = response.getResultMsg();
                                Log.e("LegalReadingFeedback", "速读信息保存失败: " + errorMsg);
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            Log.e("LegalReadingFeedback", "保存速读信息失败", e);
                        }
                    });

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "构建保存速读请求失败", e);
        }
    }

    private void saveDocChatGuideResult(String status) {
        // Records guide status "1" on every poll, "2" on success and "-1" on failure, together
        // with the current overview and key points. On a fresh open these stay null until a guide
        // succeeds. Outcomes are only logged.
        try {
            // 构建请求体
            JsonObject requestObject = new JsonObject();
            requestObject.addProperty("docId", docId);
            requestObject.addProperty("overview", overviewContent);
            requestObject.addProperty("status", status);
            requestObject.addProperty("keyPoints", keyPointsContent);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString()
            );

            Log.d("LegalReadingFeedback", "保存导读信息请求数据: " + requestObject.toString());

            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            api.saveDocChatGuideResult(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CommonNoDataEntity>() {
                        @Override
                        public void onSuccess(CommonNoDataEntity response) {
                            if (response.getResultCode() == 0) {
                                Log.d("LegalReadingFeedback", "导读信息保存成功");
                            } else {
                                String errorMsg = response.getResultMsg();
                                Log.e("LegalReadingFeedback", "导读信息保存失败: " + errorMsg);
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            Log.e("LegalReadingFeedback", "保存导读信息失败", e);
                        }
                    });

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "构建保存导读请求失败", e);
        }
    }


    private void saveDocChatRelatedQuestions(FollowUpQuestion followUpQuestion) {
        // Links a follow-up to this record through saveId as parentId and to the chat through the
        // chatId field, sending the question, its id and the answer text. Outcomes are only
        // logged.
        try {
            // 构建请求体
            JsonObject requestObject = new JsonObject();
            requestObject.addProperty("parentId", saveId);
            requestObject.addProperty("chatId", chatId);
            requestObject.addProperty("question", followUpQuestion.question);
            requestObject.addProperty("questionId", followUpQuestion.questionId);
            requestObject.addProperty("content", followUpQuestion.answerContent);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString()
            );

            Log.d("LegalReadingFeedback", "保存追问信息请求数据: " + requestObject.toString());

            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            api.saveDocChatRelatedQuestions(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CommonNoDataEntity>() {
                        @Override
                        public void onSuccess(CommonNoDataEntity response) {
                            if (response.getResultCode() == 0) {
                                Log.d("LegalReadingFeedback", "追问信息保存成功: " + followUpQuestion.question);
                            } else {
                                String errorMsg = response.getResultMsg();
                                Log.e("LegalReadingFeedback", "追问信息保存失败: " + errorMsg);
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            Log.e("LegalReadingFeedback", "保存追问信息失败", e);
                        }
                    });

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "构建保存追问请求失败", e);
        }
    }


    public List<FollowUpQuestion> getFollowUpQuestions() {
        // A new list, so callers can add or remove entries without touching followUpQuestions; the
        // FollowUpQuestion objects are shared, so changes to their fields show here.
        return new ArrayList<>(followUpQuestions); // 返回副本，防止外部修改
    }


    public FollowUpQuestion findFollowUpQuestionById(String questionId) {
        // Linear scan returning the first match. The result is null when nothing matches or when
        // questionId is null, since equals(null) is false.
        for (FollowUpQuestion question : followUpQuestions) {
            if (question.questionId != null && question.questionId.equals(questionId)) {
                return question;
            }
        }
        return null;
    }

    /**
     * 获取最新的追问信息
     *
     * @return 最新的追问信息，如果没有则返回null
     */
    public FollowUpQuestion getLatestFollowUpQuestion() {
        if (followUpQuestions.isEmpty()) {
            return null;
        }
        // The list keeps insertion order, so the last element is the one added most recently.
        return followUpQuestions.get(followUpQuestions.size() - 1);
    }

    /**
     * 清空所有追问信息
     */
    public void clearFollowUpQuestions() {
        followUpQuestions.clear();
    }


    private void askQuestion() {
        // Ignores blank input and clears the field. It appends the user message and an animated
        // placeholder answer before the points check, so the UI responds at once. The time is
        // formatted as yyyy-MM-dd HH:mm, the same pattern parseTimestamp reads back from history
        // records.
        String question = etQuestion.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            Toast.makeText(this, "请输入问题", Toast.LENGTH_SHORT).show();
            return;
        }

        // 清空输入框
        etQuestion.setText("");
        // 添加用户消息
        ChatMessage userMessage = new ChatMessage();
        userMessage.content = question;
        userMessage.isUser = true;
        userMessage.timestamp = System.currentTimeMillis(); // 设置时间戳
        userMessage.chatId = chatId; // 设置聊天会话ID
        userMessage.questionId = questionId; // 设置问题ID

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String currentTimeString = sdf.format(userMessage.timestamp);

        chatMessages.add(userMessage);
        chatAdapter.addMessage(userMessage);
        ChatMessage aiMessage = new ChatMessage();
        aiMessage.content = "ai正在思考中。。。";
        aiMessage.isUser = false;
        aiMessage.chatId = chatId; // 设置聊天会话ID
        aiMessage.questionId = questionId; // 设置问题ID

        chatAdapter.addMessageWithAnimation(aiMessage);
        checkAIPointsBeforeChatSession(question, currentTimeString);
    }


    private void showProgressDialog(String message) {
        // Created once and reused. setCancelable(false) stops the back key from closing it, so
        // hideProgressDialog has to run on every outcome.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void updateProgressDialog(String message) {
        // Changes only a dialog already on screen; it never creates or shows one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every queued status, guide and speed-read check and cancels both animators, so
        // no handler runnable from this screen runs after it is destroyed.
        super.onDestroy();
        // 停止状态轮询
        stopStatusPolling();

        // 隐藏进度对话框
        hideProgressDialog();

        // 停止动画
        if (thinkingAnimator != null && thinkingAnimator.isRunning()) {
            thinkingAnimator.cancel();
        }
        if (speedLoadingAnimator != null && speedLoadingAnimator.isRunning()) {
            speedLoadingAnimator.cancel();
        }
        stopGuideStatusPolling();
        stopSpeedStatusPolling();

    }


    private void handleHistoryMode() {
        // Branches on the status strings written by saveDocChatAnalysis. "10" and "90" run the
        // analysis again from fileId, "20" resumes polling with the docId passed in, "30" loads
        // saved chat, guide and speed-read data, and any other non-empty value only toasts.
        Log.d("LegalReadingFeedback", "处理历史模式，状态: " + status);

        if (TextUtils.isEmpty(status)) {
            Toast.makeText(this, "状态信息为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 设置文件名
        tvFileName.setText(docName);

        switch (status) {
            case "10":
            case "90":
                // 已上传或分析失败：重新开始分析
                Log.d("LegalReadingFeedback", "历史状态：已上传或分析失败，重新开始分析");
                startFileAnalysis();
                break;

            case "20":
                // 分析中：开始状态轮询
                Log.d("LegalReadingFeedback", "历史状态：分析中，开始状态轮询");
                startStatusPolling();
                break;

            case "30":
                // 分析完成：加载历史数据
                Log.d("LegalReadingFeedback", "历史状态：分析完成，加载历史数据");
                loadHistoryData();
                break;

            default:
                Log.w("LegalReadingFeedback", "未知状态: " + status);
                Toast.makeText(this, "未知状态", Toast.LENGTH_SHORT).show();
                break;
        }
    }
    /**
     * Stops the dots, then sends the chat history request and the guide/speed-read request in
     * parallel; the two update separate state.
     */
    private void loadHistoryData() {
        // 加载聊天记录、速读进度和解读信息
        stopThinkingAnimation();

        loadChatHistory();
        loadGuideAndSpeedReadData();
    }


    /**
     * Requests page currentPage, 10 records per page, for docId. On resultCode 0 it sets
     * hasMoreData, clears the list on page 1, and turns each record into a user message and, when
     * the answer is non-empty, an AI message with the same time and ids. It then refreshes the
     * adapter. Each page's records are appended after those already held.
     */
    private void loadChatHistory() {
        try {
            // 构建请求体
            JsonObject requestObject = new JsonObject();

            requestObject.addProperty("size", PAGE_SIZE);
            requestObject.addProperty("current", currentPage); // 使用当前页码
            requestObject.addProperty("docId", docId);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString()
            );

            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            Observable<ResponseBody> observable = api.selectDocChatMainChatList(requestBody);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String responseString = responseBody.string();
                                JSONObject jsonResponse = new JSONObject(responseString);
                                int resultCode = jsonResponse.optInt("resultCode");

                                if (resultCode == 0) {
                                    // 获取data对象
                                    JSONObject data = jsonResponse.optJSONObject("data");
                                    if (data != null) {
                                        // 获取分页信息
                                        int total = data.optInt("total", 0);
                                        int pages = data.optInt("pages", 0);

                                        // 检查是否还有更多数据
                                        hasMoreData = currentPage < pages;

                                        // 如果是第一页，清空现有消息列表
                                        if (currentPage == 1) {
                                            chatMessages.clear();
                                        }

                                        // 获取records数组
                                        JSONArray records = data.optJSONArray("records");
                                        if (records != null) {
                                            // 遍历records数组并解析数据
                                            for (int i = 0; i < records.length(); i++) {
                                                JSONObject record = records.optJSONObject(i);
                                                if (record != null) {


                                                    String id = record.optString("id", "");
                                                    String chatId = record.optString("chatId", "");
                                                    String thinkingquestionId = record.optString("questionId", "");
                                                    String question = record.optString("question", "");
                                                    String questionDt = record.optString("questionDt", "");
                                                    String type = record.optString("type", "");
                                                    String thinkingContent = record.optString("thinking", "");
                                                    String answerContent = record.optString("answer", "");
                                                    Log.d("LegalReadingFeedback", "历史状态：分析完成，records" + questionDt);


                                                    // 添加用户问题消息
                                                    ChatMessage userMessage = new ChatMessage();
                                                    userMessage.content = question;
                                                    userMessage.isUser = true;
                                                    userMessage.timestamp = parseTimestamp(questionDt);
                                                    userMessage.chatId = chatId;
                                                    userMessage.questionId = thinkingquestionId;
                                                    chatMessages.add(userMessage);

                                                    // 只有当answer内容有值时，才添加AI回答消息
                                                    if (!TextUtils.isEmpty(answerContent)) {
                                                        ChatMessage aiMessage = new ChatMessage();
                                                        aiMessage.content = answerContent;
                                                        aiMessage.isUser = false;
                                                        aiMessage.chatId = chatId;
                                                        aiMessage.timestamp = parseTimestamp(questionDt);
                                                        aiMessage.questionId = thinkingquestionId;
                                                        chatMessages.add(aiMessage);
                                                    }
                                                }
                                            }

                                            // 在UI线程中更新聊天记录
                                            runOnUiThread(() -> {
                                                updateChatHistory();
                                            });

                                        }
                                    }
                                } else {
                                    String errorMsg = jsonResponse.optString("resultMsg", "获取聊天历史失败");
                                    runOnUiThread(() -> {
                                        Toast.makeText(LegalReadingFeedbackActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                    });
                                }
                            } catch (Exception e) {
                                Log.e("LegalReadingFeedback", "解析聊天历史响应失败", e);
                                runOnUiThread(() -> {
                                    Toast.makeText(LegalReadingFeedbackActivity.this, "解析聊天历史响应失败", Toast.LENGTH_SHORT).show();
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isLoadingChatPage = false;
                            Log.e("LegalReadingFeedback", "获取聊天历史失败", e);
                            runOnUiThread(() -> {
                                Toast.makeText(LegalReadingFeedbackActivity.this, "获取聊天历史失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            });
                        }

                        @Override
                        public void onComplete() {
                            isLoadingChatPage = false;
                        }
                    });

        } catch (Exception e) {
            isLoadingChatPage = false;
            Log.e("LegalReadingFeedback", "加载聊天历史失败", e);
            Toast.makeText(LegalReadingFeedbackActivity.this, "加载聊天历史失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Parses yyyy-MM-dd HH:mm in the device locale. DateFormat.parse ignores trailing text, so a
     * value with seconds still parses. An empty, null or differently formatted value falls back to
     * the current time instead of failing.
     */
    private long parseTimestamp(String questionDt) {
        Log.d("LegalReadingFeedback", "历史状态：parseTimestamp" + questionDt);
        try {
            // 尝试解析时间字符串，如果失败则返回当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date date = sdf.parse(questionDt);
            return date != null ? date.getTime() : System.currentTimeMillis();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Posted to the UI thread. The overview is shown as plain text and the key points are rendered
     * as markdown by MarkdownUtil.
     */
    private void updateGuideContentUI() {
        runOnUiThread(() -> {
            if (tvOverview != null) {
                tvOverview.setText(overviewContent);
            }
            if (tvKeyPoints != null) {
                MarkdownUtil.setFullMarkdown(LegalReadingFeedbackActivity.this, tvKeyPoints, keyPointsContent);
            }
        });
    }
    /**
     * Rebuilds the whole section from speedList on every call, replacing the earlier TextView.
     * Each item adds a bullet title line in the primary color and then its summary with a blank
     * line after it; a missing title or summary skips that part. With no items it shows a waiting
     * text. A JSON error restarts speed-read polling and returns before adding a view.
     */
    private void updateSpeedReadUI() {
        if (tvSpeedRead == null) return;

        // 隐藏加载动画
        hideSpeedLoadingAnimation();

        // 清空之前的内容
        tvSpeedRead.removeAllViews();
        SpannableStringBuilder speedReadBuilder = new SpannableStringBuilder();

        // 从speedList中提取所有title和summary
        if (speedList != null && speedList.length() > 0) {
            try {
                for (int i = 0; i < speedList.length(); i++) {
                    JSONObject speedItem = speedList.getJSONObject(i);
                    String title = speedItem.optString("title", "");
                    String summary = speedItem.optString("summary", "");

                    if (!TextUtils.isEmpty(title)) {
                        int start = speedReadBuilder.length();
                        speedReadBuilder.append("• ").append(title).append("\n");
                        int end = speedReadBuilder.length();
                        // The span covers the bullet, the title and the newline;
                        // EXCLUSIVE_EXCLUSIVE keeps later appended text from taking the color.
                        speedReadBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (!TextUtils.isEmpty(summary)) {
                        speedReadBuilder.append(summary).append("\n\n");
                    }
                }
                speedReadContent = speedReadBuilder.toString();
            } catch (JSONException e) {
                Log.e("LegalReadingFeedback", "解析历史速读数据失败", e);
                startSpeedStatusPolling(); // 解析失败时重新开始轮询
                return;
            }
        } else {
            speedReadBuilder.append("正在生成章节速读...");
        }

        // 创建TextView显示内容
        TextView contentTextView = new TextView(this);
        contentTextView.setText(speedReadBuilder);
        contentTextView.setTextColor(getResources().getColor(R.color.text_primary));
        contentTextView.setTextSize(14);
        contentTextView.setLineSpacing(4, 1.0f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        contentTextView.setLayoutParams(params);

        tvSpeedRead.addView(contentTextView);

        // 检查是否还有更多数据
        if (hasMoreSpeedData) {
            tvLoadMore.setVisibility(View.VISIBLE);
        } else {
            tvLoadMore.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the saved guide and speed-read data for docId. An overview equal to the text "null"
     * means no guide was saved, so generation restarts through the points check; otherwise the
     * saved text is shown. A total of 0 starts speed-read polling, and otherwise the page counter
     * and more-data flag are rebuilt from the saved list.
     */
    private void loadGuideAndSpeedReadData() {
        if (TextUtils.isEmpty(docId)) {
            Log.w("LegalReadingFeedback", "docId为空，无法加载导读和速读信息");
            return;
        }

        try {
            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            Observable<ResponseBody> observable = api.getDocChatGuideSpeedRead(docId);

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String responseString = responseBody.string();
                                Log.d("LegalReadingFeedback", "导读和速读信息响应: " + responseString);

                                JSONObject jsonResponse = new JSONObject(responseString);
                                int resultCode = jsonResponse.optInt("resultCode");

                                if (resultCode == 0) {
                                    // 获取data对象
                                    JSONObject data = jsonResponse.optJSONObject("data");
                                    if (data != null) {
                                        // 提取概览和关键要点
                                        overviewContent = data.optString("overview", "");
                                        // Both fields are replaced even when guide generation is
                                        // then restarted, so the export check sees the text loaded
                                        // here.
                                        keyPointsContent = data.optString("keyPoints", "");


                                        if (overviewContent.equals("null")) {
                                            // 尚无导读内容，重新生成
                                            if (guidePanelContainer.getVisibility() == View.VISIBLE) {
                                                showSpeedLoadingAnimation();
                                            }
                                            checkAIPointsBeforeGuideS();

                                        } else {
                                            updateGuideContentUI();
                                        }

                                        speedList = data.optJSONArray("speedList");
                                        speedReadTotal = data.optInt("total");

                                        if (speedReadTotal == 0) {
                                            if (guidePanelContainer.getVisibility() == View.VISIBLE) {
                                                showSpeedLoadingAnimation();
                                            }
                                            startSpeedStatusPolling();

                                        } else {
                                            // 有数据，更新UI
                                            currentindex = speedList.length() / 5;
                                            // Example: 10 saved items with total 12 gives true, so
                                            // the load-more button appears after the rebuild.
                                            hasMoreSpeedData = speedList.length() < speedReadTotal;

                                            runOnUiThread(() -> {
                                                if (tvSpeedRead != null) {
                                                    updateSpeedReadUI();
                                                }
                                            });
                                        }

                                        Log.d("LegalReadingFeedback", "导读和速读信息加载成功");
                                    } else {
                                        Log.w("LegalReadingFeedback", "导读和速读信息数据为空");
                                    }
                                } else {
                                    String errorMsg = jsonResponse.optString("resultMsg", "获取导读和速读信息失败");
                                    Log.e("LegalReadingFeedback", "获取导读和速读信息失败: " + errorMsg);
                                    runOnUiThread(() -> {
                                        Toast.makeText(LegalReadingFeedbackActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                    });
                                }
                            } catch (Exception e) {
                                Log.e("LegalReadingFeedback", "解析导读和速读信息响应失败", e);
                                runOnUiThread(() -> {
                                    Toast.makeText(LegalReadingFeedbackActivity.this, "解析导读和速读信息失败", Toast.LENGTH_SHORT).show();
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("LegalReadingFeedback", "获取导读和速读信息失败", e);
                            runOnUiThread(() -> {
                                Toast.makeText(LegalReadingFeedbackActivity.this, "获取导读和速读信息失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            });
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "加载导读和速读信息失败", e);
            Toast.makeText(LegalReadingFeedbackActivity.this, "加载导读和速读信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Only the first result is checked because exactly one permission is requested. An
            // empty array, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                generateAndShareWordFile();
            } else {
                Toast.makeText(this, "需要存储权限才能分享文件", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 生成并分享Word文件
     */
    private void generateAndShareWordFile() {
        // Refuses when there is no overview, no key points and no speed-read item. The file is
        // built and written on a new thread. The loading overlay is then hidden and sharing starts
        // back on the UI thread, and any generation exception is reported there with its message.
        if (TextUtils.isEmpty(overviewContent) && TextUtils.isEmpty(keyPointsContent) &&
                (speedList == null || speedList.length() == 0)) {
            Toast.makeText(this, "暂无内容可生成文件", Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingUtil.show(this, "正在生成Word文档...");

        new Thread(() -> {
            File documentFile = null;
            try {
                documentFile = createHTMLWordFile();

                final File finalFile = documentFile;
                runOnUiThread(() -> {
                    LoadingUtil.hideLoading();
                    // The share runs only if the returned file exists on disk; otherwise the
                    // failure toast is shown instead.
                    if (finalFile != null && finalFile.exists()) {
                        shareWordFile(finalFile);
                        Toast.makeText(this, "Word文档生成成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "文档文件生成失败", Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                Log.e("LegalReadingFeedback", "生成文档文件失败", e);
                runOnUiThread(() -> {
                    LoadingUtil.hideLoading();
                    Toast.makeText(this, "文档文件生成失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    /**
     * 创建HTML格式的Word文档
     */
    private File createHTMLWordFile() throws Exception {
        // 1. 生成当前时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        // Builds one HTML string with office XML namespaces and a conditional XML block that word
        // processors read as document settings. Body text is 14 pt with 1.8 line height, the title
        // 18 pt and centered, section headings 16 pt. The overview, key point and chapter sections
        // are added only when non-empty, each value passed through escapeHTML, followed by a dated
        // footer. The result is written as UTF-8 to a .doc file.
        String currentDate = dateFormat.format(new Date());

        // 2. 构建HTML内容
        StringBuilder htmlContent = new StringBuilder();

        // HTML文档头部
        htmlContent.append("<html xmlns:v=\"urn:schemas-microsoft-com:vml\"\n");
        htmlContent.append("xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n");
        htmlContent.append("xmlns:w=\"urn:schemas-microsoft-com:office:word\"\n");
        htmlContent.append("xmlns:m=\"http://schemas.microsoft.com/office/2004/12/omml\"\n");
        htmlContent.append("xmlns=\"http://www.w3.org/TR/REC-html40\">\n");
        htmlContent.append("<head>\n");
        htmlContent.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n");
        htmlContent.append("<meta name=\"ProgId\" content=\"Word.Document\">\n");
        htmlContent.append("<meta name=\"Generator\" content=\"Microsoft Word 15\">\n");
        htmlContent.append("<meta name=\"Originator\" content=\"Microsoft Word 15\">\n");
        htmlContent.append("<title>").append(escapeHTML("法律阅卷反馈")).append("</title>\n");

        // Word文档设置
        htmlContent.append("<!--[if gte mso 9]><xml>\n");
        htmlContent.append("<w:WordDocument>\n");
        htmlContent.append("<w:View>Normal</w:View>\n");
        htmlContent.append("<w:Zoom>0</w:Zoom>\n");
        htmlContent.append("<w:TrackMoves/>\n");
        htmlContent.append("<w:TrackFormatting/>\n");
        htmlContent.append("<w:PunctuationKerning/>\n");
        htmlContent.append("<w:ValidateAgainstSchemas/>\n");
        htmlContent.append("<w:SaveIfXMLInvalid>false</w:SaveIfXMLInvalid>\n");
        htmlContent.append("<w:IgnoreMixedContent>false</w:IgnoreMixedContent>\n");
        htmlContent.append("<w:AlwaysShowPlaceholderText>false</w:AlwaysShowPlaceholderText>\n");
        htmlContent.append("<w:DoNotPromoteQF/>\n");
        htmlContent.append("<w:LidThemeOther>EN-US</w:LidThemeOther>\n");
        htmlContent.append("<w:LidThemeAsian>ZH-CN</w:LidThemeAsian>\n");
        htmlContent.append("<w:LidThemeComplexScript>X-NONE</w:LidThemeComplexScript>\n");
        htmlContent.append("<w:Compatibility>\n");
        htmlContent.append("<w:BreakWrappedTables/>\n");
        htmlContent.append("<w:SnapToGridInCell/>\n");
        htmlContent.append("<w:WrapTextWithPunct/>\n");
        htmlContent.append("<w:UseAsianBreakRules/>\n");
        htmlContent.append("<w:DontGrowAutofit/>\n");
        htmlContent.append("<w:SplitPgBreakAndParaMark/>\n");
        htmlContent.append("<w:DontVertAlignCellWithSp/>\n");
        htmlContent.append("<w:DontBreakConstrainedForcedTables/>\n");
        htmlContent.append("<w:DontVertAlignInTxbx/>\n");
        htmlContent.append("<w:Word11KerningPairs/>\n");
        htmlContent.append("<w:CachedColBalance/>\n");
        htmlContent.append("</w:Compatibility>\n");
        htmlContent.append("<w:BrowserLevel>MicrosoftInternetExplorer4</w:BrowserLevel>\n");
        htmlContent.append("<m:mathPr>\n");
        htmlContent.append("<m:mathFont m:val=\"Cambria Math\"/>\n");
        htmlContent.append("<m:brkBin m:val=\"before\"/>\n");
        htmlContent.append("<m:brkBinSub m:val=\"&#45;-\"/>\n");
        htmlContent.append("<m:smallFrac m:val=\"off\"/>\n");
        htmlContent.append("<m:dispDef/>\n");
        htmlContent.append("<m:lMargin m:val=\"0\"/>\n");
        htmlContent.append("<m:rMargin m:val=\"0\"/>\n");
        htmlContent.append("<m:defJc m:val=\"centerGroup\"/>\n");
        htmlContent.append("<m:wrapIndent m:val=\"1440\"/>\n");
        htmlContent.append("<m:intLim m:val=\"subSup\"/>\n");
        htmlContent.append("<m:naryLim m:val=\"undOvr\"/>\n");
        htmlContent.append("</m:mathPr></w:WordDocument>\n");
        htmlContent.append("</xml><![endif]-->\n");

        // 样式定义
        htmlContent.append("<style>\n");
        // Sizes and margins are in points, and 72 pt is one inch, so the top and bottom margins
        // are 1 inch and the left and right margins 1.25 inch.
        htmlContent.append("@page WordSection1 {size:595.3pt 841.9pt; margin:72.0pt 90.0pt 72.0pt 90.0pt; mso-header-margin:35.4pt; mso-footer-margin:35.4pt; mso-paper-source:0;}\n");
        htmlContent.append("div.WordSection1 {page:WordSection1;}\n");
        htmlContent.append("body { font-family: \"宋体\", SimSun, serif; margin: 0; }\n");
        htmlContent.append("p.MsoNormal { margin: 0cm; margin-bottom: .0001pt; font-size: 14.0pt; font-family: \"宋体\", serif; line-height: 1.8; }\n");
        htmlContent.append("p.MsoTitle { margin: 0cm; margin-bottom: .0001pt; text-align: center; font-size: 18.0pt; font-family: \"宋体\", serif; font-weight: bold; margin-bottom: 20pt; }\n");
        htmlContent.append("p.MsoSubtitle { margin: 0cm; margin-bottom: .0001pt; font-size: 16.0pt; font-family: \"宋体\", serif; font-weight: bold; margin-top: 15pt; margin-bottom: 10pt; }\n");
        htmlContent.append("</style>\n");
        htmlContent.append("</head>\n");
        htmlContent.append("<body lang=\"ZH-CN\" style=\"word-wrap:break-word\">\n");
        htmlContent.append("<div class=\"WordSection1\">\n");

        // 标题
        htmlContent.append("<p class=\"MsoTitle\">").append(escapeHTML("法律阅卷反馈")).append("</p>\n");

        // 一丶全文概述
        if (!TextUtils.isEmpty(overviewContent)) {
            htmlContent.append("<p class=\"MsoSubtitle\" style=\"font-weight: bold;\">一丶全文概述</p>\n");
            htmlContent.append("<p class=\"MsoNormal\">").append(escapeHTML(overviewContent)).append("</p>\n");
            htmlContent.append("\n");
        }

        // 二丶关键要点
        if (!TextUtils.isEmpty(keyPointsContent)) {
            htmlContent.append("<p class=\"MsoSubtitle\" style=\"font-weight: bold;\">二丶关键要点</p>\n");
            htmlContent.append("<p class=\"MsoNormal\">").append(escapeHTML(keyPointsContent)).append("</p>\n");
            htmlContent.append("\n");
        }

        // 三丶章节速读
        if (speedList != null && speedList.length() > 0) {
            htmlContent.append("<p class=\"MsoSubtitle\" style=\"font-weight: bold;\">三丶章节速读</p>\n");
            // Same item order as the on-screen list. Titles are bold bullet paragraphs and
            // summaries are normal paragraphs; an unreadable item is logged and skipped.
            for (int i = 0; i < speedList.length(); i++) {
                try {
                    JSONObject speedItem = speedList.getJSONObject(i);
                    String title = speedItem.optString("title", "");
                    String summary = speedItem.optString("summary", "");

                    if (!TextUtils.isEmpty(title)) {
                        htmlContent.append("<p class=\"MsoNormal\"><b>• ").append(escapeHTML(title)).append("</b></p>\n");
                    }
                    if (!TextUtils.isEmpty(summary)) {
                        htmlContent.append("<p class=\"MsoNormal\">").append(escapeHTML(summary)).append("</p>\n\n");
                    }
                } catch (JSONException e) {
                    Log.e("LegalReadingFeedback", "解析speedList项失败", e);
                }
            }
        }

        // 页脚
        htmlContent.append("<br>\n");
        htmlContent.append("<p class=\"MsoNormal\" style=\"text-align:center;color:#999999;font-size:10pt;\">───────────────────────────────────</p>\n");
        htmlContent.append("<p class=\"MsoNormal\" style=\"text-align:center;color:#999999;font-size:10pt;\">生成时间：").append(currentDate).append("</p>\n");
        htmlContent.append("<p class=\"MsoNormal\" style=\"text-align:center;color:#999999;font-size:10pt;\">生成工具：贤律助AI法律助手</p>\n");

        htmlContent.append("</div>\n");
        htmlContent.append("</body>\n");
        htmlContent.append("</html>\n");

        // 3. 确定文件路径
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String fileName = "法律阅卷反馈_" + timeStamp + ".doc";
        // Lives under the app's own external Documents directory, which needs no storage
        // permission from API 19 on.
        File downloadDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "YyakLawyer");
        if (!downloadDir.exists()) {
            // The mkdirs result is not checked. If the directory is missing, opening the stream
            // throws, and generateAndShareWordFile reports the error.
            downloadDir.mkdirs();
        }
        File documentFile = new File(downloadDir, fileName);

        // 4. 写入文件
        FileOutputStream fos = new FileOutputStream(documentFile);
        // finally closes the stream even when the write throws; the exception still reaches the
        // caller.
        try {
            fos.write(htmlContent.toString().getBytes("UTF-8"));
        } finally {
            fos.close();
        }

        Log.d("LegalReadingFeedback", "Word文件生成成功: " + documentFile.getAbsolutePath());
        return documentFile;
    }


    /**
     * HTML转义函数（防止特殊字符导致问题）
     */
    private String escapeHTML(String text) {
        // The ampersand must be replaced first; if done later, the & inside &lt; would become
        // &amp;lt;. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null or empty input
        // returns an empty string.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * 分享Word文件
     *
     * @param wordFile Word文件
     */
    private void shareWordFile(File wordFile) {
        // Wraps the file in a content URI from FileProvider. The authority is the package name
        // plus ".fileprovider" and must match a provider declared for the app, or getUriForFile
        // throws and the catch shows the failure toast. The send intent grants the receiver read
        // access. If an app with the package set below can handle it, the chooser is limited to
        // that app; otherwise the system chooser lists every matching target.
        try {
            // 获取文件URI
            Uri fileUri;
            String packageName = getApplicationContext().getPackageName() + ".fileprovider";

            // 通过FileProvider获取URI
            fileUri = FileProvider.getUriForFile(this, packageName, wordFile);

            // 创建分享Intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // application/msword is the MIME type receivers use to match the .doc file; the body
            // is the HTML written by createHTMLWordFile.
            shareIntent.setType("application/msword");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "法律阅卷反馈");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "来自贤律助的法律阅卷反馈");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 首先尝试直接发送到微信
            Intent wechatIntent = new Intent(shareIntent);
            wechatIntent.setPackage("com.tencent.mm");

            // resolveActivity returns null when no activity in that package accepts the intent,
            // for example when the package is not installed.
            if (wechatIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(wechatIntent, "分享到微信"));
            } else {
                // 如果微信不可用，显示系统分享选择器
                startActivity(Intent.createChooser(shareIntent, "分享文档"));
            }

            // Shown right after the chooser opens, not after the receiver finishes sharing.
            Toast.makeText(this, "Word文档已准备好分享", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e("LegalReadingFeedback", "分享文件失败", e);
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 聊天消息
    public static class ChatMessage {
        public String chatId;
        public String content;
        public boolean isUser;
        public String questionId;
        public long timestamp = System.currentTimeMillis();
    }

}
