/*
 * Binds a mixed recommendation list where each item's getItemType picks the layout: 1 is a video
 * entry and 2 to 5 are ad layouts. The constructor registers each type id with its layout in
 * BaseMultiAdapter. onBindItemHolder then takes the item from mDataList and hands it to the bind
 * method for that type. The ad binders read only the first ad in the item's list and fetch its
 * images by index. Images load through Glide only on the main thread with a non-null context, and
 * any exception there is swallowed.
 */
package com.bramelia.co.ui.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.bramelia.co.GlideApp;
import com.bramelia.co.R;
import com.bramelia.co.ui.home.bean.VideoInfoBean;
import com.bramelia.co.ui.video.VideoDetailBean;
import com.bramelia.co.utils.BaseMultiAdapter;
import com.bramelia.co.utils.SuperViewHolder;

import java.util.List;

public class VideoDetailAdapter extends BaseMultiAdapter<VideoDetailBean.DatasBean.RecommendBean> {


    public VideoDetailAdapter(Context context) {
        super(context);
        // These type ids must match the values items return from getItemType and the cases in
        // onBindItemHolder.
        addItemType(1,R.layout.fragment_right_item_2);
        addItemType(2,R.layout.video_list_ad_1);
        addItemType(3,R.layout.video_list_ad_2);
        addItemType(4,R.layout.video_list_ad_3);
        addItemType(5,R.layout.video_list_ad_4);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final VideoDetailBean.DatasBean.RecommendBean itemData = mDataList.get(position);
        // A type outside 1 to 5 matches no case and leaves the holder's views unchanged.
        switch (itemData.getItemType()) {
            case 1:
                bindVideoItem(holder, itemData);
                break;
            case 2:
                bindThreeImageAdItem(holder, itemData);
                break;
            case 3:
                bindSmallImageAdItem(holder, itemData);
                break;
            case 4:
                bindLargeImageAdItem(holder, itemData);
                break;
            case 5:
                bindBannerAdItem(holder, itemData);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindVideoItem(SuperViewHolder holder,  VideoDetailBean.DatasBean.RecommendBean itemData) {
        ImageView iv_item_vodeo = holder.getView(R.id.iv_item_vodeo);
        TextView tv_video_right_title = holder.getView(R.id.tv_video_right_title);
        TextView tv_video_right_sub_title = holder.getView(R.id.tv_video_right_sub_title);
        TextView tv_video_right_num = holder.getView(R.id.tv_video_right_num);
        TextView tv_video_right_time = holder.getView(R.id.tv_video_right_time);
        tv_video_right_time.setText(itemData.getVideoTime());
        tv_video_right_title.setText(itemData.getTitle());
        tv_video_right_sub_title.setText(itemData.getDesc());
        tv_video_right_num.setText("播放次数："+itemData.getReadCount()+"次");
        try {
            // Off the main thread or without a context nothing is requested, so the image view
            // keeps whatever it last showed.
            if (Util.isOnMainThread() && mContext != null) {
                GlideApp.with(mContext)
                        .load(itemData.getVideoImg())
                        .placeholder(R.drawable.iv_bg_video_right)
                        .error(R.drawable.iv_bg_video_right)
                        .into(iv_item_vodeo);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows the first ad's title and its first three image URLs. The ads list must have at least
     * one entry, because the title's get(0) runs outside the try. With only two URLs, get(2)
     * throws inside the try, so the first two images still load and the third is never requested.
     */
    private void bindThreeImageAdItem(SuperViewHolder holder, VideoDetailBean.DatasBean.RecommendBean itemData) {
        TextView tv_ad_1_title = holder.getView(R.id.tv_ad_1_title);
        ImageView iv_ad_1_1 = holder.getView(R.id.iv_ad_1_1);
        ImageView iv_ad_1_2 = holder.getView(R.id.iv_ad_1_2);
        ImageView iv_ad_1_3 = holder.getView(R.id.iv_ad_1_3);
        List<VideoInfoBean.AdsBean> ads = itemData.getAds();
        tv_ad_1_title.setText(ads.get(0).getTitle());
        try {
            if (Util.isOnMainThread() && mContext != null) {
                GlideApp.with(mContext)
                        .load(ads.get(0).getImgs().get(0))
                        .placeholder(R.drawable.iv_ad_1_1)
                        .error(R.drawable.iv_ad_1_1)
                        .into(iv_ad_1_1);
                GlideApp.with(mContext)
                        .load(ads.get(0).getImgs().get(1))
                        .placeholder(R.drawable.iv_ad_1_2)
                        .error(R.drawable.iv_ad_1_2)
                        .into(iv_ad_1_2);
                GlideApp.with(mContext)
                        .load(ads.get(0).getImgs().get(2))
                        .placeholder(R.drawable.iv_ad_1_3)
                        .error(R.drawable.iv_ad_1_3)
                        .into(iv_ad_1_3);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reuses the video item's view ids in the ad layout and fills them from the first ad's title
     * and first image URL.
     */
    private void bindSmallImageAdItem(SuperViewHolder holder, VideoDetailBean.DatasBean.RecommendBean itemData) {
        ImageView iv_item_vodeo = holder.getView(R.id.iv_item_vodeo);
        TextView tv_video_right_title = holder.getView(R.id.tv_video_right_title);
        List<VideoInfoBean.AdsBean> ads = itemData.getAds();
        tv_video_right_title.setText(ads.get(0).getTitle());
        try {
            if (Util.isOnMainThread() && mContext != null) {
                GlideApp.with(mContext)
                        .load(ads.get(0).getImgs().get(0))
                        .placeholder(R.drawable.iv_bg_video_right)
                        .error(R.drawable.iv_bg_video_right)
                        .into(iv_item_vodeo);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Fills the large-image ad from the first ad's title and first image URL, using the same
     * placeholder as the video item.
     */
    private void bindLargeImageAdItem(SuperViewHolder holder, VideoDetailBean.DatasBean.RecommendBean itemData) {
        ImageView iv_item_like = holder.getView(R.id.iv_item_like);
        TextView tv_video_title = holder.getView(R.id.tv_video_title);
        List<VideoInfoBean.AdsBean> ads = itemData.getAds();
        tv_video_title.setText(ads.get(0).getTitle());
        try {
            if (Util.isOnMainThread() && mContext != null) {
                GlideApp.with(mContext)
                        .load(ads.get(0).getImgs().get(0))
                        .placeholder(R.drawable.iv_bg_video_right)
                        .error(R.drawable.iv_bg_video_right)
                        .into(iv_item_like);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Type 5 items get no data bound, so their views show the inflated layout or whatever was last
     * bound to the holder.
     */
    private void bindBannerAdItem(SuperViewHolder holder, VideoDetailBean.DatasBean.RecommendBean itemData) {

    }
}
