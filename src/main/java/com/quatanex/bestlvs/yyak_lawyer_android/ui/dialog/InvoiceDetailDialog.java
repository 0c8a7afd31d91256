/*
 * Fetches one invoice's details by id and fills text fields and an image list in a full-screen
 * dialog. onCreate sets the layout and window, then calls initView, initListener and
 * loadInvoiceDetail in that order; the order matters because the response handler writes into
 * views that initView looked up. The request runs on an IO thread and its result arrives on the
 * main thread. There onNext parses the JSON envelope and hands its data object to updateUI. A
 * failed request, a rejected envelope or a parse error each ends in a toast, and nothing retries.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.InvoiceImageAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceDetailDialog extends Dialog {

    /**
     * Used for the layout manager and toasts, and cast to Activity in updateUI to read the screen
     * width, so that step needs an Activity.
     */
    private Context context;
    private String invoiceId;
    
    private ImageView btnClose;
    private TextView tvInvoiceType;
    private TextView tvEnterpriseName;
    private TextView tvTaxNo;
    private TextView tvEmail;
    private TextView tvAddress;
    private TextView tvTel;
    private TextView tvDepositBank;
    private TextView tvAccountNumber;
    private RecyclerView rvInvoiceImages;
    
    private InvoiceImageAdapter imageAdapter;

    public InvoiceDetailDialog(Context context, String invoiceId) {
        super(context);
        this.context = context;
        this.invoiceId = invoiceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform refuses window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invoice_detail);

        Window window = getWindow();
        if (window != null) {
            // A color of 0 is fully transparent, so the layout's own background shows instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        initView();
        initListener();
        loadInvoiceDetail();
    }

    private void initView() {
        btnClose = findViewById(R.id.btn_close);
        tvInvoiceType = findViewById(R.id.tv_invoice_type);
        tvEnterpriseName = findViewById(R.id.tv_enterprise_name);
        tvTaxNo = findViewById(R.id.tv_tax_no);
        tvEmail = findViewById(R.id.tv_email);
        tvAddress = findViewById(R.id.tv_address);
        tvTel = findViewById(R.id.tv_tel);
        tvDepositBank = findViewById(R.id.tv_deposit_bank);
        tvAccountNumber = findViewById(R.id.tv_account_number);

        rvInvoiceImages = findViewById(R.id.rv_invoice_images);
        rvInvoiceImages.setLayoutManager(new LinearLayoutManager(context));
        rvInvoiceImages.setNestedScrollingEnabled(false);
    }

    private void initListener() {
        btnClose.setOnClickListener(v -> dismiss());
    }

    private void loadInvoiceDetail() {
        RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .searchInvoiceDetail(invoiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // An OkHttp body can be read only once, so its text is kept in result.
                            String result = responseBody.string();
                            JSONObject json = new JSONObject(result);
                            String status = json.optString("status");
                            int resultCode = json.optInt("resultCode");

                            // Both checks must pass. A missing resultCode reads as 0 through
                            // optInt, so in that case the status string alone decides.
                            if ("SUCCESS".equals(status) && resultCode == 0) {
                                // getJSONObject throws if data is absent or not an object, which
                                // lands in the catch below and shows the generic failure toast.
                                JSONObject data = json.getJSONObject("data");
                                updateUI(data);
                            } else {
                                // The server's resultMsg is shown when present, else the fixed
                                // failure text.
                                String msg = json.optString("resultMsg", "获取发票详情失败");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "获取发票详情失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Reached for errors raised by the call itself, such as no connection or a
                        // non-2xx reply, not for a rejected envelope.
                        Toast.makeText(context, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void updateUI(JSONObject data) {
        // Any exception while filling fields or building the adapter is only logged, so the dialog
        // can stay partly filled.
        try {
            // 填充基本信息
            tvInvoiceType.setText(getSafeString(data, "typeName", "普通发票"));
            tvEnterpriseName.setText(getSafeString(data, "enterpriseName", ""));
            tvTaxNo.setText(getSafeString(data, "taxNo", ""));
            tvEmail.setText(getSafeString(data, "email", ""));
            // The key adress is used as written and must match the response field name.
            tvAddress.setText(getSafeString(data, "adress", ""));
            tvTel.setText(getSafeString(data, "tel", ""));
            tvDepositBank.setText(getSafeString(data, "depositBank", ""));
            tvAccountNumber.setText(getSafeString(data, "accountNumber", ""));

            // 加载图片列表（urlList）
            JSONArray urlArray = data.optJSONArray("urlList");
            if (urlArray != null && urlArray.length() > 0) {
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < urlArray.length(); i++) {
                    // optString turns a JSON null element into the text "null", which is why that
                    // literal is filtered with empty strings; ["a", null, ""] yields ["a"].
                    String url = urlArray.optString(i);
                    if (url != null && !url.isEmpty() && !"null".equals(url)) {
                        urls.add(url);
                    }
                }
                // The list stays hidden unless at least one usable URL remains; an array of only
                // empty strings hides it.
                if (!urls.isEmpty()) {
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    imageAdapter = new InvoiceImageAdapter(context, urls, screenWidth);
                    rvInvoiceImages.setAdapter(imageAdapter);
                    rvInvoiceImages.setVisibility(View.VISIBLE);
                } else {
                    rvInvoiceImages.setVisibility(View.GONE);
                }
            } else {
                rvInvoiceImages.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optString returns defaultValue only when the key is absent. A present JSON null comes back
     * as "null", and any casing of it becomes "" rather than the default. So {"taxNo": null} gives
     * "", while a missing typeName gives the default that updateUI passes.
     */
    private String getSafeString(JSONObject json, String key, String defaultValue) {
        try {
            String value = json.optString(key, defaultValue);
            return (value == null || "null".equals(value) || "null".equalsIgnoreCase(value)) ? "" : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
