/*
 * Builds a password input row from a lock icon, a masked text field, a clear button and an eye
 * toggle that shows or hides the text. initView wires the clear and toggle buttons, plus a text
 * watcher that switches the lock icon and the clear button between active and idle looks and keeps
 * textPassword in step with the field. initValue then applies the hint and the lock-icon
 * visibility from styled attributes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.quatanex.bestlvs.yyak_lawyer_android.R;

public class CustomPasswordEditText extends LinearLayout {

    /**
     * Stays null until the first edit, then holds the full text of the field.
     */
    public String textPassword;
    private String iText;
    /**
     * The XML constructors replace this initial true with the attribute value, which is false when
     * the attribute is absent. Nothing reads the field after initValue.
     */
    private boolean isLockShow = true;
    private EditText et_pwd;
    private ImageView iv_clear;
    private ImageView iv_lift_icon;
    private ImageView iv_is_show;
    /**
     * True means the text is masked, and initView starts the field masked to match.
     */
    private boolean isShow = true;

    public CustomPasswordEditText(Context context) {
        super(context);
        initView(context);
    }

    public CustomPasswordEditText(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initValue(context, attrs);
    }

    public CustomPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initValue(context, attrs);
    }

    private void initValue(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomPasswordEditText);

        // Index 1 is read as the hint and index 0 as the lock-icon flag. getString returns null
        // when the hint attribute is not set, and the field then gets no hint.
        iText = typedArray.getString(1);
        isLockShow = typedArray.getBoolean(0, false);

        et_pwd.setHint(iText);

        if (isLockShow) {
            iv_lift_icon.setVisibility(VISIBLE);
        } else {
            iv_lift_icon.setVisibility(GONE);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_pwd_et,this,true);
        iv_lift_icon = findViewById(R.id.iv_lift_icon);
        et_pwd = findViewById(R.id.et_pwd);
        iv_clear = findViewById(R.id.iv_clear);
        iv_is_show = findViewById(R.id.iv_is_show);

        Glide.with(getContext()).load(R.mipmap.ic_eye_dark).into(iv_is_show);
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        iv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                et_pwd.setText("");
            }
        });

        iv_is_show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips isShow. True masks the text with PasswordTransformationMethod and
                // shows the dark eye, while false shows plain text with the bright eye.
                isShow = !isShow;
                if(isShow){
                    Glide.with(getContext()).load(R.mipmap.ic_eye_dark).into(iv_is_show);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    Glide.with(getContext()).load(R.mipmap.ic_eye_bfight).into(iv_is_show);
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor at the end of the current text after the display mode changes.
                // It falls back to 0 while textPassword is still null.
                et_pwd.setSelection(textPassword == null ? 0 : textPassword.length());
            }
        });

        //监听
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The length test always passes, so every edit first shows the active lock icon
                // and the clear button. afterTextChanged reverts both when the field ends up
                // empty.
                if(charSequence.length()>=0){
                    Glide.with(getContext()).load(R.mipmap.ic_lock_bfight).into(iv_lift_icon);
                    iv_clear.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                textPassword = et_pwd.getText().toString();
                if(editable.length() == 0){
                    Glide.with(getContext()).load(R.mipmap.ic_lock_dark).into(iv_lift_icon);
                    iv_clear.setVisibility(GONE);
                }
            }
        });
    }

}
