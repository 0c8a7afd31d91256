/*
 * Write-only query condition: callers set case types, province, city and district codes, level,
 * and a name-or-number term. There are no getters and no validation, and any field not set stays
 * null.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 参考案例查询条件
 */
public class ReferenceCaseConditionEntity {
    private String caseType1;
    private String caseType2;
    private String cityCode;
    private String districtCode;
    private String level;
    private String nameOrNo;
    /**
     * No check ties provinceCode, cityCode and districtCode together, so a city code may be set
     * without its province code.
     */
    private String provinceCode;

    public void setCaseType1(String caseType1) {
        this.caseType1 = caseType1;
    }

    public void setCaseType2(String caseType2) {
        this.caseType2 = caseType2;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNameOrNo(String nameOrNo) {
        this.nameOrNo = nameOrNo;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
