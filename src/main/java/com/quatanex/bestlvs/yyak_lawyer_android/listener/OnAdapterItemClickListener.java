/*
 * Callback receiving the position of an item clicked in an adapter.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.listener;

public interface OnAdapterItemClickListener {
    void onItemClick(int pos);
}
