/*
 * Binds the articles of a MyFootBean into the same swipeable row layout CollectAdapter uses:
 * title, SEO subtitle, video time, read count and a cover loaded by Glide. A row tap opens the
 * video detail screen with the item id. The delete button behind a left swipe reports the row
 * position to the listener set with setOnDelListener.
 */
package com.bramelia.co.ui.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.bramelia.co.GlideApp;
import com.bramelia.co.R;
import com.bramelia.co.ui.me.bean.MyFootBean;
import com.bramelia.co.ui.video.VideoDetailActivity;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.ListBaseAdapter;
import com.bramelia.co.utils.SuperViewHolder;
import com.bramelia.co.view.SwipeMenuView;

public class MainFootAdapter extends ListBaseAdapter<MyFootBean.DatasBean.FootArticlesBean> {


    /**
     * Typed as CollectAdapter.onSwipeListener, so callers pass the same listener kind as for the
     * collect list.
     */
    private CollectAdapter.onSwipeListener mOnSwipeListener;


    public MainFootAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_right_item_delete_1;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final MyFootBean.DatasBean.FootArticlesBean item = mDataList.get(position);
        ImageView iv_item_vodeo = holder.getView(R.id.iv_item_vodeo);
        TextView tv_video_right_title = holder.getView(R.id.tv_video_right_title);
        TextView tv_video_right_sub_title = holder.getView(R.id.tv_video_right_sub_title);
        TextView tv_video_right_num = holder.getView(R.id.tv_video_right_num);
        TextView tv_video_right_time = holder.getView(R.id.tv_video_right_time);

        final Button btnDelete = holder.getView(R.id.btnDelete);

        tv_video_right_time.setText(item.getVideoTime());
        tv_video_right_title.setText(item.getTitle());
        tv_video_right_sub_title.setText(item.getSeoQA());
        // For example, a read count of 8 shows as "播放次数：8次".
        tv_video_right_num.setText("播放次数：" + item.getReadCount() + "次");

        LinearLayout swipe_content = holder.getView(R.id.swipe_content);
        swipe_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored whenever CommonUtils.isFastClick() returns false.
                if (!CommonUtils.isFastClick())
                    return;
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                // The numeric id goes in as a string, for example 15 becomes "15".
                bundle.putString("id", item.getId() + "");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // The cover is loaded only on the main thread and with a non-null context; Glide
        // exceptions are swallowed.
        try {
            if (Util.isOnMainThread()) {
                if (mContext != null)
                    GlideApp.with(mContext).load(item.getVideoImg()).
                            placeholder(R.drawable.iv_bg_video_right).error(R.drawable.iv_bg_video_right).into(iv_item_vodeo);
            }
        } catch (Exception ignored) {
        }
        SwipeMenuView itemView = (SwipeMenuView) holder.itemView;
        itemView.setIos(false).setLeftSwipe(true);//打开左滑
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSwipeListener != null) {
                    // The position is captured at bind time, and nothing happens while no listener
                    // is set.
                    mOnSwipeListener.onDel(position);
                }

            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns delete taps into no-ops.
     */
    public void setOnDelListener(CollectAdapter.onSwipeListener onDelListener) {
        mOnSwipeListener = onDelListener;
    }

    public interface onSwipeListener {
        void onDel(int pos);
    }
}
