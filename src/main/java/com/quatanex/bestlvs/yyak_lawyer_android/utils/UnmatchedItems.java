/*
 * Holds two lists of rules, one of case rules and one of regulation rules, both starting empty.
 * The getters return the live lists, so callers fill them by adding to the returned lists; there
 * are no setters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import com.quatanex.bestlvs.yyak_lawyer_android.model.CaseRule;
import com.quatanex.bestlvs.yyak_lawyer_android.model.RegulationRule;

import java.util.ArrayList;
import java.util.List;

public class UnmatchedItems {

    private List<CaseRule> unmatchedCaseRules = new ArrayList<>();
    private List<RegulationRule> unmatchedRegulationRules = new ArrayList<>();

    public List<CaseRule> getUnmatchedCaseRules() {
        return unmatchedCaseRules;
    }

    public List<RegulationRule> getUnmatchedRegulationRules() {
        return unmatchedRegulationRules;
    }
}
