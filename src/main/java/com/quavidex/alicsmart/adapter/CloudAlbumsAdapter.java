/*
 * Feeds a ListView with album rows from CloudAlbumsEntity items, one item_cloud_album layout per
 * row. The item list starts empty, refresh appends batches to it and cleanList empties it. Neither
 * method calls notifyDataSetChanged, so the list view shows a change only after the caller
 * triggers that. getView reuses recycled rows through a ViewHolder kept in the view tag. It then
 * loads the middle-size cover through the shared Universal Image Loader instance and fills in the
 * title, plus the intro or, if the intro is missing, the nickname.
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
 * Class : 云端专辑列表适配器
 *
 */
public class CloudAlbumsAdapter extends BaseAdapter {
    private static final String TAG = "CloudAlbumsAdapter";
   /**
    * Owned by the adapter and created empty; the constructor does not store its root argument, so
    * items arrive only through refresh.
    */
   private  List<CloudAlbumsEntity> mAlbumsList = new ArrayList<>();
    LayoutInflater inflater = null;
    Activity activity;
    /**
     * Process-wide ImageLoader singleton; every row's cover request goes through its one
     * configuration.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and reused for every cover image this adapter displays.
     */
    private DisplayImageOptions options;

    /**
     * The log always prints 0, because mAlbumsList is still the freshly created empty list at this
     * point.
     */
    public CloudAlbumsAdapter(Activity context, List<CloudAlbumsEntity> root) {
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

    /**
     * The row id is the position itself, so row 4 gets id 4, and click listeners that read the id
     * receive the position.
     */
    @Override
    public long getItemId(int position) {
        log("getItemId  :" + position);
        return position;
    }


    /**
     * Caches a row's child views so findViewById runs only on first inflation; getView fills only
     * imgAlbum, tvTitle and tvIntro.
     */
    static class ViewHolder {
        ImageView imgAlbum;
        TextView tvTitle;
        TextView tvIntro;
        TextView tvTrackCount;
        TextView tvPlayCount;
        ImageView imgMore;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflating with a null parent leaves the root's layout params unset; the matching
            // lint warning is suppressed on this method.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_cloud_album, null);
            holder = new ViewHolder();
            holder.imgAlbum = (ImageView) convertView.findViewById(R.id.img_album);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvIntro = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tvTrackCount = (TextView) convertView.findViewById(R.id.tv_track_count);
            holder.tvPlayCount = (TextView) convertView.findViewById(R.id.tv_play_count);
            holder.imgMore = (ImageView) convertView.findViewById(R.id.img_more);
            // The tag lets a recycled convertView reach its holder in the else branch without
            // further lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CloudAlbumsEntity album = mAlbumsList.get(position);
        imageLoader.displayImage(album.getCover_url_middle(), holder.imgAlbum, options);
        holder.tvTitle.setText(album.getTitle());
        // A null intro falls back to the nickname; an empty intro string is not null, so it is
        // shown as it is.
        if (album.getIntro() != null) {
            holder.tvIntro.setText(album.getIntro());
        } else {
            holder.tvIntro.setText(album.getNickname());
        }

        return convertView;
    }

    /**
     * Appends instead of replacing: a batch of 20 followed by another 20 leaves 40 rows. result
     * must not be null, because its size is read first.
     */
    public void refresh(List<CloudAlbumsEntity> result) {
        log("refresh sizeof  :" + result.size());
        if (null != mAlbumsList) {
            mAlbumsList.addAll(result);
        }
    }
}
