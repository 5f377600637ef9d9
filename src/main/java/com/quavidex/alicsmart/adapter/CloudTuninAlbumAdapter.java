/*
 * Shows TuninAlbumEntity items in a ListView, one name per row, inflated from
 * item_cloud_tunin_album. The adapter keeps the caller's list by reference, and refresh replaces
 * that list's contents in place, so the caller sees the same change. getView caches the title and
 * more-icon views in a ViewHolder tag, so recycled rows skip the lookups.
 */
package com.quavidex.alicsmart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.alicsmart.entity.TuninAlbumEntity;
import com.quavidex.csmart.R;

import java.util.List;

/**
 * Class : 电台适配器
 *
 */
public class CloudTuninAlbumAdapter extends BaseAdapter {
    private static final String TAG = "CloudTuninAlbumAdapter";
    private Context mContext;
    private List<TuninAlbumEntity> mAlbumList;
    LayoutInflater inflater = null;

    /**
     * mAlbumList must not be null, since its size is logged at once.
     */
    public CloudTuninAlbumAdapter(Context mContext, List<TuninAlbumEntity> mAlbumList) {
        this.mContext = mContext;
        this.mAlbumList = mAlbumList;
        log("mZhuBoList sizeof  :" + mAlbumList.size());
    }

    private void log(String content) {
        Log.e(TAG, content);
    }

    @Override
    public int getCount() {
        return null == mAlbumList ? 0 : mAlbumList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so row 2 gets id 2.
        log("getItemId  :" + position);
        return position;
    }

    static class ViewHolder {
        TextView tvTitle;
        ImageView imgMore;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_cloud_tunin_album, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.imgMore = (ImageView) convertView.findViewById(R.id.img_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TuninAlbumEntity album = mAlbumList.get(position);
        // Only the name is written; imgMore is looked up but keeps its layout state.
        holder.tvTitle.setText(album.getName());
        return convertView;
    }

    /**
     * Clears, then adds all of result, so [a, b] followed by refresh([c]) leaves [c] in the
     * caller's list too. If result is the adapter's own list, the clear empties it and nothing
     * comes back. notifyDataSetChanged is not called here.
     */
    public void refresh(List<TuninAlbumEntity> result) {
        mAlbumList.clear();
        if (null != mAlbumList) {
            mAlbumList.addAll(result);
        }
    }
}
