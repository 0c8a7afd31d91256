/*
 * Callback handing an untyped Object to the listener, which must cast it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.listener;

public interface OnBeanListener {
    void onClickBean(Object object);
}
