/*
 * An AlignmentSpan that always reports ALIGN_NORMAL, so spanned paragraphs align to their leading
 * edge.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.htmlspanner.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

public class AlignNormalSpan implements AlignmentSpan {

    @Override
    public Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_NORMAL;
    }
}
