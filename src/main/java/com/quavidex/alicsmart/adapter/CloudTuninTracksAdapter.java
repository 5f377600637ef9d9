/*
 * Supplies ListView rows for a list of TuninTrackEntity tracks, each row showing the track's image
 * through the shared ImageLoader and its title. The constructor keeps the caller's list object
 * itself, so rows follow later changes to that list once the view is refreshed. It also measures
 * the screen through the Activity passed in as context. As rows are first bound, a per-position
 * map of open flags is filled with false. reset and resetAudio set every recorded flag back to
 * false, and only reset redraws the list.
 */
package com.quavidex.alicsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.ImageOptions;
import com.quavidex.alicsmart.entity.TuninTrackEntity;
import com.quavidex.csmart.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudTuninTracksAdapter extends BaseAdapter {

    private static final String TAG = "CloudTuninTracksAdapter";

    private Context mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options;
    /**
     * The constructor replaces this empty list, so it is only the starting value.
     */
    private List<TuninTrackEntity> mTrackList = new ArrayList<TuninTrackEntity>();
    private List<MusicInfo> mMusicList = new ArrayList<MusicInfo>();
    private ListView mListView;

    LayoutInflater inflater = null;
    /**
     * Keyed by row position. A key exists only for positions that getView has bound at least once,
     * so the reset methods touch only those.
     */
    private HashMap<Integer, Boolean> isOpen = new HashMap<Integer, Boolean>();

    public ImageView shade_leftAudio;
    public ImageView shade_rightAudio;
    LinearLayout ll_more_columnsAudio;
    RelativeLayout rl_columnAudio;
    LinearLayout mRadioGroup_contentAudio;
    private int mScreenWidth = 0;
    private int mItemWidthAudio = 0;
    private Handler mHandler;

    /**
     * The context must be an Activity, because it is cast to one to reach the WindowManager. Any
     * other Context type fails here with a ClassCastException.
     */
    public CloudTuninTracksAdapter(Context context,
                                   List<TuninTrackEntity> mTrackList,
                                   ListView listView, Handler handler) {
        this.mContext = context;
        this.mTrackList = mTrackList;
        this.options = ImageOptions.createAlbumDisplayOptions();
        this.mListView = listView;
        mScreenWidth = getWindowsWidth((Activity) mContext);
        // One third of the screen width in pixels, using integer division; for example, a
        // 1080-pixel-wide screen gives 360.
        mItemWidthAudio = mScreenWidth / 3;
        mHandler = handler;
        log("mTrackList sizeof  :" + mTrackList.size());
    }

    /**
     * Caches a row's child views on the row through setTag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        ImageView imgTrack;
        ImageView imgAudioSelect;
        TextView tvName;
    }

    // 获取屏幕宽度
    private int getWindowsWidth(Activity context) {
        // getMetrics fills this structure from the default display, and only widthPixels is then
        // read from it.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = context.getWindowManager();
        Display d = wm.getDefaultDisplay();
        d.getMetrics(dm);
        return dm.widthPixels;
    }

    /* 日志打印 : */
    private void log(String info) {
        Log.e(TAG, info);
    }

    @Override
    public int getCount() {
        log("getCount  :" + mTrackList.size());
        // An absent list counts as zero rows.
        return mTrackList == null ? 0 : mTrackList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        log("getItemId  :" + position);
        // Row ids are just positions, so they do not stay tied to a track when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A row is inflated and its views cached only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_cloud_tunin_track, null);
            viewHolder = new ViewHolder();
            viewHolder.imgTrack = (ImageView) convertView.findViewById(R.id.img_track);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.imgAudioSelect = (ImageView) convertView.findViewById(R.id.img_audioselect);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows bind from mTrackList only; the list filled by setTrackData is never read here.
        TuninTrackEntity track = mTrackList.get(position);

        // With no image URL the options' empty-URI picture replaces what a recycled view showed.
        imageLoader.displayImage(track.getImage(), viewHolder.imgTrack, options);
        viewHolder.tvName.setText(track.getTitle());


        // A position is recorded as closed the first time it is bound. An existing flag is left as
        // it is, so rebinding a row does not reset it.
        if (isOpen.get(position) == null) {
            isOpen.put(position, false);
        }

        return convertView;
    }

    // 更新状态值
    public void reset() {
        // Only values are replaced, and only for keys already present. That is not a structural
        // change, so writing to the map while walking its entries does not break the iteration.
        for (Map.Entry<Integer, Boolean> entry : isOpen.entrySet()) {
            int key = entry.getKey();
            isOpen.put(key, false);
        }
        notifyDataSetChanged(); // 刷新
    }

    // 仅更新状态值，不刷新
    public void resetAudio() {
        for (Map.Entry<Integer, Boolean> entry : isOpen.entrySet()) {
            int key = entry.getKey();
            isOpen.put(key, false);
        }
    }

    /**
     * Copies the entries into this adapter's own list, so later changes to the argument are not
     * seen here. No refresh is triggered.
     */
    public void setTrackData(ArrayList<MusicInfo> musicList) {
        this.mMusicList.clear();
        this.mMusicList.addAll(musicList);
        log("mMusicList sizeof  :" + this.mMusicList.size());
        log("mTrackList sizeof  :" + mTrackList.size());
    }

}
