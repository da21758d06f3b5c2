/*
 * Binds each MediaInfor of the caller's list to a row that shows its name and artist and has two
 * taps: the whole row and its more button. The adapter holds the caller's list object itself, so
 * the row count and the rows follow that list once a notify call redraws them. Listeners may be
 * set at any time, since each tap looks them up when it happens.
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

import java.util.List;

/**
 * The rows of MusicFragment's paged list: name and artist of each media, a tap on the row and a
 * tap on its "more" button. Keeps the caller's list itself, so the caller's changes show on the
 * next notify.
 */
public class MusicLoadMoreAdapter extends RecyclerView.Adapter<MusicLoadMoreAdapter.ViewHolder> {

    private Context mContext;
    private List<MediaInfor> dataList;
    private OnMoreClickListener mOnMoreClickListener = null;
    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public MusicLoadMoreAdapter(Context context, List<MediaInfor> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.mOnMoreClickListener = onMoreClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position must be within the list's size, which getItemCount reads from the same
        // list.
        MediaInfor media = dataList.get(position);
        holder.tvName.setText(media.getMediaName());
        holder.tvArtist.setText(media.getArtistName());
        // Click listeners are set anew on every bind, so a recycled row never keeps the handler of
        // its old item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the tapped view, not a position; the caller has to find the item from
                    // the view.
                    mOnItemClickListener.onItemClick(v);
                }
            }
        });
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMoreClickListener != null) {
                    // getAdapterPosition is read at tap time, so the index stays right after rows
                    // move; it is -1 (NO_POSITION) while the row is being removed.
                    mOnMoreClickListener.onMoreClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvArtist, tvMore;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_playlist_media_name);
            tvArtist = view.findViewById(R.id.tv_playlist_media_artis);
            tvMore = view.findViewById(R.id.tv_more);
        }
    }
}
