/*
 * Shows a detail-screen title bar with a back button, a title and an optional right-hand button.
 * Styled attributes set the initial title text and decide which parts show. The back button defers
 * to an OnReturnClickListener when one is set and otherwise finishes the supplied Activity, while
 * the right button reports to an OnDetailTitleBarListener. setTitle and setAddICShow change the
 * title and the right button at runtime.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

public class IDetailTitleBar extends LinearLayout {

    private String iText = "";
    private boolean iIsShow = false;
    private boolean iDetailRightIsShow;
    private boolean isAddICShow;

    private String title;
    private TextView m_tv_title;
    private ImageView iv_right_btn;
    private ImageView m_img_return_btn;

    private Activity activity;

    private OnDetailTitleBarListener onDetailTitleBarListener;
    private OnReturnClickListener onReturnClickListener;

    public interface OnReturnClickListener{
        void onReturnClick();
    }
    public void setOnReturnClickListener(OnReturnClickListener listener) {
        this.onReturnClickListener = listener;
    }

    public interface OnDetailTitleBarListener{
        void onRightClick();
    }

    public void setOnDetailTitleBarListener(OnDetailTitleBarListener listener) {
        this.onDetailTitleBarListener = listener;
    }

    /**
     * Sets the text only. If the title attribute was false, the title view stays hidden and the
     * new text does not appear.
     */
    public void setTitle(String title) {
        this.title = title;
        m_tv_title.setText(title);
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public IDetailTitleBar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Listeners are attached in initValue, so the code-only constructor leaves both buttons
     * without click handling.
     */
    public IDetailTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initValue(context, attrs);
    }

    public IDetailTitleBar(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initValue(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_detail_titlebar, this, true);
        m_tv_title = findViewById(R.id.tv_title);
        m_img_return_btn = findViewById(R.id.img_return_btn);
        iv_right_btn = findViewById(R.id.iv_right_btn);
    }

    private void initValue(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IDetailTitleBar);
        // Index 2 holds the title text, index 0 whether the title shows, and index 1 whether the
        // right button shows. Both flags default to false.
        iText = typedArray.getString(2);
        iIsShow = typedArray.getBoolean(0, false);
        iDetailRightIsShow = typedArray.getBoolean(1, false);

        if(iDetailRightIsShow){
            iv_right_btn.setVisibility(VISIBLE);
        }else{
            iv_right_btn.setVisibility(GONE);
        }

        if (iIsShow) {
            m_tv_title.setText(iText);
            m_tv_title.setVisibility(VISIBLE);
        } else {
            m_tv_title.setVisibility(GONE);
        }

        m_img_return_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A return listener, once set, replaces the default behaviour entirely. Without
                // one, the bar finishes the activity only if setActivity was called and that
                // activity is not already destroyed, so an unset activity makes the tap do
                // nothing.
                if(onReturnClickListener == null){
                    if(activity != null && !activity.isDestroyed()){
                        activity.finish();
                    }
                }else{
                    onReturnClickListener.onReturnClick();
                }
            }
        });

        iv_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onDetailTitleBarListener != null){
                    onDetailTitleBarListener.onRightClick();
                }
            }
        });
    }

    /**
     * Overrides the right-button visibility chosen by the attribute, and the latest call wins.
     */
    public void setAddICShow(boolean isAddICShow) {
        this.isAddICShow = isAddICShow;
        if(isAddICShow){
            iv_right_btn.setVisibility(VISIBLE);
        }else{
            iv_right_btn.setVisibility(GONE);
        }
    }
}
