/*
 * A title bar view that inflates the view_custom_titlebar layout into itself and holds its title
 * text, return button and finish button. The constructors that take an AttributeSet then read the
 * iTitleText and iIsShow attributes and attach the click listeners. The listeners forward taps to
 * whatever ITitleBarListener is set at the moment of the tap.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

public class ITitleBar extends LinearLayout
{

    /**
     * Replaced in initValue by the iTitleText attribute, which TypedArray.getString returns as
     * null when the attribute is not set.
     */
    private String iText="";

    private boolean iIsShow=false;

    private ImageView m_img_return_btn;

    private TextView m_tv_title;

    /**
     * Both a public field and a setter; the click handlers read it at tap time, so it can be set
     * or changed after inflation, and while it is null taps are ignored.
     */
    public ITitleBarListener iTitleBarListener;

    public interface ITitleBarListener
    {
        //返回
        void onReturn();

        //完成
        void onFinish();
    }

    private ImageView img_finish_btn;

    /**
     * Only inflates the layout: no attributes are read and no click listeners are attached, so the
     * return and finish buttons never reach the listener when built this way.
     */
    public ITitleBar(Context context)
    {
        super(context);
        initView(context);
    }

    public void setiTitleBarListener(ITitleBarListener iTitleBarListener)
    {
        this.iTitleBarListener = iTitleBarListener;
    }
    public ITitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
        initValue(context,attrs);
    }

    public ITitleBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
       initView(context);
       initValue(context,attrs);
    }

    private void initView(Context context)
    {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below find them; initValue relies on these fields, so this must run
        // first.
        LayoutInflater.from(context).inflate(R.layout.view_custom_titlebar, this,true);
        m_tv_title=findViewById(R.id.tv_title);
        m_img_return_btn=findViewById(R.id.img_return_btn);
        // 完成按钮控件
        img_finish_btn =findViewById(R.id.img_finish_btn);
    }
    private void initValue(Context context, AttributeSet attrs)
    {
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ITitleBar);
        iText=typedArray.getString(R.styleable.ITitleBar_iTitleText);
        // Defaults to false, so the title stays GONE unless the attribute is set to true.
        iIsShow=typedArray.getBoolean(R.styleable.ITitleBar_iIsShow,false);
        if (iIsShow)
        {
            m_tv_title.setText(iText);
            m_tv_title.setVisibility(VISIBLE);
        }
        else
        {
            m_tv_title.setVisibility(GONE);
        }
        // 返回按钮的点击事件
        m_img_return_btn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (iTitleBarListener!=null)
                {
                    iTitleBarListener.onReturn();
                }
            }
        });
        // 完成按钮的点击事件
        img_finish_btn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (iTitleBarListener!=null)
                {
                    iTitleBarListener.onFinish();
                }
            }
        });
    }
}
