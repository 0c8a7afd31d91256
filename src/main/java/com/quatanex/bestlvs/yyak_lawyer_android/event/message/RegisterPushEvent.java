package com.quatanex.bestlvs.yyak_lawyer_android.event.message;

/**
 * 推送注册结果; pushCode equals the register_success string on success.
 */
public class RegisterPushEvent {
    /**
     * Any value other than the register_success string, null included, is not a success.
     */
    public String pushCode;
}
