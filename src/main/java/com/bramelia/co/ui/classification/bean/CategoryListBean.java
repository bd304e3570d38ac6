/*
 * Gson fills these classes from a category reply. datas is null when the reply lacks it. One
 * nested article type serves both the hot list and the regular list, and only the client sets its
 * row type. The one setter on DatasBean lets the client put its own list in place of the parsed
 * articles.
 */
package com.bramelia.co.ui.classification.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;
import com.bramelia.co.utils.MultiItemEntity;

import java.util.List;

/**
 * Response of a category's first page: hot tiles, article rows and the header image.
 */
public class CategoryListBean extends GsonResultok {

    /**
     * Null when the reply has no datas field.
     */
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * Same type as articles, so one adapter can hold both kinds; either list is null when
         * missing from the reply.
         */
        private List<ArticlesBean> hotArticles;
        private List<ArticlesBean> articles;
        /** Header image; empty when the category has none. */
        private String defaultImg;

        public List<ArticlesBean> getHotArticles() {
            return hotArticles;
        }

        public List<ArticlesBean> getArticles() {
            return articles;
        }

        /**
         * The only setter on DatasBean: it replaces the parsed row list.
         */
        public void setArticles(List<ArticlesBean> articles) {
            this.articles = articles;
        }

        public String getDefaultImg() {
            return defaultImg;
        }

        /**
         * Implementing MultiItemEntity lets a multi-type list pick a layout from getItemType.
         */
        public static class ArticlesBean implements MultiItemEntity {
            private String id;
            private String title;
            private String desc;
            private String videoTime;
            private String listImg;
            /**
             * 0 when the reply leaves it out.
             */
            private int readCount;
            /** Row layout chosen by the client: 1 an article row (the default), 2 a hot tile. */
            private int itemType = 1;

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

            public String getListImg() {
                return listImg;
            }

            public int getReadCount() {
                return readCount;
            }

            @Override
            public int getItemType() {
                return itemType;
            }

            /**
             * Gson builds this class through its no-argument constructor, so the initial 1 stays
             * unless the reply itself carries itemType; callers set 2 for hot tiles.
             */
            public void setItemType(int itemType) {
                this.itemType = itemType;
            }
        }
    }
}
