/*
 * Screen that lists the tracks of an album passed in the launching intent. onCreate sets up a
 * vertical RecyclerView whose adapter starts on the empty musicList. Only when an album was
 * supplied does it fetch the album's tracks over HTTP. The success callback replaces musicList and
 * hands the new list to the adapter to redraw. Item clicks and fetch failures are ignored.
 */
package com.melletor.speaker;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qihoo360.replugin.loader.a.PluginAppCompatActivity;
import com.melletor.lib.bean.AlbumInfo;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.MusicListResultBean;
import com.melletor.push.httpmodel.HttpCallback;
import com.melletor.push.httpmodel.HttpClient;
import com.melletor.speaker.view.VodAlbumMusicAdapter;

import java.util.ArrayList;
import java.util.List;

public class VodAlbumMusicActivity extends PluginAppCompatActivity {

    private static final String TAG = "VodAlbumMusicActivity";

    private RecyclerView mRecyclerView = null;
    private VodAlbumMusicAdapter mVodAlbumMusicAdapter;
    /**
     * Starts empty so the adapter has a non-null list before the request returns; on success it is
     * replaced by a new list rather than filled.
     */
    private List<MediaInfor> musicList = new ArrayList<>();

    private AlbumInfo albumInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_album_music);

        // Read under the key "AlbumInfo"; a missing extra leaves this null, which skips the fetch
        // below.
        albumInfo = (AlbumInfo) getIntent().getSerializableExtra("AlbumInfo");

        mRecyclerView = findViewById(R.id.rv_vod_album_play_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.HORIZONTAL));
        mVodAlbumMusicAdapter = new VodAlbumMusicAdapter(getApplicationContext(), musicList);
        mRecyclerView.setAdapter(mVodAlbumMusicAdapter);

        mVodAlbumMusicAdapter.setmOnItemClickListener(new VodAlbumMusicAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {

            }
        });

        if (albumInfo != null) {
            getAlbumMusic();
        }

    }

    private void getAlbumMusic() {
        // Sends the album id with the fixed strings "1" and "100"; the typed callback receives the
        // already parsed result.
        HttpClient.getAlbumMusics(albumInfo.getId(), "1", "100", new HttpCallback<MusicListResultBean>() {
            @Override
            public void onSuccess(MusicListResultBean t) {
                // The response list becomes the activity's list, and the adapter is given that
                // same reference through refreshList.
                musicList = t.getData();
                mVodAlbumMusicAdapter.refreshList(musicList);
            }

            @Override
            public void onFail(Exception error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
