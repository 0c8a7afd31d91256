package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 添加申请款事件 返回
 */
public class AddApplyMoneySuccessEvent {

}
