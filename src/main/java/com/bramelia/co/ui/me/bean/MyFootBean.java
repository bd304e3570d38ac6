package com.bramelia.co.ui.me.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * Response of the footprint list, latest first; each id is the viewed article's id.
 */
public class MyFootBean extends GsonResultok {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<FootArticlesBean> footArticles;

        public List<FootArticlesBean> getFootArticles() {
            return footArticles;
        }

        public static class FootArticlesBean extends CollectBean.DatasBean.CollectedArticlesBean {
        }
    }
}
