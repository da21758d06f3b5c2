/*
 * Adds one footer row after all rows of the wrapped adapter and passes every other call through to
 * it, so the inner adapter needs no knowledge of paging. The footer's look follows loadState. Both
 * setters redraw the whole list.
 */
package com.melletor.speaker.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melletor.speaker.R;

/**
 * Wraps a list adapter and adds a load-more footer after its rows. The load state is 1 loading
 * (spinner and text), 2 loading complete (footer empty) or 3 the end (no more to load).
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = -1;

    private RecyclerView.Adapter adapter;
    /**
     * Starts at 2, so the footer begins empty; any value other than 1 or 3 also leaves it empty.
     */
    private int loadState = 2;
    private boolean isShowFooter = true;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    public void showFooterView(boolean isShow) {
        this.isShowFooter = isShow;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the first position past the inner rows: with 10 rows, positions 0 to
        // 9 go to the inner adapter and 10 is the footer.
        if (position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more_footer, parent, false);
            return new FootViewHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are told apart by class, not by view type, and inner holders are passed
        // through with their own position.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footer = (FootViewHolder) holder;
            footer.pbLoading.setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
            if (loadState == 1) {
                footer.tvLoading.setText(R.string.load_more_loading);
            } else if (loadState == 3) {
                footer.tvLoading.setText(R.string.load_more_end);
            } else {
                footer.tvLoading.setText("");
            }
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Hiding the footer drops the extra row, so getItemViewType never reaches the footer
        // position.
        return adapter.getItemCount() + (isShowFooter ? 1 : 0);
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;

        FootViewHolder(View view) {
            super(view);
            pbLoading = view.findViewById(R.id.pb_loading);
            tvLoading = view.findViewById(R.id.tv_loading);
        }
    }
}
