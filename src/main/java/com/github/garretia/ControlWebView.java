/*
 * Reports the web page's scroll position to one registered listener. Each scroll event fires
 * exactly one callback: bottom reached, top reached, or a position in between.
 */
package com.github.garretia;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ControlWebView extends WebView {
    public ControlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private OnScrollChangeListener mOnScrollChangeListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) {
            return;
        }
        // Content height is in page units, so multiplying by the scale gives pixels that can be
        // compared with the scroll offset and view height.
        float contentHeight = getContentHeight() * getScale();// webView的总高度
        float currentHeight = getHeight() + getScrollY();// 当前webView的高度
        float height = contentHeight - currentHeight;
        // A 10 px tolerance counts near-bottom as bottom; e.g. content 2000, view 800, scrollY
        // 1195 leaves 5, so onPageEnd fires.
        if (Math.abs(height) < 10) {
            // 判断滚动到底部
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {// 滚动到了 头部,就是网页最顶部
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            mOnScrollChangeListener.onScrollChanged(contentHeight, currentHeight);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.mOnScrollChangeListener = listener;
    }

    public interface OnScrollChangeListener {
        public void onPageEnd(int l, int t, int oldl, int oldt);

        public void onPageTop(int l, int t, int oldl, int oldt);

        public void onScrollChanged(float contentHeight, float currentHeight);
    }
}
