/* Stand-in written for this project from its callers (not the maker's code) of the Umeng share
 * SDK, which no registry serves. It reaches no share platform. */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Share state: the share board last opened. */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    Dialog openBoard;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Whether the app of the platform (WeChat for both targets) is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** No platform screen is ever started by the stand-in, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Closes the share board if it is still open. */
    public void release() {
        if (openBoard != null && openBoard.isShowing()) {
            openBoard.dismiss();
        }
        openBoard = null;
    }
}
