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

    public static class DatasBean extends IndexListBean.DatasBean {
    }
}
