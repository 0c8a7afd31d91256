/*
 * Lookup result: DataBean holds name, idNum, type, a status code, a hasData flag and
 * searchResultList. Each SearchResultListBean in that list carries three lists of BZXBean, SXBean
 * and XGBean rows, and those row types are declared at the outer level beside DataBean. Every
 * value below the top is a string, so amounts, ratios and dates need parsing before arithmetic or
 * ordering.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 失信查询结果详情响应
 */
public class FindResultEntity {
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

    /**
     * Has six string fields; caseNo, court and objectAmount also appear in SXBean and XGBean, so
     * code showing rows of mixed kinds can read those three from each.
     */
    public static class BZXBean {
        private String accuracy;
        private String caseNo;
        private String caseState;
        private String court;
        private String objectAmount;
        private String registerDate;

        public String getAccuracy() {
            return accuracy;
        }

        public String getCaseNo() {
            return caseNo;
        }

        public String getCaseState() {
            return caseState;
        }

        public String getCourt() {
            return court;
        }

        public String getObjectAmount() {
            return objectAmount;
        }

        public String getRegisterDate() {
            return registerDate;
        }
    }

    public static class DataBean {
        private String idNum;
        private String name;
        private String resultStatusCode;
        /**
         * Results come as a list of SearchResultListBean, not as three flat lists, so collecting
         * all rows of one kind means walking every entry and skipping null sublists.
         */
        private List<SearchResultListBean> searchResultList;
        private String type;
        /**
         * hasData is separate from the lists and defaults to false when absent; nothing here
         * checks it against whether searchResultList has rows, so the two can disagree.
         */
        private boolean hasData;

        public String getIdNum() {
            return idNum;
        }

        public String getName() {
            return name;
        }

        public String getResultStatusCode() {
            return resultStatusCode;
        }

        public List<SearchResultListBean> getSearchResultList() {
            return searchResultList;
        }

        public String getType() {
            return type;
        }

        public boolean isHasData() {
            return hasData;
        }

        public static class SearchResultListBean {
            /**
             * Any of these three lists can be null on its own in a given entry.
             */
            private List<BZXBean> bzxList;
            private List<SXBean> sxList;
            private List<XGBean> xgList;

            public List<BZXBean> getBzxList() {
                return bzxList;
            }

            public List<SXBean> getSxList() {
                return sxList;
            }

            public List<XGBean> getXgList() {
                return xgList;
            }
        }
    }

    /**
     * The widest row type, with fifteen string fields; the names are kept as given, and nothing
     * here converts or checks the values.
     */
    public static class SXBean {
        private String age;
        private String caseNo;
        private String court;
        private String jtqx;
        private String lxqk;
        /**
         * matchRatio is text, so comparing two values as numbers needs parsing; compared as
         * strings, "9" sorts after "80".
         */
        private String matchRatio;
        private String objectAmount;
        private String pname;
        private String postTime;
        private String province;
        private String sex;
        private String sortTime;
        private String yiwu;
        private String yjCode;
        private String yjdw;

        public String getAge() {
            return age;
        }

        public String getCaseNo() {
            return caseNo;
        }

        public String getCourt() {
            return court;
        }

        public String getJtqx() {
            return jtqx;
        }

        public String getLxqk() {
            return lxqk;
        }

        public String getMatchRatio() {
            return matchRatio;
        }

        public String getObjectAmount() {
            return objectAmount;
        }

        public String getPname() {
            return pname;
        }

        public String getPostTime() {
            return postTime;
        }

        public String getProvince() {
            return province;
        }

        public String getSex() {
            return sex;
        }

        public String getSortTime() {
            return sortTime;
        }

        public String getYiwu() {
            return yiwu;
        }

        public String getYjCode() {
            return yjCode;
        }

        public String getYjdw() {
            return yjdw;
        }
    }

    /**
     * Shares accuracy, caseNo, caseState, court and objectAmount with BZXBean, and adds body,
     * publishDate and title.
     */
    public static class XGBean {
        private String accuracy;
        private String body;
        private String caseNo;
        private String caseState;
        private String court;
        private String objectAmount;
        private String publishDate;
        private String title;

        public String getAccuracy() {
            return accuracy;
        }

        public String getBody() {
            return body;
        }

        public String getCaseNo() {
            return caseNo;
        }

        public String getCaseState() {
            return caseState;
        }

        public String getCourt() {
            return court;
        }

        public String getObjectAmount() {
            return objectAmount;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getTitle() {
            return title;
        }
    }
}
