/*
 * Mutable value object for one dishonesty query subject, set through the constructor and changed
 * later through the setters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 失信查询的一个查询对象：类型、名称与证件号
 */
public class LoseTrustFindEntity {
    private String idNum;
    private String name;
    private String type;

    /**
     * type："0" 个人，"1" 企业
     */
    public LoseTrustFindEntity(String type, String name, String idNum) {
        this.type = type;
        this.name = name;
        this.idNum = idNum;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
