package com.quatanex.bestlvs.yyak_lawyer_android.model;

import java.util.List;

/**
 * 证据分析中的一个事件。source lists the numbers of the passages it was taken from.
 */
public class EvidenceEvent {
    private String name;
    /**
     * The time is kept as free text and never parsed here.
     */
    private String time;
    private String summary;
    /**
     * This is null when the item has no source key, so check before iterating.
     */
    private List<Integer> source;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public List<Integer> getSource() {
        return source;
    }
}
