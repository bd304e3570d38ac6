/* Stand-in written for this project from its callers (not the maker's code) of the
 * com.github.jdsjlzx list library, which no registry serves. */
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a data adapter with header rows before it and footer rows after it. Changes notified on
 * the wrapped adapter are passed on shifted by the header count. Item clicks and span-size
 * lookups see the wrapped adapter's position (adapter position minus the header count); header
 * and footer rows take the whole width of a grid and are never reported as clicks.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Grid columns taken by the data row at position (a position of the wrapped adapter). */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    private static final int TYPE_HEADER = 10000000;
    private static final int TYPE_FOOTER = 20000000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private SpanSizeLookup spanSizeLookup;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        inner = innerAdapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyItemInserted(getItemCount() - 1);
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        int dataPosition = position - headers.size();
        if (dataPosition < inner.getItemCount()) {
            return inner.getItemViewType(dataPosition);
        }
        return TYPE_FOOTER + dataPosition - inner.getItemCount();
    }

    private boolean isFixedPosition(int position) {
        return position < headers.size() || position >= headers.size() + inner.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fixed = null;
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            fixed = headers.get(viewType - TYPE_HEADER);
        } else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            fixed = footers.get(viewType - TYPE_FOOTER);
        }
        if (fixed == null) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        if (fixed.getParent() instanceof ViewGroup) {
            ((ViewGroup) fixed.getParent()).removeView(fixed);
        }
        if (fixed.getLayoutParams() == null) {
            fixed.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(fixed) {
        };
        // One view per header/footer: its holder is never pooled, so no two holders share it.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isFixedPosition(position)) {
            return;
        }
        inner.onBindViewHolder(holder, position - headers.size(), payloads);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION
                        && !isFixedPosition(adapterPosition)) {
                    onItemClickListener.onItemClick(v, adapterPosition - headers.size());
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        useLayoutManager(recyclerView.getLayoutManager());
        inner.onAttachedToRecyclerView(recyclerView);
    }

    /** Makes a grid give header and footer rows the full width and ask the lookup for data rows. */
    void useLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) layoutManager;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isFixedPosition(position)) {
                    return grid.getSpanCount();
                }
                return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(grid, position - headers.size());
            }
        });
    }
}
