/*
 * Drives one contract review report screen in one of two modes chosen from the launching intent.
 * History mode fetches a stored review once and fills the lists. Live mode starts a review task,
 * streams thinking text, then polls for the result. In live mode the chain runs runReviewTask,
 * then startThinkingProcess on status 1, then processThinkingStream on a background thread, then
 * startResultPolling once the stream ends or fails, and finally parseReviewResult on status 2. The
 * stream, the typing effect and polling share the thinking buffer and several flags, and whichever
 * of typing or result parsing finishes last hides the thinking area and shows the tabs. Failures
 * end in showErrorInAnnotations, and onDestroy cancels pending calls and posted callbacks.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CompanyDetailAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.ContractAnnotationAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.RiskAnalysisAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CompanyDetail;
import com.quatanex.bestlvs.yyak_lawyer_android.model.ContractAnnotation;
import com.quatanex.bestlvs.yyak_lawyer_android.model.RiskAnalysis;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the view references, the three lists backing the adapters, and the flags through which the
 * network callbacks, the stream thread, the typing runnable and the polling runnable coordinate.
 */
public class ContractReviewReportActivity extends AppCompatActivity {

    private static final String TAG = "ContractReviewReport";

    // UI组件
    private ImageView btnBack;
    private TextView btnShare;
    private LinearLayout shareContainer;
    private NestedScrollView contentScrollView;
    private TextView tvFileName;
    private TextView tvUploadTime;
    /**
     * Shows a fixed struck-through label whose styled text is built in initViews.
     */
    private TextView tvGrayLine;
    private TextView tvFileIcon;

    private LinearLayout thinkingAnimationContainer;
    /**
     * Children of the thinking_dots layout in layout order; a dot's index sets its phase delay in
     * the pulsing animation.
     */
    private List<View> thinkingDots;
    /**
     * Infinite animator created by startThinkingAnimation and kept so that stopThinkingAnimation
     * can cancel it.
     */
    private ValueAnimator thinkingAnimator;

    private LinearLayout thinkingContainer;
    private TextView tvThinkingContent;
    private boolean isThinkingExpanded = false;

    private LinearLayout tabContainer;
    private TextView tabAnnotations;
    private TextView tabEntityReview;
    private View tabIndicator;
    /**
     * Indicator under the entity tab; moveTabIndicator keeps exactly one of the two indicators
     * visible.
     */
    private View tabIndicator2;
    private LinearLayout contentAnnotations;
    private LinearLayout contentEntityReview;

    private RecyclerView rvAnnotations;
    private RecyclerView rvCompanyDetails;
    private RecyclerView rvRiskAnalysis;

    private TextView tvCompanyIcon;
    private TextView tvCompanyName;

    // 数据
    private List<ContractAnnotation> annotations = new ArrayList<>();
    /**
     * These three lists are the same instances handed to the adapters in setupRecyclerViews. The
     * parsers clear and refill them in place and then call notifyDataSetChanged, so they must not
     * be reassigned.
     */
    private List<CompanyDetail> companyDetails = new ArrayList<>();
    private List<RiskAnalysis> riskAnalysisList = new ArrayList<>();

    private ContractAnnotationAdapter annotationAdapter;
    private CompanyDetailAdapter companyDetailAdapter;
    private RiskAnalysisAdapter riskAnalysisAdapter;

    /**
     * Starts true, so switchToAnnotationsTab does nothing until the entity tab has been chosen
     * once; both switch methods rely on this flag matching the visible tab.
     */
    private boolean isAnnotationsTabSelected = true;

    // 打字机效果 Handler
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Polling gets its own main-thread handler, separate from the typing handler, so removing
     * polling callbacks never drops pending typing steps, and the reverse.
     */
    private Handler pollingHandler = new Handler(Looper.getMainLooper());
    private Runnable typingRunnable;
    private Runnable pollingRunnable;
    private static final int TYPING_DELAY = 50; // 打字速度，毫秒
    private static final int POLLING_INTERVAL = 3000; // 轮询间隔，3秒
    /**
     * The first poll is posted at once and later polls follow every 3000 ms. The 101st run
     * therefore comes about 300 seconds after polling starts, hits this limit and ends polling
     * with a timeout error.
     */
    private static final int MAX_POLLING_COUNT = 100; // 最大轮询次数

    // 接口调用相关
    private String reviewId;
    /**
     * Parsed from the selectedPartyId extra, with 0 when that extra is empty. It is sent as a
     * number to runReviewTask and as a string to the save call.
     */
    private int position;
    private String mainBodyId;
    private String fileId;
    /**
     * Kept so that processThinkingStream can tell a read error caused by cancellation in onDestroy
     * from a real stream failure.
     */
    private Call<ResponseBody> thinkingCall;
    /**
     * Replaced on every poll, so stopResultPolling and onDestroy cancel only the latest result
     * request.
     */
    private Call<ResponseBody> reviewResultCall;
    private int pollingCount = 0;
    /**
     * True from startResultPolling until stopResultPolling. It blocks a second polling loop and
     * tells the typing runnable whether a result is still pending.
     */
    private boolean isPollingActive = false;
    /**
     * Set true on the main thread once the thinking stream has ended or failed; until then the
     * typing runnable keeps waiting for more text.
     */
    private boolean isThinkingContentReceived = false;

    // 文件信息
    private String fileName;

    // 判断是否从历史记录进入
    private boolean isFromHistory = false;

    /**
     * Number of characters of the thinking buffer already shown by the typing effect. It only
     * grows, so text appended later is typed after what is already visible.
     */
    private int currentThinkingIndex = 0;

    /**
     * Also ensures the typing runnable is started only once.
     */
    private boolean isthinkingshow = false;//思考内容是否开始展示

    /**
     * Set by the typing runnable once all text is typed and the stream has ended;
     * parseReviewResult reads it to decide whether it should swap in the tabs itself.
     */
    private boolean isthinkingend = false;//思考内容是否结束


    // 累积思考内容
    private StringBuilder thinkingContentBuilder = new StringBuilder();
    /**
     * Full thinking text as last passed to displayThinkingContent, while the builder above is
     * appended by the stream thread and read by the typing runnable. This snapshot, not the live
     * builder, is what saveContractReviewData stores.
     */
    private String currentThinkingContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_review_report);

        getIntentParams();
        // 参数无效时页面已结束，不再继续审查流程
        if (isFinishing()) {
            return;
        }
        // Order matters here: views must be bound before adapters are attached and listeners set,
        // and adapters must exist before any callback started by startContractReview notifies
        // them.
        initViews();
        setupRecyclerViews();
        setupListeners();
        startContractReview();
    }

    /**
     * 获取Intent参数
     */
    private void getIntentParams() {
        Intent intent = getIntent();
        reviewId = intent.getStringExtra("reviewId");

        // The party selection arrives as a string extra. An empty or missing value falls back to
        // position 0; any other value must parse as an integer.
        String positionStr = intent.getStringExtra("selectedPartyId");
        if(TextUtils.isEmpty(positionStr)){
            position = 0;
        }else {
            position = Integer.parseInt(positionStr);
        }
        fileName = intent.getStringExtra("fileName");
        mainBodyId = intent.getStringExtra("mainBodyId");
        fileId = intent.getStringExtra("fileId");
        // Only the exact value history switches to history mode; any other value, or none, runs a
        // new review.
        String dataType = intent.getStringExtra("dataType"); // 获取数据来源类型

        Log.d(TAG, "获取参数 - reviewId: " + reviewId + ", selectedPartyId: " + positionStr + ", fileName: " + fileName + ", dataType: " + dataType);

        // 如果 reviewId 为空，直接返回错误
        if (TextUtils.isEmpty(reviewId)) {
            Log.e(TAG, "reviewId为空，无法进行合同审查");
            Toast.makeText(this, "参数错误，无法进行合同审查", Toast.LENGTH_SHORT).show();
            // finish alone does not stop onCreate, which checks isFinishing right after this
            // method returns.
            finish();
            return;
        }

        // 判断是否从历史记录进入
        if ("history".equals(dataType)) {
            isFromHistory = true;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        btnShare = findViewById(R.id.btn_share);
        shareContainer = findViewById(R.id.share_container);
        contentScrollView = findViewById(R.id.content_scroll_view);

        tvFileName = findViewById(R.id.tv_file_name);
        tvUploadTime = findViewById(R.id.tv_upload_time);
        tvGrayLine = findViewById(R.id.tv_gray_line);
        tvFileIcon = findViewById(R.id.tv_file_icon);

        thinkingAnimationContainer = findViewById(R.id.thinking_animation_container);
        thinkingContainer = findViewById(R.id.thinking_container);
        tvThinkingContent = findViewById(R.id.tv_thinking_content);
        tabContainer = findViewById(R.id.tab_container);
        tabAnnotations = findViewById(R.id.tab_annotations);
        tabEntityReview = findViewById(R.id.tab_entity_review);
        tabIndicator = findViewById(R.id.tab_indicator);
        tabIndicator2 = findViewById(R.id.tab_indicator_2);
        contentAnnotations = findViewById(R.id.content_annotations);
        contentEntityReview = findViewById(R.id.content_entity_review);

        rvAnnotations = findViewById(R.id.rv_annotations);
        rvCompanyDetails = findViewById(R.id.rv_company_details);
        rvRiskAnalysis = findViewById(R.id.rv_risk_analysis);
        tvCompanyIcon = findViewById(R.id.tv_company_icon);
        tvCompanyName = findViewById(R.id.tv_company_name);


        FontAwesomeUtil.setIcon(btnShare, "\uf1e0", FontAwesomeUtil.IconType.SOLID);

        FontAwesomeUtil.setIcon(tvFileIcon, "\uf1c2", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(tvCompanyIcon, "\uf1ad", FontAwesomeUtil.IconType.SOLID);
        // Html.fromHtml turns the font colour and strike tags into styled text for this fixed
        // label.
        tvGrayLine.setText(Html.fromHtml("<font color='#80FFFFFF'><strike>灰色删除线</strike></font>"));

        // 设置文件名称
        if (!TextUtils.isEmpty(fileName)) {
            tvFileName.setText(fileName);
        }

        // Uses the device time when the screen opens, not an upload time from the server; history
        // mode later overwrites this label with the stored questionDt.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
        tvUploadTime.setText("上传于 " + currentTime);

        // The thinking area starts visible with a placeholder in both modes. History mode hides it
        // once the detail loads; live mode hides it once both typing and parsing are done.
        thinkingContainer.setVisibility(View.VISIBLE);
        tvThinkingContent.setVisibility(View.VISIBLE);
        tvThinkingContent.setText("思考中...");

        // 初始化思考点动画
        initThinkingDots();
    }
    /**
     * 初始化思考点动画
     */
    private void initThinkingDots() {
        // The number of dots comes from the layout's children; an empty container leaves the list
        // empty, and startThinkingAnimation then does nothing.
        LinearLayout thinkingDotsContainer = findViewById(R.id.thinking_dots);
        thinkingDots = new ArrayList<>();
        for (int i = 0; i < thinkingDotsContainer.getChildCount(); i++) {
            View dot = thinkingDotsContainer.getChildAt(i);
            thinkingDots.add(dot);
        }
    }

    /**
     * 设置RecyclerViews
     */
    private void setupRecyclerViews() {
        // 批注列表
        rvAnnotations.setLayoutManager(new LinearLayoutManager(this));
        // Each adapter wraps the activity's own list instance, so later clear and add calls on
        // these lists show up after notifyDataSetChanged.
        annotationAdapter = new ContractAnnotationAdapter(annotations);
        rvAnnotations.setAdapter(annotationAdapter);

        // 公司详情列表
        rvCompanyDetails.setLayoutManager(new LinearLayoutManager(this));
        companyDetailAdapter = new CompanyDetailAdapter(companyDetails);
        rvCompanyDetails.setAdapter(companyDetailAdapter);

        // 风险分析列表
        rvRiskAnalysis.setLayoutManager(new LinearLayoutManager(this));
        riskAnalysisAdapter = new RiskAnalysisAdapter(riskAnalysisList);
        rvRiskAnalysis.setAdapter(riskAnalysisAdapter);
    }

    /**
     * 设置事件监听
     */
    private void setupListeners() {
        btnBack.setOnClickListener(v -> finish());
        shareContainer.setOnClickListener(v -> shareReport());

        // 添加标签切换监听
        tabAnnotations.setOnClickListener(v -> switchToAnnotationsTab());
        tabEntityReview.setOnClickListener(v -> switchToEntityReviewTab());
    }

    /**
     * 开始合同审查流程
     */
    private void startContractReview() {
        // History mode skips the dots animation and the whole streaming and polling chain.
        if (isFromHistory) {
            // 从历史记录进入，直接调用已有接口，不显示思考动画
            loadHistoryDetail();
        } else {
            // 从新审查进入，现有流程
            showThinkingAnimation();
            // The dots keep pulsing until hideThinkingAnimation runs from result parsing or from
            // an error.
            runReviewTask();
        }
    }

    /**
     * 启动合同审查任务
     */
    private void runReviewTask() {
        try {
            // 获取接口URL
            String runReviewTaskUrl = AIUrlUtil.getContractReviewRunReviewTaskUrl();
            // A missing URL is reported like any other failure, so the screen shows the error item
            // instead of waiting.
            if (TextUtils.isEmpty(runReviewTaskUrl)) {
                Log.e(TAG, "获取runReviewTask接口URL失败");
                showErrorInAnnotations("获取接口地址失败");
                return;
            }

            // 构建请求体
            JsonObject requestJson = new JsonObject();
            // mainBodyId may be null; Gson's addProperty then writes a JSON null for that key.
            requestJson.addProperty("reviewId", reviewId);
            requestJson.addProperty("position", position);
            requestJson.addProperty("mainBodyId", mainBodyId);

            // The OkHttp create(MediaType, String) form encodes the JSON text as UTF-8 and adds
            // that charset to the content type when none is given.
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestJson.toString()
            );

            // 发起请求
            String token = AIUtils.getAIToken();
            // Each request carries a fresh random request id alongside the AI token.
            String requestId = UUID.randomUUID().toString();

            Log.d(TAG, "启动审查任务 - reviewId: " + reviewId + ", position: " + position);

            RetrofitManager.getInstance()
                    .getAiRetrofit()
                    .create(API.class)
                    .runReviewTask(runReviewTaskUrl, token, requestId, requestBody)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // Success is checked on two levels: first the HTTP status, then
                                // the isSuccess flag inside the JSON body.
                                if (response.isSuccessful() && response.body() != null) {
                                    String responseText = response.body().string();
                                    Log.d(TAG, "runReviewTask响应: " + responseText);

                                    JsonObject responseJson = JsonParser.parseString(responseText).getAsJsonObject();

                                    // 检查响应状态
                                    if (responseJson.has("isSuccess") && responseJson.get("isSuccess").getAsBoolean()) {
                                        JsonObject data = responseJson.getAsJsonObject("data");
                                        String resultReviewId = data.get("reviewId").getAsString();
                                        // A missing status counts as 0, which falls into the
                                        // failure branch; only status 1 moves on to the thinking
                                        // stream.
                                        int status = data.has("status") ? data.get("status").getAsInt() : 0;

                                        if (status == 1) {
                                            // 审查任务启动成功，开始获取思考信息
                                            Log.d(TAG, "审查任务启动成功，开始获取思考信息");
                                            startThinkingProcess();
                                        } else {
                                            Log.e(TAG, "审查任务启动失败，状态: " + status);
                                            showErrorInAnnotations("审查任务启动失败");
                                        }
                                    } else {
                                        // 解析错误信息
                                        String errorMsg = responseJson.has("resultMsg") ?
                                                responseJson.get("resultMsg").getAsString() : "启动审查任务失败";
                                        Log.e(TAG, "runReviewTask失败: " + errorMsg);
                                        showErrorInAnnotations(errorMsg);
                                    }
                                } else {
                                    Log.e(TAG, "runReviewTask请求失败，响应码: " + response.code());
                                    showErrorInAnnotations("启动审查任务失败: " + response.code());
                                }
                            } catch (Exception e) {
                                // Any parse problem, such as a body that is not a JSON object or a
                                // missing data object, ends the flow with an error item.
                                Log.e(TAG, "解析runReviewTask响应失败", e);
                                showErrorInAnnotations("解析响应失败");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // No retry happens here; a failed start ends the live flow with the
                            // error item.
                            Log.e(TAG, "runReviewTask请求失败", t);
                            showErrorInAnnotations("网络请求失败: " + t.getMessage());
                        }
                    });

        } catch (Exception e) {
            Log.e(TAG, "构建runReviewTask请求失败", e);
            showErrorInAnnotations("构建请求失败");
        }
    }

    /**
     * 开始思考流程 - 调用思考信息接口（流式）
     */
    private void startThinkingProcess() {
        try {
            String thinkingUrl = AIUrlUtil.getContractReviewThinkingUrl();
            if (TextUtils.isEmpty(thinkingUrl)) {
                Log.e(TAG, "获取thinking接口URL失败");
                return;
            }

            // 构建请求体
            JsonObject requestJson = new JsonObject();
            // The thinking request needs only the review id.
            requestJson.addProperty("reviewId", reviewId);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestJson.toString()
            );

            String token = AIUtils.getAIToken();
            String requestId = UUID.randomUUID().toString();

            Log.d(TAG, "开始获取思考信息");

            // 保存Call引用用于取消
            thinkingCall = RetrofitManager.getInstance()
                    .getAiRetrofit()
                    .create(API.class)
                    .getReviewThinking(thinkingUrl, token, requestId, requestBody);

            // Retrofit delivers these callbacks on the Android main thread, so the flags set here
            // need no extra posting.
            thinkingCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A successful response hands its open body to the stream reader, which then
                    // has to close it.
                    if (response.isSuccessful() && response.body() != null) {
                        Log.d(TAG, "开始处理思考流式数据");
                        // 处理SSE格式的流式响应
                        processThinkingStream(response.body());
                    } else {
                        Log.e(TAG, "获取思考信息失败，响应码: " + response.code());
                        // 没有思考信息也开始轮询审查结果
                        isThinkingContentReceived = true;
                        startResultPolling();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A cancelled call means onDestroy ran, so polling must not start for a
                    // destroyed screen.
                    if (!call.isCanceled()) {
                        Log.e(TAG, "获取思考信息请求失败", t);
                        isThinkingContentReceived = true;
                        startResultPolling();
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "构建思考信息请求失败", e);
        }
    }

    /**
     * 处理思考信息的SSE流式数据
     */
    private void processThinkingStream(ResponseBody responseBody) {
        // Reading runs on a plain background thread because readLine blocks until the server sends
        // more of the stream; views are touched only through runOnUiThread.
        new Thread(() -> {
            try {
                InputStream inputStream = responseBody.byteStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String line;
                String currentEvent = null;
                String currentData = null;

                // Parses server-sent events line by line: the event and data fields are held until
                // a blank line closes the event. For example, event: MESSAGE, then data:
                // {"isSuccess":true,"type":"thinking","content":"ab"}, then a blank line appends
                // ab to the buffer.
                while ((line = reader.readLine()) != null) {
                    line = line.trim();

                    if (line.startsWith("id:")) {
                        // id 字段不使用
                    } else if (line.startsWith("event:")) {
                        // The prefixes are 6 and 5 characters long, so event:MESSAGE and event:
                        // MESSAGE both give MESSAGE after trim.
                        currentEvent = line.substring(6).trim();
                    } else if (line.startsWith("data:")) {
                        // A second data line in the same event replaces the first instead of being
                        // joined to it.
                        currentData = line.substring(5).trim();
                    } else if (line.isEmpty()) {
                        // 空行表示一个事件结束，event 和 data 都齐全时才处理
                        if (currentEvent != null && currentData != null) {
                            // END stops reading even if more bytes follow; the code after the loop
                            // then starts polling.
                            if ("END".equals(currentEvent)) {
                                Log.d(TAG, "收到END事件，思考流式数据结束");
                                break;
                            } else if ("MESSAGE".equals(currentEvent)) {
                                // 解析JSON数据
                                try {
                                    JsonObject dataJson = JsonParser.parseString(currentData).getAsJsonObject();

                                    if (dataJson.has("isSuccess") && dataJson.get("isSuccess").getAsBoolean()) {
                                        if (dataJson.has("content") && dataJson.has("type")) {
                                            String content = dataJson.get("content").getAsString();
                                            String type = dataJson.get("type").getAsString();

                                            // 只处理思考类型的数据
                                            if ("thinking".equals(type)) {
                                                // The buffer keeps the whole text so far, appended
                                                // in arrival order, and the typing runnable reads it
                                                // by index.
                                                thinkingContentBuilder.append(content);
                                                // 使用打字机效果显示思考内容
                                                runOnUiThread(() -> {
                                                    // Passing the full text each time keeps
                                                    // currentThinkingContent current, while the typing
                                                    // effect is started only on the first chunk.
                                                    displayThinkingContent(thinkingContentBuilder.toString());
                                                });
                                            }
                                        }
                                    } else {
                                        // An error reported inside one event is logged and
                                        // skipped; reading continues with the next event.
                                        String errorMsg = dataJson.has("resultMsg") ?
                                                dataJson.get("resultMsg").getAsString() : "未知错误";
                                        Log.e(TAG, "思考流式数据返回错误: " + errorMsg);
                                    }
                                } catch (Exception e) {
                                    // Malformed JSON in one event is also skipped without ending
                                    // the stream.
                                    Log.d(TAG, "解析thinking数据失败: " + currentData, e);
                                }
                            }
                        }

                        // 重置事件状态
                        currentEvent = null;
                        // Resetting both fields after every blank line stops a lone event or data
                        // line from leaking into the next event.
                        currentData = null;
                    }
                }

                // 流式读取结束，开始轮询审查结果
                runOnUiThread(() -> {
                    // Setting the flag and starting polling happen in one main-thread step, so the
                    // typing runnable never sees the stream as finished while polling is not yet
                    // active.
                    isThinkingContentReceived = true;
                    startResultPolling();
                });

            } catch (IOException e) {
                Log.e(TAG, "读取思考流式数据失败", e);
                // 即使流式读取失败，也尝试开始轮询；离开页面时取消的读取除外
                if (!thinkingCall.isCanceled()) {
                    runOnUiThread(() -> {
                        isThinkingContentReceived = true;
                        startResultPolling();
                    });
                }
            } finally {
                try {
                    // The body is closed on every exit path, including END and read errors, which
                    // releases the connection.
                    responseBody.close();
                } catch (Exception e) {
                    Log.e(TAG, "关闭响应体失败", e);
                }
            }
        }).start();
    }

    /**
     * 开始轮询审查结果
     */
    private void startResultPolling() {
        // Blocks a second loop, since the thinking request callbacks and the stream reader each
        // have paths that call this method.
        if (isPollingActive) {
            return;
        }

        isPollingActive = true;
        // The count restarts with each new loop.
        pollingCount = 0;

        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                // A run already dequeued when polling stopped exits here without sending a
                // request.
                if (!isPollingActive) {
                    return;
                }

                pollingCount++;

                if (pollingCount > MAX_POLLING_COUNT) {
                    Log.w(TAG, "轮询超时，停止轮询");
                    stopResultPolling();
                    showErrorInAnnotations("审查超时，请重试");
                    return;
                }

                Log.d(TAG, "开始第" + pollingCount + "次轮询");
                // getReviewResult only enqueues the request, so the next run is scheduled without
                // waiting for this response, and a slow response can overlap the next poll.
                getReviewResult();

                // 继续轮询
                if (isPollingActive) {
                    // This check matters when getReviewResult stopped polling synchronously, for
                    // example on a missing URL.
                    pollingHandler.postDelayed(this, POLLING_INTERVAL);
                }
            }
        };

        // 立即开始第一次轮询
        pollingHandler.post(pollingRunnable);
    }

    /**
     * 停止轮询
     */
    private void stopResultPolling() {
        // Clearing the flag first makes any run still in flight return early. Pending runs are
        // then removed and the latest request cancelled, so its late failure is ignored by the
        // isCanceled check.
        isPollingActive = false;
        if (pollingRunnable != null) {
            pollingHandler.removeCallbacks(pollingRunnable);
        }
        if (reviewResultCall != null && !reviewResultCall.isCanceled()) {
            reviewResultCall.cancel();
        }
    }

    /**
     * 获取审查结果
     */
    private void getReviewResult() {
        try {
            String reviewResultUrl = AIUrlUtil.getContractReviewReviewResultUrl();
            if (TextUtils.isEmpty(reviewResultUrl)) {
                Log.e(TAG, "获取reviewResult接口URL失败");
                // A missing URL cannot recover between polls, so polling stops here, unlike on
                // transient errors.
                stopResultPolling();
                showErrorInAnnotations("获取接口地址失败");
                return;
            }

            String token = AIUtils.getAIToken();
            String requestId = UUID.randomUUID().toString();

            // 保存Call引用用于取消
            reviewResultCall = RetrofitManager.getInstance()
                    .getAiRetrofit()
                    .create(API.class)
                    .getReviewResult(reviewResultUrl, reviewId, token, requestId);

            reviewResultCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // HTTP errors and bodies with isSuccess false are only logged, and the
                        // loop keeps polling until the count limit.
                        if (response.isSuccessful() && response.body() != null) {
                            String responseText = response.body().string();
                            Log.d(TAG, "轮询结果响应: " + responseText);

                            JsonObject responseJson = JsonParser.parseString(responseText).getAsJsonObject();

                            if (responseJson.has("isSuccess") && responseJson.get("isSuccess").getAsBoolean()) {
                                JsonObject data = responseJson.getAsJsonObject("data");
                                // Status 2 means finished and -1 means failed. Any other value,
                                // including a missing status read as 0, means keep polling.
                                int status = data.has("status") ? data.get("status").getAsInt() : 0;

                                Log.d(TAG, "审查状态: " + status);

                                if (status == 2) {
                                    // 审查完成，处理结果
                                    Log.d(TAG, "审查完成，停止轮询");
                                    // Polling stops before parsing, so isPollingActive is already
                                    // false when the typing runnable later checks it.
                                    stopResultPolling();
                                    parseReviewResult(data);
                                } else if (status == -1) {
                                    // 审查失败
                                    Log.e(TAG, "审查失败，状态: " + status);
                                    stopResultPolling();
                                    showErrorInAnnotations("合同审查失败");
                                } else {
                                    // 审查进行中，继续轮询
                                    Log.d(TAG, "审查进行中，状态: " + status + "，继续轮询");
                                }
                            } else {
                                Log.e(TAG, "获取审查结果失败: " +
                                        (responseJson.has("resultMsg") ? responseJson.get("resultMsg").getAsString() : "获取审查结果失败"));
                            }
                        } else {
                            Log.e(TAG, "获取审查结果请求失败，响应码: " + response.code());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "解析审查结果响应失败", e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Cancelled requests come from stopResultPolling or onDestroy and are not
                    // treated as errors.
                    if (!call.isCanceled()) {
                        Log.e(TAG, "获取审查结果请求失败", t);
                        // 网络错误不停止轮询，继续重试
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "构建审查结果请求失败", e);
        }
    }

    /**
     * 解析审查结果数据
     */
    private void parseReviewResult(JsonObject data) {
        try {
            // Both arrays stay null when their keys are absent; the save call then sends empty
            // arrays in their place.
            JsonArray commentRevisions = null;
            JsonArray companyEntities = null;
            // 解析合同审查批注
            if (data.has("contractReviewCommentRevisions")) {
                // If either key holds something other than an array, the cast throws and the catch
                // below shows a parse error.
                commentRevisions = data.getAsJsonArray("contractReviewCommentRevisions");
                parseAnnotations(commentRevisions);
            }

            // 解析公司实体数据
            if (data.has("contractReviewCompanyEntities")) {
                companyEntities = data.getAsJsonArray("contractReviewCompanyEntities");
                parseCompanyData(companyEntities);
            }


            // The raw arrays are saved together with the thinking text received so far. The save
            // is asynchronous and its outcome is only logged, so the refresh below does not wait
            // for it.
            saveContractReviewData(commentRevisions, companyEntities, currentThinkingContent);
            // 刷新UI
            runOnUiThread(() -> {
                // This method runs on the main thread from the Retrofit callback, so runOnUiThread
                // executes this block immediately.
                annotationAdapter.notifyDataSetChanged();
                companyDetailAdapter.notifyDataSetChanged();
                riskAnalysisAdapter.notifyDataSetChanged();

                // 隐藏思考动画
                hideThinkingAnimation();

                // 思考内容已展示完毕或没有思考内容时，隐藏思考区域并显示标签页
                if (isthinkingend || !isthinkingshow){
                    // Two cases reach this swap: typing has already finished, or no thinking text
                    // ever arrived, so typing never began. Otherwise the typing runnable does the
                    // swap once it has typed the rest.
                    thinkingContainer.setVisibility(View.GONE);
                    tabContainer.setVisibility(View.VISIBLE);
                }

                Log.d(TAG, "审查结果解析完成并刷新UI");
            });

        } catch (Exception e) {
            Log.e(TAG, "解析审查结果数据失败", e);
            showErrorInAnnotations("解析审查结果失败");
        }
    }

    /**
     * 解析批注数据
     */
    private void parseAnnotations(JsonArray commentRevisions) {
        // Clears first, so a repeated parse replaces the list instead of duplicating it.
        annotations.clear();

        for (int i = 0; i < commentRevisions.size(); i++) {
            JsonObject commentJson = commentRevisions.get(i).getAsJsonObject();

            ContractAnnotation annotation = new ContractAnnotation();
            // Missing fields become empty strings. A field present with JSON null makes
            // getAsString throw, which the calling method's catch handles.
            annotation.setTitle(commentJson.has("reviewPoint") ?
                    commentJson.get("reviewPoint").getAsString() : "");
            annotation.setContent(commentJson.has("comment") ?
                    commentJson.get("comment").getAsString() : "");
            annotation.setRevisionSuggestion(commentJson.has("revisionAi") ?
                    commentJson.get("revisionAi").getAsString() : "");
            annotation.setOriginalText(commentJson.has("originalText") ?
                    commentJson.get("originalText").getAsString() : "");

            // 解析风险标志
            if (commentJson.has("risk")) {
                String risk = commentJson.get("risk").getAsString();
                annotation.setRisk(risk);
                // Only the exact string 1 counts as a risk. Values such as 2 or an empty string
                // give level 0, while the raw string is still kept in risk.
                annotation.setRiskLevel("1".equals(risk) ? 1 : 0); // 1=风险，0=正常
            } else {
                annotation.setRisk("0");
                annotation.setRiskLevel(0);
            }

            annotation.setResultType(commentJson.has("resultType") ?
                    commentJson.get("resultType").getAsString() : "");

            annotation.setRelativePosition(commentJson.has("relativePosition") ?
                    commentJson.get("relativePosition").getAsString() : "");

            annotations.add(annotation);
        }

        Log.d(TAG, "解析到" + annotations.size() + "条批注数据");
    }

    /**
     * 解析公司数据
     */
    private void parseCompanyData(JsonArray companyEntities) {
        // Both lists are cleared even when the array is empty, so an empty entity array leaves the
        // entity tab lists empty.
        companyDetails.clear();
        riskAnalysisList.clear();

        if (companyEntities.size() > 0) {
            // Only the first entity is read, and any further entries are ignored.
            JsonObject company = companyEntities.get(0).getAsJsonObject();

            // 如果有公司名称，更新头部显示
            if (company.has("companyName")) {
                String companyName = company.get("companyName").getAsString();
                // Both callers run on the main thread, where runOnUiThread executes the header
                // update at once.
                runOnUiThread(() -> {
                    tvCompanyName.setText(companyName);
                });
            } else {
                runOnUiThread(() -> {
                    tvCompanyName.setText("未知公司");
                });
            }

            // 解析公司详情
            if (company.has("details")) {
                JsonObject details = company.getAsJsonObject("details");
                // Each key of details becomes one row, in the order the keys appear in the JSON.
                // For example, {"A":"x","B":"y"} gives row A then row B. A non-primitive value
                // makes getAsString throw.
                for (String key : details.keySet()) {
                    String value = details.get(key).getAsString();
                    companyDetails.add(new CompanyDetail(key, value));
                }
            }

            // 解析风险分析
            if (company.has("riskAnalysis")) {
                JsonArray riskArray = company.getAsJsonArray("riskAnalysis");
                for (int i = 0; i < riskArray.size(); i++) {
                    JsonObject riskJson = riskArray.get(i).getAsJsonObject();

                    RiskAnalysis risk = new RiskAnalysis();
                    risk.setName(riskJson.has("name") ? riskJson.get("name").getAsString() : "");
                    risk.setDescription(riskJson.has("description") ? riskJson.get("description").getAsString() : "");
                    // riskLevel must be numeric; a missing level defaults to 0, which gets the
                    // no-risk style.
                    risk.setRiskLevel(riskJson.has("riskLevel") ? riskJson.get("riskLevel").getAsInt() : 0);

                    // 根据风险等级设置图标和颜色
                    setRiskIconAndColor(risk);

                    riskAnalysisList.add(risk);
                }
            }
        }

        Log.d(TAG, "解析到" + companyDetails.size() + "条公司详情和" + riskAnalysisList.size() + "条风险分析");
    }

    /**
     * 根据风险等级设置图标和颜色
     */
    private void setRiskIconAndColor(RiskAnalysis risk) {
        // Levels 0 to 3 each get their own icon and colour; any other level, such as 4 or -1,
        // falls to the default grey style.
        switch (risk.getRiskLevel()) {
            case 3: // 高风险
                risk.setIconType("\uf06a");
                risk.setIconColor("#FF0000");
                break;
            case 2: // 中风险
                risk.setIconType("\uf071");
                risk.setIconColor("#FF8C00");
                break;
            case 1: // 低风险
                risk.setIconType("\uf05a");
                risk.setIconColor("#FFA500");
                break;
            case 0: // 正常
                risk.setIconType("\uf00c");
                risk.setIconColor("#00AA00");
                break;
            default:
                risk.setIconType("\uf05a");
                risk.setIconColor("#666666");
                break;
        }

        // 设置是否有详情
        risk.setHasDetail(risk.getRiskLevel() > 0);
    }

    /**
     * 在批注区域显示错误信息
     */
    private void showErrorInAnnotations(String errorMessage) {
        // Posted to the main thread because callers include network callbacks and parsers. It
        // replaces whatever annotations were shown with a single error item.
        runOnUiThread(() -> {
            annotations.clear();
            ContractAnnotation errorAnnotation = new ContractAnnotation();
            errorAnnotation.setTitle("审查失败");
            errorAnnotation.setContent(errorMessage);
            errorAnnotation.setRevisionSuggestion("请检查网络连接或重试");
            annotations.add(errorAnnotation);

            annotationAdapter.notifyDataSetChanged();
            hideThinkingAnimation();
            // Switches to the annotations tab so that the error item is the visible content.
            switchToAnnotationsTab();
        });
    }

    /**
     * 显示思考动画
     */
    private void showThinkingAnimation() {
        thinkingAnimationContainer.setVisibility(View.VISIBLE);
        startThinkingAnimation();
    }

    /**
     * 隐藏思考动画
     */
    private void hideThinkingAnimation() {
        // stopThinkingAnimation allows a null animator, which is the case in history mode, where
        // no animator is created.
        stopThinkingAnimation();
        thinkingAnimationContainer.setVisibility(View.GONE);
    }

    /**
     * 显示思考内容 - 模拟流式打印效果
     */
    private void displayThinkingContent(String content) {
        // 保存当前的思考内容
        currentThinkingContent = content;

        // 历史记录直接显示，否则只启动一次打字机效果
        if (isFromHistory) {
            tvThinkingContent.setText(content);
        } else {
            // Only the first call starts the typing runnable; later chunks are picked up because
            // the runnable reads the shared buffer directly, not this argument.
            if (!isthinkingshow) {
                startThinkingTypingEffect();
                isthinkingshow = true;
            }
        }
    }

    /**
     * 启动思考内容打字机效果
     */
    private void startThinkingTypingEffect() {
        // Removing any earlier runnable keeps a single typing loop on the handler.
        if (typingRunnable != null) {
            handler.removeCallbacks(typingRunnable);
        }

        typingRunnable = new Runnable() {
            @Override
            public void run() {
                // Each step shows one more character every 50 ms, about 20 characters a second, so
                // 300 characters take about 15 seconds to type.
                if (currentThinkingIndex < thinkingContentBuilder.length()) {
                    // Rebuilding the shown text as the first index+1 characters of the buffer
                    // keeps it equal to a prefix of the buffer at every step.
                    String currentText = thinkingContentBuilder.substring(0, currentThinkingIndex + 1);
                    tvThinkingContent.setText(currentText);
                    currentThinkingIndex++;

                    // 简单的自动滚动到底部逻辑
                    int[] location = new int[2];
                    tvThinkingContent.getLocationOnScreen(location);
                    // Scrolls by 200 pixels once the bottom of the text comes within 100 pixels of
                    // the screen's bottom edge.
                    if (location[1] + tvThinkingContent.getHeight() >= getResources().getDisplayMetrics().heightPixels - 100) {
                        contentScrollView.smoothScrollBy(0, 200);
                    }

                    handler.postDelayed(this, TYPING_DELAY);
                } else if (!isThinkingContentReceived) {
                    // 已显示的内容打完但思考流尚未结束，等待后续内容
                    handler.postDelayed(this, TYPING_DELAY);
                } else {
                    // 思考内容显示完毕，审查结果已返回时隐藏思考区域并显示标签页
                    isthinkingend = true;
                    // The thinking area is swapped for the tabs by whichever finishes last: typing
                    // (here, when polling has already stopped on a result or an error) or result
                    // parsing (which checks isthinkingend).
                    if (!isPollingActive) {
                        // A timeout or an error also clears isPollingActive, so the tabs appear in
                        // those cases too, showing the error item.
                        thinkingContainer.setVisibility(View.GONE);
                        tabContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        handler.post(typingRunnable);
    }

    /**
     * 启动思考动画
     */
    private void startThinkingAnimation() {
        // Returns before creating the animator when the layout has no dots.
        if (thinkingDots.isEmpty()) return;

        thinkingAnimator = ValueAnimator.ofFloat(0f, 1f);
        // One cycle lasts 1500 ms and restarts from the beginning, so each dot pulses once per
        // cycle.
        thinkingAnimator.setDuration(1500);
        thinkingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        thinkingAnimator.setRepeatMode(ValueAnimator.RESTART);

        thinkingAnimator.addUpdateListener(animation -> {
            float progress = animation.getAnimatedFraction();

            for (int i = 0; i < thinkingDots.size(); i++) {
                // Each dot starts its pulse 0.2 of a cycle after the one before it, giving a
                // staggered wave; with three dots the delays are 0, 0.2 and 0.4.
                float delay = i * 0.2f;
                float alpha = calculateAlpha(progress, delay);
                thinkingDots.get(i).setAlpha(alpha);
            }
        });

        thinkingAnimator.start();
    }

    /**
     * 计算点的透明度
     */
    private float calculateAlpha(float progress, float delay) {
        // Before its delay a dot stays at the 0.3 floor.
        if (progress < delay) {
            return 0.3f;
        }
        // The rest of the cycle is rescaled to 0 to 1. Alpha rises from 0.3 to 1 over the first
        // half and falls back to 0.3 over the second. For progress 0.5 and delay 0.2, adjusted is
        // 0.3 / 0.8 = 0.375, so alpha is 0.3 + 0.7 * 0.75 = 0.825.
        float adjustedProgress = (progress - delay) / (1f - delay);
        if (adjustedProgress <= 0.5f) {
            return 0.3f + 0.7f * (adjustedProgress * 2);
        } else {
            return 1f - 0.7f * ((adjustedProgress - 0.5f) * 2);
        }
    }

    /**
     * 停止思考动画
     */
    private void stopThinkingAnimation() {
        if (thinkingAnimator != null) {
            thinkingAnimator.cancel();
        }
    }

    /**
     * 切换到批注标签页
     */
    private void switchToAnnotationsTab() {
        // Returning early keeps repeated taps from redoing the colour and visibility changes; it
        // also means a call made while the flag is still true at startup does nothing.
        if (isAnnotationsTabSelected) return;

        isAnnotationsTabSelected = true;
        tabAnnotations.setTextColor(getResources().getColor(R.color.primary));
        tabEntityReview.setTextColor(getResources().getColor(R.color.text_light));

        moveTabIndicator(0);

        contentAnnotations.setVisibility(View.VISIBLE);
        contentEntityReview.setVisibility(View.GONE);
    }

    /**
     * 切换到审查实体文件标签页
     */
    private void switchToEntityReviewTab() {
        if (!isAnnotationsTabSelected) return;

        isAnnotationsTabSelected = false;
        tabAnnotations.setTextColor(getResources().getColor(R.color.text_light));
        tabEntityReview.setTextColor(getResources().getColor(R.color.primary));

        moveTabIndicator(1);

        contentAnnotations.setVisibility(View.GONE);
        contentEntityReview.setVisibility(View.VISIBLE);
    }

    /**
     * 移动标签指示器
     */
    private void moveTabIndicator(int position) {
        // Any position other than 0 selects the second indicator.
        if (position == 0) {
            tabIndicator.setVisibility(View.VISIBLE);
            tabIndicator2.setVisibility(View.GONE);
        } else {
            tabIndicator.setVisibility(View.GONE);
            tabIndicator2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分享报告
     */
    private void shareReport() {
        Toast.makeText(this, "分享功能开发中", Toast.LENGTH_SHORT).show();
    }

    /**
     * 加载公司检测结果Mock数据
     */
    private void loadMockCompanyDetails() {
        companyDetails.clear();

        companyDetails.addAll(Arrays.asList(
                new CompanyDetail("法定代表人", "张三"),
                new CompanyDetail("成立日期", "2001-06-05"),
                new CompanyDetail("注册资本", "1342128万元"),
                new CompanyDetail("实缴资本", "1342128万元"),
                new CompanyDetail("人员规模", "1000-4999人"),
                new CompanyDetail("统一社会信用代码", "91110000802100433B"),
                new CompanyDetail("注册地址", "北京市海淀区上地十街10号百度大厦2层")
        ));
    }

    /**
     * 加载风险分析Mock数据
     */
    private void loadMockRiskAnalysis() {
        riskAnalysisList.clear();

        RiskAnalysis risk1 = new RiskAnalysis("被诉案例审查", "5914条被诉纠纷（387条合同纠纷）", 3);
        risk1.setIconType("\uf06a");
        risk1.setIconColor("#FF0000");
        risk1.setHasDetail(true);

        RiskAnalysis risk2 = new RiskAnalysis("行政处罚审查", "3条行政处罚数据", 2);
        risk2.setIconType("\uf24e");
        risk2.setIconColor("#FFA500");
        risk2.setHasDetail(true);

        RiskAnalysis risk3 = new RiskAnalysis("失信信息审查", "暂无失信信息", 0);
        risk3.setIconType("\uf00c");
        risk3.setIconColor("#00AA00");
        risk3.setHasDetail(false);

        RiskAnalysis risk4 = new RiskAnalysis("经营异常审查", "暂无经营异常信息", 0);
        risk4.setIconType("\uf00c");
        risk4.setIconColor("#00AA00");
        risk4.setHasDetail(false);

        RiskAnalysis risk5 = new RiskAnalysis("严重违法审查", "暂无严重违法信息", 0);
        risk5.setIconType("\uf00c");
        risk5.setIconColor("#00AA00");
        risk5.setHasDetail(false);

        RiskAnalysis risk6 = new RiskAnalysis("司法拍卖审查", "暂无司法拍卖信息", 0);
        risk6.setIconType("\uf0e3");
        risk6.setIconColor("#00AA00");
        risk6.setHasDetail(false);

        RiskAnalysis risk7 = new RiskAnalysis("欠税公告信息", "暂无欠税公告信息", 0);
        risk7.setIconType("\uf071");
        risk7.setIconColor("#00AA00");
        risk7.setHasDetail(false);

        riskAnalysisList.addAll(Arrays.asList(risk1, risk2, risk3, risk4, risk5, risk6, risk7));
    }


    /**
     * 保存合同审查数据
     */
    private void saveContractReviewData(JsonArray contractReviewCommentRevisions, JsonArray contractReviewCompanyEntities, String thinking) {
        try {
            // 构建请求体
            JsonObject requestJson = new JsonObject();
            // fileId comes straight from the intent and is written as JSON null when absent.
            requestJson.addProperty("fileId", fileId);
            requestJson.addProperty("fileName", fileName != null ? fileName : "");
            // questionDt is the device's local time at save, formatted with seconds.
            requestJson.addProperty("questionDt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date()));
            requestJson.addProperty("reviewId",reviewId);
            // The empty-extra case gives 0 and is included; only a negative value parsed from the
            // extra leaves the field out.
            if(position >= 0){
                requestJson.addProperty("position", String.valueOf(position));
            }
            if (!TextUtils.isEmpty(mainBodyId)) {
                requestJson.addProperty("mainBodyId", mainBodyId);
            }

            // Always saved with status 2, the same value that getReviewResult treats as finished.
            requestJson.addProperty("status", "2");
            // 添加思考内容
            if (!TextUtils.isEmpty(thinking)) {
                // An empty thinking text, as when no thinking chunk arrived, leaves the field out
                // entirely.
                requestJson.addProperty("thinking", thinking);
            }
            // 添加批注数据
            if (contractReviewCommentRevisions != null) {
                // Absent arrays become empty arrays, so both keys are always present in the body.
                requestJson.add("contractReviewCommentRevisions", contractReviewCommentRevisions);
            } else {
                requestJson.add("contractReviewCommentRevisions", new JsonArray());
            }
            // 添加公司实体数据
            if (contractReviewCompanyEntities != null) {
                requestJson.add("contractReviewCompanyEntities", contractReviewCompanyEntities);
            } else {
                requestJson.add("contractReviewCompanyEntities", new JsonArray());
            }
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestJson.toString()
            );

            // Saving goes through the general Retrofit instance rather than the AI one, as an
            // RxJava call run on the io scheduler, with results observed on the main thread.
            Log.d(TAG, "开始保存合同审查数据，请求体: " + requestJson.toString());

            // 调用保存接口
            RetrofitManager.getInstance()
                    .getRetrofit()
                    .create(API.class)
                    .saveContractReview(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            responseEntity -> {
                                // Success here means resultCode 0; any other code or a null entity
                                // is only logged, with no message to the user.
                                if (responseEntity != null && responseEntity.getResultCode() == 0) {
                                    Log.d(TAG, "保存合同审查数据成功: " + responseEntity.getData());
                                } else {
                                    String errorMsg = responseEntity != null ? responseEntity.getResultMsg() : "保存合同审查数据失败";
                                    Log.e(TAG, "保存合同审查数据失败: " + errorMsg);
                                }
                            },
                            error -> {
                                Log.e(TAG, "保存合同审查数据异常", error);
                            }
                    );

        } catch (Exception e) {
            Log.e(TAG, "构建保存合同审查数据请求失败", e);
        }
    }

    /**
     * 加载历史详情数据
     */
    private void loadHistoryDetail() {
        try {
            // History requests use the general Retrofit instance and RxJava, and check resultCode
            // 0 instead of the isSuccess flag used by the AI endpoints.
            Log.d(TAG, "开始加载合同审查历史详情，reviewId: " + reviewId);

            // 调用历史详情接口
            RetrofitManager.getInstance()
                    .getRetrofit()
                    .create(API.class)
                    .getContractReviewDetail(reviewId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            responseBody -> {
                                try {
                                    String responseText = responseBody.string();
                                    Log.d(TAG, "获取合同审查详情响应: " + responseText);

                                    JsonObject responseJson = JsonParser.parseString(responseText).getAsJsonObject();

                                    if (responseJson.has("resultCode") && responseJson.get("resultCode").getAsInt() == 0) {
                                        JsonObject data = responseJson.getAsJsonObject("data");
                                        // The thinking area, visible with its placeholder while
                                        // loading, is hidden before parsing, and the tabs are
                                        // shown after it.
                                        thinkingContainer.setVisibility(View.GONE);
                                        parseHistoryDetailData(data);
                                        tabContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        String errorMsg = responseJson.has("resultMsg") ?
                                                responseJson.get("resultMsg").getAsString() : "获取合同审查详情失败";
                                        Log.e(TAG, "获取合同审查详情失败: " + errorMsg);
                                        showErrorInAnnotations(errorMsg);
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "解析合同审查详情响应失败", e);
                                    showErrorInAnnotations("解析详情数据失败");
                                }
                            },
                            error -> {
                                Log.e(TAG, "获取合同审查详情异常", error);
                                showErrorInAnnotations("获取详情失败: " + error.getMessage());
                            }
                    );

        } catch (Exception e) {
            Log.e(TAG, "构建获取合同审查详情请求失败", e);
            showErrorInAnnotations("构建请求失败");
        }
    }

    /**
     * 解析历史详情数据
     */
    private void parseHistoryDetailData(JsonObject data) {
        try {
            // 设置基本信息
            if (data.has("fileName")) {
                String fileNameFromApi = data.get("fileName").getAsString();
                // The server's file name and review time replace the values that initViews set
                // from the intent and the device clock.
                runOnUiThread(() -> tvFileName.setText(fileNameFromApi));
            }

            if (data.has("questionDt")) {
                String questionDate = data.get("questionDt").getAsString();
                runOnUiThread(() -> tvUploadTime.setText("审查于 " + questionDate));
            }

            // 直接使用现有的解析方法处理JsonArray格式的数据
            // 解析批注数据
            if (data.has("contractReviewCommentRevisions") && !data.get("contractReviewCommentRevisions").isJsonNull()) {
                // Each section has its own try, so a malformed annotation section still lets the
                // company section load.
                try {
                    JsonArray commentRevisions = data.getAsJsonArray("contractReviewCommentRevisions");
                    Log.d(TAG, "解析到历史批注数据(JsonArray): " + commentRevisions.size() + " 条");
                    if(commentRevisions != null) {
                        parseAnnotations(commentRevisions);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "解析历史批注数据失败", e);
                }
            }

            // 解析公司实体数据
            if (data.has("contractReviewCompanyEntities") && !data.get("contractReviewCompanyEntities").isJsonNull()) {
                try {
                    JsonArray companyEntities = data.getAsJsonArray("contractReviewCompanyEntities");
                    Log.d(TAG, "解析到历史公司实体数据(JsonArray): " + companyEntities.size() + " 条");
                    if(companyEntities != null) {
                        parseCompanyData(companyEntities);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "解析历史公司实体数据失败", e);
                }
            }

            // 如果没有解析到批注数据，显示占位信息
            if (annotations.isEmpty()) {
                // The placeholder row is added after both parsers, so an annotation section that
                // was absent, null or failed to parse also ends here.
                Log.d(TAG, "没有解析到批注数据，显示占位信息");
                ContractAnnotation placeholderAnnotation = new ContractAnnotation();
                placeholderAnnotation.setTitle("暂无审查批注");
                placeholderAnnotation.setContent("当前合同审查记录暂无批注数据");
                placeholderAnnotation.setRevisionSuggestion("请重新审查合同以获取最新批注");
                annotations.add(placeholderAnnotation);
            }

            // 刷新UI
            runOnUiThread(() -> {
                // Already on the main thread, so the refresh happens before this method returns.
                annotationAdapter.notifyDataSetChanged();
                companyDetailAdapter.notifyDataSetChanged();
                riskAnalysisAdapter.notifyDataSetChanged();

                Log.d(TAG, "历史详情数据解析完成并刷新UI - 批注:" + annotations.size() +
                        ", 公司详情:" + companyDetails.size() +
                        ", 风险分析:" + riskAnalysisList.size());
            });

        } catch (Exception e) {
            Log.e(TAG, "解析历史详情数据失败", e);
            showErrorInAnnotations("解析历史详情失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 清理资源
        stopThinkingAnimation();
        // stopResultPolling also cancels the latest result request, so the check below finds it
        // already cancelled.
        stopResultPolling();

        if (thinkingCall != null && !thinkingCall.isCanceled()) {
            // Cancelling the thinking call also breaks a stream read in progress, which the reader
            // thread detects through isCanceled.
            thinkingCall.cancel();
        }

        if (reviewResultCall != null && !reviewResultCall.isCanceled()) {
            reviewResultCall.cancel();
        }

        if (handler != null) {
            // Clearing both handlers drops any pending typing or polling run, so none of them
            // touches views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (pollingHandler != null) {
            pollingHandler.removeCallbacksAndMessages(null);
        }
        if (typingRunnable != null) {
            handler.removeCallbacks(typingRunnable);
        }
    }
}
