/*
 * Shows a copied media list as ViewPager pages built by the ViewFactory and steps through them on
 * a timer. play shows one page, tells the blend listener, and posts nextRunnable after that item's
 * switching time; nextRunnable then calls play on the next index, wrapping past the end. At most
 * one advance is pending, since play and stop both cancel it first. start must come after
 * setViewFactory, because the adapter reports no pages until a factory exists.
 */
package com.melletor.speaker.view.imageplay;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.player.BlendPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures on a ViewPager, one page each, made by the ViewFactory. Each shows for its switching
 * time, then the next; the last is followed by the first.
 */
public class BannerView extends FrameLayout {

    public interface ViewFactory {
        View create(Object obj, int position, ViewGroup container);
    }

    private final ViewPager mViewPager;
    /**
     * A copy, so later changes to the caller's list do not reach the pager.
     */
    private final List<MediaInfor> mDataList = new ArrayList<>();
    private ViewFactory mViewFactory;
    private BlendPlayerView.OnBlendPlayListener mOnBlendPlayListener;
    private boolean isRunning = false;
    private final Handler mHandler = new Handler();

    private final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps to the start: with 3 items on page 2, (2 + 1) % 3 gives 0.
            play((mViewPager.getCurrentItem() + 1) % mDataList.size());
        }
    };

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Reports no pages without a factory, so instantiateItem never runs with a null
            // factory.
            return mViewFactory == null ? 0 : mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewFactory.create(mDataList.get(position), position, container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDataList(List<MediaInfor> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    public void setViewFactory(ViewFactory viewFactory) {
        mViewFactory = viewFactory;
    }

    public void setOnBlendPlayListener(BlendPlayerView.OnBlendPlayListener listener) {
        mOnBlendPlayListener = listener;
    }

    /** Shows the first picture and runs on from there. */
    public void start() {
        // The adapter is attached here, not in the constructor, so the pager reads the list and
        // the factory as they are at start.
        mViewPager.setAdapter(mAdapter);
        if (mDataList.size() > 0) {
            play(0);
        }
    }

    /** Shows the picture at position for its switching time. */
    public void play(int position) {
        mHandler.removeCallbacks(nextRunnable);
        mViewPager.setCurrentItem(position);
        MediaInfor media = mDataList.get(position);
        if (mOnBlendPlayListener != null) {
            mOnBlendPlayListener.onPlayStart(position, media);
        }
        isRunning = true;
        // postDelayed takes milliseconds, so the switching time is read as milliseconds; for
        // example, 5000 keeps this picture on for 5 seconds.
        mHandler.postDelayed(nextRunnable, media.getSwitchingtime());
    }

    /** Stops moving on; the picture on show stays. */
    public void stop() {
        mHandler.removeCallbacks(nextRunnable);
        isRunning = false;
    }

    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    public boolean isRunning() {
        return isRunning;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }
}
