/*
 * Binds search results into the same row layout as the home feed's video item, filling duration,
 * title, description, play count and cover image for each result. The cover loads only when the
 * context is set and the call is on the main thread, and any exception from the load is caught.
 */
package com.bramelia.co.ui.home.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.bramelia.co.GlideApp;
import com.bramelia.co.R;
import com.bramelia.co.ui.home.bean.SearchBean;
import com.bramelia.co.utils.ListBaseAdapter;
import com.bramelia.co.utils.SuperViewHolder;

public class SearchAdapter extends ListBaseAdapter<SearchBean.DatasBean> {

    public SearchAdapter(Context context) {
        super(context);
    }

    /**
     * Every row inflates this one layout, so the list has a single view type.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_right_item_2;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        SearchBean.DatasBean bean = mDataList.get(position);
        ImageView iv_item_vodeo = holder.getView(R.id.iv_item_vodeo);
        TextView title = holder.getView(R.id.tv_video_right_title);
        TextView tv_video_right_sub_title = holder.getView(R.id.tv_video_right_sub_title);
        TextView tv_video_right_num = holder.getView(R.id.tv_video_right_num);
        TextView tv_video_right_time = holder.getView(R.id.tv_video_right_time);

        tv_video_right_time.setText(bean.getVideoTime());
        title.setText(bean.getTitle());
        tv_video_right_sub_title.setText(bean.getDesc());
        tv_video_right_num.setText("播放次数：" + bean.getReadCount() + "次");

        // A failed load shows the placeholder drawable; off the main thread no load starts and the
        // view keeps its previous image.
        try {
            if (mContext != null) {
                if (Util.isOnMainThread())
                    GlideApp.with(mContext)
                            .load(bean.getVideoImg())
                            .placeholder(R.drawable.iv_bg_video_right)
                            .error(R.drawable.iv_bg_video_right)
                            .into(iv_item_vodeo);
            }
        }catch (Exception e){
        }
    }
}
