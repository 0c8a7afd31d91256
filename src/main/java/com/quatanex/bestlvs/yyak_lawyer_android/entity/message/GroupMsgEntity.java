/*
 * Group information response: data has the group id, name, member count, and a list of employees,
 * each with a code and name.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity.message;

import java.util.List;

/**
 * 群信息响应
 */
public class GroupMsgEntity {
    private int resultCode;
    private String resultMsg;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * employeeList is null when absent.
         */
        private List<EmployeeListBean> employeeList;
        private String groupName;
        private String id;
        /**
         * memberTotal is an int reported by the response, not computed from employeeList, so it
         * may not match that list's size. It reads 0 when missing.
         */
        private int memberTotal;

        public List<EmployeeListBean> getEmployeeList() {
            return employeeList;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getId() {
            return id;
        }

        public int getMemberTotal() {
            return memberTotal;
        }

        public static class EmployeeListBean {
            private String employeeCode;
            private String employeeName;

            public String getEmployeeCode() {
                return employeeCode;
            }

            public String getEmployeeName() {
                return employeeName;
            }
        }
    }
}
