/* Stand-in written for this project from its callers (not the maker's code) of the
 * com.stay4it.banner carousel library, which no registry serves. */
package com.stay4it.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page transitions for Banner.setBannerAnimation. */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;

    /**
     * The page leaving to the left slides normally; the page leaving to the right stays in place,
     * fading out and shrinking to 75% as the next one slides over it.
     */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1 || position >= 1) {
                page.setAlpha(0f);
            } else if (position <= 0) {
                page.setAlpha(1f);
                page.setTranslationX(0f);
                page.setScaleX(1f);
                page.setScaleY(1f);
            } else {
                float scale = 0.75f + 0.25f * (1 - position);
                page.setAlpha(1 - position);
                page.setTranslationX(page.getWidth() * -position);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }
    }
}
