/* Stand-in written for this project from its callers (not the maker's code) of the
 * com.stay4it.banner carousel library, which no registry serves. */
package com.stay4it.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** An image loader whose pages are plain ImageViews; subclasses only draw the item. */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
