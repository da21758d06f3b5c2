/*
 * Extends RecyclerView so that a grid layout animation can place each child by row and column when
 * the list uses a grid or staggered grid layout manager. The override fills in grid animation
 * parameters for each child from its index, the child count and the manager's span count. With no
 * adapter, or with any other layout manager, it falls back to the default RecyclerView behaviour.
 */
package com.melletor.speaker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

public class StaggeredGridRecyclerView extends RecyclerView {

    public StaggeredGridRecyclerView(Context context) {
        super(context);
    }

    public StaggeredGridRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StaggeredGridRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Supplies grid animation parameters so grid layout animations work with grid layout managers
    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params,
            int index, int count)
    {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() != null &&
                (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager))
        {
            // Reuses parameters already attached to the layout params and allocates them only on
            // first use, storing them back so later layout passes find them.
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int childColumnCount;
            if (layoutManager instanceof GridLayoutManager) {
                childColumnCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else {
                childColumnCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = childColumnCount;
            // Integer division, so 7 children in 3 columns give 2 rows.
            animationParams.rowsCount = count / childColumnCount;

            // Positions are counted back from the last child, so the last child always sits in the
            // bottom-right cell. With 6 children in 3 columns, index 5 gives inverted 0, column 2,
            // row 1, and index 0 gives inverted 5, column 0, row 0.
            final int invertedIndex = count - 1 - index;
            animationParams.column = childColumnCount - 1 - invertedIndex % childColumnCount;
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / childColumnCount;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
