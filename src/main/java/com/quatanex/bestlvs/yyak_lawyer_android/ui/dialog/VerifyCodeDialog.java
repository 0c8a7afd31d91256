/*
 * Wraps a plain Dialog holding a PinView to collect a short code and copy it into a caller's
 * EditText. The constructor builds and sizes the dialog once. The chained setters only store
 * options, which take effect when show applies them, so they must be called before show. show
 * refreshes the titles, sizes the boxes from the screen width, clears the pin, and attaches a
 * watcher that writes the code to the target and dismisses once the entered length equals
 * codeLength. It then focuses the pin and opens the keyboard after a short delay.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.quatanex.bestlvs.yyak_lawyer_android.R;

public class VerifyCodeDialog {

    /**
     * The context supplies resources, display metrics and the input method service.
     */
    private final Context mContext;
    private Dialog mDialog;

    private PinView pinView;
    private TextView tvTitle;
    private TextView tvSubTitle;

    // 参数
    private int codeLength = 4;
    private boolean onlyNumber = true;
    private boolean passwordHidden = false;
    private String titleText = "请输入验证码";
    private String titleSubText = "验证码已发送至您的手机";

    public VerifyCodeDialog(Context context) {
        this.mContext = context;
        initDialog();
    }

    private void initDialog() {
        // The title feature must be requested before setContentView, or Android throws.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_verify_code);

        pinView = mDialog.findViewById(R.id.pinView);
        tvTitle = mDialog.findViewById(R.id.tv_title);
        tvSubTitle = mDialog.findViewById(R.id.tv_sub_title);

        if (mDialog.getWindow() != null) {
            // A transparent background lets the layout draw its own shape without the default
            // window frame.
            mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int maxWidth = dp2px(320);
            // The width is the smaller of the screen width and 320 dp; for example, a 720 px
            // screen at density 2 gives min(720, 640) = 640 px, and the height follows the
            // content.
            mDialog.getWindow().setLayout(Math.min(screenWidth, maxWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * This sets the number of pin boxes and the exact length that completes input; it is read only
     * when show runs.
     */
    public VerifyCodeDialog setCodeLength(int length) {
        this.codeLength = length;
        return this;
    }

    public VerifyCodeDialog setOnlyNumber(boolean onlyNumber) {
        this.onlyNumber = onlyNumber;
        return this;
    }

    public VerifyCodeDialog setPasswordHidden(boolean passwordHidden) {
        this.passwordHidden = passwordHidden;
        return this;
    }

    public VerifyCodeDialog setTitle(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public VerifyCodeDialog setSubTitle(String titleSubText) {
        this.titleSubText = titleSubText;
        return this;
    }

    public void show(final EditText targetEt) {
        tvTitle.setText(this.titleText);
        tvSubTitle.setText(this.titleSubText);

        autoFitPinSize();

        pinView.setItemCount(codeLength);
        if (onlyNumber) {
            pinView.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            pinView.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        pinView.setPasswordHidden(passwordHidden);
        // This clears any code left from an earlier show; an empty string has length 0, so it does
        // not trigger completion for any positive codeLength.
        pinView.setText("");
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The input is trimmed, so spaces do not count, and equality means only exactly
                // codeLength characters completes, for example four digits at the default length.
                String result = s.toString().trim();
                if (result.length() == codeLength) {
                    // 直接将结果设置到 EditText 上
                    targetEt.setText(result);
                    // 结束dialog显示
                    dismiss();
                }
            }
        });

        mDialog.show();

        // 延迟 100ms 后再聚焦、弹出键盘
        pinView.postDelayed(() -> {
            // This runs 100 ms after mDialog.show so that focus and the keyboard are requested
            // once the dialog window is up.
            pinView.setFocusable(true);
            pinView.setFocusableInTouchMode(true);
            pinView.requestFocus();

            // 自动弹出输入法
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED asks for the keyboard even though the user did not tap the field.
                imm.showSoftInput(pinView, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    /**
     * Each box is square and sized from the screen width minus 20 dp. A length of 6 uses a tenth
     * of that with 4 dp spacing, other lengths use a sixth with 6 dp, and both are capped at 46
     * dp. For example, at 1080 px wide and density 3, the available width is 1080 - 60 = 1020;
     * length 4 gives 170, capped to 138 px, and length 6 gives 102 px.
     */
    private void autoFitPinSize() {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int horizontalPadding = dp2px(20); // 留边距
        int availableWidth = screenWidth - horizontalPadding;

        int spacingDp = 6;
        int itemWidth;

        if (codeLength == 6) {
            itemWidth = availableWidth / 10;
            spacingDp = 4;
        } else {
            itemWidth = availableWidth / 6;
        }

        // 限制最大尺寸
        int maxWidth = dp2px(46);
        itemWidth = Math.min(itemWidth, maxWidth);

        pinView.setItemWidth(itemWidth);
        pinView.setItemHeight(itemWidth);
        pinView.setItemSpacing(dp2px(spacingDp));
    }

    // dp 转 px 工具
    private int dp2px(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 46 dp at density
        // 2.75 gives 126.5 + 0.5 = 127 px.
        return (int) (dp * density + 0.5f);
    }

    public void dismiss() {
        // The guard makes calls before show, or repeated calls, do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
