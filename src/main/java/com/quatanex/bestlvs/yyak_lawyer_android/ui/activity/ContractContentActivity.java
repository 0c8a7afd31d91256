/*
 * Shows the body of a drafted contract, which it either produces through an AI service or reads
 * from a saved draft. A new draft starts in initData: checkAIPointsAndGenerate checks the required
 * fields and the AI quota, generateContractContent posts the contract fields with the ordered
 * header list, and onContentGenerated renders the returned markdown and saves it with the draft.
 * In history mode, loadDraftingContractDetail fetches the draft by saveId, and fillHistory
 * refreshes the same fields, then shows the stored text or generates it when none is stored. The
 * fields filled from the intent or the history record feed both the generate request and the save
 * request. contractContent, written only by showContent, is what copy and share use, and tvStatus
 * serves as both the loading indicator and the error text.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIPointsChecker;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MarkdownUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * 合同正文页面（智能合同起草第三步）
 * 按确认后的合同目录生成合同正文并保存；历史模式（合同生成阶段）按 saveId 读取已保存的正文。
 */
public class ContractContentActivity extends BaseActivity {

    private static final String TAG = "ContractContent";
    /**
     * Content type for both the generation body and the save body, which are built as JSON
     * strings.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private TextView tvContractName;
    private TextView tvContent;
    private TextView tvStatus;
    private Button btnRegenerate;
    private Button btnCopy;
    private Button btnShare;

    /**
     * Draft record id; when set, the save request sends it as id, and history mode needs it to
     * load anything.
     */
    private String saveId;
    private String contractId;
    private String contractName;
    /**
     * Starts empty rather than null, so the emptiness check in checkAIPointsAndGenerate works when
     * the intent carries no list; fillHistory refills this same list in place.
     */
    private ArrayList<String> headerList = new ArrayList<>();
    private String contractPosition;
    private String positionName;
    private String contractOtherPosition;
    private String backgroundContent;
    private String contractPurpose;
    /**
     * Set only by showContent, so it holds the text currently rendered; copy, share and save all
     * read it.
     */
    private String contractContent;

    @Override
    public int bindLayout() {
        return R.layout.activity_contract_content;
    }

    @Override
    public void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.scr_contract_content_title);
        tvContractName = findViewById(R.id.tv_contract_name);
        tvContent = findViewById(R.id.tv_content);
        tvStatus = findViewById(R.id.tv_status);
        btnRegenerate = findViewById(R.id.btn_regenerate);
        btnCopy = findViewById(R.id.btn_copy);
        btnShare = findViewById(R.id.btn_share);
        // Copy and share stay disabled until showContent marks the content ready, so they never
        // act before contractContent has text.
        setContentReady(false);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        btnRegenerate.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        saveId = intent.getStringExtra("saveId");
        contractId = intent.getStringExtra("contractId");
        contractName = intent.getStringExtra("contractName");
        ArrayList<String> headers = intent.getStringArrayListExtra("headerList");
        if (headers != null) {
            headerList = headers;
        }
        contractPosition = intent.getStringExtra("contractPosition");
        positionName = intent.getStringExtra("positionName");
        contractOtherPosition = intent.getStringExtra("contractOtherPosition");
        backgroundContent = intent.getStringExtra("backgroundContent");
        contractPurpose = intent.getStringExtra("contractPurpose");
        tvContractName.setText(TextUtils.isEmpty(contractName) ? "" : contractName);

        // A history record is read back by saveId; a new draft is generated from the catalog.
        if (intent.getBooleanExtra("isHistoryMode", false) && !TextUtils.isEmpty(saveId)) {
            loadDraftingContractDetail();
        } else {
            // Also reached in history mode when saveId is empty, since there is nothing to load.
            checkAIPointsAndGenerate();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_regenerate) {
            // Runs the same quota check as the first draft; a successful run replaces the shown
            // text and saves again.
            checkAIPointsAndGenerate();
        } else if (id == R.id.btn_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The contract name becomes the clip label, and the current contractContent becomes
            // the copied text.
            clipboard.setPrimaryClip(ClipData.newPlainText(contractName, contractContent));
            Toast.makeText(this, "合同正文已复制", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.btn_share) {
            // Hands the contract text to any app that accepts plain text, through the system
            // chooser.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, contractName);
            share.putExtra(Intent.EXTRA_TEXT, contractContent);
            startActivity(Intent.createChooser(share, "分享合同"));
        }
    }

    private void checkAIPointsAndGenerate() {
        // Both guards return before the button is disabled, so a failed precondition leaves
        // regenerate usable; in history mode, contractId and headerList come from the saved
        // record.
        if (TextUtils.isEmpty(contractId)) {
            Toast.makeText(this, "合同ID不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (headerList.isEmpty()) {
            Toast.makeText(this, "合同目录为空，请先生成合同目录", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled while the quota check and the request run, so a second tap cannot start a
        // parallel generation; every failure path and onContentGenerated enable it again.
        btnRegenerate.setEnabled(false);
        AIPointsChecker.checkAIPoints(this, AIPointsChecker.Type.CONTRACT_GENERATION, new AIPointsChecker.CheckCallback() {
            @Override
            public void onAvailable() {
                generateContractContent();
            }

            @Override
            public void onInsufficientPoints() {
                btnRegenerate.setEnabled(true);
                Toast.makeText(ContractContentActivity.this, "AI额度不足，请联系客服或稍后再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String errorMessage) {
                btnRegenerate.setEnabled(true);
                Toast.makeText(ContractContentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the contract fields and the confirmed header order to 生成正文提交 (B_02).
     */
    private void generateContractContent() {
        String url = AIUrlUtil.getContractDraftingGenerateContentUrl();
        // Without an endpoint nothing is sent, and the button is enabled again so the user can
        // retry.
        if (TextUtils.isEmpty(url)) {
            btnRegenerate.setEnabled(true);
            Toast.makeText(this, "获取API地址失败", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("contractId", contractId);
            body.put("contractName", contractName);
            // The JSON array keeps the list order, so the headers reach the service in the
            // confirmed order.
            body.put("headerList", new JSONArray(headerList));
            body.put("contractPosition", contractPosition);
            body.put("positionName", positionName);
            body.put("contractOtherPosition", contractOtherPosition);
            body.put("backgroundContent", backgroundContent);
            body.put("contractPurpose", contractPurpose);
        } catch (JSONException e) {
            // A body that cannot be built ends the attempt silently, apart from enabling the
            // button.
            btnRegenerate.setEnabled(true);
            return;
        }
        // Marks the old content as not ready and shows the generating text in tvStatus before the
        // call, so copy and share are off while a new draft is pending.
        setContentReady(false);
        showLoadingView();
        // Goes to the AI Retrofit instance with the AI token and a fresh random UUID for each
        // request; enqueue runs the call asynchronously.
        RetrofitManager.getInstance().getAiRetrofit().create(API.class)
                .generateContractContent(url, AIUtils.getAIToken(), UUID.randomUUID().toString(), RequestBody.create(JSON, body.toString()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // content stays null on every failure branch, which onContentGenerated
                        // treats as failure, reporting message instead.
                        String content = null;
                        String message = "生成合同正文失败";
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                JSONObject json = new JSONObject(response.body().string());
                                // A response with HTTP success but isSuccess false carries the
                                // service message in resultMsg; any other HTTP status becomes a
                                // message such as 请求失败: 500.
                                if (json.optBoolean("isSuccess", false)) {
                                    content = readContent(json.opt("data"));
                                } else {
                                    message = json.optString("resultMsg", message);
                                }
                            } else {
                                message = "请求失败: " + response.code();
                            }
                        } catch (Exception e) {
                            // A body that is not JSON and a read error both end here and report a
                            // parse failure.
                            Log.e(TAG, "解析合同正文失败", e);
                            message = "解析响应失败";
                        }
                        String finalContent = content;
                        String finalMessage = message;
                        // runOnUiThread keeps the view updates on the UI thread, whichever thread
                        // delivers the callback.
                        runOnUiThread(() -> onContentGenerated(finalContent, finalMessage));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures, such as no connection or a timeout, report the
                        // exception message and no content.
                        runOnUiThread(() -> onContentGenerated(null, "网络异常: " + t.getMessage()));
                    }
                });
    }

    /**
     * The contract text comes either as data itself or in its content field.
     */
    private static String readContent(Object data) {
        // For an object, contractContent wins and content is the fallback, so
        // {"contractContent":"","content":"A"} yields A. Any other value is turned into text, so a
        // plain string in data yields itself, while null or JSON null yields an empty string,
        // which the caller reports as failure.
        if (data instanceof JSONObject) {
            JSONObject object = (JSONObject) data;
            String content = object.optString("contractContent", "");
            return TextUtils.isEmpty(content) ? object.optString("content", "") : content;
        }
        return data == null || data == JSONObject.NULL ? "" : data.toString();
    }

    private void onContentGenerated(String content, String failMessage) {
        hideLoadingView();
        btnRegenerate.setEnabled(true);
        // An empty text counts as failure even when the service reported success, and nothing is
        // saved.
        if (TextUtils.isEmpty(content)) {
            tvStatus.setText(failMessage);
            Toast.makeText(this, failMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // showContent must run first because the save body reads contractContent.
        showContent(content);
        saveDraftingContractContent();
    }

    private void showContent(String content) {
        contractContent = content;
        MarkdownUtil.setFullMarkdown(this, tvContent, content);
        setContentReady(true);
    }

    private void setContentReady(boolean ready) {
        // tvStatus is shown only while content is not ready, when it carries the loading or error
        // text.
        tvStatus.setVisibility(ready ? View.GONE : View.VISIBLE);
        btnCopy.setEnabled(ready);
        btnShare.setEnabled(ready);
    }

    /**
     * Saves the generated text with the draft, which moves the record to the content stage.
     */
    private void saveDraftingContractContent() {
        try {
            JSONObject body = new JSONObject();
            // The id is sent only when this screen has a saveId; without one, the body has no id
            // field.
            if (!TextUtils.isEmpty(saveId)) {
                body.put("id", saveId);
            }
            body.put("contractId", contractId);
            body.put("contractName", contractName);
            body.put("headerList", new JSONArray(headerList));
            body.put("contractContent", contractContent);
            // Formatted from the device clock with the default locale.
            body.put("uploadDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            // Uses the regular Retrofit instance, not the AI one; the call runs on the io
            // scheduler and reports on the main thread.
            RetrofitManager.getInstance().getRetrofit().create(API.class)
                    .saveDraftingContractContent(RequestBody.create(JSON, body.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonNoDataEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(CommonNoDataEntity response) {
                            // A null response or any resultCode other than 0 is a failed save; the
                            // text already shown stays on screen either way.
                            if (response == null || response.getResultCode() != 0) {
                                String msg = response != null ? response.getResultMsg() : "保存失败";
                                Toast.makeText(ContractContentActivity.this, "保存合同正文失败: " + msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(ContractContentActivity.this, "保存合同正文失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (JSONException e) {
            Log.e(TAG, "构建保存参数失败", e);
        }
    }

    /**
     * Reads the saved draft; a record without text yet is generated from its saved catalog.
     */
    private void loadDraftingContractDetail() {
        // Reuses tvStatus as the loading text; onNext and onError both clear it or replace it.
        showLoadingView();
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .getDraftingContractDetail(saveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        hideLoadingView();
                        try {
                            // The body is read once as text and parsed here; this endpoint signals
                            // success with status SUCCESS, unlike the isSuccess flag of the
                            // generate call.
                            JSONObject json = new JSONObject(responseBody.string());
                            JSONObject data = json.optJSONObject("data");
                            // A missing data object counts as failure even when status is SUCCESS.
                            if (!"SUCCESS".equals(json.optString("status")) || data == null) {
                                tvStatus.setText(json.optString("resultMsg", "获取历史数据失败"));
                                return;
                            }
                            fillHistory(data);
                        } catch (Exception e) {
                            Log.e(TAG, "解析合同起草历史数据失败", e);
                            tvStatus.setText("解析历史数据失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingView();
                        tvStatus.setText("获取历史数据失败: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void fillHistory(JSONObject data) {
        // Each optString falls back to the current value, so fields absent from the record keep
        // what the intent supplied.
        contractName = data.optString("contractName", contractName);
        tvContractName.setText(contractName);
        String dataContractId = data.optString("contractId", "");
        // contractId is replaced only by a non-empty value, because a later generation needs it.
        if (!TextUtils.isEmpty(dataContractId)) {
            contractId = dataContractId;
        }
        contractPosition = data.optString("contractPosition", contractPosition);
        positionName = data.optString("positionName", positionName);
        contractOtherPosition = data.optString("contractOtherPosition", contractOtherPosition);
        backgroundContent = data.optString("backgroundContent", backgroundContent);
        contractPurpose = data.optString("contractPurpose", contractPurpose);
        JSONArray headers = data.optJSONArray("headerList");
        if (headers != null) {
            // A header array in the record replaces the list in place; without one, the intent's
            // headers remain.
            headerList.clear();
            for (int i = 0; i < headers.length(); i++) {
                headerList.add(headers.optString(i));
            }
        }
        String content = data.optString("contractContent", "");
        // Stored text is shown as it is; a record without text goes through the same quota check
        // and generation as a new draft, and the save that follows carries this saveId.
        if (!TextUtils.isEmpty(content)) {
            showContent(content);
        } else {
            checkAIPointsAndGenerate();
        }
    }

    @Override
    public void showLoadingView() {
        // Overrides the base loading view: progress appears as text in tvStatus.
        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setText(R.string.scr_contract_generating);
    }

    @Override
    public void hideLoadingView() {
        // Clears only the text and leaves visibility to setContentReady, so an empty tvStatus can
        // remain visible.
        tvStatus.setText("");
    }
}
