/*
 * Gson target for the collection reply. datas.collectedArticles lists one row per collected
 * article, with its title, seoQA text, video length text, cover image and read count. MyFootBean's
 * rows reuse this row shape.
 */
package com.bramelia.co.ui.me.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * Response of the collection list; each id is the collected article's id.
 */
public class CollectBean extends GsonResultok {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * This is null rather than empty when the reply has no collectedArticles, so check for
         * both.
         */
        private List<CollectedArticlesBean> collectedArticles;

        public List<CollectedArticlesBean> getCollectedArticles() {
            return collectedArticles;
        }

        public static class CollectedArticlesBean {
            private String id;
            private String title;
            private String seoQA;
            private String videoTime;
            private String videoImg;
            /**
             * Because this is an int, Gson leaves it at 0 when the reply omits it, while the
             * String fields stay null.
             */
            private int readCount;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSeoQA() {
                return seoQA;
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
}
