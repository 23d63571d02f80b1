/*
 * Holds a ViewPager of ImageViews and a row of dots in one frame. setImageResources builds one
 * page and one dot per ADInfo, lets the listener load each picture and hear its taps, then starts
 * a self-reposting runnable that advances the pager every CYCLE_DELAY milliseconds, wrapping from
 * last to first. Any page change recolours the dots; detaching stops the timer.
 */
package com.beltedex.ui.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of pictures that moves on by itself every few seconds, with a dot per picture. The
 * listener loads each picture and hears the taps.
 */
public class ImageCycleView extends FrameLayout {

    private static final long CYCLE_DELAY = 4000;

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(ADInfo info, int position, View imageView);
    }

    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final List<ImageView> mImages = new ArrayList<>();

    /**
     * Reposts itself each run, so one post keeps it going until the callbacks are removed. With 3
     * images, page 2 moves to (2 + 1) % 3 = 0; with one image or none, it only reschedules.
     */
    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mImages.get(position));
                return mImages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so a new
                // image list replaces the old views.
                return POSITION_NONE;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /**
     * listener must not be null, since displayImage is called on it right away for each entry.
     */
    public void setImageResources(ArrayList<ADInfo> infos, final ImageCycleViewListener listener) {
        mImages.clear();
        mDots.removeAllViews();
        // Example: at density 3 a dot is 18 px square, with 9 px side margins and 18 px above and
        // below.
        int dotSize = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < infos.size(); i++) {
            final ADInfo info = infos.get(i);
            // Copied into a final local so each tap reports its own index.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(info, position, v);
                }
            });
            listener.displayImage(info.getUrl(), imageView);
            mImages.add(imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotSize / 2, dotSize, dotSize / 2, dotSize);
            mDots.addView(new View(getContext()), params);
        }
        mPager.getAdapter().notifyDataSetChanged();
        mPager.setCurrentItem(0);
        // onPageSelected fires only when the page changes, so if the pager already sits on page 0
        // the new, uncoloured dots need painting here.
        showDot(0);
        // Removing first keeps a single timer chain when images are set more than once.
        removeCallbacks(mCycle);
        postDelayed(mCycle, CYCLE_DELAY);
    }

    private void showDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            mDots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer; only the next setImageResources call starts it again.
        removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }
}
