/*
 * Shows a plan's schedules as a horizontal strip and, for the selected schedule, a vertical list
 * of media read from the local media database. A caller passes a WholePlanInfo to
 * setPlayPlanInfor, which copies the plan's schedules, id and date range into fields.
 * updatePlayList(index) then builds both adapters if needed, queries DBMediaHelper for that
 * schedule's time window and cycle type, and pushes the result to the play list adapter. Tapping a
 * schedule reruns updatePlayList with its position, and tapping a media item selects it and
 * reports it to the OnMediaClickListener. updateCurPlayList rereads the stored plan and reloads
 * the schedule shown last.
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
import android.widget.TextView;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.WholePlanInfo;
import com.melletor.push.db.DBMediaHelper;
import com.melletor.speaker.R;
import com.melletor.speaker.view.MediaPlayListAdapter;
import com.melletor.speaker.view.MediaPlayPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayFragment extends Fragment {


    private RecyclerView mRecyclerView = null;
    private RecyclerView mRvPlayList = null;
    private MediaPlayPagerAdapter mScheduleListAdapter;
    private MediaPlayListAdapter mPlayListAdapter;
    private View rootView;

    private TextView tvCurCount = null;

    private WholePlanInfo mPlayPlanInfor = null;

    private List<WholePlanInfo.Sches> mPlayPlanSchedules = new ArrayList<>();
    private String planId = "";
    private String startDate = "", endDate = "";
    private int curSubPlanInfoIndex = 0;

    private List<MediaInfor> curPlayList = new ArrayList<>();
    private OnMediaClickListener mOnMediaClickListener = null;

    public void setOnMediaClickListener(OnMediaClickListener mOnMediaClickListener) {
        this.mOnMediaClickListener = mOnMediaClickListener;
    }

    /**
     * Selects an item by position without calling the media click listener, and does nothing
     * before the first updatePlayList has built the play list adapter.
     */
    public void setCurIndex(int pos) {
        if (mPlayListAdapter != null) {
            mPlayListAdapter.setItem(pos);
            mPlayListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties both lists and both adapters, which hold lists of their own once a plan was shown.
     */
    public void clearData() {
        if (curPlayList != null) {
            curPlayList.clear();
        }
        if (mPlayListAdapter != null)
            mPlayListAdapter.refreshList(curPlayList);

        if (mPlayPlanSchedules != null) {
            mPlayPlanSchedules.clear();
        }
        if (mScheduleListAdapter != null)
            mScheduleListAdapter.update(mPlayPlanSchedules);
    }

    public void setPlayPlanInfor(WholePlanInfo mPlayPlanInfor) {
        this.mPlayPlanInfor = mPlayPlanInfor;
        initPlayListParams();
    }


    /**
     * Returns early on a null plan or null data, so the schedules and lists loaded before stay in
     * place. getSches() must not return null, because addAll would throw on it.
     */
    private void initPlayListParams() {
        if (mPlayPlanInfor == null || mPlayPlanInfor.getData() == null)
            return;
        if (mPlayPlanSchedules != null && mPlayPlanSchedules.size() > 0)
            mPlayPlanSchedules.clear();

        if (curPlayList != null)
            curPlayList.clear();

        mPlayPlanSchedules.addAll(mPlayPlanInfor.getData().getSches());
        // Concatenation turns the id into the String that getCurPlayMedias takes.
        planId = mPlayPlanInfor.getData().getId() + "";
        startDate = mPlayPlanInfor.getData().getStartDate();
        endDate = mPlayPlanInfor.getData().getEndDate();
    }

    public void updatePlayList(int index) {
        initShceduleAdapter();

        initPlayListAdapter();
        if (mPlayPlanSchedules != null && mPlayPlanSchedules.size() > 0) {

            // An index past the end falls back to the first schedule. For example, with 3
            // schedules, index 5 loads schedule 0, and 0 is the value stored in
            // curSubPlanInfoIndex.
            if (index >= mPlayPlanSchedules.size()) index = 0;
            WholePlanInfo.Sches schedule = mPlayPlanSchedules.get(index);
            String scheId = schedule.getScheId();
            String cycleType = schedule.getCycleType();
            String startTime = schedule.getStartTime();
            String endTime = schedule.getEndTime();
            // From here on, curPlayList points to the list the query returned, not to the list the
            // field started with. clearData later clears this returned list.
            curPlayList = DBMediaHelper.getInstance().
                    getCurPlayMedias(planId, scheId, startDate, endDate, startTime, endTime, cycleType);

            if (mScheduleListAdapter != null && index >= 0) {
                mScheduleListAdapter.update(mPlayPlanSchedules);
                mScheduleListAdapter.setItem(index);
            }

            mPlayListAdapter.refreshList(curPlayList);


        }
        // The index is stored even when the plan has no schedules, so a later updateCurPlayList
        // tries the same position again.
        this.curSubPlanInfoIndex = index;
    }

    public void updateCurPlayList() {
        initPlayListParams();
        updatePlayList(curSubPlanInfoIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated only once for each instance. On recreation the same view is
        // detached from its old parent and returned, so the RecyclerViews keep their adapters and
        // items.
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

    public void initView(View view) {
        initRecycleView();
        tvCurCount = view.findViewById(R.id.tv_schedule_count);

        mRvPlayList = view.findViewById(R.id.rv_schedule_play_list);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getContext());
        linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvPlayList.setLayoutManager(linearlayoutmanager);
        mRvPlayList.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));
    }

    /**
     * Set in onAttach and returned by the overridden getContext. Nothing here clears it, so
     * getContext keeps returning it after detach.
     */
    private Context mContext = null;

    private void initRecycleView() {
        mRecyclerView = rootView.findViewById(R.id.rv_schedule);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getContext());
        linearlayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearlayoutmanager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.HORIZONTAL));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * The adapter is built once and copies mPlayPlanSchedules, so later calls hand it the list
     * again: a plan with no schedules empties the strip too.
     */
    private void initShceduleAdapter() {

        if (mScheduleListAdapter == null) {
            mScheduleListAdapter = new MediaPlayPagerAdapter(getContext(), mPlayPlanSchedules);
            // initRecycleView reads from rootView, so this fallback still needs onCreateView to
            // have run.
            if (mRecyclerView == null) {
                initRecycleView();
            }
            mRecyclerView.setAdapter(mScheduleListAdapter);
            mScheduleListAdapter.setmOnItemClickListener(new MediaPlayPagerAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    updatePlayList(position);
                }


            });
        }
        mScheduleListAdapter.update(mPlayPlanSchedules);
    }

    /**
     * Needs mRvPlayList from initView; there is no fallback like the schedule list has. The view
     * must be created before updatePlayList is called. The adapter keeps the list it was built
     * with, so later calls hand it curPlayList again.
     */
    private void initPlayListAdapter() {

        if (mPlayListAdapter == null) {
            mPlayListAdapter = new MediaPlayListAdapter(getContext(), curPlayList);
            mRvPlayList.setAdapter(mPlayListAdapter);

            mPlayListAdapter.setmOnItemClickListener(new MediaPlayListAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    mPlayListAdapter.setItem(position);
                    mPlayListAdapter.notifyDataSetChanged();
                    if (mOnMediaClickListener != null)
                        mOnMediaClickListener.OnItemClick(mPlayListAdapter.getItem(), mPlayListAdapter.getSelectedMedia());
                }
            });

            mPlayListAdapter.setOnListChangeListener(new MediaPlayListAdapter.OnListChangeListener() {
                @Override
                public void onListChanged(int size) {
                    // Shows a label followed by the size the adapter reports each time its list
                    // changes.
                    tvCurCount.setText("当前播放：" + size);
                }
            });
        }
        mPlayListAdapter.refreshList(curPlayList);
    }

    /**
     * Receives the position and media of the item the user tapped in the play list.
     */
    public interface OnMediaClickListener {
        void OnItemClick(int pos, MediaInfor infor);
    }
}
