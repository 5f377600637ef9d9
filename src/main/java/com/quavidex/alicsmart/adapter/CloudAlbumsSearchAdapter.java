/*
 * Supplies album rows for a ListView from CloudAlbumsEntity items, using item_cloud_album_search
 * and showing only a cover and a title per row. The list starts empty, grows through refresh,
 * which appends, and empties through cleanList. Neither of those notifies the view. getView reuses
 * recycled rows through a ViewHolder kept in the view tag, and loads covers through the shared
 * image loader with display options built once in the constructor.
 */
package com.quavidex.alicsmart.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.alicsmart.bean.CloudAlbumsEntity;
import com.quavidex.alicsmart.common.ImageOptions;
import com.quavidex.csmart.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Class : 搜索专辑列表适配器
 */
public class CloudAlbumsSearchAdapter extends BaseAdapter {
    /**
     * Same tag string as CloudAlbumsAdapter, so filtering the log by tag shows lines from both
     * adapters.
     */
    private static final String TAG = "CloudAlbumsAdapter";
    /**
     * Adapter-owned and created empty; only refresh adds items.
     */
    private List<CloudAlbumsEntity> mAlbumsList = new ArrayList<>();
    LayoutInflater inflater = null;
    Activity activity;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    /**
     * Keeps just the activity; root is not read, and the size logged next is always 0.
     */
    public CloudAlbumsSearchAdapter(Activity context, List<CloudAlbumsEntity> root) {
        this.activity = context;
        log("mAlbumsList sizeof  :" + mAlbumsList.size());
        options = ImageOptions.createAlbumDisplayOptions();
    }

    private void log(String message) {
        Log.e(TAG, message);
    }

    public void cleanList() {
        log("cleanList ...");
        mAlbumsList.clear();
    }

    @Override
    public int getCount() {
        return null == mAlbumsList ? 0 : mAlbumsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so clicks that read the id get the row index, e.g. 0 for
        // the first row.
        log("getItemId  :" + position);
        return position;
    }


    /**
     * tvTrackCount, tvPlayCount and imgMore are looked up and cached but not written in getView.
     */
    static class ViewHolder {
        ImageView imgAlbum;
        TextView tvTitle;
        TextView tvTrackCount;
        TextView tvPlayCount;
        ImageView imgMore;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // A null parent leaves the root's layout params unset; the lint warning is suppressed
            // on this method.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_cloud_album_search, null);
            holder = new ViewHolder();
            holder.imgAlbum = (ImageView) convertView.findViewById(R.id.img_album);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTrackCount = (TextView) convertView.findViewById(R.id.tv_track_count);
            holder.tvPlayCount = (TextView) convertView.findViewById(R.id.tv_play_count);
            holder.imgMore = (ImageView) convertView.findViewById(R.id.img_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position is below getCount(), since the ListView asks only for indices within the count
        // it last read from this adapter.
        final CloudAlbumsEntity album = mAlbumsList.get(position);
        imageLoader.displayImage(album.getCover_url_middle(), holder.imgAlbum, options);
        holder.tvTitle.setText(album.getTitle());

        return convertView;
    }

    /**
     * Appends the batch to the rows already held: 20 existing plus 15 new gives 35. A null result
     * throws at the size call.
     */
    public void refresh(List<CloudAlbumsEntity> result) {
        log("refresh sizeof  :" + result.size());
        if (null != mAlbumsList) {
            mAlbumsList.addAll(result);
        }
    }
}
