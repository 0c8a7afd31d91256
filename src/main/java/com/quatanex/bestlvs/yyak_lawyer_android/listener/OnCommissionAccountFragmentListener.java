/*
 * Parameterless callback invoked to signal a submit action.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.listener;

public interface OnCommissionAccountFragmentListener {
    void onSubmit();
}
