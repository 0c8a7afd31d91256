/*
 * Holds the app's shared settings, read directly by other classes: server base addresses, feature
 * switches, storage key names, message type tags, network timeouts, request codes and dialog
 * handling codes. Most members are compile-time constants. APP_ID, SESSION_ID and IS_CHAT are
 * mutable statics, so every reader sees whatever value was last written to them.
 */
package com.quatanex.bestlvs.common.constant;

import android.os.Environment;

/**
 * @Description 变量(常量)
 */
public class Constant {

    /**
     * Not final, so any code may replace it at run time, and every reader shares that one value.
     */
    public static String APP_ID = "";

    /**
     * 服务器
     */
    public static final boolean BAIDU_MAP_ENABLE = false;
    //是否开启消息通知
    public static final boolean INSTANT_MESSAGE_ENABLE = false;
    /**
     * BASE_URL and BASE_MESSAGE_DSF_URL hold the same address, but they are separate constants, so
     * either can be changed without affecting the other.
     */
    public static final String BASE_URL = "https://api.example";
    public static final String BASE_MESSAGE_URL = "https://im.example";

    public static final String BASE_MESSAGE_DSF_URL = "https://api.example";
    public static final String BASE_AI_URL = "https://ai.example";
    public static final String BINJIAN_URL = "https://www.icekredit.com/";

    //缓存文件路径
    public static final String APP_SAVE_PATH = Environment.getExternalStorageDirectory() + "/xmn/file";
    public static final String SP_RULE_VERSION = "ruleVersion";//规则文件版本

    /**
     * Mutable global. Code that reads it relies on some earlier step having stored the current
     * session.
     */
    public static String SESSION_ID = "";//当前的sessionId


    /**
     * These four key names each store a rule version, so a stored version can be compared with a
     * newer one to decide whether that rule changed.
     */
    public static final String SP_SECRET_RULE = "secretRuleVer";
    public static final String SP_PRIVACY_RULE = "privacyRuleVer";
    public static final String SP_REGISTER_RULE = "registerRuleVer";
    public static final String SP_CERTIFICATE_RULE = "certificateRuleVer";

    //登录服务器返回的信息
    public static final String SP_TOKEN = "token";//登录返回的token
    /**
     * The stored key text often differs from the constant name. For example,
     * SP_LOGIN_FIRST_TIME_STAMP maps to loginFirstTimeStamp. Always read and write through the
     * constant so both sides use the same key.
     */
    public static final String SP_LOGIN_SUCCESS = "loginSuccess";//是否登录成功
    public static final String SP_APP_START_UP = "appStartUp";//APP是否启动
    public static final String SP_LOGIN_FIRST_TIME = "loginFirstTime";//是否第一次登录APP
    public static final String SP_LOGIN_FIRST_TIME_STAMP = "loginFirstTimeStamp";//第一次登录时间戳
    public static final String SP_THIS_TIME_LOGIN_PHONE_NUM = "thisTime";//用来记录登录时的电话号码
    public static final String SP_FINGERPRINT_IS_LOGIN = "fingerprint";//是否可以进行指纹登录
    public static final String SP_INSTALL_HOME = "installApp";


    public static final String SP_USER_PHONE_NUM = "userPhoneMnm";//保存登录的人的手机号
    public static final String SP_USER_PROFILE_PHONE = "profilePhoto";//用来存储头像
    public static final String SP_USER_NAME = "userName";//用户的昵称
    public static final String SP_HOME_NUMBER = "number2";
    public static final String SP_CERTIFICATION_STATUS = "certificationStatus";//认证状态
    public static final String SP_USER_EMAIL = "email";//用户邮件
    public static final String SP_USER_EMAIL_IS = "email_ver";//用户邮件验证
    public static final String SP_USER_CASE_RECOMMENDATION = "CaseRecommendation";//用户案例推荐
    public static final String SP_NUMBER = "number";


    public static final String SP_USER_TYPE = "userType";
    public static final String SP_AI_FLG = "aiFlg";//是否开通ai

    public static final String SP_USER_PRACTICE = "practice";//律师执业编号
    public static final String SP_USER_PRACTICE_PROVE_NAME = "proveName";//律师执业省份名称
    public static final String SP_USER_PRACTICE_PROVE_CODE = "proveCode";
    public static final String SP_USER_PRACTICE_DISTRICT_CODE = "districtCode";
    public static final String SP_USER_PRACTICE_DISTRICT_NAME = "districtName";//律师执业区域名称
    public static final String SP_USER_PRACTICE_CITY_NAME = "cityName";//律师执业城市名称
    public static final String SP_USER_PRACTICE_CITY_NAME_CODE = "cityCode";
    public static final String SP_USER_PRACTICE_CITY = "practiceCity";
    public static final String SP_USER_PRACTICE_CITY_CODE = "practiceCityCode";
    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    public static final String SP_IM_COMPANY_NAME = "imCompanyName";
    public static final String SP_IM_USER_ID= "imUserId";
    public static final String SP_IM_USER_NAME = "imUserName";

    public static final String MAIN_EXTRA = "main_extra";

    /**
     * Mutable int starting at 0, shared by every caller, with no synchronization shown.
     */
    public static int IS_CHAT = 0;
    /**
     * The type tags are plain strings matched by value. TYPE_ACTION_USER_2_SERVER stores
     * "USER_2_SERVER", without the ACTION_ prefix its neighbours carry, so compare against the
     * constant rather than a string built from its name.
     */
    public static final String TYPE_ACTION_MESSAGE_STATUS = "ACTION_MESSAGE_STATUS";
    public static final String TYPE_ACTION_BROADCAST = "ACTION_BROADCAST";
    public static final String TYPE_ACTION_RENEW_SESSION_LIST = "ACTION_RENEW_SESSION_LIST";
    public static final String TYPE_ACTION_USER_2_SERVER = "USER_2_SERVER";
    public static final String TYPE_ACTION_SERVER_2_USER = "ACTION_SERVER_2_USER";
    public static final String TYPE_PRIVATE = "PRIVATE";
    public static final String TYPE_GROUP = "GROUP";
    public static final String TYPE_READ_UNREAD = "READ_UNREAD";
    public static final String TYPE_USER_ONLINE = "USER_ONLINE";
    public static final String TYPE_USER_OFFLINE = "USER_OFFLINE";
    public static final String TYPE_ONLINE_EMPLOYEES = "ONLINE_EMPLOYEES";
    public static final String TYPE_UNKNOWN = "UNKNOWN";
    public static final String TYPE_REPETITION_LOGIN = "RepetitionLoggingIn";//重复登陆
    public static final String TYPE_GROUP_UPDATE_STATUS = "GROUP_UPDATE_STATUS";//群状态更新


    /**
     * Connect is 6000 and read is 60000, ten times longer.
     */
    public static final Long CONNECT_TIMEOUT = 6000L;//连接超时时间
    public static final Long READ_TIMEOUT = 60000L;//读取超时时间
    /**
     * Defined from READ_TIMEOUT, so write and read stay equal if the read value is edited.
     */
    public static final Long WRITE_TIMEOUT = READ_TIMEOUT;//写入超时时间


    /**
     * The AI timeouts are longer than the general ones: connect is 30000 (five times 6000), and
     * read is 120000 (twice 60000).
     */
    public static final Long AI_CONNECT_TIMEOUT = 30000L;//连接超时时间
    public static final Long AI_READ_TIMEOUT = 120000L;//读取超时时间
    /**
     * Tied to AI_READ_TIMEOUT in the same way as WRITE_TIMEOUT.
     */
    public static final Long AI_WRITE_TIMEOUT = AI_READ_TIMEOUT;//写入超时时间


    /**
     * These request codes are distinct, so a result handler can tell camera, album, file and GPS
     * results apart. Reusing one value would merge two cases.
     */
    public static final int M_CAMERA_CODE = 200;//相机
    public static final int M_PHOTO_ALBUM_CODE = 300;//相册
    public static final int M_SEL_PDF_CODE = 400;//选择文件
    public static final int M_ACTION_GPS_CODE = 478;//系统GPS开关


    public static class RECORD_TYPE{
        // 0 图片，1 视频,2 文件
        public static final String PHOTO = "0";
        /**
         * The record types are the strings "0", "1" and "2", not ints, so compare them with string
         * equality.
         */
        public static final String VIDEO = "1";
        public static final String PDF = "2";
    }


    /**
     * Action name used to identify the exit-login broadcast.
     */
    public static final String exit_login_receiver = "com.quatanex.bestlvs.yyak_lawyer_android.push.exitLogin";

    /**
     * Each constant's value equals the number in its name.
     */
    public static final int CANCEL_ACCOUNT_CHECK_20001 = 20001;
    public static final int CANCEL_ACCOUNT_CHECK_20002 = 20002;

    /** 弹窗规则 */
    public static final int HANDLE_SURE_DIALOG_RULE_VERSION_1 = 1;
    /**
     * The rule versions run from 1 to 4, far below the 1000-range handle codes that follow.
     */
    public static final int HANDLE_SURE_DIALOG_RULE_VERSION_2 = 2;
    public static final int HANDLE_SURE_DIALOG_RULE_VERSION_3 = 3;
    public static final int HANDLE_SURE_DIALOG_RULE_VERSION_4 = 4;


    /**
     * In value order, MAKE (1011) precedes CANCEL (1012), although CANCEL is declared first.
     */
    public static final int HANDLE_DEFAULT = 1000;
    public static final int HANDLE_SURE_DIALOG_CANCEL = 1012;//关闭
    public static final int HANDLE_SURE_DIALOG_MAKE = 1011;
    public static final int HANDLE_SURE_DIALOG_JUMP_ACTIVITY = 1013;//跳转activity
    public static final int HANDLE_SURE_DIALOG_Code = 1014;
}
