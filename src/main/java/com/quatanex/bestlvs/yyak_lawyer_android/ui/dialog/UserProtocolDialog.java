/*
 * Shows a centered, dimmed consent dialog whose body text carries two tappable phrases, each
 * opening a PrivacyAgreementDialog with its own title and relative page path. init looks up the
 * two buttons and the text view in the inflated view, wires their clicks, then builds the text.
 * onStart sets the window size and dimming each time the dialog starts. The decline button only
 * dismisses, while accept only forwards to the OnListener given to setOnListener, so the caller
 * decides what acceptance does and whether the dialog closes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;

import java.util.concurrent.ExecutionException;

public class UserProtocolDialog extends BaseDialogFragment {
    private TextView btn_yes;
    private TextView btn_no;
    private TextView text;
    @Override
    protected int getLayoutRes(){
        return R.layout.dialog_user_protocol;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.dimAmount=0.5f;
        // A fixed 315 by 300 dp box is converted to pixels for the current screen density, and a
        // dimAmount of 0.5 darkens the screen behind by half.
        attributes.width = FontDisplayUtil.dip2px(getContext(),315);
        attributes.height = FontDisplayUtil.dip2px(getContext(),300);
        window.setAttributes(attributes);
    }
    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        btn_yes = view.findViewById(R.id.btn_yes);
        btn_no = view.findViewById(R.id.btn_no);
        text = view.findViewById(R.id.two);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // dismissAllowingStateLoss lets a tap that comes after the host has saved its state
               // still close the dialog instead of throwing.
               dismissAllowingStateLoss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, accept does nothing and the dialog stays open.
                if(onListener!=null){
                    onListener.onClick();
                }
            }
        });
        iSetText();
    }

    @Override
    public void onClick(View view){}

    private void iSetText() {
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder("尊敬的用户,为了更好地保障您的合法权益,请您务\n必审慎阅读并充分理解 ");

        SpannableString spannableString=new SpannableString("隐私政策");
        // The span covers the whole phrase from 0 to its length, and INCLUSIVE_EXCLUSIVE means
        // text inserted right before it would join the link while text after it would not.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyAgreementDialog activity = new PrivacyAgreementDialog();
                activity.setStr("隐私政策");
                activity.url = "/static/app/h5/privacyRules.html";
                activity.show(getFragmentManager(),null);
            }
        },0,spannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Appending the span-carrying string keeps its click span, placed at the builder's current
        // end.
        spannableStringBuilder.append(spannableString);

        spannableStringBuilder.append(" 和 ");

        SpannableString spannableString2=new SpannableString("注册协议");
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyAgreementDialog activity = new PrivacyAgreementDialog();
                activity.setStr("注册协议");
                activity.url = "/static/app/h5/registrationProtocol.html";
                activity.show(getFragmentManager(),null);
            }
        },0,spannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString2);

        spannableStringBuilder.append("\n后进行注册操作");
        // The builder is set as the text so the clickable spans stay attached to their phrases.
        text.setText(spannableStringBuilder);
        //响应点击事件的话必须加这行
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
    //通过接口回调的形式进行回调点击
    private OnListener onListener;
    /**
     * This must be called before the user taps accept for the tap to have any effect.
     */
    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }
    public interface OnListener{
        void  onClick();
    }
}
