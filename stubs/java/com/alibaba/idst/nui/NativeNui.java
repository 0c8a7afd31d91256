// Stand-in for the Alibaba Cloud NUI speech SDK's NativeNui: there is no recognition engine or audio device here, so every dialog ends at once with EVENT_MIC_ERROR through the registered callback.
package com.alibaba.idst.nui;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeNui {
    private static final NativeNui INSTANCE = new NativeNui();
    /** 参数不合法（同 SDK 初始化错误码 240001）。 */
    private static final int ERROR_INVALID_PARAM = 240001;
    /** 本替身自己的错误码：未初始化就开始/结束对话。 */
    private static final int ERROR_NOT_INITIALIZED = 240010;
    /** 本替身自己的错误码：没有录音设备。 */
    private static final int ERROR_NO_AUDIO_DEVICE = 240100;

    private INativeNuiCallback callback;
    private Constants.LogLevel logLevel = Constants.LogLevel.LOG_LEVEL_VERBOSE;

    public NativeNui() {
    }

    public static NativeNui GetInstance() {
        return INSTANCE;
    }

    /** 参数须是 JSON；成功返回 0 并记下回调。 */
    public synchronized int initialize(INativeNuiCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        // Only a null callback or params that do not parse as JSON are rejected, and saveLog is
        // ignored; the SDK also reads its settings from these params and can save its log.
        if (callback == null || !isJson(params)) {
            return ERROR_INVALID_PARAM;
        }
        this.callback = callback;
        this.logLevel = level;
        return 0;
    }

    public synchronized int setParams(String params) {
        if (callback == null) {
            return ERROR_NOT_INITIALIZED;
        }
        return isJson(params) ? 0 : ERROR_INVALID_PARAM;
    }

    /** 受理后在另一线程报告 EVENT_MIC_ERROR（没有录音设备），对话随即结束。 */
    public synchronized int startDialog(Constants.VadMode vadMode, String dialogParams) {
        final INativeNuiCallback cb = callback;
        if (cb == null) {
            return ERROR_NOT_INITIALIZED;
        }
        // No audio is ever requested through onNuiNeedAudioData, which the SDK calls while a
        // dialog runs.
        new Thread(() -> {
            log(cb, Constants.LogLevel.LOG_LEVEL_ERROR, "no audio device present, " + vadMode + " dialog ended");
            cb.onNuiEventCallback(Constants.NuiEvent.EVENT_MIC_ERROR, ERROR_NO_AUDIO_DEVICE, 0, null, null);
        }, "nui-dialog").start();
        return 0;
    }

    /** 对话在开始时就已因没有录音设备而结束，这里只核对是否已初始化。 */
    public synchronized int stopDialog() {
        return callback == null ? ERROR_NOT_INITIALIZED : 0;
    }

    public synchronized int release() {
        callback = null;
        return 0;
    }

    private void log(INativeNuiCallback cb, Constants.LogLevel level, String message) {
        if (level.ordinal() >= logLevel.ordinal()) {
            cb.onNuiLogTrackCallback(level, message);
        }
    }

    private static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
