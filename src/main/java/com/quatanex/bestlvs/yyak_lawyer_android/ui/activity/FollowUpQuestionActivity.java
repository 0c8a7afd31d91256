/*
 * Runs a screen where the user asks follow-up questions about an earlier legal question and
 * watches AI answers stream in. onCreate reads the ids and citation lists from the Intent. It then
 * loads past follow-ups into followUpHistoryList and draws them into llFollowUpHistory. A send
 * checks the AI quota, appends a placeholder item and posts to one of two streaming endpoints
 * chosen by followType. A worker thread reads the stream into the shared answerBuilder; the main
 * thread then renders the answer, saves the pair and fetches fresh citation lists, rendering the
 * answer again when they arrive. Citation links open a detail screen by 1-based index into those
 * lists, and a separate path draws followUpHistoryList into a PDF and shares it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FollowUpItem;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Case;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Reference;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Regulation;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AnswerReferenceProcessor;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ReferenceDataHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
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
 * 追问界面Activity
 * 支持对法律问题进行多次追问
 */
public class FollowUpQuestionActivity extends AppCompatActivity {
    
    private static final String TAG = "FollowUpQuestion";
    
    // 追问类型常量
    public static final String FOLLOW_TYPE_MAIN_QUESTION = "main"; // 主问题追问
    /**
     * Only FOLLOW_TYPE_MAIN_QUESTION is compared against followType, so this value, any other
     * value or a null extra all send the related-question request.
     */
    public static final String FOLLOW_TYPE_RELATED_QUESTION = "related"; // 相关问题追问
    
    /**
     * Matched in onRequestPermissionsResult; only a result carrying this code can start PDF
     * generation there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Checked one by one in hasRequiredPermissions, which returns false at the first one not
     * granted.
     */
    private static final String[] REQUIRED_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    
    // UI组件
    private ImageView btnBack;
    /**
     * Disabled from the start of the quota check until the answer request ends or a step fails;
     * enableInput turns it back on.
     */
    private TextView btnSend;
    private TextView tvOriginalQuestion;
    private EditText etFollowUpQuestion;
    
    /**
     * Holds loaded history items, the dividers between them, items added in this screen (tagged
     * new_follow_up_item) or a single empty-state TextView; updateLatestFollowUpAnswer always
     * works on its last child.
     */
    private LinearLayout llFollowUpHistory;
    /**
     * Looked up in initViews, while answers themselves are drawn as new views inside
     * llFollowUpHistory.
     */
    private TextView tvFollowUpAnswer;

    
    private NestedScrollView scrollView;
    /**
     * Bound to the main looper so the stream-reading threads can post view updates back to the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built on the first showLoadingDialog call and reused for later ones.
     */
    private AlertDialog loadingDialog;
    /**
     * Answer text of the current request: cleared in proceedWithFollowUpRequest, appended on the
     * stream thread, then read on the main thread once the stream ends and again when citation
     * data arrives.
     */
    private StringBuilder answerBuilder = new StringBuilder();
    
    // 数据
    private String followType;      // 追问类型 (main/related)
    /**
     * Taken from the Intent; while it is still empty, the main-question stream fills it from the
     * questionId field of each parsed data line.
     */
    private String originalQuestionId;
    private String originalQuestion;
    /**
     * Filled from the Intent, or from the chatId field of the main-question stream while still
     * empty; sent with the main request, the history query and the save call.
     */
    private String chatId;          // AI对话窗口ID
    private String currentFollowUpQuestion;
    /**
     * A new random UUID for each send, passed with the stream request and again to
     * ReferenceDataHelper so both calls use the same id.
     */
    private String currentRequestId; // 当前请求ID
    /**
     * Filled only from server history in parseFollowUpHistoryData; items sent in this screen are
     * drawn but not added here, and its size is what sendFollowUpQuestion tests against the limit.
     */
    private List<FollowUpItem> followUpHistoryList = new ArrayList<>();
    
    // 法规和案例数据（用于生成超链接）
    private List<Regulation> regulations = new ArrayList<>();
    /**
     * Like regulations and references, indexed by the 1-based id in featureitem links;
     * requestReferenceData replaces contents in place so the same list objects stay shared with
     * later renders.
     */
    private List<Case> cases = new ArrayList<>();
    private List<Reference> references = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: getIntentData sets the ids first, and initViews must run before
        // listeners, displayOriginalContent and loadFollowUpHistory touch any view.
        setContentView(R.layout.activity_follow_up_question);
        
        // 获取传递的参数
        getIntentData();
        
        // 初始化UI组件
        initViews();
        
        // 设置监听器
        setupListeners();
        
        // 设置原始问题显示
        displayOriginalContent();
        
        // 加载追问历史
        loadFollowUpHistory();
    }
    
    /**
     * 获取Intent传递的数据
     */
    private void getIntentData() {
        // A missing extra leaves the field null; sendFollowUpQuestion refuses to send without a
        // question id, while chatId may stay null.
        followType = getIntent().getStringExtra("followType");
        originalQuestionId = getIntent().getStringExtra("questionId");
        originalQuestion = getIntent().getStringExtra("question");
        chatId = getIntent().getStringExtra("chatId");
        
        // 获取法规、案例和引用数据
        try {
            // All three lists share one try block, so a parse failure in one skips those that
            // follow and leaves them as the empty lists set at declaration.
            String regulationsJson = getIntent().getStringExtra("regulations");
            String casesJson = getIntent().getStringExtra("cases");
            String referencesJson = getIntent().getStringExtra("references");
            
            Gson gson = new Gson();
            // A null or empty extra keeps the empty list, so later index lookups see size zero
            // instead of null.
            if (regulationsJson != null && !regulationsJson.isEmpty()) {
                // TypeToken keeps the generic element type that a plain class literal loses to
                // erasure, so Gson builds Regulation objects rather than generic maps.
                Type listType = new TypeToken<List<Regulation>>() {}.getType();
                regulations = gson.fromJson(regulationsJson, listType);
                Log.d(TAG, "接收到法规数据: " + regulations.size() + " 条");
            }
            if (casesJson != null && !casesJson.isEmpty()) {
                Type listType = new TypeToken<List<Case>>() {}.getType();
                cases = gson.fromJson(casesJson, listType);
                Log.d(TAG, "接收到案例数据: " + cases.size() + " 条");
            }
            if (referencesJson != null && !referencesJson.isEmpty()) {
                Type listType = new TypeToken<List<Reference>>() {}.getType();
                references = gson.fromJson(referencesJson, listType);
                Log.d(TAG, "接收到引用数据: " + references.size() + " 条");

            }
        } catch (Exception e) {
            Log.e(TAG, "解析引用数据失败", e);
        }
        
        Log.d(TAG, "追问页面参数 - questionId: " + originalQuestionId + ", question: " + originalQuestion);
    }
    
    /**
     * 初始化UI组件
     */
    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvOriginalQuestion = findViewById(R.id.tv_original_question);

        llFollowUpHistory = findViewById(R.id.ll_follow_up_history);
        etFollowUpQuestion = findViewById(R.id.et_follow_up_question);
        btnSend = findViewById(R.id.btn_send);
        tvFollowUpAnswer = findViewById(R.id.tv_follow_up_answer);
        scrollView = findViewById(R.id.scroll_view);
        
        // 设置标题
        tvTitle.setText("追问");
        // Sets the send button's glyph through FontAwesomeUtil using the solid icon style.
        FontAwesomeUtil.setIcon(btnSend, "\uf1d8", FontAwesomeUtil.IconType.SOLID);
    }
    
    /**
     * 设置监听器
     */
    private void setupListeners() {
        // 返回按钮
        btnBack.setOnClickListener(v -> finish());
        
        // 发送按钮
        btnSend.setOnClickListener(v -> sendFollowUpQuestion());
        
        // 输入框焦点监听器
        etFollowUpQuestion.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // 当输入框获得焦点时，延迟滚动到底部
                scrollView.post(() -> {
                    // Posting defers the scroll until after the pending layout pass, so fullScroll
                    // uses the layout as measured at that point.
                    scrollView.fullScroll(View.FOCUS_DOWN);
                });
            }
        });
    }
    
    /**
     * 显示原始内容
     */
    private void displayOriginalContent() {
        // With no question text the view keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(originalQuestion)) {
            tvOriginalQuestion.setText("原问题：\"" + originalQuestion + "\"");
        }
    }
    
    /**
     * 判断AI接口额度，发送追问
     */
    private void sendFollowUpQuestion() {
        // 判断当前的追问次数，如果大于4则不能再次追问
        if (followUpHistoryList.size() >= 5) {
            // Reached when five or more entries are in followUpHistoryList, e.g. size 5; the count
            // covers only entries parsed from the server, not items sent since the screen opened.
            Toast.makeText(this, "已超过最大允许追问的次数，不能再次进行追问。", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Trimmed, so input made only of spaces counts as empty below.
        String followUpText = etFollowUpQuestion.getText().toString().trim();
        
        if (TextUtils.isEmpty(followUpText)) {
            Toast.makeText(this, "请输入追问内容", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Checked after the limit and empty-text checks, so those messages take priority over this
        // one.
        if (TextUtils.isEmpty(originalQuestionId)) {
            Toast.makeText(this, "缺少原问题ID", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Kept in a field so the stream-finished handler can save the question with its answer
        // after the input field has been cleared.
        currentFollowUpQuestion = followUpText;

        // 判断AI接口额度
        checkAIPoints(followUpText);
    }

    /**
     * 检查AI接口的额度
     * @param followUpText
     */
    private void checkAIPoints(String followUpText) {
        // Disabled before the network call so repeated taps cannot start two quota checks; every
        // branch below that does not go on to the request re-enables it.
        btnSend.setEnabled(false); // 先禁用按钮

        // 查询AI接口调用次数是否可用
        API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
        // subscribeOn runs the call on an IO thread and observeOn delivers results on the main
        // thread, so these callbacks can touch views directly; the argument is a fixed code passed
        // as is.
        api.checkAiInterfaceAuth("S1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonNoDataEntity>() {
                    @Override
                    public void onNext(CommonNoDataEntity response) {
                        Log.d(TAG, "检查AI接口是否可用成功");
                        // resultCode 0 means the check itself succeeded; the boolean data then
                        // says whether another AI call is allowed.
                        if (response.getResultCode() == 0) {
                            // 成功
                            boolean isAvailable = response.isData();
                            Log.d(TAG, "AI接口是否可用: " + isAvailable);
                            if (isAvailable) {
                                // The send button stays disabled here; enableInput re-enables it
                                // only when the answer request finishes or fails.
                                proceedWithFollowUpRequest(followUpText);
                            } else {
                                Toast.makeText(FollowUpQuestionActivity.this, "AI额度不足，请联系客服或稍后再试", Toast.LENGTH_LONG).show();
                                btnSend.setEnabled(true); // 重新启用按钮
                            }
                        } else {
                            // 失败
                            Log.e(TAG, "检查AI接口是否可用失败: " + response.getResultMsg());
                            Toast.makeText(FollowUpQuestionActivity.this, "获取AI额度失败: " + response.getResultMsg(), Toast.LENGTH_SHORT).show();
                            btnSend.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors arrive here instead of onNext, so the button has
                        // to be re-enabled on this path as well.
                        Log.e(TAG, "检查AI接口是否可用异常", e);
                        Toast.makeText(FollowUpQuestionActivity.this, "获取AI额度异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        btnSend.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "检查AI接口是否可用完成");
                    }
                });
    }

    /**
     * 继续追问请求
     * @param followUpText
     */
    private void proceedWithFollowUpRequest(String followUpText) {
        // 禁用输入框
        etFollowUpQuestion.setEnabled(false);
        // 清空输入框
        etFollowUpQuestion.setText("");
        // 清空回答缓存
        answerBuilder.setLength(0);
        
        // 创建新的追问记录项
        createNewFollowUpItem(followUpText);
        
        // 滚动到底部
        scrollView.post(() -> {
            // Posted so the scroll runs after the item added by createNewFollowUpItem has been
            // laid out; an immediate fullScroll would stop short of it.
            scrollView.fullScroll(View.FOCUS_DOWN);
        });
        
        // 生成新的请求ID
        currentRequestId = UUID.randomUUID().toString();
        
        // 根据追问类型选择不同的API接口
        if (FOLLOW_TYPE_MAIN_QUESTION.equals(followType)) {
            // 主问题追问，调用实务研究主问题回答
            requestMainQuestionAnswer(followUpText);
        } else {
            // 相关问题追问，调用实务研究相关问题回答
            requestFollowUpAnswer(followUpText);
        }
    }
    
    /**
     * 请求主问题追问答案（实务研究主问题回答接口）
     */
    private void requestMainQuestionAnswer(String followUpQuestion) {
        // Sends the question and chatId but no questionId; org.json drops a key whose value is
        // null, so a null chatId is left out of the body.
        try {
            // 构建请求体
            JSONObject requestBody = new JSONObject();
            requestBody.put("question", followUpQuestion);
            requestBody.put("chatId", chatId);
            
            // Wraps the JSON text in a body with an application/json content type.
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestBody.toString()
            );
            
            // 调用实务研究主问题回答API
            String actualUrl = AIUrlUtil.getPracticalResearchChatUrl();
            if (TextUtils.isEmpty(actualUrl)) {
                Log.e(TAG, "无法获取实务研究主问题回答URL");
                enableInput();
                Toast.makeText(this, "获取接口地址失败", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Uses the AI Retrofit instance, not the default one; for this endpoint the request id
            // is passed before the token.
            Call<ResponseBody> call = RetrofitManager.getInstance()
                    .getAiRetrofit()
                    .create(API.class)
                    .postEvidenceResearchStreamApi(actualUrl,
                            currentRequestId, AIUtils.getAIToken(), body);
            
            // enqueue runs the call off the main thread; a successful body is handed on unread so
            // the stream thread can consume it as data arrives.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A non-success status or a missing body counts as failure and only restores
                    // input with a message.
                    if (response.isSuccessful() && response.body() != null) {
                        // 处理流式回答
                        processMainQuestionStreamResponse(response.body());
                    } else {
                        Log.e(TAG, "主问题追问请求失败，响应码: " + response.code());
                        // runOnUiThread keeps the view changes on the main thread whichever thread
                        // delivered the callback.
                        runOnUiThread(() -> {
                            enableInput();
                            Toast.makeText(FollowUpQuestionActivity.this, "追问失败: " + response.code(), Toast.LENGTH_SHORT).show();
                        });
                    }
                }
                
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "主问题追问请求失败: " + t.getMessage());
                    runOnUiThread(() -> {
                        enableInput();
                        Toast.makeText(FollowUpQuestionActivity.this, "追问失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    });
                }
            });
            
        } catch (Exception e) {
            // JSON building errors and any other exception before enqueue land here, still on the
            // main thread, so input can be re-enabled directly.
            Log.e(TAG, "构建主问题追问请求失败", e);
            enableInput();
            Toast.makeText(this, "构建请求失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 处理主问题追问的流式响应（实务研究主问题回答接口返回格式）
     */
    private void processMainQuestionStreamResponse(ResponseBody responseBody) {
        // Reading blocks until the server sends more, so it runs on its own thread; only
        // answerBuilder and the two id fields are written here, and views change only through
        // mainHandler.
        new Thread(() -> {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream()));
                String line;
                boolean hasReceivedEndEvent = false;
                
                // Reads an event stream line by line; lines starting with none of id:, event: or
                // data:, such as blank separators, fall through and are ignored.
                while ((line = reader.readLine()) != null) {
                    // 处理ID行
                    if (line.startsWith("id:")) {
                        // substring(3) drops the id: prefix; the value is only logged.
                        String id = line.substring(3).trim();
                        Log.d(TAG, "收到ID: " + id);
                        continue;
                    }
                    
                    // 处理事件行
                    if (line.startsWith("event:")) {
                        // E.g. "event: END" becomes "END" after the six-character prefix and trim.
                        String event = line.substring(6).trim();
                        Log.d(TAG, "收到事件: " + event);
                        if ("END".equals(event)) {
                            Log.d(TAG, "检测到END事件，准备完成答案更新");
                            // END alone does not stop reading; the loop ends on a later empty data
                            // line, a [DONE] data line or the end of the stream.
                            hasReceivedEndEvent = true;
                        }
                        continue;
                    }
                    
                    // 处理数据行
                    if (line.startsWith("data:")) {
                        // E.g. "data: {"content":"A","type":"answer"}" becomes the JSON text after
                        // the five-character prefix is removed and the rest trimmed.
                        String data = line.substring(5).trim();
                        // [DONE] stops reading at once, even if no END event was seen.
                        if (data.equals("[DONE]")) {
                            // 流结束
                            break;
                        } else if (!data.isEmpty()) {
                            try {
                                // A malformed line is logged and skipped; reading continues with
                                // the next line.
                                JSONObject jsonData = new JSONObject(data);
                                // 解析实务研究主问题回答接口的返回数据格式
                                String content = jsonData.optString("content", "");
                                String type = jsonData.optString("type", "");

                                // questionId或chatId为空时，从返回数据中获取
                                String questionId = jsonData.optString("questionId", "");
                                // Assigns only while the field is empty; a line without questionId
                                // assigns the empty string, which leaves the check open for a
                                // later line.
                                if(originalQuestionId == null || originalQuestionId.isEmpty()) {
                                    originalQuestionId = questionId;
                                }


                                // This local shadows the field; inside the lambda this is the
                                // activity, so this.chatId names the field that gets filled.
                                String chatId = jsonData.optString("chatId", "");
                                if(this.chatId == null || this.chatId.isEmpty()) {
                                    this.chatId = chatId;
                                }

                                // Only non-empty content of type answer is kept; e.g. answer lines
                                // with contents "A" and then "B" leave "AB" in answerBuilder.
                                if (!content.isEmpty() && "answer".equals(type)) {
                                    answerBuilder.append(content);
                                    Log.d(TAG, "累积答案内容，当前长度: " + answerBuilder.length());
                                }
                                
                            } catch (JSONException e) {
                                Log.e(TAG, "解析主问题追问答案JSON错误: " + e.getMessage());
                                Log.d(TAG, "原始数据: " + data);
                            }
                        } else {
                            // 收到空数据，对于END事件，这可能表示流结束
                            Log.d(TAG, "收到空数据，跳过解析");
                            // An empty data line before END is just skipped; after END it ends the
                            // stream.
                            if (hasReceivedEndEvent) {
                                Log.d(TAG, "END事件数据为空，流结束，更新UI");
                                break;
                            }
                        }
                    }
                }
                
                // After the loop, one post to the main thread renders the answer, saves question
                // and answer, and starts the citation request that renders it again; the save runs
                // even when the answer is empty.
                Log.d(TAG, "主问题流处理完成，最终答案长度: " + answerBuilder.length());
                
                // 在主线程更新UI
                mainHandler.post(() -> {
                    // 更新显示的答案
                    updateLatestFollowUpAnswer(answerBuilder.toString());

                    // 保存追问到服务器
                    saveFollowUpToServer(currentFollowUpQuestion,answerBuilder.toString());

                    // 请求法规和案例数据（使用questionId和chatId）
                    requestReferenceData();
                    // 滚动到底部
                    scrollView.post(() -> {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    });
                    
                    // Input reopens as soon as those calls have been started, without waiting for
                    // the save or citation responses.
                    enableInput();
                    // 清空输入框
                    etFollowUpQuestion.setText("");
                });
                
            } catch (IOException e) {
                // Text appended before the failure stays unrendered in answerBuilder until the
                // next send clears it; this path only restores input and shows a message.
                Log.e(TAG, "处理主问题追问答案失败", e);
                mainHandler.post(() -> {
                    enableInput();
                    // this inside the lambda is the activity, so it serves as the Toast context.
                    Toast.makeText(this, "处理答案失败", Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }
    
    /**
     * 请求追问答案
     */
    private void requestFollowUpAnswer(String followUpQuestion) {
        // Sends the original questionId with the new question; unlike the main-question request,
        // chatId is not part of this body.
        try {
            // 构建请求体
            JSONObject requestBody = new JSONObject();
            requestBody.put("questionId", originalQuestionId);
            requestBody.put("question", followUpQuestion);
            
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestBody.toString()
            );
            
            // 调用实务研究相关问题回答API
            String actualUrl = AIUrlUtil.getPracticalResearchRelatedChatUrl();
            if (TextUtils.isEmpty(actualUrl)) {
                Log.e(TAG, "无法获取实务研究相关问题回答URL");
                enableInput();
                Toast.makeText(this, "获取接口地址失败", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // For this endpoint the token is passed before the request id, the reverse of the
            // order used with postEvidenceResearchStreamApi.
            Call<ResponseBody> call = RetrofitManager.getInstance()
                    .getAiRetrofit()
                    .create(API.class)
                    .postRelatedQuestionAnswerStream(actualUrl,
                            AIUtils.getAIToken(), currentRequestId, body);
            
            // Same success and failure handling as the main-question request, but the body goes to
            // processStreamResponse.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // 处理流式回答
                        processStreamResponse(response.body());
                    } else {
                        Log.e(TAG, "追问请求失败，响应码: " + response.code());
                        runOnUiThread(() -> {
                            enableInput();
                            Toast.makeText(FollowUpQuestionActivity.this, "追问失败: " + response.code(), Toast.LENGTH_SHORT).show();
                        });
                    }
                }
                
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "追问请求失败: " + t.getMessage());
                    runOnUiThread(() -> {
                        enableInput();
                        Toast.makeText(FollowUpQuestionActivity.this, "追问失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    });
                }
            });
            
        } catch (Exception e) {
            Log.e(TAG, "构建追问请求失败", e);
            enableInput();
            Toast.makeText(this, "构建请求失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 处理流式响应
     */
    private void processStreamResponse(ResponseBody responseBody) {
        // Same line protocol and stop rules as processMainQuestionStreamResponse, but every
        // non-empty content is appended whatever its type, and no ids are taken from the data.
        new Thread(() -> {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream()));
                String line;
                boolean hasReceivedEndEvent = false;
                
                while ((line = reader.readLine()) != null) {
                    // 处理ID行
                    if (line.startsWith("id:")) {
                        String id = line.substring(3).trim();
                        Log.d(TAG, "收到ID: " + id);
                        continue;
                    }
                    
                    // 处理事件行
                    if (line.startsWith("event:")) {
                        String event = line.substring(6).trim();
                        Log.d(TAG, "收到事件: " + event);
                        if ("END".equals(event)) {
                            Log.d(TAG, "检测到END事件，准备完成答案更新");
                            hasReceivedEndEvent = true;
                        }
                        continue;
                    }
                    
                    // 处理数据行
                    if (line.startsWith("data:")) {
                        // E.g. "data:[DONE]" gives "[DONE]" and ends the loop, while "data:" gives
                        // an empty string.
                        String data = line.substring(5).trim();
                        if (data.equals("[DONE]")) {
                            // 流结束
                            break;
                        } else if (!data.isEmpty()) {
                            try {
                                JSONObject jsonData = new JSONObject(data);
                                // 只处理content字段
                                String content = jsonData.optString("content", "");
                                // No type filter on this path: a line such as
                                // {"content":"x","type":"other"} is appended too.
                                if (!content.isEmpty()) {
                                    answerBuilder.append(content);
                                    Log.d(TAG, "累积答案内容，当前长度: " + answerBuilder.length());
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "解析追问答案JSON错误: " + e.getMessage());
                                Log.d(TAG, "原始数据: " + data);
                            }
                        } else {
                            // 收到空数据，对于END事件，这可能表示流结束
                            Log.d(TAG, "收到空数据，跳过解析");
                            if (hasReceivedEndEvent) {
                                Log.d(TAG, "END事件数据为空，流结束，更新UI");
                                break;
                            }
                        }
                    }
                }
                
                // The main-thread steps that follow match the main-question path: render, save,
                // fetch citations, scroll, reopen input.
                Log.d(TAG, "流处理完成，最终答案长度: " + answerBuilder.length());
                
                // 在主线程更新UI
                mainHandler.post(() -> {
                    // 更新显示的答案
                    updateLatestFollowUpAnswer(answerBuilder.toString());

                    // 保存追问到服务器
                    saveFollowUpToServer(currentFollowUpQuestion, answerBuilder.toString());

                    // 请求法规和案例数据（使用questionId和chatId）
                    requestReferenceData();
                    // 滚动到底部
                    scrollView.post(() -> {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    });
                    
                    enableInput();
                    // 清空输入框
                    etFollowUpQuestion.setText("");
                });
                
            } catch (IOException e) {
                Log.e(TAG, "处理追问答案失败", e);
                mainHandler.post(() -> {
                    enableInput();
                    Toast.makeText(this, "处理答案失败", Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }
    
    /**
     * 启用输入和按钮
     */
    private void enableInput() {
        // Reverses both disables: the button from checkAIPoints and the input field from
        // proceedWithFollowUpRequest.
        btnSend.setEnabled(true);
        etFollowUpQuestion.setEnabled(true);
    }
    
    /**
     * 请求法规、案例和全网来源数据
     */
    private void requestReferenceData() {
        // Without a question id the citation lists keep their earlier contents and the answer is
        // not rendered again.
        if (originalQuestionId == null || originalQuestionId.isEmpty()) {
            Log.e(TAG, "无法请求引用数据：问题ID为空");
            return;
        }
        
        Log.d(TAG, "开始请求引用数据，questionId: " + originalQuestionId);
        
        // 使用ReferenceDataHelper统一请求引用数据
        ReferenceDataHelper.requestReferences(originalQuestionId, chatId, currentRequestId,
                new ReferenceDataHelper.ReferenceDataCallback() {
            // clear followed by addAll keeps the same list objects, so later renders and link taps
            // by index see the new data.
            @Override
            public void onSuccess(List<Regulation> newRegulations, List<Case> newCases, List<Reference> newReferences) {
                // 更新法规、案例和引用数据
                regulations.clear();
                regulations.addAll(newRegulations);
                
                cases.clear();
                cases.addAll(newCases);
                
                references.clear();
                references.addAll(newReferences);
                
                // The render goes through updateLatestFollowUpAnswer, which finds the answer_time
                // tag from the first render and only replaces the answer text, so citation markers
                // can turn into links.
                Log.d(TAG, "引用数据更新成功 - 法规:" + regulations.size() + ", 案例:" + cases.size() + ", 引用:" + references.size());
                
                // 重新渲染答案以显示超链接
                updateLatestFollowUpAnswer(answerBuilder.toString());
            }
            
            @Override
            public void onError(String error) {
                // Failures are only logged; the answer stays as first rendered.
                Log.e(TAG, "请求引用数据失败: " + error);
                // 不显示错误提示
            }
        });
    }
    
    /**
     * 加载追问历史记录
     */
    private void loadFollowUpHistory() {
        // Without a question id no request is made and the history area keeps the layout's
        // contents, so no empty-state text appears either.
        if (TextUtils.isEmpty(originalQuestionId)) {
            Log.e(TAG, "无法加载追问历史：原问题ID为空");
            return;
        }
        
        try {
            // 构建查询参数
            JSONObject requestBody = new JSONObject();
            requestBody.put("questionId", originalQuestionId); // 使用问题ID查询
            // A null chatId is left out of the JSON, since org.json removes a key put with null.
            requestBody.put("chatId", chatId);


            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestBody.toString()
            );
            
            // 发送请求查询追问历史记录
            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            // Returns the raw body so the JSON can be read by hand; results arrive on the main
            // thread, where parsing also builds the views.
            api.selectRelatedChatQuestionsList(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                // string() reads the whole body; a failure here or in parsing is
                                // only logged and the history area is left unchanged.
                                String jsonData = responseBody.string();
                                Log.d(TAG, "收到追问历史响应: " + jsonData);
                                // 解析并显示历史记录
                                parseFollowUpHistoryData(jsonData);
                            } catch (Exception e) {
                                Log.e(TAG, "解析追问历史数据失败", e);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "加载追问历史失败", e);
                        }
                        @Override
                        public void onComplete() {
                            Log.d(TAG, "追问历史加载完成");
                        }
                    });
            
        } catch (Exception e) {
            Log.e(TAG, "构建追问历史请求失败", e);
        }
    }
    
    /**
     * 解析追问历史数据
     */
    private void parseFollowUpHistoryData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // A missing resultCode reads as -1 and is handled like any other non-zero code.
            int code = jsonObject.optInt("resultCode", -1);
            
            if (code != 0) {
                String message = jsonObject.optString("resultMsg", "获取追问历史失败");
                Log.e(TAG, "获取追问历史失败: " + message);
                return;
            }
            
            // optJSONArray gives null when data is absent or not an array; then the existing list
            // is kept and the UI is rebuilt from it.
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray != null) {

                // Cleared only when an array is present, so reloading replaces the entries instead
                // of appending them.
                followUpHistoryList.clear();

                for (int i = 0; i < dataArray.length(); i++) {
                    // getJSONObject throws JSONException if an element is not an object; the catch
                    // below then only logs, and the UI is not rebuilt.
                    JSONObject item = dataArray.getJSONObject(i);
                    FollowUpItem followUpItem = new FollowUpItem();
                    followUpItem.setQuestionId(item.optString("questionId", ""));
                    followUpItem.setQuestion(item.optString("question", ""));
                    followUpItem.setAnswer(item.optString("answer", ""));
                    // questionDt is stored as the create time and later shown exactly as the
                    // server sent it.
                    followUpItem.setCreateTime(item.optString("questionDt", ""));

                    // 过滤与原问题相同的记录
                    if (!followUpItem.getQuestion().equals(originalQuestion)) {
                        // The server list can include the original question itself; only entries
                        // whose question differs exactly from originalQuestion are kept, and a
                        // null originalQuestion keeps every entry.
                        followUpHistoryList.add(followUpItem);
                    }
                }
                
                // 更新历史记录显示
                updateFollowUpHistoryUI();
                Log.d(TAG, "解析到 " + followUpHistoryList.size() + " 条追问历史记录");
            } else {
                Log.d(TAG, "没有追问历史数据");
                updateFollowUpHistoryUI();
            }
            
        } catch (JSONException e) {
            Log.e(TAG, "解析追问历史JSON失败", e);
        }
    }
    
    /**
     * 更新追问历史UI
     */
    private void updateFollowUpHistoryUI() {
        // The history area is rebuilt from followUpHistoryList. Items added in this screen are kept
        // and appended again after it.
        List<View> pendingItems = new ArrayList<>();
        // Collects views tagged new_follow_up_item before the clear below, so answers streaming or
        // already rendered in this screen survive when history arrives after a send.
        for (int i = 0; i < llFollowUpHistory.getChildCount(); i++) {
            View child = llFollowUpHistory.getChildAt(i);
            if ("new_follow_up_item".equals(child.getTag())) {
                pendingItems.add(child);
            }
        }
        // The dividers of pending items are not kept; addDividerIfNotEmpty creates a fresh one for
        // each pending item below.
        llFollowUpHistory.removeAllViews();
        
        // The empty-state text is shown only when there are neither loaded nor pending items;
        // createNewFollowUpItem later recognises it by its exact text.
        if (followUpHistoryList.isEmpty() && pendingItems.isEmpty()) {
            Log.d(TAG, "没有追问历史记录");

            // 显示空状态
            TextView emptyTextView = new TextView(this);
            emptyTextView.setText("暂无追问历史记录");
            emptyTextView.setTextColor(getResources().getColor(R.color.text_hint));
            emptyTextView.setTextSize(14);
            emptyTextView.setGravity(Gravity.CENTER);
            // 32dp above and below, converted to pixels with dpToPx.
            emptyTextView.setPadding(0, dpToPx(32), 0, dpToPx(32));
            llFollowUpHistory.addView(emptyTextView);
            return;
        }
        
        // 显示历史记录
        for (int i = 0; i < followUpHistoryList.size(); i++) {
            FollowUpItem item = followUpHistoryList.get(i);
            
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setPadding(0, dpToPx(16), 0, dpToPx(16));
            
            // 添加分割线（除了第一个）
            if (i > 0) {
                // Dividers between history items take a 16dp bottom margin only, while each item
                // has 16dp of padding above and below.
                View divider = new View(this);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
                dividerParams.setMargins(0, 0, 0, dpToPx(16));
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundColor(getResources().getColor(R.color.text_hint, null));
                // setAlpha(50) on the colour drawable leaves the line about a fifth opaque, 50 of
                // 255.
                divider.getBackground().setAlpha(50);
                llFollowUpHistory.addView(divider);
            }
            
            // 追问问题标题
            LinearLayout titleLayout = new LinearLayout(this);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleLayout.setGravity(Gravity.CENTER_VERTICAL);

            TextView titleTextView = new TextView(this);
            titleTextView.setText("追问：" + item.getQuestion());
            titleTextView.setTextColor(getResources().getColor(R.color.white));
            titleTextView.setTextSize(16);
            titleTextView.setTypeface(null, android.graphics.Typeface.BOLD);
            titleTextView.setLineSpacing(0, 1.3f);

            // Width 0 with weight 1 lets the title take all spare width in the horizontal row.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            titleTextView.setLayoutParams(titleParams);
            titleLayout.addView(titleTextView);

            itemLayout.addView(titleLayout);
            
            // AI答案，处理文章链接和法规引用
            if (!TextUtils.isEmpty(item.getAnswer())) {
                // The view gets the custom link handling before its text is set; the answer is
                // rendered with the citation lists held at this moment, which may still be the
                // ones from the Intent.
                TextView answerTextView = new TextView(this);
                
                // 设置超链接点击处理
                setupWebViewClients(answerTextView);
                
                // 使用通用引用处理工具类处理答案
                CharSequence processedAnswer = AnswerReferenceProcessor.processAnswerWithNomalReferences(
                        this, item.getAnswer(), cases, regulations, references);

                answerTextView.setText(processedAnswer);
                answerTextView.setTextColor(getResources().getColor(R.color.text_light));

                answerTextView.setTextSize(14);
                answerTextView.setLineSpacing(0, 1.3f);
                answerTextView.setPadding(0, 0, 0, dpToPx(8));
                itemLayout.addView(answerTextView);
            }


            // 时间
            if (!TextUtils.isEmpty(item.getCreateTime())) {
                TextView timeTextView = new TextView(this);
                // Shows the server's questionDt text unchanged, unlike new items, which show
                // device time.
                timeTextView.setText(item.getCreateTime());
                timeTextView.setTextColor(getResources().getColor(R.color.text_hint));
                timeTextView.setTextSize(12);
                timeTextView.setPadding(0, dpToPx(16), 0, 0);
                itemLayout.addView(timeTextView);
            }

            llFollowUpHistory.addView(itemLayout);
        }
        
        // Pending items go after all loaded history; each gets a divider only if the container
        // already holds something, e.g. with no history and two pending items only the second gets
        // one.
        for (View pendingItem : pendingItems) {
            addDividerIfNotEmpty();
            llFollowUpHistory.addView(pendingItem);
        }
        
        Log.d(TAG, "追问历史UI更新完成，共显示 " + followUpHistoryList.size() + " 条记录");
        
    }
    
    /**
     * 更新最新的追问答案
     */
    private void updateLatestFollowUpAnswer(String answer) {
        // Nothing to update in an empty container; otherwise the last child is taken as an item
        // layout, as createNewFollowUpItem appends one last and updateFollowUpHistoryUI re-appends
        // pending items at the end.
        if (llFollowUpHistory.getChildCount() == 0) return;
        
        LinearLayout latestItem = (LinearLayout) llFollowUpHistory.getChildAt(llFollowUpHistory.getChildCount() - 1);
        
        // An item that was already rendered only has its answer text refreshed.
        if (latestItem.findViewWithTag("answer_time") != null) {
            // Second and later calls for the same item come here; if the first call had an empty
            // answer there is no rendered_answer view, so nothing changes.
            View renderedAnswer = latestItem.findViewWithTag("rendered_answer");
            if (renderedAnswer instanceof TextView) {
                ((TextView) renderedAnswer).setText(AnswerReferenceProcessor.processAnswerWithNomalReferences(
                        this, answer, cases, regulations, references));
            }
            return;
        }
        
        // 找到加载中的TextView并移除
        for (int i = 0; i < latestItem.getChildCount(); i++) {
            View child = latestItem.getChildAt(i);
            // The loading placeholder is found by the tag set in createNewFollowUpItem. Only the
            // first match is removed. If the tag is not found, nothing is removed.
            if (child.getTag() != null && child.getTag().equals("loading_answer")) {
                latestItem.removeView(child);
                break;
            }
        }
        
        // 添加答案
        if (!TextUtils.isEmpty(answer)) {
            // An empty answer adds no answer view, but the time view below is still added and
            // marks the item as rendered.
            TextView answerTextView = new TextView(this);
            
            // 设置超链接点击处理
            setupWebViewClients(answerTextView);
            
            // 使用通用引用处理工具类处理答案
            CharSequence processedAnswer = AnswerReferenceProcessor.processAnswerWithNomalReferences(
                    this, answer, cases, regulations, references);

            answerTextView.setText(processedAnswer);
            answerTextView.setTextColor(getResources().getColor(R.color.text_light));

            answerTextView.setTextSize(14);
            answerTextView.setLineSpacing(0, 1.3f);
            // This tag lets a later call find the view and replace its text instead of adding a
            // second answer view.
            answerTextView.setTag("rendered_answer");
            answerTextView.setPadding(0, 0, 0, dpToPx(8));
            latestItem.addView(answerTextView);
        }

        // 添加时间
        TextView timeTextView = new TextView(this);
        // The time shown is the moment of rendering on the device, in the default locale, not a
        // server time. Only the first call for an item adds a time view.
        timeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        // answer_time is the marker that the check at the top of this method looks for on later
        // calls.
        timeTextView.setTag("answer_time");
        timeTextView.setTextColor(getResources().getColor(R.color.text_hint));
        timeTextView.setTextSize(12);
        timeTextView.setPadding(0, dpToPx(16), 0, 0);
        latestItem.addView(timeTextView);
    }
    
    
    
    /**
     * 创建新的追问记录项
     */
    private void createNewFollowUpItem(String question) {
        // 移除"暂无追问历史记录"如果存在
        if (llFollowUpHistory.getChildCount() == 1) {
            // The empty-state view is recognised by its exact text; any other single child stays
            // in place.
            View firstChild = llFollowUpHistory.getChildAt(0);
            if (firstChild instanceof TextView) {
                TextView tv = (TextView) firstChild;
                if ("暂无追问历史记录".equals(tv.getText().toString())) {
                    // Clearing first means addDividerIfNotEmpty below sees an empty container, so
                    // the first item gets no divider above it.
                    llFollowUpHistory.removeAllViews();
                }
            }
        }
        
        // 添加分割线
        addDividerIfNotEmpty();
        
        // 创建新的记录项
        LinearLayout itemLayout = new LinearLayout(this);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setPadding(0, dpToPx(16), 0, dpToPx(16));
        
        // 追问问题标题
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView questionTextView = new TextView(this);
        questionTextView.setText("追问：" + question);
        questionTextView.setTextColor(getResources().getColor(R.color.text_primary));
        questionTextView.setTextSize(16);
        questionTextView.setTypeface(null, android.graphics.Typeface.BOLD);
        questionTextView.setLineSpacing(0, 1.3f);
        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        questionTextView.setLayoutParams(questionParams);
        titleLayout.addView(questionTextView);
        
        itemLayout.addView(titleLayout);
        
        // 添加加载中的答案提示
        TextView loadingTextView = new TextView(this);
        loadingTextView.setText("正在分析...");
        loadingTextView.setTextColor(getResources().getColor(R.color.text_light));
        loadingTextView.setTextSize(14);
        loadingTextView.setPadding(0, dpToPx(16), 0, 0);
        // updateLatestFollowUpAnswer removes the first child carrying this tag when the answer is
        // rendered.
        loadingTextView.setTag("loading_answer");
        itemLayout.addView(loadingTextView);
        // The item tag lets updateFollowUpHistoryUI keep this item when history arrives after the
        // send.
        itemLayout.setTag("new_follow_up_item");
        
        llFollowUpHistory.addView(itemLayout);
    }
    
    /**
     * 设置TextView的点击事件处理
     */
    private void setupWebViewClients(TextView textView) {
        // 点击链接时交给handleUrl处理
        textView.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                // Only the finger-up event is checked for a link; down and move events go straight
                // to the default handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Touch coordinates are relative to the view; removing padding and adding
                    // scroll gives positions in the text layout, e.g. x 120 with 16 left padding
                    // and no scroll maps to 104.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    
                    Layout layout = widget.getLayout();
                    // Maps the y position to a text line, then the x position on that line to a
                    // character offset.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    
                    // Spans covering that single offset; when several match, the first returned is
                    // used.
                    URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                    if (link.length != 0) {
                        String url = link[0].getURL();
                        handleUrl(url);
                        // Returning true consumes the event so the default handler does not also
                        // act on the link.
                        return true;
                    }
                }
                return super.onTouchEvent(widget, buffer, event);
            }
        });
    }
    
    /**
     * 处理URL点击：引用链接打开详情页，其他链接交给系统处理
     */
    private void handleUrl(String url) {
        Log.d(TAG, "点击URL: " + url);
        
        // 检查是否是引用链接
        if (url != null && url.startsWith("featureitem://")) {
            Uri uri = Uri.parse(url);
            String type = uri.getHost();
            String idStr = uri.getQueryParameter("id");
            
            try {
                // A null host throws here and is caught by the general handler below; an unknown
                // host matches no branch and the tap does nothing.
                if (type.equals("regulation")) {
                    // 法规引用
                    int regId = Integer.parseInt(idStr);
                    // A missing or non-numeric id makes parseInt throw NumberFormatException,
                    // reported as a link format error.
                    int index = regId - 1;
                    if (index >= 0 && index < regulations.size()) {
                        Regulation regulation = regulations.get(index);
                        // The item is passed to the detail screen as JSON text, together with its
                        // type, link id and the question id.
                        String json = new Gson().toJson(regulation);
                        Intent intent = new Intent(this, FeatureItemDetailActivity.class);
                        intent.putExtra("itemType", type);
                        intent.putExtra("itemId", idStr);
                        intent.putExtra("questionId", originalQuestionId);
                        intent.putExtra("regulationJson", json);
                        startActivity(intent);
                    } else {
                        Log.e(TAG, "法规索引超出范围: " + index);
                        Toast.makeText(this, "未找到对应的法规数据", Toast.LENGTH_SHORT).show();
                    }
                    
                } else if (type.equals("case")) {
                    // 案例引用
                    int caseId = Integer.parseInt(idStr);
                    int index = caseId - 1;
                    if (index >= 0 && index < cases.size()) {
                        Case caseItem = cases.get(index);
                        String json = new Gson().toJson(caseItem);
                        Intent intent = new Intent(this, FeatureItemDetailActivity.class);
                        intent.putExtra("itemType", type);
                        intent.putExtra("itemId", idStr);
                        intent.putExtra("questionId", originalQuestionId);
                        intent.putExtra("caseJson", json);
                        startActivity(intent);
                    } else {
                        Log.e(TAG, "案例索引超出范围: " + index);
                        Toast.makeText(this, "未找到对应的案例数据", Toast.LENGTH_SHORT).show();
                    }
                    
                } else if (type.equals("art")) {
                    // 全网来源（文章）引用
                    int artId = Integer.parseInt(idStr);
                    int index = artId - 1;
                    if (index >= 0 && index < references.size()) {
                        Reference reference = references.get(index);
                        String json = new Gson().toJson(reference);
                        Intent intent = new Intent(this, FeatureItemDetailActivity.class);
                        intent.putExtra("itemType", type);
                        intent.putExtra("itemId", idStr);
                        intent.putExtra("questionId", originalQuestionId);
                        intent.putExtra("referenceJson", json);
                        startActivity(intent);
                    } else {
                        Log.e(TAG, "全网来源索引超出范围: " + index);
                        Toast.makeText(this, "未找到对应的来源数据", Toast.LENGTH_SHORT).show();
                    }
                }
                
            } catch (NumberFormatException e) {
                Log.e(TAG, "解析ID失败: " + e.getMessage());
                Toast.makeText(this, "链接格式错误", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.e(TAG, "处理URL异常: " + e.getMessage());
                Toast.makeText(this, "处理链接时出错", Toast.LENGTH_SHORT).show();
            }
            
        } else {
            // 普通外部链接，使用系统浏览器打开
            try {
                // Anything that is not a featureitem link goes to whatever app views the URI; a
                // null url, an unparsable one or no matching app ends in the catch.
                android.content.Intent intent = new android.content.Intent(
                        android.content.Intent.ACTION_VIEW, 
                        android.net.Uri.parse(url)
                );
                startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "无法打开URL: " + e.getMessage(), e);
                Toast.makeText(this, "无法打开链接", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * 保存追问到服务器
     */
    private void saveFollowUpToServer(String question, String answer) {
        try {
            JSONObject requestBody = new JSONObject();
            // Saves the question and answer under the original question id and chatId; chatId is
            // left out of the JSON when null.
            requestBody.put("questionId", originalQuestionId);
            requestBody.put("question", question);
            requestBody.put("answer", answer);
            requestBody.put("chatId", chatId);

            // Declares UTF-8 as the charset of the JSON body.
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    requestBody.toString()
            );

            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            api.saveRelatedChatQuestions(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<CommonNoDataEntity>() {
                        @Override
                        public void onNext(CommonNoDataEntity response) {
                            // Only logged; the screen does not change whether saving succeeds or
                            // fails, and followUpHistoryList is not updated.
                            if (response != null && response.getResultCode() == 0) {
                                Log.d(TAG, "追问数据保存成功");
                            } else {
                                Log.e(TAG, "追问数据保存失败: " + (response != null ? response.getResultMsg() : "未知错误"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "保存追问数据出错: " + e.getMessage());
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "保存追问数据完成");
                        }
                    });

        } catch (Exception e) {
            Log.e(TAG, "构建保存追问数据请求失败", e);
            e.printStackTrace();
        }
    }
    
    /**
     * Adds the divider that separates follow-up items, when the history already holds one.
     */
    private void addDividerIfNotEmpty() {
        // An empty container gets no divider, so the first item starts at the top.
        if (llFollowUpHistory.getChildCount() > 0) {
            View divider = new View(this);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
            // 16dp above and below, unlike the history dividers in updateFollowUpHistoryUI, which
            // only have a bottom margin.
            dividerParams.setMargins(0, dpToPx(16), 0, dpToPx(16));
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(getResources().getColor(R.color.text_hint, null));
            divider.getBackground().setAlpha(50);
            llFollowUpHistory.addView(divider);
        }
    }
    
    /**
     * dp转px
     */
    private int dpToPx(int dp) {
        // Multiplies by screen density and rounds, e.g. 16dp at density 2.75 gives 44px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
    
    /**
     * 生成并分享PDF快照
     */
    private void generateAndSharePDF() {
        // The dialog is shown on the calling thread, which must be the main thread; the file work
        // then moves to a new thread.
        showLoadingDialog();
        
        // 在后台线程生成PDF
        new Thread(() -> {
            try {
                File pdfFile = createPDFFile();
                // createPDFFile returns null on any exception, so both null and a missing file
                // count as failure.
                if (pdfFile != null && pdfFile.exists()) {
                    // PDF生成成功，在主线程分享到微信
                    runOnUiThread(() -> {
                        // The dialog is hidden before sharing or the error message on every
                        // outcome.
                        hideLoadingDialog();
                        shareToWeChat(pdfFile);
                    });
                } else {
                    runOnUiThread(() -> {
                        hideLoadingDialog();
                        Toast.makeText(this, "PDF生成失败", Toast.LENGTH_SHORT).show();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    Toast.makeText(this, "PDF生成失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }
    
    /**
     * 创建PDF文件，使用Android原生PdfDocument
     */
    private File createPDFFile() {
        try {
            // 使用Android原生PdfDocument API
            PdfDocument pdfDocument = new PdfDocument();
            
            // 设置页面信息
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create(); // A4尺寸
            // 595 by 842 is A4 in PostScript points; pages are numbered from 1, and the same
            // PageInfo is reused for every later page.
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            
            Canvas canvas = page.getCanvas();
            
            // 设置文本样式
            Paint textPaint = new Paint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(24);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setAntiAlias(true);
            
            // 设置副标题样式
            Paint subTitlePaint = new Paint();
            subTitlePaint.setColor(Color.BLACK);
            subTitlePaint.setTextSize(18);
            subTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
            subTitlePaint.setAntiAlias(true);
            
            // 设置内容样式
            Paint contentPaint = new Paint();
            contentPaint.setColor(Color.BLACK);
            contentPaint.setTextSize(14);
            contentPaint.setAntiAlias(true);
            
            // 设置时间样式
            Paint timePaint = new Paint();
            timePaint.setColor(Color.GRAY);
            timePaint.setTextSize(12);
            timePaint.setAntiAlias(true);
            
            // Units are points: 40 margins leave maxWidth 595 - 80 = 515, lines advance by 20, and
            // drawing starts at baseline y 50.
            float margin = 40;
            float pageWidth = pageInfo.getPageWidth();
            float lineHeight = 20;
            float currentY = 50;
            float maxWidth = pageWidth - 2 * margin;
            
            // 绘制标题
            canvas.drawText("追问记录", margin, currentY, textPaint);
            // drawText takes y as the text baseline, so every step down here is a distance between
            // baselines.
            currentY += 40;
            
            // 绘制原问题
            if (!TextUtils.isEmpty(originalQuestion)) {
                // Heading, then the wrapped question lines at 20 each, then 20 more before the
                // first follow-up.
                canvas.drawText("原问题：", margin, currentY, subTitlePaint);
                currentY += 25;
                for (String line : wrapText(originalQuestion, contentPaint, maxWidth)) {
                    canvas.drawText(line, margin, currentY, contentPaint);
                    currentY += lineHeight;
                }
                currentY += 20;
            }
            
            // 绘制追问历史记录
            for (int i = 0; i < followUpHistoryList.size(); i++) {
                FollowUpItem item = followUpHistoryList.get(i);
                
                // 检查是否需要换页
                if (currentY > pageInfo.getPageHeight() - 200) {
                    // An item starts on a new page once the baseline passes 842 - 200 = 642; only
                    // this point and each answer line are checked, so question lines draw where
                    // they fall.
                    pdfDocument.finishPage(page);
                    page = pdfDocument.startPage(pageInfo);
                    // After finishPage the old canvas is no longer drawn on, so drawing switches
                    // to the new page's canvas.
                    canvas = page.getCanvas();
                    currentY = 50;
                }
                
                // 绘制追问问题
                canvas.drawText("追问 " + (i + 1) + "：", margin, currentY, subTitlePaint);
                currentY += 25;
                
                if (!TextUtils.isEmpty(item.getQuestion())) {
                    for (String line : wrapText(item.getQuestion(), contentPaint, maxWidth)) {
                        canvas.drawText(line, margin, currentY, contentPaint);
                        currentY += lineHeight;
                    }
                    currentY += 10;
                }
                
                // 绘制答案
                if (!TextUtils.isEmpty(item.getAnswer())) {
                    canvas.drawText("答案：", margin, currentY, subTitlePaint);
                    currentY += 25;
                    // Tags are stripped before wrapping so markup text does not reach the page.
                    for (String line : wrapText(removeHtmlTags(item.getAnswer()), contentPaint, maxWidth)) {
                        // 超出页面底部时换页
                        if (currentY > pageInfo.getPageHeight() - 50) {
                            // Answer lines move to a new page once the baseline passes 842 - 50 =
                            // 792.
                            pdfDocument.finishPage(page);
                            page = pdfDocument.startPage(pageInfo);
                            canvas = page.getCanvas();
                            currentY = 50;
                        }
                        canvas.drawText(line, margin, currentY, contentPaint);
                        currentY += lineHeight;
                    }
                    currentY += 10;
                }
                
                // 绘制时间
                if (!TextUtils.isEmpty(item.getCreateTime())) {
                    canvas.drawText("时间：" + item.getCreateTime(), margin, currentY, timePaint);
                    currentY += 20;
                }
                
                // 添加分割线
                if (i < followUpHistoryList.size() - 1) {
                    Paint linePaint = new Paint();
                    linePaint.setColor(Color.LTGRAY);
                    linePaint.setStrokeWidth(1);
                    canvas.drawLine(margin, currentY + 10, pageWidth - margin, currentY + 10, linePaint);
                    currentY += 30;
                }
            }
            
            // The page still open is finished before writeTo; each page started above is finished
            // exactly once.
            pdfDocument.finishPage(page);
            
            // 保存到文件
            String fileName = "追问记录_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(new Date()) + ".pdf";
            // Written to the app's own external Documents folder and named from local time to the
            // second, so two files made within the same second get the same name.
            File pdfFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);
            
            // 确保目录存在
            File parentDir = pdfFile.getParentFile();
            // mkdirs runs only when the folder is missing.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            
            FileOutputStream outputStream = new FileOutputStream(pdfFile);
            pdfDocument.writeTo(outputStream);
            // writeTo must come before the document is closed; the stream is closed after that.
            pdfDocument.close();
            outputStream.close();
            
            Log.d(TAG, "PDF文件生成成功: " + pdfFile.getAbsolutePath());
            return pdfFile;
            
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "PDF生成失败: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * 按最大宽度将文本拆分为多行
     */
    private String[] wrapText(String text, Paint paint, float maxWidth) {
        // Null or empty text gives one empty line, so callers still advance one line height.
        if (TextUtils.isEmpty(text)) {
            return new String[]{""};
        }
        
        List<String> lines = new ArrayList<>();
        // Splits only on single spaces; text without spaces, such as Chinese, is one word, and two
        // spaces in a row produce an empty word.
        String[] paragraphs = text.split(" ");
        
        StringBuilder currentLine = new StringBuilder();
        
        for (String paragraph : paragraphs) {
            // Greedy fill: each word is tried on the current line and kept there if the measured
            // width fits within maxWidth.
            String testLine = currentLine.length() == 0 ? paragraph : currentLine + " " + paragraph;
            float textWidth = paint.measureText(testLine);
            
            if (textWidth <= maxWidth) {
                currentLine = new StringBuilder(testLine);
            } else {
                // E.g. with words a, b, c where "a b" fits but "a b c" does not, "a b" is emitted
                // and c starts the next line; a word too wide for an empty line is emitted alone
                // and the line stays empty.
                if (currentLine.length() > 0) {
                    lines.add(currentLine.toString());
                    currentLine = new StringBuilder(paragraph);
                } else {
                    // 如果单个词就超出宽度，强制添加
                    lines.add(paragraph);
                }
            }
        }
        
        // Flushes the last line; the result can be an empty array, e.g. for text of only spaces,
        // which split turns into no words at all.
        if (currentLine.length() > 0) {
            lines.add(currentLine.toString());
        }
        
        return lines.toArray(new String[0]);
    }
    
    /**
     * 移除HTML标签（简单实现）
     */
    private String removeHtmlTags(String text) {
        // Null or empty becomes an empty string; e.g. "<p>A&nbsp;B</p>" gives "A B".
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Tags are stripped by pattern and only &nbsp; is decoded. Other entities are left as they
        // are.
        return text.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ").trim();
    }
    
    /**
     * 分享PDF文件到微信
     */
    private void shareToWeChat(File pdfFile) {
        try {
            // 检查微信是否安装
            if (!isWeChatInstalled()) {
                // Stops before any intent is built when isWeChatInstalled reports that the package
                // is absent.
                Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // 创建分享意图
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            
            // 通过FileProvider获取文件URI
            Uri fileUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    pdfFile
            );
            
            // getUriForFile needs the authority packageName + ".fileprovider" to match a provider
            // declared for this app whose paths cover the file, otherwise it throws; the read
            // grant lets the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "追问记录");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "分享追问记录PDF文件");
            
            // 指定微信应用
            shareIntent.setPackage("com.tencent.mm");
            
            // 启动分享
            startActivity(Intent.createChooser(shareIntent, "分享到微信"));
            
        } catch (Exception e) {
            // Covers a FileProvider path error as well as a failed activity launch.
            e.printStackTrace();
            Toast.makeText(this, "分享失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 检查微信是否安装
     */
    private boolean isWeChatInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed or not
            // visible to this app; only that exception is mapped to false.
            getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * 检查是否有必要权限
     */
    private boolean hasRequiredPermissions() {
        for (String permission : REQUIRED_PERMISSIONS) {
            // Returns false at the first permission not granted; true only when every listed
            // permission is granted.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 显示加载对话框
     */
    private void showLoadingDialog() {
        // Created once and kept in the field, so later calls reuse the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this)
                    .setTitle("生成PDF")
                    .setMessage("正在生成追问记录PDF文件，请稍候...")
                    .setCancelable(false)
                    .create();
        }
        loadingDialog.show();
    }
    
    /**
     * 隐藏加载对话框
     */
    private void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code defined above is handled here; other codes are left to the
        // superclass call.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allGranted = true;
            // An empty grantResults array, which the platform delivers when the request is
            // interrupted, leaves allGranted true, so generation starts.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            
            if (allGranted) {
                // 权限已授予，继续生成PDF
                generateAndSharePDF();
            } else {
                Toast.makeText(this, "需要存储权限才能生成和分享PDF文件", Toast.LENGTH_LONG).show();
            }
        }
    }
}
