/*
 * Feeds a RecyclerView with media entries, each row showing name, artist, album and type plus an
 * icon picked from the kind of file at the media URL. The adapter keeps its own list and copies
 * entries into it, so callers change rows only through refreshList. A separately stored index, set
 * by the caller, marks the entry that getSelectedMedia returns. Taps on a row are passed as that
 * row's position to the registered listener.
 */
package com.melletor.speaker.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.FileUtils;
import com.melletor.speaker.R;

import java.util.ArrayList;
import java.util.List;

public class AdPlayListAdapter extends RecyclerView.Adapter<AdPlayListAdapter.ViewHolder> {
    /**
     * Owned list: the constructor and refreshList copy entries in, so later changes to the
     * caller's list do not show here.
     */
    private List<MediaInfor> playList = new ArrayList<>();
    private Context mContext = null;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Selected index, starting at 0; nothing checks it against the list size.
     */
    private int item;

    public interface OnItemClickListener {
        void OnItemClick(int index);
    }

    public AdPlayListAdapter(Context mContext, List<MediaInfor> playList) {
        this.mContext = mContext;
        if (playList != null && playList.size() > 0) {
            this.playList.addAll(playList);
        }
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    /**
     * Throws IndexOutOfBoundsException when the stored index is outside the list, e.g. index 0 on
     * an empty list.
     */
    public MediaInfor getSelectedMedia() {
        return playList.get(item);
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Null counts as an empty list. The old range is reported removed before the new one is
     * inserted; with 3 old and 5 new entries, the RecyclerView gets remove(0, 3) then insert(0,
     * 5). The selected index is left as it is.
     */
    public void refreshList(List<MediaInfor> medias) {
        if (medias == null) {
            medias = new ArrayList<>();
        }
        int size = playList.size();
        playList.clear();
        notifyItemRangeRemoved(0, size);
        playList.addAll(medias);
        notifyItemRangeInserted(0, medias.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shcedule_play_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaInfor info = playList.get(position);
        holder.tvName.setText(info.getMediaName());
        holder.tvArtist.setText(info.getArtistName());
        holder.tvAlbum.setText(info.getAlbumName());
        holder.tvType.setText(info.getMediaType());

        // The three checks run in order with no else, so if several match, the last one (picture)
        // wins; if none matches, a recycled holder keeps its previous icon.
        if (FileUtils.isMusic(info.getMediaUrl())) {
            holder.ivIcon.setImageResource(R.drawable.icon_file_type_audio);
        }
        if (FileUtils.isVideo(info.getMediaUrl())) {
            holder.ivIcon.setImageResource(R.drawable.icon_file_type_video);
        }
        if (FileUtils.isPicture(info.getMediaUrl())) {
            holder.ivIcon.setImageResource(R.drawable.icon_file_type_img);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Reports the position this row had when it was bound.
                    mOnItemClickListener.OnItemClick(position);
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
        ImageView ivIcon;
        TextView tvName;
        TextView tvArtist;
        TextView tvAlbum;
        TextView tvType;

        public ViewHolder(View itemView) {
            super(itemView);
            viewPlayList = itemView.findViewById(R.id.view_play_list);
            ivIcon = itemView.findViewById(R.id.iv_playlist_icon);
            tvName = itemView.findViewById(R.id.tv_playlist_media_name);
            tvArtist = itemView.findViewById(R.id.tv_playlist_media_artis);
            tvAlbum = itemView.findViewById(R.id.tv_playlist_media_album);
            tvType = itemView.findViewById(R.id.tv_playlist_media_type);

        }
    }

}
