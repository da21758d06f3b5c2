/*
 * Shows the tracks of one album in a vertical list and passes a tapped track to a registered
 * listener. The album must be given through setAlbumInfo before the view is first created, because
 * initView fetches the tracks right away and the fetch does nothing without an album. The root
 * view is built once and kept, so later onCreateView calls reuse it along with its list and any
 * loaded data.
 */
package com.melletor.speaker.fragment;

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
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.MusicListResultBean;
import com.melletor.push.httpmodel.HttpCallback;
import com.melletor.push.httpmodel.HttpClient;
import com.melletor.speaker.R;
import com.melletor.speaker.view.VodAlbumMusicAdapter;

import java.util.ArrayList;
import java.util.List;

public class VodAlbumMusicFragment extends Fragment{

    private VodAlbumMusicAdapter mVodAlbumMusicAdapter;
    private RecyclerView mRecyclerView = null;
    /**
     * Starts empty so the adapter has a list at once; it is replaced by the server's list after a
     * successful fetch.
     */
    private List<MediaInfor> musicList = new ArrayList<>();
    private AlbumInfo albumInfo = null;

    public  OnVodMediaClickListener mOnVodMediaClickListener = null;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept root view may still sit in the container from an earlier creation; it is detached
        // first, since a view that has a parent cannot be added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.activity_vod_album_music,container, false);
            initView(rootView);
        }
        return rootView;
    }

    public void initView(View view){
        mRecyclerView = view.findViewById(R.id.rv_vod_album_play_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));
        mVodAlbumMusicAdapter = new VodAlbumMusicAdapter(getContext(), musicList);
        mRecyclerView.setAdapter(mVodAlbumMusicAdapter);
        mVodAlbumMusicAdapter.setmOnItemClickListener(new VodAlbumMusicAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {

                // The field is read at tap time, so the position indexes the latest fetched list;
                // the listener is called without a null test, so it has to be set before rows can
                // be tapped.
                mOnVodMediaClickListener.onItemClick(musicList.get(position));
            }
        });
        getAlbumMusic();
    }


    /**
     * Returns at once when no album is set, so calling setAlbumInfo after the view exists does not
     * load tracks by itself.
     */
    public void getAlbumMusic(){
        if(albumInfo == null){
            return ;
        }
        // Requests page 1 with up to 100 tracks, both passed as strings; a failure leaves the list
        // as it was.
        HttpClient.getAlbumMusics(albumInfo.getId(), "1", "100", new HttpCallback<MusicListResultBean>() {
            @Override
            public void onSuccess(MusicListResultBean musicListResultBean) {
                // Swaps the field to the new list and gives that same list to the adapter, so
                // shown rows and click lookups agree.
                musicList = musicListResultBean.getData();
                mVodAlbumMusicAdapter.refreshList(musicList);
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public void setOnVodMediaClickListener(OnVodMediaClickListener onVodMediaClickListener) {
        this.mOnVodMediaClickListener = onVodMediaClickListener;
    }
    public interface  OnVodMediaClickListener{
        void onItemClick(MediaInfor mediaInfor);
    }
}
