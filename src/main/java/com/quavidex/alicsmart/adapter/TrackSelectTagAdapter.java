/*
 * Splits a track count into pages of PAGER_NUM tracks and shows one selectable cell per page,
 * labelled with its first and last track numbers. getCount rounds the page count up. getView
 * builds each label from the position and gives the cell at mSelectedPosition a pink-bordered
 * background. setSelectedPosition only stores the index and leaves redrawing to the caller.
 */
package com.quavidex.alicsmart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavidex.csmart.R;

@SuppressLint("ResourceAsColor")
public class TrackSelectTagAdapter extends BaseAdapter {

    private static final String TAG = TrackSelectTagAdapter.class.getSimpleName();
    private int mTrackNum=0;
    LayoutInflater inflater = null;
    private Context mContext;
    private int mSelectedPosition=0;
    private static final int PAGER_NUM = 20;
  
    public TrackSelectTagAdapter(Context context, int num) {
        mContext = context;
        mTrackNum=num;
        log("mTrackNum sizeof  :"+mTrackNum);
    }

    private void log(String msg) {
    	Log.e(TAG, msg);
    }
    
	/**
	 * With 45 tracks, (45+19)/20 = 3 pages; with 0 tracks there are no cells.
	 */
	@Override
	public int getCount() {
		// one page per started block of PAGER_NUM tracks
		return (mTrackNum+PAGER_NUM-1)/PAGER_NUM;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	log("getView  position:"+position+"  mSelectedPosition:"+mSelectedPosition);
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gview_num_tag, null);
			mHolder = new ViewHolder();
			mHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The start number is 1-based, so position 1 gives 21.
		String label = (position*PAGER_NUM+1)+"";
		
		// The end is clamped to mTrackNum: with 45 tracks, position 2 reads 41-45 while position 0
		// reads 1-20.
		label+="-"+(((position+1)*PAGER_NUM)>mTrackNum?mTrackNum:((position+1)*PAGER_NUM));

		mHolder.tvTag.setText(label);

	    if (mSelectedPosition == position) {
	    	mHolder.tvTag.setSelected(true);
		}else {
	    	mHolder.tvTag.setSelected(false);
		}
	    
	    // The background follows the selected state set just above, so a recycled cell never keeps
	    // its old border.
	    if (mHolder.tvTag.isSelected()) {
	    	mHolder.tvTag.setBackgroundResource(R.drawable.tag_textview_pink_border);
		}else {
			mHolder.tvTag.setBackgroundResource(R.drawable.tag_textview_border);
		}
		
		return convertView;
	}

	public void setSelectedPosition(int position) {  
        mSelectedPosition = position;  
    } 
	
	static class ViewHolder {
		TextView tvTag;
	}
}
