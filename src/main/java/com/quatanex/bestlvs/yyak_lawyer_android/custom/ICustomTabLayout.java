/*
 * Shows a title bar with a back button beside a CommonTabLayout. The tab layout is exposed
 * publicly, and a tap on the back button finishes the Activity passed to setActivity.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.quatanex.bestlvs.yyak_lawyer_android.R;

public class ICustomTabLayout extends RelativeLayout {

    private Activity activity;

    /**
     * Must be called before the back button is tapped, because the click handler calls finish on
     * this field without a null check.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private ImageView img_return_btn;
    public CommonTabLayout c_tab_layout;

    public ICustomTabLayout(Context context) {
        super(context);
        initView(context);
    }

    public ICustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initValue(context, attrs);
    }

    public ICustomTabLayout(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initValue(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_tablayout_bar, this, true);
        img_return_btn = findViewById(R.id.img_return_btn);
        c_tab_layout = findViewById(R.id.c_tab_layout);
    }

    /**
     * Reads no attributes and only wires the back button. A bar built with the single-argument
     * constructor therefore gets no back-button handler.
     */
    private void initValue(Context context, AttributeSet attrs) {
        initListener();
    }

    private void initListener() {
        img_return_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }
}
