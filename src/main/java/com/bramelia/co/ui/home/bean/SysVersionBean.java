package com.bramelia.co.ui.home.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

/**
 * Response of the update check; datas is null when there is no newer version.
 */
public class SysVersionBean extends GsonResultok {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String version;
        private String desc;
        private boolean mandatory;

        public String getVersion() {
            return version;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isMandatory() {
            return mandatory;
        }
    }
}
