/*
 * Runs the screen where a user turns on an AI service, with an optional referral code. Tapping the
 * activate button opens a full-screen agreement dialog whose WebView loads a remote page; its
 * buttons stay hidden until page script, a finish timer or a load error reveals them. Agreeing
 * calls activateAIService, which posts the code as JSON through Retrofit and RxJava. On success it
 * saves the returned values with SPUtils, asks the presenter to refresh the certification state
 * and restarts MainActivity in a new task. onCreate must run first, because it binds the views and
 * creates the presenter that the success path uses.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.common.UserCertStateContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AIOpenResponseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UserCertStateEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.common.UserCertStateModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.common.UserCertStatePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LoadingUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 开启问法传录服务Activity
 * 包含推荐码输入和开启按钮
 */
public class ServiceActivationActivity extends AppCompatActivity implements UserCertStateContract.UserCertStateView, IView {
    
    /**
     * Filled by ButterKnife.bind in onCreate and null before that call; initView draws the
     * background into it.
     */
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    
    /**
     * Read only in activateAIService, where a blank or whitespace-only entry means no referral
     * code is sent.
     */
    @BindView(R.id.et_referral_code)
    EditText etReferralCode;
    
    @BindView(R.id.btn_activate)
    Button btnActivate;
    
    /**
     * Created in initPresenter and used only in the activation success path to refresh the
     * certification state.
     */
    private UserCertStatePresenter userCertStatePresenter;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_activation);
        // bind must follow setContentView, since it looks the views up in the inflated layout, and
        // initView must follow bind because it uses ivBackground.
        ButterKnife.bind(this);
         
        initView();
        // The presenter has to exist before a successful activation calls it, and it is only
        // reachable after the user taps, which comes after onCreate.
        initPresenter();
    }

    /**
     * 初始化Presenter
     */
    private void initPresenter() {
        // This activity is passed as the view, so the contract's callbacks, such as
        // onCertStateSuccess and the loading methods, come back here.
        userCertStatePresenter = new UserCertStatePresenter(new UserCertStateModel(), this);
    }
    
    /**
     * 初始化视图
     */
    private void initView() {
        // 设置背景图片
        ivBackground.setBackgroundColor(getResources().getColor(R.color.black));
        // The black background set just above shows behind the image until a drawable arrives.
        ivBackground.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        
        // 先执行背景图片加载
        try {
            // The image is cached on disk and in memory; a black placeholder shows while it loads
            // and the primary colour replaces it if the load fails.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)  // 缓存所有版本
                    .skipMemoryCache(false)  // 启用内存缓存
                    .centerCrop()
                    .error(R.color.primary)
                    .placeholder(R.color.black);
            
            // into() only starts an asynchronous load and returns, so the image is not yet set on
            // the next lines; this is why the delayed check below exists.
            Glide.with(this)
                    .load(R.drawable.bg_service_activation)
                    .apply(options)
                    .into(ivBackground);
            
            // 确保图片正确显示
            ivBackground.setAdjustViewBounds(true);
            ivBackground.setDrawingCacheEnabled(true);
            ivBackground.setDrawingCacheQuality(android.view.View.DRAWING_CACHE_QUALITY_HIGH);
            
            // 强制重新布局以确保图片显示
            ivBackground.invalidate();
            // Invalidating and requesting layout after changing adjustViewBounds makes the new
            // bounds rule apply on the next layout pass.
            ivBackground.requestLayout();
            
            // 添加图片加载监听
            ivBackground.postDelayed(() -> {
                // Two seconds after setup, a view that still has no drawable is treated as a
                // failed Glide load and gets the native fallback.
                if (ivBackground.getDrawable() == null) {
                    Log.w("ServiceActivation", "Glide图片加载失败，尝试原生方法");
                    try {
                        // postDelayed runs this on the main thread, so the resource can be set
                        // directly here.
                        ivBackground.setImageResource(R.drawable.bg_service_activation);
                        ivBackground.invalidate();
                    } catch (Exception e) {
                        Log.e("ServiceActivation", "原生图片加载也失败: " + e.getMessage());
                        // If even the direct resource load throws, the view is left showing only
                        // the primary colour.
                        ivBackground.setBackgroundColor(getResources().getColor(R.color.primary));
                    }
                } else {
                    Log.d("ServiceActivation", "图片加载成功");
                }
            }, 2000); // 2秒后检查
            
        } catch (Exception e) {
            // This catch only sees exceptions thrown while building and starting the request; a
            // load that fails later is handled through the options' error colour.
            Log.e("ServiceActivation", "设置背景图片失败: " + e.getMessage());
            // 如果图片加载失败，使用默认颜色
            ivBackground.setBackgroundColor(getResources().getColor(R.color.primary));
        }
        
    }
    
    /**
     * 返回按钮点击事件
     */
    @OnClick(R.id.btn_back)
    public void onBackClick() {
        // Closes this screen and returns to whatever activity opened it.
        finish();
    }
    
    /**
     * 开启按钮点击事件
     */
    @OnClick(R.id.btn_activate)
    public void onActivateClick() {
        // 先显示服务接入协议对话框
        showServiceAgreementDialog();
    }
    
    /**
     * 显示服务接入协议对话框
     */
    private void showServiceAgreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with no parent, so the root's layout params are ignored; the size comes from
        // the window settings below instead.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_service_agreement, null);
        builder.setView(dialogView);
        
        AlertDialog dialog = builder.create();
        // With back-key cancel and outside-touch cancel both off, the dialog closes only through
        // the Cancel or Agree button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false); // 禁止外部点击关闭对话框
        
        // 设置对话框样式（全屏）
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 
                                   WindowManager.LayoutParams.MATCH_PARENT);
        
        // 设置背景为透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         
        // 初始化对话框中的组件
        WebView webView = dialogView.findViewById(R.id.webview_agreement);
        // The bottom bar holding both buttons; the JavaScript callback, the page-finished timer
        // and the error handler each make it visible.
        LinearLayout llBottom = dialogView.findViewById(R.id.ll_bottom);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnAgree = dialogView.findViewById(R.id.btn_agree);
        
        // 设置WebView
        setupWebView(webView, llBottom);
        
        // 加载协议内容
        loadAgreementContent(webView);
        
        // 取消按钮点击事件
        btnCancel.setOnClickListener(v -> {
            // Cancel only closes the dialog; no request is made and the user stays on this screen.
            dialog.dismiss();
        });
        
        // 同意并开通按钮点击事件
        btnAgree.setOnClickListener(v -> {
            // The dialog is closed before the request starts, so the loading indicator shows over
            // the activity itself.
            dialog.dismiss();
            activateAIService();
        });
        
        dialog.show();
    }
    
    /**
     * 设置WebView配置
     */
    private void setupWebView(WebView webView, LinearLayout llBottom) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed both to render the agreement page and to let it call the
        // AndroidInterface methods added below.
        webSettings.setJavaScriptEnabled(true);
        
        // 1. 设置背景色为白色
        webView.setBackgroundColor(Color.WHITE);
        
        // 2. 启用缩放控制
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Keeps pinch zoom working but hides the on-screen zoom buttons.
        webSettings.setDisplayZoomControls(false);
        
        // 3. 存储、缓存与混合内容设置
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes the agreement page come from the network on every open.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        
        // 4. 优化字体显示
        webSettings.setDefaultFontSize(14);
        
        // 5. 允许文件访问
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        
        // 6. 启用图片加载
        webSettings.setLoadsImagesAutomatically(true);
        
        // 7. 关闭多窗口支持
        webSettings.setSupportMultipleWindows(false);
        
        // 8. 关闭插件、表单保存、地理位置和数据库
        webSettings.setPluginState(WebSettings.PluginState.OFF);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);
        
        // 9. 启用硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        // 添加JavaScript接口
        webView.addJavascriptInterface(new Object() {
            // Methods marked @JavascriptInterface can be called from page script as
            // AndroidInterface.<name>, and they run on a WebView background thread.
            @JavascriptInterface
            public void onVditorReady() {
                // View changes have to run on the UI thread, which is why each callback hops there
                // through runOnUiThread.
                runOnUiThread(() -> {
                    webView.invalidate();
                    webView.requestLayout();
                    // 显示WebView内容
                    webView.setVisibility(View.VISIBLE);
                });
            }
            
            @JavascriptInterface
            public void onContentLoaded() {
                runOnUiThread(() -> {
                    webView.invalidate();
                    webView.requestLayout();
                    // Page script reporting that its content has loaded is one of the three ways
                    // the Cancel and Agree buttons become visible.
                    llBottom.setVisibility(View.VISIBLE);
                });
            }
        }, "AndroidInterface");
        
        // 添加WebView高级设置
        try {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // UTF-8 is used to decode pages that do not declare their own encoding.
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            
            // 设置WebView性能相关参数
            webView.getSettings().setUseWideViewPort(true);
            // The page is laid out at its viewport width and then zoomed out to fit the screen.
            webView.getSettings().setLoadWithOverviewMode(true);
            
            // 允许JavaScript自动打开窗口
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            
            // 设置插件状态
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            
            // 设置数据库和缓存
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            
            // 设置地理位置权限
            webView.getSettings().setGeolocationEnabled(true);
            
            // 表单数据处理
            webView.getSettings().setSaveFormData(true);
            webView.getSettings().setSavePassword(true);
            
            // 设置多窗口支持
            webView.getSettings().setSupportMultipleWindows(true);
            
            // 启用平滑过渡
            webView.getSettings().setEnableSmoothTransition(true);
            
        } catch (Exception e) {
            // If a call throws, the settings applied before it in this block stay in effect and
            // the rest are skipped.
            Log.e("ServiceActivation", "WebView高级设置配置失败: " + e.getMessage());
        }
        
        // 设置WebView客户端
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载完成后强制刷新
                view.postDelayed(() -> {
                    view.invalidate();
                    view.requestLayout();
                    // Two seconds after the page finishes, the buttons are shown whether or not
                    // the page script ever called back, so the dialog can always be closed.
                    llBottom.setVisibility(View.VISIBLE);
                }, 2000);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows the buttons even when the load fails, so the user can still cancel or
                // agree without the page.
                Log.e("ServiceActivation", "WebView加载错误: " + getErrorDescription(errorCode));
                llBottom.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // cancel() stops the load of the resource whose certificate failed.
                handler.cancel();
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that does not contain the agreement file name returns true and is not
                // loaded. For example, a link to another page does nothing, while the agreement
                // URL with a #section suffix still navigates.
                if (!url.contains("service_agreement.html")) {
                    return true;
                }
                return false;
            }
        });
        
        // Installs a plain chrome client, so browser UI events get the default handling.
        webView.setWebChromeClient(new WebChromeClient());
    }
    
    
    /**
     * 获取WebView错误描述
     */
    private String getErrorDescription(int errorCode) {
        // Turns a WebViewClient error constant into a message for the log. Codes not listed fall
        // to the default branch, so an unknown code 42 becomes the "未知错误代码: 42" text.
        switch (errorCode) {
            case WebViewClient.ERROR_CONNECT:
                return "连接失败";
            case WebViewClient.ERROR_TIMEOUT:
                return "连接超时";
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                return "不支持的协议";
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                return "SSL握手失败";
            case WebViewClient.ERROR_BAD_URL:
                return "错误的URL";
            case WebViewClient.ERROR_FILE:
                return "文件错误";
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                return "文件未找到";
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                return "请求过多";
            case WebViewClient.ERROR_UNSAFE_RESOURCE:
                return "不安全的资源";
            case WebViewClient.ERROR_HOST_LOOKUP:
                return "主机查找失败 - 网络连接问题";
            case WebViewClient.ERROR_REDIRECT_LOOP:
                return "重定向循环";
            case WebViewClient.ERROR_UNKNOWN:
                return "未知错误";
            default:
                return "未知错误代码: " + errorCode;
        }
    }
    
    /**
     * Starts loading the page and then schedules a script run three seconds after the load starts,
     * not after it finishes.
     */
    private void loadAgreementContent(WebView webView) {
        // 直接加载在线HTML文件，让Vditor在线渲染
        webView.loadUrl("https://app.example/static/app/h5/service_agreement.html");
        
        // 在页面加载完成后执行JavaScript确保显示
        webView.postDelayed(() -> {
            // The script calls onVditorReady if the Vditor global exists and onContentLoaded if
            // the body has height, then forces the body visible. Any exception, such as a null
            // body when the page is not ready yet, is caught inside the script, and the null
            // callback discards the result.
            webView.evaluateJavascript(
                "try { " +
                "if (typeof Vditor !== 'undefined') { " +
                "  AndroidInterface.onVditorReady(); " +
                "} " +
                "if (document.body && document.body.scrollHeight > 0) { " +
                "  AndroidInterface.onContentLoaded(); " +
                "} " +
                "// 强制刷新页面显示\n" +
                "document.body.style.display = 'block'; " +
                "document.body.style.visibility = 'visible'; " +
                "document.body.style.opacity = '1'; " +
                "} catch(e) { " +
                "console.error('JavaScript执行错误:', e); " +
                "}", 
                null
            );
        }, 3000); // 3秒后尝试执行JavaScript
    }
    
    
    
    
    
    /**
     * 开通问法传录AI服务
     */
    private void activateAIService() {
        // 显示加载状态
        LoadingUtil.show(this, "正在开通...");
        
        // 获取推荐码
        String referralCode = etReferralCode.getText().toString().trim();
        
        // 构建请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            // A blank code sends the empty object {}, while " AB12 " is trimmed to AB12 and sent
            // as {"suggestCode":"AB12"}.
            if (!referralCode.isEmpty()) {
                jsonObject.put("suggestCode", referralCode);
            }
        } catch (Exception e) {
            // If put fails, the request still goes out with whatever the object holds at that
            // point.
            Log.e("ServiceActivation", "创建JSON请求体失败", e);
        }
        
        // The body is the JSON text with a UTF-8 JSON content type.
        RequestBody requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), 
            jsonObject.toString()
        );
        
        // 记录网络请求信息
        Log.d("ServiceActivation", "请求开通AI服务: url=https://app.example/api/userInfo/openAi" + 
              ", requestBody=" + jsonObject.toString());
        
        // 发起网络请求
        API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
        // The request runs on the IO scheduler and its results arrive on the main thread, so the
        // loader, toast and startActivity calls below run on the UI thread.
        api.getRequestOpenAiWithSpecialResp(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AIOpenResponseEntity>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AIOpenResponseEntity response) {
                        // 隐藏加载状态
                        LoadingUtil.dismiss();
                        
                        Log.d("ServiceActivation", "AI服务开通响应: " + response.toString());
                        
                        // Only resultCode 0 counts as success; any other code shows resultMsg in a
                        // toast and leaves the user on this screen.
                        if (response.getResultCode() == 0) {
                            // 保存AI数据到SPUtils
                            if (response.getData() != null) {
                                AIOpenResponseEntity.AIDataBean aiData = response.getData();
                                // Each returned value is stored under its own fixed key in the
                                // default SPUtils store, and this happens only when data is
                                // non-null.
                                SPUtils.getInstance().put("sp_key_ai_token", aiData.getToken());
                                SPUtils.getInstance().put("sp_key_ai_tier", aiData.getTier());
                                SPUtils.getInstance().put("sp_key_ai_base_points", aiData.getBasePoints());
                                SPUtils.getInstance().put("sp_key_ai_total_points", aiData.getTotalPoints());
                                SPUtils.getInstance().put("sp_key_ai_invite_code", aiData.getInviteCode());
                                
                                // The token itself is never logged; only *** or 无 shows whether
                                // one was returned.
                                Log.d("ServiceActivation", "AI服务开通成功: token=" + (aiData.getToken() != null ? "***" : "无") + 
                                      ", tier=" + aiData.getTier() + ", basePoints=" + aiData.getBasePoints() + 
                                      ", totalPoints=" + aiData.getTotalPoints() + ", inviteCode=" + aiData.getInviteCode());
                            } else {
                                Log.w("ServiceActivation", "AI服务开通成功但返回数据为空");
                            }
                            
                            // 开通成功，调用userCertState更新缓存
                            userCertStatePresenter.postRequestUserInfoUserCert();
                            
                            // 跳转到MainActivity（tabFlag=3）并清空任务栈
                            Intent intent = new Intent(ServiceActivationActivity.this, MainActivity.class);
                            // Passes tabFlag 3 for MainActivity to read when it starts.
                            intent.putExtra("tabFlag", 3);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // task, including this one, so back does not return to the activation
                            // screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // 开通失败，显示错误信息
                            Toast.makeText(ServiceActivationActivity.this, 
                                         response.getResultMsg(), 
                                         Toast.LENGTH_SHORT).show();
                            // 不跳转，维持当前页面
                        }
                    }

                    // Network or parse failures only hide the loader and log; no message is shown
                    // and the screen stays as it is.
                    @Override
                    public void onError(Throwable e) {
                        // 隐藏加载状态
                        LoadingUtil.dismiss();
                        
                        // 网络错误，打印报错信息
                        Log.e("ServiceActivation", "网络请求异常: " + e.getMessage(), e);
                        // 不跳转，维持当前页面
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    

    /**
     * Called by the presenter through the view contract and shows the shared loading dialog.
     */
    @Override
    public void showLoadingView() {
        LoadingUtil.show(this, "加载中...");
    }

    @Override
    public void hideLoadingView() {
        LoadingUtil.dismiss();
    }

    /**
     * Presenter errors are ignored here; nothing is shown or logged.
     */
    @Override
    public void onError(String msg) {
        
    }
    
    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * aiFlg is written only when both data and the flag are non-null; otherwise the stored value
     * stays as it was.
     */
    @Override
    public void onCertStateSuccess(UserCertStateEntity.DataBean data) {
        // 处理用户认证状态结果
        if (data != null && data.getAiFlg() != null) {
            // 保存 AI 服务开启状态
            SPUtils.getInstance().put("aiFlg", data.getAiFlg());
        }
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so any other system UI flags set earlier
     * on the decor view are cleared.
     */
    @Override
    public void whiteStatusBar() {
        // 设置为浅色状态栏（深色图标）
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
