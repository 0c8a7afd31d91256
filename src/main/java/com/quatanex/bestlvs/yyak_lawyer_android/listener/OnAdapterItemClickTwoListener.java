/*
 * Callback receiving two integer positions when an adapter item is clicked.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.listener;

public interface OnAdapterItemClickTwoListener {
    void onItemClick(int pos, int pos2);
}
