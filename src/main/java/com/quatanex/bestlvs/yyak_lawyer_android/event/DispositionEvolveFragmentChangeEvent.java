/*
 * Marker event with no data; its type alone carries the signal.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

public class DispositionEvolveFragmentChangeEvent {
    public DispositionEvolveFragmentChangeEvent(){}
}
