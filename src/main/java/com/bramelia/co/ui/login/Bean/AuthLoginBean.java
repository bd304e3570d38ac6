/*
 * Gson target for the AUTH_LOGIN reply: datas carries the session token and the user's id, name,
 * avatar address and whether a phone or a WeChat account is bound.
 */
package com.bramelia.co.ui.login.Bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

/**
 * Response of a phone login: the session token and the user.
 */
public class AuthLoginBean extends GsonResultok {

    /**
     * Gson leaves this null when the reply has no datas; RegisterActivity reads it only after code
     * 200.
     */
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String token;
        private UserInfoBean userInfo;

        public String getToken() {
            return token;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean {
            private String userId;
            private String headAddress;
            private String userName;
            private boolean bindPhone;
            /**
             * Gson matches fields by name, so this field must keep the bindWeChart spelling to
             * receive its value.
             */
            private boolean bindWeChart;

            public String getUserId() {
                return userId;
            }

            public String getHeadAddress() {
                return headAddress;
            }

            public String getUserName() {
                return userName;
            }

            public boolean isBindPhone() {
                return bindPhone;
            }

            public boolean isBindWeChart() {
                return bindWeChart;
            }
        }
    }
}
