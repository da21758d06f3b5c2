/*
 * Fires onLoadMore when a RecyclerView stops scrolling after a downward drag and its last visible
 * item is within the final two positions. onScrolled records the direction of the latest scroll
 * step in a flag. onScrollStateChanged reads that flag when the state turns idle, finds the last
 * visible position in the way each layout manager type needs, and compares it with the item count.
 * Subclasses supply what loading more means.
 */
package com.melletor.speaker.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/*
    recycleView下拉加载监听器
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Written by onScrolled from the sign of the latest dy and read by onScrollStateChanged, so
     * only a gesture whose last step moved toward the end of the list can trigger a load.
     */
    private boolean isSlidingUpward = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int lastVisibleItem = 0;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlidingUpward) {
                lastVisibleItem = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                // With 20 items, a last visible position of 18 or 19 triggers the load. With an
                // empty adapter the returned NO_POSITION (-1) equals the count minus one, so it
                // fires then too.
                if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() ||
                        lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1 ||
                        lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 2) {
                    onLoadMore();
                }
            }
        } else if (manager instanceof LinearLayoutManager) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlidingUpward) {
                lastVisibleItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() ||
                        lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1 ||
                        lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 2) {
                    onLoadMore();
                }
            }
        } else if (manager instanceof StaggeredGridLayoutManager) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlidingUpward) {
                // 因为StaggeredGridLayoutManager的特殊性可能导致最后显示的item存在多个，所以这里取到的是一个数组
                // 得到这个数组后再取到数组中position值最大的那个就是最后显示的position值了
                int[] lastPositions = new int[((StaggeredGridLayoutManager) manager).getSpanCount()];
                ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(lastPositions);
                // Each span reports its own last position, for example [17, 19], and the largest
                // one (19) is the true end of what is shown.
                lastVisibleItem = findMax(lastPositions);
                if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() ||
                        lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1 ||
                        lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 2) {
                    onLoadMore();
                }
            }
        }

    }

    // 找到数组中的最大值
    private int findMax(int[] lastPositions) {
        // Seeding with the first element needs an array of at least one span.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Positive dy means the content moved toward its end. Zero or negative clears the flag, so
        // a final step with no movement cancels a pending load.
        if (dy > 0) {
            isSlidingUpward = true;
        } else {
            isSlidingUpward = false;
        }
    }

    // 加载更多回调
    public abstract void onLoadMore();
}
