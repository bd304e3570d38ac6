/*
 * Loads picked media into image views for a Matisse picker through Glide. The two thumbnail
 * methods show a placeholder while loading and center-crop to a resize-by-resize square. The two
 * full-image methods load at the requested width and height with high priority and no placeholder.
 * GIFs take the same paths as still images.
 */
package com.bramelia.co.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bramelia.co.GlideApp;
import com.zhihu.matisse.engine.ImageEngine;

/***
 * @props glide引擎图片加载图片
 */
public class MyGlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // override fixes the decoded size to resize pixels on each side, so the grid cell gets a
        // square bitmap; for example, resize 200 gives 200x200.
        GlideApp.with(context)
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadAnimatedGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        GlideApp.with(context)
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        GlideApp.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    @Override
    public void loadAnimatedGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        GlideApp.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Reports GIF support to the caller, but the animated methods load exactly like the still
        // ones.
        return true;
    }
}
