package com.bramelia.co.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the multi-layout list adapters: each item's getItemType() is its view type, and
 * addItemType maps a type to the layout rows of that type are inflated from. A type with no
 * layout gets an empty view.
 */
public abstract class BaseMultiAdapter<T extends MultiItemEntity> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiAdapter(Context context) {
        mContext = context;
    }

    public void addItemType(int type, int layoutId) {
        layouts.put(type, layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = layouts.get(viewType);
        View view = layoutId == 0 ? new View(parent.getContext())
                : LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SuperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /** The live list: changes made to it show after the caller notifies. */
    public List<T> getDataList() {
        return mDataList;
    }

    public void addAll(Collection<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
