package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 添加回款事件
 */
public class AddGoToReturnMoneyEvent {

}
