/*
 * Redraws a bitmap at its own size, not outWidth by outHeight, into a pooled ARGB_8888 bitmap. It
 * fills a rounded-rectangle path whose per-corner radii depend on the CornerType, so pixels
 * outside the path are not painted. equals, hashCode and updateDiskCacheKey use radius and
 * cornerType together, so the caches keep each combination apart.
 */
package com.bramelia.co.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the chosen corners of the image by radius pixels.
 */
public class GlideRoundedCorners extends BitmapTransformation {

    private static final String ID = "com.bramelia.co.utils.GlideRoundedCorners";

    public enum CornerType {
        /** all four corners */
        ALL,
        /** top left and bottom left */
        LEFT,
        /** top right and bottom right */
        RIGHT
    }

    private final int radius;
    private final CornerType cornerType;

    public GlideRoundedCorners(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        float r = radius;
        float[] radii;
        // Radii come in x,y pairs, clockwise from the top left: top left, top right, bottom right,
        // bottom left. LEFT therefore sets pairs one and four, RIGHT sets pairs two and three, and
        // ALL takes the default branch.
        switch (cornerType) {
            case LEFT:
                radii = new float[]{r, r, 0, 0, 0, 0, r, r};
                break;
            case RIGHT:
                radii = new float[]{0, 0, r, r, r, r, 0, 0};
                break;
            default:
                radii = new float[]{r, r, r, r, r, r, r, r};
                break;
        }
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the result as having alpha, so the unpainted corners read as transparent rather
        // than as opaque pixels.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels at the same coordinates. CLAMP would only matter
        // outside the source bounds, which the path never reaches because both measure width by
        // height.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // With radius 0, every corner is square and the image is copied unchanged in shape.
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundedCorners
                && ((GlideRoundedCorners) o).radius == radius
                && ((GlideRoundedCorners) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 31 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
