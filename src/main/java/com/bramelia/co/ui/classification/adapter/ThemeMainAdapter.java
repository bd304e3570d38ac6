/*
 * Lists the main categories as selectable rows. Each row shows the category's display name, plus
 * an indicator visible only when its isChick flag is set. Taps are only forwarded with their
 * position to the OnSelectorListener. The adapter itself never changes isChick or refreshes the
 * list, so setData and setOnSelectorListener must be called before the list is shown or tapped.
 */
package com.bramelia.co.ui.classification.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelia.co.R;
import com.bramelia.co.ui.classification.bean.CategoryMainBean;

import java.util.List;

public class ThemeMainAdapter extends RecyclerView.Adapter<ThemeMainAdapter.ViewHolder> {

    private List<CategoryMainBean.DatasBean> listinfos;
    private Context mContext;
    private OnSelectorListener mSelectorListener;

    public ThemeMainAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public void setData(List<CategoryMainBean.DatasBean> listinfos) {
        // Only the reference is stored and no notify call is made here, so the caller refreshes
        // the list after replacing it.
        this.listinfos = listinfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_classification_left_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The row view's id is set to its position, so view.getId() in the listener equals the
        // position of that bind.
        holder.itemView.setId(position);

        final CategoryMainBean.DatasBean item = listinfos.get(position);

        holder.text_content.setText(item.getShowName());

        if(item.isChick()){
            holder.iv_fenlei_left_item.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout for unselected
            // rows.
            holder.iv_fenlei_left_item.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectorListener.onSelect(view, position);

            }
        });

    }

    @Override
    public int getItemCount() {

        return listinfos.size();

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_fenlei_left_item;
        public TextView text_content;

        public ViewHolder(View view) {
            super(view);
            text_content = view.findViewById(R.id.tv_fenlei_left_item_title);
            iv_fenlei_left_item = view.findViewById(R.id.iv_fenlei_left_item);
        }
    }

    public void setOnSelectorListener(OnSelectorListener mSelectorListener) {
        this.mSelectorListener = mSelectorListener;
    }

    public interface OnSelectorListener {
        void onSelect(View view, int position);
    }


}
