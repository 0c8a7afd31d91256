/*
 * Callback receiving the changed text as a String.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.listener;

public interface OnEditTextChangeListener {
    void onChange(String str);
}
