package com.bramelia.co.ui.classification.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * Response of the category list: the category names in display order.
 */
public class CategoryBean extends GsonResultok {

    private List<String> datas;

    public List<String> getDatas() {
        return datas;
    }
}
