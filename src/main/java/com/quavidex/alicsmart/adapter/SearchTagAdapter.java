/*
 * Fills an adapter view with one text cell per string in a private list. The constructor and
 * SearchTagRefresh each clear that list and copy the caller's strings in, so later edits to the
 * caller's list are not seen. getView inflates item_gview_tag only when it is given no recycled
 * view. It caches that view's TextView in a ViewHolder stored as the view's tag, then writes the
 * string at the requested position.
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
public class SearchTagAdapter extends BaseAdapter {

    private static final String TAG = SearchTagAdapter.class.getSimpleName();
    private List<String> mTagList = new ArrayList<String>();
    LayoutInflater inflater = null;
    private Context mContext;
  
    public SearchTagAdapter(Context context, ArrayList<String> tagList) {
        mContext = context;
        mTagList.clear();
        mTagList.addAll(tagList);
        log("tag sizeof  :"+mTagList.size());
    }

    private void log(String msg) {
    	Log.e(TAG, msg);
    }
    
    /**
     * Replaces the strings but does not call notifyDataSetChanged, so the view redraws only once
     * the caller triggers it.
     */
    public void SearchTagRefresh(ArrayList<String> tagList){
    	mTagList.clear();
    	mTagList.addAll(tagList);
        log("tag sizeof  :"+mTagList.size());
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
    	log("getView  position:"+position);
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
		// position must be below getCount, or get throws IndexOutOfBoundsException.
		String tag = mTagList.get(position);

		mHolder.tvTag.setText(tag);

		return convertView;
	}

	static class ViewHolder {
		TextView tvTag;
	}
}
