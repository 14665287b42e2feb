/* Stand-in for the image carousel library's Banner (no registry serves it): a looping ViewPager
   of images with indicator dots, advancing by itself on the main thread. Called members only. */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /** Indicator gravity codes taken by setIndicatorGravity. */
    private static final int INDICATOR_LEFT = 5;
    private static final int INDICATOR_CENTER = 6;
    private static final int INDICATOR_RIGHT = 7;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ImageView> mPageViews = new ArrayList<>();
    private final List<View> mDots = new ArrayList<>();

    private ImageLoader mImageLoader;
    private List<?> mImages = new ArrayList<>();
    private boolean mIsAutoPlay = true;
    private int mDelayTime = 2000;
    private int mIndicatorGravity = INDICATOR_CENTER;
    /** Whether auto-play is wanted (between startAutoPlay and stopAutoPlay). */
    private boolean mPlaying;

    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            if (count > 1 && mPlaying && mIsAutoPlay) {
                int item = mViewPager.getCurrentItem();
                // A copy page at either end is swapped for its real page before moving on.
                if (item >= count + 1) {
                    mViewPager.setCurrentItem(1, false);
                    item = 1;
                } else if (item <= 0) {
                    mViewPager.setCurrentItem(count, false);
                    item = count;
                }
                mViewPager.setCurrentItem(item + 1, true);
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    /**
     * Only a code constructor is given. The library's Banner also has the AttributeSet
     * constructors that layout inflation needs, so this stub cannot be declared in XML.
     */
    public Banner(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(10);
        mIndicator.setPadding(pad, pad, pad, pad);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int count = mImages.size();
                    int item = mViewPager.getCurrentItem();
                    if (count > 1 && item == 0) {
                        mViewPager.setCurrentItem(count, false);
                    } else if (count > 1 && item == count + 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /** The items handed, one by one and unchanged, to ImageLoader.displayImage; null = none. */
    public Banner setImages(List<?> images) {
        mImages = images == null ? new ArrayList<>() : images;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mIsAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /** 5 = left, 6 = centre, 7 = right. */
    public Banner setIndicatorGravity(int gravity) {
        mIndicatorGravity = gravity;
        return this;
    }

    /** Builds the pages and dots from the current settings and starts auto-play if enabled. */
    public Banner start() {
        buildPages();
        buildIndicator();
        mViewPager.setAdapter(new BannerPagerAdapter());
        int count = mImages.size();
        if (count > 1) {
            mViewPager.setCurrentItem(1, false);
        }
        updateIndicator(0);
        if (mIsAutoPlay) {
            startAutoPlay();
        }
        return this;
    }

    public void startAutoPlay() {
        mPlaying = true;
        mHandler.removeCallbacks(mAdvance);
        mHandler.postDelayed(mAdvance, mDelayTime);
    }

    public void stopAutoPlay() {
        mPlaying = false;
        mHandler.removeCallbacks(mAdvance);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No page change under the user's finger.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mAdvance);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPlaying) {
            mHandler.removeCallbacks(mAdvance);
            mHandler.postDelayed(mAdvance, mDelayTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlaying) {
            mHandler.removeCallbacks(mAdvance);
            mHandler.postDelayed(mAdvance, mDelayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The banner sits in a RecyclerView row: it may come back, so mPlaying is kept.
        mHandler.removeCallbacks(mAdvance);
        super.onDetachedFromWindow();
    }

    /** Pages: with two or more images, a copy of the last before the first and of the first after the last. */
    private void buildPages() {
        mPageViews.clear();
        int count = mImages.size();
        if (count == 0 || mImageLoader == null) {
            return;
        }
        if (count == 1) {
            mPageViews.add(makePage(mImages.get(0)));
            return;
        }
        mPageViews.add(makePage(mImages.get(count - 1)));
        for (Object image : mImages) {
            mPageViews.add(makePage(image));
        }
        mPageViews.add(makePage(mImages.get(0)));
    }

    private ImageView makePage(Object image) {
        ImageView imageView = mImageLoader.createImageView(getContext());
        mImageLoader.displayImage(getContext(), image, imageView);
        return imageView;
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        mDots.clear();
        switch (mIndicatorGravity) {
            case INDICATOR_LEFT:
                mIndicator.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case INDICATOR_RIGHT:
                mIndicator.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                mIndicator.setGravity(Gravity.CENTER);
                break;
        }
        int count = mImages.size();
        if (count < 2) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            mIndicator.addView(dot, lp);
            mDots.add(dot);
        }
    }

    /**
     * Dots are plain ovals painted in code, white when selected and translucent white otherwise.
     * The library draws its indicator from drawable resources and offers other indicator styles
     * through its banner style setting.
     */
    private void updateIndicator(int selected) {
        for (int i = 0; i < mDots.size(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == selected ? Color.WHITE : 0x88FFFFFF);
            mDots.get(i).setBackground(circle);
        }
    }

    /** The index in the image list shown by a pager position. */
    private int toRealPosition(int position) {
        int count = mImages.size();
        if (count < 2) {
            return 0;
        }
        int real = (position - 1) % count;
        return real < 0 ? real + count : real;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = mPageViews.get(position);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
