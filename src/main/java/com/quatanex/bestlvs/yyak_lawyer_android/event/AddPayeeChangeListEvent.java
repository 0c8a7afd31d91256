package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 添加申请款 回款方重现
 */

public class AddPayeeChangeListEvent {

}
