/*
 * Gson target for the profile reply: the name, the avatar address, the two binding flags and the
 * preference tag names.
 */
package com.bramelia.co.ui.me.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * Response of the profile query for the token's user.
 */
public class UserInfoBean extends GsonResultok {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String userName;
        private String headAddress;
        /**
         * Both flags default to false when the reply omits them.
         */
        private boolean bindPhone;
        private boolean bindWeChart;
        /**
         * Tag names as plain strings, unlike UserFavBean's entries, which also carry a selected
         * flag.
         */
        private List<String> likeTags;

        public String getUserName() {
            return userName;
        }

        public String getHeadAddress() {
            return headAddress;
        }

        public boolean isBindPhone() {
            return bindPhone;
        }

        public boolean isBindWeChart() {
            return bindWeChart;
        }

        public List<String> getLikeTags() {
            return likeTags;
        }
    }
}
