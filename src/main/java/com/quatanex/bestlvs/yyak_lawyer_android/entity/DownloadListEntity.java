/*
 * Downloaded contracts response: DataBean holds a mailing address, name and phone plus a list of
 * ContractDto entries. ContractDto is declared beside DataBean in the outer class rather than
 * inside it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 已下载合同列表与邮寄地址响应
 */
public class DownloadListEntity {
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
     * ContractDto is static, so it can be referenced or created without a DownloadListEntity
     * instance.
     */
    public static class ContractDto {
        private String contractId;
        private String contractName;
        private String contractNo;
        private String createDt;

        public String getContractId() {
            return contractId;
        }

        public String getContractName() {
            return contractName;
        }

        public String getContractNo() {
            return contractNo;
        }

        public String getCreateDt() {
            return createDt;
        }
    }

    public static class DataBean {
        private String empAdr;
        private String empName;
        private String empTel;
        /**
         * Null when the response carries no list; each entry gives the contract id, name, number
         * and creation date, all as text.
         */
        private List<ContractDto> contractDtoList;

        public String getEmpAdr() {
            return empAdr;
        }

        public String getEmpName() {
            return empName;
        }

        public String getEmpTel() {
            return empTel;
        }

        public List<ContractDto> getContractDtoList() {
            return contractDtoList;
        }
    }
}
