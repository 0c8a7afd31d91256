/*
 * Read-only holder filled by Gson through field reflection, since it has no setters or
 * constructor. Gson leaves source null when the JSON omits it, so callers must check it before
 * iterating.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import java.util.List;

/**
 * 证据分析中的一个人物。source lists the numbers of the passages it was taken from.
 */
public class EvidencePerson {
    private String name;
    private String type;
    private String summary;
    private String role;
    private List<Integer> source;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSummary() {
        return summary;
    }

    public String getRole() {
        return role;
    }

    public List<Integer> getSource() {
        return source;
    }
}
