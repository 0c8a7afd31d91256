/*
 * One parameterless callback, onClickDismissAllowing, with no data passed.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.listener;

public interface OnPrivacyAgreement {
    void onClickDismissAllowing();
}
