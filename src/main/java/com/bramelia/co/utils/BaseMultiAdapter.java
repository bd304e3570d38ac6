package com.bramelia.co.utils;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the multi-layout list adapters: each item's getItemType() is its view type, and
 * addItemType maps a type to the layout rows of that type are inflated from. A type with no
 * layout gets an empty view.
 */
public abstract class BaseMultiAdapter<T extends MultiItemEntity> extends ListBaseAdapter<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiAdapter(Context context) {
        super(context);
    }

    public void addItemType(int type, int layoutId) {
        layouts.put(type, layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    /** Rows take their layout from their item type, so there is no single layout. */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = layouts.get(viewType);
        View view = layoutId == 0 ? new View(parent.getContext())
                : LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SuperViewHolder(view);
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
