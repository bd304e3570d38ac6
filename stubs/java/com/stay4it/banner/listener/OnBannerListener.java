/* Stand-in written for this project from its callers (not the maker's code) of the
 * com.stay4it.banner carousel library, which no registry serves. */
package com.stay4it.banner.listener;

/** Reports a tap on a banner page; position indexes the list given to Banner.setImages. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
