/*
 * Runs the invoice request screen, which takes its order IDs from a JSON-array string extra. The
 * user picks a personal or enterprise header and a normal or special invoice, and that choice sets
 * which fields show and whether the invoice-type buttons can be used. The header can be typed,
 * which starts an enterprise name search after two characters, or filled from a search suggestion
 * or from a saved title that is fetched each time the saved-title dialog opens. Submitting
 * validates the fields and asks about the address and bank extras when any of them is filled. It
 * then posts a JSON body and opens the invoice record screen when resultCode is 0. The text
 * watchers and the two pickers share isFromEnterpriseSuggestion and selectedBillId, so a filled-in
 * value can skip the search and keep the chosen saved-title ID.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.EnterpriseInfo;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UserBillInfo;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CommonTitlesBottomSheetDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开发票页面
 */
public class InvoiceActivity extends AppCompatActivity {
    
    // UI组件
    private ImageView btnBack;
    private TextView tvTitle;
    private Button btnPersonal;
    private Button btnEnterprise;
    private Button btnNormalInvoice;
    private Button btnSpecialInvoice;
    private EditText etHeaderName;
    private LinearLayout btnCommonTitles;
    private TextView tvCommonTitlesIcon;
    private EditText etTaxNumber;
    private EditText etRegisterAddress;
    private EditText etRegisterPhone;
    private EditText etBankName;
    private EditText etBankAccount;
    private EditText etEmail;
    private LinearLayout btnSubmitInvoice;
    private TextView tvSubmitInvoiceIcon;
    private LinearLayout llEnterpriseSuggestions;
    
    // 对话框
    private CommonTitlesBottomSheetDialog commonTitlesDialog;
    
    // 数据
    private List<EnterpriseInfo> enterpriseList = new ArrayList<>();
    /**
     * Handle of the latest enterprise search only; each new search disposes the previous one, so a
     * slow older response cannot overwrite suggestions for newer input.
     */
    private Disposable enterpriseDisposable;
    /**
     * Holds the saved-title and submit requests; after onDestroy disposes it, RxJava disposes any
     * request added later at once, so no callback reaches a destroyed screen.
     */
    private final CompositeDisposable requestDisposables = new CompositeDisposable();
    /**
     * Set only by the saved-title picker and sent as billId. Editing the header, tax number or
     * email nulls it, so it survives only while the picked values are untouched.
     */
    private String selectedBillId; // 用于常用抬头
    /**
     * One-shot flag read by the header watcher. Set it just before a setText call that should not
     * start a search. The watcher clears it on the next change.
     */
    private boolean isFromEnterpriseSuggestion = false; // 标记是否从企业建议弹窗选择
    /**
     * Filled once in onCreate and sent unchanged as orderIdList on every submit. It stays empty
     * when no extra was passed.
     */
    private List<String> orderIdList = new ArrayList<>(); // 订单ID列表

    /**
     * 启动开发票页面
     * 
     * @param context 上下文
     * @param orderIds 订单ID列表
     */
    public static void start(Context context, List<String> orderIds) {
        // The list travels as a JSON array string rather than a list extra; onCreate parses it
        // back. For example, ["A1","B2"] becomes the extra text ["A1","B2"].
        Intent intent = new Intent(context, InvoiceActivity.class);
        // A null or empty list adds no extra, and onCreate then finds an empty string and leaves
        // orderIdList empty.
        if (orderIds != null && !orderIds.isEmpty()) {
            // 将List<String>转换为JSONArray字符串
            JSONArray jsonArray = new JSONArray();
            for (String orderId : orderIds) {
                jsonArray.put(orderId);
            }
            intent.putExtra("orderIds", jsonArray.toString());
        }
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        
        // 从Intent中获取订单ID列表
        String orderIdsJson = getIntent().getStringExtra("orderIds");
        // Parsing adds IDs in order. If an element fails mid-way, the exception is only logged,
        // and the IDs read before it stay in the list.
        if (!TextUtils.isEmpty(orderIdsJson)) {
            try {
                JSONArray jsonArray = new JSONArray(orderIdsJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    orderIdList.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // initView must run first because every listener and the default selections below use the
        // views it looks up.
        initView();
        initListener();
    }
    
    /**
     * 初始化视图
     */
    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        btnPersonal = findViewById(R.id.btn_personal);
        btnEnterprise = findViewById(R.id.btn_enterprise);
        btnNormalInvoice = findViewById(R.id.btn_normal_invoice);
        btnSpecialInvoice = findViewById(R.id.btn_special_invoice);
        etHeaderName = findViewById(R.id.et_header_name);
        btnCommonTitles = findViewById(R.id.btn_common_titles);
        tvCommonTitlesIcon = findViewById(R.id.tv_common_titles_icon);
        etTaxNumber = findViewById(R.id.et_tax_number);
        etRegisterAddress = findViewById(R.id.et_register_address);
        etRegisterPhone = findViewById(R.id.et_register_phone);
        etBankName = findViewById(R.id.et_bank_name);
        etBankAccount = findViewById(R.id.et_bank_account);
        etEmail = findViewById(R.id.et_email);
        btnSubmitInvoice = findViewById(R.id.btn_submit_invoice);
        tvSubmitInvoiceIcon = findViewById(R.id.tv_submit_invoice_icon);
        llEnterpriseSuggestions = findViewById(R.id.ll_enterprise_suggestions);

        // 设置标题
        tvTitle.setText("开发票");

        // 设置常用抬头和提交按钮图标
        FontAwesomeUtil.setIcon(tvCommonTitlesIcon, "\uf03a", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(tvSubmitInvoiceIcon, "\uf00c", FontAwesomeUtil.IconType.SOLID);
    }
    
    /**
     * 初始化监听器
     */
    private void initListener() {
        // 返回按钮
        btnBack.setOnClickListener(v -> finish());
        
        // 抬头类型切换
        btnPersonal.setOnClickListener(v -> {
            selectHeaderType(true);
        });
        
        btnEnterprise.setOnClickListener(v -> {
            selectHeaderType(false);
        });
        
        // 发票类型切换
        btnNormalInvoice.setOnClickListener(v -> {
            selectInvoiceType(true);
        });
        
        btnSpecialInvoice.setOnClickListener(v -> {
            selectInvoiceType(false);
        });
        
        // 常用抬头
        btnCommonTitles.setOnClickListener(v -> {
            showCommonTitles();
        });
        
        // 提交发票
        btnSubmitInvoice.setOnClickListener(v -> {
            submitInvoice();
        });
        
        // 抬头输入监听
        etHeaderName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            // Every setText on the header, whether typed or filled by a picker, arrives here
            // synchronously. That is why the pickers set the flag before calling setText.
            @Override
            public void afterTextChanged(Editable s) {
                // 如果是从企业建议弹窗选择的，不触发搜索
                if (isFromEnterpriseSuggestion) {
                    // Clearing the flag consumes it for exactly one change. The early return also
                    // skips clearing selectedBillId, so a picked saved title keeps its ID through
                    // the header fill.
                    isFromEnterpriseSuggestion = false;
                    return;
                }
                
                String input = s.toString().trim();
                // Searches only with the enterprise header active and at least three trimmed
                // characters. For example, "ab" hides the suggestions and "abc" searches. In
                // personal mode, any input just hides them.
                if (!btnPersonal.isSelected() && input.length() > 2) {
                    searchEnterpriseInfo(input);
                } else {
                    hideEnterpriseSuggestions();
                }
                // 用户开始输入新内容，清除选中的账单ID
                selectedBillId = null;
            }
        });
        // 默认选择企业，默认一般发票
        selectHeaderType(false);
        // Sets the defaults to enterprise header and normal invoice. The invoice call comes second
        // because selectInvoiceType does nothing while the personal header is selected.
        selectInvoiceType(true);

        // 税号输入监听 - 用户修改税号时清除选中状态
        etTaxNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            // This also fires when a picker fills the tax number, so a picker has to assign
            // selectedBillId after its tax setText call, or the ID is lost.
            @Override
            public void afterTextChanged(Editable s) {
                // 用户开始输入新内容，清除选中的账单ID
                selectedBillId = null;
            }
        });

        // 邮箱输入监听 - 用户修改邮箱时清除选中状态
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            // This also fires for the saved-title picker's email fill, for the same ordering
            // reason as the tax watcher.
            @Override
            public void afterTextChanged(Editable s) {
                // 用户开始输入新内容，清除选中的账单ID
                selectedBillId = null;
            }
        });
    }
    
    /**
     * 选择抬头类型
     * @param isPersonal true:个人, false:企业
     */
    private void selectHeaderType(boolean isPersonal) {
        // The selected state of these two buttons is the only record of the header type. The
        // watchers, validation, the confirm check and the submit all read
        // btnPersonal.isSelected().
        btnPersonal.setSelected(isPersonal);
        btnEnterprise.setSelected(!isPersonal);
        
        btnPersonal.setTextColor(isPersonal ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text));
        btnEnterprise.setTextColor(!isPersonal ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text));
        
        // 根据选择显示或隐藏字段
        updateFieldVisibility(isPersonal);
        
        // 根据个人/企业选择更新发票类型按钮
        updateInvoiceTypeButtons(isPersonal);
    }
    
    /**
     * 根据纳税人类型更新字段可见性
     * @param isPersonal true:个人, false:企业
     */
    private void updateFieldVisibility(boolean isPersonal) {
        // Toggles each input's parent row, so every one of these EditTexts must sit directly
        // inside its own row view. Only visibility changes; the text already typed in these fields
        // is left as it is.
        if (isPersonal) {
            // 个人：隐藏所有企业相关字段
            ((View) etTaxNumber.getParent()).setVisibility(View.GONE);
            ((View) etRegisterAddress.getParent()).setVisibility(View.GONE);
            ((View) etRegisterPhone.getParent()).setVisibility(View.GONE);
            ((View) etBankName.getParent()).setVisibility(View.GONE);
            ((View) etBankAccount.getParent()).setVisibility(View.GONE);
        } else {
            // 企业：显示所有字段
            ((View) etTaxNumber.getParent()).setVisibility(View.VISIBLE);
            ((View) etRegisterAddress.getParent()).setVisibility(View.VISIBLE);
            ((View) etRegisterPhone.getParent()).setVisibility(View.VISIBLE);
            ((View) etBankName.getParent()).setVisibility(View.VISIBLE);
            ((View) etBankAccount.getParent()).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 根据纳税人类型更新发票类型按钮状态
     * @param isPersonal true:个人, false:企业
     */
    private void updateInvoiceTypeButtons(boolean isPersonal) {
        // Personal mode disables both buttons, dims them and forces normal. Enterprise mode
        // re-enables them but keeps the current selection, so switching back from personal leaves
        // normal selected.
        if (isPersonal) {
            // 个人：禁用所有发票类型按钮，并添加禁用效果
            btnNormalInvoice.setEnabled(false);
            btnSpecialInvoice.setEnabled(false);
            btnNormalInvoice.setAlpha(0.5f);
            btnSpecialInvoice.setAlpha(0.5f);
            // 默认选中一般发票
            btnNormalInvoice.setSelected(true);
            btnSpecialInvoice.setSelected(false);
            btnNormalInvoice.setTextColor(getResources().getColor(R.color.white));
            btnSpecialInvoice.setTextColor(getResources().getColor(R.color.text));
        } else {
            // 企业：启用所有发票类型按钮，移除禁用效果
            btnNormalInvoice.setEnabled(true);
            btnSpecialInvoice.setEnabled(true);
            btnNormalInvoice.setAlpha(1.0f);
            btnSpecialInvoice.setAlpha(1.0f);
        }
    }
    
    /**
     * 选择发票类型
     * @param isNormal true:一般发票, false:专用发票
     */
    private void selectInvoiceType(boolean isNormal) {
        // 如果当前选择的是个人，不允许选择发票类型
        if (btnPersonal.isSelected()) {
            // Guards the forced normal choice in personal mode; the disabled buttons already
            // ignore clicks, and this keeps direct calls from changing it.
            return;
        }
        
        btnNormalInvoice.setSelected(isNormal);
        btnSpecialInvoice.setSelected(!isNormal);
        
        btnNormalInvoice.setTextColor(isNormal ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text));
        btnSpecialInvoice.setTextColor(!isNormal ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text));
    }
    
    /**
     * 搜索企业信息
     */
    private void searchEnterpriseInfo(String enterpriseName) {
        // Cancels the in-flight search so that only the response for the latest input reaches the
        // suggestion list.
        if (enterpriseDisposable != null && !enterpriseDisposable.isDisposed()) {
            enterpriseDisposable.dispose();
        }
        
        RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getEnterpriseInvoiceTitle(enterpriseName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the new handle so the next search and onDestroy can cancel it.
                        enterpriseDisposable = d;
                    }
                    
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String jsonStr = responseBody.string();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            
                            // 检查返回状态
                            String status = jsonObject.optString("status");
                            int resultCode = jsonObject.optInt("resultCode");
                            
                            // Any status other than SUCCESS, or a non-zero resultCode, is ignored
                            // silently, and the suggestions already on screen stay as they were.
                            if (!"SUCCESS".equals(status) || resultCode != 0) {
                                return;
                            }
                            
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            // The list is cleared before parsing. If a later entry lacks
                            // enterpriseName or taxNo, getString throws, and the list ends up
                            // partly filled while the panel is not redrawn.
                            enterpriseList.clear();
                            
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject enterpriseObject = dataArray.getJSONObject(i);
                                String name = enterpriseObject.getString("enterpriseName");
                                String taxNo = enterpriseObject.getString("taxNo");
                                enterpriseList.add(new EnterpriseInfo(name, taxNo));
                            }
                            
                            // Runs on the main thread through observeOn, which is required because
                            // it adds views.
                            showEnterpriseSuggestions();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        // Network failures are only logged, and the user sees no message for a
                        // failed search.
                        e.printStackTrace();
                    }
                    
                    @Override
                    public void onComplete() {
                        // 请求完成
                    }
                });
    }
    
    /**
     * 显示企业建议
     */
    private void showEnterpriseSuggestions() {
        // The panel is rebuilt from scratch on each result. An empty result hides it instead of
        // showing an empty box.
        llEnterpriseSuggestions.removeAllViews();
        
        if (enterpriseList.isEmpty()) {
            llEnterpriseSuggestions.setVisibility(View.GONE);
            return;
        }
        
        llEnterpriseSuggestions.setVisibility(View.VISIBLE);
        
        for (EnterpriseInfo enterprise : enterpriseList) {
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            // These padding values are raw pixels, while setTextSize below uses scaled pixels.
            itemLayout.setPadding(16, 12, 16, 12);
            itemLayout.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
            itemLayout.setClickable(true);
            itemLayout.setFocusable(true);
            
            TextView tvName = new TextView(this);
            tvName.setText(enterprise.getEnterpriseName());
            tvName.setTextColor(getResources().getColor(R.color.text));
            tvName.setTextSize(14);
            
            TextView tvTaxNo = new TextView(this);
            tvTaxNo.setText("税号: " + enterprise.getTaxNo());
            tvTaxNo.setTextColor(getResources().getColor(R.color.text_hint));
            tvTaxNo.setTextSize(12);
            tvTaxNo.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            tvTaxNo.setPadding(0, 4, 0, 0);
            
            itemLayout.addView(tvName);
            itemLayout.addView(tvTaxNo);
            
            // Each row captures its own enterprise, so a tap fills exactly that row's name and tax
            // number.
            itemLayout.setOnClickListener(v -> {
                // 设置标记，表示是从企业建议弹窗选择的
                isFromEnterpriseSuggestion = true;
                
                // 选择企业后填充数据
                etHeaderName.setText(enterprise.getEnterpriseName());
                // This fill fires the tax watcher and nulls selectedBillId, so a suggestion never
                // carries over an earlier saved-title ID.
                etTaxNumber.setText(enterprise.getTaxNo());
                hideEnterpriseSuggestions();
                etHeaderName.clearFocus();
                // Focus moves to the tax number so the header field does not keep the cursor after
                // the fill.
                etTaxNumber.requestFocus();
            });
            
            llEnterpriseSuggestions.addView(itemLayout);
            
            // 添加分隔线
            if (enterpriseList.indexOf(enterprise) < enterpriseList.size() - 1) {
                // Reached for every row but the last. With three entries, dividers follow rows 0
                // and 1 and none follows row 2. Because indexOf returns the first equal element,
                // rows with duplicate entries get the position of the first one.
                View divider = new View(this);
                divider.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(getResources().getColor(R.color.border));
                llEnterpriseSuggestions.addView(divider);
            }
        }
    }
    
    /**
     * 隐藏企业建议
     */
    private void hideEnterpriseSuggestions() {
        // Used both when input no longer qualifies for a search and after any selection.
        llEnterpriseSuggestions.setVisibility(View.GONE);
        llEnterpriseSuggestions.removeAllViews();
    }
    
    /**
     * 显示常用抬头
     */
    private void showCommonTitles() {
        // The dialog and its listener are created once and reused. Every tap still re-fetches the
        // list, so saved titles are refreshed on each opening.
        if (commonTitlesDialog == null) {
            commonTitlesDialog = new CommonTitlesBottomSheetDialog();
            // Sets the flag so the header fill skips the search and keeps the watcher from
            // clearing selectedBillId on that change.
            commonTitlesDialog.setOnTitleSelectedListener(billInfo -> {
                // 设置标记，表示是从常用抬头弹窗选择的
                isFromEnterpriseSuggestion = true;
                
                // 填充用户选中的数据
                etHeaderName.setText(billInfo.getEnterpriseName());
                etTaxNumber.setText(billInfo.getTaxNo());
                // The tax and email fills fire their watchers, which null selectedBillId; that is
                // why the ID is assigned only after all three fills.
                etEmail.setText(billInfo.getEmail());
                
                // 保存选中的账单ID
                selectedBillId = billInfo.getBillId();
                
                // 隐藏企业建议
                hideEnterpriseSuggestions();
            });
        }
        
        // 从服务器获取常用抬头列表
        loadCommonTitles();
    }
    
    /**
     * 加载常用抬头列表
     */
    private void loadCommonTitles() {
        // The dialog is shown only from this response, so nothing appears when the request fails
        // or the screen is destroyed first.
        RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getUserBillInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    // Added to requestDisposables so that onDestroy cancels it.
                    @Override
                    public void onSubscribe(Disposable d) {
                        // 请求开始
                        requestDisposables.add(d);
                    }
                    
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String jsonStr = responseBody.string();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            
                            // 检查返回状态
                            String status = jsonObject.optString("status");
                            int resultCode = jsonObject.optInt("resultCode");
                            
                            if (!"SUCCESS".equals(status) || resultCode != 0) {
                                // A non-success reply shows the server's resultMsg when it is
                                // present and the default text otherwise.
                                String errorMsg = jsonObject.optString("resultMsg", "获取常用抬头失败");
                                Toast.makeText(InvoiceActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            List<UserBillInfo> billInfoList = new ArrayList<>();
                            
                            // Every entry must have billId, enterpriseName, taxNo and email. One
                            // missing key throws, and the whole list is dropped with a failure
                            // toast.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject billObject = dataArray.getJSONObject(i);
                                String billId = billObject.getString("billId");
                                String enterpriseName = billObject.getString("enterpriseName");
                                String taxNo = billObject.getString("taxNo");
                                String email = billObject.getString("email");
                                
                                UserBillInfo billInfo = 
                                    new UserBillInfo(
                                        billId, enterpriseName, taxNo, email);
                                billInfoList.add(billInfo);
                            }
                            
                            // commonTitlesDialog is non-null here because showCommonTitles creates
                            // it before starting this request.
                            commonTitlesDialog.setBillInfoList(billInfoList);
                            // Skips showing when the dialog is already open from an earlier tap or
                            // the activity state is saved, because showNow after state saving
                            // throws.
                            if (!commonTitlesDialog.isAdded() && !getSupportFragmentManager().isStateSaved()) {
                                commonTitlesDialog.showNow(getSupportFragmentManager(), "CommonTitlesDialog");
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(InvoiceActivity.this, "获取常用抬头失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(InvoiceActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }
                    
                    @Override
                    public void onComplete() {
                        // 请求完成
                    }
                });
    }
    
    /**
     * 提交发票
     */
    private void submitInvoice() {
        // Validation stops the submit at the first failing field.
        if (!validateRequiredFields()) {
            return;
        }
        
        // 检查是否需要显示地址、电话、银行、账号确认弹窗
        if (needShowAddressConfirmDialog()) {
            // The confirm dialog calls submitInvoiceWithAddress itself, so in both branches the
            // request is sent exactly once per valid tap.
            showAddressConfirmDialog();
        } else {
            // 直接提交，isAddress = 1
            submitInvoiceWithAddress("1");
        }
    }
    
    /**
     * 检查是否需要显示地址确认弹窗
     * @return true 需要显示弹窗，false 不需要
     */
    private boolean needShowAddressConfirmDialog() {
        // 如果是个人抬头，不需要确认
        if (btnPersonal.isSelected()) {
            // A personal header never shows the extra fields, so nothing needs confirming and the
            // submit sends isAddress "1".
            return false;
        }
        
        // 如果没有填写地址、电话、银行、账号等任何信息，不需要确认
        String address = etRegisterAddress.getText().toString().trim();
        String phone = etRegisterPhone.getText().toString().trim();
        String bankName = etBankName.getText().toString().trim();
        String bankAccount = etBankAccount.getText().toString().trim();
        
        // Any one non-blank field is enough to ask. For example, a phone alone with the other
        // three blank returns true, while whitespace-only values count as blank after trim.
        if (TextUtils.isEmpty(address) && 
            TextUtils.isEmpty(phone) && 
            TextUtils.isEmpty(bankName) && 
            TextUtils.isEmpty(bankAccount)) {
            return false;
        }
        
        // 填写了任一附加信息，需要显示确认弹窗
        return true;
    }
    
    /**
     * 显示地址确认弹窗
     */
    private void showAddressConfirmDialog() {
        // Maps the answer to isAddress: yes sends "0" and no sends "1". Both values reach the
        // server only through this dialog or the direct path in submitInvoice.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("附加信息确认");
        builder.setMessage("检测到您填写了注册地址、注册电话、开户银行或银行账号等信息，是否在发票中显示这些附加信息？");
        
        builder.setPositiveButton("是", (dialog, which) -> {
            // 用户选择"是"，isAddress = 0
            submitInvoiceWithAddress("0");
        });
        
        builder.setNegativeButton("否", (dialog, which) -> {
            // 用户选择"否"，isAddress = 1
            submitInvoiceWithAddress("1");
        });
        
        // Not cancelable, so the user has to pick one answer and a submit always follows.
        builder.setCancelable(false);
        builder.show();
    }
    
    /**
     * 使用指定的isAddress参数提交发票
     * @param isAddress "0" 或 "1"
     */
    private void submitInvoiceWithAddress(String isAddress) {
        // 获取抬头类型：0=个人，1=单位
        String type = btnPersonal.isSelected() ? "0" : "1";
        
        // 获取发票类型：S=专用，N=普通
        String invoiceType = btnNormalInvoice.isSelected() ? "N" : "S";
        
        // 获取基本信息
        String enterpriseName = etHeaderName.getText().toString().trim();
        // All values are trimmed, and the extra fields are read even when their rows are hidden.
        String taxNo = etTaxNumber.getText().toString().trim();
        String address = etRegisterAddress.getText().toString().trim();
        String tel = etRegisterPhone.getText().toString().trim();
        String depositBank = etBankName.getText().toString().trim();
        String accountNumber = etBankAccount.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        
        // 构建JSON实体对象
        try {
            // The six required keys are always sent, even as empty strings. For example, a
            // personal header sends taxNo "" and type "0".
            JSONObject requestData = new JSONObject();
            
            // 添加订单ID列表
            JSONArray orderIdArray = new JSONArray();
            // The order IDs are copied into a fresh array in their original order. An empty list
            // sends an empty array.
            for (String orderId : orderIdList) {
                orderIdArray.put(orderId);
            }
            requestData.put("orderIdList", orderIdArray);
            
            // 添加必填字段
            requestData.put("invoiceType", invoiceType);
            requestData.put("enterpriseName", enterpriseName);
            requestData.put("taxNo", taxNo);
            requestData.put("email", email);
            requestData.put("type", type);
            requestData.put("isAddress", isAddress);
            
            // 添加可选字段（只有在有值时才添加）
            if (!TextUtils.isEmpty(address)) {
                // The optional keys are left out when blank rather than sent empty, so the server
                // can tell "not given" from an empty value.
                requestData.put("address", address);
            }
            if (!TextUtils.isEmpty(tel)) {
                requestData.put("tel", tel);
            }
            if (!TextUtils.isEmpty(depositBank)) {
                requestData.put("depositBank", depositBank);
            }
            if (!TextUtils.isEmpty(accountNumber)) {
                requestData.put("accountNumber", accountNumber);
            }
            // billId is present only when a saved title was picked and its header, tax number and
            // email were not edited afterwards.
            if (!TextUtils.isEmpty(selectedBillId)) {
                requestData.put("billId", selectedBillId);
            }
            
            // 调用API
            callApplyInvoiceAPI(requestData);
            
        } catch (Exception e) {
            e.printStackTrace();
            // Only the JSON building is covered here. Network and server errors are handled in
            // callApplyInvoiceAPI's callbacks.
            Toast.makeText(this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 调用申请发票API
     * @param requestData 请求数据
     */
    private void callApplyInvoiceAPI(JSONObject requestData) {
        // 将JSONObject转换为RequestBody
        RequestBody requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            requestData.toString()
        );
        
        // The body is the JSON text sent as application/json in UTF-8. The subscription is added
        // to requestDisposables so that onDestroy cancels it.
        RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .applyInvoice(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // 请求开始
                        requestDisposables.add(d);
                    }
                    
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String jsonStr = responseBody.string();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            
                            // 检查返回状态
                            int resultCode = jsonObject.getInt("resultCode");
                            // Success is judged by resultCode alone; unlike the saved-title
                            // request, the status field is not checked here.
                            if (resultCode == 0) {
                                // 申请成功，跳转到发票记录页面
                                Intent intent = new Intent(InvoiceActivity.this, InvoiceRecordActivity.class);
                                // Opens the record screen without finishing this one, so pressing
                                // back returns to the filled form.
                                startActivity(intent);
                            } else {
                                // 申请失败
                                String errorMsg = jsonObject.optString("resultMsg", "提交失败，请重试");
                                Toast.makeText(InvoiceActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Also reached when resultCode is missing, because getInt throws in
                            // that case.
                            Toast.makeText(InvoiceActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Transport failures show a generic retry message rather than a server
                        // message.
                        Toast.makeText(InvoiceActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }
                    
                    @Override
                    public void onComplete() {
                        // 请求完成
                    }
                });
    }
    
    /**
     * 验证必填字段
     * @return true:验证通过, false:验证失败
     */
    private boolean validateRequiredFields() {
        // 验证抬头名称
        if (TextUtils.isEmpty(etHeaderName.getText().toString().trim())) {
            // Checks run in a fixed order: header, then tax number for enterprise only, then email
            // presence, then email format. Only the first failure is reported, and its field gets
            // focus.
            Toast.makeText(this, "请输入抬头名称", Toast.LENGTH_SHORT).show();
            etHeaderName.requestFocus();
            return false;
        }
        
        // 验证抬头类型（单位类型需要填写税号）
        if (!btnPersonal.isSelected()) {
            // Only the enterprise header requires a tax number. A personal submit passes with the
            // field blank or hidden.
            if (TextUtils.isEmpty(etTaxNumber.getText().toString().trim())) {
                Toast.makeText(this, "请输入单位税号", Toast.LENGTH_SHORT).show();
                etTaxNumber.requestFocus();
                return false;
            }
        }
        
        // 验证邮箱地址
        if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            Toast.makeText(this, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
            return false;
        }
        
        // 验证邮箱格式
        String email = etEmail.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
            return false;
        }
        
        // Reaching this line means every check passed and submitInvoice goes on to the confirm
        // step.
        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The enterprise search and the saved-title and submit requests are all disposed here, so
        // their callbacks do not run after the page is destroyed.
        if (enterpriseDisposable != null && !enterpriseDisposable.isDisposed()) {
            enterpriseDisposable.dispose();
        }
        requestDisposables.dispose();
    }
}
