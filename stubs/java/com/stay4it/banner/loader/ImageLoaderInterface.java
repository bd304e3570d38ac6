/* Stand-in written for this project from its callers (not the maker's code) of the
 * com.stay4it.banner carousel library, which no registry serves. */
package com.stay4it.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes the view of one banner page and draws one item of the banner's list into it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
