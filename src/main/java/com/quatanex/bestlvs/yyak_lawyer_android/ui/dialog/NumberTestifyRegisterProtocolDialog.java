/*
 * Shows a web page with a title in a full-screen dialog with yes and no buttons, and reports the
 * user's choice through an OnCommonListener. Callers set the title, page path and listener before
 * showing it, because init reads them once when the view is built. The close icon and the no
 * button both call onCommonClick and leave dismissal to the listener. The yes button calls
 * onCommonClick2 and then dismisses the dialog itself.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnCommonListener;

import java.util.concurrent.ExecutionException;

public class NumberTestifyRegisterProtocolDialog extends BaseDialogFragment {
    private WebView webView;
    private Button btn_no,btn_yes;
    /**
     * Path relative to the host prefixed in init; a null or empty value leaves the WebView blank.
     */
    public String url="/static/app/h5/registrationProtocol.html";
    private ImageView iv_finish_btn;
    private OnCommonListener onCommonListener;
    private TextView tv_title;
    /**
     * Starts empty so setText in init gets a value even when setTextTitle is never called.
     */
    private String textTitle="";

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOnCommonListener(OnCommonListener onCommonListener) {
        this.onCommonListener = onCommonListener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_number_testify_register_protocol;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        webView = view.findViewById(R.id.webView);
        btn_no = view.findViewById(R.id.btn_no);
        btn_yes = view.findViewById(R.id.btn_yes);
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(textTitle);
        if (!TextUtils.isEmpty(url)) {
            // The full address is built by prefixing the path with the host, then passed through
            // RetrofitManager.redirect before loading.
            webView.loadUrl(RetrofitManager.redirect("https://app-host.example"+url));
        }


        iv_finish_btn.setOnClickListener(this);
        btn_no.setOnClickListener(this);
        btn_yes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish_btn:
                // Without a listener the close icon and the no button do nothing, since neither
                // branch dismisses.
                if(onCommonListener!=null){
                    onCommonListener.onCommonClick();
                }
                break;
            case R.id.btn_no:
                if(onCommonListener!=null){
                    onCommonListener.onCommonClick();
                }
                break;
            case R.id.btn_yes:
                if(onCommonListener!=null){
                    onCommonListener.onCommonClick2();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.dimAmount=0.5f;//背景灰色暗度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions are MATCH_PARENT, so the page covers the whole screen behind a
        // half-strength dim.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }
}
