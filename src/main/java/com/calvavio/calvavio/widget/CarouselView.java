/*
 * Shows pages from a CarouselDataSource in a ViewPager that appears to loop. The adapter reports a
 * fixed 1000 virtual positions and maps each one to a real page with position % pageCount. After
 * every adapter update, finishUpdate moves the pager off the first and last virtual positions and
 * tells the data source which real page is showing. The pager is created in onFinishInflate, so
 * setAdapter, jumpToPage and scrollToPage need that to have run first. A timer task can advance
 * the page from a background thread while no finger is down, and it hands the actual pager change
 * to a Handler.
 */
package com.calvavio.calvavio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import util.DensityUtil;

import com.calvavio.drive.camera.R;

import java.util.Timer;
import java.util.TimerTask;

public class CarouselView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private CarouselDataSource dataSource;
    private ViewPager pager;
    // virtual page count used to make the pager loop
    private int loopCount = 1000;
    /**
     * Number of real pages, refreshed from the data source by setupPages, jumpToPage and
     * scrollToPage, and used as the modulus for virtual positions.
     */
    private int pageCount;
    /**
     * Virtual position last selected or advanced by the timer. onPageSelected keeps it in step
     * with swipes, so the timer continues from where the user left off.
     */
    private int currentPage = 0;
    private int dpOffset;
    private CarouselPagerAdapter pagerAdapter;
    /**
     * True while a finger is down on the pager; the timer task skips its step while it is set.
     */
    private boolean userTouching = false;
    private Timer timer = new Timer();
    /**
     * Makes the next finishUpdate report a selection even when the real page did not change.
     * scrollToPage sets it, and it is cleared once the selection is reported.
     */
    private boolean pendingScroll = false;

    /**
     * Runs on the Timer's thread, so it only updates currentPage and posts a message, leaving the
     * pager change to scrollHandler.
     */
    private TimerTask scrollTask = new TimerTask() {
        @Override
        public void run() {
            if (!userTouching) {
                currentPage = (currentPage + 1) % loopCount;
                scrollHandler.sendEmptyMessage(100);
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs this view. At the last virtual position it jumps without animation to item
     * pageCount-1 instead of scrolling further.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (currentPage == loopCount - 1) {
                pager.setCurrentItem(pageCount - 1, false);
            } else {
                pager.setCurrentItem(currentPage);
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.carousel_layout, null);
        pager = contentView.findViewById(R.id.gallery);
        dpOffset = DensityUtil.dp2px(context, 5);
        pager.addOnPageChangeListener(this);
        addView(contentView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Any exception from the framework's touch handling is printed, and the event is then
        // reported as not intercepted.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same guard for touch handling: a thrown exception is printed and the event counts as not
        // handled.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageSelected(int index) {
        currentPage = index;
    }


    private void setupPages() {
        // The old adapter is detached first, so an empty data source leaves the pager with no
        // pages.
        pager.setAdapter(null);

        if (dataSource.isEmpty()) {
            return;
        }
        pageCount = dataSource.getCount();
        pagerAdapter = new CarouselPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // The adapter's finishUpdate moves position 0 on to item pageCount, which is real page 0,
        // so swiping backward works right away.
        pager.setCurrentItem(0);

        pager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the pager still gets every event. Down and move set the flag,
                // and only up clears it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE: {
                        userTouching = true;
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        userTouching = false;
                        break;
                }
                return false;
            }
        });
    }

    public void jumpToPage(int page) {
        // The count is read again in case the data source changed. notifyDataSetChanged then
        // rebuilds every page, because getItemPosition returns POSITION_NONE.
        pageCount = dataSource.getCount();
        if (pageCount == 0) {
            return;
        }
        pager.setCurrentItem(page);
        pagerAdapter.notifyDataSetChanged();
    }

    public void scrollToPage(int page) {
        pageCount = dataSource.getCount();
        if (pageCount == 0) {
            return;
        }
        pendingScroll = true;
        pagerAdapter.notifyDataSetChanged();
        // Example with pageCount=4: page 6 gives item 2. Page 8 gives index 0, so item 4 is used,
        // which is also real page 0 but not the end position that finishUpdate moves away from.
        int index = page % pageCount;
        if (index == 0) {
            pager.setCurrentItem(pageCount);
        } else {
            pager.setCurrentItem(index);
        }
    }

    public void setAdapter(CarouselDataSource dataSource) {

        this.dataSource = dataSource;
        // A null source is stored, but nothing is set up, so the pager keeps whatever adapter it
        // already had.
        if (this.dataSource != null) {
            this.setupPages();
        }
    }

    public void setCurrentPage(int page) {
        // Null until onFinishInflate has run.
        if (pager == null) {
            return;
        }
        pager.setCurrentItem(page);
    }

    /**
     * Supplies the real pages: how many there are, a view for each real position, and a callback
     * when a real page becomes the one shown.
     */
    public interface CarouselDataSource {
        public boolean isEmpty();

        public int getCount();

        public View createView(int position);

        public void onItemSelected(int position);
    }

    /**
     * Adapter over the virtual positions. It reads the outer class's pageCount, loopCount,
     * dataSource and pager directly.
     */
    private class CarouselPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        /**
         * Starts at -1, so the first finishUpdate() call always reports a selection.
         */
        private int lastRealPosition = -1;

        @Override
        public int getCount() {
            return loopCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // A page's key object is its view itself, as returned by instantiateItem.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("CarouselView", "instantiateItem: " + pageCount);
            // With no real pages no view is made, which also keeps the modulus below from dividing
            // by zero.
            if (pageCount == 0) {
                return null;
            }
            // Example: with pageCount=3, virtual position 7 shows real page 1. Each call asks the
            // data source for a new view.
            int realPosition = position % pageCount;
            View v = dataSource.createView(realPosition);
            container.addView(v);
            return v;
        }

        // position none: pages are always recreated
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            int position = pager.getCurrentItem();
            // jump back from the ends so the loop never runs out
            if (position == 0) {
                // Example with pageCount=4: virtual 0 becomes 4 (real 0) and virtual 999 becomes 3
                // (real 3), both without animation.
                position = pageCount;
                pager.setCurrentItem(position, false);
            } else if (position == loopCount - 1) {
                position = pageCount - 1;
                pager.setCurrentItem(position, false);
            }
            // Reports only when the real page changes, or once after scrollToPage even if it did
            // not change.
            if (lastRealPosition != position % pageCount) {
                lastRealPosition = position % pageCount;
                dataSource.onItemSelected(lastRealPosition);
            } else if (pendingScroll) {
                pendingScroll = false;
                lastRealPosition = position % pageCount;
                dataSource.onItemSelected(lastRealPosition);
            }
        }

    }
}
