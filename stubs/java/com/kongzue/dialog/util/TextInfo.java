// Stand-in for kongzue DialogV2 TextInfo: font size (sp) and colour for a dialog's text.
package com.kongzue.dialog.util;

import android.util.TypedValue;
import android.widget.TextView;

public class TextInfo {
    private int fontSize = -1;
    private int fontColor = 1;

    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    /** 把设置过的字号和颜色用到控件上；没设置的保持控件原样。 */
    public void applyTo(TextView view) {
        if (view == null) {
            return;
        }
        if (fontSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        if (fontColor != 1) {
            view.setTextColor(fontColor);
        }
    }
}
