/*
 * Carries a single login flag to receivers of this event.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

public class MainMineRefreshEvent {
    public boolean isLogin;
    public MainMineRefreshEvent(boolean isLogin){
        this.isLogin = isLogin;
    }
}
