/*
 * Shows a case's trust agreement as HTML in a WebView and lets the user accept or refuse it.
 * initData fetches the agreement for the caseId passed in the Intent through the presenter, and
 * onContractInfoSuccess renders the returned markup. Accepting sends a caseLocked request, and its
 * result dialog decides the next screen. Refusing opens a reason dialog, whether through the no
 * button, the title bar's return arrow or the back key, and the entered text is sent as a
 * rejection. Each request shows the loading view first, and each presenter callback here hides it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.TrustAgreementContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseLockedEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.TrustAgreementEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnStringListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.TrustAgreementModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.TrustAgreementPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CaseLockedDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.RefuseDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.HashMap;

public class TrustAgreementActivity extends BaseActivity<TrustAgreementPresenter> implements TrustAgreementContract.TrustAgreementView {
    /**
     * Replaced in initData by the Intent extra, which getStringExtra gives as null when absent. It
     * is sent as the case key in both the accept and the reject requests.
     */
    private String caseId                      = "";
    private IDetailTitleBar trust_agreement_bar;
    private WebView      webView;
    private Button btn_no;
    private Button btn_yes;


    @Override
    public void initView() {
        //设置状态栏
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        trust_agreement_bar = findViewById(R.id.trust_agreement_bar);
        trust_agreement_bar.setActivity(this);
        webView = findViewById(R.id.webView);
        btn_no = findViewById(R.id.btn_no);
        btn_yes = findViewById(R.id.btn_yes);
    }

    @Override
    public void initListener() {
        // The presenter is created here, but initData calls getContractInfo on it, so this method
        // must run before initData.
        mPresenter = new TrustAgreementPresenter(new TrustAgreementModel(),this);

        btn_no.setOnClickListener(this);
        btn_yes.setOnClickListener(this);
        // The return arrow does not close the screen; like the back key, it opens the refusal
        // dialog.
        trust_agreement_bar.setOnReturnClickListener(new IDetailTitleBar.OnReturnClickListener() {
            @Override
            public void onReturnClick() {
                getRefuseDialog();
            }
        });
    }

    @Override
    public void initData() {
        caseId = getIntent().getStringExtra("caseId");
        WebSettings webSettings = webView.getSettings();
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        //支持缩放(适配到当前屏幕)
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        //开启DOM storage API 功能，设置是否允许DOM存储API,默认false; 设置为true,WebView将启用localStorage和sessionStorage
        webSettings.setDomStorageEnabled(true);
        //在API 18 及以下的版本,使用此方法设置为适应内容的布局算法, 在API 19 及以上的版本,使用此方法将算法设置为单列布局. 这个值默认设置为 NARROW_COLUMNS
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //将图片调整到合适的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // Links followed inside the agreement load in this same WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The loading view stays up until onContractInfoSuccess or onError hides it.
        showLoadingView();
        mPresenter.getContractInfo(caseId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_no:
                getRefuseDialog();
                break;
            case R.id.btn_yes:
                // Accepting sends only the caseId; the outcome arrives in onCaseLockedSuccess or
                // onCaseLockedError.
                HashMap<String, String> map = new HashMap<>();
                map.put("caseId",caseId);
                showLoadingView();
                mPresenter.caseLocked(map);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(this);
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    @Override
    public void onError(String errCode) {
        hideLoadingView();
        showToast(errCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_trust_agreement;
    }

    @Override
    public void onContractInfoSuccess(TrustAgreementEntity baseEntity) {
        hideLoadingView();
        String msg = baseEntity.getData();
        // The agreement arrives as an HTML string rather than a URL, so it is loaded as UTF-8 data
        // with no base URL.
        webView.loadDataWithBaseURL(null, msg.toString(), "text/html", "UTF-8", null);
    }

    @Override
    public void onRejectAutoAssignSuccess(TrustAgreementEntity baseEntity) {
        hideLoadingView();
        // A successful rejection is the way off this screen, since back and return are
        // intercepted.
        TrustAgreementActivity.this.finish();
    }

    @Override
    public void onCaseLockedError(String errCode) {
        hideLoadingView();
        showToast(errCode);
        // A failed accept shows the error text and closes the screen instead of staying open for a
        // retry.
        finish();
    }

    @Override
    public void onCaseLockedSuccess(final CaseLockedEntity entity) {
        hideLoadingView();
        // The dialog reports a string. Unless it is "finish", an account whose data says it is not
        // yet certified is sent on to NumberTestifyActivity, and the screen closes in both cases.
        new CaseLockedDialog(new OnStringListener() {
            @Override
            public void onClickString(String s) {
                if (!"finish".equals(s)&&!entity.getData().isHasCertified())
                    startActivity(new Intent(TrustAgreementActivity.this, NumberTestifyActivity.class));
                finish();
            }
        },entity).show(getSupportFragmentManager(),"");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果按下的是BACK键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first key-down of a back press is handled, because auto-repeats have a
            // repeat count above zero. Returning true consumes it so the activity stays open, and
            // other keys fall through to the default handling.
            getRefuseDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the refusal dialog with a prompt string. The entered text is sent with the caseId as
     * rejectReason, and onRejectAutoAssignSuccess closes the screen once that succeeds.
     */
    public void getRefuseDialog() {
        new RefuseDialog(new OnStringListener() {
            @Override
            public void onClickString(String s) {
                HashMap<String, String> map = new HashMap<>();
                map.put("caseId",caseId);
                map.put("rejectReason",s);
                showLoadingView();
                mPresenter.rejectReason(map);
            }

        },getString(R.string.please_no_reason)).show(getSupportFragmentManager(),"");
    }
}
