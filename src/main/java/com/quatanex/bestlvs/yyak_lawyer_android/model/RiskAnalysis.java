/*
 * Carries one risk item of a contract review: its name, description and level, plus the icon and
 * colour text the screen fills in from the level, and a flag for whether a detail exists. The
 * three-argument constructor sets only name, description and level. The icon fields stay null and
 * hasDetail stays false until they are set.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 合同审查报告中的一项风险分析。riskLevel: 0 正常, 1 低, 2 中, 3 高; iconType is a FontAwesome
 * glyph and iconColor a "#RRGGBB" text, both chosen by the screen from the level.
 */
public class RiskAnalysis {
    private String name;
    private String description;
    /**
     * Defaults to 0 (normal) with the empty constructor; values outside 0 to 3 are not rejected
     * here.
     */
    private int riskLevel;
    private String iconType;
    private String iconColor;
    private boolean hasDetail;

    public RiskAnalysis() {
    }

    public RiskAnalysis(String name, String description, int riskLevel) {
        this.name = name;
        this.description = description;
        this.riskLevel = riskLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }
}
