/*
 * A RecyclerView adapter for media rows, each showing name, artist, album, type and an icon chosen
 * from the file type of the media URL, with the row at the stored index highlighted. refreshList
 * replaces the contents and reports the new size to OnListChangeListener. A tap reports the row's
 * bound position to OnItemClickListener. Callers set the highlighted index with setItem and read
 * the matching entry with getSelectedMedia. setItem only stores the index, so the highlight moves
 * when rows are next bound.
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

public class MediaPlayListAdapter extends RecyclerView.Adapter<MediaPlayListAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list itself, not a copy, so the clear and addAll in
     * refreshList also change that caller's list.
     */
    private List<MediaInfor> playList = new ArrayList<>();
    private Context mContext = null;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Defaults to 0, so the first row is highlighted until setItem is called. getSelectedMedia
     * uses it directly, and List.get throws for an index out of range, for example on an empty
     * list.
     */
    private int item;
    private OnListChangeListener mOnListChangeListener = null;

    public MediaPlayListAdapter(Context context, List<MediaInfor> list) {
        this.mContext = context;
        this.playList = list;
        if (mOnListChangeListener != null && list != null) {
            mOnListChangeListener.onListChanged(list.size());
        }

    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        // No notify call is made here, so rows already on screen keep their old highlight until
        // they are rebound.
        this.item = item;
    }

    public MediaInfor getSelectedMedia() {
        return playList.get(item);
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnListChangeListener(OnListChangeListener onListChangeListener) {
        mOnListChangeListener = onListChangeListener;
    }

    public void refreshList(List<MediaInfor> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // A copy, so the list this adapter holds may be handed in too.
        list = new ArrayList<>(list);
        // The old size is taken before the clear so the removal covers every previous row. For
        // example, 5 old and 3 new entries give a removal of 0 to 4, then an insertion of 0 to 2.
        // Each notify follows the data change it describes.
        int oldSize = playList.size();
        playList.clear();
        this.notifyItemRangeRemoved(0, oldSize);
        playList.addAll(list);
        this.notifyItemRangeInserted(0, list.size());
        if (mOnListChangeListener != null) {
            mOnListChangeListener.onListChanged(playList.size());
        }

    }

    @Override

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_shcedule_play_list, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MediaInfor media = playList.get(position);
        holder.tvName.setText(media.getMediaName());
        holder.tvArtist.setText(media.getArtistName());
        holder.tvAlbum.setText(media.getAlbumName());
        holder.tvType.setText(media.getMediaType());
        // The file-type checks run in order, so a later match overrides an earlier one. A URL that
        // matches none keeps whatever icon the holder already showed.
        if (FileUtils.isMusic(media.getMediaUrl())) {
            holder.ivIcon.setImageResource(R.drawable.icon_file_type_audio);
        }
        if (FileUtils.isVideo(media.getMediaUrl())) {
            holder.ivIcon.setImageResource(R.drawable.icon_file_type_video);
        }
        if (FileUtils.isPicture(media.getMediaUrl())) {
            holder.ivIcon.setImageResource(R.drawable.icon_file_type_img);
        }
        if (FileUtils.isMips(media.getMediaUrl())){
            holder.ivIcon.setImageResource(R.drawable.ic_mips);
        }

        // Both branches set size and background explicitly, because a recycled holder still
        // carries the style of the row it showed before.
        if (getItem() == position) {

            holder.tvName.setTextSize(18);
            holder.viewPlayList.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50p));
        } else {
            holder.tvName.setTextSize(14);
            holder.viewPlayList.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // This reports the position captured when the row was bound. It does not
                    // change the highlight, which stays up to the listener through setItem.
                    mOnItemClickListener.OnItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return playList.size();
    }


    /**
     * Looks up the row's subviews once per inflated row, so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvArtist, tvAlbum, tvType;
        ImageView ivIcon;
        View viewPlayList;

        public ViewHolder(View view) {
            super(view);
            viewPlayList = view.findViewById(R.id.view_play_list);
            ivIcon = view.findViewById(R.id.iv_playlist_icon);
            tvName = view.findViewById(R.id.tv_playlist_media_name);
            tvArtist = view.findViewById(R.id.tv_playlist_media_artis);
            tvAlbum = view.findViewById(R.id.tv_playlist_media_album);
            tvType = view.findViewById(R.id.tv_playlist_media_type);
        }
    }


    /**
     * Called by refreshList with the list size after replacement.
     */
    public interface OnListChangeListener {
        void onListChanged(int size);
    }
}
