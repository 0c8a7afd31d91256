/*
 * Runs a hold-to-talk speech-to-text screen and returns the recognized text to the caller. On
 * creation it checks permissions, fetches an app key and token through the API service, and
 * initializes the NativeNui engine on a background HandlerThread. Only after that succeeds does
 * pressing the button start a dialog. While a dialog runs, the engine pulls microphone audio
 * through onNuiNeedAudioData, reports audio state changes that open, pause and release the
 * AudioRecord, and delivers events whose partial and sentence-end results are joined into the
 * result view. Engine calls go through the HandlerThread, and view updates are posted to the UI
 * thread; isRecording, mInit and the AudioRecord are shared between these threads and the engine
 * callbacks.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssSdkTokenEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to nativeNui.initialize and implements INativeNuiCallback, so the
 * callback methods below receive its events, audio requests, volume levels and log lines.
 */
public class VoiceInputActivity extends AppCompatActivity implements INativeNuiCallback {

    private static final String TAG = "VoiceInputActivity";
    /**
     * Intent extra key under which onConfirmClick returns the recognized text along with
     * RESULT_OK.
     */
    public static final String EXTRA_VOICE_RESULT = "extra_voice_result";
    
    // 权限相关
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Requested as a single group: checkPermissionAndStart moves on to authorization only when
     * every entry is granted, and onRequestPermissionsResult treats any single denial as failure.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    
    // 音频参数
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Bytes in one 20 ms frame of 16-bit mono audio: 20 ms × 2 bytes × 1 channel × 16 samples per
     * ms = 640. onNuiNeedAudioData sizes the AudioRecord buffer to at least four of these frames,
     * which is 2560 bytes.
     */
    private static final int WAVE_FRAM_SIZE = 20 * 2 * 1 * SAMPLE_RATE / 1000; // 20ms音频

    // UI组件
    @BindView(R.id.tv_microphone)
    TextView tvMicrophone;
    
    /**
     * Recording is driven by its touch listener, not by a click handler: pressing starts a dialog,
     * and releasing or cancelling stops it.
     */
    @BindView(R.id.btn_hold_talk)
    Button btnHoldTalk;
    
    /**
     * Hidden until EVENT_TRANSCRIBER_COMPLETE, together with btnConfirm, and hidden again by
     * onRestartClick.
     */
    @BindView(R.id.btn_restart)
    Button btnRestart;
    
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    
    @BindView(R.id.tv_status)
    TextView tvStatus;
    
    @BindView(R.id.ll_volume_bars)
    LinearLayout llVolumeBars;
    
    /**
     * Shows the finished sentences followed by the current partial result; onConfirmClick returns
     * its text exactly as displayed.
     */
    @BindView(R.id.tv_result)
    TextView tvResult;
    
    @BindView(R.id.ll_result_buttons)
    LinearLayout llResultButtons;
    
    @BindView(R.id.iv_wave)
    ImageView ivWave; // 波浪图片控件

    // 阿里云SDK相关
    private NativeNui nativeNui;
    /**
     * Set on the handler thread when a dialog starts. Cleared by stopVoiceInput, by a startDialog
     * failure, and by the completion, ASR error and mic error events. The touch listener reads it
     * to decide whether to start or stop.
     */
    private boolean isRecording = false;
    /**
     * Reset to empty before each dialog and filled from the header of the transcriber-started
     * event; it stays empty if that parse fails.
     */
    private String curTaskId = "";
    /**
     * Text of all sentences already ended in this session. Each partial result is shown after it,
     * and it is only extended on EVENT_SENTENCE_END; onRestartClick resets it.
     */
    private String temptext;
    
    // 音频录制相关
    private AudioRecord audioRecord;

    
    // 异步处理相关
    private HandlerThread mHandlerThread;
    /**
     * Posts work to mHandlerThread. Initialization, startDialog, stopDialog and release all go
     * through it, so they run one at a time in the order they were posted.
     */
    private Handler mHandler;
    /**
     * Becomes true only after nativeNui.initialize returns 0, and startVoiceInput refuses to run
     * until then. Nothing in this class sets it back to false.
     */
    private boolean mInit = false;
    private String debugPath;
    
    // 动画相关
    private ValueAnimator volumeAnimator;

    /**
     * ButterKnife.bind has to run before initViews, which uses the bound views. The handler thread
     * has to exist before checkPermissionAndStart, because a successful authorization ends with
     * initNuiManager posting to mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_input);
        ButterKnife.bind(this);

        initViews();
        // 初始状态：结果布局可见，但按钮隐藏
        llResultButtons.setVisibility(View.VISIBLE);
        btnRestart.setVisibility(View.INVISIBLE);
        btnConfirm.setVisibility(View.INVISIBLE);

        // 初始化状态显示
        tvStatus.setText("正在初始化...");
        tvResult.setText("");

        // 初始化线程和处理器
        mHandlerThread = new HandlerThread("voice_processing_thread");
        // Started before the Handler is built, because getLooper only yields a looper once the
        // thread is running.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        // 检查权限并开始初始化
        checkPermissionAndStart();
    }

    private void initViews() {
        // 初始化按住说话按钮的触摸监听
        initHoldTalkButton();
        
        // 初始化波动条动画
        initVolumeAnimation();
        
        // 初始化临时文本
        temptext = "";
        
        // 设置麦克风图标
        FontAwesomeUtil.setIcon(tvMicrophone, "\uf130", FontAwesomeUtil.IconType.SOLID);
    }

    private void initHoldTalkButton() {
        // Returning true for ACTION_DOWN claims the gesture, so the matching ACTION_UP or
        // ACTION_CANCEL is delivered to this listener. Other actions return false and are left to
        // the button. The isRecording checks keep a repeated down or up from issuing a second
        // start or stop.
        btnHoldTalk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下时立即开始
                        if (!isRecording) {
                            startVoiceInput();
                        }
                        return true;
                        
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 松开或取消时停止
                        if (isRecording) {
                            stopVoiceInput();
                        }
                        return true;
                        
                    default:
                        return false;
                }
            }
        });
    }
    
    /**
     * Pulses the alpha of every child of llVolumeBars between 0.2 and 1.0, taking 500 ms in each
     * direction with REVERSE, so one fade out and back lasts 1 s. It repeats until cancel is
     * called when stopping, when startDialog fails, on an error event, or in onDestroy.
     */
    private void initVolumeAnimation() {
        // 音量条循环闪烁动画
        volumeAnimator = ValueAnimator.ofFloat(0.2f, 1.0f);
        volumeAnimator.setDuration(500);
        volumeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        volumeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        volumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (int i = 0; i < llVolumeBars.getChildCount(); i++) {
                    View bar = llVolumeBars.getChildAt(i);
                    bar.setAlpha(value);
                }
            }
        });
    }

    /**
     * 获取临时授权
     */
    private void getOSSTempAuth()
    {
        tvStatus.setText("正在初始化...");
        // The credential request runs on the io scheduler, and its result is handled on the main
        // thread, where tvStatus, Toast and finish can be called directly.
        RetrofitManager.getInstance().getRetrofit().create(API.class).getOssTokenBySdk()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OssSdkTokenEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // 请求开始时的回调
                    }

                    @Override
                    public void onNext(OssSdkTokenEntity response) {
                        // Success requires both a result code of 0 and non-null data; the app key
                        // and token are then handed to initNuiManager. Any other response, like a
                        // network error in onError, shows the message and closes the activity.
                        if (response.getResultCode() == 0 && response.getData() != null) {
                            Log.d(TAG, "获取授权成功: " + response.getData().getAppKey());
                            initNuiManager(response.getData().getAppKey(), response.getData().getToken());
                        } else {
                            String errorMsg = "获取授权失败: " + response.getResultMsg();
                            Log.e(TAG, errorMsg);
                            tvStatus.setText("初始化失败");
                            Toast.makeText(VoiceInputActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String errorMsg = "获取授权失败: " + e.getMessage();
                        Log.e(TAG, errorMsg, e);
                        tvStatus.setText("初始化失败");
                        Toast.makeText(VoiceInputActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        // 请求完成时的回调
                    }
                });
    }

    /**
     * 初始化阿里云语音识别引擎
     */
    private void initNuiManager(String appkey, String securityToken) {
        // Runs on the handler thread, which keeps asset copying and native initialization off the
        // UI thread. It also places them ahead of any later startDialog posted to the same thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String workpath = getApplicationContext().getFilesDir().toString() + "/asr_my";
                    // Each initialization uses a new timestamped directory. getExternalCacheDir
                    // returns null when shared storage is unavailable; the exception that follows
                    // lands in the outer catch, which closes the activity.
                    String debugPath = getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
                    
                    // 确保调试目录存在
                    File debugDir = new File(debugPath);
                    if (!debugDir.exists()) {
                        debugDir.mkdirs();
                    }
                    
                    // 首先拷贝资源文件
                    try {
                        // A failed or throwing copy is only logged, and initialization still
                        // continues.
                        if (CommonUtils.copyAssetsData(VoiceInputActivity.this)) {
                            Log.d(TAG, "资源文件拷贝成功");
                        } else {
                            Log.e(TAG, "资源文件拷贝失败");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "资源文件拷贝异常: " + e.getMessage(), e);
                    }

                    String inputParam = generateInitParams(appkey, securityToken, workpath, debugPath);
                    Log.d(TAG, "初始化参数已生成");

                    // An existing engine instance is reused; onDestroy is the only place that
                    // releases it and sets it back to null.
                    if (nativeNui == null) {
                        nativeNui = new NativeNui();
                    }

                    // Returns 0 on success. Any other value goes to handleInitializationError,
                    // which shows the code and closes the activity.
                    int ret = nativeNui.initialize(VoiceInputActivity.this, inputParam, 
                                                 Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
                    
                    Log.d(TAG, "初始化返回码: " + ret);
                    
                    if (ret == 0) {
                        mInit = true;
                        // mInit is set on the handler thread before this UI update is posted, so
                        // the button already works when the hold-to-talk prompt appears.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 初始化成功，显示按住说话状态
                                tvStatus.setText("按住说话");
                                llResultButtons.setVisibility(View.VISIBLE);
                                btnRestart.setVisibility(View.INVISIBLE);
                                btnConfirm.setVisibility(View.INVISIBLE);
                                Log.d(TAG, "语音识别引擎初始化成功");
                            }
                        });
                    } else {
                        handleInitializationError(ret);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "初始化过程发生异常", e);
                    // Catches any exception thrown during setup, including from parameter building
                    // or initialize; the message is shown on the UI thread and the activity
                    // closes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvStatus.setText("初始化失败");
                            Toast.makeText(VoiceInputActivity.this, "语音识别引擎初始化失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        });
    }



    /**
     * 生成阿里云初始化参数
     */
    private String generateInitParams(String appkey, String securityToken, String workpath, String debugPath) {
        // Builds the engine's init JSON from the credentials, device id, service URL, workspace,
        // debug directory and audio format. The same token is sent under both token and sts_token.
        // On JSONException it returns "{}", which initNuiManager still passes to initialize.
        try {
            JSONObject object = new JSONObject();
            
            // 基本参数
            object.put("app_key", appkey);
            object.put("token", securityToken);
            object.put("sts_token", securityToken);
            object.put("device_id", getUniqueDeviceId());
            object.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com/ws/v1");
            object.put("workspace", workpath);
            // sample_rate is stored as a string here, while generateDialogParams stores it as an
            // integer.
            object.put("sample_rate", String.valueOf(SAMPLE_RATE));
            object.put("format", "opus");
            object.put("debug_path", debugPath);
            object.put("service_mode", "1");
            
            String result = object.toString();
            Log.d(TAG, "初始化参数结构已生成: " + result);
            return result;
            
        } catch (JSONException e) {
            Log.e(TAG, "生成初始化参数失败", e);
            return "{}";
        }
    }

    /**
     * 生成对话参数
     */
    private String generateDialogParams() {
        // Builds the per-dialog settings that startVoiceInput applies with setParams right before
        // each startDialog. They turn on intermediate results, punctuation prediction and inverse
        // text normalization, with 16 kHz PCM input. Falls back to "{}" on JSONException.
        try {
            JSONObject object = new JSONObject();
            
            // NLS配置
            JSONObject nls_config = new JSONObject();
            nls_config.put("enable_intermediate_result", true);
            nls_config.put("enable_punctuation_prediction", true);
            nls_config.put("enable_inverse_text_normalization", true);
            nls_config.put("sample_rate", SAMPLE_RATE);
            nls_config.put("sr_format", "pcm");
            nls_config.put("max_sentence_silence", 800);
            object.put("nls_config", nls_config);
            
            // 服务类型
            object.put("service_type", 4);
            
            String result = object.toString();
            Log.d(TAG, "对话参数: " + result);
            return result;
            
        } catch (JSONException e) {
            Log.e(TAG, "生成对话参数失败", e);
            return "{}";
        }
    }

    /**
     * 获取唯一设备ID
     */
    private String getUniqueDeviceId() {
        // Returns Settings.Secure.ANDROID_ID, which generateInitParams sends as device_id.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;
    }
    
    /**
     * 检查权限并开始初始化
     */
    private void checkPermissionAndStart() {
        // Stops checking at the first missing permission and then requests the whole list. The
        // outcome arrives in onRequestPermissionsResult, which starts authorization if everything
        // is granted.
        boolean allPermissionsGranted = true;
        
        // 检查所有需要的权限
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) 
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        
        if (allPermissionsGranted) {
            getOSSTempAuth();
        } else {
            // 请求所有权限
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }
    
    /**
     * 检查是否需要显示权限说明
     */
    private boolean shouldShowPermissionRationale() {
        // True as soon as any single permission would get a rationale. False when none does, which
        // onRequestPermissionsResult takes as the cue to send the user to app settings.
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // A denial either shows a toast, when a rationale applies, or opens the settings dialog.
        // In both cases initialization does not start, and the status shows that permissions are
        // needed.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allPermissionsGranted = true;
            for (int result : grantResults) {
                if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            
            if (allPermissionsGranted) {
                getOSSTempAuth();
            } else {
                // 检查是否需要显示权限说明
                if (shouldShowPermissionRationale()) {
                    Toast.makeText(this, "需要录音、存储和网络权限才能使用语音识别功能", Toast.LENGTH_LONG).show();
                } else {
                    // 用户选择了"不再询问"，引导用户到设置页面
                    showOpenSettingsDialog();
                }
                tvStatus.setText("需要必要权限");
            }
        }
    }

    private void showOpenSettingsDialog() {
        // Not cancelable, so the user has to pick a button. 去设置 opens this app's details page in
        // system settings and leaves the activity open; 取消 closes the activity.
        new AlertDialog.Builder(this)
                .setTitle("需要权限")
                .setMessage("使用语音识别功能需要录音、存储和网络权限。请在设置中开启这些权限。")
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 开始语音识别
     */
    private void startVoiceInput()
    {
        // Rejected until initialization has succeeded, and also while a dialog is already running.
        if (isRecording || !mInit)
        {
            Toast.makeText(this, "语音识别未初始化完成", Toast.LENGTH_SHORT).show();
            return;
        }
        // The rest runs on the handler thread, after any initialization task still queued there.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 检查录音权限
                if (ContextCompat.checkSelfPermission(VoiceInputActivity.this, Manifest.permission.RECORD_AUDIO)
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VoiceInputActivity.this, "需要录音权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                
                // Set before startDialog. A release that arrives while the dialog is starting then
                // finds isRecording true, and its stopVoiceInput task is queued behind this one.
                isRecording = true;
                curTaskId = "";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvStatus.setText("正在聆听...");
                        // 启动波动条动画
                        volumeAnimator.start();
                        tvResult.setText(tvResult.getText());
                    }
                });

                // 设置识别参数
                String dialog_params = generateDialogParams();
                // Applied before every startDialog, so each session uses the same settings.
                nativeNui.setParams(dialog_params);

                // 开始语音识别
                int ret = nativeNui.startDialog(Constants.VadMode.TYPE_P2T, "{}");
                Log.d(TAG, "开始识别，返回码: " + ret);
                
                if (ret != 0) {
                    // 开始识别失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VoiceInputActivity.this, "开始识别失败，错误码: " + ret, Toast.LENGTH_SHORT).show();
                            isRecording = false;
                            volumeAnimator.cancel();
                            tvStatus.setText("识别失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * 停止语音识别
     */
    private void stopVoiceInput() {
        if (!isRecording) {
            return;
        }

        // Posted to the handler thread, so stopDialog runs after the startDialog task queued by
        // the same press.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvStatus.setText("处理中...");
                        // 停止波动条动画
                        volumeAnimator.cancel();
                    }
                });
                
                if (nativeNui != null) {
                    nativeNui.stopDialog();
                }
                // 注意：不要在这里停止AudioRecord，让onNuiAudioStateChanged回调处理
                isRecording = false;
            }
        });
    }



    /**
     * 处理初始化错误
     */
    private void handleInitializationError(int errorCode) {
        // Called on the handler thread with a nonzero initialize result. It maps known codes to
        // text, falls back to showing the number, and posts the toast and finish to the UI thread.
        // For example, 240002 shows 未找到工作目录, while 123 shows 未知错误: 123.
        String errorMsg = "";
        switch (errorCode) {
            case 240001:
                errorMsg = "参数不合法";
                break;
            case 240002:
                errorMsg = "未找到工作目录";
                break;
            case 240021:
                errorMsg = "文件访问失败";
                break;
            case 240022:
                errorMsg = "资源文件访问失败";
                break;
            case 240023:
                errorMsg = "目录创建失败";
                break;
            case 240099:
                errorMsg = "未知错误";
                break;
            case 999999:
                errorMsg = "初始化参数错误";
                break;
            default:
                errorMsg = "未知错误: " + errorCode;
                break;
        }
        
        Log.e(TAG, "语音识别引擎初始化失败，错误码：" + errorCode + "，错误信息：" + errorMsg);

        // Copied into an effectively final local so the anonymous Runnable can capture it, because
        // errorMsg is reassigned in the switch.
        String finalErrorMsg = errorMsg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvStatus.setText("初始化失败");
                Toast.makeText(VoiceInputActivity.this, "语音识别引擎初始化失败，错误码：" + errorCode + "\n" + finalErrorMsg, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }

    /**
     * Clearing temptext as well as the view matters: without it, the next partial result would be
     * shown after the old sentences again.
     */
    @OnClick(R.id.btn_restart)
    public void onRestartClick() {
        // 重新开始 - 清空结果并重置状态
        tvResult.setText("");
        temptext = "";
        tvStatus.setText("按住说话");
        btnRestart.setVisibility(View.INVISIBLE);
        btnConfirm.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns whatever the view shows, including a trailing partial result if one is displayed. An
     * empty view is refused with a toast, and the activity stays open.
     */
    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // 确认结果，返回给调用页面
        String result = tvResult.getText().toString();
        if (result.isEmpty()) {
            Toast.makeText(this, "请先进行语音输入", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_VOICE_RESULT, result);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    // INativeNuiCallback 回调实现
    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, final int resultCode, int arg2, 
                                  KwsResult kwsResult, AsrResult asrResult) {
        // Every view change here goes through runOnUiThread, while curTaskId and isRecording are
        // written on the calling thread. Events not matched below are only logged.
        Log.i(TAG, "onNuiEventCallback: " + nuiEvent + ", resultCode: " + resultCode);
        
        if (nuiEvent == Constants.NuiEvent.EVENT_TRANSCRIBER_STARTED) {
            // 开始识别
            try {
                // Reads header.task_id from the raw response. Any failure, including a null
                // asrResult, is logged and leaves curTaskId empty.
                JSONObject jsonObject = new JSONObject(asrResult.allResponse);
                curTaskId = jsonObject.getJSONObject("header").getString("task_id");
                Log.d(TAG, "当前任务ID: " + curTaskId);
            } catch (Exception e) {
                Log.e(TAG, "解析任务ID出错", e);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvStatus.setText("开始识别...");
                }
            });
        } else if (nuiEvent == Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE) {
            // 识别完成
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvStatus.setText("识别完成");
                    // 显示重新开始和确认按钮
                    btnRestart.setVisibility(View.VISIBLE);
                    btnConfirm.setVisibility(View.VISIBLE);
                }
            });
            // Cleared here as well, so the next press starts a fresh dialog once the transcription
            // completes.
            isRecording = false;
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT || 
                   nuiEvent == Constants.NuiEvent.EVENT_SENTENCE_END) {
            // 中间结果或句子结束
            if (asrResult != null && asrResult.asrResult != null) {
                // Uses payload.result from the raw response when it is present and non-empty, and
                // otherwise the asrResult text. A parse failure keeps the asrResult text.
                String result = asrResult.asrResult;
                try {
                    if (asrResult.allResponse != null) {
                        JSONObject jsonResult = new JSONObject(asrResult.allResponse);
                        JSONObject payload = jsonResult.getJSONObject("payload");
                        String extractedResult = payload.optString("result", "");
                        if (!extractedResult.isEmpty()) {
                            result = extractedResult;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "解析结果出错", e);
                }
                
                final String finalResult = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with temptext 你好。, a partial 今天 shows 你好。今天. A sentence end
                        // carrying 今天天气好。 shows 你好。今天天气好。 and stores that as temptext, so the next
                        // sentence's partials appear after it.
                        tvResult.setText(temptext + finalResult);
                        if (nuiEvent == Constants.NuiEvent.EVENT_SENTENCE_END) {
                            temptext = tvResult.getText().toString();
                        }
                    }
                });
            }
        } else if (nuiEvent == Constants.NuiEvent.EVENT_VAD_START) {
            // VAD检测到语音开始
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvStatus.setText("检测到语音...");
                }
            });
        } else if (nuiEvent == Constants.NuiEvent.EVENT_VAD_END) {
            // VAD检测到语音结束
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvStatus.setText("语音结束...");
                }
            });
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            // 识别错误
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvStatus.setText("识别失败");
                    volumeAnimator.cancel();
                    String errorMsg = "识别失败: " + resultCode;
                    if (asrResult != null && asrResult.asrResult != null) {
                        errorMsg += " (" + asrResult.asrResult + ")";
                    }
                    Toast.makeText(VoiceInputActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
            // The ASR error and mic error events both cancel the animation and clear isRecording,
            // but leave the result buttons as they were.
            isRecording = false;
        } else if (nuiEvent == Constants.NuiEvent.EVENT_MIC_ERROR) {
            // 麦克风错误
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvStatus.setText("麦克风错误");
                    volumeAnimator.cancel();
                    Toast.makeText(VoiceInputActivity.this, "麦克风错误: " + resultCode, Toast.LENGTH_SHORT).show();
                }
            });
            isRecording = false;
        }
    }

    /**
     * Engine pull for audio: fills buffer with up to len bytes of microphone PCM and returns the
     * count read. It returns -1 when permission is missing, the recorder cannot be created, or the
     * recorder is not initialized. The AudioRecord is created on the first request, and again
     * after STATE_CLOSE or onStop has released it and set it to null.
     */
    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // 检查录音权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) 
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "没有录音权限，无法获取音频数据");
            return -1;
        }
        
        if (audioRecord == null) {
            // Example: if the platform minimum is below 2560 bytes, four 20 ms frames are used as
            // the buffer size; a larger minimum wins.
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, 
                                            CHANNEL_CONFIG, AUDIO_FORMAT, Math.max(bufferSize, WAVE_FRAM_SIZE * 4));
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    Log.e(TAG, "音频录制器初始化失败");
                    return -1;
                }
                // 再次检查权限后开始录音
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) 
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "没有录音权限，无法开始录音");
                    return -1;
                }
                // Recording starts here when the recorder is created. onNuiAudioStateChanged also
                // calls startRecording on STATE_OPEN when a recorder already exists.
                audioRecord.startRecording();
            } catch (SecurityException e) {
                Log.e(TAG, "创建音频录制器失败，权限被拒绝", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VoiceInputActivity.this, "无法访问麦克风: 权限被拒绝", Toast.LENGTH_SHORT).show();
                        tvStatus.setText("需要录音权限");
                    }
                });
                return -1;
            } catch (Exception e) {
                Log.e(TAG, "创建音频录制器失败", e);
                return -1;
            }
        }
        
        try {
            // Guards the read when the recorder exists but is not in STATE_INITIALIZED.
            if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return -1;
            }
            return audioRecord.read(buffer, 0, len);
        } catch (SecurityException e) {
            Log.e(TAG, "读取音频数据失败，权限被拒绝", e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VoiceInputActivity.this, "无法读取音频数据: 权限被拒绝", Toast.LENGTH_SHORT).show();
                }
            });
            return -1;
        }
    }

    /**
     * Maps the engine's volume to bar alpha and height. normalized = min(1, volume / 100), alpha =
     * 0.3 + 0.7 × normalized, and scaleY is alpha reduced for bars near either edge. Example:
     * volume 50 gives normalized 0.5 and alpha 0.65, so the outermost bars get scale 0.4 × 0.65 =
     * 0.26. With nine bars, the centre one keeps the full 0.65.
     */
    @Override
    public void onNuiAudioRMSChanged(float volume) {
        // 音量变化回调，将其转换为 0.0 到 1.0 的范围
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 将RMS值转换为0-1的范围
                float normalizedVolume = Math.min(1.0f, volume / 100.0f);
                
                // 更新各音量条的高度和透明度
                for (int i = 0; i < llVolumeBars.getChildCount(); i++) {
                    // The position checks run in order and the first match wins. With five bars,
                    // index 2 matches i == 2 and gets 0.8 rather than the undamped scale.
                    View bar = llVolumeBars.getChildAt(i);
                    
                    float alpha = 0.3f + (0.7f * normalizedVolume); // 基础透明度0.3，随音量增加
                    float scale = alpha;
                    
                    // 根据位置调整高度
                    if (i == 0 || i == llVolumeBars.getChildCount() - 1) {
                        // 最外层: 0.4过渡
                        scale = 0.4f * alpha;
                    } else if (i == 1 || i == llVolumeBars.getChildCount() - 2) {
                        // 第二层左右侧: 0.6过渡
                        scale = 0.6f * alpha;
                    } else if (i == 2 || i == llVolumeBars.getChildCount() - 3) {
                        // 第三层左右侧: 0.8过渡
                        scale = 0.8f * alpha;
                    } else if (i == 3 || i == llVolumeBars.getChildCount() - 4) {
                        // 第四层左右侧: 0.9过渡
                        scale = 0.9f * alpha;
                    }
                    // 中间层高度不做衰减
                    
                    bar.setScaleY(scale);
                    bar.setAlpha(alpha);
                }
            }
        });
    }

    /**
     * The engine signals when to open, pause or close the audio source. OPEN restarts an existing
     * recorder, PAUSE stops it but keeps it for reuse, and CLOSE stops and releases it and clears
     * the field, so onNuiNeedAudioData builds a new one next time. The status text is updated for
     * the same three states afterwards.
     */
    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        Log.i(TAG, "onNuiAudioStateChanged: " + state);
        if (state == Constants.AudioState.STATE_OPEN) {
            // 检查录音权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) 
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "没有录音权限，无法开始录音");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VoiceInputActivity.this, "无法开始录音: 权限被拒绝", Toast.LENGTH_SHORT).show();
                        tvStatus.setText("需要录音权限");
                    }
                });
                return;
            }
            
            try {
                if (audioRecord != null) {
                    audioRecord.startRecording();
                }
            } catch (SecurityException e) {
                Log.e(TAG, "开始录音失败，权限被拒绝", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VoiceInputActivity.this, "无法开始录音: 权限被拒绝", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                } catch (Exception e) {
                    Log.e(TAG, "停止录音失败", e);
                }
            }
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception e) {
                    Log.e(TAG, "暂停录音失败", e);
                }
            }
        }
        
        // 更新UI状态
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case STATE_OPEN:
                        tvStatus.setText("正在聆听...");
                        break;
                    case STATE_CLOSE:
                        tvStatus.setText("处理中...");
                        break;
                    case STATE_PAUSE:
                        tvStatus.setText("暂停...");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent nuiVprEvent) {
        // VPR事件回调，实时语音识别不需要
    }

    /**
     * Forwards engine log lines to Logcat at the matching level for error, warning and info; every
     * other level goes to Log.d.
     */
    @Override
    public void onNuiLogTrackCallback(Constants.LogLevel logLevel, String log) {
        // 日志回调，可以用于调试
        if (logLevel == Constants.LogLevel.LOG_LEVEL_ERROR) {
            Log.e(TAG, "NUI错误: " + log);
        } else if (logLevel == Constants.LogLevel.LOG_LEVEL_WARNING) {
            Log.w(TAG, "NUI警告: " + log);
        } else if (logLevel == Constants.LogLevel.LOG_LEVEL_INFO) {
            Log.i(TAG, "NUI信息: " + log);
        } else {
            Log.d(TAG, "NUI日志: " + log);
        }
    }

    /**
     * Frees the recorder and cancels the animation directly on the UI thread. The engine release
     * goes through mHandler like every other engine call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioRecord != null) {
            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (Exception e) {
                Log.e(TAG, "销毁时停止录音失败", e);
            }
        }
        if (volumeAnimator != null) {
            volumeAnimator.cancel();
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (nativeNui != null) {
                        nativeNui.release();
                        nativeNui = null;
                    }
                }
            });
        }
        if (mHandlerThread != null) {
            // quitSafely lets posted tasks that are already due finish, so the engine is
            // released on this thread only after any pending task that uses nativeNui.
            mHandlerThread.quitSafely();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }
    
    /**
     * Releasing the recorder when the screen leaves the foreground leaves the field null. If the
     * engine asks for audio again, onNuiNeedAudioData creates a fresh recorder.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 确保在Activity停止时释放录音资源
        Log.d(TAG, "onStop");
        if (audioRecord != null) {
            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (Exception e) {
                Log.e(TAG, "停止录音失败", e);
            }
        }
    }
}
