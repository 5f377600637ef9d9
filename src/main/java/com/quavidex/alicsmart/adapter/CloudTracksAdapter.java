/*
 * Renders a track list from the CloudTrackEntity list handed to the constructor, numbering rows
 * from 1 and showing title and nickname. The list is kept by reference, so the caller's later
 * edits show up once the adapter is notified. For each row, getView asks the MusicManager
 * singleton for its current index and current music. The playing icon replaces the row number only
 * when the index equals the row and the music URL equals the track's 64 play URL. Separately,
 * reset and setTrackData reset the isOpen flags, and setTrackData also copies items into
 * mMusicList.
 */
package com.quavidex.alicsmart.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.alicsmart.bean.CloudTrackEntity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.csmart.R;
import com.horizontalscrollview.library.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class : 云端Albums 声音列表
 *
 */
public class CloudTracksAdapter extends BaseAdapter {
    private static final String TAG = "CloudTracksAdapter";

    private Context mContext;
    /**
     * The caller's list, stored without copying; getCount and getView read it directly.
     */
    private ArrayList<CloudTrackEntity> mTrackList;
    private boolean isAudioSelect = false;

    /**
     * Adapter-owned list whose contents setTrackData replaces; getView does not read it.
     */
    private ArrayList<MusicInfo> mMusicList = new ArrayList<MusicInfo>();
    private SQLiteDatabase mDB;
    private Handler mHandler;
    /**
     * Maps a position to an open flag; reset() and setTrackData() clear the values but keep the
     * keys.
     */
    private HashMap<Integer, Boolean> isOpen = new HashMap<Integer, Boolean>();
    /**
     * 当前所处位置
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    /**
     * One third of the screen width in pixels, set in the constructor.
     */
    private int mItemWidth = 0;
    private int albumId = 0;
    LayoutInflater inflater = null;

    private View layView;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    RelativeLayout rl_column;
    private ListView mListView;
    public ImageView shade_left;
    public ImageView shade_right;

    /**
     * musicList must not be null, since its size is logged at once.
     */
    public CloudTracksAdapter(Context context, ArrayList<CloudTrackEntity> musicList, View layView, Handler mHandler,ListView listView) {
        this.mContext = context;
        this.mTrackList = musicList;
        this.layView = layView;
        this.mHandler = mHandler;
        this.mListView = listView;

        log("mTrackList sizeof  :" + mTrackList.size());
        // context must be an Activity; any other Context type makes this cast throw
        // ClassCastException.
        mScreenWidth = getWindowsWidth((Activity) mContext);
        // Integer division: a 1080-pixel screen gives 360, and 1081 also gives 360 because the
        // remainder is dropped.
        mItemWidth = mScreenWidth / 3;
    }

    /**
     * widthPixels of the default display's metrics, which follows the device's current
     * orientation.
     */
    private int getWindowsWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void log(String content) {
        Log.e(TAG, content);
    }

    @Override
    public int getCount() {
        return null == mTrackList ? 0 : mTrackList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so position 7 yields id 7.
        log("getItemId  :" + position);
        return position;
    }

    /**
     * A field, not a local: after each getView call it holds the holder of the row handled last.
     */
    private ViewHolder mHolder = null;

    static class ViewHolder {

        LinearLayout layoutAudio;
        ImageView imgSelectAudio;
        TextView tvNumber;
        TextView tvTitle;
        TextView tvAuthor;
        ImageView imgCollectTrack;
        ImageView imgPlaying;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_cloud_track, null);
            mHolder = new ViewHolder();

            mHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            mHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);
            mHolder.imgSelectAudio = (ImageView) convertView.findViewById(R.id.img_audio_select);
            mHolder.imgCollectTrack = (ImageView) convertView.findViewById(R.id.img_collect);
            mHolder.imgPlaying = (ImageView) convertView.findViewById(R.id.img_playing);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final CloudTrackEntity track = mTrackList.get(position);
        // 1-based label: position 0 shows "1".
        mHolder.tvNumber.setText("" + (position + 1));
        mHolder.tvTitle.setText(track.getTitle());
        mHolder.tvAuthor.setText(track.getNickname());

        // Index and URL are both checked, because a matching index alone could belong to a track
        // in another list. Every branch sets both views, so a recycled row never keeps a playing
        // icon left over from the track it showed before.
        if (MusicManager.getInstance().getCurrentIndex() == position) {
            if (null != MusicManager.getInstance().getCurrentMusic()) {
                if (MusicManager.getInstance().getCurrentMusic().getUrl().equals(track.getPlay_url_64())) {//判断同一首歌
                    mHolder.imgPlaying.setVisibility(View.VISIBLE);
                    mHolder.tvNumber.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.imgPlaying.setVisibility(View.INVISIBLE);
                    mHolder.tvNumber.setVisibility(View.VISIBLE);
                }
            } else {
                mHolder.imgPlaying.setVisibility(View.INVISIBLE);
                mHolder.tvNumber.setVisibility(View.VISIBLE);
            }
        } else {
            mHolder.imgPlaying.setVisibility(View.INVISIBLE);
            mHolder.tvNumber.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Sets every existing key to false without adding or removing any. Putting into an existing
     * key is not a structural change for HashMap, so iterating the entry set meanwhile does not
     * throw ConcurrentModificationException. notifyDataSetChanged then redraws the rows.
     */
    public void reset() {
        for (Map.Entry<Integer, Boolean> entry : isOpen.entrySet()) {
            Integer mkey = entry.getKey();
            isOpen.put(mkey, false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 当前主页的专辑
     */
    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    /**
     * Clears the isOpen flags the same way reset does, then replaces mMusicList's contents with
     * the given items. Unlike reset, it does not call notifyDataSetChanged.
     */
    public void setTrackData(ArrayList<MusicInfo> musicList) {
        for (Map.Entry<Integer, Boolean> entry : isOpen.entrySet()) {
            Integer mkey = entry.getKey();
            isOpen.put(mkey, false);
        }
        this.mMusicList.clear();
        mMusicList.addAll(musicList);
        log("mMusicList sizeof  :" + mMusicList.size());
    }

}
