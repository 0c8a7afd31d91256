/*
 * Flattened copy of a group record, built from a GroupMsgEntity.DataBean. The constructor copies
 * the id, name and member total, and turns the employee list into one JSON string with Gson. To
 * get the list back, a reader must parse employee with Gson.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity.message;

import com.google.gson.Gson;

/**
 * 存储群成员实体类
 */
public class GroupMemberEntity {

    private String id;
    private String groupName;
    private int memberTotal;
    private String employee;

    public GroupMemberEntity() {
    }

    public GroupMemberEntity(GroupMsgEntity.DataBean dataBean) {
        this.id = dataBean.getId();
        this.groupName = dataBean.getGroupName();
        // The total is copied as given and is not checked against the size of the employee list.
        this.memberTotal = dataBean.getMemberTotal();
        Gson gson = new Gson();
        // Gson.toJson on a null list returns the text "null". After this constructor employee is
        // therefore never null, while the no-argument constructor leaves it null.
        this.employee = gson.toJson(dataBean.getEmployeeList());
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMemberTotal() {
        return memberTotal;
    }

    public void setMemberTotal(int memberTotal) {
        this.memberTotal = memberTotal;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }


}
