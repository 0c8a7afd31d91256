/*
 * Marker event with no fields; subscribers respond to its type.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

public class ExitLoginEvent {

    public ExitLoginEvent(){
    }
}
