// Stand-in for kongzue DialogV2 DialogSettings: global look of the dialogs.
package com.kongzue.dialog.v2;

import com.kongzue.dialog.util.TextInfo;

public class DialogSettings {
    /** 对话框背后模糊（否则只是变暗）。 */
    public static boolean use_blur = false;
    /** 提示/等待框主题：0 亮色，1 暗色。 */
    public static int tip_theme = 0;
    /** 选择/消息框主题：0 亮色，1 暗色。 */
    public static int dialog_theme = 0;
    /** 0 Material（文字居左），2 iOS（文字居中）。 */
    public static int style = 0;
    /** 选择/消息框按钮文字。 */
    public static TextInfo dialogButtonTextInfo = new TextInfo();
}
