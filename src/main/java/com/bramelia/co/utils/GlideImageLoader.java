package com.bramelia.co.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.stay4it.banner.loader.ImageLoader;

/**
 * Banner image loader: loads each banner item (a url, uri, file or resource) with Glide. Screens
 * whose banner items are beans override displayImage.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
