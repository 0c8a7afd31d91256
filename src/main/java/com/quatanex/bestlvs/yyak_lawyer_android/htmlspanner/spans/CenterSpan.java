/*
 * An AlignmentSpan that always reports ALIGN_CENTER, so spanned paragraphs are centred between
 * their margins.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.htmlspanner.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

public class CenterSpan implements AlignmentSpan {

    @Override
    public Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_CENTER;
    }
}
