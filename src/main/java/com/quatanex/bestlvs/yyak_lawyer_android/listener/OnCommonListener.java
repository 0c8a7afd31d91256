/*
 * Three parameterless click callbacks; implementers decide what each one means.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.listener;

public interface OnCommonListener {
    void onCommonClick();

    void onCommonClick2();

    void onCommonClick3();
}
