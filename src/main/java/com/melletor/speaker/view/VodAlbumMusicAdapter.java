/*
 * Adapts a list of media items to rows that show name, artist, album and type, and reports row
 * taps by position. The adapter keeps the list it was constructed with, and refreshList replaces
 * that list's contents in place. It tells the RecyclerView about the removal and the insertion,
 * then passes the new item count to the list-change listener. Each bound row stores its position
 * as a tag, which the click handler reads back and hands to the item-click listener.
 */
package com.melletor.speaker.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.R;

import java.util.ArrayList;
import java.util.List;

public class VodAlbumMusicAdapter extends RecyclerView.Adapter<VodAlbumMusicAdapter.ViewHolder> {

    private List<MediaInfor> playList = new ArrayList<>();
    private Context mContext = null;

    public VodAlbumMusicAdapter(Context mContext, List<MediaInfor> playList) {
        this.mContext = mContext;
        this.playList = playList;

        if (mOnListChangeListener != null && playList != null) {
            mOnListChangeListener.onListChanged(playList.size());
        }
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnListChangeListener(OnListChangeListener mOnListChangeListener) {
        this.mOnListChangeListener = mOnListChangeListener;
    }

    private OnListChangeListener mOnListChangeListener = null;

    public interface OnListChangeListener {
        void onListChanged(int musicCount);
    }

    public void refreshList(List<MediaInfor> mediaList) {
        // A null or empty list leaves the current rows untouched, yet the listener below is still
        // told 0. With 5 rows refreshed by 3 items, range 0 to 4 is removed, range 0 to 2 is
        // inserted, and the listener gets 3.
        if (null != mediaList && mediaList.size() > 0) {
            int size = playList.size();
            // Clears the list that was passed to the constructor, because the adapter holds that
            // reference rather than a copy.
            playList.clear();
            notifyItemRangeRemoved(0, size);
            playList.addAll(mediaList);
            notifyItemRangeInserted(0, mediaList.size());
        }

        if (mOnListChangeListener != null)
            mOnListChangeListener.onListChanged(null == mediaList ? 0 : mediaList.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_vod_album_music_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaInfor mediaInfor = playList.get(position);
        holder.tvName.setText(mediaInfor.getMediaName());
        holder.tvArtist.setText(mediaInfor.getArtistName());
        holder.tvAlbum.setText(mediaInfor.getAlbumName());
        holder.tvType.setText(mediaInfor.getMediaType());

        // The tag holds the position as of this bind, and the click handler reads it back, so a
        // tap reports the index the row was last bound to.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return playList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View viewPlayList;
        TextView tvName, tvArtist, tvAlbum, tvType;

        public ViewHolder(View view) {
            super(view);
            viewPlayList = view.findViewById(R.id.view_play_list);
            tvName = view.findViewById(R.id.tv_playlist_media_name);
            tvArtist = view.findViewById(R.id.tv_playlist_media_artis);
            tvAlbum = view.findViewById(R.id.tv_playlist_media_album);
            tvType = view.findViewById(R.id.tv_playlist_media_type);
        }
    }

    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void OnItemClick(int index);
    }
}
