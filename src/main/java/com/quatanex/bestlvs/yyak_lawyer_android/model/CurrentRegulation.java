package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * The version of a regulation rule now in force (the "currentRegulation" object of a
 * RegulationRule): it carries the same fields as the rule, so it is one.
 */
public class CurrentRegulation extends RegulationRule {
}
