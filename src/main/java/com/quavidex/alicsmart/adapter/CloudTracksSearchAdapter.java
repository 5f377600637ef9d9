/*
 * Lists TrackEntity search results in a ListView, numbering rows from 1 and showing each track's
 * title and album title. Results accumulate: refresh appends a batch to the adapter-owned list and
 * cleanList empties it, and neither notifies the view. reset clears the isOpen flags and does
 * notify. The constructor needs an Activity context for the screen width and takes a writable
 * database from DatabaseHelper. selectTab scrolls and marks column views held in fields, and
 * backgroundAlpha changes the host window's alpha.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.alicsmart.db.DatabaseHelper;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.bean.TrackEntity;
import com.quavidex.csmart.R;
import com.horizontalscrollview.library.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class : CloudTracksSearchAdapter
 */
public class CloudTracksSearchAdapter extends BaseAdapter {
    private static final String TAG = CloudTracksSearchAdapter.class.getSimpleName();

    private Context mContext;

    private boolean isAudioSelect = false;

    /**
     * Adapter-owned and created empty; filled only by refresh.
     */
    private ArrayList<TrackEntity> mTrackList = new ArrayList<TrackEntity>();
    private ArrayList<MusicInfo> mMusicList = new ArrayList<MusicInfo>();

    /**
     * Writable handle from the DatabaseHelper singleton, taken once in the constructor.
     */
    private SQLiteDatabase mDB;
    private Handler mHandler;

    private HashMap<Integer, Boolean> isOpen = new HashMap<Integer, Boolean>();
    // 当前所处位置
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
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
     * 重置
     */
    public void cleanList() {
        log("cleanList ...");
        mTrackList.clear();
    }

    /**
     * Appends rather than replaces: two batches of 20 give 40 rows numbered 1 to 40. A null result
     * throws at the size call.
     */
    public void refresh(List<TrackEntity> result) {
        log("refresh sizeof  :" + result.size());
        if (null != mTrackList) {
            mTrackList.addAll(result);
        }
    }

    /**
     * mContext must be an Activity for the cast below; the logged size is always 0 because no
     * results exist yet.
     */
    public CloudTracksSearchAdapter(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;

        log("mTrackList sizeof  :" + mTrackList.size());
        mScreenWidth = getWindowsWidth((Activity) mContext);
        // e.g. a 1080-pixel screen gives 360; integer division drops any remainder.
        mItemWidth = mScreenWidth / 3;
        mDB = DatabaseHelper.getInstance().getWritableDatabase();
    }

    /**
     * widthPixels of the default display's metrics, which follows the current orientation.
     */
    private int getWindowsWidth(Activity mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void getMusicData(final int position) {
        log("getMusicData mTracksList");
    }

    private void updateTrackUI() {

    }

    /**
     * 选择的Column里面的Tab1
     */
    private void selectTab(int tab_postion) {
        // mRadioGroup_content and mColumnHorizontalScrollView are dereferenced directly, so both
        // must be assigned before this runs.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Puts the tab's centre at the screen's centre: with left 500, width 200 and a
            // 1080-pixel screen, scrollX is 500 + 100 - 540 = 60.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // Exactly one child ends up selected when tab_postion is within 0 to childCount-1;
            // otherwise every child is deselected.
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }

    }

    @SuppressWarnings("deprecation")
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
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
        // The row id is the position, e.g. 3 for the fourth row.
        log("getItemId  :" + position);
        return position;
    }

    /**
     * A field, not a local: it holds the holder of the row getView handled last.
     */
    private ViewHolder mHolder = null;

    static class ViewHolder {

        TextView tvNumber;
        TextView tvTitle;
        TextView tvAuthor;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_cloud_search_track, null);
            mHolder = new ViewHolder();

            mHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            mHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final TrackEntity track = mTrackList.get(position);
        // 1-based label: position 0 shows "1".
        mHolder.tvNumber.setText("" + (position + 1));
        mHolder.tvTitle.setText(track.getTitle());
        // The second line of the row shows the album title, in the view named tvAuthor.
        mHolder.tvAuthor.setText(track.getAlbum_title());

        return convertView;
    }

    /**
     * 重置
     */
    public void reset() {
        log("reset ...");
        // Sets every existing key to false without changing the key set. Puts into existing keys
        // are not structural changes, so iterating meanwhile does not throw.
        for (Map.Entry<Integer, Boolean> entry : isOpen.entrySet()) {
            Integer mkey = entry.getKey();
            isOpen.put(mkey, false);
        }
        this.notifyDataSetChanged();
    }


}
