/* Stand-in written for this project from its callers (not the maker's code) of the Umeng share
 * SDK, which no registry serves. It reaches no share platform. */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * Opens a share board (an item list dialog, one row per display target: 微信, 朋友圈). Choosing a
 * row reports onStart and then onResult for that target, or onError when its app (WeChat) is not
 * installed; the cancel button reports onCancel with no target (null), since none was chosen.
 */
public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        final SHARE_MEDIA[] targets = displayList;
        String[] names = new String[targets.length];
        for (int i = 0; i < targets.length; i++) {
            names[i] = targets[i] == SHARE_MEDIA.WEIXIN ? "微信" : "朋友圈";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onStart(targets[which]);
                            if (UMShareAPI.get(activity).isInstall(activity, targets[which])) {
                                callback.onResult(targets[which]);
                            } else {
                                callback.onError(targets[which], new IllegalStateException("WeChat is not installed"));
                            }
                        }
                    }
                });
        if (config.titleVisible) {
            builder.setTitle(web != null && web.getTitle() != null ? web.getTitle() : "分享到");
        }
        if (config.cancelButtonVisible) {
            builder.setNegativeButton(config.cancelButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onCancel(null);
                    }
                }
            });
        }
        AlertDialog board = builder.create();
        if (config.backgroundColor != null) {
            board.getWindow().setBackgroundDrawable(new ColorDrawable(config.backgroundColor));
        }
        board.show();
        UMShareAPI.get(activity).openBoard = board;
    }
}
