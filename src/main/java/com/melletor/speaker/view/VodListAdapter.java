/*
 * Adapts a list of albums to rows that show name, track count, description and a cover image, and
 * reports a tap on a row with the album and its position. refreshList swaps out the contents of
 * the list given to the constructor, announcing the removal of all old rows and the insertion of
 * the new ones. Each bind sets a click handler on the row's container view and tags that view with
 * the position. On a tap, the handler uses that position to look the album up.
 */
package com.melletor.speaker.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletor.lib.bean.AlbumInfo;
import com.melletor.speaker.GlideApp;
import com.melletor.speaker.R;

import java.util.ArrayList;
import java.util.List;

public class VodListAdapter extends RecyclerView.Adapter<VodListAdapter.ViewHolder> {

    private List<AlbumInfo> playList = new ArrayList<>();
    private Context mContext = null;

    public VodListAdapter(Context mContext, List<AlbumInfo> playList) {
        this.mContext = mContext;
        this.playList = playList;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void refreshList(List<AlbumInfo> albumList) {
        // Null or empty input leaves the current albums and rows unchanged.
        if (null != albumList && albumList.size() > 0) {
            int size = playList.size();
            playList.clear();
            notifyItemRangeRemoved(0, size);
            playList.addAll(albumList);
            notifyItemRangeInserted(0, albumList.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_vod_album_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AlbumInfo albumInfo = playList.get(position);
        holder.tvName.setText(albumInfo.getName());
        holder.tvCount.setText(albumInfo.getMusicNum());
        holder.tvDesc.setText(albumInfo.getDescription());

        holder.viewAlbumList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The index comes from the tag set just below, and the album is fetched from
                    // the list at tap time.
                    int index = (int) holder.viewAlbumList.getTag();
                    mOnItemClickListener.onItemClick(playList.get(index), index);
                }
            }
        });
        holder.viewAlbumList.setTag(position);

        // A non-empty URL is loaded into the cover by Glide; otherwise the bundled default cover
        // is set directly.
        if (!TextUtils.isEmpty(albumInfo.getImageUrl())) {
            GlideApp.with(mContext).load(albumInfo.getImageUrl()).into(holder.ivCover);
        } else {
            holder.ivCover.setImageResource(R.drawable.default_cover);
        }
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty, giving zero rows.
        return null == playList ? 0 : playList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View viewAlbumList;
        ImageView ivCover;
        TextView tvName, tvCount, tvDesc;

        public ViewHolder(View view) {
            super(view);
            viewAlbumList = view.findViewById(R.id.view_vod_album_list);
            tvName = view.findViewById(R.id.tv_vod_play_album_name);
            tvCount = view.findViewById(R.id.tv_vod_play_count);
            tvDesc = view.findViewById(R.id.tv_vod_play_desc);
            ivCover = view.findViewById(R.id.iv_vod_play_cover);
        }
    }

    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(AlbumInfo album, int index);
    }
}
