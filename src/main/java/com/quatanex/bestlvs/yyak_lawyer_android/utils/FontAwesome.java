/*
 * Holds one icon typeface loaded from an app asset in a static field, along with string constants
 * for the glyphs to show in it. init must run before setIcon, which does nothing until the
 * typeface is loaded.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontAwesome {
    private static Typeface fontAwesome;
    
    // 常用图标的 Unicode 值
    public static final String ICON_PEN = "\uf304";
    public static final String ICON_BOOK = "\uf02d";
    public static final String ICON_FOLDER = "\uf07b";
    public static final String ICON_ROBOT = "\uf544";
    public static final String ICON_CHECK = "\uf00c";
    public static final String ICON_SEARCH = "\uf002";
    public static final String ICON_FILE = "\uf15b";
    public static final String ICON_SCALE = "\uf24e";
    
    // 初始化字体
    public static void init(Context context) {
        // The asset is loaded only on the first call; later calls reuse the cached typeface,
        // whatever context they pass.
        if (fontAwesome == null) {
            fontAwesome = Typeface.createFromAsset(context.getAssets(), 
                    "fonts/fontawesome-free-6.5.1-desktop/otfs/Font Awesome 6 Free-Solid-900.otf");
        }
    }
    
    // 设置图标到 TextView
    public static void setIcon(TextView textView, String icon) {
        // If init has not run, the TextView is left exactly as it was, with no error raised.
        if (fontAwesome != null) {
            textView.setTypeface(fontAwesome);
            textView.setText(icon);
        }
    }
}
