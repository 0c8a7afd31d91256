/*
 * Asks the server whether the account may use an AI feature before it is used, and turns the
 * answer into one of three callbacks. checkAIPoints checks its arguments, sends
 * checkAiInterfaceAuth with a feature code from Type on an IO thread, and reports the outcome on
 * the main thread. checkAIPointsWithToast builds on it: it runs a task when the feature is
 * available and shows a toast in the other cases. getTypeDescription maps some of the same codes
 * to display names.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * AI接口权限检查工具类
 */
public class AIPointsChecker {
    
    private static final String TAG = "AIPointsChecker";
    
    /**
     * AI接口权限检查回调
     */
    public interface CheckCallback {
        /**
         * 可以使用接口
         */
        void onAvailable();
        
        /**
         * 额度不足
         */
        void onInsufficientPoints();
        
        /**
         * 检查失败
         * @param errorMessage 错误信息
         */
        void onError(String errorMessage);
    }
    
    /**
     * 检查AI接口是否可用
     * @param context 上下文
     * @param type AI功能类型
     * @param callback 检查结果回调
     */
    public static void checkAIPoints(Context context, String type, CheckCallback callback) {
        // With no context or callback there is no one to report to, so the failure is only logged
        // and no callback fires.
        if (context == null || callback == null) {
            Log.e(TAG, "检查AI点数失败：context或callback为null");
            return;
        }
        
        // A null or blank type is rejected before any request is sent and is reported through
        // onError.
        if (type == null || type.trim().isEmpty()) {
            Log.e(TAG, "检查AI点数失败：type为空");
            callback.onError("功能类型参数错误");
            return;
        }
        
        Log.d(TAG, "开始检查AI接口是否可用，类型: " + type);
        
        // The request runs on an IO thread and its result is observed on the main thread, so each
        // callback below may touch views.
        RetrofitManager.getInstance().getRetrofit().create(API.class).checkAiInterfaceAuth(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonNoDataEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d(TAG, "开始检查AI接口是否可用");
            }
            
            @Override
            public void onNext(CommonNoDataEntity response) {
                Log.d(TAG, "检查AI接口是否可用成功");
                // A result code of 0 lets the data flag pick the branch: true goes to onAvailable
                // and false to onInsufficientPoints. Any other code becomes an error that carries
                // the server's message.
                if(response.getResultCode() == 0){
                    boolean isAvailable = response.isData();
                    Log.d(TAG, "AI接口是否可用: " + isAvailable);
                    
                    if (isAvailable) {
                        callback.onAvailable();
                    } else {
                        callback.onInsufficientPoints();
                    }
                } else {
                    String message = "获取AI额度失败: " + response.getResultMsg();
                    Log.e(TAG, message);
                    callback.onError(message);
                }
            }
            
            @Override
            public void onError(Throwable e) {
                // Request or parsing failures reach the caller only as a fixed message; the
                // throwable itself is only logged.
                Log.e(TAG, "检查AI接口是否可用异常", e);
                callback.onError("获取AI额度异常，请稍后再试");
            }
            
            @Override
            public void onComplete() {
                Log.d(TAG, "检查AI接口是否可用完成");
            }
        });
    }
    
    /**
     * AI功能类型常量
     */
    public static class Type {
        /**
         * Feature codes passed as the type argument of the check.
         */
        public static final String LAW_CONSULTATION = "A";
        public static final String CONTRACT_GENERATION = "B";
        public static final String CASE_SEARCH = "C";
        public static final String CONTRACT_REVIEW = "R";
        public static final String LAW_RESEARCH = "S";
        public static final String LAW_RESEARCH_FOLLOW = "S1";
        
        public static final String DOCUMENT_GENERATION = "D";
        public static final String LEGAL_READ = "G";
        public static final String LEGAL_OPINION = "O";
    }
    
    /**
     * 获取AI功能类型的描述
     * @param type AI功能类型
     * @return 功能描述
     */
    public static String getTypeDescription(String type) {
        // type must not be null, since a switch on a null String throws NullPointerException. Only
        // four codes have names; the others, such as CONTRACT_GENERATION or LAW_RESEARCH_FOLLOW,
        // fall to the default.
        switch (type) {
            case Type.LAW_CONSULTATION:
                return "法律咨询";
            case Type.CASE_SEARCH:
                return "类案检索";
            case Type.CONTRACT_REVIEW:
                return "合同审查";
            case Type.LAW_RESEARCH:
                return "法律研究";
            default:
                return "未知功能";
        }
    }
    
    /**
     * 检查AI接口并执行后续操作
     * @param context 上下文
     * @param type AI功能类型
     * @param onSuccess 成功时的回调
     */
    public static void checkAIPointsWithToast(Context context, String type, Runnable onSuccess) {
        // A null context stops inside checkAIPoints with no toast. A null onSuccess means nothing
        // runs when the feature is available.
        checkAIPoints(context, type, new CheckCallback() {
            @Override
            public void onAvailable() {
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
            
            @Override
            public void onInsufficientPoints() {
                Toast.makeText(context, "AI额度不足，请联系客服或稍后再试", Toast.LENGTH_LONG).show();
            }
            
            @Override
            public void onError(String errorMessage) {
                // The message is the blank-type text, the server's result message or the fixed
                // request-failure text.
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
