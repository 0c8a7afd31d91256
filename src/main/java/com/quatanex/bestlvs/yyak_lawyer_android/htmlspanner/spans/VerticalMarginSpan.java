/*
 * Sets the height of spanned lines, either as a multiple of the font's ascent-to-descent height or
 * as a fixed value, by moving descent in chooseHeight.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.htmlspanner.spans;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class VerticalMarginSpan implements LineHeightSpan {

    private final Float factor;
    private final Integer absolute;

    public VerticalMarginSpan(Float margin) {
        factor = margin;
        absolute = null;
    }

    public VerticalMarginSpan(Integer value) {
        absolute = value;
        factor = null;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        int addition = Math.abs(fm.descent - fm.ascent);

        if (factor != null) {
            // The float product is truncated back to int: height 15 with factor 1.5 gives 22.
            addition *= factor;
        } else if (absolute != null) {
            addition = absolute;
        }

        fm.descent = fm.ascent + addition;
    }
}
