package com.quatanex.bestlvs.yyak_lawyer_android.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * @packageName com.quatanex.bestlvs.yyak_lawyer_android.room
 * @description 群成员数据库: one row per group, the members kept as json in employee.
 */
@Entity(tableName = "tb_group_member")
public class RoomGroupMemberEntity {

    /**
     * Left at 0 before insert so that Room assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "group_name")
    private String groupName;

    /**
     * A plain column named groupId, with no index or unique constraint.
     */
    private String groupId;

    // 群成员总数
    @ColumnInfo(name = "member_total")
    private int memberTotal;

    // 群成员列表json
    @ColumnInfo(name = "employee_list")
    private String employee;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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
