/*
 * Fetches the regulations, cases and web sources cited for one question, and hands them to a
 * ReferenceDataCallback. requestReferences checks its inputs and sends the request on the AI
 * Retrofit instance. It reads the raw JSON reply and turns the "data" object into three lists
 * using the three parse methods. It then posts that same data object, with the chat and question
 * IDs, to a save endpoint. The parsed lists are passed to onSuccess whether the save succeeds or
 * fails, so a failed save is only logged. Every earlier failure goes to onError with a message
 * instead.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.util.Log;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Case;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Evolution;
import com.quatanex.bestlvs.yyak_lawyer_android.model.OldAndNew;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Reference;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Regulation;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 引用数据请求工具类
 * 用于请求法规、案例和全网来源数据
 */
public class ReferenceDataHelper {
    private static final String TAG = "ReferenceDataHelper";

    /**
     * 请求引用数据回调接口
     */
    public interface ReferenceDataCallback {
        /**
         * Each list is built by a parse method that always returns a new list, so a list can be
         * empty but is never null.
         */
        void onSuccess(List<Regulation> regulations, List<Case> cases, List<Reference> references);

        void onError(String error);
    }

    /**
     * 请求相关法规、案例、全网来源
     * 
     * @param questionId 问题ID
     * @param chatId     会话ID
     * @param requestId  请求ID
     * @param callback   回调
     */
    public static void requestReferences(String questionId, String chatId, String requestId,
            ReferenceDataCallback callback) {
        // A missing question ID fails at once, on the caller's thread, before any URL lookup or
        // network call.
        if (questionId == null || questionId.isEmpty()) {
            callback.onError("问题ID为空");
            return;
        }

        Log.d(TAG, "开始请求引用数据，questionId: " + questionId);
        // A null or empty URL also stops here, so getReferences is never called without an
        // endpoint.
        String url = AIUrlUtil.getReferenceCitationsCaseRegulationUrl();
        if (url == null || url.isEmpty()) {
            Log.e(TAG, "获取引用数据API接口失败");
            callback.onError("获取引用数据API接口失败");
            return;
        }
        // The reply is taken as a raw ResponseBody, so this class parses it by hand. The AI token
        // and requestId travel with the question ID.
        RetrofitManager.getInstance().getAiRetrofit().create(API.class)
                .getReferences(url, questionId, AIUtils.getAIToken(), requestId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx status and a 2xx reply with no body both take the else branch
                        // and report the HTTP code.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // string() consumes the body stream, so the text is read once and
                                // reused both for the log and for parsing.
                                String responseBody = response.body().string();
                                Log.d(TAG, "收到引用数据响应: " + responseBody);
                                JSONObject jsonResponse = new JSONObject(responseBody);
                                // optBoolean defaults to false, so a reply without an "isSuccess"
                                // field is treated as a failure, not as success.
                                boolean isSuccess = jsonResponse.optBoolean("isSuccess", false);

                                if (isSuccess) {
                                    // getJSONObject throws if "data" is missing or is not an
                                    // object. The catch below turns that into onError.
                                    JSONObject data = jsonResponse.getJSONObject("data");

                                    // 解析法规数据
                                    List<Regulation> regulations = parseRegulations(data.optJSONArray("regulations"));

                                    // 解析案例数据
                                    List<Case> cases = parseCases(data.optJSONArray("cases"));

                                    // 解析全网来源数据
                                    List<Reference> references = parseReferences(data.optJSONArray("references"));

                                    // 保存到服务器，保存失败时仍返回解析结果
                                    saveReferencesToServer(chatId, questionId, data,
                                            () -> callback.onSuccess(regulations, cases, references),
                                            error -> {
                                                Log.e(TAG, "保存引用数据失败: " + error);
                                                callback.onSuccess(regulations, cases, references);
                                            });
                                } else {
                                    // When the server gives no "resultMsg", a fixed fallback
                                    // message is sent to onError instead.
                                    String errorMsg = jsonResponse.optString("resultMsg", "获取引用数据失败");
                                    Log.e(TAG, "获取引用数据失败: " + errorMsg);
                                    callback.onError(errorMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "解析引用数据异常: " + e.getMessage());
                                callback.onError("解析引用数据异常: " + e.getMessage());
                            }
                        } else {
                            String error = "请求引用数据失败，响应码: " + response.code();
                            Log.e(TAG, error);
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        String error = "请求引用数据失败: " + t.getMessage();
                        Log.e(TAG, error);
                        callback.onError(error);
                    }
                });
    }

    /**
     * 解析法规数据
     */
    private static List<Regulation> parseRegulations(JSONArray array) {
        // An item that throws is skipped, but its position still counts. Example: if item 1 of
        // three fails, the list holds indices 0 and 2.
        List<Regulation> regulations = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    Regulation regulation = new Regulation();
                    regulation.setIndex(i);
                    regulation.setContent(item.optString("content", ""));
                    regulation.setTitle(item.optString("title", ""));
                    regulation.setProvision(item.optString("provision", ""));

                    // 解析新旧条文
                    regulation.setOldAndNews(new ArrayList<>());
                    // A missing "oldAndNews" array leaves an empty list, not null, because the
                    // list is set just above.
                    JSONArray oldAndNewsArray = item.optJSONArray("oldAndNews");
                    if (oldAndNewsArray != null) {
                        for (int j = 0; j < oldAndNewsArray.length(); j++) {
                            // One nested entry that is not an object throws here and drops the
                            // whole regulation, not just that entry.
                            JSONObject oldNew = oldAndNewsArray.getJSONObject(j);
                            OldAndNew oldAndNew = new OldAndNew();
                            oldAndNew.setTitle(oldNew.optString("title", ""));
                            oldAndNew.setLabel(oldNew.optString("label", ""));
                            oldAndNew.setContent(oldNew.optString("content", ""));
                            oldAndNew.setPostingDateStr(oldNew.optString("postingDateStr", ""));
                            oldAndNew.setStatus(oldNew.optString("status", ""));
                            regulation.getOldAndNews().add(oldAndNew);
                        }
                    }

                    // 解析沿革
                    regulation.setEvolutions(new ArrayList<>());
                    // Evolutions follow the same rule as old and new texts: an empty list when the
                    // field is absent, and the whole regulation is dropped if one entry fails.
                    JSONArray evolutionsArray = item.optJSONArray("evolutions");
                    if (evolutionsArray != null) {
                        for (int k = 0; k < evolutionsArray.length(); k++) {
                            JSONObject evo = evolutionsArray.getJSONObject(k);
                            Evolution evolution = new Evolution();
                            evolution.setTitle(evo.optString("title", ""));
                            evolution.setActionName(evo.optString("actionName", ""));
                            evolution.setProvision(evo.optString("provision", ""));
                            evolution.setContent(evo.optString("content", ""));
                            evolution.setPostingDateStr(evo.optString("postingDateStr", ""));
                            regulation.getEvolutions().add(evolution);
                        }
                    }

                    regulations.add(regulation);
                } catch (Exception e) {
                    Log.e(TAG, "解析法规数据异常: " + e.getMessage());
                }
            }
        }
        return regulations;
    }

    /**
     * 解析案例数据
     */
    private static List<Case> parseCases(JSONArray array) {
        List<Case> cases = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    Case caseItem = new Case();
                    // Like regulations, cases are indexed by their position in the JSON array, so
                    // a skipped item leaves a gap.
                    caseItem.setIndex(i);
                    caseItem.setContent(item.optString("content", ""));
                    caseItem.setTitle(item.optString("title", ""));
                    caseItem.setCaseNumber(item.optString("caseNumber", ""));
                    caseItem.setCourtName(item.optString("courtName", ""));
                    caseItem.setCaseType(item.optString("caseType", ""));
                    caseItem.setCourtOpinion(item.optString("courtOpinion", ""));
                    caseItem.setJudgementResult(item.optString("judgementResult", ""));
                    caseItem.setJudgementType(item.optString("judgementType", ""));
                    // publishType defaults to "0" rather than an empty string as the other fields
                    // do.
                    caseItem.setPublishType(item.optString("publishType", "0"));
                    cases.add(caseItem);
                } catch (Exception e) {
                    Log.e(TAG, "解析案例数据异常: " + e.getMessage());
                }
            }
        }
        return cases;
    }

    /**
     * 解析全网来源数据
     */
    private static List<Reference> parseReferences(JSONArray array) {
        List<Reference> references = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    Reference reference = new Reference();
                    reference.setTitle(item.optString("title", ""));
                    reference.setUrl(item.optString("url", ""));
                    // Unlike regulations and cases, a reference takes its index from the JSON
                    // "index" field, defaulting to 0, not from its array position.
                    reference.setIndex(item.optInt("index", 0));
                    reference.setContent(item.optString("content", ""));
                    reference.setDate(item.optString("date", ""));
                    reference.setType(item.optString("type", ""));
                    reference.setTypeName(item.optString("typeName", ""));
                    references.add(reference);
                } catch (Exception e) {
                    Log.e(TAG, "解析全网来源数据异常: " + e.getMessage());
                }
            }
        }
        return references;
    }

    /**
     * 保存引用数据到服务器
     */
    private static void saveReferencesToServer(String chatId, String questionId, JSONObject data,
            Runnable onSuccess, SaveErrorCallback onError) {
        // JSONObject.put can throw JSONException, so building the request sits in a try. That
        // failure reaches onError at once, on the calling thread.
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("chatId", chatId);
            requestJson.put("questionId", questionId);
            // "type" is the fixed value "R", and "content" nests the data object as JSON, not as a
            // quoted string.
            requestJson.put("type", "R");
            requestJson.put("content", data);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    requestJson.toString());

            // This call uses the regular Retrofit instance, not the AI one used for the fetch. Its
            // callbacks are delivered on the main thread.
            RetrofitManager.getInstance().getRetrofit().create(API.class)
                    .saveAdvisorReferences(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonNoDataEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "开始保存引用数据");
                        }

                        @Override
                        public void onNext(CommonNoDataEntity response) {
                            // Only a non-null response with resultCode 0 counts as saved. Any
                            // other code goes to onError with the server's message.
                            if (response != null && response.getResultCode() == 0) {
                                Log.d(TAG, "引用数据保存成功");
                                onSuccess.run();
                            } else {
                                // A null response falls back to a fixed unknown-error message.
                                String error = response != null ? response.getResultMsg() : "未知错误";
                                Log.e(TAG, "引用数据保存失败: " + error);
                                onError.onError(error);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "保存引用数据出错: " + e.getMessage());
                            // A network or conversion failure passes only the exception message
                            // on, which may be null.
                            onError.onError(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "保存引用数据完成");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "构建保存引用数据请求失败", e);
            onError.onError("构建保存引用数据请求失败: " + e.getMessage());
        }
    }

    /**
     * 保存错误回调接口
     */
    public interface SaveErrorCallback {
        void onError(String error);
    }
}
