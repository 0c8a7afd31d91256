/*
 * Requests feature items for a question from the AI service, parses the JSON reply into CaseRule
 * and RegulationRule lists, and hands them to a FeatureItemsCallback. getFeatureItems resolves the
 * endpoint through AIUrlUtil and enqueues a Retrofit call. On a readable reply it first starts
 * saveFeatureItems, which posts the raw data object to the main backend, and then calls onSuccess.
 * The save runs on its own RxJava schedulers and its outcome is only logged, so the callback never
 * waits for it or learns its result.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.util.Log;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CaseRule;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CurrentRegulation;
import com.quatanex.bestlvs.yyak_lawyer_android.model.RegulationRule;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * 特征项获取工具类
 */
public class FeatureItemsHelper {
    private static final String TAG = "FeatureItemsHelper";

    /**
     * 特征项回调接口
     */
    public interface FeatureItemsCallback {
        /**
         * Both lists are always non-null, and they are empty when the reply lacks data, caseList
         * or regulationList.
         */
        void onSuccess(List<CaseRule> caseList, List<RegulationRule> regulationList);
        /**
         * Receives a Chinese message naming the failing stage, with the exception message or HTTP
         * code appended.
         */
        void onError(String error);
    }

    /**
     * 从AI系统获取特征项
     */
    public static void getFeatureItems(String questionId, String chatId, FeatureItemsCallback callback) {
        // The current time in milliseconds is sent as the client id, so two calls in the same
        // millisecond share one.
        String clientId = String.valueOf(System.currentTimeMillis());
        String featureItemsApiUrl = AIUrlUtil.getContentElementsExtractionUrl(); // 获取特征项API接口
        
        // A null or empty endpoint fails at once through onError, before any network call.
        if (featureItemsApiUrl == null || featureItemsApiUrl.isEmpty()) {
            Log.e(TAG, "获取特征项API接口失败");
            callback.onError("获取特征项API接口失败");
            return;
        }
        
        // 创建API实例
        API aiApi = RetrofitManager.getInstance().getAiRetrofit().create(API.class);
        // The resolved endpoint, question id, token from AIUtils.getAIToken() and client id go to
        // API.getFeatureItems.
        Call<ResponseBody> call = aiApi.getFeatureItems(
                featureItemsApiUrl,
                questionId,
                AIUtils.getAIToken(),
                clientId
        );
        
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body can be read only once. A read failure surfaces as IOException
                        // and is handled with the JSON errors below.
                        String responseStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // A missing or non-object data field gives null here. Both lists then stay
                        // empty, but saveFeatureItems and onSuccess still run.
                        JSONObject data = jsonObject.optJSONObject("data");
                        
                        List<CaseRule> caseList = new ArrayList<>();
                        List<RegulationRule> regulationList = new ArrayList<>();
                        
                        if (data != null) {
                            // 解析 caseList
                            JSONArray caseListArray = data.optJSONArray("caseList");
                            if (caseListArray != null) {
                                for (int i = 0; i < caseListArray.length(); i++) {
                                    // getJSONObject throws when an element is not an object. That
                                    // aborts parsing, calls onError and skips the save.
                                    JSONObject caseObj = caseListArray.getJSONObject(i);
                                    CaseRule caseRule = new CaseRule();
                                    // optString gives an empty string for a missing key, so absent
                                    // fields become empty text rather than null.
                                    caseRule.setId(caseObj.optString("id"));
                                    caseRule.setRegulation(caseObj.optString("regulation"));
                                    caseList.add(caseRule);
                                }
                            }
                            
                            // 解析法条
                            JSONArray regulationListArray = data.optJSONArray("regulationList");
                            if (regulationListArray != null) {
                                for (int i = 0; i < regulationListArray.length(); i++) {
                                    JSONObject regulationObj = regulationListArray.getJSONObject(i);
                                    RegulationRule regulationRule = new RegulationRule();
                                    regulationRule.setId(regulationObj.optString("id"));
                                    regulationRule.setName(regulationObj.optString("name"));
                                    regulationRule.setRegulation(regulationObj.optString("regulation"));
                                    // The explicit empty fallback here matches the default the
                                    // other optString calls already use.
                                    regulationRule.setProvision(regulationObj.optString("provision", ""));
                                    regulationRule.setTitle(regulationObj.optString("title"));
                                    // optInt gives 0 when valid is absent or cannot be read as a
                                    // number.
                                    regulationRule.setValid(regulationObj.optInt("valid"));
                                    
                                    // 解析 currentRegulation
                                    JSONObject currentRegulationObj = regulationObj.optJSONObject("currentRegulation");
                                    // currentRegulation is optional; when it is absent the rule's
                                    // current regulation stays unset.
                                    if (currentRegulationObj != null) {
                                        CurrentRegulation currentRegulation = new CurrentRegulation();
                                        currentRegulation.setId(currentRegulationObj.optString("id"));
                                        currentRegulation.setName(currentRegulationObj.optString("name"));
                                        currentRegulation.setRegulation(currentRegulationObj.optString("regulation"));
                                        currentRegulation.setTitle(currentRegulationObj.optString("title"));
                                        currentRegulation.setValid(currentRegulationObj.optInt("valid"));
                                        regulationRule.setCurrentRegulation(currentRegulation);
                                    }
                                    
                                    regulationList.add(regulationRule);
                                }
                            }
                        }
                        
                        // 保存特征项
                        saveFeatureItems(chatId, questionId, data);
                        
                        callback.onSuccess(caseList, regulationList);
                        
                    } catch (JSONException | IOException e) {
                        Log.e(TAG, "解析数据失败: " + e.getMessage());
                        callback.onError("解析数据失败: " + e.getMessage());
                    }
                } else {
                    // Covers non-2xx replies and successful replies with no body, so an empty 200
                    // reply reads 请求失败: 200.
                    Log.e(TAG, "请求失败: " + response.code());
                    callback.onError("请求失败: " + response.code());
                }
            }
            
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or I/O failures that produce no response arrive here.
                Log.e(TAG, "网络请求失败: " + t.getMessage());
                callback.onError("网络请求失败: " + t.getMessage());
            }
        });
    }
    
    /**
     * 保存特征项
     */
    private static void saveFeatureItems(String chatId, String questionId, JSONObject featureItemsData) {
        // Wraps the chat id, question id, type F and the raw data object in a JSON body and posts
        // it through saveAdvisorReferences. A null data object leaves out the content key, because
        // JSONObject.put with a null value removes the mapping.
        try {
            // 创建保存请求数据
            JSONObject content = new JSONObject();
            content.put("chatId", chatId);
            content.put("questionId", questionId);
            content.put("type", "F");
            content.put("content", featureItemsData);
            
            // 使用RequestBody构建请求
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // The charset in the media type makes the JSON text go out as UTF-8.
            RequestBody requestBody = RequestBody.create(mediaType, content.toString());
            
            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            // Network work runs on the IO scheduler and results are observed on the main thread.
            // The Disposable is not kept, so the request cannot be cancelled from here.
            api.saveAdvisorReferences(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonNoDataEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "开始保存特征项数据");
                        }

                        @Override
                        public void onNext(CommonNoDataEntity response) {
                            // A resultCode of 0 counts as saved. Any other code, or a null
                            // response, logs the server message or a default text.
                            if (response != null && response.getResultCode() == 0) {
                                Log.d(TAG, "特征项数据保存成功");
                            } else {
                                String errorMsg = response != null ? response.getResultMsg() : "保存特征项数据失败";
                                Log.e(TAG, "保存特征项数据失败: " + errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "保存特征项数据出错: " + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "保存特征项数据完成");
                        }
                    });
        } catch (JSONException e) {
            // A JSON error while building the body is only logged. The save is skipped and the
            // caller is not told.
            Log.e(TAG, "创建保存请求数据失败: " + e.getMessage());
        }
    }
}
