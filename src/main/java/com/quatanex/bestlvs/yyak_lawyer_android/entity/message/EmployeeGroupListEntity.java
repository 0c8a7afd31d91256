/*
 * Contact directory response in three levels. data lists top groups, and each group's children are
 * ChildrenBeanX sub-groups with a code, name and childrenTotal. Each sub-group holds ChildrenBean
 * members with a code, id and name. The response carries no resultCode or resultMsg, only data.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity.message;

import java.util.List;

/**
 * 通讯录分组响应
 */
public class EmployeeGroupListEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<ChildrenBeanX> children;
        private String name;

        public List<ChildrenBeanX> getChildren() {
            return children;
        }

        public String getName() {
            return name;
        }

        public static class ChildrenBeanX {
            private List<ChildrenBean> children;
            /**
             * childrenTotal is a String count taken from the response, not the size of children,
             * so the two can differ.
             */
            private String childrenTotal;
            private String code;
            private String name;
            /**
             * Public field with no accessor, changed directly. It starts false on each new object.
             */
            public boolean isUnfold;

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public String getChildrenTotal() {
                return childrenTotal;
            }

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public static class ChildrenBean {
                private String code;
                private String id;
                private String name;

                public String getCode() {
                    return code;
                }

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
