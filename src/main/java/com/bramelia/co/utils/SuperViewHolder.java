/*
 * A RecyclerView holder that caches child views by id, so each id is looked up in the row layout
 * once and later getView calls read the SparseArray instead.
 */
package com.bramelia.co.utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class SuperViewHolder extends RecyclerView.ViewHolder {
    /**
     * 中介：处理条目多样式
     */
    private SparseArray<View> views;

    public SuperViewHolder(View itemView) {
        super(itemView);
        views=new SparseArray<>();
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
     * where the caller assigns the result.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view= itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

}
