/*
 * Full-screen preview of a contract PDF that, when opened for signing, lets the user sign or
 * refuse it. The caller builds it with the URL, name, code and flags, then sets the contract id,
 * office id and sign status before showing it. init reads these to pick the title, the share
 * button and which bar is visible, and loads the PDF through a local asset page. Signing first
 * checks an authorization status over the API, then hands off to ContractSignPresenter. Its
 * callbacks re-enable the buttons and, on success, post SignSuccessAndRefuseEvent and close the
 * dialog.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.github.garretia.ControlWebView;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.common.ContractSigningContract;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DownLoadEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.SignSuccessAndRefuseEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnStringListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.common.ContractSigningModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.common.ContractSignPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlPreviewDialog extends BaseDialogFragment implements ContractSigningContract.ContractSigningView {
    private String url;
    private int page = 0;
    private ControlWebView webView;
    /**
     * The value 1 selects the paper-contract title and lets any named contract be shared; any
     * other value is treated as an electronic contract.
     */
    private int code;
    private RelativeLayout remote_pdf_root;
    private ImageView iv_share_btn;
    private ImageView iv_finish_btn;
    private TextView tv_title;
    private Button btn_clear, btn_yes, btn_no;
    private TextView tv_page_number;
    private LinearLayout ll_;
    private LinearLayout ll_2;
    private TextView tv_hint;
    /**
     * True when the dialog is opened for signing; it hides btn_clear and decides which of ll_ and
     * ll_2 is visible as the user scrolls.
     */
    private boolean isSign;
    /**
     * Holds the refusal reason. When one is passed in, it is shown as a hint; it is then
     * overwritten by the text entered in RefuseDialog, so getRemark returns the new reason.
     */
    private String remark;
    private String contractId;
    private String officeId;
    private String contractName;
    private String signStatus;
    private API api;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Applied in onStart, once getDialog() has a window; MATCH_PARENT in both directions makes
        // the dialog cover the screen, with the content behind it dimmed by half.
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * The framework uses this no-argument constructor when it recreates the fragment, which leaves
     * every field unset; init then closes the dialog.
     */
    public ControlPreviewDialog() {
    }

    /**
     * The contract id, office id and sign status are not taken here and must be set through the
     * setters before showing; without setContractId the dialog closes itself in init.
     */
    public ControlPreviewDialog(String url, String contractName, int code, boolean isSign, String remark) {
        this.url = url;
        this.code = code;
        this.isSign = isSign;
        this.remark = remark;
        this.contractName = contractName;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        // 被系统重建时合同信息已丢失，不能签署或拒绝，直接关闭。
        if (contractId == null) {
            dismissAllowingStateLoss();
            return;
        }
        webView = view.findViewById(R.id.wv_pdf);
        remote_pdf_root = view.findViewById(R.id.remote_pdf_root);
        iv_share_btn = view.findViewById(R.id.iv_share_btn);
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        btn_clear = view.findViewById(R.id.btn_clear);
        tv_title = view.findViewById(R.id.tv_title);
        tv_page_number = view.findViewById(R.id.tv_page_number);
        ll_2 = view.findViewById(R.id.ll_2);
        ll_ = view.findViewById(R.id.ll_);
        btn_no = view.findViewById(R.id.btn_no);
        btn_yes = view.findViewById(R.id.btn_yes);
        tv_hint = view.findViewById(R.id.tv_hint);

        iv_finish_btn.setOnClickListener(this);
        iv_share_btn.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_no.setOnClickListener(this);
        btn_yes.setOnClickListener(this);
        tv_page_number.setOnClickListener(this);
        // The presenter is created after the null check, so on the early-return path it and every
        // view field stay null and no click listeners are attached.
        contractSignPresenter = new ContractSignPresenter(new ContractSigningModel(), this);
        api =  RetrofitManager.getInstance().getRetrofit().create(API.class);




        if (code != 1) {
            tv_title.setText("电子合同预览");
            if (TextUtils.isEmpty(contractName)) {
                iv_share_btn.setVisibility(View.GONE);
            } else {
                // For electronic contracts, the share button appears only when a name is present
                // and signStatus is "S"; null or any other status hides it.
                if ("S".equals(signStatus)) {  //已签约
                    iv_share_btn.setVisibility(View.VISIBLE);
                } else {
                    iv_share_btn.setVisibility(View.GONE);
                }
            }
        } else {
            tv_title.setText("纸质合同预览");
            if (TextUtils.isEmpty(contractName)) {
                iv_share_btn.setVisibility(View.GONE);
            } else {
                iv_share_btn.setVisibility(View.VISIBLE);
            }
        }


        if (TextUtils.isEmpty(url)) {
            ToastUtils.showLong("请检查合同链接");
        } else {
            WebSettings settings = webView.getSettings();
            //隐藏原生的缩放控件
            settings.setDisplayZoomControls(false);
            //开启js脚本
            settings.setJavaScriptEnabled(true);
            //支持缩放
            settings.setSupportZoom(true);
            //启用内置的手势缩放
            settings.setBuiltInZoomControls(true);
            //允许本地页面访问任意来源
            settings.setAllowUniversalAccessFromFileURLs(true);
            // The WebView opens the local asset pdf.html and passes the result of
            // RetrofitManager.redirect(url) as the query string after the question mark.
            webView.loadUrl("file:///android_asset/pdf.html?" + RetrofitManager.redirect(url));


            webView.setOnScrollChangeListener(new ControlWebView.OnScrollChangeListener() {
                @Override
                public void onPageEnd(int l, int t, int oldl, int oldt) {
                    if (isSign) {
                        ll_.setVisibility(View.VISIBLE);
                        ll_2.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageTop(int l, int t, int oldl, int oldt) {

                }

                @Override
                public void onScrollChanged(float webContent, float webNow) {
                    // Reveals ll_ once the current position is within 700 of the content end, so
                    // getting close to the bottom counts as reaching it. For example, content 5000
                    // and current 4400 give 600, which swaps the bars, while 4200 gives 800 and
                    // does not. Acts only when isSign is true.
                    if (Math.abs(webContent - webNow) < 700) {
                        if (isSign) {
                            ll_.setVisibility(View.VISIBLE);
                            ll_2.setVisibility(View.GONE);
                        }
                    }
                }
            });

        }

        // Runs after the listener is attached but before any scroll, so a signing session starts
        // with ll_ hidden and ll_2 shown until the end of the document is reached.
        if (isSign) {
            btn_clear.setVisibility(View.GONE);
            ll_.setVisibility(View.GONE);
            ll_2.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(remark)) {
            tv_hint.setText("拒绝理由：" + remark);
            tv_hint.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both buttons are disabled while a sign or refuse request runs and re-enabled on every
     * outcome, so a second request cannot be started from them while one is pending.
     */
    private void setBtnEnabled(boolean yesEnabled, boolean noEnabled) {
        btn_yes.setEnabled(yesEnabled);
        btn_no.setEnabled(noEnabled);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear:
                dismiss();
                break;
            case R.id.iv_finish_btn:
                dismiss();
                break;
            case R.id.iv_share_btn:
                System.out.println("获取合同");
                EventBus.getDefault().post(new DownLoadEvent(contractName, contractId));
                break;
            case R.id.btn_no:
                // A press that DoubleClickUtil reports as a repeat within the 1000L window is
                // ignored before any dialog or request starts.
                if (DoubleClickUtil.isDoubleClick(1000L)) return;
                RefuseDialog refuseDialog = new RefuseDialog(new OnStringListener() {
                    @Override
                    public void onClickString(String string) {
                        // The entered reason is stored in remark before the refuse request starts,
                        // so getRemark returns it from then on.
                        remark = string;
                        showLoadingView();
                        setBtnEnabled(false, false);
                        contractSignPresenter.postRequestContractRefuse();
                    }
                });
                refuseDialog.show(getFragmentManager(), "");
                break;
            case R.id.btn_yes:
                if (DoubleClickUtil.isDoubleClick(1000L)) return;
                checkAuthStatus();
                break;
            case R.id.tv_page_number:
                break;
        }
    }


    private ContractSignPresenter contractSignPresenter;

    @Override
    public String getContractId() {
        return contractId;
    }

    @Override
    public String getOfficeId() {
        return officeId;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    /**
     * Any presenter failure restores the buttons and leaves the dialog open, so the user can try
     * again.
     */
    @Override
    public void onError(String errorMsg) {
        hideLoadingView();
        setBtnEnabled(true, true);
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * onSigningSuccess and onRefuseSuccess do the same work: stop loading, hide ll_, show
     * btn_clear, post SignSuccessAndRefuseEvent, and close with dismissAllowingStateLoss, which
     * still works if the state was already saved.
     */
    @Override
    public void onSigningSuccess() {
        hideLoadingView();
        setBtnEnabled(true, true);
        ll_.setVisibility(View.GONE);
        btn_clear.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new SignSuccessAndRefuseEvent());

        dismissAllowingStateLoss();
    }

    @Override
    public void onRefuseSuccess() {
        hideLoadingView();
        setBtnEnabled(true, true);
        ll_.setVisibility(View.GONE);
        btn_clear.setVisibility(View.VISIBLE);

        EventBus.getDefault().post(new SignSuccessAndRefuseEvent());

        dismissAllowingStateLoss();
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(getContext());
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    @Override
    public void showToast(String toastMsg) {
        Toast.makeText(getContext(), toastMsg, Toast.LENGTH_LONG).show();
    }

    private Disposable disposable;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing stops the authorization request's callbacks from touching views after the
        // fragment is destroyed.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                // 停止
                disposable.dispose();
            }
        }

    }

    /**
     * Checks the electronic-seal authorization before signing. The request runs on the io
     * scheduler and its result is handled on the main thread. Loading is shown and the buttons are
     * disabled during the request, then restored when the response arrives. Only resultCode 0 with
     * data.authStatus equal to "AO" shows loading again and starts the signing request; anything
     * else shows a toast.
     */
    private void checkAuthStatus() {
        showLoadingView();
        setBtnEnabled(false, false);
        disposable = api.getEntpInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    hideLoadingView();
                    setBtnEnabled(true, true);
                    try {
                        String json = responseBody.string();
                        JSONObject jsonObject = new JSONObject(json);
                        int resultCode = jsonObject.getInt("resultCode");
                        if (resultCode == 0) {
                            // Because optString defaults to "", a missing authStatus falls to the
                            // toast branch, while a missing data object throws JSONException and
                            // shows the failure toast.
                            String authStatus = jsonObject.getJSONObject("data").optString("authStatus", "");
                            if ("AO".equals(authStatus)) {
                                showLoadingView();
                                setBtnEnabled(false, false);
                                contractSignPresenter.postRequestContractContractSigning();
                            } else {
                                showToast("不能进行签署，请先完成电子章的授权");
                            }
                        } else {
                            showToast("获取授权信息失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("获取授权信息失败");
                    }

                }, throwable -> {
                    // Network or other request errors land here and restore the buttons without
                    // signing.
                    hideLoadingView();
                    setBtnEnabled(true, true);
                    showToast("网络异常，获取授权信息失败");
                });

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_control_preview_view;
    }

    @Override
    public void whiteStatusBar() {
    }

}
