/*
 * Shows the MusicInfo entries of a playlist in a ListView, marking the row at MusicManager's
 * current index with a playing icon and pink text. Rows are recycled through a ViewHolder kept in
 * the view's tag, whose fields ButterKnife fills. setData copies the list and does not refresh, so
 * the list is redrawn only when something else asks for it.
 */
package com.quavidex.alicsmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.csmart.R;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MusicInfo> musicList = new ArrayList<>();

    public PlaylistAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public MusicInfo getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_playlist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(musicList.get(position).getTitle());
        holder.tvArtist.setText(musicList.get(position).getArtist());
        // The match is by index, not by track, so index 2 marks the third row whatever track it
        // holds.
        if (MusicManager.getInstance().getCurrentIndex() == position) {
            holder.ivPlaying.setVisibility(View.VISIBLE);
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_pink));
            holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_pink));
            holder.tvLine.setTextColor(mContext.getResources().getColor(R.color.color_pink));
        } else {
            holder.ivPlaying.setVisibility(View.GONE);
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
            holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_text_grey));
            holder.tvLine.setTextColor(mContext.getResources().getColor(R.color.color_text_grey));
        }
        return convertView;
    }

    public void setData(ArrayList<MusicInfo> musicList) {
        this.musicList.clear();
        this.musicList.addAll(musicList);
    }

    static class ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_artist)
        TextView tvArtist;
        @Bind(R.id.tv_line)
        TextView tvLine;
        @Bind(R.id.iv_playing)
        ImageView ivPlaying;

        /**
         * The holder is a plain object, so ButterKnife fills its annotated fields straight from
         * the row view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
