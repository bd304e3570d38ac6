/*
 * Binds a home feed list whose rows are either a video entry or one of four ad layouts. The
 * constructor registers a type number for each layout, and onBindItemHolder reads each DatasBean's
 * type to route it to a matching bind method, which fills texts and starts image loads. Every
 * image load runs only when the context is set and the call is on the main thread, and an
 * exception thrown inside it is caught so the bind carries on. The ad binders read the first entry
 * of the item's ad list, while the banner binder uses the whole list.
 */
package com.bramelia.co.ui.home.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.bramelia.co.GlideApp;
import com.bramelia.co.R;
import com.bramelia.co.common.utils.RouteUtils;
import com.bramelia.co.ui.home.bean.IndexListBean;
import com.bramelia.co.ui.home.bean.VideoInfoBean;
import com.bramelia.co.utils.BaseMultiAdapter;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.GlideImageLoader;
import com.bramelia.co.utils.GlideRoundedCorners;
import com.bramelia.co.utils.SuperViewHolder;
import com.stay4it.banner.Banner;
import com.stay4it.banner.Transformer;
import com.stay4it.banner.listener.OnBannerListener;

import java.util.HashMap;
import java.util.Map;

public class HomeMainAdapter extends BaseMultiAdapter<IndexListBean.DatasBean> {

    /**
     * These type numbers must match what each DatasBean returns from getItemType, since the same
     * numbers drive the switch in onBindItemHolder.
     */
    public HomeMainAdapter(Context mContext) {
        super(mContext);
        addItemType(1, R.layout.fragment_right_item_2);
        addItemType(2, R.layout.video_list_ad_1);
        addItemType(3, R.layout.video_list_ad_2);
        addItemType(4, R.layout.video_list_ad_3);
        addItemType(5, R.layout.video_list_ad_4);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder superViewHolder, int position) {
        IndexListBean.DatasBean bean = mDataList.get(position);

        // A type outside 1 to 5 matches no case, so nothing in the row is bound.
        switch (bean.getItemType()) {
            case 1:
                bindVideoItem(superViewHolder, bean);
                break;
            case 2:
                bindThreeImageAdItem(superViewHolder, bean);
                break;
            case 3:
                bindSmallImageAdItem(superViewHolder, bean);
                break;
            case 4:
                bindLargeImageAdItem(superViewHolder, bean);
                break;
            case 5:
                bindBannerAdItem(superViewHolder, bean);
                break;
        }

    }

    /**
     * Fills the video row with duration, title, description and play count, then loads the cover;
     * the same drawable shows while loading and after a failed load.
     */
    private void bindVideoItem(SuperViewHolder holder, final IndexListBean.DatasBean item) {
        ImageView iv_item_vodeo = holder.getView(R.id.iv_item_vodeo);
        TextView title = holder.getView(R.id.tv_video_right_title);
        TextView tv_video_right_sub_title = holder.getView(R.id.tv_video_right_sub_title);
        TextView tv_video_right_num = holder.getView(R.id.tv_video_right_num);
        TextView tv_video_right_time = holder.getView(R.id.tv_video_right_time);

        tv_video_right_time.setText(item.getVideoTime());
        title.setText(item.getTitle());
        tv_video_right_sub_title.setText(item.getDesc());
        // The read count is placed between a play-count label and a count suffix.
        tv_video_right_num.setText("播放次数：" + item.getReadCount() + "次");

        try {
            if (mContext != null) {
                // Off the main thread no load is started, and the view keeps whatever image it
                // already held.
                if (Util.isOnMainThread())
                    GlideApp.with(mContext).load(item.getVideoImg())
                            .placeholder(R.drawable.iv_bg_video_right)
                            .error(R.drawable.iv_bg_video_right)
                            .into(iv_item_vodeo);
            }
        }catch (Exception e){
        }
    }

    /**
     * Fills a three-image row from the first ad: its title and the first three URLs of its image
     * list, each loaded with its own placeholder and error drawable.
     */
    private void bindThreeImageAdItem(SuperViewHolder holder, final IndexListBean.DatasBean item) {
        TextView ad_1_title = holder.getView(R.id.tv_ad_1_title);
        ImageView iv_ad_1_1 = holder.getView(R.id.iv_ad_1_1);
        ImageView iv_ad_1_2 = holder.getView(R.id.iv_ad_1_2);
        ImageView iv_ad_1_3 = holder.getView(R.id.iv_ad_1_3);

        // The title is read outside any try, so the item must carry at least one ad or this call
        // throws out of the bind.
        ad_1_title.setText(item.getAds().get(0).getTitle());

        RequestOptions options = new RequestOptions()
                .error(R.drawable.iv_ad_1_1)
                .placeholder(R.drawable.iv_ad_1_1)
                .fitCenter()
                .optionalTransform(new GlideRoundedCorners(CommonUtils.dip2px(mContext, 3), GlideRoundedCorners.CornerType.LEFT));
        // A missing first URL throws inside the try and is swallowed, leaving the view as it was.
        try {
            if (mContext != null) {
                if (Util.isOnMainThread())
                    Glide.with(mContext).load(item.getAds().get(0).getImgs().get(0)).apply(options).into(iv_ad_1_1);
            }
        }catch (Exception e){
        }

        // dip2px of 0 gives no rounding, so the middle image keeps square corners while the outer
        // two get 3dp corners on their left or right side, and the three read as one strip with
        // rounded ends.
        RequestOptions options2 = new RequestOptions()
                .error(R.drawable.iv_ad_1_2)
                .placeholder(R.drawable.iv_ad_1_2)
                .fitCenter()
                .optionalTransform(new GlideRoundedCorners(CommonUtils.dip2px(mContext, 0), GlideRoundedCorners.CornerType.LEFT));
        try {
            if (mContext != null) {
                if (Util.isOnMainThread())
                    Glide.with(mContext).load(item.getAds().get(0).getImgs().get(1)).apply(options2).into(iv_ad_1_2);
            }
        }catch (Exception e){
        }

        RequestOptions options3 = new RequestOptions()
                .placeholder(R.drawable.iv_ad_1_3)
                .error(R.drawable.iv_ad_1_3)
                .fitCenter()
                .optionalTransform(new GlideRoundedCorners(CommonUtils.dip2px(mContext, 3), GlideRoundedCorners.CornerType.RIGHT));

        try {
            if (mContext != null) {
                if (Util.isOnMainThread())
                    Glide.with(mContext).load(item.getAds().get(0).getImgs().get(2)).apply(options3).into(iv_ad_1_3);
            }
        }catch (Exception e){
            // With only two images the third slot drops what a recycled row showed there.
            Glide.with(mContext).clear(iv_ad_1_3);
        }
    }

    /**
     * Uses the same view ids as the video row but fills only the title and the image, both from
     * the first ad.
     */
    private void bindSmallImageAdItem(SuperViewHolder holder, final IndexListBean.DatasBean item) {
        ImageView iv_item_vodeo = holder.getView(R.id.iv_item_vodeo);
        TextView title = holder.getView(R.id.tv_video_right_title);
        title.setText(item.getAds().get(0).getTitle());

        try {
            if (mContext != null) {
                if (Util.isOnMainThread())
                    GlideApp.with(mContext).load(item.getAds().get(0).getImgs().get(0))
                            .placeholder(R.drawable.iv_bg_video_right)
                            .error(R.drawable.iv_bg_video_right)
                            .into(iv_item_vodeo);
            }
        }catch (Exception e){
        }
    }

    /**
     * Shows the first ad's title and its first image, with the video row's placeholder and error
     * drawable.
     */
    private void bindLargeImageAdItem(SuperViewHolder holder, final IndexListBean.DatasBean item) {
        ImageView iv_item_like = holder.getView(R.id.iv_item_like);
        TextView title = holder.getView(R.id.tv_video_title);
        title.setText(item.getAds().get(0).getTitle());

        try {
            if (mContext != null) {
                if (Util.isOnMainThread())
                    GlideApp.with(mContext).load(item.getAds().get(0).getImgs().get(0))
                            .placeholder(R.drawable.iv_bg_video_right)
                            .error(R.drawable.iv_bg_video_right)
                            .into(iv_item_like);
            }
        }catch (Exception e){
        }

    }


    /**
     * Sizes the banner container to the screen width minus a margin, with a height of 0.47 of that
     * width, then feeds the whole ad list to the banner and routes a tapped page to that ad's
     * link.
     */
    private void bindBannerAdItem(SuperViewHolder holder, final IndexListBean.DatasBean item) {

        RelativeLayout li_home_vier = holder.getView(R.id.li_home_vier);
        TextView title = holder.getView(R.id.tv_video_title);
        title.setText(item.getAds().get(0).getTitle());
        ViewGroup.LayoutParams params = li_home_vier.getLayoutParams();
        // 32dp horizontal margin converted to pixels
        int margin = (int) (32 * mContext.getResources().getDisplayMetrics().density + 0.5);
        // For example, a 1080px-wide screen at density 3 gives a margin of (int)(96 + 0.5) = 96,
        // so the width is 984 and the height is (int)(984 * 0.47) = 462.
        params.height = (int) ((CommonUtils.getMobileWidth(mContext) - margin) * 0.47);
        params.width = CommonUtils.getMobileWidth(mContext) - margin;
        li_home_vier.setLayoutParams(params);
        Banner banner = holder.getView(R.id.banner);
        // Pages switch every 3000 ms with a depth animation; setImages receives ad objects rather
        // than URLs, which is why the loader below casts each one back.
        banner.setDelayTime(3000)
                .setBannerAnimation(Transformer.DepthPage)
                .setImages(item.getAds())
                .setBannerStyle(1)
                .setIndicatorGravity(6)
                .setImageLoader(new GlideImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // The cast assumes each banner entry is a VideoInfoBean.AdsBean; the page
                        // shows only that ad's first image, with 5dp corners on all sides.
                        VideoInfoBean.AdsBean bean = (VideoInfoBean.AdsBean) path;
                        try {
                            if (context != null) {
                                if (Util.isOnMainThread()) {
                                    RequestOptions options = new RequestOptions()
                                            .error(R.drawable.iv_bg_video_right)
                                            .fitCenter()
                                            .optionalTransform(new GlideRoundedCorners(CommonUtils.dip2px(context, 5), GlideRoundedCorners.CornerType.ALL));

                                    Glide.with(context).load(bean.getImgs().get(0)).apply(options).into(imageView);
                                }
                            }
                        }catch (Exception e){
                        }
                    }

                })
                .start();
        // The click position indexes the same ad list that was given to setImages, so the tapped
        // page maps to its own ad.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The title and articleId go as empty strings and adPosition as "0"; the ad's
                // url2, its id and the top activity name fill the rest before RoutebyAd opens the
                // ad's url.
                Map<String, String> header = new HashMap<>();
                header.put("title", "");
                header.put("articleId", "");
                header.put("url2", item.getAds().get(position).getUrl2());
                header.put("advid", item.getAds().get(position).getId());
                header.put("adPosition", "0");
                header.put("pageName", CommonUtils.getTopActivity(mContext));
                RouteUtils.RoutebyAd(mContext.getApplicationContext(), mContext, item.getAds().get(position).getUrl(), header);
            }
        });


    }


}
