/*
 * Runs a multi-step electronic-seal authorization screen: on start it fetches the authorization
 * record and, from its status, shows one of four stacked modules, for enterprise details, agent
 * code verification, sealed-PDF upload, or a read-only PDF. Each step posts JSON through the
 * Retrofit API and, on a zero resultCode, opens the next module, so an accepted enterprise form
 * leads to agent verification and a verified code leads to the upload module. Fields such as
 * verifyId, authId, fileUrl and the uploaded file's name, server path and local path carry state
 * between steps, and submitAuth needs authId and the server path before it sends anything. PDFs
 * are previewed through a bundled HTML page in a WebView, fetched with DownloadManager for plain
 * download or sharing, or sent to an email address.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.NumberTestifyDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.AndroidPdfViewerDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click target registers this activity through setOnClickListener(this), so onClick below is
 * the single dispatcher; the listener type comes from BaseActivity, since this class declares no
 * interface of its own. Each network callback hides the loading view before acting on its result.
 */
public class ElectronicSealAuthorizationActivity extends BaseActivity {
    private static final String TAG = "ElectronicSealAuth";
    /**
     * Two distinct request codes let onActivityResult recognise the PDF picker result and
     * onRequestPermissionsResult recognise the storage-permission reply, so the two values must
     * stay different.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 1001;
    private static final int REQUEST_CODE_PERMISSION = 1002;

    private IDetailTitleBar i_title_bar;
    private API api;
    /**
     * Holds only the subscription of the most recent request, because each request method assigns
     * it anew; onDestroy disposes whatever it holds at that point.
     */
    private Disposable disposable;
    /**
     * Kept so that a second successful code request can cancel the running countdown before
     * starting a fresh one, and so onDestroy can stop it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read by the download-complete receiver when the download finishes, not when it is enqueued;
     * downloadPdfFile sets it false and forwardPdfToWeChat sets it true just before enqueueing.
     */
    private boolean forwardPdfToWeChat = false;  // 记录是否要转发到微信

    // 模块容器
    private ScrollView scroll_view_content;
    private LinearLayout ll_content_container;
    private LinearLayout ll_enterprise_auth;
    private LinearLayout ll_agent_auth;
    private LinearLayout ll_upload_auth;
    private LinearLayout ll_pdf_display;

    // 企业授权模块控件
    private EditText et_enterprise_name;
    private EditText et_credit_code;
    private EditText et_office_president;
    private Button btn_enterprise_next;

    // 经办人授权模块控件
    private EditText et_agent_name;
    private EditText et_agent_phone;
    private EditText et_agent_id;
    private EditText et_verification_code;
    private TextView btn_get_code;
    private Button btn_agent_next;

    // PDF上传模块控件
    private TextView tv_pdf_info;
    private LinearLayout ll_pdf_display_area;
    private WebView webview_pdf;
    private Button btn_forward_pdf;
    private Button btn_send_email;
    private TextView tv_time_tip;
    private LinearLayout ll_upload_area;
    private Button btn_upload_file;
    private LinearLayout ll_uploaded_file_display;
    private TextView iv_pdf_icon;
    private TextView tv_uploaded_file_name;
    private TextView btn_delete_file;
    private Button btn_re_auth;
    private Button btn_submit;
    private LinearLayout ll_bottom_buttons;

    // PDF仅展示模块控件
    private TextView tv_pdf_display_info;
    private WebView webview_pdf_display;

    // 数据存储
    private String authStatus;
    private String enterpriseName;
    private String creditCode;
    private String officePresident;
    private String agentName;
    private String agentPhone;
    private String agentId;
    /**
     * Flow identifier returned as "data" by the personalAuth call and sent back as "flowId" with
     * the typed code; while it is empty submitAgentAuth refuses to submit.
     */
    private String verifyId;
    /**
     * Authorization id filled by getEntpInfo or by the verifyAuthCode response; submitAuth
     * requires it and sends it together with the uploaded file's server path.
     */
    private String authId;
    /**
     * URL of the generated authorization PDF, from getEntpInfo or verifyAuthCode; it drives both
     * preview WebViews, the download, the share, and the check that decides whether the preview
     * area is shown at all.
     */
    private String fileUrl;
    /**
     * Only used to prefill the email dialog; the user may replace it before sending.
     */
    private String mailaddr;
    /**
     * Display name of the picked file, set in onActivityResult before the upload starts, so it can
     * be set while uploadedFileUrl is still empty after a failed upload.
     */
    private String uploadedFileName;
    /**
     * Server-side path returned as "data.filePath" by uploadAuthFile; only a non-empty value lets
     * submitAuth proceed. deleteUploadedFile clears it together with the name and the local path.
     */
    private String uploadedFileUrl;
    private String uploadedLocalFilePath;  // 存储上传文件的本地绝对路径，用于查看PDF

    /**
     * The layout must contain every view id looked up in initView and initAllModules; the show and
     * listener methods check for null, but the submit methods read their EditTexts directly and so
     * need them present.
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_electronic_seal_authorization;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    /**
     * Creates the API proxy that every request method uses, so this must run before initData and
     * before any click is handled.
     */
    @Override
    public void initView() {
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);

        scroll_view_content = findViewById(R.id.scroll_view_content);
        ll_content_container = findViewById(R.id.ll_content_container);

        api = RetrofitManager.getInstance().getRetrofit().create(API.class);

        initAllModules();
    }

    /**
     * Binds the views of all four modules at once; all of them stay in the layout and are switched
     * only by visibility. The three agent fields start as empty strings so the agent prefill and
     * the merge in getEntpInfoFromPostRequest have non-null strings to test if no server data
     * arrives.
     */
    private void initAllModules() {
        // 企业授权模块
        ll_enterprise_auth = findViewById(R.id.ll_enterprise_auth);
        et_enterprise_name = findViewById(R.id.et_enterprise_name);
        et_credit_code = findViewById(R.id.et_credit_code);
        et_office_president = findViewById(R.id.et_office_president);
        btn_enterprise_next = findViewById(R.id.btn_enterprise_next);

        // 经办人授权模块
        ll_agent_auth = findViewById(R.id.ll_agent_auth);
        et_agent_name = findViewById(R.id.et_agent_name);
        et_agent_phone = findViewById(R.id.et_agent_phone);
        et_agent_id = findViewById(R.id.et_agent_id);
        et_verification_code = findViewById(R.id.et_verification_code);
        btn_get_code = findViewById(R.id.btn_get_code);
        btn_agent_next = findViewById(R.id.btn_agent_next);

        // PDF上传模块
        ll_upload_auth = findViewById(R.id.ll_upload_auth);
        tv_pdf_info = findViewById(R.id.tv_pdf_info);
        ll_pdf_display_area = findViewById(R.id.ll_pdf_display_area);
        webview_pdf = findViewById(R.id.webview_pdf);
        btn_forward_pdf = findViewById(R.id.btn_forward_pdf);
        btn_send_email = findViewById(R.id.btn_send_email);
        tv_time_tip = findViewById(R.id.tv_time_tip);
        ll_upload_area = findViewById(R.id.ll_upload_area);
        btn_upload_file = findViewById(R.id.btn_upload_file);
        ll_uploaded_file_display = findViewById(R.id.ll_uploaded_file_display);
        iv_pdf_icon = findViewById(R.id.iv_pdf_icon);
        tv_uploaded_file_name = findViewById(R.id.tv_uploaded_file_name);
        btn_delete_file = findViewById(R.id.btn_delete_file);
        ll_bottom_buttons = findViewById(R.id.ll_bottom_buttons);
        
        // 设置FontAwesome图标
        FontAwesomeUtil.setIcon(
                iv_pdf_icon, 
                "\uf1c1",
                FontAwesomeUtil.IconType.SOLID);
        
        FontAwesomeUtil.setIcon(
                btn_delete_file,
                "\uf00d",
                FontAwesomeUtil.IconType.SOLID);
        btn_re_auth = findViewById(R.id.btn_re_auth);
        btn_submit = findViewById(R.id.btn_submit);

        // PDF仅展示模块
        ll_pdf_display = findViewById(R.id.ll_pdf_display);
        tv_pdf_display_info = findViewById(R.id.tv_pdf_display_info);
        webview_pdf_display = findViewById(R.id.webview_pdf_display);

        // 初始化变量
        agentName = "";
        agentPhone = "";
        agentId = "";
    }

    /**
     * Each listener is attached only when its view exists; the uploaded file name text is
     * clickable too and opens the local copy through viewUploadedFile.
     */
    @Override
    public void initListener() {
        if (btn_enterprise_next != null) {
            btn_enterprise_next.setOnClickListener(this);
        }
        if (btn_get_code != null) {
            btn_get_code.setOnClickListener(this);
        }
        if (btn_agent_next != null) {
            btn_agent_next.setOnClickListener(this);
        }
        if (btn_forward_pdf != null) {
            btn_forward_pdf.setOnClickListener(this);
        }
        if (btn_send_email != null) {
            btn_send_email.setOnClickListener(this);
        }
        if (btn_upload_file != null) {
            btn_upload_file.setOnClickListener(this);
        }
        if (btn_delete_file != null) {
            btn_delete_file.setOnClickListener(this);
        }
        if (tv_uploaded_file_name != null) {
            tv_uploaded_file_name.setOnClickListener(this);
        }
        if (btn_re_auth != null) {
            btn_re_auth.setOnClickListener(this);
        }
        if (btn_submit != null) {
            btn_submit.setOnClickListener(this);
        }
    }

    /**
     * Loading starts with the authorization record; its response decides which module the user
     * sees first.
     */
    @Override
    public void initData() {
        getEntpInfo();
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(this);
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    /**
     * Each case first asks DoubleClickUtil.isDoubleClick(1000) and returns when it reports true,
     * so a repeated tap does not start the same request twice; ids not listed do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_enterprise_next:
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                submitEnterpriseAuth();
                break;
            case R.id.btn_get_code:
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                getVerificationCode();
                break;
            case R.id.btn_agent_next:
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                submitAgentAuth();
                break;
            case R.id.btn_forward_pdf:
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                forwardPdfToWeChat();
                break;
            case R.id.btn_send_email:
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                showEmailInputDialog();
                break;

            case R.id.btn_upload_file:
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                selectFileToUpload();
                break;
            case R.id.tv_uploaded_file_name:
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                viewUploadedFile();
                break;
            case R.id.btn_delete_file:
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                deleteUploadedFile();
                break;
            case R.id.btn_re_auth:
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                reAuth();
                break;
            case R.id.btn_submit:
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                submitAuth();
                break;

        }
    }

    /**
     * Reads the raw body as JSON rather than a typed entity. A zero resultCode stores the record
     * fields and routes by status; a non-zero code, a JSON error (for example a missing
     * "resultCode" or "data", which getInt and getJSONObject reject) or a network failure shows
     * the enterprise form instead.
     */
    private void getEntpInfo() {
        showLoadingView();
        disposable = api.getEntpInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    hideLoadingView();
                    try {
                        String responseString = responseBody.string();

                        JSONObject jsonObject = new JSONObject(responseString);
                        int resultCode = jsonObject.getInt("resultCode");

                        if (resultCode == 0) {
                            // 响应成功
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // On Android's org.json, optString returns the fallback only for a
                            // missing key; a JSON null comes back as the text "null", which is why
                            // the checks below compare against "null".
                            authStatus = dataObject.optString("authStatus", "");

                            if (authStatus == "null" || authStatus == "AO") {
                                showEnterpriseAuthModule();
                            } else {
                                // 解析数据字段
                                enterpriseName = dataObject.optString("name", "");
                                // The credit code arrives under "certificate", and the agent
                                // values come from the op-prefixed keys.
                                creditCode = dataObject.optString("certificate", "");
                                officePresident = dataObject.optString("officePresident", "");
                                agentName = dataObject.optString("opName", "");
                                agentPhone = dataObject.optString("opTel", "");
                                agentId = dataObject.optString("opIdNumber", "");
                                fileUrl = dataObject.optString("fileUrl", "");
                                mailaddr = dataObject.optString("email", "");
                                authId = dataObject.optString("authId", "");

                                // 检查是否为"null"，如果有则调用备用方法
                                if ("null".equals(enterpriseName) || "null".equals(creditCode) ||
                                        "null".equals(officePresident) || "null".equals(agentName) ||
                                        "null".equals(agentPhone) || "null".equals(agentId)) {
                                    // Any of the six identity fields arriving as JSON null
                                    // triggers a second fetch instead of routing; fileUrl, email
                                    // and authId are not part of this check, so they are kept as
                                    // received.
                                    getEntpInfoFromPostRequest();
                                } else {
                                    // 根据授权状态判断显示哪个模块
                                    showModuleByAuthStatus();
                                }
                            }
                        } else {
                            // A non-zero resultCode leaves every stored field as it was, so on a
                            // first load the enterprise form opens empty.
                            showEnterpriseAuthModule();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showEnterpriseAuthModule();
                    }
                }, throwable -> {
                    // Network errors also fall back to the enterprise form after a toast, so the
                    // screen still shows a module to fill in.
                    hideLoadingView();
                    showToast("获取授权信息失败");
                    showEnterpriseAuthModule();
                });
    }

    /**
     * Merges a second, typed response into the fields: each one is overwritten only if it is still
     * empty or "null", so usable values from getEntpInfo win. Phone and id come from getOpTelTr
     * and getOpIdNumberTr rather than plain getters. Success and both failure paths end in
     * showModuleByAuthStatus, so the user is routed by authStatus even when the merge fails.
     */
    private void getEntpInfoFromPostRequest() {
        showLoadingView();
        disposable = api.postRequestEntpInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestEntpInfoEntity -> {
                    hideLoadingView();
                    // Requires both a zero resultCode and a non-null data object; either one
                    // missing counts as failure.
                    if (requestEntpInfoEntity.getResultCode() == 0 && requestEntpInfoEntity.getData() != null) {
                        NumberTestifyDetailEntity.DataBean data = requestEntpInfoEntity.getData();

                        // 如果为空或"null"，则更新数据
                        if ("null".equals(enterpriseName) || TextUtils.isEmpty(enterpriseName)) {
                            // A null from the getter replaces a "null" string, and the enterprise
                            // prefill treats null as empty, so the field is left blank.
                            enterpriseName = data.getName();
                        }
                        if ("null".equals(creditCode) || TextUtils.isEmpty(creditCode)) {
                            creditCode = data.getCertificate();
                        }
                        if ("null".equals(officePresident) || TextUtils.isEmpty(officePresident)) {
                            officePresident = data.getOfficePresident();
                        }
                        if ("null".equals(agentName) || TextUtils.isEmpty(agentName)) {
                            agentName = data.getOpName();
                        }
                        if ("null".equals(agentPhone) || TextUtils.isEmpty(agentPhone)) {
                            agentPhone = data.getOpTelTr();
                        }
                        if ("null".equals(agentId) || TextUtils.isEmpty(agentId)) {
                            agentId = data.getOpIdNumberTr();
                        }

                        // 根据授权状态判断显示哪个模块
                        showModuleByAuthStatus();
                    } else {
                        // Failure keeps whatever getEntpInfo stored, including any literal "null"
                        // strings, and still routes by status.
                        showToast("获取企业信息失败");
                        showModuleByAuthStatus();
                    }
                }, throwable -> {
                    hideLoadingView();
                    showToast("获取企业信息失败");
                    showModuleByAuthStatus();
                });
    }

    /**
     * Routes by the exact status text: for example "AN" opens the upload module, "CO" the agent
     * module, "AO" the read-only PDF view, and anything else, including an empty status, the
     * enterprise form.
     */
    private void showModuleByAuthStatus() {
        hideAllModules();

        // A Java string switch compares with equals, so case and spacing must match exactly;
        // authStatus must be non-null here, which holds because getEntpInfo assigns it before
        // either call path reaches this method.
        switch (authStatus) {
            case "AN":
                // AN：显示PDF上传模块
                showUploadAuthModule();
                break;
            case "CO":
                // CO：显示经办人授权模块
                showAgentAuthModule();
                break;
            case "AO": // 授权完成，显示PDF仅展示模块
                showPdfDisplayModule();
                break;
            default: // 其他状态：显示企业授权模块
                showEnterpriseAuthModule();
                break;
        }
    }

    /**
     * Module containers and action buttons are toggled separately, so both groups are hidden here;
     * each show method then turns on only its own container and buttons.
     */
    private void hideAllModules() {
        if (ll_enterprise_auth != null) ll_enterprise_auth.setVisibility(View.GONE);
        if (ll_agent_auth != null) ll_agent_auth.setVisibility(View.GONE);
        if (ll_upload_auth != null) ll_upload_auth.setVisibility(View.GONE);
        if (ll_pdf_display != null) ll_pdf_display.setVisibility(View.GONE);

        // 确保所有按钮都隐藏
        hideAllButtons();
    }

    /**
     * The two next buttons, the bottom button row and the upload area have visibility of their own
     * apart from their module containers, so they are reset here as well.
     */
    private void hideAllButtons() {
        if (btn_enterprise_next != null) btn_enterprise_next.setVisibility(View.GONE);
        if (btn_agent_next != null) btn_agent_next.setVisibility(View.GONE);
        if (ll_bottom_buttons != null) ll_bottom_buttons.setVisibility(View.GONE);
        if (ll_upload_area != null) ll_upload_area.setVisibility(View.GONE);
    }

    /**
     * Prefills only values that are non-empty and not the text "null", leaving any text already
     * typed when a field has no stored value. Also reached through reAuth and the failure paths of
     * getEntpInfo, so every stored field may still be unset.
     */
    private void showEnterpriseAuthModule() {
        hideAllModules();
        if (ll_enterprise_auth != null) {
            ll_enterprise_auth.setVisibility(View.VISIBLE);
            // 预填充数据
            if (et_enterprise_name != null && !TextUtils.isEmpty(enterpriseName) && !"null".equals(enterpriseName)) {
                et_enterprise_name.setText(enterpriseName);
            }
            if (et_credit_code != null && !TextUtils.isEmpty(creditCode) && !"null".equals(creditCode)) {
                et_credit_code.setText(creditCode);
            }
            if (et_office_president != null && !TextUtils.isEmpty(officePresident) && !"null".equals(officePresident)) {
                et_office_president.setText(officePresident);
            }
        }
        // 显示企业授权模块的按钮
        if (btn_enterprise_next != null) btn_enterprise_next.setVisibility(View.VISIBLE);
    }

    /**
     * Reached after orgAuth succeeds or for status "CO"; it fills the agent fields from the values
     * loaded at start and shows only btn_agent_next.
     */
    private void showAgentAuthModule() {
        hideAllModules();
        if (ll_agent_auth != null) {
            ll_agent_auth.setVisibility(View.VISIBLE);
            // 预填充数据
            if (et_agent_name != null && !TextUtils.isEmpty(agentName)) {
                et_agent_name.setText(agentName);
            }
            if (et_agent_phone != null && agentPhone != "null") {
                android.util.Log.d("ElectronicSealAuthorizationActivity", "et_agent_phone: " + agentPhone);
                et_agent_phone.setText(agentPhone);
            }if (et_agent_id != null&&  agentId != "null") {
                android.util.Log.d("ElectronicSealAuthorizationActivity", "et_agent_id: " + agentId);
                et_agent_id.setText(agentId);
            }
        }
        // 显示经办人授权模块的按钮
        if (btn_agent_next != null) btn_agent_next.setVisibility(View.VISIBLE);
    }

    /**
     * Decides two things independently: the PDF preview is shown only when fileUrl is non-empty,
     * and the uploaded-file row replaces the upload area only when both uploadedFileUrl and
     * uploadedFileName are set, so a picked file whose upload failed still leaves the upload area
     * showing. The re-authorize and submit row is always made visible here.
     */
    private void showUploadAuthModule() {
        hideAllModules();
        if (ll_upload_auth != null) {
            ll_upload_auth.setVisibility(View.VISIBLE);

            if (tv_pdf_info != null) {
                tv_pdf_info.setText("授权书PDF文件已生成，请下载并盖章后上传");
            }

            // 检查是否有fileUrl，如果有则显示PDF展示区域，如果没有则隐藏
            if (ll_pdf_display_area != null && !TextUtils.isEmpty(fileUrl)) {
                // The preview area is sized first from screen metrics; the WebView inside it is
                // resized later, once its page finishes loading.
                ll_pdf_display_area.setVisibility(View.VISIBLE);

                // 动态调整PDF显示区域高度，使用剩余空间
                adjustPdfDisplayAreaHeight();

                // 加载PDF内容到WebView
                if (webview_pdf != null) {
                    // Passes the raw fileUrl; loadPdfContent validates it and reports a bad link
                    // by toast.
                    loadPdfContent(webview_pdf, fileUrl);
                }
            } else {
                // 如果没有fileUrl，隐藏PDF显示区域
                if (ll_pdf_display_area != null) {
                    ll_pdf_display_area.setVisibility(View.GONE);
                }
            }
        }

        // 处理上传区域和已上传文件显示
        if (!TextUtils.isEmpty(uploadedFileUrl) && !TextUtils.isEmpty(uploadedFileName)) {
            // 如果已有上传的文件，隐藏上传区域，显示已上传文件信息
            if (ll_upload_area != null) {
                ll_upload_area.setVisibility(View.GONE);
            }
            if (ll_uploaded_file_display != null) {
                ll_uploaded_file_display.setVisibility(View.VISIBLE);
            }
            if (tv_uploaded_file_name != null) {
                tv_uploaded_file_name.setText(uploadedFileName);
            }
        } else {
            // 如果没有上传文件，显示上传区域，隐藏已上传文件信息
            if (ll_upload_area != null) {
                ll_upload_area.setVisibility(View.VISIBLE);
            }
            if (ll_uploaded_file_display != null) {
                ll_uploaded_file_display.setVisibility(View.GONE);
            }
        }
        // 显示重新授权和提交按钮
        if (ll_bottom_buttons != null) ll_bottom_buttons.setVisibility(View.VISIBLE);
    }

    private void loadPdfContent(WebView webView, String pdfUrl) {

    
        // 检查URL是否有效
        if (pdfUrl == null || pdfUrl.trim().isEmpty()) {
            Log.e("ElecSealAuth", "PDF URL为空");
            showToast("PDF链接无效");
            return;
        }

        // Uri.parse gives a null scheme for text without one, and equalsIgnoreCase(null) is false,
        // so scheme-less input fails the check below too.
        String pdfScheme = Uri.parse(pdfUrl.trim()).getScheme();
        if (!"http".equalsIgnoreCase(pdfScheme) && !"https".equalsIgnoreCase(pdfScheme)) {
            Log.e("ElecSealAuth", "PDF URL协议不支持: " + pdfUrl);
            showToast("PDF链接无效");
            return;
        }
        
        Log.d("ElecSealAuth", "开始加载PDF: " + pdfUrl);
    
        try {
            WebSettings settings = webView.getSettings();
            settings.setDisplayZoomControls(false);
            // JavaScript must stay on: adjustWebViewHeight reads the page height through
            // evaluateJavascript, which runs only with scripts enabled.
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
    
            // WebView自适应高度（设置WebViewClient监听页面加载完成后再调整）
            webView.setWebViewClient(new WebViewClient() {
                // A new client replaces any earlier one on each call, so the resize runs after
                // every finished page load in this WebView.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    adjustWebViewHeight(view);
                }
            });
    
            // 通过本地pdf.html加载PDF
            webView.loadUrl("file:///android_asset/pdf.html?" + RetrofitManager.redirect(pdfUrl));
            // loadUrl only queues the load and returns; the page is actually finished when
            // onPageFinished fires.
            Log.d("ElecSealAuth", "PDF加载完成: " + pdfUrl);
        } catch (Exception e) {
            Log.e("ElecSealAuth", "加载PDF失败: " + e.getMessage());
            showToast("PDF加载失败: " + e.getMessage());
        }
    
    }
    
    /**
     * The injected script returns the larger of the body and document scroll heights; the callback
     * receives it as a JSON value, so quotes are stripped before parsing it as a float. A
     * non-numeric result such as "null" makes parseFloat throw, and a parent that is not a
     * LinearLayout makes the cast throw; both are only logged and leave the height unchanged.
     */
    private void adjustWebViewHeight(WebView webView) {
        // 注入JS获取实际内容高度，再动态调整WebView高度
        webView.evaluateJavascript(
                "(function() { return Math.max(document.body.scrollHeight, document.documentElement.scrollHeight); })();",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            int pdfHeight = (int) Float.parseFloat(value.replace("\"", ""));
                            int minHeight = (int) (300 * getResources().getDisplayMetrics().density);
                            int maxHeight = (int) (1200 * getResources().getDisplayMetrics().density);
                            // Clamps between 300dp and 1200dp in pixels: at density 3 the range is
                            // 900 to 3600, so a reported 2000 stays 2000, 5000 becomes 3600 and
                            // 400 becomes 900.
                            int finalHeight = Math.max(minHeight, Math.min(pdfHeight, maxHeight));
    
                            // 强制更新WebView高度（同时更新父容器）
                            LinearLayout.LayoutParams webViewParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                            webViewParams.height = finalHeight;
                            webView.setLayoutParams(webViewParams);
                            // 强制重绘WebView
                            webView.requestLayout();
                            webView.invalidate();
    
                            // 同时更新ll_pdf_display_area和父容器布局
                            if (ll_pdf_display_area != null) {
                                // The new height only takes effect in the scrolling column once
                                // the enclosing containers lay out again, hence these extra layout
                                // requests.
                                ll_pdf_display_area.requestLayout();
                            }
                            if (ll_content_container != null) {
                                ll_content_container.requestLayout();
                            }
    
                            Log.d("ElecSealAuth", "WebView高度已调整为: " + finalHeight + "px");
                        } catch (Exception e) {
                            Log.e("ElecSealAuth", "调整WebView高度失败", e);
                        }
                    }
                }
        );
    }

    /**
     * Read-only view used for status "AO": no action buttons appear, and the PDF loads only when
     * fileUrl is non-empty; its WebView is still resized through the same onPageFinished hook as
     * the upload preview.
     */
    private void showPdfDisplayModule() {
        hideAllModules();
        if (ll_pdf_display != null) {
            ll_pdf_display.setVisibility(View.VISIBLE);
            if (tv_pdf_display_info != null) {
                tv_pdf_display_info.setText("授权书已完成，可查看PDF文件");
            }
            // 加载PDF内容
            if (webview_pdf_display != null && !TextUtils.isEmpty(fileUrl)) {
                loadPdfContent(webview_pdf_display, fileUrl);
            }
        }
        // PDF仅展示模块不显示底部按钮
    }

    /**
     * Estimates the room left for the preview: screen height minus status bar, title bar, and
     * fixed allowances of 75dp header, 80dp buttons and 100dp upload area, floored at 150dp. At
     * 2400px high, density 3, a 72px status bar and a title bar not yet laid out (getHeight is 0
     * before layout), that is 2400 - 72 - 0 - 225 - 240 - 300 = 1563px, above the 450px floor, so
     * 1563 is used.
     */
    private void adjustPdfDisplayAreaHeight() {
        if (ll_pdf_display_area == null) return;

        // 获取屏幕高度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;

        // 获取状态栏高度
        int statusBarHeight = 0;
        // status_bar_height is looked up by name in the platform resources; if the id is not found
        // the value stays 0 and that height counts as usable.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        int titleBarHeight = i_title_bar != null ? i_title_bar.getHeight() : 0;

        // 固定元素的预估高度
        int headerHeight = (int) (35 * getResources().getDisplayMetrics().density) +
                (int) (40 * getResources().getDisplayMetrics().density);
        int bottomButtonsHeight = (int) (60 * getResources().getDisplayMetrics().density) +
                (int) (20 * getResources().getDisplayMetrics().density);
        int uploadAreaHeight = (int) (100 * getResources().getDisplayMetrics().density);

        // 计算剩余空间
        int availableHeight = screenHeight - statusBarHeight - titleBarHeight
                - headerHeight - bottomButtonsHeight - uploadAreaHeight;

        // 设置最小高度限制
        int minHeight = (int) (150 * getResources().getDisplayMetrics().density);
        // On small screens availableHeight can go negative; the 150dp floor keeps the area visible
        // in that case.
        int finalHeight = Math.max(minHeight, availableHeight);

        // 设置PDF显示区域高度
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) ll_pdf_display_area.getLayoutParams();
        // The cast requires ll_pdf_display_area to sit inside a LinearLayout, as with the WebView
        // resize.
        linearLayoutParams.height = finalHeight;
        ll_pdf_display_area.setLayoutParams(linearLayoutParams);

        android.util.Log.d("ElecSealAuth", "调整PDF显示区域高度: " + finalHeight + "px, " +
                "屏幕高度: " + screenHeight + "px, " +
                "使用最大上传区域高度: " + bottomButtonsHeight + "px" +
                "statusBarHeight" + statusBarHeight + "titleBarHeight" + titleBarHeight);
    }

    /**
     * Sizes the read-only module to the full screen minus the status bar and the view with id
     * title_bar; if that view is absent or not yet laid out its height counts as 0, so on a 2400px
     * screen with a 72px status bar the module becomes 2328px tall.
     */
    private void adjustPdfDisplayLayout() {
        if (ll_pdf_display == null) return;

        // 获取屏幕高度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;

        // 获取状态栏高度
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // 获取标题栏高度 - 从布局文件中获取实际高度
        int titleBarHeight = 0;
        View titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBarHeight = titleBar.getHeight();
        }

        // 计算ll_pdf_display的高度 = 屏幕高度 - 状态栏高度 - 标题栏高度
        int pdfDisplayHeight = screenHeight - statusBarHeight - titleBarHeight;

        // 设置ll_pdf_display的高度
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) ll_pdf_display.getLayoutParams();
        linearLayoutParams.height = pdfDisplayHeight;
        ll_pdf_display.setLayoutParams(linearLayoutParams);

        android.util.Log.d("ElecSealAuth", "调整PDF展示模块高度: " + pdfDisplayHeight + "px");
    }

    /**
     * The local officePresident shadows the field of the same name, so this submit changes nothing
     * stored; the inputs are checked in form order and the first empty one stops with its own
     * toast.
     */
    private void submitEnterpriseAuth() {
        String name = et_enterprise_name.getText().toString();
        String certificate = et_credit_code.getText().toString();
        String officePresident = et_office_president.getText().toString();

        if (TextUtils.isEmpty(name)) {
            showToast("请输入律所名称");
            return;
        }
        if (TextUtils.isEmpty(certificate)) {
            showToast("请输入统一社会信用代码");
            return;
        }
        if (TextUtils.isEmpty(officePresident)) {
            showToast("请输入律所负责人");
            return;
        }

        try {
            // 构建JSON请求体
            JSONObject requestJson = new JSONObject();
            requestJson.put("name", et_enterprise_name.getText().toString().trim());
            requestJson.put("certificate", et_credit_code.getText().toString().trim());
            requestJson.put("officePresident", et_office_president.getText().toString().trim());
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    requestJson.toString()
            );

            showLoadingView();
            // Success only switches to the agent module; authStatus and the stored enterprise
            // fields stay as loaded.
            disposable = api.orgAuth(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseBody -> {
                        hideLoadingView();
                        try {
                            String responseString = responseBody.string();

                            JSONObject jsonObject = new JSONObject(responseString);
                            // A missing "resultCode" defaults to -1 and so counts as failure, and
                            // an empty "resultMsg" is replaced by a local message.
                            int resultCode = jsonObject.optInt("resultCode", -1);
                            String resultMsg = jsonObject.optString("resultMsg", "");

                            if (resultCode == 0) {
                                // 认证成功，切换到经办人授权模块
                                showAgentAuthModule();
                            } else {
                                // 显示错误信息
                                String errorMsg = TextUtils.isEmpty(resultMsg) ? "企业信息认证失败" : resultMsg;
                                showToast(errorMsg);
                            }
                        } catch (Exception e) {
                            showToast("企业信息认证失败");
                        }
                    }, throwable -> {
                        hideLoadingView();
                        showToast("网络异常，企业信息认证失败");
                    });
        } catch (JSONException e) {
            showToast("参数构建失败");
        }
    }

    /**
     * Sends the three agent fields to personalAuth; on success the returned "data" string becomes
     * verifyId and the countdown starts, and the same three fields must be sent again with the
     * code in submitAgentAuth.
     */
    private void getVerificationCode() {
        String opName = et_agent_name.getText().toString();
        String opTel = et_agent_phone.getText().toString();
        String opIdNumber = et_agent_id.getText().toString();

        if (TextUtils.isEmpty(opName)) {
            showToast("请输入经办人姓名");
            return;
        }
        if (TextUtils.isEmpty(opTel)) {
            showToast("请输入经办人手机号");
            return;
        }
        if (TextUtils.isEmpty(opIdNumber)) {
            showToast("请输入经办人证件号");
            return;
        }

        try {
            // 构建JSON请求体
            JSONObject requestJson = new JSONObject();
            requestJson.put("opName", et_agent_name.getText().toString().trim());
            requestJson.put("opTel", et_agent_phone.getText().toString().trim());
            requestJson.put("opIdNumber", et_agent_id.getText().toString().trim());

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    requestJson.toString()
            );

            showLoadingView();
            disposable = api.personalAuth(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseBody -> {
                        hideLoadingView();
                        try {
                            String responseString = responseBody.string();

                            JSONObject jsonObject = new JSONObject(responseString);
                            int resultCode = jsonObject.optInt("resultCode", -1);
                            String resultMsg = jsonObject.optString("resultMsg", "");

                            // Inside the lambda "this" still means the activity, since lambdas do
                            // not introduce their own this; an absent "data" yields an empty
                            // verifyId, which submitAgentAuth then rejects.
                            if (resultCode == 0) {
                                // 验证码发送成功
                                this.verifyId = jsonObject.optString("data", "");
                                showToast("验证码已发送");
                                startCountDown();
                            } else {
                                // 显示错误信息
                                String errorMsg = TextUtils.isEmpty(resultMsg) ? "获取验证码失败" : resultMsg;
                                showToast(errorMsg);
                            }
                        } catch (Exception e) {
                            showToast("获取验证码失败");
                        }
                    }, throwable -> {
                        hideLoadingView();
                        showToast("网络异常，获取验证码失败");
                    });
        } catch (JSONException e) {
            showToast("参数构建失败");
        }
    }

    /**
     * Runs 60 seconds in 1-second steps; each tick shows the whole seconds left, for example 45300
     * ms remaining shows 45, and keeps the button disabled, while onFinish restores the label and
     * re-enables it. Cancelling the old timer first means a new successful request restarts from
     * 60 instead of two timers driving the same button.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (btn_get_code != null) {
                    btn_get_code.setText((millisUntilFinished / 1000) + "秒后重试");
                    btn_get_code.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (btn_get_code != null) {
                    btn_get_code.setText("获取验证码");
                    btn_get_code.setEnabled(true);
                }
            }
        }.start();
    }

    /**
     * Checks the four inputs in order and then that a code was requested; the body echoes verifyId
     * as "flowId" with the trimmed code and agent fields. On success "data.authId" and
     * "data.fileUrl" replace the stored values only when a data object is present, then the upload
     * module opens with that fileUrl.
     */
    private void submitAgentAuth() {
        String opName = et_agent_name.getText().toString();
        String opTel = et_agent_phone.getText().toString();
        String opIdNumber = et_agent_id.getText().toString();
        String verifyCode = et_verification_code.getText().toString();

        // 验证所有必填字段
        if (TextUtils.isEmpty(opName)) {
            showToast("请输入经办人姓名");
            return;
        }
        if (TextUtils.isEmpty(opTel)) {
            showToast("请输入经办人手机号");
            return;
        }
        if (TextUtils.isEmpty(opIdNumber)) {
            showToast("请输入经办人证件号");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(verifyId)) {
            showToast("请先获取验证码");
            return;
        }

        try {
            // 构建JSON请求体 - 包含所有必要字段
            JSONObject requestJson = new JSONObject();
            requestJson.put("flowId", verifyId); // 使用之前接口返回的verifyId
            requestJson.put("authCode", et_verification_code.getText().toString().trim());
            requestJson.put("opName", et_agent_name.getText().toString().trim());
            requestJson.put("opTel", et_agent_phone.getText().toString().trim());
            requestJson.put("opIdNumber", et_agent_id.getText().toString().trim());

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    requestJson.toString()
            );

            showLoadingView();
            disposable = api.verifyAuthCode(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseBody -> {
                        hideLoadingView();
                        try {
                            String responseString = responseBody.string();

                            JSONObject jsonObject = new JSONObject(responseString);
                            int resultCode = jsonObject.optInt("resultCode", -1);
                            String resultMsg = jsonObject.optString("resultMsg", "");

                            if (resultCode == 0) {
                                // 验证成功，切换到PDF上传模块
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                // optJSONObject returns null when "data" is absent or not an
                                // object, in which case authId and fileUrl keep their earlier
                                // values.
                                if (dataObject != null) {
                                    authId = dataObject.optString("authId", "");
                                    fileUrl = dataObject.optString("fileUrl", "");
                                }
                                showToast("验证码校验成功");
                                showUploadAuthModule();
                            } else {
                                // 显示错误信息
                                String errorMsg = TextUtils.isEmpty(resultMsg) ? "验证码校验失败" : resultMsg;
                                showToast(errorMsg);
                            }
                        } catch (Exception e) {
                            showToast("验证码校验失败");
                        }
                    }, throwable -> {
                        hideLoadingView();
                        showToast("网络异常，验证码校验失败");
                    });
        } catch (JSONException e) {
            showToast("参数构建失败");
        }
    }

    /**
     * Plain download: clearing the flag makes the completion receiver stop after its success toast
     * instead of sharing.
     */
    private void downloadPdfFile() {
        if (TextUtils.isEmpty(fileUrl)) {
            showToast("PDF文件链接不存在");
            return;
        }
        forwardPdfToWeChat = false;  // 普通下载，不转发到微信
        showToast("正在下载PDF文件...");

        // 使用DownloadManager下载文件
        String fileName = getFileNameFromUrl(fileUrl);
        downloadFileWithDownloadManager(fileUrl, fileName);
    }

    /**
     * Sharing happens only after DownloadManager reports completion, inside the receiver, which
     * reads the flag set here.
     */
    private void forwardPdfToWeChat() {
        if (TextUtils.isEmpty(fileUrl)) {
            showToast("PDF文件链接不存在");
            return;
        }
        forwardPdfToWeChat = true;  // 标记需要转发到微信
        showToast("正在下载并转发PDF文件...");

        // 使用DownloadManager下载文件
        String fileName = getFileNameFromUrl(fileUrl);
        downloadFileWithDownloadManager(fileUrl, fileName);
    }

    /**
     * Without the read permission, the request is made and this method returns;
     * onRequestPermissionsResult calls it again once the permission is granted, and that second
     * pass opens the picker. The chosen document comes back in onActivityResult under
     * REQUEST_CODE_FILE_PICKER.
     */
    private void selectFileToUpload() {
        // 检查存储权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSION);
            return;
        }

        // 打开文件选择器，只允许选择PDF文件
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream, which
        // getFilePathFromUri relies on when it copies a content URI into the cache.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "选择PDF文件"), REQUEST_CODE_FILE_PICKER);
    }

    /**
     * Returns to the enterprise form only; authId, fileUrl and any upload state are kept until a
     * later step overwrites them.
     */
    private void reAuth() {
        showEnterpriseAuthModule();
    }

    /**
     * Tries three sources in order and sanitizes whichever wins: the provider's DISPLAY_NAME, then
     * the last segment of the URI path, then a timestamped default. For a URI whose path is
     * "/a/b/c.pdf" and whose query fails, the result is "c.pdf"; for a path ending in "/", the
     * slash is the last character, the segment test fails, and the name becomes "document_" plus
     * the current millis plus ".pdf".
     */
    private String getRealFileName(Uri uri) {
        String fileName = null;

        // 方法1: 通过ContentResolver查询文件名
        try {
            android.database.Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
                        if (nameIndex >= 0) {
                            fileName = cursor.getString(nameIndex);
                            android.util.Log.d("ElectronicSealAuth", "通过ContentResolver获取文件名: " + fileName);
                        }
                    }
                } finally {
                    // The finally closes the cursor even when reading the column throws.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            android.util.Log.w("ElectronicSealAuth", "通过ContentResolver获取文件名失败", e);
        }

        // 方法2: 如果方法1失败，尝试从URI路径中提取
        if (fileName == null || fileName.trim().isEmpty()) {
            try {
                String path = uri.getPath();
                if (path != null) {
                    int lastSlashIndex = path.lastIndexOf('/');
                    if (lastSlashIndex >= 0 && lastSlashIndex < path.length() - 1) {
                        fileName = path.substring(lastSlashIndex + 1);
                        android.util.Log.d("ElectronicSealAuth", "通过URI路径获取文件名: " + fileName);
                    }
                }
            } catch (Exception e) {
                android.util.Log.w("ElectronicSealAuth", "通过URI路径获取文件名失败", e);
            }
        }

        // 方法3: 如果都失败，使用默认名称
        if (fileName == null || fileName.trim().isEmpty()) {
            fileName = "document_" + System.currentTimeMillis() + ".pdf";
            android.util.Log.d("ElectronicSealAuth", "使用默认文件名: " + fileName);
        }

        // 清理文件名，移除特殊字符
        return sanitizeFileName(fileName);
    }

    /**
     * Replaces each of \ / : * ? " < > | with an underscore, so "a/b:c.pdf" becomes "a_b_c.pdf"
     * and "../x" becomes ".._x". Null, or a name that is blank after replacement, becomes a
     * timestamped default.
     */
    private String sanitizeFileName(String fileName) {
        if (fileName == null) {
            return "document_" + System.currentTimeMillis() + ".pdf";
        }

        // 移除或替换不安全的字符
        fileName = fileName.replaceAll("[\\\\/:*?\"<>|]", "_");

        // 确保文件名不为空
        if (fileName.trim().isEmpty()) {
            fileName = "document_" + System.currentTimeMillis() + ".pdf";
        }

        return fileName;
    }


    /**
     * Sends the file as one multipart part named "file" with type application/pdf. On a zero
     * resultCode with a data object, "data.filePath" becomes uploadedFileUrl and the row shows
     * uploadedFileName, which onActivityResult set before calling here; a zero code without data
     * changes nothing and shows no toast.
     */
    private void uploadFile(File file) {
        if (file == null || !file.exists()) {
            showToast("文件不存在");
            return;
        }

        showLoadingView();

        // 创建文件部分
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/pdf"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        disposable = api.uploadAuthFile(filePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    hideLoadingView();
                    try {
                        String responseString = responseBody.string();

                        JSONObject jsonObject = new JSONObject(responseString);
                        int resultCode = jsonObject.optInt("resultCode", -1);
                        String resultMsg = jsonObject.optString("resultMsg", "");

                        if (resultCode == 0) {
                            // 文件上传成功，解析返回的文件URL
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            // Only btn_upload_file is hidden on success, not the whole upload
                            // area; deleteUploadedFile reverses exactly the two views changed
                            // here.
                            if (dataObject != null) {
                                // 提取文件保存路径
                                this.uploadedFileUrl = dataObject.optString("filePath", "");

                                // 隐藏上传按钮，显示已上传文件信息
                                if (btn_upload_file != null) btn_upload_file.setVisibility(View.GONE);
                                if (ll_uploaded_file_display != null)
                                    ll_uploaded_file_display.setVisibility(View.VISIBLE);
                                if (tv_uploaded_file_name != null)
                                    tv_uploaded_file_name.setText(uploadedFileName);

                                showToast("文件上传成功");
                            }
                        } else {
                            // 显示错误信息
                            String errorMsg = TextUtils.isEmpty(resultMsg) ? "文件上传失败" : resultMsg;
                            showToast(errorMsg);
                        }
                    } catch (Exception e) {
                        showToast("文件上传失败");
                    }
                }, throwable -> {
                    hideLoadingView();
                    showToast("网络异常，文件上传失败");
                });
    }

    /**
     * Requires an authId and a successful upload, then sends "authId" and "fileUrl", the latter
     * being the server path from uploadFile rather than the local copy. Success needs both a zero
     * resultCode and a top-level "status" of "SUCCESS": a reply with code 0 but an empty status is
     * shown as a failure with its message. On success the activity finishes.
     */
    private void submitAuth() {
        android.util.Log.d("ElectronicSealAuth", "authId是: " + authId);
        if (TextUtils.isEmpty(authId) || authId == "null") {
            showToast("授权信息不完整，请重新进行授权流程");
            return;
        }
        if (TextUtils.isEmpty(uploadedFileUrl)) {
            showToast("请先上传授权书文件");
            return;
        }

        // The loading view is shown before the try, so the catch below must hide it again when the
        // body cannot be built.
        showLoadingView();

        try {
            // 构建JSON请求体，包含用户选择的盖章文件信息
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authId", authId);
            jsonBody.put("fileUrl", uploadedFileUrl);

            // 创建JSON请求体
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonBody.toString()
            );

            disposable = api.uploadFile(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseBody -> {
                        hideLoadingView();
                        try {
                            String responseString = responseBody.string();

                            JSONObject jsonObject = new JSONObject(responseString);
                            int resultCode = jsonObject.optInt("resultCode", -1);
                            String resultMsg = jsonObject.optString("resultMsg", "");
                            String status = jsonObject.optString("status", "");

                            if (resultCode == 0 && "SUCCESS".equals(status)) {
                                // 提交成功
                                showToast("授权书提交成功");
                                finish();
                            } else {
                                // 提交失败，显示错误信息
                                String errorMsg = TextUtils.isEmpty(resultMsg) ? "提交失败" : resultMsg;
                                showToast(errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("响应解析失败");
                        }
                    }, throwable -> {
                        hideLoadingView();
                        android.util.Log.e("ElecSealAuth", "uploadFile接口调用失败", throwable);
                        showToast("网络请求失败，请重试");
                    });

        } catch (Exception e) {
            hideLoadingView();
            e.printStackTrace();
            showToast("请求参数构建失败");
        }
    }

    private String getFileNameFromUrl(String fileUrl) {
        try {
            URL url = new URL(fileUrl);
            String path = url.getPath();
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            if (fileName.isEmpty()) {
                fileName = "授权书_" + System.currentTimeMillis() + ".pdf";
            }
            return fileName;
        } catch (Exception e) {
            return "授权书_" + System.currentTimeMillis() + ".pdf";
        }
    }

    /**
     * Enqueues the download and listens for its completion: the file goes to the app's external
     * files Downloads directory, the loading view stays up until the receiver sees this download's
     * id, and on success the local file is located and, when the flag is set, shared.
     */
    private void downloadFileWithDownloadManager(final String fileUrl, final String fileName) {
        try {
            // 创建下载请求
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(RetrofitManager.redirect(fileUrl)));
            // The URL goes through RetrofitManager.redirect, as in loadPdfContent, so the preview
            // and the download use the same address form.
            request.setTitle("授权书文件");
            request.setDescription("正在下载授权书文件");

            // 设置下载路径 - 使用应用外部文件目录
            String relativePath = "/" + fileName;
            // The relative path is joined under getExternalFilesDir(DIRECTORY_DOWNLOADS), so the
            // file lands in app-specific storage, which needs no storage permission to write.
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, relativePath);

            // 设置网络类型和允许状态
            request.setAllowedOverMetered(true);
            request.setAllowedOverRoaming(true);

            // 设置MIME类型
            request.setMimeType("application/pdf");

            // 获取DownloadManager并开始下载
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = downloadManager.enqueue(request);

            // 显示加载对话框
            showLoadingView();

            // 注册广播接收器监听下载完成
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // Completion broadcasts for other downloads carry other ids and are ignored,
                    // leaving this receiver registered until its own id arrives.
                    if (id == downloadId) {
                        // 检查下载状态
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(id);
                        android.database.Cursor cursor = downloadManager.query(query);

                        if (cursor.moveToFirst()) {
                            // Only the successful and failed statuses hide the loading view; a
                            // running status just logs, and the view stays up.
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                // 下载成功
                                hideLoadingView();

                                // 获取下载的文件路径
                                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                // COLUMN_LOCAL_URI holds a file URI, so its path is the on-disk
                                // location.
                                File downloadedFile = new File(Uri.parse(localUri).getPath());

                                // 如果文件不存在，尝试公共下载目录
                                if (!downloadedFile.exists()) {
                                    // Falls back to the public Downloads directory with the same
                                    // file name when the reported location does not exist.
                                    downloadedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                                }

                                // 确保文件存在
                                if (downloadedFile.exists()) {
                                    showToast("文件下载成功");

                                    // 如果需要转发到微信
                                    if (forwardPdfToWeChat) {
                                        shareToWeChat(downloadedFile);
                                    }
                                } else {
                                    showToast("文件下载完成，但无法找到文件");
                                }
                            } else if (status == DownloadManager.STATUS_FAILED) {
                                // 下载失败
                                hideLoadingView();
                                // COLUMN_REASON is turned into readable text by
                                // getDownloadFailedReason.
                                int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                                showToast("下载失败: " + getDownloadFailedReason(reason));
                            } else if (status == DownloadManager.STATUS_RUNNING) {
                                // 下载中
                                android.util.Log.i("download", "下载中！！！！！！！！！！！");
                            }
                        }
                        cursor.close();

                        // 取消注册广播接收器
                        try {
                            // Unregisters once its own download is handled, whatever the status,
                            // so each call's receiver fires for one download only; an error from
                            // unregistering is ignored.
                            unregisterReceiver(this);
                        } catch (Exception e) {
                            // 忽略可能的异常
                        }
                    }
                }
            };

            // 注册广播接收器
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered after enqueue; the receiver captures downloadId and fileName from this
            // call, so overlapping downloads each get their own receiver.
            registerReceiver(receiver, filter);

        } catch (Exception e) {
            // Any failure while building or enqueuing the request hides the loading view and shows
            // the exception message.
            hideLoadingView();
            showToast("下载失败: " + e.getMessage());
        }
    }

    /**
     * Shares through FileProvider with the app's package name plus ".fileprovider" as authority,
     * so a provider with that authority must cover the download directory; otherwise getUriForFile
     * throws, which lands in the catch as a share-failure toast. setPackage restricts the chooser
     * to the one hard-coded package, and the read-grant flag lets that app open the file.
     */
    private void shareToWeChat(File pdfFile) {
        try {
            // 检查微信是否安装
            if (!isWeChatInstalled()) {
                showToast("请先安装微信");
                return;
            }

            // 创建分享Intent
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");

            // 获取文件URI
            Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pdfFile);

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

            // 设置目标应用为微信
            shareIntent.setPackage("com.tencent.mm");

            startActivity(Intent.createChooser(shareIntent, "分享到微信"));

        } catch (Exception e) {
            showToast("分享失败: " + e.getMessage());
        }
    }

    /**
     * The package counts as installed exactly when getPackageInfo does not throw
     * NameNotFoundException. From API 30 this lookup only sees packages the app's manifest
     * declares as queried, so without that declaration it reports false.
     */
    private boolean isWeChatInstalled() {
        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Handles only an OK picker result that carries a URI: it resolves a readable path, possibly a
     * cache copy, records the display name and that path, and starts the upload straight away. The
     * name is stored before the upload finishes, so a failed upload leaves it set while
     * uploadedFileUrl stays empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FILE_PICKER && data != null) {
            Uri fileUri = data.getData();
            if (fileUri != null) {
                try {
                    // 获取文件路径
                    String filePath = getFilePathFromUri(fileUri);
                    if (filePath != null) {
                        File file = new File(filePath);

                        // 获取文件名和本地文件路径
                        String originalFileName = getRealFileName(fileUri);
                        this.uploadedFileName = originalFileName;
                        this.uploadedLocalFilePath = filePath;

                        // 直接上传文件
                        uploadFile(file);
                    } else {
                        showToast("无法获取文件路径");
                    }
                } catch (Exception e) {
                    showToast("文件选择失败");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Only one permission was requested, so its result is grantResults[0]; an empty array,
            // which arrives when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已获取，打开文件选择器
                selectFileToUpload();
            } else {
                showToast("需要存储权限才能选择文件");
            }
        }
    }

    /**
     * Resolves a path in three steps: a file URI's own path; the MediaStore DATA column when the
     * provider supplies a non-empty value; otherwise a copy of the stream into the cache directory
     * under the sanitized display name, so DISPLAY_NAME "a.pdf" becomes cacheDir/a.pdf,
     * overwriting any earlier copy of that name. It returns null when the query yields no cursor,
     * there is no display-name column, or the copy fails.
     */
    private String getFilePathFromUri(Uri uri) {
        try {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }

            // 尝试通过ContentResolver获取真实文件路径
            android.database.Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Providers that do not expose DATA return -1 here, which moves on to the copy
                // step.
                int index = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    if (path != null && !path.isEmpty()) {
                        cursor.close();
                        return path;
                    }
                }

                // 如果无法获取绝对路径，尝试获取文件名并复制到缓存目录
                int nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(android.provider.OpenableColumns.SIZE);
                if (nameIndex >= 0) {
                    String fileName = cursor.getString(nameIndex);
                    cursor.close();

                    // 创建缓存文件，文件名中的路径分隔符会被替换
                    File cacheFile = new File(getCacheDir(), sanitizeFileName(fileName));
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        if (inputStream != null) {
                            FileOutputStream outputStream = new FileOutputStream(cacheFile);
                            byte[] buffer = new byte[1024];
                            int len;
                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // stream.
                            while ((len = inputStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, len);
                            }
                            outputStream.close();
                            inputStream.close();
                            return cacheFile.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefills mailaddr and checks the address when the confirm button is pressed: empty input and
     * input not matching Patterns.EMAIL_ADDRESS each show a toast, and since a positive button
     * closes the AlertDialog anyway, the user must reopen the dialog to retry.
     */
    private void showEmailInputDialog() {
        EditText emailInput = new EditText(this);
        emailInput.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setHint("请输入邮箱地址");

        // 如果有默认邮箱，预填充
        if (!TextUtils.isEmpty(mailaddr)) {
            emailInput.setText(mailaddr);
        }

        new AlertDialog.Builder(this)
                .setTitle("发送到邮箱")
                .setMessage("请输入要发送的邮箱地址：")
                .setView(emailInput)
                .setPositiveButton("确认", (dialog, which) -> {
                    String emailAddress = emailInput.getText().toString().trim();
                    if (TextUtils.isEmpty(emailAddress)) {
                        showToast("请输入邮箱地址");
                        return;
                    }

                    // 简单的邮箱格式验证
                    if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                        showToast("请输入有效的邮箱地址");
                        return;
                    }

                    sendEmail(emailAddress);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Posts only the "email" value; a zero resultCode shows a success toast, and any other code
     * shows the server's resultMsg as given.
     */
    private void sendEmail(String emailAddress) {
        showLoadingView();

        try {
            // 创建请求体
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", emailAddress);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString()
            );

            // 调用发送邮件接口
            disposable = api.postRequestSendMail(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseEntity -> {
                        hideLoadingView();
                        try {
                            if (responseEntity.getResultCode() == 0) {
                                // 发送成功
                                showToast("邮件发送成功");
                            } else {
                                showToast(responseEntity.getResultMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("响应解析失败");
                        }
                    }, throwable -> {
                        hideLoadingView();
                        android.util.Log.e("ElecSealAuth", "发送邮件接口调用失败", throwable);
                        showToast("网络请求失败，请重试");
                    });

        } catch (Exception e) {
            hideLoadingView();
            e.printStackTrace();
            showToast("请求参数构建失败");
        }
    }

    /**
     * Opens the local copy recorded at pick time, not the server file: the name, the stored local
     * path and the file on disk must all exist, otherwise a toast is shown. The path points into
     * the cache directory when the picker gave a content URI without a DATA column.
     */
    private void viewUploadedFile() {
        if (TextUtils.isEmpty(uploadedFileName)) {
            showToast("没有可查看的文件");
            return;
        }

        // 直接打开本地文件
        try {
            if (TextUtils.isEmpty(uploadedLocalFilePath)) {
                showToast("无法找到文件路径");
                return;
            }

            // 检查文件是否存在
            File file = new File(uploadedLocalFilePath);
            if (!file.exists()) {
                showToast("无法找到文件路径");
                return;
            }

            // 使用现有的PDF查看器打开本地文件
            ImageEntity imageEntity = new ImageEntity();
            // Only the flag and the local path of the entity are set before it is handed to
            // AndroidPdfViewerDialog.
            imageEntity.setImageFlag(0);
            imageEntity.setImageLocalUrl(uploadedLocalFilePath);

            // 打开PDF查看器
            AndroidPdfViewerDialog pdfViewerDialog = new AndroidPdfViewerDialog(imageEntity);
            pdfViewerDialog.show(getSupportFragmentManager(), "pdf_viewer");

        } catch (Exception e) {
            android.util.Log.e("ElecSealAuth", "查看PDF文件失败", e);
            showToast("查看文件失败");
        }
    }

    /**
     * 获取本地文件路径
     */
    private String getLocalFilePath(String fileName) {
        // 尝试多个可能的本地路径
        File cacheFile = new File(getCacheDir(), fileName);
        // Searches four places in order and returns the first existing file: the cache directory,
        // the public Downloads and Documents directories, then the root of the app's external
        // files directory; if none exists it logs and returns null.
        if (cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }

        // 尝试下载目录
        File downloadFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (downloadFile.exists()) {
            return downloadFile.getAbsolutePath();
        }

        // 尝试文档目录
        File documentFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), fileName);
        if (documentFile.exists()) {
            return documentFile.getAbsolutePath();
        }

        // 尝试外部存储目录
        File externalFile = new File(getExternalFilesDir(null), fileName);
        if (externalFile.exists()) {
            return externalFile.getAbsolutePath();
        }

        android.util.Log.w("ElecSealAuth", "无法找到本地文件: " + fileName);
        return null;
    }

    /**
     * Clears only the three in-memory upload fields after confirmation; the cached copy on disk is
     * left in place and no request is sent. Afterwards submitAuth refuses until another upload
     * succeeds.
     */
    private void deleteUploadedFile() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("确认删除")
                .setMessage("确定要删除已上传的文件吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    // 清除上传信息
                    this.uploadedFileName = null;
                    this.uploadedFileUrl = null;
                    this.uploadedLocalFilePath = null;

                    // 更新UI显示
                    if (ll_uploaded_file_display != null)
                        ll_uploaded_file_display.setVisibility(View.GONE);
                    // Reverses the two views uploadFile changed on success; the upload area itself
                    // is not touched here.
                    if (btn_upload_file != null) btn_upload_file.setVisibility(View.VISIBLE);

                    showToast("文件已删除");
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }


    /**
     * Stops the subscription still held in disposable, that is the latest request, and the
     * countdown; earlier subscriptions were replaced in that field before this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Maps DownloadManager ERROR_* codes to messages; any other reason value, such as an HTTP
     * status reported as the reason, falls to the default.
     */
    private String getDownloadFailedReason(int reason) {
        switch (reason) {
            case DownloadManager.ERROR_CANNOT_RESUME:
                return "无法恢复下载";
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                return "未找到存储设备";
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                return "文件已存在";
            case DownloadManager.ERROR_FILE_ERROR:
                return "文件错误";
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                return "HTTP数据错误";
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                return "存储空间不足";
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                return "重定向次数过多";
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                return "未处理的HTTP代码";
            default:
                return "未知错误";
        }
    }
}
