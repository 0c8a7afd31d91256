/*
 * Carries four summary values, all as strings, set together in the constructor. Receivers get them
 * as text and must parse them before doing any arithmetic.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 首页接收 拿到数据后显示 个人页面
 */

public class MineToHomeEvent {

    public String sumCommission;
    public String allCaseInfoNum;
    public String assignCaseCnt;
    public String applyCaseCnt;

    public MineToHomeEvent( String sumCommission, String allCaseInfoNum, String assignCaseCnt, String applyCaseCnt) {
        this.sumCommission = sumCommission;
        this.allCaseInfoNum = allCaseInfoNum;
        this.assignCaseCnt = assignCaseCnt;
        this.applyCaseCnt = applyCaseCnt;
    }

}
