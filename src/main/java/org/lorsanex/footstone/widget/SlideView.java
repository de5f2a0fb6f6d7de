/*
 * A frame layout holding a ViewPager of ImageViews and a row of dot views at the bottom.
 * setupPages builds the page list and the dots, installs a fresh adapter and schedules the
 * autoPlay runnable, which advances one page every INTERVAL ms and reposts itself. imageIndex maps
 * a pager position to an image index. Once scrolling stops, onPageScrollStateChanged jumps from a
 * copy page to its real page, which keeps the loop seamless. A user drag and detaching from the
 * window stop the timer; the pager settling and attaching to the window restart it.
 */
package org.lorsanex.footstone.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一个 ViewPager 加底部圆点，自动翻页，首尾相接。
 * 多于一张图时页面为 N + 2 个：第 0 页是最后一张的副本，第 1..N 页是各图，第 N + 1 页是第一张的副本，
 * 停在副本页时无动画跳到对应的真实页。点击回调的 position 为图片下标（0..N-1）。
 */
public class SlideView extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Autoplay period in milliseconds.
     */
    private static final long INTERVAL = 4000;

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    /**
     * One ImageView for each pager position, including the two copy pages. SlideAdapter serves
     * these same instances.
     */
    private final List<ImageView> pages = new ArrayList<>();
    private int imageCount;
    private OnItemChildClickListener listener;

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Always reposts itself. It stops only through removeCallbacks: on a drag, on detach,
            // or in setupPages.
            if (imageCount > 1) viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            postDelayed(this, INTERVAL);
        }
    };

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);
        viewPager.addOnPageChangeListener(this);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * 以图片资源为轮播内容
     */
    public void setImageViews(List<Integer> imageIds) {
        setupPages(imageIds.size());
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setImageResource(imageIds.get(imageIndex(i)));
        }
    }

    /**
     * 以图片地址为轮播内容，由 imageLoader 加载
     */
    public void setImageViewsToUrl(List<String> urls, ImageLoader imageLoader) {
        setupPages(urls.size());
        for (int i = 0; i < pages.size(); i++) {
            imageLoader.displayImage(getContext(), urls.get(imageIndex(i)), pages.get(i));
        }
    }

    private int imageIndex(int page) {
        // With N > 1, page 0 maps to N-1 and page N+1 maps to 0. For N = 3, pages 0..4 map to 2,
        // 0, 1, 2, 0; adding imageCount before the modulo keeps page 0 non-negative. With N <= 1
        // the page number is the index.
        return imageCount > 1 ? (page - 1 + imageCount) % imageCount : page;
    }

    private void setupPages(int count) {
        imageCount = count;
        pages.clear();
        // A single image gets one page and no copies, so it does not loop. Zero images give an
        // empty pager.
        int pageCount = count > 1 ? count + 2 : count;
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Captured for each page, so a copy page reports the index of the image it shows.
            final int position = imageIndex(i);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemChildClick(v, position);
                }
            });
            pages.add(imageView);
        }
        dotLayout.removeAllViews();
        // Dots are shown only when there is more than one image.
        for (int i = 0; count > 1 && i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            dotLayout.addView(dot, params);
        }
        // A new adapter each time makes the ViewPager drop the pages built from the previous list.
        viewPager.setAdapter(new SlideAdapter());
        // Starts on page 1, the first real image, so the user can also swipe back onto the copy of
        // the last image.
        viewPager.setCurrentItem(count > 1 ? 1 : 0, false);
        updateDots(0);
        // Clears any pending tick first, so repeated setup calls do not run two timers.
        removeCallbacks(autoPlay);
        if (count > 1) postDelayed(autoPlay, INTERVAL);
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are half-transparent white.
            dot.setColor(i == selected ? 0xffffffff : 0x80ffffff);
            dotLayout.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A copy page maps to the same index as its real page, so the dot is already correct
        // before the silent jump.
        updateDots(imageIndex(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Autoplay pauses while the user drags and restarts with a full interval once the pager
        // settles.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            removeCallbacks(autoPlay);
        } else if (state == ViewPager.SCROLL_STATE_IDLE && imageCount > 1) {
            int current = viewPager.getCurrentItem();
            // Page 0 shows the last image, so it jumps to real page N; page N+1 shows the first
            // image, so it jumps to page 1. Without animation the jump cannot be seen.
            if (current == 0) viewPager.setCurrentItem(imageCount, false);
            else if (current == imageCount + 1) viewPager.setCurrentItem(1, false);
            removeCallbacks(autoPlay);
            postDelayed(autoPlay, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first avoids a double schedule if the runnable is already posted.
        removeCallbacks(autoPlay);
        if (imageCount > 1) postDelayed(autoPlay, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable so it does not keep running off screen.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page views are created up front in setupPages; the adapter only adds them to the
            // container and removes them.
            ImageView view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
