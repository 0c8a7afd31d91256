/*
 * Callback passing a single String from a click to the listener.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.listener;

public interface OnStringListener {
    void onClickString(String string);
}
