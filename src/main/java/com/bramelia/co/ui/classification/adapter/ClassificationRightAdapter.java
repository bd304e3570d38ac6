/*
 * Shows a mixed list of category articles in two layouts chosen by each item's type. Type 1 is a
 * text row with thumbnail, description and play count, and type 2 is a picture tile whose spacer
 * views follow row parity. The constructor registers type-to-layout pairs, and onBindItemHolder
 * reads getItemType and hands the item to the matching binder. Both binders open
 * VideoDetailActivity with the article id on tap. Image loads are only started on the main thread
 * with a non-null context.
 */
package com.bramelia.co.ui.classification.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.bramelia.co.GlideApp;
import com.bramelia.co.R;
import com.bramelia.co.ui.classification.bean.CategoryListBean;
import com.bramelia.co.ui.video.VideoDetailActivity;
import com.bramelia.co.utils.BaseMultiAdapter;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.SuperViewHolder;

public class ClassificationRightAdapter extends BaseMultiAdapter<CategoryListBean.DatasBean.ArticlesBean> {

    public ClassificationRightAdapter(Context context) {
        super(context);
        // These pairs must match the switch in onBindItemHolder, because bindTextItem looks up the
        // ids of fragment_right_item_3 and bindPicItem those of fragment_right_item_1.
        addItemType(1, R.layout.fragment_right_item_3);
        addItemType(2, R.layout.fragment_right_item_1);
    }

    private void bindTextItem(final SuperViewHolder holder, final CategoryListBean.DatasBean.ArticlesBean item) {

        ImageView iv_item_vodeo = holder.getView(R.id.iv_item_vodeo);
        TextView tv_video_right_title = holder.getView(R.id.tv_video_right_title);
        TextView tv_video_right_sub_title = holder.getView(R.id.tv_video_right_sub_title);
        TextView tv_video_right_num = holder.getView(R.id.tv_video_right_num);
        TextView tv_video_right_time = holder.getView(R.id.tv_video_right_time);
        tv_video_right_time.setText("" + item.getVideoTime());

        tv_video_right_title.setText(item.getTitle());
        tv_video_right_sub_title.setText(item.getDesc());
        // A read count of 1200 shows as 播放次数：1200次.
        tv_video_right_num.setText("播放次数：" + item.getReadCount() + "次");

        try {
            // With Glide's Util.isOnMainThread check, a bind off the main thread or with no
            // context starts no load and leaves the image view as it was. Any exception from
            // starting the load is caught.
            if (Util.isOnMainThread() && mContext!=null) {
                GlideApp.with(mContext).load(item.getListImg()).placeholder(R.drawable.iv_bg_video_right).error(R.drawable.iv_bg_video_right).into(iv_item_vodeo);
            }
        } catch (Exception e) {}


        LinearLayout li_home_content = holder.getView(R.id.li_home_content);

        li_home_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only when CommonUtils.isFastClick() returns true does the tap go on to the
                // detail screen, with the id as the string extra "id".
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

    /**
     * position is the index in the whole mixed list, not among type-2 items. So two picture tiles
     * at positions 3 and 5 both show view_1 and hide view_2, while one at position 4 hides view_1.
     */
    private void bindPicItem(final SuperViewHolder holder, final CategoryListBean.DatasBean.ArticlesBean item, int position) {

        ImageView imageView = holder.getView(R.id.iv_item_like);
        TextView text_video_title = holder.getView(R.id.tv_video_title);
        TextView text_video_time = holder.getView(R.id.tv_video_right_time);

        final View view1 = holder.getView(R.id.view_1);
        final View view2 = holder.getView(R.id.view_2);

        if (position % 2 == 0) {
            //偶数
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        } else {
            //奇数
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        }

        RelativeLayout li_home_content = holder.getView(R.id.li_home_content);
        li_home_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

        text_video_time.setText(item.getVideoTime());
        text_video_title.setText(item.getTitle());

        try {
            if (Util.isOnMainThread() && mContext!=null) {
                GlideApp.with(mContext).load(item.getListImg()).placeholder(R.drawable.iv_bg_video_right).error(R.drawable.iv_bg_video_right).into(imageView);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onBindItemHolder(final SuperViewHolder holder, int position) {

        final CategoryListBean.DatasBean.ArticlesBean item = mDataList.get(position);

        // Item types other than 1 and 2 fall through the switch, and nothing in that row is bound.
        switch (item.getItemType()) {
            case 1:
                bindTextItem(holder, item);
                break;
            case 2:
                bindPicItem(holder, item, position);
                break;
        }
    }
}
