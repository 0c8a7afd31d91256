/*
 * Sizes an image view from its drawable's aspect ratio: the width comes from the measure spec, the
 * height follows the image's proportions, and both are then shrunk.
 */
package com.github.garretia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ChatImageView extends AppCompatImageView {

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);// 获取 view的宽度
            // For example, a 1000 px width and a 200x100 image give a height of 500, so the view
            // measures 700 by 350.
            int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            System.out.println("设置图片的宽高：" + width + "\t\t" + height);
            System.out.println("按高度进行缩放:宽度"+width*0.3+"高度："+height*0.3);
            // 按图片比例算出高度后，宽高都缩放到 0.7 倍
            setMeasuredDimension((int) (width*0.7), (int) (height*0.7));
        } else {
            // Without a drawable there is no ratio to follow, so normal measurement applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
