/*
 * Wraps the NUI speech SDK as a single shared instance that records microphone audio and passes
 * recognition text to one listener. Callers run init once with credentials, set a listener, pair
 * startRecognize with stopRecognize, and call release at the end. The SDK drives everything else
 * through the callback methods. It opens, pauses and closes the microphone via
 * onNuiAudioStateChanged, pulls PCM frames through onNuiNeedAudioData, and reports events that
 * onNuiEventCallback turns into listener calls. The AudioRecord, the init flag and the credentials
 * are fields shared by the caller-facing methods and the SDK callbacks.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云 NUI SDK工具类
 * 提供录音与语音识别能力
 */
public class AliyunNuiManager implements INativeNuiCallback {
    private static final String TAG = "AliyunNuiManager";
    // 单例实例
    private static AliyunNuiManager instance;
    // NUI SDK实例
    private NativeNui nativeNui;
    // 录音回调接口
    private OnRecognizeListener listener;
    // 初始化状态标识
    private boolean isInitialized = false;
    // 录音设备
    private AudioRecord audioRecord;
    // 当前识别任务ID
    private String curTaskId;
    // 录音相关常量
    private static final int SAMPLE_RATE = 16000;
    /**
     * At 16000 samples per second, mono, 16-bit, 640 bytes is 320 samples, which is 20 ms of
     * audio.
     */
    private static final int WAVE_FRAM_SIZE = 640;

    // 录音状态回调接口
    public interface OnRecognizeListener {
        void onRecognizing(String text);
        void onRecognizeResult(String text);
        void onError(String errMsg);

        // 录音音量变化时回调
        void onVolumeChanged(int volume);

        // 语音活动检测事件
        void onVadStart();
        void onVadEnd();
    }

    /**
     * Private so that getInstance is the only way to get the manager; the SDK object is taken once
     * here and shared by every later call.
     */
    private AliyunNuiManager() {
        nativeNui = NativeNui.GetInstance();
    }
    /**
     * 获取单例实例
     */
    public static AliyunNuiManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (AliyunNuiManager.class) {
                if (instance == null) {
                    instance = new AliyunNuiManager();
                }
            }
        }
        return instance;
    }

    // SDK 认证信息
    private String accessKeyId;
    private String accessKeySecret;
    private String token;
    /**
     * 初始化NUI SDK
     */
    public void init(Context context,String accessKeyId,String accessKeySecret,String token) {
        // Credentials are stored before the init guard, so a repeat call updates the keys and
        // token that genNlsConfig reads at every later start, even when the SDK is already
        // initialized.
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.token = token;

        if (isInitialized) return;

        // 复制assets数据到外部存储
        boolean assetsCopied = CommonUtils.copyAssetsData(context);
        if (assetsCopied) {
            Log.i(TAG, "copy assets data done");
        } else {
            Log.e(TAG, "copy assets failed");
            // Returning here leaves isInitialized false, so startRecognize reports the error and
            // init can be tried again.
            return;
        }

        // 获取assets目录路径
        String assetDir = context.getExternalFilesDir("assets").getAbsolutePath();
        String debugDir = context.getExternalFilesDir("debug").getAbsolutePath();

        // 初始化NUI SDK
        int initResult = nativeNui.initialize(this, genInitParams(assetDir,debugDir),
                Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        Log.i(TAG, "initialize done with " + initResult);
        isInitialized = (initResult == 0);
    }

    /**
     * 生成初始化参数
     */
    private String genInitParams(String assetDir,String debugDir) {
        try {
            JSONObject object = new JSONObject();
            object.put("workspace", assetDir);
            object.put("save_wav", "true");
            object.put("debug_path", debugDir);
            object.put("app_key","");
            object.put("token", token);
            object.put("device_id", "yyak_lawyer_android");
            object.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            object.put("service_mode","4");
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * 生成NLS配置参数
     */
    private String genNlsConfig() {
        // Rebuilt at every startRecognize call, so credential changes made by a later init take
        // effect on the next session. The result nests the config under nls_config next to
        // service_type 0.
        try {
            JSONObject nlsConfig = new JSONObject();
            nlsConfig.put("enable_intermediate_result", true);
            nlsConfig.put("enable_punctuation_prediction", true);
            nlsConfig.put("enable_voice_detection", true);
            nlsConfig.put("max_start_silence", 10000);
            nlsConfig.put("max_end_silence", 800);
            nlsConfig.put("sample_rate", SAMPLE_RATE);
            nlsConfig.put("token", token);
            nlsConfig.put("access_key_id", accessKeyId);
            nlsConfig.put("access_key_secret", accessKeySecret);

            JSONObject params = new JSONObject();
            params.put("nls_config",nlsConfig);
            params.put("service_type",0);
            return params.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设置录音回调
     */
    public void setOnRecognizeListener(OnRecognizeListener listener) {
        this.listener = listener;
    }
    /**
     * 开始录音识别
     */
    public void startRecognize() {
        // Without a successful init, no SDK call is made and the listener, if set, gets an error.
        if (!isInitialized) {
            if(listener!=null) {
                listener.onError("SDK未初始化");
            }
            return;
        }

        // 设置参数
        nativeNui.setParams(genNlsConfig());

        // 启动对话
        nativeNui.startDialog(
                Constants.VadMode.TYPE_VAD,
                genDialogParams()
        );
    }
    /**
     * 生成对话参数
     */
    private String genDialogParams() {
        // Always produces an empty JSON object, because nothing is put into it.
        try {
            JSONObject object = new JSONObject();
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * 停止录音识别
     */
    public void stopRecognize() {
        // Does nothing before init, so it is harmless to call when no session is running.
        if (!isInitialized) return;
        nativeNui.stopDialog();
    }
    /**
     * 释放SDK与录音资源
     */
    public void release() {
        // Clearing the flag lets init run the full setup again. The recorder is released on its
        // own here because after a pause event it stays allocated.
        if (isInitialized) {
            nativeNui.release();
            isInitialized = false;
        }

        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    // ========== INativeNuiCallback 接口实现 ==========
    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, final int resultCode,
                                   int arg2, KwsResult kwsResult, AsrResult asrResult) {
        // With no listener, events are dropped entirely, including the task id capture below.
        if (listener == null) return;

        Log.i(TAG, "event=" + event + " resultCode=" + resultCode);

        try {
            if (event == Constants.NuiEvent.EVENT_ASR_STARTED) {
                // 识别开始事件，获取taskId并记录
                if (asrResult != null && asrResult.allResponse != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(asrResult.allResponse);
                        if (jsonObject.has("header")) {
                            JSONObject header = jsonObject.getJSONObject("header");
                            curTaskId = header.getString("task_id");
                            Log.i(TAG, "ASR Started with taskId: " + curTaskId);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "解析ASR Started事件失败: " + e.getMessage());
                    }
                }
            } else if (event == Constants.NuiEvent.EVENT_ASR_RESULT) {
                // 最终识别结果
                if (resultCode == 0 && asrResult != null) {
                    try {
                        Log.d(TAG, "ASR Result: " + asrResult.asrResult);
                        JSONObject jsonObject = new JSONObject(asrResult.asrResult);
                        
                        // 尝试从不同层级提取result字段
                        String result = extractResultFromJson(jsonObject);
                        
                        if (result != null) {
                            listener.onRecognizeResult(result);
                        } else {
                            // 如果找不到标准result字段，尝试直接返回原始结果
                            listener.onRecognizeResult(asrResult.asrResult);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "解析最终识别结果失败: " + e.getMessage());
                        // 解析失败时，直接返回原始结果
                        listener.onRecognizeResult(asrResult.asrResult);
                    }
                }
            } else if (event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
                // 中间识别结果
                if (resultCode == 0 && asrResult != null) {
                    try {
                        Log.d(TAG, "ASR Partial Result: " + asrResult.asrResult);
                        JSONObject jsonObject = new JSONObject(asrResult.asrResult);
                        
                        // 尝试从不同层级提取result字段
                        String result = extractResultFromJson(jsonObject);
                        
                        if (result != null) {
                            listener.onRecognizing(result);
                        } else {
                            // 如果找不到标准result字段，尝试直接返回原始结果
                            listener.onRecognizing(asrResult.asrResult);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "解析中间识别结果失败: " + e.getMessage());
                        // 解析失败时，直接返回原始结果
                        listener.onRecognizing(asrResult.asrResult);
                    }
                }
            } else if (event == Constants.NuiEvent.EVENT_ASR_ERROR) {
                // 识别错误
                String errorMsg = asrResult != null ? "识别错误: " + asrResult.asrResult : "识别错误: 未知错误";
                errorMsg += " (错误码: " + resultCode + ")";
                listener.onError(errorMsg);
            } else if (event == Constants.NuiEvent.EVENT_VAD_START) {
                if(listener!=null) {
                    listener.onVadStart();
                }
            } else if (event == Constants.NuiEvent.EVENT_VAD_END) {
                if(listener!=null) {
                    listener.onVadEnd();
                }
            } else if (event == Constants.NuiEvent.EVENT_MIC_ERROR) {
                listener.onError("麦克风错误: 2秒内未检测到音频数据");
            }
        } catch (Exception e) {
            Log.e(TAG, "处理回调事件异常: " + e.getMessage());
        }
    }
    
    /**
     * 从JSON对象中提取识别结果
     * 依次尝试不同的JSON结构
     */
    private String extractResultFromJson(JSONObject jsonObject) {
        // Tries payload.result, then top-level result, then text, then output.result, and returns
        // the first one found. For {"text":"hi"} it returns "hi". For {"foo":1} no key matches, so
        // the whole object is returned as the string {"foo":1}. A lookup that throws, such as
        // payload not being an object, is logged and also ends in that fallback.
        try {
            // 尝试标准payload -> result结构
            if (jsonObject.has("payload")) {
                JSONObject payload = jsonObject.getJSONObject("payload");
                if (payload != null && payload.has("result")) {
                    return payload.getString("result");
                }
            }
            
            // 尝试直接在顶层查找result字段
            if (jsonObject.has("result")) {
                return jsonObject.getString("result");
            }
            
            // 尝试text字段
            if (jsonObject.has("text")) {
                return jsonObject.getString("text");
            }
            
            // 尝试output字段
            if (jsonObject.has("output")) {
                JSONObject output = jsonObject.getJSONObject("output");
                if (output.has("result")) {
                    return output.getString("result");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "JSON解析错误: " + e.getMessage());
        }
        
        // 如果所有尝试都失败，返回整个JSON字符串
        return jsonObject.toString();
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // 从录音设备读取音频数据
        int size = 0;
        if(audioRecord!=null && audioRecord.getState()==AudioRecord.STATE_INITIALIZED) {
            size = audioRecord.read(buffer, 0, len);
        }
        if (size <= 0) {
            Log.e(TAG, "audio record error " + size);
        }
        return size;
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState audioState) {
        Log.i(TAG, "onNuiAudioStateChanged: " + audioState);

        try {
            // 处理音频状态变更，控制录音设备
            if (audioState == Constants.AudioState.STATE_OPEN) {
                if (audioRecord == null) {// 初始化录音设备
                    // The buffer of 640 * 4 = 2560 bytes holds four 20 ms frames, or 80 ms of
                    // audio.
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                            SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            WAVE_FRAM_SIZE * 4);
                }

                // startRecording is called only on a recorder that initialized. Otherwise
                // onNuiNeedAudioData will read nothing.
                if(audioRecord.getState()==AudioRecord.STATE_INITIALIZED){
                    audioRecord.startRecording();
                }
            } else if (audioState == Constants.AudioState.STATE_CLOSE) {
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
            } else if (audioState == Constants.AudioState.STATE_PAUSE) {
                if (audioRecord != null) {
                    audioRecord.stop();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "处理音频状态变更异常: " + e.getMessage());
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float val) {
        if(listener!=null) {
            listener.onVolumeChanged((int) (val * 100));
        }
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
        // 声纹事件回调，此处不做处理
    }

    @Override
    public void onNuiLogTrackCallback(Constants.LogLevel level, String log) {
        Log.d(TAG, "NUI Log: [" + level + "] " + log);
    }
}
