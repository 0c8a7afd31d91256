/*
 * Response carrying a list of contract rows. Each DataBean holds only strings, so dates, status
 * codes and ids reach callers as raw text, and any parsing or comparison is up to them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 合同列表响应
 */
public class ContractListEntity {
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

    public static class DataBean {
        private String contractClass;
        private String contractId;
        private String contractSatutsName;
        private String endDt;
        /**
         * The file address is a single string; unlike FileUrlSortBean, it carries no sort value.
         */
        private String fileUrl;
        private String name;
        private String officeId;
        private String remark;
        private String serialNo;
        /**
         * signDt and signEndDt, like startDt and endDt, are plain strings, so ordering them as
         * text is correct only when all values share one fixed-width format.
         */
        private String signDt;
        private String signEndDt;
        /**
         * signStatus and signStatusName are two separate fields; nothing in this class ties one to
         * the other, so either can be null on its own.
         */
        private String signStatus;
        private String signStatusName;
        private String startDt;

        public String getContractClass() {
            return contractClass;
        }

        public String getContractId() {
            return contractId;
        }

        public String getContractSatutsName() {
            return contractSatutsName;
        }

        public String getEndDt() {
            return endDt;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getName() {
            return name;
        }

        public String getOfficeId() {
            return officeId;
        }

        public String getRemark() {
            return remark;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getSignDt() {
            return signDt;
        }

        public String getSignEndDt() {
            return signEndDt;
        }

        public String getSignStatus() {
            return signStatus;
        }

        public String getSignStatusName() {
            return signStatusName;
        }

        public String getStartDt() {
            return startDt;
        }
    }
}
