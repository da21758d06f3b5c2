/*
 * Lists the on-demand albums for this device and forwards a tapped album with its position to an
 * optional listener. onAttach stores the context that the overridden getContext returns. initView
 * uses that context for the layout manager, divider and adapter, and to read the device id for the
 * request. The root view is inflated and filled once, then reused on later onCreateView calls, so
 * the album request runs only on the first creation.
 */
package com.melletor.speaker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melletor.lib.bean.AlbumInfo;
import com.melletor.lib.bean.AlbumListResultBean;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.push.httpmodel.HttpCallback;
import com.melletor.push.httpmodel.HttpClient;
import com.melletor.speaker.R;
import com.melletor.speaker.view.VodListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:点播专辑列表
 */
public class VodPlayFragment extends Fragment {

    private RecyclerView mRecyclerView = null;
    private VodListAdapter mVodListAdapter = null;
    private List<AlbumInfo> albumList = new ArrayList<>();

    private VodListAdapter.OnItemClickListener mOnItemClickListener = null;
    private Context mContext = null;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // A kept root view may still be attached to its old container; it is removed first,
        // because a view with a parent cannot be added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.fragment_vod_page,container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Can be set before or after the view exists, since the adapter callback reads this field only
     * when a row is tapped.
     */
    public void setmOnItemClickListener(VodListAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Returns the value last stored in onAttach, which is null until the fragment is first
     * attached.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    public void initView(View view){
        mRecyclerView = view.findViewById(R.id.rv_vod_play_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));
        mVodListAdapter = new VodListAdapter(getContext(), albumList);
        mRecyclerView.setAdapter(mVodListAdapter);
        mVodListAdapter.setmOnItemClickListener(new VodListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AlbumInfo albumInfo, int pos) {
                // A tap made while no listener is set is dropped.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(albumInfo, pos);
                }
            }


        });
        getVodAlbums();
    }

    public void getVodAlbums(){
        // Asks for page 1 with up to 100 albums for the device id held by LocalDataEntity; a
        // failure is ignored and the list keeps its current content.
        HttpClient.getVodAlbums(LocalDataEntity.newInstance(getContext()).getDeviceId(), "1", "100", new HttpCallback<AlbumListResultBean>() {
            @Override
            public void onSuccess(AlbumListResultBean albumListResultBean) {
                // Replaces the field with the server's list and hands that same list to the
                // adapter.
                albumList = albumListResultBean.getData();
                mVodListAdapter.refreshList(albumList);
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }
}
