/*
 * Marker event without fields; receivers react to its type only.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 部分情况下刷新Mine布局
 */

public class MineRefreshEvent {
    public MineRefreshEvent(){}
}
