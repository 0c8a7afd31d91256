/*
 * Builds a display row for one legal opinion history entry. The constructor copies the plain
 * string fields and flattens the case cause list and the two party lists from org.json values into
 * single strings through joinNames. The getters then return the stored values unchanged.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 法律意见书历史记录
 */
public class LegalOpinionHistoryItem {
    private String id;
    private String opinionId;
    private String questionDt;
    private String stage;
    private String caseSummary;
    private String caseCauseString;
    private String ourPartyNames;
    private String otherPartyNames;

    /**
     * caseCauseList 为案由列表，可为 null；partyRequest 为提交时的当事人信息，取其 ourParty（我方）、
     * otherParty（对方）中的名称，可为 null。
     */
    public LegalOpinionHistoryItem(String id, String opinionId, String questionDt, String stage, String caseSummary,
                                   JSONArray caseCauseList, JSONObject partyRequest) {
        this.id = id;
        this.opinionId = opinionId;
        this.questionDt = questionDt;
        this.stage = stage;
        this.caseSummary = caseSummary;
        this.caseCauseString = joinNames(caseCauseList);
        // Without a partyRequest both party-name fields stay null. opt returns whatever type the
        // key holds, so joinNames decides how to read it.
        if (partyRequest != null) {
            this.ourPartyNames = joinNames(partyRequest.opt("ourParty"));
            this.otherPartyNames = joinNames(partyRequest.opt("otherParty"));
        }
    }

    /**
     * 数组时以"、"连接其中的名称（元素可为字符串，或带 name 的对象）；字符串原样返回
     */
    private static String joinNames(Object value) {
        // A plain string is returned as is. null or any other non-array type yields null.
        if (value instanceof String) {
            return (String) value;
        }
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            // Each element is first read as an object and its name is used. Otherwise the element
            // is read as a string, so ["A", {"name":"B"}] gives "A、B".
            JSONObject obj = array.optJSONObject(i);
            String name = obj != null ? obj.optString("name", "") : array.optString(i, "");
            // Blank names are skipped before the separator is added, so ["A", " ", "B"] gives
            // "A、B" with no doubled separator.
            if (name.trim().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(name);
        }
        // An empty or all-blank array returns an empty string, not null.
        return sb.toString();
    }

    public String getId() {
        return id;
    }

    public String getOpinionId() {
        return opinionId;
    }

    public String getQuestionDt() {
        return questionDt;
    }

    public String getCaseSummary() {
        return caseSummary;
    }

    public String getCaseCauseString() {
        return caseCauseString;
    }

    public String getOurPartyNames() {
        return ourPartyNames;
    }

    public String getOtherPartyNames() {
        return otherPartyNames;
    }
}
