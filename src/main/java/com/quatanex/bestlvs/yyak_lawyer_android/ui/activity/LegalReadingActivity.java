/*
 * Lets the user upload case files for analysis, manage the list of uploaded files, and ask
 * questions about the analyzed ones in a chat. An upload runs through the file picker, a quota
 * check, FileUploadManager, and a save call that returns a record id, then opens the feedback
 * screen. The file list is read again on every resume, and that reload prunes the selection kept
 * in selectedDocIds. A question runs through a quota check, an AI endpoint chosen by whether
 * chatId is set, a background read of the streamed reply, and a save on the main thread that
 * records either a first question or a follow-up. chatId and parentRecordId tie follow-ups to the
 * first question until a new chat starts, and isAsking keeps only one question in flight.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.LegalReadingChatAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIPointsChecker;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FileUploadManager;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LoadingUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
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
 * 法读 AI 阅案首页
 * 上传案件材料（上传后进入 LegalReadingFeedbackActivity 分析），列出已上传的材料（可重新打开或删除），
 * 并可就选中的已分析材料提问：首问建立新对话（G_03），同一对话内的追问走对话接口（G_04）。
 */
public class LegalReadingActivity extends BaseActivity {

    private static final String TAG = "LegalReading";
    /**
     * Content type for every JSON body built here with RequestBody.create.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int PICK_FILE_REQUEST = 3001;
    /**
     * 文件上传分析接口的业务类型：法读阅案材料
     */
    private static final int FILE_BUSINESS_TYPE = 20;
    /**
     * 材料状态：10 已上传，20 分析中，30 分析完成，90 分析失败
     */
    private static final String STATUS_UPLOADED = "10";
    /**
     * Only files in this status can be ticked for questions; loadDocFiles drops selections of
     * files in any other status.
     */
    private static final String STATUS_DONE = "30";
    /**
     * Together with STATUS_UPLOADED, this marks files whose reopening starts a new analysis and so
     * needs a quota check first.
     */
    private static final String STATUS_FAILED = "90";
    /**
     * Only the first page is requested, so at most this many files are ever listed.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView rvFiles;
    private TextView tvEmptyFiles;
    private RecyclerView rvChat;
    private EditText etQuestion;
    private Button btnAsk;
    private Button btnUpload;

    /**
     * Raw records of the first page of files, in server order; DocAdapter binds from this list and
     * deletions remove entries from it in place.
     */
    private final List<JSONObject> docFiles = new ArrayList<>();
    /**
     * docIds of the files ticked for questions, with no duplicates because the check listener
     * removes before it adds; every question and every first-question save sends this list.
     */
    private final List<String> selectedDocIds = new ArrayList<>();
    private DocAdapter docAdapter;
    private LegalReadingChatAdapter chatAdapter;
    /**
     * Backing list of all chat rows, both history and live; it is handed whole to the adapter
     * through setChatMessages, while live rows are also pushed one by one with addMessage.
     */
    private final List<LegalReadingFeedbackActivity.ChatMessage> chatMessages = new ArrayList<>();
    /**
     * Posts results from network and reader threads back to the main thread; onDestroy empties its
     * queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so the current upload can be torn down when a new one starts or when the screen is
     * destroyed.
     */
    private FileUploadManager fileUploadManager;

    /**
     * Chat of the current conversation; null until the first question of a new conversation has
     * been answered.
     */
    private String chatId;
    /**
     * Id of the saved first question of the current conversation; follow-ups are saved under it.
     */
    private String parentRecordId;
    /**
     * Display name of the last picked file, kept from onActivityResult until saveUploadedFile
     * sends it and passes it on.
     */
    private String pickedFileName;
    /**
     * True from the tap on ask until onAnswer runs or the quota check refuses; while true it
     * blocks a second question and the new-chat button.
     */
    private boolean isAsking = false;
    /**
     * Volatile because readAnswer reads it on its own thread to stop reading once the screen is
     * gone.
     */
    private volatile boolean isDestroyed = false;

    @Override
    public int bindLayout() {
        return R.layout.activity_legal_reading;
    }

    @Override
    public void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.scr_legal_reading_title);
        rvFiles = findViewById(R.id.rv_files);
        tvEmptyFiles = findViewById(R.id.tv_empty_files);
        rvChat = findViewById(R.id.rv_chat);
        etQuestion = findViewById(R.id.et_question);
        btnAsk = findViewById(R.id.btn_ask);
        btnUpload = findViewById(R.id.btn_upload);

        rvFiles.setLayoutManager(new LinearLayoutManager(this));
        docAdapter = new DocAdapter();
        rvFiles.setAdapter(docAdapter);

        rvChat.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new LegalReadingChatAdapter(this);
        rvChat.setAdapter(chatAdapter);
    }

    @Override
    public void initListener() {
        // The activity itself handles every click, and onClick branches on the view id.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_new_chat).setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        btnAsk.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Chat history is read only once, here, while the file list is read on every onResume.
        loadChatHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analysis status changes on the feedback screen, so the list is read again on return.
        loadDocFiles();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_upload) {
            selectFile();
        } else if (id == R.id.btn_ask) {
            askQuestion();
        } else if (id == R.id.btn_new_chat) {
            // While a question is in flight, onAnswer will still set chatId or save under it, so
            // clearing the conversation at that point is refused.
            if (isAsking) {
                showToast("请等待当前回答完成");
                return;
            }
            // Clearing both ids makes the next question a first question again: it goes to the
            // create endpoint and is saved as a new parent record.
            chatId = null;
            parentRecordId = null;
            // The loaded history rows are cleared as well, so the list shows only the new
            // conversation.
            chatMessages.clear();
            chatAdapter.setChatMessages(chatMessages);
            Toast.makeText(this, "已开始新对话", Toast.LENGTH_SHORT).show();
        }
    }

    // ==================== 材料列表 ====================

    private void loadDocFiles() {
        // Page 1 with PAGE_SIZE entries. put only throws for a null key, so the ignored exception
        // cannot occur here.
        JSONObject body = new JSONObject();
        try {
            body.put("size", PAGE_SIZE);
            body.put("current", 1);
        } catch (JSONException ignored) {
        }
        // Uses the app's main Retrofit, not the AI one, with BodyObserver so that only a zero
        // resultCode reaches onJson.
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .selectDocChatFileList(RequestBody.create(JSON, body.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BodyObserver() {
                    @Override
                    void onJson(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        JSONArray records = data != null ? data.optJSONArray("records") : null;
                        // The list is replaced rather than merged, so each reload mirrors the
                        // server's first page.
                        docFiles.clear();
                        if (records != null) {
                            for (int i = 0; i < records.length(); i++) {
                                JSONObject record = records.optJSONObject(i);
                                if (record != null) {
                                    docFiles.add(record);
                                }
                            }
                        }
                        // Selections of files that are gone or no longer analyzed are dropped.
                        List<String> stillValid = new ArrayList<>();
                        // Example: if A and B were selected, A is still listed with status 30 and
                        // B has been deleted, only A stays selected.
                        for (JSONObject file : docFiles) {
                            String docId = file.optString("docId", "");
                            if (selectedDocIds.contains(docId) && STATUS_DONE.equals(file.optString("status"))) {
                                stillValid.add(docId);
                            }
                        }
                        selectedDocIds.clear();
                        selectedDocIds.addAll(stillValid);
                        docAdapter.notifyDataSetChanged();
                        // The empty-state text shows only when the page has no records; a failed
                        // request leaves both the old list and the text as they were.
                        tvEmptyFiles.setVisibility(docFiles.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Reopens a file on the feedback screen in history mode. Files still to be analyzed (uploaded
     * or failed) start an analysis there, which needs quota.
     */
    private void openDocFile(JSONObject file) {
        // A missing status becomes an empty string, which matches neither 10 nor 90, so such a
        // file opens without a quota check.
        String status = file.optString("status", "");
        Intent intent = new Intent(this, LegalReadingFeedbackActivity.class);
        // This intent carries the history flag plus the record's ids, status and name to the
        // feedback screen.
        intent.putExtra("ishistory", true);
        intent.putExtra("id", file.optString("id"));
        intent.putExtra("docId", file.optString("docId"));
        intent.putExtra("status", status);
        intent.putExtra("fileId", file.optString("fileId"));
        intent.putExtra("docName", file.optString("docName"));
        // Files in status 20 or 30 open directly. Only 10 and 90 go through checkAIPoints, which
        // starts the screen only when quota is available.
        if (STATUS_UPLOADED.equals(status) || STATUS_FAILED.equals(status)) {
            checkAIPoints(() -> startActivity(intent));
        } else {
            startActivity(intent);
        }
    }

    private void deleteDocFile(JSONObject file) {
        // Deletes by the record "id", while the selection is keyed by "docId"; on success both are
        // removed.
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .deleteDocChatFile(file.optString("id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonNoDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonNoDataEntity response) {
                        // Any resultCode other than 0 counts as failure, and the row stays in the
                        // list.
                        if (response != null && response.getResultCode() == 0) {
                            selectedDocIds.remove(file.optString("docId"));
                            // JSONObject does not override equals, so this removes the very object
                            // the row was bound to, and no reload is needed.
                            docFiles.remove(file);
                            docAdapter.notifyDataSetChanged();
                            tvEmptyFiles.setVisibility(docFiles.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            showToast(response != null ? response.getResultMsg() : "删除失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // ==================== 上传 ====================

    private void selectFile() {
        // Opens the system document picker; CATEGORY_OPENABLE limits it to documents that can be
        // opened as a stream.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // EXTRA_MIME_TYPES only narrows the picker when the base type is a wildcard.
        intent.setType("*/*");
        // Offers PDF, both Word formats and plain text.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/pdf",
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "text/plain"});
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser shows this title, and the result comes back to onActivityResult with
        // PICK_FILE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "选择案件材料"), PICK_FILE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri are ignored.
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The name is looked up now, before the upload starts, because saveUploadedFile needs
            // it later.
            pickedFileName = queryFileName(uri);
            // Uploading leads straight into the analysis, so the quota is checked first.
            checkAIPoints(() -> uploadFile(uri));
        }
    }

    private String queryFileName(Uri uri) {
        // try-with-resources closes the cursor even when reading fails; it accepts a null cursor,
        // which the check below then skips.
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider has no display-name column, and the
                // code then falls through to the Uri-based name.
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "读取文件名失败", e);
        }
        // Fallback order: the provider's display name, then the Uri's last path segment, then a
        // fixed default name.
        String path = uri.getLastPathSegment();
        return TextUtils.isEmpty(path) ? "案件材料" : path;
    }

    private void uploadFile(Uri uri) {
        // Only one manager is kept, and the previous one is destroyed before it is replaced.
        if (fileUploadManager != null) {
            fileUploadManager.destroy();
        }
        fileUploadManager = new FileUploadManager(this, new FileUploadManager.FileUploadCallback() {
            // Each callback switches to the main thread with runOnUiThread before touching views,
            // whichever thread calls back.
            @Override
            public void onUploadStart() {
                runOnUiThread(() -> {
                    // The upload button stays disabled until the chain ends, either in an upload
                    // failure or in the save reply.
                    btnUpload.setEnabled(false);
                    LoadingUtil.showLoading(LegalReadingActivity.this, "正在上传文件...");
                });
            }

            @Override
            public void onUploadSuccess(String fileId) {
                // The loading view stays up here; saveUploadedFile hides it once the record is
                // saved.
                runOnUiThread(() -> saveUploadedFile(fileId));
            }

            @Override
            public void onUploadFailure(String error) {
                runOnUiThread(() -> {
                    LoadingUtil.hideLoading();
                    btnUpload.setEnabled(true);
                    showToast(error);
                });
            }

            @Override
            public void onProgressUpdate(String message) {
                // Progress messages reuse the loading view by calling showLoading again with the
                // new text.
                runOnUiThread(() -> LoadingUtil.showLoading(LegalReadingActivity.this, message));
            }
        });
        fileUploadManager.uploadFile(uri, FILE_BUSINESS_TYPE);
    }

    /**
     * Records the uploaded file (status 10) and opens its analysis with the returned record id.
     */
    private void saveUploadedFile(String fileId) {
        // fileId comes from the upload and the name from pickedFileName; the status is always 10
        // for a fresh upload.
        JSONObject body = new JSONObject();
        try {
            body.put("fileId", fileId);
            body.put("docName", pickedFileName);
            body.put("status", STATUS_UPLOADED);
        } catch (JSONException ignored) {
        }
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .saveDocChatAnalysis(RequestBody.create(JSON, body.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonDataEntity response) {
                        // The loading view and the button are reset on both the success and the
                        // error path, so a failed save can be retried with a new upload.
                        LoadingUtil.hideLoading();
                        btnUpload.setEnabled(true);
                        if (response != null && response.getResultCode() == 0) {
                            Intent intent = new Intent(LegalReadingActivity.this, LegalReadingFeedbackActivity.class);
                            intent.putExtra("fileId", fileId);
                            // getData holds the new record id, passed on as saveId. Unlike the
                            // intent in openDocFile, this one sets no ishistory flag.
                            intent.putExtra("saveId", response.getData());
                            intent.putExtra("docName", pickedFileName);
                            startActivity(intent);
                        } else {
                            showToast("保存文件信息失败: " + (response != null ? response.getResultMsg() : ""));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingUtil.hideLoading();
                        btnUpload.setEnabled(true);
                        showToast("保存文件信息失败: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // ==================== 问答 ====================

    private void askQuestion() {
        // Checks run in order: empty question, no selected file, then a question already in
        // flight. Only the first two show a message.
        String question = etQuestion.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            showToast("请输入问题");
            return;
        }
        if (selectedDocIds.isEmpty()) {
            showToast("请先勾选已分析完成的材料");
            return;
        }
        if (isAsking) {
            return;
        }
        // The flag is set before the quota check, so a second tap during the check is ignored.
        isAsking = true;
        btnAsk.setEnabled(false);
        // On refusal the second Runnable restores the flag and the button so the user can try
        // again; on success sendQuestion runs, and onAnswer restores them later.
        checkAIPoints(() -> sendQuestion(question), () -> {
            isAsking = false;
            btnAsk.setEnabled(true);
        });
    }

    private void sendQuestion(String question) {
        // The input is cleared only after quota is confirmed, so a refused question keeps its
        // text.
        etQuestion.setText("");
        long now = System.currentTimeMillis();
        // Minute-precision time string saved with a first question; parseTime reads it back with
        // its second pattern.
        String questionDt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(now));
        LegalReadingFeedbackActivity.ChatMessage userMessage = new LegalReadingFeedbackActivity.ChatMessage();
        userMessage.content = question;
        userMessage.isUser = true;
        userMessage.timestamp = now;
        // For a first question chatId is still null here, so these two rows carry no chat id.
        userMessage.chatId = chatId;
        chatMessages.add(userMessage);
        chatAdapter.addMessage(userMessage);
        LegalReadingFeedbackActivity.ChatMessage aiMessage = new LegalReadingFeedbackActivity.ChatMessage();
        // Placeholder row shown while waiting; onAnswer later sets the last message's text to
        // either the answer or an error line.
        aiMessage.content = "ai正在思考中。。。";
        aiMessage.chatId = chatId;
        aiMessage.timestamp = now;
        chatMessages.add(aiMessage);
        chatAdapter.addMessageWithAnimation(aiMessage);
        rvChat.scrollToPosition(chatAdapter.getItemCount() - 1);

        // A non-empty chatId means a conversation exists, so the question becomes a follow-up: it
        // goes to the chat endpoint with chatId in the body. Otherwise the create endpoint opens a
        // new conversation.
        boolean followUp = !TextUtils.isEmpty(chatId);
        JSONObject body = new JSONObject();
        try {
            body.put("type", 1);
            body.put("question", question);
            // Every question sends the current selection, so changing the ticks between questions
            // changes which files a follow-up refers to.
            body.put("docIds", new JSONArray(selectedDocIds));
            if (followUp) {
                body.put("chatId", chatId);
            }
        } catch (JSONException ignored) {
        }
        String url = followUp ? AIUrlUtil.getLegalReadingChatUrl() : AIUrlUtil.getLegalReadingChatCreateUrl();
        // With no configured URL nothing is sent, and onAnswer runs at once with an empty answer,
        // which shows the error line and releases the ask button.
        if (TextUtils.isEmpty(url)) {
            onAnswer(question, questionDt, followUp, null, null, "", "");
            return;
        }
        // AI calls use a separate Retrofit from the app's own API, and each call passes the AI
        // token and a fresh random request id.
        API api = RetrofitManager.getInstance().getAiRetrofit().create(API.class);
        RequestBody requestBody = RequestBody.create(JSON, body.toString());
        String token = AIUtils.getAIToken();
        String requestId = UUID.randomUUID().toString();
        Call<ResponseBody> call = followUp
                ? api.postLegalReadingChat(url, token, requestId, requestBody)
                : api.createLegalReadingChatSession(url, token, requestId, requestBody);
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (response.isSuccessful() && responseBody != null) {
                    // The body is a stream, so it is read on a new thread; reading it in this
                    // callback would block the main thread until the stream ends.
                    new Thread(() -> readAnswer(responseBody, question, questionDt, followUp)).start();
                } else {
                    Log.e(TAG, "问答请求失败: " + response.code());
                    // HTTP errors and network failures end the same way as an empty stream:
                    // onAnswer with no ids and no text.
                    mainHandler.post(() -> onAnswer(question, questionDt, followUp, null, null, "", ""));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "问答请求失败", t);
                mainHandler.post(() -> onAnswer(question, questionDt, followUp, null, null, "", ""));
            }
        });
    }

    /**
     * Reads the answer stream: ids from the first data line, "thinking" and "answer" chunks
     * collected separately.
     */
    private void readAnswer(ResponseBody responseBody, String question, String questionDt, boolean followUp) {
        // Runs on a worker thread and touches no views; the results go back through mainHandler.
        StringBuilder answer = new StringBuilder();
        StringBuilder thinking = new StringBuilder();
        String newChatId = null;
        String questionId = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream()))) {
            String line;
            // Reads line by line in server-sent-events style and stops early once the screen is
            // destroyed.
            while (!isDestroyed && (line = reader.readLine()) != null) {
                // Only lines that start with "data:" carry a payload; other lines, such as blank
                // separators, are skipped.
                if (!line.startsWith("data:")) {
                    continue;
                }
                // For example, the line data: {...} becomes the JSON text that remains after
                // dropping the five-character prefix and trimming.
                String data = line.substring(5).trim();
                // "[DONE]" ends reading even if the connection stays open.
                if ("[DONE]".equals(data)) {
                    break;
                }
                if (data.isEmpty()) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    // Ids come only from the first line that parses as JSON. optString yields an
                    // empty string rather than null when a key is missing, so later lines never
                    // overwrite the ids.
                    if (newChatId == null) {
                        newChatId = json.optString("chatId");
                        questionId = json.optString("questionId");
                    }
                    String type = json.optString("type");
                    // "thinking" and "answer" chunks are joined in arrival order, and chunks of
                    // any other type are ignored.
                    if ("thinking".equals(type)) {
                        thinking.append(json.optString("content"));
                    } else if ("answer".equals(type)) {
                        answer.append(json.optString("content"));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "解析数据行失败: " + data);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "读取回答失败", e);
        } finally {
            // Closed in finally so the response is released on every exit path.
            responseBody.close();
        }
        // Copied into effectively final locals for use in the lambda.
        String finalChatId = newChatId;
        String finalQuestionId = questionId;
        mainHandler.post(() -> onAnswer(question, questionDt, followUp, finalChatId, finalQuestionId,
                answer.toString(), thinking.toString()));
    }

    private void onAnswer(String question, String questionDt, boolean followUp, String newChatId,
                          String questionId, String answer, String thinking) {
        // Results that arrive after destruction are dropped, including ones posted after
        // removeCallbacksAndMessages ran.
        if (isDestroyed) {
            return;
        }
        isAsking = false;
        btnAsk.setEnabled(true);
        // An empty answer, from any failure path, shows a fixed error text and saves nothing, so
        // chatId stays unchanged.
        if (TextUtils.isEmpty(answer)) {
            chatAdapter.updateLastMessageContent("未获取到回答，请稍后再试");
            return;
        }
        chatAdapter.updateLastMessageContent(answer);
        rvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
        // A follow-up keeps the existing chatId, while a first question adopts the id from the
        // stream. If that id is empty, the next question is treated as a first question again.
        if (followUp) {
            saveFollowUp(question, questionId, answer);
        } else {
            chatId = newChatId;
            saveFirstQuestion(question, questionId, answer, thinking, questionDt);
        }
    }

    /**
     * Saves the first question of a conversation; the returned record id becomes parentRecordId,
     * and saveFollowUp files later questions under it.
     */
    private void saveFirstQuestion(String question, String questionId, String answer, String thinking, String questionDt) {
        JSONObject body = new JSONObject();
        try {
            body.put("questionDt", questionDt);
            body.put("question", question);
            // The save sends type as the string "1", while the AI request sent the number 1.
            body.put("type", "1");
            body.put("chatId", chatId);
            body.put("questionId", questionId);
            body.put("answer", answer);
            body.put("thinking", thinking);
            // The selection at save time is stored with the record.
            body.put("docIds", new JSONArray(selectedDocIds));
        } catch (JSONException ignored) {
        }
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .saveDocChatQuestions(RequestBody.create(JSON, body.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonDataEntity response) {
                        if (response != null && response.getResultCode() == 0) {
                            // Save failures are only logged; the chat stays on screen, but
                            // parentRecordId is not set.
                            parentRecordId = response.getData();
                        } else {
                            Log.e(TAG, "保存问答失败: " + (response != null ? response.getResultMsg() : ""));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "保存问答失败", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Saves a follow-up under parentRecordId. The answer goes under "content", the same key that
     * loadRelatedChats reads back.
     */
    private void saveFollowUp(String question, String questionId, String answer) {
        JSONObject body = new JSONObject();
        try {
            body.put("parentId", parentRecordId);
            body.put("chatId", chatId);
            body.put("question", question);
            body.put("questionId", questionId);
            body.put("content", answer);
        } catch (JSONException ignored) {
        }
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .saveDocChatRelatedQuestions(RequestBody.create(JSON, body.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonNoDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonNoDataEntity response) {
                        // Failures are only logged, and the chat shows the answer either way.
                        if (response == null || response.getResultCode() != 0) {
                            Log.e(TAG, "保存追问失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "保存追问失败", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // ==================== 历史问答 ====================

    /**
     * Shows the latest saved conversations, each first question followed by its follow-ups.
     */
    private void loadChatHistory() {
        JSONObject body = new JSONObject();
        try {
            // The latest 10 conversations, first page only.
            body.put("size", 10);
            body.put("current", 1);
        } catch (JSONException ignored) {
        }
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .selectDocChatAllChatList(RequestBody.create(JSON, body.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BodyObserver() {
                    @Override
                    void onJson(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        JSONArray records = data != null ? data.optJSONArray("records") : null;
                        // A reply without records adds nothing and leaves the adapter untouched.
                        if (records == null) {
                            return;
                        }
                        // Each record adds its question and answer rows, then starts its own
                        // follow-up request; those replies arrive later and in any order.
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject record = records.optJSONObject(i);
                            if (record != null) {
                                addRecord(record.optString("question"), record.optString("answer"),
                                        record.optString("chatId"), record.optString("questionDt"));
                                // The record's "id" is the parent id that follow-ups were saved
                                // under, and the parent's chatId is given to each follow-up row.
                                loadRelatedChats(record.optString("id"), record.optString("chatId"));
                            }
                        }
                        // Shows the first questions before any follow-up reply has arrived.
                        chatAdapter.setChatMessages(chatMessages);
                    }
                });
    }

    private void loadRelatedChats(String recordId, String recordChatId) {
        // Records without an id have no follow-ups to fetch.
        if (TextUtils.isEmpty(recordId)) {
            return;
        }
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getRetrofit().create(API.class)
                .getDocChatRelatedChatList(recordId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BodyObserver() {
                    @Override
                    void onJson(JSONObject json) {
                        // Here "data" is an array, not the paged object that the list calls
                        // return.
                        JSONArray list = json.optJSONArray("data");
                        if (list == null) {
                            return;
                        }
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            if (item != null) {
                                // Follow-up answers are read from "content", as saveFollowUp
                                // stored them.
                                addRecord(item.optString("question"), item.optString("content"),
                                        recordChatId, item.optString("questionDt"));
                            }
                        }
                        // The adapter sorts by time, so follow-ups land after their question.
                        chatAdapter.setChatMessages(chatMessages);
                    }
                });
    }

    /**
     * Appends one question row and, when an answer exists, one answer row; an empty answer leaves
     * the question on its own.
     */
    private void addRecord(String question, String answer, String recordChatId, String questionDt) {
        // Empty or unparsable times become the current time, so such rows sort as the newest.
        long time = parseTime(questionDt);
        LegalReadingFeedbackActivity.ChatMessage user = new LegalReadingFeedbackActivity.ChatMessage();
        user.content = question;
        user.isUser = true;
        user.chatId = recordChatId;
        user.timestamp = time;
        chatMessages.add(user);
        if (!TextUtils.isEmpty(answer)) {
            LegalReadingFeedbackActivity.ChatMessage ai = new LegalReadingFeedbackActivity.ChatMessage();
            ai.content = answer;
            ai.chatId = recordChatId;
            // One millisecond later keeps the answer after its question when sorted.
            ai.timestamp = time + 1;
            chatMessages.add(ai);
        }
    }

    /**
     * Tries the seconds pattern first. SimpleDateFormat.parse stops once the pattern is used up,
     * so the minutes-only pattern would also accept a string with seconds and drop them.
     */
    private static long parseTime(String text) {
        if (!TextUtils.isEmpty(text)) {
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
                try {
                    Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
                    if (date != null) {
                        return date.getTime();
                    }
                } catch (ParseException ignored) {
                }
            }
        }
        return System.currentTimeMillis();
    }

    // ==================== 额度 ====================

    private void checkAIPoints(Runnable onAvailable) {
        // Without a refusal action, a denied check only shows a toast.
        checkAIPoints(onAvailable, null);
    }

    private void checkAIPoints(Runnable onAvailable, Runnable onRefused) {
        // Every quota check on this screen uses the LEGAL_READ type.
        AIPointsChecker.checkAIPoints(this, AIPointsChecker.Type.LEGAL_READ, new AIPointsChecker.CheckCallback() {
            @Override
            public void onAvailable() {
                onAvailable.run();
            }

            @Override
            public void onInsufficientPoints() {
                // Both refusal paths show a message and then run onRefused when one was given.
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
        // Set first, so the reader thread and any late onAnswer stop before the views go away.
        isDestroyed = true;
        // Drops queued onAnswer posts that have not run yet.
        mainHandler.removeCallbacksAndMessages(null);
        if (fileUploadManager != null) {
            fileUploadManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reads a raw {"resultCode", "data"} reply; only resultCode 0 reaches onJson.
     */
    private abstract class BodyObserver implements Observer<ResponseBody> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            try {
                // string reads the whole body into memory.
                JSONObject json = new JSONObject(responseBody.string());
                // A missing resultCode defaults to -1, so it counts as failure.
                if (json.optInt("resultCode", -1) == 0) {
                    onJson(json);
                } else {
                    Log.e(TAG, "请求失败: " + json.optString("resultMsg"));
                }
            } catch (Exception e) {
                // Catches both parse errors and exceptions thrown inside onJson, and only logs
                // them.
                Log.e(TAG, "解析响应失败", e);
            }
        }

        abstract void onJson(JSONObject json);

        @Override
        public void onError(Throwable e) {
            // Network errors are only logged; the screen shows no message for them.
            Log.e(TAG, "请求失败", e);
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * One row per uploaded file: a box to use it in questions (analyzed files only), its name and
     * status (tap to open), and a delete button.
     */
    private class DocAdapter extends RecyclerView.Adapter<DocAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are built in code, with no layout file: a checkbox, a name that takes the
            // remaining width, and a delete button.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 8 dp converted to pixels; for example, at density 2.0 this gives 16 px.
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CheckBox checkBox = new CheckBox(parent.getContext());
            TextView name = new TextView(parent.getContext());
            name.setTextSize(15);
            // Width 0 with weight 1 lets the name fill whatever space the checkbox and button
            // leave.
            name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            Button delete = new Button(parent.getContext());
            delete.setText(R.string.scr_delete);
            row.addView(checkBox);
            row.addView(name);
            row.addView(delete);
            return new Holder(row, checkBox, name, delete);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            JSONObject file = docFiles.get(position);
            String docId = file.optString("docId", "");
            String status = file.optString("status", "");
            boolean analyzed = STATUS_DONE.equals(status);
            // Name on the first line and status text on the second; an unknown status gives an
            // empty second line.
            holder.name.setText(file.optString("docName") + "\n" + statusText(status));
            // The old listener is removed before setChecked; otherwise a recycled row would run
            // the previous file's listener and change that file's selection.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Only analyzed files with a docId can be ticked; a disabled box still shows the
            // stored state.
            holder.checkBox.setEnabled(analyzed && !TextUtils.isEmpty(docId));
            holder.checkBox.setChecked(selectedDocIds.contains(docId));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Removing before adding keeps at most one copy of each docId, whatever the order
                // of events.
                selectedDocIds.remove(docId);
                if (isChecked) {
                    selectedDocIds.add(docId);
                }
            });
            // Tapping the name opens the file, and the delete button deletes it at once.
            holder.name.setOnClickListener(v -> openDocFile(file));
            holder.delete.setOnClickListener(v -> deleteDocFile(file));
        }

        private String statusText(String status) {
            switch (status) {
                // The case labels can use the constants because they are compile-time String
                // constants; status 20 has no constant and is written inline.
                case STATUS_UPLOADED:
                    return "已上传";
                case "20":
                    return "分析中";
                case STATUS_DONE:
                    return "分析完成";
                case STATUS_FAILED:
                    return "分析失败";
                default:
                    return "";
            }
        }

        @Override
        public int getItemCount() {
            return docFiles.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final CheckBox checkBox;
            final TextView name;
            final Button delete;

            Holder(View itemView, CheckBox checkBox, TextView name, Button delete) {
                super(itemView);
                this.checkBox = checkBox;
                this.name = name;
                this.delete = delete;
            }
        }
    }
}
