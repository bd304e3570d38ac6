/*
 * Gson target for the avatar list reply: datas.imgList holds the image URLs on offer, and it stays
 * null if the reply has none.
 */
package com.bramelia.co.ui.me.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * Response of the avatar choices: their image URLs.
 */
public class AvatarBean extends GsonResultok {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<String> imgList;

        public List<String> getImgList() {
            return imgList;
        }
    }
}
