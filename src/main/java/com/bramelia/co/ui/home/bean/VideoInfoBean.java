package com.bramelia.co.ui.home.bean;

import java.util.List;

/**
 * Holder of the ad entry shared by the home feed and the video recommendations.
 */
public class VideoInfoBean {

    /**
     * One ad: its target url (url2 is the web fallback for app links), its images, and its width
     * as a decimal string (a single image wider than 200 shows as a wide row).
     */
    public static class AdsBean {
        private String id;
        private String title;
        private String url;
        private String url2;
        private String width;
        private List<String> imgs;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl2() {
            return url2;
        }

        public String getWidth() {
            return width;
        }

        public List<String> getImgs() {
            return imgs;
        }
    }
}
