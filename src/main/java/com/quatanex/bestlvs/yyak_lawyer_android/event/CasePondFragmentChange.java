/*
 * Marker event with no data; subscribers act on its arrival alone.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

public class CasePondFragmentChange {
    public CasePondFragmentChange(){}
}
