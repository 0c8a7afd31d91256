// Stand-in for SmartRefreshLayout 1.x: a vertical layout around its content child that runs the refresh / load-more listeners (pull down, list end, or autoRefresh/autoLoadMore).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, the header and footer here are plain text bars that appear only once a
 * refresh or load-more has started; the content never moves with the finger, and there is no
 * spring-back animation.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final TextView header;
    private final TextView footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading, noMoreData;
    private boolean enableLoadMore, manualLoadMore, enableAutoLoadMore = true, pureScrollMode;
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context, 60);
        footer = bar(context, 60);
    }

    private TextView bar(Context context, float heightDp) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(GONE);
        bar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(heightDp)));
        return bar;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里的第一个子控件是内容，撑满头尾之间的空间
        content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            content.setLayoutParams(lp);
            // Load-more at the list end fires only when the first child is a RecyclerView; the
            // library also detects the end of other scrollable content.
            if (content instanceof RecyclerView) {
                ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                            autoLoadMore();
                        }
                    }
                });
            }
        }
        addView(header, 0);
        addView(footer);
    }

    /** 立即进入刷新状态并回调 OnRefreshListener；正在刷新/加载或纯滚动模式时返回 false。 */
    public boolean autoRefresh() {
        if (refreshing || loading || pureScrollMode) {
            return false;
        }
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        // The listener runs synchronously inside autoRefresh, whereas the library first animates
        // the header open and calls onRefresh afterwards.
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    /** 立即进入加载更多状态并回调 OnLoadMoreListener；未启用、没有更多数据或正忙时返回 false。 */
    public boolean autoLoadMore() {
        if (refreshing || loading || noMoreData || !enableLoadMore || pureScrollMode) {
            return false;
        }
        loading = true;
        footer.setText("正在加载...");
        footer.setVisibility(VISIBLE);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && content != null && !canScrollUp(content, downX - content.getLeft(), downY - content.getTop()) && !refreshing && !pureScrollMode) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    /** 按下点下的内容或其中可见的子控件还能向上滚动时，下拉交给它们（x、y 为该控件内的坐标）。 */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view.getVisibility() != VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (canScrollUp(child, x + view.getScrollX() - child.getLeft(), y + view.getScrollY() - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // 下拉超过头部高度才算刷新
            if (action == MotionEvent.ACTION_UP && ev.getY() - downY >= header.getLayoutParams().height) {
                autoRefresh();
            }
        }
        return true;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // 设置了加载监听即开启加载更多，除非调用方自己设过 setEnableLoadMore
        enableLoadMore = enableLoadMore || !manualLoadMore;
        return this;
    }

    /** 结束刷新，同时清除“没有更多数据”状态。 */
    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
        noMoreData = false;
        if (!loading) {
            footer.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        if (!noMoreData) {
            footer.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        footer.setText("没有更多数据了");
        footer.setVisibility(enableLoadMore ? VISIBLE : GONE);
        return this;
    }

    /** 设置或清除“没有更多数据”状态；清除后可以再次加载更多。 */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (!noMoreData && !loading) {
            footer.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        if (!enabled) {
            footer.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnablePureScrollMode(boolean enabled) {
        // Pure scroll mode here only blocks refresh and load-more; the library's overscroll bounce
        // does not happen.
        pureScrollMode = enabled;
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        footer.getLayoutParams().height = dp(dp);
        footer.requestLayout();
        return this;
    }
}
