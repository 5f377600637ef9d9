/*
 * Shows one text cell per string in a private copy of the caller's list and marks a single cell as
 * selected. getView reuses recycled views through a ViewHolder kept in the view's tag, sets the
 * text, then sets the selected state from mSelectedPosition. setSelectedPosition changes only that
 * index, so the caller must ask the view to redraw.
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

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class TagGridViewAdapter extends BaseAdapter {

    private static final String TAG = TagGridViewAdapter.class.getSimpleName();
    private List<String> mTagList = new ArrayList<String>();
    LayoutInflater inflater = null;
    private Context mContext;
    /**
     * Index of the highlighted cell; it starts at 0, so the first tag is selected before any call.
     */
    private int mSelectedPosition=0;

    public TagGridViewAdapter(Context context, ArrayList<String> tagList) {
        mContext = context;
        mTagList.clear();
        mTagList.addAll(tagList);
        log("tag sizeof  :"+mTagList.size());
    }

    private void log(String msg) {
    	Log.e(TAG, msg);
    }
    
	@Override
	public int getCount() {
		return mTagList == null ? 0 :mTagList.size();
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
    	log("getView  position:"+position+"   mSelectedPosition:"+mSelectedPosition);
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gview_tag, null);
			mHolder = new ViewHolder();
			mHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Throws IndexOutOfBoundsException for a position at or past getCount.
		String tag = mTagList.get(position);

		mHolder.tvTag.setText(tag);

	    // Both branches are needed because a recycled view keeps the selected state of the cell it
	    // last showed.
	    if (mSelectedPosition == position) {
	    	mHolder.tvTag.setSelected(true);
		}else {
	    	mHolder.tvTag.setSelected(false);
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
