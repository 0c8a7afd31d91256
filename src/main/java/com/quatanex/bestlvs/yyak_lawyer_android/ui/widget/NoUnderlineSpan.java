/*
 * Keeps the UnderlineSpan type but turns the underline off when drawing.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.widget;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
