/*
 * Shows a list of media items with pull-to-refresh and a load-more footer. onActivityCreated wraps
 * a MusicLoadMoreAdapter over dataList in a LoadMoreWrapper, hides the floating button and calls
 * getData once. Pull-to-refresh hides the footer, resets pageNo to 1 and calls getData. Reaching
 * the end of the list calls getData only while dataList holds fewer than maxSize items. getData
 * sets the spinner and the footer state from pageNo. The @Bind fields must be set before
 * onActivityCreated runs, because it uses them without null checks.
 */
package com.melletor.speaker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.alertview.AlertView;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.R;
import com.melletor.speaker.view.EndlessRecyclerOnScrollListener;
import com.melletor.speaker.view.LoadMoreWrapper;
import com.melletor.speaker.view.MusicLoadMoreAdapter;
import com.melletor.speaker.view.OnMoreClickListener;
import com.melletor.speaker.view.StaggeredGridRecyclerView;
import com.melletor.speaker.view.binding.Bind;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment implements OnMoreClickListener {

    @Bind(R.id.rv)
    private StaggeredGridRecyclerView mRecyclerView;
    @Bind(R.id.refresh)
    private SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.fab)
    FloatingActionButton fab = null;
    private LoadMoreWrapper loadMoreWrapper;
    private List<MediaInfor> dataList = new ArrayList<>();

    /**
     * pageNo 1 marks the first page, which getData treats differently from later pages. Refresh
     * sets it back to 1.
     */
    private int pageNo = 1, pageSize = 25;
    /**
     * Upper limit for load-more. While it stays 0, dataList.size() < 0 is never true, so every
     * onLoadMore sets state 1 and then state 3 right away.
     */
    private int maxSize = 0;
    private int onlinesize = 0;
    private int expiredsize = 0;
    private String onlinestatus = "";

    public void setOnShopCounUpdateListener(OnShopCounUpdateListener onShopCounUpdateListener) {
        this.mOnShopCounUpdateListener = onShopCounUpdateListener;
    }

    private OnShopCounUpdateListener mOnShopCounUpdateListener = null;

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // This call replaces the color set by the line above, so the spinner cycles through these
        // three colors.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.main_bg, R.color.colorPrimaryDark);

        //这里用线性显示 类似于listview
        MusicLoadMoreAdapter mAdapter = new MusicLoadMoreAdapter(getContext(), dataList);
        loadMoreWrapper = new LoadMoreWrapper(mAdapter);
        mAdapter.setOnMoreClickListener(this);
        mAdapter.setOnItemClickListener(new MusicLoadMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setAdapter(loadMoreWrapper);
        fab.setVisibility(View.GONE);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the footer while a pull refresh runs.
                loadMoreWrapper.showFooterView(false);
                pageNo = 1;
                getData();
            }
        });
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // State 1 is set before the size check. If the list already holds maxSize items,
                // state 3 replaces it at once.
                loadMoreWrapper.setLoadState(1);

                if (dataList.size() < maxSize) {
                    getData();
                } else {
                    loadMoreWrapper.setLoadState(3);

                }
            }
        });


        getData();
    }


    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();

    }

    public void getData() {


        // Does nothing when the layout is not bound. Otherwise it assumes loadMoreWrapper is set,
        // which holds once onActivityCreated has run. On page 1 the spinner starts and the footer
        // gets state 2. On any later page the spinner stops and the footer gets state 3.
        if (swipeRefreshLayout != null) {
            if (pageNo == 1) {
                swipeRefreshLayout.setRefreshing(true);
                loadMoreWrapper.setLoadState(2);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                loadMoreWrapper.setLoadState(3);
            }
        } else {
            return;
        }

    }


    /**
     * Redraws the list, stops the spinner and sets footer state 3. Each step is guarded, so it can
     * run before onActivityCreated without throwing.
     */
    private void refreshUi() {

        if (loadMoreWrapper != null) {
            loadMoreWrapper.notifyDataSetChanged();
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadMoreWrapper != null)
            loadMoreWrapper.setLoadState(3);

    }


    /**
     * Receives four counts: total, online, expired and other.
     */
    public interface OnShopCounUpdateListener {
        void onShopCounUpdate(int total, int online, int expired, int other);
    }

    private void deleteShop(final int position, String shopId) {


    }

    private AlertView mAlertView = null;

    private void showShopOperationDialog(final int position, final MediaInfor infor) {


    }

    @Override
    public void onMoreClick(int position) {
    }
}
