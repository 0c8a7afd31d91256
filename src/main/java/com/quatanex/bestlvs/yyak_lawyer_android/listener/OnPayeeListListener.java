/*
 * Callback delivering a selected payee's id, name and account as strings.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.listener;

public interface OnPayeeListListener {
    void onClick(String payeeNumId, String payeeName, String payeeAccount);
}
