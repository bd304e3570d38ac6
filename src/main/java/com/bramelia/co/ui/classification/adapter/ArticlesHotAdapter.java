/*
 * Binds category articles to the fragment_right_item_3 layout: thumbnail, title, description, play
 * count and duration. A tap opens VideoDetailActivity with the article id. ClassificationAdapter
 * creates one per list row after the first and appends further pages to it with addAll.
 */
package com.bramelia.co.ui.classification.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelia.co.GlideApp;
import com.bramelia.co.R;
import com.bramelia.co.ui.classification.bean.CategoryListBean;
import com.bramelia.co.ui.video.VideoDetailActivity;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.ListBaseAdapter;
import com.bramelia.co.utils.SuperViewHolder;

import java.util.List;

public class ArticlesHotAdapter extends ListBaseAdapter<CategoryListBean.DatasBean.ArticlesBean> {

    public ArticlesHotAdapter(Context context, List<CategoryListBean.DatasBean.ArticlesBean> list) {
        super(context);
        setDataList(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_right_item_3;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final CategoryListBean.DatasBean.ArticlesBean item =   mDataList.get(position);

        ImageView iv_item_vodeo = holder.getView(R.id.iv_item_vodeo);
        TextView tv_video_right_title = holder.getView(R.id.tv_video_right_title);
        TextView tv_video_right_sub_title = holder.getView(R.id.tv_video_right_sub_title);
        TextView tv_video_right_num = holder.getView(R.id.tv_video_right_num);
        TextView tv_video_right_time = holder.getView(R.id.tv_video_right_time);
        // The duration goes through string concatenation, so whatever getVideoTime returns is
        // shown as text.
        tv_video_right_time.setText(""+item.getVideoTime());

        tv_video_right_title.setText(item.getTitle());
        tv_video_right_sub_title.setText(item.getDesc());
        // The play count is wrapped in a fixed label, so a read count of 1200 shows as 播放次数：1200次.
        tv_video_right_num.setText("播放次数："+item.getReadCount()+"次");

        try {
            // The same drawable serves as placeholder and error image. An exception while starting
            // the load is caught, leaving the texts already bound.
            GlideApp.with(mContext).load(item.getListImg()).placeholder(R.drawable.iv_bg_video_right).error(R.drawable.iv_bg_video_right).into(iv_item_vodeo);
        } catch (Exception e) {}

        LinearLayout li_home_content = holder.getView(R.id.li_home_content);
        li_home_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The detail screen opens only when CommonUtils.isFastClick() returns true. The
                // article id travels as the string extra "id", so an id of 7 arrives as "7".
                if(!CommonUtils.isFastClick()){
                    return;
                }
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + item.getId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

    }
}
