/*
 * A response model extending GsonResultok whose only own field is a list of
 * CategoryListBean.DatasBean.ArticlesBean entries, read and written through a plain getter and
 * setter.
 */
package com.bramelia.co.ui.classification.bean;

import com.bramelia.co.okhttp.utils.GsonResultok;

import java.util.List;

public class CategoryMoreBean extends GsonResultok {

    private List<CategoryListBean.DatasBean.ArticlesBean> datas;

    public List<CategoryListBean.DatasBean.ArticlesBean> getDatas() {
        return datas;
    }

    public void setDatas(List<CategoryListBean.DatasBean.ArticlesBean> datas) {
        this.datas = datas;
    }

}
