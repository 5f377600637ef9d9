/*
 * Shows five category buttons and an FM button, fetches the category list in the background and
 * opens the album screen for a tapped category. loadCategories clears the list, shows a loading
 * dialog and starts a request that reports back to handler as message 20000 with a serialized
 * list, or as 20001 on failure; showLoadingDialog also posts message 10000 as a timeout. A tap
 * maps its button to an index into categoryKeys. With a list loaded, openCategory opens matching
 * entries at once; otherwise it stores the index in categoryIndex and reloads, and handler opens
 * that category when the result arrives. firstLoad and categoryIndex together decide whether a
 * result opens a screen and whether a failure shows a toast.
 */
package com.quavidex.alicsmart.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavidex.alicsmart.activity.SendFMActivity;
import com.quavidex.alicsmart.activity.TuneinAlbumActivity;
import com.quavidex.alicsmart.tunein.TuninCategoryRequest;
import com.quavidex.alicsmart.entity.TuninCategoriesEntity;
import com.quavidex.csmart.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FMFragment extends Fragment {

    private static final String TAG = FMFragment.class.getSimpleName();
    private Context context;
    @Bind(R.id.iv_radio)
    ImageView ivRadio;
    @Bind(R.id.iv_music)
    ImageView ivMusic;
    @Bind(R.id.iv_talk)
    ImageView ivTalk;
    @Bind(R.id.iv_sports)
    ImageView ivSports;
    @Bind(R.id.iv_location)
    ImageView ivLocation;
    @Bind(R.id.iv_fm)
    ImageView ivFm;
    /**
     * Keys are matched against each entry's category key, and the position is the index passed by
     * onViewClicked: tapping iv_talk calls openCategory(2), which looks for key "talk".
     */
    private String[] categoryKeys = {"local", "music", "talk", "sports", "location"};
    /**
     * Empty from the start of each load until a success message refills it; openCategory treats
     * empty as not loaded yet.
     */
    private List<TuninCategoriesEntity> categories = new ArrayList<>();
    /**
     * Null whenever no dialog is showing; showLoadingDialog and the handler's failure and timeout
     * branches test this.
     */
    private ProgressDialog progressDialog;
    /**
     * True until the first load result or timeout arrives; that first result only fills the list,
     * while later ones also open the category a tap waits for.
     */
    private boolean firstLoad = true;
    /**
     * Remembered so a reload started by a tap can open that category when its result arrives; -1
     * while no tap waits for one.
     */
    private int categoryIndex = -1;

    /**
     * Expects index 0 to 4, as onViewClicked passes. Every entry whose key matches starts its own
     * TuneinAlbumActivity with that entry's url and name, and no match starts nothing.
     */
    public void openCategory(int index) {
        if (categories.size() > 0) {
            for (TuninCategoriesEntity category : categories) {
                if (category.getCategoryKey().equals(categoryKeys[index])) {
                    Intent intent = new Intent();
                    intent.setClass(context, TuneinAlbumActivity.class);
                    intent.putExtra("url", category.getCategoryUrl());
                    intent.putExtra("name", category.getName());
                    startActivity(intent);
                }
            }
        } else {
            // With no list yet, the index is kept so the success branch of handler can open it
            // after the reload.
            categoryIndex = index;
            loadCategories();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fm, container, false);
        // Context is set before loadCategories, since the request, the dialog and the toasts all
        // use it.
        context = getActivity();
        loadCategories();
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * tunin category
     */
    private void loadCategories() {
        // Clearing here means taps made during the load find an empty list and start another load,
        // each overwriting categoryIndex.
        categories.clear();
        // The request delivers its outcome to handler rather than returning it.
        TuninCategoryRequest request = new TuninCategoryRequest(context, handler);
        try {
            showLoadingDialog();
            // If this throws, the dialog stays up until the 15-second timeout message closes it.
            request.fetchCategories();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls context, so results and timeouts arriving after it are dropped here.
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case 20000:
                    logMessage("MSG_GET_CATEGORY_SUCC");
                    categories.clear();
                    // Cancels the pending timeout so it cannot close a dialog shown by a later
                    // load.
                    handler.removeMessages(10000);
                    // Worked cases: the startup load has firstLoad true and only fills the list. A
                    // later tap on iv_sports with an empty list sets categoryIndex to 3, so its
                    // result takes the else branch, opens the "sports" entry and resets the index
                    // to -1.
                    if (firstLoad || categoryIndex < 0) {
                        firstLoad = false;
                        ArrayList<TuninCategoriesEntity> categoriesEntityArray = (ArrayList<TuninCategoriesEntity>) msg.getData().getSerializable("list");
                        categories.addAll(categoriesEntityArray);
                    } else {
                        ArrayList<TuninCategoriesEntity> categoriesEntityArray = (ArrayList<TuninCategoriesEntity>) msg.getData().getSerializable("list");
                        categories.addAll(categoriesEntityArray);
                        if (categories.size() > 0) {
                            for (TuninCategoriesEntity category : categories) {
                                if (category.getCategoryKey().equals(categoryKeys[categoryIndex])) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, TuneinAlbumActivity.class);
                                    intent.putExtra("url", category.getCategoryUrl());
                                    intent.putExtra("name", category.getName());
                                    startActivity(intent);
                                }
                            }
                        }
                        categoryIndex = -1;
                    }
                    dismissDialog();
                    break;
                case 20001:
                    logMessage("MSG_GET_CATEGORY_FAIL");
                    // A failed load's timeout must not close the dialog of a load started later.
                    handler.removeMessages(10000);
                    // With no dialog showing, neither firstLoad nor categoryIndex changes and no
                    // toast appears.
                    if (progressDialog != null) {
                        dismissDialog();
                        // The failure of an automatic load stays silent; only loads started by a
                        // tap show the error toast.
                        if (firstLoad || categoryIndex < 0) {
                            firstLoad = false;
                        } else {
                            categoryIndex = -1;
                            showNetworkError();

                        }

                    }
                    break;
                // Posted 15 seconds after a dialog appears, it ends the wait like a failure: it
                // clears firstLoad, or, for a tap-started load, resets categoryIndex and shows the
                // network error.
                case 10000:
                    logMessage("MSG_CLOSE_DIALOG");
                    if (progressDialog != null) {
                        dismissDialog();
                        if (firstLoad || categoryIndex < 0) {
                            firstLoad = false;
                        } else {
                            categoryIndex = -1;
                            showNetworkError();

                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void logMessage(String s) {
        Log.e(TAG, s);
    }


    /**
     * Only reached from handler after its context null check.
     */
    private void showNetworkError() {
        Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
    }

    private void showLoadingDialog() {
        // The null check keeps one dialog and one pending timeout at a time; a reload while the
        // dialog is up reuses both.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.cloud_data_loading), true);
            // close the dialog if loading takes longer than 15 seconds
            handler.sendEmptyMessageDelayed(10000, 15000L);
        }
    }

    /**
     * Does nothing when no dialog is showing, so callers may call it without checking first.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // Closes any open dialog; nulling context makes handler ignore the still-pending timeout
        // and any late result.
        super.onDestroy();
        if (progressDialog != null) {
            dismissDialog();
        }
        context = null;
    }


    /**
     * Five buttons map to categoryKeys positions 0 to 4; iv_fm opens SendFMActivity directly and
     * needs no category list.
     */
    @OnClick({R.id.iv_radio, R.id.iv_music, R.id.iv_talk, R.id.iv_sports, R.id.iv_location,R.id.iv_fm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_radio:
                openCategory(0);
                break;
            case R.id.iv_music:
                openCategory(1);
                break;
            case R.id.iv_talk:
                openCategory(2);
                break;
            case R.id.iv_sports:
                openCategory(3);
                break;
            case R.id.iv_location:
                openCategory(4);
                break;
            case R.id.iv_fm:
                startActivity(new Intent(getContext(), SendFMActivity.class));
                break;
            default:
                break;
        }
    }
}
