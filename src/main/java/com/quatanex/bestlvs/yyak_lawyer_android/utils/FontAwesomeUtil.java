/*
 * Applies one of three icon typefaces to a TextView and optionally sets the glyph text. Each
 * typeface is loaded from a fixed asset path the first time its IconType is requested, then cached
 * in a static field for the life of the process. setIcon sets the typeface first and then the
 * text, so the glyph is drawn with the chosen family. The Icons class holds glyph strings; which
 * picture appears depends on the IconType passed with them, so callers must pair each constant
 * with the matching type.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * FontAwesome 图标工具类
 * 支持使用 FontAwesome 的 solid、regular、brands 图标集
 */
public class FontAwesomeUtil {

    // 字体类型
    public enum IconType {
        /**
         * Each value selects one asset file and one cache field; initTypeface and getTypeface must
         * both handle any value added here.
         */
        SOLID,
        REGULAR,
        BRANDS
    }

    // 字体文件路径
    private static final String FONT_AWESOME_SOLID = "webfonts/fa-solid-900.ttf";
    /**
     * The paths are relative to the app's assets folder; a wrong path makes
     * Typeface.createFromAsset throw when that type is first used.
     */
    private static final String FONT_AWESOME_REGULAR = "webfonts/fa-regular-400.ttf";
    private static final String FONT_AWESOME_BRANDS = "webfonts/fa-brands-400.ttf";

    // 字体缓存
    private static Typeface solidTypeface;
    /**
     * These caches are static and never cleared, so each font file is read at most once per
     * process on normal use.
     */
    private static Typeface regularTypeface;
    private static Typeface brandsTypeface;

    /**
     * 初始化字体（懒加载，首次使用时加载）
     */
    private static void initTypeface(Context context, IconType iconType) {
        // Only the requested type is loaded, so an app that uses only SOLID never reads the other
        // two font files.
        switch (iconType) {
            case SOLID:
                if (solidTypeface == null) {
                    solidTypeface = Typeface.createFromAsset(
                            context.getAssets(), 
                            FONT_AWESOME_SOLID
                    );
                }
                break;
            case REGULAR:
                if (regularTypeface == null) {
                    regularTypeface = Typeface.createFromAsset(
                            context.getAssets(), 
                            FONT_AWESOME_REGULAR
                    );
                }
                break;
            case BRANDS:
                if (brandsTypeface == null) {
                    brandsTypeface = Typeface.createFromAsset(
                            context.getAssets(), 
                            FONT_AWESOME_BRANDS
                    );
                }
                break;
        }
    }

    /**
     * 获取字体
     */
    private static Typeface getTypeface(Context context, IconType iconType) {
        // Loading comes first, so the switch below returns a non-null typeface unless the asset
        // failed to load.
        initTypeface(context, iconType);
        switch (iconType) {
            case SOLID:
                return solidTypeface;
            case REGULAR:
                return regularTypeface;
            case BRANDS:
                return brandsTypeface;
            default:
                return solidTypeface;
        }
    }

    /**
     * 设置图标字体
     * @param textView 要设置字体的 TextView
     * @param iconType 图标类型
     */
    public static void setTypeface(TextView textView, IconType iconType) {
        // The font is loaded through the TextView's own context, so no separate initialization
        // step is needed.
        Typeface typeface = getTypeface(textView.getContext(), iconType);
        textView.setTypeface(typeface);
    }

    /**
     * 设置图标（同时设置字体和文本）
     * @param textView 要设置图标的 TextView
     * @param iconUnicode 图标的 Unicode 字符（如 "\uf544"）
     * @param iconType 图标类型
     */
    public static void setIcon(TextView textView, String iconUnicode, IconType iconType) {
        // The typeface is set before the text, so the TextView does not briefly show the glyph in
        // the default font.
        setTypeface(textView, iconType);
        textView.setText(iconUnicode);
    }

    /**
     * 常用图标及其 Unicode 值（方便使用）
     */
    public static class Icons {
        // 通用图标 (solid)
        public static final String ROBOT = "\uf544";           // 机器人
        /**
         * FILE_TEXT and FILE_ALT hold the same code point, as do SHARE_NODES and SHARE_ALT, so
         * either name gives the same glyph.
         */
        public static final String FILE_TEXT = "\uf15c";       // 文本文件
        public static final String SHARE = "\uf064";          // 分享
        public static final String LIST = "\uf03a";            // 列表
        public static final String BARS = "\uf0c9";            // 三条横线
        public static final String CHEVRON_DOWN = "\uf078";    // 下箭头
        public static final String GAVEL = "\uf0e3";           // 法槌
        public static final String BOOK = "\uf02d";            // 书本
        public static final String USER_TIE = "\uf508";        // 用户领带
        public static final String PEN = "\uf304";             // 钢笔
        public static final String EXCHANGE_ALT = "\uf362";    // 交换
        public static final String TIMES = "\uf00d";           // 叉号
        public static final String PAPER_PLANE = "\uf1d8";     // 纸飞机
        public static final String FILE_ALT = "\uf15c";        // 文件
        public static final String MAGIC = "\uf0d0";           // 魔法
        public static final String CREDIT_CARD = "\uf09d";      // 信用卡
        public static final String MICROPHONE = "\uf130";       // 麦克风
        public static final String FOLDER = "\uf07b";           // 文件夹实心
        public static final String BAN = "\uf05e";              // 禁止/禁用
        public static final String DOWNLOAD = "\uf019";          // 下载
        public static final String SEARCH = "\uf002";           // 搜索
        public static final String SHOPPING_CART = "\uf07a";     // 购物车
        public static final String BUILDING = "\uf1ad";         // 建筑物
        /**
         * The REG_ constants share code points with solid icons, such as REG_FOLDER and FOLDER;
         * the outlined form appears only when they are shown with IconType.REGULAR.
         */
        public static final String REG_COMMENT = "\uf075";      // 意见（空心）
        public static final String REG_FILE = "\uf15b";         // 文件（空心）
        public static final String REG_FOLDER = "\uf07b";       // 文件夹（空心）
        public static final String REG_USER = "\uf007";         // 人物（空心）
        /**
         * WEIXIN and ALIPAY are only drawn correctly with IconType.BRANDS.
         */
        public static final String WEIXIN = "\uf1d7";          // 微信
        public static final String ALIPAY = "\uf642";          // 支付宝
        public static final String LIGHTBULB = "\uf0eb";        // 灯泡
        public static final String INFO_CIRCLE = "\uf05a";        // 信息圆圈
        public static final String CHART_LINE = "\uf201";         // 折线图
        public static final String PLUS = "\uf067";            // 加号
        public static final String SERVER = "\uf233";           // 服务器
        public static final String TRASH_ALT = "\uf2ed";        // 垃圾桶
        public static final String RECEIPT = "\uf543";          // 收据
        public static final String CHECK = "\uf00c";            // 对勾
        public static final String CHECK_CIRCLE = "\uf058";     // 对勾圆圈
        public static final String BOOK_OPEN = "\uf518";        // 书本打开
        public static final String FILE_CONTRACT = "\uf56c";    // 文件合同
        public static final String SEARCH_PLUS = "\uf00e";      // 放大镜加号
        public static final String TASKS = "\uf0ae";            // 任务列表
        public static final String HISTORY = "\uf1da";          // 历史记录
        public static final String SHARE_NODES = "\uf1e0";      // 分享节点
        public static final String SHARE_ALT = "\uf1e0";        // 分享（替代）
        public static final String FILE_PDF = "\uf1c1";         // PDF文件
        public static final String FILE_WORD = "\uf1c2";        // Word文件
        public static final String EDIT = "\uf044";             // 编辑
        public static final String UNDO = "\uf0e2";             // 撤销
        public static final String ARROWS_UP_DOWN_LEFT_RIGHT = "\uf0b2"; // 四方箭头
        public static final String BALANCE_SCALE = "\uf24e";     // 天平（平衡法）
        public static final String CLOCK = "\uf017";            // 时钟
        public static final String ARROW_LEFT = "\uf060";       // 左箭头
        public static final String THUMBS_UP = "\uf164";        // 点赞
        public static final String THUMBS_DOWN = "\uf165";      // 点踩
        public static final String EXCLAMATION_CIRCLE = "\uf06a";// 感叹号圆圈
        public static final String SORT_AMOUNT_DOWN = "\uf160";  // 排序数量下降
        public static final String ARROW_UP = "\uf062";         // 上箭头
        public static final String EXCLAMATION_TRIANGLE = "\uf071"; // 感叹号三角形
        public static final String UPLOAD = "\uf093";            // 上传
        public static final String CLOUD_UPLOAD_ALT = "\uf382";  // 云上传（替代）
        public static final String CAR = "\uf1b9";               // 汽车
        public static final String UNIVERSITY = "\uf19c";        // 大学
        public static final String CHEVRON_RIGHT = "\uf054";    // 右箭头
        public static final String CHEVRON_UP = "\uf077";       // 上箭头
        public static final String COPY = "\uf0c5";              // 复制
    }
}
