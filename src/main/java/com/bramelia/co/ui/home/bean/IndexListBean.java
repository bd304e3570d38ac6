/*
 * Gson fills a feed page from the reply: datas is null when missing, and each entry carries the
 * video fields plus an optional ad list.
 */
package com.bramelia.co.ui.home.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;
import com.bramelia.co.utils.MultiItemEntity;

import java.util.List;

/**
 * Response of a home feed page: videos (type "0") and ad entries mixed.
 */
public class IndexListBean extends GsonResultok {

    /**
     * Null when the reply has no datas field.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean implements MultiItemEntity {
        /**
         * Kept as text, so callers compare with "0" as a string.
         */
        private String type;
        private String id;
        private String title;
        private String desc;
        private String videoTime;
        private String videoImg;
        /**
         * 0 when the reply leaves it out.
         */
        private int readCount;
        /**
         * Ad entries reuse VideoInfoBean's ad type.
         */
        private List<VideoInfoBean.AdsBean> ads;
        /** Row layout chosen by the client, not sent by the server. */
        private int itemType;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getVideoTime() {
            return videoTime;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public int getReadCount() {
            return readCount;
        }

        public List<VideoInfoBean.AdsBean> getAds() {
            return ads;
        }

        /**
         * Stays 0 after parsing until the client calls setItemType.
         */
        @Override
        public int getItemType() {
            return itemType;
        }

        /**
         * Set after parsing, usually from type, to pick the row layout.
         */
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
