/*
 * Binds category articles to the fragment_right_item_1 layout. Each row shows a cover image, title
 * and duration, hides one of two spacer views by row parity, and opens VideoDetailActivity with
 * the article id on tap. ClassificationAdapter builds it with a row's articles for its two-column
 * grid. The one-argument constructor leaves the list to a later setDataList call.
 */
package com.bramelia.co.ui.classification.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelia.co.GlideApp;
import com.bramelia.co.R;
import com.bramelia.co.ui.classification.bean.CategoryListBean;
import com.bramelia.co.ui.video.VideoDetailActivity;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.ListBaseAdapter;
import com.bramelia.co.utils.SuperViewHolder;

import java.util.List;

public class ArticlesAdapter extends ListBaseAdapter<CategoryListBean.DatasBean.ArticlesBean> {
    public ArticlesAdapter(Context mContext) {
        super(mContext);
    }

    public ArticlesAdapter(Context mContext, List<CategoryListBean.DatasBean.ArticlesBean> data) {
        super(mContext);
        setDataList(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_right_item_1;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // item is final because the click listener below reads it when tapped, after this bind has
        // returned.
        final CategoryListBean.DatasBean.ArticlesBean item = mDataList.get(position);

        ImageView imageView = holder.getView(R.id.iv_item_like);
        TextView text_video_title = holder.getView(R.id.tv_video_title);
        TextView text_video_time = holder.getView(R.id.tv_video_right_time);

        final View view1 = holder.getView(R.id.view_1);
        final View view2 = holder.getView(R.id.view_2);

        // Even positions hide view_1 and odd ones hide view_2, and show the other one. Position 0
        // hides view_1 and position 3 hides view_2.
        if(position%2==0){
           //偶数
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        }else {
            //奇数
            view2.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
        }

        RelativeLayout li_home_content = holder.getView(R.id.li_home_content);
        li_home_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!CommonUtils.isFastClick()){
                    return;
                }

                // The tap only goes on when CommonUtils.isFastClick() returns true. The id is
                // passed as the string extra "id", so an id of 42 is sent as "42".
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + item.getId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });

        text_video_time.setText(item.getVideoTime());
        text_video_title.setText(item.getTitle());

        try {
            // Placeholder and error use the same drawable, so that background shows both while
            // loading and after a failed load. An exception from starting the load is caught, so
            // the title and time set above stay bound.
            GlideApp.with(mContext).load(item.getListImg()).placeholder(R.drawable.iv_bg_video_right).error(R.drawable.iv_bg_video_right).into(imageView);
        } catch (Exception e) {

        }
    }
}
