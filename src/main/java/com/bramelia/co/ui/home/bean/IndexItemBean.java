package com.bramelia.co.ui.home.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * Response of the home tab list: one entry per tab label.
 */
public class IndexItemBean extends GsonResultok {

    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String label;

        public String getLabel() {
            return label;
        }
    }
}
