package com.quatanex.bestlvs.yyak_lawyer_android.ui.sticky;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * 可展开/收起分组的吸顶列表
 */
public class CusExpandableStickyListHeadersListView extends ExpandableStickyListHeadersListView {

    public CusExpandableStickyListHeadersListView(Context context) {
        super(context);
    }

    public CusExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusExpandableStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True while the group under headerId is open; every group starts open until collapse() is
     * called for it.
     */
    public boolean isHeaderExpand(long headerId) {
        // No state is kept here. The answer is only the inverse of the library's collapsed state,
        // so it follows expand() and collapse().
        return !isHeaderCollapsed(headerId);
    }
}
