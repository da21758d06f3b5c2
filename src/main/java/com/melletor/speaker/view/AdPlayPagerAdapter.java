/*
 * Lists ad play schedules in a RecyclerView, each row showing either a fixed start time or a time
 * range, plus a hint built from the schedule's play model. The constructor keeps the caller's list
 * object itself, so refreshList and update clear and refill that same list. The selected index
 * starts at -1, meaning nothing is selected. The selected row is drawn scaled up 1.2 times in the
 * 'on' colour, and getSelectedSubInfo returns its schedule. Row taps reach the listener as
 * positions; the adapter does not change the selection itself.
 */
package com.melletor.speaker.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletor.lib.bean.AdPlanSchedule;
import com.melletor.speaker.R;

import java.util.ArrayList;
import java.util.List;

public class AdPlayPagerAdapter extends RecyclerView.Adapter<AdPlayPagerAdapter.ViewHolder> {
    private List<AdPlanSchedule> mAdPlanSchedules = new ArrayList<>();
    private Context mContext = null;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * -1 means no selection; getSelectedSubInfo returns null for any negative value.
     */
    private int item = -1;

    public interface OnItemClickListener {
        void OnItemClick(int index);
    }

    public AdPlayPagerAdapter(Context mContext, List<AdPlanSchedule> mAdPlanSchedules) {
        this.mContext = mContext;
        // Stores the caller's list itself, not a copy, so clearing it in refreshList or update
        // also clears the caller's list.
        this.mAdPlanSchedules = mAdPlanSchedules;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Null counts as empty. The old rows are reported removed and the new ones inserted at 0, e.g.
     * remove(0, 4) then insert(0, 2). The selection index is kept as it is.
     */
    public void refreshList(List<AdPlanSchedule> mAdPlanSchedules) {
        if (mAdPlanSchedules == null) {
            mAdPlanSchedules = new ArrayList<>();
        }
        int size = this.mAdPlanSchedules.size();
        this.mAdPlanSchedules.clear();
        notifyItemRangeRemoved(0, size);
        this.mAdPlanSchedules.addAll(mAdPlanSchedules);
        notifyItemRangeInserted(0, this.mAdPlanSchedules.size());
    }

    /**
     * Returns null for a null or empty list or a negative index; a non-negative index past the end
     * throws from get.
     */
    public AdPlanSchedule getSelectedSubInfo() {
        if (mAdPlanSchedules == null || mAdPlanSchedules.size() == 0) {
            return null;
        }
        if (item >= 0) {
            return mAdPlanSchedules.get(item);
        } else {
            return null;
        }
    }

    /**
     * Replaces the contents and redraws every row. A null argument throws from addAll.
     */
    public void update(List<AdPlanSchedule> mAdPlanSchedules) {
        if (this.mAdPlanSchedules == null) {
            this.mAdPlanSchedules = new ArrayList<>();
        }
        this.mAdPlanSchedules.clear();
        this.mAdPlanSchedules.addAll(mAdPlanSchedules);
        // Unlike refreshList, this reports the whole set as changed, so no insert or remove
        // animation runs and every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shcedule_show, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AdPlanSchedule schedule = mAdPlanSchedules.get(position);
        // play model "2": push at a fixed time
        if (schedule.getPlayModel().equals("2")) {
            holder.tvName.setText(schedule.getStartTime());
            // A recycled holder may still show a range's end time.
            holder.tvTime.setText("");
            holder.tvHint.setText(mContext.getResources().getString(R.string.timeing_push));
        } else {
            // Any model other than "2" puts the start time and the 'to' string in tvName and the
            // end time in tvTime; for models besides "1" and "3" the hint is not set, so a
            // recycled holder keeps its old hint text.
            holder.tvName.setText(schedule.getStartTime() + "  " + mContext.getResources().getString(R.string.to) + "  ");
            holder.tvTime.setText(schedule.getEndTime());
            // "1": push every N songs, "3": push every N minutes
            if (schedule.getPlayModel().equals("1")) {
                // Both hint forms take the count from getMusicNum; only the trailing string
                // differs between songs and minutes.
                holder.tvHint.setText(mContext.getResources().getString(R.string.interval) + schedule.getMusicNum() + mContext.getResources().getString(R.string.songs_to_push));
            } else if (schedule.getPlayModel().equals("3")) {
                holder.tvHint.setText(mContext.getResources().getString(R.string.interval) + schedule.getMusicNum() + mContext.getResources().getString(R.string.mins_to_push));
            }
        }

        // Scale and colour are set in both branches so a recycled holder never keeps the enlarged
        // look of an earlier selected row. After the selection changes, the old and new rows need
        // a notify call before they redraw.
        if (getItem() == position) {
            holder.shceduleview.setScaleX(1.2f);
            holder.shceduleview.setScaleY(1.2f);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_blue_on));
            holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.text_blue_on));
            holder.tvHint.setTextColor(mContext.getResources().getColor(R.color.text_blue_on));
        } else {
            holder.shceduleview.setScaleX(1);
            holder.shceduleview.setScaleY(1);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_blue_off));
            holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.text_blue_off));
            holder.tvHint.setTextColor(mContext.getResources().getColor(R.color.text_blue_off));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guarded for null because the constructor stores whatever list it is given.
        return mAdPlanSchedules == null ? 0 : mAdPlanSchedules.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View shceduleview;
        TextView tvName;
        TextView tvTime;
        TextView tvHint;

        public ViewHolder(View itemView) {
            super(itemView);
            shceduleview = itemView.findViewById(R.id.view_shcedule);
            tvName = itemView.findViewById(R.id.tv_shcedule_name);
            tvTime = itemView.findViewById(R.id.tv_shcedule_time);
            tvHint = itemView.findViewById(R.id.tv_shcedule_hint);
        }
    }
}
