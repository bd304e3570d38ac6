/* Stand-in written for this project from its callers (not the maker's code) of the
 * com.stay4it.banner carousel library, which no registry serves. */
package com.stay4it.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.stay4it.banner.listener.OnBannerListener;
import com.stay4it.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging carousel: one page per item of setImages, each page made and drawn by the image
 * loader (the item itself is handed to displayImage as its path). After start() it moves to the
 * next page every delay milliseconds while it is attached to a window, wrapping from the last
 * page to the first. A tap on a page reports its item position to the OnBannerListener.
 */
public class Banner extends FrameLayout {

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> images = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener onBannerListener;
    private int delayTime = 2000;
    private boolean started;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1) {
                int next = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(next, next != 0);
            }
            schedule();
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> imageUrls) {
        images = imageUrls == null ? new ArrayList<>() : imageUrls;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            pager.setPageTransformer(false, null);
        }
        return this;
    }

    /** Accepted for the callers; the stand-in draws no page indicator or title. */
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    /** Accepted for the callers; the stand-in draws no page indicator. */
    public Banner setIndicatorGravity(int type) {
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        onBannerListener = listener;
        return this;
    }

    /** (Re)builds the pages from the current items, shows the first one and starts the timer. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        final List<?> items = images;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View page = imageLoader != null ? imageLoader.createImageView(getContext()) : null;
                if (page == null) {
                    page = new ImageView(getContext());
                }
                if (imageLoader != null) {
                    imageLoader.displayImage(getContext(), items.get(position), page);
                }
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerListener != null) {
                            onBannerListener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        started = true;
        schedule();
        return this;
    }

    private void schedule() {
        handler.removeCallbacks(advance);
        if (started && isAttachedToWindow() && images.size() > 1 && delayTime > 0) {
            handler.postDelayed(advance, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
