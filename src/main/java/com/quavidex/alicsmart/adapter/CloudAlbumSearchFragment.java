/*
 * A support-library fragment whose whole view is R.layout.fragment_cloud_search, inflated in
 * onCreateView. The host calls refresh to store a tag name in mTagName; onCreateView only logs
 * that name, so it does not shape the view. setLoadingShown switches visibility between the album
 * list and the two loading views, and updateUI calls it with false. A click handled by
 * mItemClickListener passes the row id, cast to int, to goToStartTrackActivity, which hands a new
 * Intent to startActivity.
 */
package com.quavidex.alicsmart.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavidex.csmart.R;

/**
 * Class : 搜索专辑
 */
public class CloudAlbumSearchFragment extends Fragment {

    /**
     * Tag name from the last refresh call; null until refresh has run.
     */
    private String mTagName;
    private static final String TAG = CloudAlbumSearchFragment.class.getSimpleName();
    private static final int PAGER_NUM = 20;
    private ListView mListViewAlbums;
    private View mLoading, mLoadingHint;

    /**
     * Host activity, stored in onAttach, which the framework calls before onCreateView.
     */
    private Activity activity;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        log("onAttach ... ");
        super.onAttach(activity);
    }

    /**
     * Only records the tag and logs it; nothing reloads or redraws, so a view that already exists
     * keeps its content.
     */
    public void refresh(String tagname) {
        log("refresh tag  :" + tagname);
        mTagName = tagname;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        log("onCreateView ... mTagName:" + mTagName);
        View view = null;
        {
            view = inflater.inflate(R.layout.fragment_cloud_search, container, false);
        }
        return view;
    }

    private void showNetworkErrorToast() {
    }

    private void initVariable() {
    }

    private void initUI() {
    }


    private void loadData() {
        if (mTagName != null && mTagName.isEmpty()) {
        }
    }

    private void updateUI() {
        setLoadingShown(false);
    }

    /**
     * Logs at error level under the class's simple name, so these traces still appear when lower
     * levels are filtered out.
     */
    private void log(String message) {
        Log.e(TAG, message);
    }

    /**
     * true hides the list and shows both loading views; false does the reverse. mListViewAlbums,
     * mLoading and mLoadingHint are dereferenced directly, so all three must be assigned before
     * any call.
     */
    public void setLoadingShown(boolean shown) {
        if (shown) {
            mListViewAlbums.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            mLoadingHint.setVisibility(View.VISIBLE);
        } else {
            mListViewAlbums.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            mLoadingHint.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the id, not the position. With an adapter whose getItemId returns the position, as
     * every adapter in this package does, the two are equal: the third row gives 2 either way.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            log("mItemClickListener  arg2:" + position + "  arg3:" + id);
            goToStartTrackActivity((int) id);
        }
    };

    /**
     * The position is only received here; the Intent is built with no extras.
     */
    private void goToStartTrackActivity(int position) {
        log("goToStartTrackActivity");
        Intent intent = new Intent();
        startActivity(intent);
    }
}
