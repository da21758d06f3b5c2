/*
 * Runs a slideshow of SubViews on a ViewPager. The adapter builds pages from mSubViews, and the
 * page-change listener turns a selected pager item into a SubView index for show. show then moves
 * curPosition, tells the outgoing and incoming SubView, and re-arms the autoNext timer. In loop
 * mode two extra wrap items show previews of the last and first SubViews; once scrolling settles
 * on one, the pager jumps silently to the real item. sources only fills the list, and play
 * re-installs the adapter so the pager picks it up.
 */
package lake.hbanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.melletor.lib.bean.DevShowAreanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * HBanner on a ViewPager: one page per SubView. When looping, a page before the first and one after
 * the last show the previews of the last and first SubViews, so pager item n holds SubView n - 1 and
 * the last page slides on to the first. Each SubView is told when its page is shown and left; while
 * not paused the banner moves on after the SubView's duration.
 */
public class HBannerImp implements HBanner {

    private Context mContext;
    private final ViewPager mViewPager;
    private final List<SubView> mSubViews = new ArrayList<>();
    private DevShowAreanBean mDevShowAreanBean;
    /**
     * Read by getCount and both index mappings; play(boolean, boolean) sets it just before start
     * re-installs the adapter.
     */
    private boolean isLoop = true;
    private boolean isAuto = true;
    /** Index of the SubView on show, -1 before play. */
    private int curPosition = -1;
    /**
     * Runs autoNext. Each show, pause and release removes the pending post before any new one, so
     * at most one is waiting.
     */
    private final Handler mHandler = new Handler();

    private final Runnable autoNext = new Runnable() {
        @Override
        public void run() {
            showNext(true);
        }
    };

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            if (mSubViews.isEmpty()) {
                return 0;
            }
            // e.g. three SubViews give five items: 0 is the leading wrap, 1..3 are the SubViews,
            // and 4 is the trailing wrap.
            return isLoop ? mSubViews.size() + 2 : mSubViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int item) {
            SubView subView = mSubViews.get(toPosition(item));
            View view;
            // Wrap items get the preview, since the SubView's own view may sit on its real item at
            // the same time; only real items call onPrepare.
            if (isLoop && (item == 0 || item == mSubViews.size() + 1)) {
                view = subView.getPreView();
            } else {
                view = subView.getView();
                subView.onPrepare(toPosition(item));
            }
            // A View can have only one parent, so a view still attached to an old page is detached
            // first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int item, Object object) {
            container.removeView((View) object);
        }
    };

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int item) {
            show(toPosition(item));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                leaveWrapPage();
            }
        }
    };

    public HBannerImp(Context context, ViewPager viewPager) {
        mContext = context;
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    /** SubView index of a pager item. */
    private int toPosition(int item) {
        if (!isLoop) {
            return item;
        }
        int size = mSubViews.size();
        // Adding size keeps item 0 from going negative: with 3 SubViews, item 0 gives 2, item 1
        // gives 0 and item 4 gives 0.
        return (item - 1 + size) % size;
    }

    private int toItem(int position) {
        return isLoop ? position + 1 : position;
    }

    /** From a wrap page, jumps without animation to the page of the same SubView. */
    private void leaveWrapPage() {
        int item = mViewPager.getCurrentItem();
        if (isLoop && (item == 0 || item == mSubViews.size() + 1)) {
            // e.g. with 3 SubViews, item 4 becomes item 1 and item 0 becomes item 3. The
            // listener's show then returns early because curPosition already names that SubView.
            mViewPager.setCurrentItem(toItem(toPosition(item)), false);
        }
    }

    private void show(int position) {
        if (position == curPosition || position < 0 || position >= mSubViews.size()) {
            return;
        }
        mHandler.removeCallbacks(autoNext);
        SubView last = getCurrentSubView();
        if (last != null) {
            last.onShowFinish();
        }
        curPosition = position;
        SubView subView = mSubViews.get(position);
        if (isAuto) {
            mHandler.postDelayed(autoNext, subView.duration());
        }
        subView.onShowStart(mContext, this, position);
    }

    private void start(int position) {
        // Cleared so show does not treat the start position as already shown.
        curPosition = -1;
        mViewPager.setAdapter(mAdapter);
        if (mSubViews.size() == 0) {
            return;
        }
        // When this jump changes the item, onPageSelected shows the page and the explicit show
        // below returns early. The explicit call covers the case where the item does not change,
        // such as non-loop position 0.
        mViewPager.setCurrentItem(toItem(position), false);
        show(position);
    }

    @Override
    public void play(boolean isLoop, boolean isAuto) {
        this.isLoop = isLoop;
        this.isAuto = isAuto;
        start(0);
    }

    @Override
    public void play(boolean isAuto, int position) {
        this.isAuto = isAuto;
        start(position);
    }

    @Override
    public void play(boolean isAuto) {
        play(isAuto, 0);
    }

    @Override
    public void rePlay() {
        SubView subView = getCurrentSubView();
        if (subView != null) {
            subView.onShowFinish();
            subView.onShowStart(mContext, this, curPosition);
        }
    }

    @Override
    public void showNext(boolean isAuto) {
        this.isAuto = isAuto;
        int size = mSubViews.size();
        // A single SubView has no other page to slide to, so it restarts in place.
        if (size == 1) {
            rePlay();
        } else if (size > 1) {
            leaveWrapPage();
            int next = (curPosition + 1) % size;
            // After the last SubView the pager slides on to the trailing wrap item instead of
            // back. E.g. with 3 SubViews at SubView 2, next is 0 and the target is item 4, which
            // the idle jump turns into item 1.
            mViewPager.setCurrentItem(isLoop && next == 0 ? size + 1 : toItem(next), true);
        }
    }

    @Override
    public void pause(long duration) {
        mHandler.removeCallbacks(autoNext);
        // A duration of zero or less posts nothing, so the banner holds until show arms the timer
        // again.
        if (duration > 0) {
            mHandler.postDelayed(autoNext, duration);
        }
    }

    @Override
    public boolean isAuto() {
        return isAuto;
    }

    @Override
    public void remove(int position) {
        mSubViews.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addSubView(SubView subView) {
        mSubViews.add(subView);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addSubView(int position, SubView subView) {
        mSubViews.add(position, subView);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public SubView getSubView(int position) {
        return mSubViews.get(position);
    }

    @Override
    public void sources(List<SubView> sources) {
        // Does not notify the adapter; the pager sees the new list when play re-installs it.
        mSubViews.clear();
        mSubViews.addAll(sources);
    }

    @Override
    public SubView getCurrentSubView() {
        if (curPosition >= 0 && curPosition < mSubViews.size()) {
            return mSubViews.get(curPosition);
        }
        return null;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    /** Stops the timer, tells every SubView it is gone and takes the pages off the pager. */
    @Override
    public void release() {
        mHandler.removeCallbacks(autoNext);
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        for (SubView subView : mSubViews) {
            subView.onDestroy();
        }
        mSubViews.clear();
        curPosition = -1;
        mViewPager.setAdapter(null);
    }

    @Override
    public int getPosition() {
        return curPosition;
    }

    @Override
    public void setPosition(int position) {
        mViewPager.setCurrentItem(toItem(position), false);
    }

    @Override
    public void setDevShowAreanBean(DevShowAreanBean devShowAreanBean) {
        mDevShowAreanBean = devShowAreanBean;
    }
}
