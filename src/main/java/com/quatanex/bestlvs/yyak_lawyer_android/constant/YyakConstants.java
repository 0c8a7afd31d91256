/*
 * Collects server status codes and screen mode flags as named constants in nested classes, so code
 * compares against names rather than literals. The string codes are single characters and are
 * matched by equality.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.constant;

public class YyakConstants {

    /**
     * "F" and "N" match UserResult, but the unregistered and registered codes differ ("B"/"A"
     * here, "E"/"S" there), so a status must be checked against the class for the response it came
     * from.
     */
    public class EleResult{
        /**
         * 未认证
         */
        public static final String UNREGISTERED = "B";
        /**
         * 认证失败
         */
        public static final String FAIL = "F";
        /**
         * 提交认证申请
         */
        public static final String REVIEW = "N";
        /**
         * 电子印章注册成功
         */
        public static final String REGISTERED = "A";

    }

    //客户服务中电子印章相关
    public class UserResult{
        /**
         * 未认证
         */
        public static final String UNREGISTERED = "E";
        /**
         * 认证失败
         */
        public static final String FAIL = "F";
        /**
         * 提交认证申请
         */
        public static final String REVIEW = "N";
        /**
         * 电子印章注册成功
         */
        public static final String REGISTERED = "S";

    }

    //认领申请状态
    public class MyApplyStaus{
        /**
         *可申请
         */
        public static final String CAN_APPLY = "0";
        /**
         * 已申请
         */
        public static final String APPLIED = "1";
        /**
         * 已发放
         */
        public static final String GIVE_ME = "2";
        /**
         * 审核中
         */
        public static final String NO_APPLY = "3";
    }

    public class DispStatus{
        public static final int INIT = 0; //初始化状态
        public static final int READONLY = 1; // 只读
        public static final int EDIT = 2; // 编辑
    }

    //垫资如果状态
    public class CushionApplyStatus{
        /**
         * Read with the comments below, an advance goes D, then E after contract upload, then A
         * after legal review, then F after payment, or R; the letters are not in that order, so
         * compare by equality only.
         */
        public static final String APPLYING = "D"; //申请中
        public static final String OK = "F"; //申请成功 (打款后变更为该状态)
        public static final String REVIEW_FLOWING = "E"; //流程审核中 （合同上传后变更为该状态）
        public static final String REVIEW_LEGAL_OK = "A"; //法审通过 （法审通过后变更为该状态）
        public static final String REJECT = "R"; //拒绝
    }

    public class SessionType{
        public static final int PRIVATE = 1;//聊天列表人和人私有会话
        public static final int GROUP = 2;//聊天列表 群组会话
    }
}
