/*
 * Binds avatar choices into rows, one avatar image each, loaded by Glide with the default avatar
 * drawable as both placeholder and error image. A check mark shows when the bean reports itself
 * selected.
 */
package com.bramelia.co.ui.me.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.util.Util;
import com.bramelia.co.GlideApp;
import com.bramelia.co.R;
import com.bramelia.co.ui.me.bean.AvatarListBean;
import com.bramelia.co.utils.ListBaseAdapter;
import com.bramelia.co.utils.SuperViewHolder;

public class MainAvatarAdapter extends ListBaseAdapter<AvatarListBean> {

    public MainAvatarAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_main_avatar_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        AvatarListBean avatarBean = mDataList.get(position);
        ImageView iv_me_main_avatar = holder.getView(R.id.iv_me_main_avatar);
        ImageView iv_me_main_avatar_select = holder.getView(R.id.iv_me_main_avatar_select);
        // Loading is skipped off the main thread or without a context, and Glide exceptions are
        // swallowed.
        try {
            if (Util.isOnMainThread()) {
                if (mContext != null)
                    GlideApp.with(mContext).load(avatarBean.getAvatarimg()).placeholder(R.drawable.iv_me_avatar).error(R.drawable.iv_me_avatar).into(iv_me_main_avatar);
            }
        } catch (Exception ignored) {
        }

        // INVISIBLE, not GONE, keeps the mark's space, so rows do not shift when the selection
        // moves. Both branches set visibility, so a recycled row never keeps a stale mark.
        if (avatarBean.getIsselect()) {
            iv_me_main_avatar_select.setVisibility(View.VISIBLE);
        } else {
            iv_me_main_avatar_select.setVisibility(View.INVISIBLE);
        }


    }
}
