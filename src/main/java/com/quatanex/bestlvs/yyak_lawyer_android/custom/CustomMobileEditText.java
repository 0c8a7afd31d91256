/*
 * Builds a compound input row from an icon, a text field, a clear button and an optional pull-down
 * arrow, and keeps textMessage in step with the field. A text watcher switches the icon and the
 * clear button between an active and an idle look, then forwards each change to an optional
 * OnEditTextChangeListener. A styled boolean attribute decides whether the arrow shows.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnEditTextChangeListener;

public class CustomMobileEditText extends LinearLayout {

    /**
     * Mirrors the current text of the field and is refreshed after each edit. It stays empty until
     * the first change.
     */
    public String textMessage = "";
    private boolean isPullDown;
    private ImageView iv_icon;
    public ImageView iv_clear;
    public EditText et_mobile;
    public ImageView iv_pull_down;

    private OnEditTextChangeListener onEditTextChangeListener;

    public void setOnEditTextChangeListener(OnEditTextChangeListener onEditTextChangeListener) {
        this.onEditTextChangeListener = onEditTextChangeListener;
    }

    public CustomMobileEditText(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The XML constructors read attributes only after initView, because initValue touches
     * iv_pull_down, which exists only once the layout is inflated. The code-only constructor skips
     * initValue, so the arrow keeps the visibility set in the layout.
     */
    public CustomMobileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initValue(context,attrs);
    }

    public CustomMobileEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initValue(context,attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_mobile_et, this, true);
        iv_icon = findViewById(R.id.iv_icon);
        iv_clear = findViewById(R.id.iv_clear);
        et_mobile = findViewById(R.id.et_mobile);
        iv_pull_down = findViewById(R.id.iv_pull_down);

        //清空文本内容监听事件
        iv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                et_mobile.setText("");
            }
        });

        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A length is never below zero, so before every edit the icon switches to the
                // active image and the clear button shows, even when the edit empties the field.
                if(charSequence.length()>=0){
                    Glide.with(getContext()).load(R.mipmap.ic_user_bfight).into(iv_icon);
                    iv_clear.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty result restores the idle icon and hides the clear button, undoing what
                // beforeTextChanged did. The listener then gets the new text, including the empty
                // string after a tap on the clear button.
                textMessage = et_mobile.getText().toString();
                if(editable.length() == 0){
                    Glide.with(getContext()).load(R.mipmap.ic_user_dark).into(iv_icon);
                    iv_clear.setVisibility(GONE);
                }
                if (onEditTextChangeListener != null) {
                    onEditTextChangeListener.onChange(textMessage);
                }
            }
        });

        iv_pull_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void initValue(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomMobileEditText);

        // Index 0 of the CustomMobileEditText styleable is read as a boolean that defaults to
        // false, so the arrow stays hidden unless the attribute is set to true.
        isPullDown = typedArray.getBoolean(0, false);

        if (isPullDown) {
            iv_pull_down.setVisibility(VISIBLE);
        } else {
            iv_pull_down.setVisibility(GONE);
        }
    }

    /**
     * The text goes through the field, so the watcher fires and updates textMessage, the icon and
     * the listener just as typing would.
     */
    public void setText(String msg){
        et_mobile.setText(msg);
    }
}
