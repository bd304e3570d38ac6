/*
 * Gson target for a video's detail reply, grouped under datas into three parts. article holds what
 * the page shows and plays: title, description, HTML body, video url, read count, collected flag
 * and share card. recommend holds rows in the home feed's shape, and adPosition holds one list per
 * ad slot. Every ad list shares FirstAdBean's id, title, urls and images, and VideoAdBean adds
 * where, when and at what size its overlay appears.
 */
package com.bramelia.co.ui.video;

import com.bramelia.co.okhttp.utils.GsonResultok;
import com.bramelia.co.ui.home.bean.IndexListBean;

import java.util.List;

/**
 * Response of a video's detail: the article, its recommendations and its ads by position.
 */
public class VideoDetailBean extends GsonResultok {

    /**
     * Gson leaves this null when the reply has no datas.
     */
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * Any part missing from the reply is left null, so the article, the recommendations and each
     * ad list can each be null on their own.
     */
    public static class DatasBean {
        private ArticleBean article;
        private List<RecommendBean> recommend;
        private AdPositionBean adPosition;

        public ArticleBean getArticle() {
            return article;
        }

        public List<RecommendBean> getRecommend() {
            return recommend;
        }

        public AdPositionBean getAdPosition() {
            return adPosition;
        }

        public static class ArticleBean {
            private String showTitle;
            private String desc;
            /** HTML body shown on the full-details page. */
            private String content;
            private String videoUrl;
            /**
             * Because this is an int, a count missing from the reply reads as 0.
             */
            private int readCount;
            /** Whether the token's user has collected it. */
            private boolean isFav;
            private ShareBean share;

            public String getShowTitle() {
                return showTitle;
            }

            public String getDesc() {
                return desc;
            }

            public String getContent() {
                return content;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public int getReadCount() {
                return readCount;
            }

            /**
             * Gson fills isFav by its field name, so the name of this getter plays no part in
             * parsing.
             */
            public boolean isIsFav() {
                return isFav;
            }

            public ShareBean getShare() {
                return share;
            }

            /**
             * The share card's image, link, title and text, parsed separately from the article's
             * own title and desc.
             */
            public static class ShareBean {
                private String img;
                private String url;
                private String title;
                private String desc;

                public String getImg() {
                    return img;
                }

                public String getUrl() {
                    return url;
                }

                public String getTitle() {
                    return title;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }

        /**
         * A recommended video (type "0") or an ad entry, laid out like the home feed.
         */
        public static class RecommendBean extends IndexListBean.DatasBean {
        }

        /**
         * Each slot is its own list, so an empty or missing slot does not affect the others.
         */
        public static class AdPositionBean {
            /** Banner under the title. */
            private List<FirstAdBean> firstAd;
            /** Banner under the recommendations. */
            private List<ArticleBottomBean> articleBottom;
            /** Overlays on the player, each in its time window. */
            private List<VideoAdBean> videoAd;
            /** The three ad slots over the page. */
            private List<FloatLayerAdBean> floatLayerAd;

            public List<FirstAdBean> getFirstAd() {
                return firstAd;
            }

            public List<ArticleBottomBean> getArticleBottom() {
                return articleBottom;
            }

            public List<VideoAdBean> getVideoAd() {
                return videoAd;
            }

            public List<FloatLayerAdBean> getFloatLayerAd() {
                return floatLayerAd;
            }

            /**
             * Shape shared by every slot: an id, a title, two urls and a list of image addresses.
             */
            public static class FirstAdBean {
                private String id;
                private String title;
                private String url;
                private String url2;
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

                public List<String> getImgs() {
                    return imgs;
                }
            }

            /**
             * Same fields as FirstAdBean; it is a separate type only so that each slot's list has
             * its own element class.
             */
            public static class ArticleBottomBean extends FirstAdBean {
            }

            public static class FloatLayerAdBean extends FirstAdBean {
            }

            /**
             * An overlay ad: shown at position "left", "center" or "right" from startTime to
             * endTime (seconds of playback, both included), sized width x height in dp.
             */
            public static class VideoAdBean extends FirstAdBean {
                private String position;
                /**
                 * With startTime 5 and endTime 10, the overlay covers playback seconds 5 through
                 * 10, six seconds in all.
                 */
                private int startTime;
                private int endTime;
                /**
                 * Whole dp values here, unlike VideoInfoBean.AdsBean, whose width is a decimal
                 * string.
                 */
                private int width;
                private int height;

                public String getPosition() {
                    return position;
                }

                public int getStartTime() {
                    return startTime;
                }

                public int getEndTime() {
                    return endTime;
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }
            }
        }
    }
}
