package com.bramelia.co.ui.classification.bean;

import java.io.Serializable;

/**
 * Holder of one entry of the left category column, built by the client from a category name.
 */
public class CategoryMainBean {

    /**
     * Passed to the right pane as the "info" argument; chick marks the selected entry.
     */
    public static class DatasBean implements Serializable {
        private String id;
        private String showName;
        private boolean chick;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public boolean isChick() {
            return chick;
        }

        public void setChick(boolean chick) {
            this.chick = chick;
        }
    }
}
