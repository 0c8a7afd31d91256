/*
 * Holds a Spanned text together with its UnmatchedItems, both fixed at construction and read only
 * through getters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.text.Spanned;

/**
 * 处理结果：Spanned文本及未匹配项
 */
public class ProcessResult {
    private Spanned spanned;
    private UnmatchedItems unmatchedItems;

    public ProcessResult(Spanned spanned, UnmatchedItems unmatchedItems) {
        this.spanned = spanned;
        this.unmatchedItems = unmatchedItems;
    }

    public Spanned getSpanned() {
        return spanned;
    }

    public UnmatchedItems getUnmatchedItems() {
        return unmatchedItems;
    }
}
