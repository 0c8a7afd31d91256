/*
 * Mutable record of one phone number used for fingerprint login, with a logged-in flag, a click
 * timestamp and a selected flag. The fields are public and also have getters and setters, so
 * writing a field directly and calling its setter change the same state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity.custom;

/**
 * 指纹登录
 */

public class FinderprintLoginBean {
    public String phoneNum;         //  电话号码
    public boolean isLogin;         //  标记是否登录状态
    /**
     * Starts at 0, meaning no click time is stored until setTime or a direct write sets one.
     */
    public long time = 0;           //  标记控件点击时间
    public boolean isClick = false; //  标记选中状态

    public FinderprintLoginBean(){

    }

    public FinderprintLoginBean(String phoneNum, boolean isLogin) {
        this.phoneNum = phoneNum;
        this.isLogin = isLogin;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
