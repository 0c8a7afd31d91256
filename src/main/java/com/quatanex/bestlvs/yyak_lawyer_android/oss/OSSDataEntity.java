/*
 * Receives the temporary storage-credential reply through Gson: a result code and a data object
 * holding the key id, secret, security token, bucket, endpoint, region and root path. There are
 * only getters, so the fields are filled by deserialisation.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.oss;

/**
 * OSS 临时凭证（STS）响应
 */
public class OSSDataEntity {
    private int resultCode;
    /**
     * Null when the reply has no data object, so check it before reading any credential.
     */
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accessKeyId;
        private String accessKeySecret;
        private String bucket;
        private String endpoint;
        private String regionId;
        private String rootPath;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getBucket() {
            return bucket;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getRegionId() {
            return regionId;
        }

        public String getRootPath() {
            return rootPath;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }
}
