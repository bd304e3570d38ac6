package com.bramelia.co.ui.home.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * Response of a search: the videos whose title or description hold the keyword.
 */
public class SearchBean extends GsonResultok {

    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String id;
        private String title;
        private String desc;
        private String videoTime;
        private String videoImg;
        private int readCount;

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
    }
}
