/*
 * Previews a document in a WebView inside a full-screen dialog with a title, a close icon and up
 * to two optional buttons. Callers must set the title, URL, download URL and button labels through
 * the setters before the dialog is shown, because init reads them once when the view is built. The
 * confirm button closes the dialog and posts a DownLoadEvent carrying the download URL on the
 * default EventBus. The other button and the close icon only dismiss.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DownLoadEvent;

import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

public class BasePreviewDialog extends BaseDialogFragment {

    private WebView webView;

    private ImageView iv_finish_btn;

    private TextView tv_title;

    private Button btn_yes,btn_no;

    /**
     * A null or empty value switches off the matching part in init: no title text, a hidden
     * button, or a toast instead of a page load.
     */
    private String btnYes,btnNo,title,url,downUrl;

    public void setBtnYes(String btnYes) {
        this.btnYes = btnYes;
    }

    public void setBtnNo(String btnNo) {
        this.btnNo = btnNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.base_dialog_preview_view;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }


    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        webView = view.findViewById(R.id.wv_pdf);
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        tv_title = view.findViewById(R.id.tv_title);
        btn_yes = view.findViewById(R.id.btn_yes);
        btn_no = view.findViewById(R.id.btn_no);
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        // The confirm button needs both a label and downUrl, because its click publishes downUrl;
        // if either is missing the button stays hidden.
        if (!TextUtils.isEmpty(btnYes) && !TextUtils.isEmpty(downUrl)){
            btn_yes.setText(btnYes);
            btn_yes.setVisibility(View.VISIBLE);
            btn_yes.setOnClickListener(this);
        }else {
            btn_yes.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(btnNo)){
            btn_no.setText(btnNo);
            btn_no.setVisibility(View.VISIBLE);
            btn_no.setOnClickListener(this);
        }else {
            btn_no.setVisibility(View.GONE);
        }
        // Without a URL, the WebView is left blank and only a toast is shown.
        if (TextUtils.isEmpty(url)){
            ToastUtils.showLong("请检查合同链接");
        }else {
            WebSettings settings = webView.getSettings();
            // Pinch zoom stays on while the on-screen zoom buttons are hidden. The wide viewport
            // with overview mode scales the page to fit the screen width, and file URLs may not
            // reach other files or origins.
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
            // The URL passes through RetrofitManager.redirect before loading.
            webView.loadUrl(RetrofitManager.redirect(url));
        }

        iv_finish_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_finish_btn:
            // Falls through, so the no button and the close icon both just dismiss.
            case R.id.btn_no:
                dismiss();
                break;
            case R.id.btn_yes:
                // The dialog is dismissed first. The event then carries a fixed file name and
                // downUrl to the EventBus subscriber that handles downloads.
                dismiss();
                EventBus.getDefault().post(new DownLoadEvent("证据目录.docx",downUrl));
                break;
        }
    }
}
