/*
 * Holds the login response. The result code and message wrap a DataBean with the user's email,
 * profile photo, user name and user type, plus a nested StockenBean that holds the token string.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 登录响应
 */
public class LoginEntity {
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
        private String email;
        private String profilePhoto;
        private StockenBean stocken;
        private String userName;
        private String userType;

        public String getEmail() {
            return email;
        }

        public String getProfilePhoto() {
            return profilePhoto;
        }

        /**
         * The token sits one level down, so reading it means calling
         * getData().getStocken().getToken() with a null check at each step.
         */
        public StockenBean getStocken() {
            return stocken;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserType() {
            return userType;
        }

        public static class StockenBean {
            private String token;

            public String getToken() {
                return token;
            }
        }
    }
}
