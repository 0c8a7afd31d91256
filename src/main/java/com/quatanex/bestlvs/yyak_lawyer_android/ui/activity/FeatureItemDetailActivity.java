package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Case;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Reference;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Regulation;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import java.io.IOException;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 特征项详情页面
 */
public class FeatureItemDetailActivity extends AppCompatActivity {
    private static final String TAG = "FeatureItemDetail";
    
    @BindView(R.id.btn_back) TextView btnBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.feature_title) TextView featureTitle;
    @BindView(R.id.feature_content) TextView featureContent;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    
    private String itemType;
    private String itemId;
    private String questionId;
    
    /**
     * 设置内容区域的链接可点击
     */
    private void setupMovementMethod() {
        // 设置内容区域链接可点击
        featureContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_item_detail);
        ButterKnife.bind(this);
        
        // 设置返回按钮图标
        FontAwesomeUtil.setIcon(btnBack, "\uf060", FontAwesomeUtil.IconType.SOLID);
        
        // 设置初始值为空
        featureTitle.setText("");
        featureContent.setText("");
        
        // 设置内容区域链接可点击
        setupMovementMethod();
        
        // 获取传递的参数
        itemType = getIntent().getStringExtra("itemType");
        itemId = getIntent().getStringExtra("itemId");
        questionId = getIntent().getStringExtra("questionId");
        
        Log.d(TAG, "itemType: " + itemType + ", itemId: " + itemId + ", questionId: " + questionId);
        
        // 设置标题
        if ("case".equals(itemType)) {
            tvTitle.setText("案例规则详情");
        } else if ("regulation".equals(itemType)) {
            tvTitle.setText("法律法规详情");
        } else if ("art".equals(itemType)) {
            tvTitle.setText("全网来源详情");
        } else if ("caseRules".equals(itemType)) {
            tvTitle.setText("案例规则详情");
        } else if ("regulationRules".equals(itemType)) {
            tvTitle.setText("法规规则详情");
        }
        
        // 处理Intent中直接传递的数据
        boolean dataHandled = handleIntentData();
        
        // 如果没有直接处理数据或处理失败，再尝试从服务器加载
        if (!dataHandled && itemId != null && !itemId.isEmpty()) {
            // Only reached when no inline JSON extra was usable and an id is present; with
            // neither, the page shows a toast and closes at once.
            loadFeatureItemDetail();
        } else if (!dataHandled) {
            // 如果既没有传递ID也没有直接传递数据，显示错误并关闭页面
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    /**
     * 处理Intent中直接传递的数据
     * @return 是否成功处理了数据
     */
    private boolean handleIntentData() {
        // Each branch reads only the JSON extra matching its own type, so for "caseRules",
        // "regulationRules" or an unknown type this always returns false and the caller falls back
        // to the server request.
        if ("regulation".equals(itemType)) {
            if (getIntent().hasExtra("regulationJson")) {
                try {
                    String jsonStr = getIntent().getStringExtra("regulationJson");
                    Gson gson = new Gson();
                    // Gson returns null for an empty or null string, which falls through to return
                    // false; malformed JSON throws and is caught below, also giving false.
                    Regulation regulation = gson.fromJson(jsonStr, Regulation.class);
                    if (regulation != null) {
                        displayPassedRegulation(regulation);
                        return true;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "处理Intent中的法规数据失败: " + e.getMessage());
                }
            }
        } else if ("case".equals(itemType)) {
            if (getIntent().hasExtra("caseJson")) {
                try {
                    String jsonStr = getIntent().getStringExtra("caseJson");
                    Gson gson = new Gson();
                    Case caseData = gson.fromJson(jsonStr, Case.class);
                    if (caseData != null) {
                        displayPassedCase(caseData);
                        return true;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "处理Intent中的案例数据失败: " + e.getMessage());
                }
            }
        } else if ("art".equals(itemType)) {
            if (getIntent().hasExtra("referenceJson")) {
                try {
                    String jsonStr = getIntent().getStringExtra("referenceJson");
                    Gson gson = new Gson();
                    Reference reference = gson.fromJson(jsonStr, Reference.class);
                    if (reference != null) {
                        displayPassedReference(reference);
                        return true;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "处理Intent中的全网来源数据失败: " + e.getMessage());
                }
            }
        }
        return false;
    }
    
    /**
     * 显示传递过来的法规数据
     */
    private void displayPassedRegulation(Regulation regulation) {
        // 设置初始值为空
        featureTitle.setText("");
        featureContent.setText("");
        
        // 构建并显示标题
        StringBuilder titleBuilder = new StringBuilder();
        // A null title is appended as the literal text "null"; the provision line is added only
        // when non-empty.
        titleBuilder.append(regulation.getTitle());
        
        // 将条款号也放在标题中
        if (regulation.getProvision() != null && !regulation.getProvision().isEmpty()) {
            titleBuilder.append("\n").append(regulation.getProvision());
        }
        
        // 直接在TextView中显示标题
        featureTitle.setText(titleBuilder.toString());
        featureTitle.setTextColor(getResources().getColor(android.R.color.white));
        
        // 直接显示法规内容
        String content = regulation.getContent();
        // When the content is null or empty the content view keeps the empty text set above and
        // its visibility is left unchanged.
        if (content != null && !content.isEmpty()) {
            featureContent.setText(Html.fromHtml(content));
            featureContent.setTextColor(getResources().getColor(android.R.color.white));
            featureContent.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 显示传递过来的案例数据
     */
    private void displayPassedCase(Case caseData) {
        // 设置初始值为空
        featureTitle.setText("");
        featureContent.setText("");
        
        // 构建并显示标题
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(caseData.getTitle());
        
        // 添加案号等信息
        if (caseData.getCaseNumber() != null && !caseData.getCaseNumber().isEmpty()) {
            titleBuilder.append("\n案号: ").append(caseData.getCaseNumber());
        }
        
        if (caseData.getCourtName() != null && !caseData.getCourtName().isEmpty()) {
            titleBuilder.append("\n法院: ").append(caseData.getCourtName());
        }
        
        // 显示标题
        featureTitle.setText(titleBuilder.toString());
        featureTitle.setTextColor(getResources().getColor(android.R.color.white));
        
        // 构建内容
        StringBuilder contentBuilder = new StringBuilder();
        
        // 添加案例内容
        if (caseData.getContent() != null && !caseData.getContent().isEmpty()) {
            contentBuilder.append(caseData.getContent());
        }
        
        // 添加法院观点
        if (caseData.getCourtOpinion() != null && !caseData.getCourtOpinion().isEmpty()) {
            // Section headings are HTML, so the combined string is rendered with Html.fromHtml;
            // each optional part is skipped when null or empty.
            contentBuilder.append("<br><br><b>【法院观点】</b><br>").append(caseData.getCourtOpinion());
        }
        
        // 添加判决结果
        if (caseData.getJudgementResult() != null && !caseData.getJudgementResult().isEmpty()) {
            contentBuilder.append("<br><br><b>【判决结果】</b><br>").append(caseData.getJudgementResult());
        }
        
        // 显示内容
        featureContent.setText(Html.fromHtml(contentBuilder.toString()));
        featureContent.setTextColor(getResources().getColor(android.R.color.white));
        featureContent.setVisibility(View.VISIBLE);
    }
    
    /**
     * 显示传递过来的全网来源（参考文章）数据
     */
    private void displayPassedReference(Reference reference) {
        // 设置初始值为空
        featureTitle.setText("");
        featureContent.setText("");
        
        // 构建并显示标题
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(reference.getTitle());
        
        // 添加日期等信息
        if (reference.getDate() != null && !reference.getDate().isEmpty()) {
            // 处理日期格式，将"T"替换为空格
            String date = reference.getDate().replace("T", " ");
            titleBuilder.append("\n日期: ").append(date);
        }
        
        if (reference.getTypeName() != null && !reference.getTypeName().isEmpty()) {
            titleBuilder.append("\n类型: ").append(reference.getTypeName());
        }
        
        // 显示标题
        featureTitle.setText(titleBuilder.toString());
        featureTitle.setTextColor(getResources().getColor(android.R.color.white));
        
        // 构建内容
        StringBuilder contentBuilder = new StringBuilder();
        
        // 添加参考文章内容
        if (reference.getContent() != null && !reference.getContent().isEmpty()) {
            contentBuilder.append(reference.getContent());
        }
        
        // 添加URL链接
        if (reference.getUrl() != null && !reference.getUrl().isEmpty()) {
            // The raw URL is placed inside the anchor without escaping, so a quote or angle
            // bracket in it changes the generated markup.
            contentBuilder.append("<br><br><b>来源链接：</b><br>")
                    .append("<a href=\"").append(reference.getUrl()).append("\">")
                    .append(reference.getUrl())
                    .append("</a>");
        }
        
        // 显示内容
        featureContent.setText(Html.fromHtml(contentBuilder.toString()));
        featureContent.setTextColor(getResources().getColor(android.R.color.white));
        featureContent.setVisibility(View.VISIBLE);
        
        // 确保URL链接可点击
        featureContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * 返回按钮点击事件
     */
    @OnClick(R.id.btn_back)
    void onBackClick() {
        finish();
    }
    
    /**
     * 加载特征项详情
     */
    private void loadFeatureItemDetail() {
        progressBar.setVisibility(View.VISIBLE);
        
        // 准备请求参数
        String requestId = UUID.randomUUID().toString();
        // Only "caseRules" maps to "case"; every other type, including "regulationRules", is
        // requested as "regulation".
        String type = "caseRules".equals(itemType) ? "case" : "regulation";
        
        Log.d(TAG, "请求特征项详情，ID: " + itemId + ", 类型: " + type);
        
        // 获取API地址
        String url = AIUrlUtil.getContentElementsDetailUrl();
        
        // With no configured endpoint the spinner is hidden and the page stays open showing empty
        // fields.
        if (url == null || url.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            Log.e(TAG, "获取特征项详情API接口失败");
            Toast.makeText(this, "获取API接口失败", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 调用接口
        RetrofitManager.getInstance()
                .getAiRetrofit()
                .create(API.class)
                .getFeatureItemInfo(url, itemId, questionId, type, AIUtils.getAIToken(), requestId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Runs on the main thread, so views are updated directly; the spinner is
                        // hidden first on every outcome.
                        progressBar.setVisibility(View.GONE);
                        
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // The body stream can be read only once, so the string is kept and
                                // reused for logging and parsing.
                                String result = response.body().string();
                                Log.d(TAG, "获取特征项详情成功: " + result);
                                
                                JSONObject jsonObject = new JSONObject(result);
                                
                                // A missing "isSuccess" counts as failure; the server's
                                // "resultMsg" is shown then, or a default text when it is absent.
                                if (jsonObject.has("isSuccess") && jsonObject.getBoolean("isSuccess")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        // 根据类型解析不同的数据格式
                                        if ("regulationRules".equals(itemType)) {
                                            // 对于法规规则类型，检查是否包含regulation对象
                                            if (dataObject.has("regulation")) {
                                                JSONObject regulationObj = dataObject.getJSONObject("regulation");
                                                displayRegulationData(regulationObj);
                                            } else {
                                                Log.e(TAG, "未找到法规数据: " + result);
                                                Toast.makeText(FeatureItemDetailActivity.this, "未找到法规数据", Toast.LENGTH_SHORT).show();
                                            }
                                        } else if ("caseRules".equals(itemType)) {
                                            // 对于案例规则类型，检查是否包含case对象
                                            if (dataObject.has("case")) {
                                                JSONObject caseObj = dataObject.getJSONObject("case");
                                                displayCaseData(caseObj);
                                            } else {
                                                Log.e(TAG, "未找到案例数据: " + result);
                                                Toast.makeText(FeatureItemDetailActivity.this, "未找到案例数据", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        Log.e(TAG, "数据格式错误，缺少data字段: " + result);
                                        Toast.makeText(FeatureItemDetailActivity.this, "数据格式错误", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    String errorMsg = jsonObject.optString("resultMsg", "获取详情失败");
                                    Log.e(TAG, "请求返回失败: " + errorMsg + ", JSON: " + result);
                                    Toast.makeText(FeatureItemDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                Log.e(TAG, "解析数据失败: " + e.getMessage());
                                Toast.makeText(FeatureItemDetailActivity.this, "解析数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            try {
                                // The error body is also single-read; reading it can throw, which
                                // is logged separately so the status toast is still shown.
                                String errorBodyStr = response.errorBody() != null ? response.errorBody().string() : "无错误信息";
                                Log.e(TAG, "获取详情失败，状态码: " + response.code() + ", 错误: " + errorBodyStr);
                            } catch (IOException e) {
                                Log.e(TAG, "获取错误信息失败", e);
                            }
                            Toast.makeText(FeatureItemDetailActivity.this, "获取详情失败: " + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Log.e(TAG, "网络请求失败: " + t.getMessage(), t);
                        Toast.makeText(FeatureItemDetailActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    
    /**
     * 显示特征项详情数据
     */
    private void displayFeatureData(JSONObject data) throws JSONException {
        // 设置初始值为空
        featureTitle.setText("");
        featureContent.setText("");
        
        // 标题
        if (data.has("title")) {
            featureTitle.setText(data.getString("title"));
        }
        
        // 内容
        if (data.has("content")) {
            String content = data.getString("content");
            featureContent.setText(Html.fromHtml(content));
        }
    }
    
    /**
     * 显示案例数据
     */
    private void displayCaseData(JSONObject caseObj) throws JSONException {
        // 设置初始值为空
        featureTitle.setText("");
        featureContent.setText("");
        
        // 构建标题
        StringBuilder titleBuilder = new StringBuilder();
        
        // 添加案例标题
        if (caseObj.has("title")) {
            titleBuilder.append(caseObj.getString("title"));
        }
        
        // 添加案号等信息
        if (caseObj.has("caseNumber")) {
            titleBuilder.append("\n案号: ").append(caseObj.getString("caseNumber"));
        }
        
        if (caseObj.has("courtName")) {
            titleBuilder.append("\n法院: ").append(caseObj.getString("courtName"));
        }
        
        featureTitle.setText(titleBuilder.toString());
        featureTitle.setTextColor(getResources().getColor(android.R.color.white));
        
        // 构建内容
        StringBuilder contentBuilder = new StringBuilder();
        
        // 1. 添加案例内容部分
        if (caseObj.has("content")) {
            // Each present section ends with a double break so the next heading starts on a new
            // paragraph.
            contentBuilder.append(caseObj.getString("content"));
            contentBuilder.append("<br><br>");
        }
        
        // 2. 添加法院观点部分
        if (caseObj.has("courtOpinion")) {
            // "courtOpinion" must be a JSON object with optional "lableName" and "text", not a
            // plain string; a string value throws JSONException.
            JSONObject courtOpinionObj = caseObj.getJSONObject("courtOpinion");
            // The heading falls back to a default label when "lableName" is absent.
            String lableName = courtOpinionObj.optString("lableName", "法院观点");
            contentBuilder.append("<br><b>【").append(lableName).append("】</b><br><br>");
            
            if (courtOpinionObj.has("text")) {
                contentBuilder.append(courtOpinionObj.getString("text"));
                contentBuilder.append("<br><br>");
            }
        }
        
        // 3. 添加判决结果部分
        if (caseObj.has("judgementResult")) {
            JSONObject judgementResultObj = caseObj.getJSONObject("judgementResult");
            String lableName = judgementResultObj.optString("lableName", "裁判结果");
            contentBuilder.append("<br><b>【").append(lableName).append("】</b><br><br>");
            
            if (judgementResultObj.has("text")) {
                contentBuilder.append(judgementResultObj.getString("text"));
                contentBuilder.append("<br><br>");
            }
        }
        
        // 4. 添加其他重要信息
        if (caseObj.has("judgmentDate")) {
            // Appended with its own leading breaks after the sections, which already end with
            // breaks, so extra blank lines may appear.
            contentBuilder.append("<br><br><b>【判决日期】</b><br>").append(caseObj.getString("judgmentDate"));
        }
        
        // 将拼接后的内容显示到TextView
        featureContent.setText(Html.fromHtml(contentBuilder.toString()));
        featureContent.setTextColor(getResources().getColor(android.R.color.white));
        featureContent.setVisibility(View.VISIBLE);
        
        // 确保链接可点击
        featureContent.setMovementMethod(LinkMovementMethod.getInstance());
        
        Log.d(TAG, "案例数据显示完成");
    }
    
    /**
     * 显示法规数据
     */
    private void displayRegulationData(JSONObject regulationObj) throws JSONException {
        // 设置初始值为空
        featureTitle.setText("");
        featureContent.setText("");
        
        // 构建标题
        StringBuilder titleBuilder = new StringBuilder();
        
        // 添加法规标题
        if (regulationObj.has("title")) {
            titleBuilder.append(regulationObj.getString("title"));
        }
        
        // 添加文号等信息
        if (regulationObj.has("documentNumber")) {
            titleBuilder.append("\n文号: ").append(regulationObj.getString("documentNumber"));
        }
        
        if (regulationObj.has("dispatchAuthority")) {
            titleBuilder.append("\n发布机构: ").append(regulationObj.getString("dispatchAuthority"));
        }
        
        if (regulationObj.has("status")) {
            titleBuilder.append("\n状态: ").append(regulationObj.getString("status"));
        }
        
        if (regulationObj.has("postingDateStr")) {
            titleBuilder.append("\n发布日期: ").append(regulationObj.getString("postingDateStr"));
        }
        
        if (regulationObj.has("effectiveDateStr")) {
            titleBuilder.append("\n生效日期: ").append(regulationObj.getString("effectiveDateStr"));
        }
        
        featureTitle.setText(titleBuilder.toString());
        featureTitle.setTextColor(getResources().getColor(android.R.color.white));
        Log.d(TAG, "法规标题: " + titleBuilder.toString());
        
        // 构建内容
        StringBuilder contentBuilder = new StringBuilder();
        
        // 1. 添加法规条款部分
        if (regulationObj.has("provision")) {
            JSONObject provisionObj = regulationObj.getJSONObject("provision");
            if (provisionObj.has("title")) {
                contentBuilder.append("<b>【").append(provisionObj.getString("title")).append("】</b><br><br>");
            }
            if (provisionObj.has("content")) {
                // Plain newlines would be collapsed by Html.fromHtml, so each is turned into two
                // <br> tags to keep paragraphs.
                contentBuilder.append(provisionObj.getString("content").replace("\n", "<br><br>"));
            }
        }
        
        // 2. 添加法规历史演变
        if (regulationObj.has("evolutionList")) {
            JSONArray evolutionList = regulationObj.getJSONArray("evolutionList");
            // An empty array adds no heading at all.
            if (evolutionList.length() > 0) {
                contentBuilder.append("<br><br><b>【历史演变】</b><br><br>");
                
                for (int i = 0; i < evolutionList.length(); i++) {
                    JSONObject evolution = evolutionList.getJSONObject(i);
                    
                    // 添加演变标题和内容
                    if (evolution.has("title")) {
                        contentBuilder.append("<b>").append(evolution.getString("title")).append("</b><br>");
                    }
                    
                    if (evolution.has("provision")) {
                        contentBuilder.append("法条：").append(evolution.getString("provision")).append("<br>");
                    }
                    
                    if (evolution.has("content")) {
                        contentBuilder.append("内容：").append(evolution.getString("content")).append("<br>");
                    }
                    
                    if (evolution.has("postingDateStr")) {
                        contentBuilder.append("发布日期：").append(evolution.getString("postingDateStr")).append("<br>");
                    }
                    
                    if (evolution.has("status")) {
                        contentBuilder.append("效力状态：").append(evolution.getString("status")).append("<br>");
                    }
                    
                    if (evolution.has("actionName")) {
                        contentBuilder.append("变更行为：").append(evolution.getString("actionName")).append("<br>");
                    }
                    
                    // 如果不是最后一项，添加分隔线
                    if (i < evolutionList.length() - 1) {
                        contentBuilder.append("<br>-------------------<br><br>");
                    }
                }
            }
        }
        
        // 将拼接后的内容显示到TextView
        String textContent = contentBuilder.toString();
        featureContent.setText(Html.fromHtml(textContent));
        featureContent.setTextColor(getResources().getColor(android.R.color.white));
        featureContent.setVisibility(View.VISIBLE);
        Log.d(TAG, "法规内容: " + textContent);
    }
}
