/*
 * A RecyclerView adapter for schedule rows shown as a start time, a localized "to" and an end
 * time, with one selected row enlarged and drawn in the active blue. The constructor copies the
 * given schedules, and update swaps them using remove and insert notifications. setItem moves the
 * selection and rebinds every row. getSelectedSubInfo returns the selected entry, or null when
 * nothing is selected. A tap only reports its position to the listener, which decides whether to
 * call setItem.
 */
package com.melletor.speaker.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletor.lib.bean.WholePlanInfo;
import com.melletor.speaker.R;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayPagerAdapter extends RecyclerView.Adapter<MediaPlayPagerAdapter.ViewHolder> {

    /**
     * The adapter owns this list. The constructor and update copy entries into it, so later
     * changes to the caller's list do not show here.
     */
    private List<WholePlanInfo.Sches> mPlayPlanSchedules = new ArrayList<>();
    private Context mContext = null;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * -1 means no selection: getSelectedSubInfo returns null and no row matches it in
     * onBindViewHolder.
     */
    private int item = -1;

    public MediaPlayPagerAdapter(Context context, List<WholePlanInfo.Sches> schedules) {
        this.mContext = context;
        // A null or empty argument leaves the list empty.
        if (schedules != null && schedules.size() > 0) {
            mPlayPlanSchedules.clear();
            mPlayPlanSchedules.addAll(schedules);
        }

    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
        // A full rebind redraws both the previously selected row and the new one.
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public WholePlanInfo.Sches getSelectedSubInfo() {
        if (mPlayPlanSchedules == null || mPlayPlanSchedules.size() == 0) {
            return null;
        }
        // A negative index returns null. Otherwise the index must be below the size, for example
        // item 2 with 3 entries returns the third.
        if (item >= 0) {
            return mPlayPlanSchedules.get(item);
        } else {
            return null;
        }

    }

    /**
     * The selection index is left unchanged, so it points at the same position in the new list.
     */
    public void update(List<WholePlanInfo.Sches> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        int oldSize = mPlayPlanSchedules.size();
        mPlayPlanSchedules.clear();
        // The old rows are removed in one notification before the new ones are inserted, matching
        // the clear and addAll on the data.
        this.notifyItemRangeRemoved(0, oldSize);
        mPlayPlanSchedules.addAll(list);
        this.notifyItemRangeInserted(0, list.size());

    }

    @Override

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_shcedule_show, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        WholePlanInfo.Sches schedule = mPlayPlanSchedules.get(position);
        // The end time goes in its own text view, so the two parts can be coloured separately
        // below.
        holder.tvName.setText(schedule.getStartTime() + "  " + mContext.getResources().getString(R.string.to) + "  ");

        holder.tvTime.setText(schedule.getEndTime());
        holder.tvHint.setVisibility(View.GONE);
        if (getItem() == position) {
            // The selected row is scaled 1.2 on both axes. The else branch resets the scale to 1,
            // because a recycled holder keeps its earlier scale.
            holder.shceduleview.setScaleX((float) 1.2);
            holder.shceduleview.setScaleY((float) 1.2);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_blue_on));
            holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.text_blue_on));
        } else {

            holder.shceduleview.setScaleX(1);
            holder.shceduleview.setScaleY(1);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_blue_off));
            holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.text_blue_off));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (mPlayPlanSchedules == null) {
            return 0;
        } else {
            return mPlayPlanSchedules.size();
        }

    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvTime, tvHint;
        View shceduleview;


        public ViewHolder(View view) {
            super(view);
            shceduleview = view.findViewById(R.id.view_shcedule);
            tvName = view.findViewById(R.id.tv_shcedule_name);
            tvTime = view.findViewById(R.id.tv_shcedule_time);
            tvHint = view.findViewById(R.id.tv_shcedule_hint);
        }
    }
}
