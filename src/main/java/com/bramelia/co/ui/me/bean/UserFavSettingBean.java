package com.bramelia.co.ui.me.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * Response of saving the preference tags: the tags the server now holds.
 */
public class UserFavSettingBean extends GsonResultok {

    private List<String> datas;

    public List<String> getDatas() {
        return datas;
    }
}
