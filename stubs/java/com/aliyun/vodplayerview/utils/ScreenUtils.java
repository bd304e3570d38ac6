/* Stand-in written for this project from its callers (not the maker's code) of the com.aliyun
 * video player, which no registry serves. It decodes and shows no video. */
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class ScreenUtils {

    /** The current screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
