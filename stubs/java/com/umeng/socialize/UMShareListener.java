/* Stand-in written for this project from its callers (not the maker's code) of the Umeng share
 * SDK, which no registry serves. It reaches no share platform. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Outcome of a share started from the share board. */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
