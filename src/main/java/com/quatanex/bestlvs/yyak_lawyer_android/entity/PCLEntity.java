/*
 * Holds the response with the province, city and district codes of case jurisdictions. data is a
 * list, so one response can carry several code triples, each read through its three getters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 案件管辖地省市区编码响应
 */
public class PCLEntity {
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
        private String cityCode;
        private String districtCode;
        private String provinceCode;

        public String getCityCode() {
            return cityCode;
        }

        public String getDistrictCode() {
            return districtCode;
        }

        public String getProvinceCode() {
            return provinceCode;
        }
    }
}
