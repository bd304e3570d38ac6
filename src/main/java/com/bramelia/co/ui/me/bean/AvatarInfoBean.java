package com.bramelia.co.ui.me.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

/**
 * Response of changing the avatar: the address now stored for the user.
 */
public class AvatarInfoBean extends GsonResultok {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String newHeadPortrait;

        public String getNewHeadPortrait() {
            return newHeadPortrait;
        }
    }
}
