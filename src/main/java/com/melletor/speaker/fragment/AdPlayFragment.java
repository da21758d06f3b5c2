/*
 * Shows an ad plan as a horizontal strip of its schedules above a vertical list of the selected
 * schedule's ads. The caller sets the plan with setAdvPlanInfor, then calls updateAdShceduleList
 * with a schedule index to refill the strip and show that schedule's ads; tapping a schedule runs
 * the same method. Tapping an ad marks it selected and passes its position and media to the
 * OnMediaClickListener. The adapters exist only once onCreateView has run, so updates sent earlier
 * are dropped.
 */
package com.melletor.speaker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melletor.lib.bean.AdPlanSchedule;
import com.melletor.lib.bean.AdvPlanInfor;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.R;
import com.melletor.speaker.view.AdPlayListAdapter;
import com.melletor.speaker.view.AdPlayPagerAdapter;

import java.util.ArrayList;
import java.util.List;

// 点播广告布局

public class AdPlayFragment extends Fragment {
    private RecyclerView mRecyclerView = null;
    private RecyclerView mRvPlayList = null;
    private AdvPlanInfor mAdvPlanInfor = null;
    private List<AdPlanSchedule> mAdPlanSchedules = new ArrayList<>();
    /**
     * Must be a valid index into the plan's schedules before updateSchedulesView runs on a
     * non-empty list, since that method reads the list at this index.
     */
    private int curScheduleIndex = -1;
    private String planId = "";
    private String startDate = "";
    private String endDate = "";
    private List<MediaInfor> curPlayList = new ArrayList<>();
    private AdPlayPagerAdapter mAdPlayPagerAdapter;
    private AdPlayListAdapter mAdPlayListAdapter;
    private OnMediaClickListener mOnMediaClickListener = null;
    private View rootView;
    private Context mContext = null;


    public void setAdvPlanInfor(AdvPlanInfor mAdvPlanInfor) {
        this.mAdvPlanInfor = mAdvPlanInfor;
    }

    /**
     * Empties both lists and both adapters. curPlayList is the shown schedule's own ad list, which
     * the ad plan still plays, so the fragment lets go of it instead of clearing it.
     */
    public void clearData() {
        curPlayList = new ArrayList<>();
        if (mAdPlayListAdapter != null) {
            mAdPlayListAdapter.refreshList(curPlayList);
        }
        if (mAdPlanSchedules != null) {
            mAdPlanSchedules.clear();
        }
        if (mAdPlayPagerAdapter != null) {
            mAdPlayPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns before storing the index when the view is not built yet, so that request is lost.
     */
    public void updateAdShceduleList(int curIndex) {
        if (mAdPlayPagerAdapter == null) {
            return;
        }
        curScheduleIndex = curIndex;
        // With no plan set, the index is stored but neither list changes.
        if (mAdvPlanInfor != null) {
            if (mAdPlanSchedules != null && mAdPlanSchedules.size() > 0) {
                mAdPlanSchedules.clear();
            }
            // The pager adapter holds mAdPlanSchedules itself and refills it from the plan's list,
            // so the fragment, the strip and clearData work on one list.
            mAdPlayPagerAdapter.update(mAdvPlanInfor.getData().getAdPlanSchedules());
            // The id is turned into a string by joining it with an empty string.
            planId = mAdvPlanInfor.getData().getId() + "";
            startDate = mAdvPlanInfor.getData().getStartDate();
            endDate = mAdvPlanInfor.getData().getEndDate();
            updateSchedulesView();
        }
    }

    public void setOnMediaClickListener(OnMediaClickListener onMediaClickListener) {
        this.mOnMediaClickListener = onMediaClickListener;
    }

    /**
     * Only moves the highlight; unlike a tap, it does not call the listener.
     */
    public void setCurIndex(int index) {
        if (mAdPlayListAdapter != null) {
            mAdPlayListAdapter.setItem(index);
            mAdPlayListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When there are no schedules, curPlayList keeps its previous value, which after clearData is
     * an empty list.
     */
    public void updateSchedulesView() {
        if (mAdPlanSchedules != null && mAdPlanSchedules.size() > 0) {
            curPlayList = mAdPlanSchedules.get(curScheduleIndex).getAdvList();
        }
        // Only the pager adapter is checked, but initView creates both adapters together.
        if (mAdPlayPagerAdapter != null) {
            mAdPlayPagerAdapter.setItem(curScheduleIndex);
            mAdPlayListAdapter.refreshList(curPlayList);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across calls and initView runs once; a reused view is first taken off
        // its old parent, since Android throws when adding a view that already has one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_mediaplay_page, container, false);
            initView(rootView);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Returns the context saved in onAttach, so it is null before attachment; initView relies on
     * it being set.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    public void initView(View v) {
        //外层 横向 时、周期
        mRecyclerView = v.findViewById(R.id.rv_schedule);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        mRecyclerView.addItemDecoration(divider);
        //内层 竖向列表 节目列表
        mRvPlayList = v.findViewById(R.id.rv_schedule_play_list);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        mRvPlayList.setLayoutManager(linearLayoutManager2);
        DividerItemDecoration divider2 = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRvPlayList.addItemDecoration(divider2);

        // The pager adapter shares mAdPlanSchedules; the list adapter copies curPlayList, so it is
        // handed the list again on every change.
        mAdPlayPagerAdapter = new AdPlayPagerAdapter(getContext(), mAdPlanSchedules);
        mRecyclerView.setAdapter(mAdPlayPagerAdapter);
        mAdPlayPagerAdapter.notifyDataSetChanged();
        mAdPlayPagerAdapter.setmOnItemClickListener(new AdPlayPagerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Tapping a schedule reads the whole plan again and rebuilds the strip before
                // showing that schedule's ads.
                updateAdShceduleList(position);// 重刷数据
            }
        });
        mAdPlayListAdapter = new AdPlayListAdapter(getContext(), curPlayList);// 默认
        mRvPlayList.setAdapter(mAdPlayListAdapter);
        mAdPlayListAdapter.setmOnItemClickListener(new AdPlayListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The selection is set before the listener runs so getItem and getSelectedMedia
                // report the tapped row.
                mAdPlayListAdapter.setItem(position);
                mAdPlayListAdapter.notifyDataSetChanged();
                if (mOnMediaClickListener != null) {
                    mOnMediaClickListener.OnItemClick(mAdPlayListAdapter.getItem(), mAdPlayListAdapter.getSelectedMedia());
                }
            }
        });
    }

    public interface OnMediaClickListener {
        /**
         * curIndex is the position in the current schedule's ad list.
         */
        void OnItemClick(int curIndex, MediaInfor media);
    }

}
