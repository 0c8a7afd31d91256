/*
 * Response whose data lists contracts, and each DataBean holds a contract number, a BigDecimal
 * total, a proportion and a detailList of cases. Each case holds fixed fees by phase and three
 * lists of one fee type: payFeeDetailList, a company list and a non-company list. Every nested
 * class is Serializable but the outer entity is not, so DataBean trees can be passed as
 * Serializable while whole responses cannot. headerId, showContract, showDetail and remark have
 * setters and can be changed in place after loading.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 佣金申请初始化信息：按合同分组的案件明细
 */
public class CommissionContractListEntity {
    private int resultCode;
    private String resultMsg;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String contractNo;
        /**
         * BigDecimal keeps decimal amounts exact, unlike the Double used in other entities.
         * Compare amounts with compareTo, because equals also checks scale, so 2.0 and 2.00 are
         * not equal under equals.
         */
        private BigDecimal contractTotalAmount;
        private List<CaseDetailListBean> detailList;
        /**
         * A primitive int with a setter, 0 until it is set; each case carries its own headerId as
         * well.
         */
        private int headerId;
        /**
         * A String, so any use as a number needs parsing first.
         */
        private String proportion;
        private boolean showContract;

        public String getContractNo() {
            return contractNo;
        }

        public BigDecimal getContractTotalAmount() {
            return contractTotalAmount;
        }

        public List<CaseDetailListBean> getDetailList() {
            return detailList;
        }

        public int getHeaderId() {
            return headerId;
        }

        public void setHeaderId(int headerId) {
            this.headerId = headerId;
        }

        public String getProportion() {
            return proportion;
        }

        public boolean isShowContract() {
            return showContract;
        }

        public void setShowContract(boolean showContract) {
            this.showContract = showContract;
        }

        public static class CaseDetailListBean implements Serializable {
            private String caseId;
            private String caseName;
            private String caseNo;
            /**
             * Three lists share PayFeeDetailListBean, and nothing here checks that the company and
             * non-company lists add up to payFeeDetailList.
             */
            private List<PayFeeDetailListBean> companyPayFeeDetailList;
            /**
             * A String here, while the records in CommissionListEntity hold confirmFlg as a
             * boolean.
             */
            private String confirmFlg;
            private List<FixedFeeDetailListBean> fixedFeeDetailList;
            private int headerId;
            private String legalName;
            private List<PayFeeDetailListBean> nonCompanyPayFeeDetailList;
            private List<PayFeeDetailListBean> payFeeDetailList;
            private String remark;
            private BigDecimal totalAmount;
            /**
             * A primitive boolean with a setter, false until it is set.
             */
            private boolean showDetail;

            public String getCaseId() {
                return caseId;
            }

            public String getCaseName() {
                return caseName;
            }

            public String getCaseNo() {
                return caseNo;
            }

            public List<PayFeeDetailListBean> getCompanyPayFeeDetailList() {
                return companyPayFeeDetailList;
            }

            public String getConfirmFlg() {
                return confirmFlg;
            }

            public List<FixedFeeDetailListBean> getFixedFeeDetailList() {
                return fixedFeeDetailList;
            }

            public int getHeaderId() {
                return headerId;
            }

            public void setHeaderId(int headerId) {
                this.headerId = headerId;
            }

            public String getLegalName() {
                return legalName;
            }

            public List<PayFeeDetailListBean> getNonCompanyPayFeeDetailList() {
                return nonCompanyPayFeeDetailList;
            }

            public List<PayFeeDetailListBean> getPayFeeDetailList() {
                return payFeeDetailList;
            }

            public String getRemark() {
                return remark;
            }

            /**
             * Besides headerId, this is the only case field from the response that has a setter,
             * so a remark can be edited on the loaded object.
             */
            public void setRemark(String remark) {
                this.remark = remark;
            }

            public BigDecimal getTotalAmount() {
                return totalAmount;
            }

            public boolean isShowDetail() {
                return showDetail;
            }

            public void setShowDetail(boolean showDetail) {
                this.showDetail = showDetail;
            }

            /**
             * One fixed fee: a BigDecimal amount and the phase it belongs to, as a String.
             */
            public static class FixedFeeDetailListBean implements Serializable {
                private BigDecimal amount;
                private String phase;

                public BigDecimal getAmount() {
                    return amount;
                }

                public String getPhase() {
                    return phase;
                }
            }

            /**
             * Every field here, amount and rate included, is a String, unlike the BigDecimal
             * amount of FixedFeeDetailListBean. Arithmetic needs parsing first, for example new
             * BigDecimal("1200.50"). A null throws NullPointerException and non-numeric text
             * throws NumberFormatException.
             */
            public static class PayFeeDetailListBean implements Serializable {
                private String amount;
                private String feeFrom;
                private String feeTo;
                private String payment;
                private String rate;

                public String getAmount() {
                    return amount;
                }

                public String getFeeFrom() {
                    return feeFrom;
                }

                public String getFeeTo() {
                    return feeTo;
                }

                public String getPayment() {
                    return payment;
                }

                public String getRate() {
                    return rate;
                }
            }
        }
    }
}
