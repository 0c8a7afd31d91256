/*
 * An AlignmentSpan that always reports ALIGN_OPPOSITE, so spanned paragraphs align to their
 * trailing edge.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.htmlspanner.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

public class AlignOppositeSpan implements AlignmentSpan {

    @Override
    public Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_OPPOSITE;
    }
}
