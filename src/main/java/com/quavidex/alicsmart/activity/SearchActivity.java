/*
 * Runs a search screen for online audio tracks: the user types a query or taps a past one, a
 * TuninSearchRequest is started, and its result message comes back through the activity's Handler,
 * which rebuilds the list of MusicInfo rows and shows them. Tapping a row resolves its stream URL
 * on a worker thread and hands a one-item playlist to MusicManager. The search history list is
 * kept in memory, shown by SearchTagAdapter and stored through MusicDao, and the clear, search and
 * tag actions update all three. queryLength and searching together decide whether the top-right
 * button closes the screen or starts a search. onCreate must set context, then run initData before
 * initViews.
 */
package com.quavidex.alicsmart.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.adapter.CloudTuninTracksAdapter;
import com.quavidex.alicsmart.adapter.SearchTagAdapter;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.alicsmart.common.ToastUtil;
import com.quavidex.alicsmart.entity.TuninTrackEntity;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.alicsmart.tunein.M3uResolver;
import com.quavidex.alicsmart.tunein.TuninSearchRequest;
import com.quavidex.alicsmart.weidge.ViewPagerTabs;
import com.quavidex.csmart.R;
import com.quavidex.alicsmart.weidge.GridScrollView;
import com.quarivel.android.alexa.AlexaManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Search activity whose ViewPager callbacks pass scroll state to pagerTabs and record the selected
 * page.
 */
public class SearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * UI
     */
    private EditText searchEdit;
    private TextView cancelText, cleanText;
    private LinearLayout subtitleLayout;
    private RelativeLayout recordLayout;
    private ScrollView tagHistoryLayout;
    private GridScrollView tagGrid;
    private ViewPagerTabs pagerTabs;
    private SearchPagerAdapter pagerAdapter;
    /**
     * fragments and pageTitles are read by index together: getCount uses pageTitles.size(), so
     * every title needs a fragment at the same position. initData empties both.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> pageTitles = new ArrayList<String>();
    private ListView trackList;
    private CloudTuninTracksAdapter trackAdapter;
    private SearchTagAdapter tagAdapter;
    private Context context;
    /**
     * Filled by MusicDao.loadSearchHistory and passed to SearchTagAdapter. Clear, add and the tag
     * click all change this one instance in place rather than replacing it.
     */
    private ArrayList<String> searchHistory = new ArrayList<String>();
    /**
     * Set true once a search is started and false when the field regains focus while holding text.
     * With queryLength it decides what the cancel/done button does.
     */
    private boolean searching = false;
    /**
     * Length of the current query, updated by textWatcher after every edit.
     */
    private int queryLength = 0;
    private int currentPage = 0;
    /**
     * Latest search result, replaced as a whole when a result message arrives. musicInfos is
     * rebuilt from it in the same order.
     */
    private List<TuninTrackEntity> tracks = new ArrayList<TuninTrackEntity>();
    /**
     * Display width in pixels, set in initData and used to size the pager tabs.
     */
    private int screenWidth = 0;
    /**
     * Non-null only while a loading dialog is showing. dismissLoading resets it, so a later
     * dismiss call does nothing.
     */
    private android.app.ProgressDialog progressDialog;

    /**
     * This returns the display width in pixels.
     */
    public static final int getScreenWidth(Activity activity) {
        // Fills a DisplayMetrics from the activity's default display, so the caller must be an
        // attached Activity.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean shouldShowPlayer() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initData, which casts context to Activity and passes it to
        // getScreenWidth and MusicDao.
        context = this;
        // initData must run first. It sets screenWidth and loads the history, which
        // initViews needs for the tab width and the clean button state.
        initData();
        // This binds every view and listener. initListeners is called only after all the views it
        // uses have been found.
        initViews();
        // On API 23 and later, asks for READ_PHONE_STATE on each create while it is not yet
        // granted.
        requestPhoneStatePermission();
    }

    /**
     * 搜索后的结果数据
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Skips messages while context is still null.
            if (context != null) {
                // 20065 carries the result list under the key "track". 20066 reports a failed
                // request. 10000 is the delayed message that showLoading posts to itself.
                switch (msg.what) {
                    case 20065: {
                        logDebug("MSG_GET_CATEGORY_ALBUM_SUCC");
                        @SuppressWarnings("unchecked")
                        ArrayList<TuninTrackEntity> foundTracks = (ArrayList<TuninTrackEntity>) msg.getData()
                                .getSerializable("track");
                        // Clears and refills tracks instead of reassigning it, so the list the
                        // adapter got in initViews stays the same object.
                        tracks.clear();
                        tracks.addAll(foundTracks);
                        logDebug("mTrackList sizeof:" + tracks.size());
                        // 刷新界面
                        buildMusicList();
                        trackAdapter.setTrackData(musicInfos);
                        dismissLoading();
                        trackAdapter.notifyDataSetChanged();
                        trackList.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 20066:
                        dismissLoading();
                        showNetworkError();
                        break;
                    case 10000:
                        // A loading timeout only closes the dialog. A result that arrives later
                        // still fills and shows the list.
                        dismissLoading();
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Serves pages from fragments and pageTitles by position, tagging each fragment so it can be
     * found again.
     */
    class SearchPagerAdapter extends FragmentPagerAdapter {
        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so a page keeps its id only while the lists keep their order.
            return position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Tag is the container id and the title, for example container 7 with title "Songs"
            // gives "7:Songs". Titles must be unique, or two positions share one tag and the
            // second reattaches the first one's fragment.
            String name = container.getId() + ":" + pageTitles.get(position);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
            // An existing fragment with this tag is reattached instead of being added a second
            // time.
            if (fragment != null) {
                transaction.attach(fragment);
            } else {
                fragment = getItem(position);
                transaction.add(container.getId(), fragment, name);
            }
            // Each page commits its own transaction, which FragmentManager runs later rather than
            // right away.
            transaction.commit();
            return fragment;
        }
    }

    /**
     * Builds a new request bound to handler for each query, so its result arrives as a handler
     * message. showLoading runs first and arms the 15 s timeout, so if search throws a
     * JSONException the dialog stays open until that timeout closes it.
     */
    private void search(String query) {
        TuninSearchRequest cloudSources = new TuninSearchRequest(handler);
        try {
            showLoading();
            cloudSources.search(query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logDebug(String msg) {
        Log.e("CloudSearchActivity", "rao" + msg);
    }

    /**
     * Needs cleanText, cancelText, tagGrid, searchEdit and tagAdapter to be bound already.
     */
    private void initListeners() {
        cleanText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empties the in-memory list, the tag grid and the stored history, then greys the
                // button out. The focus listener turns it on again once history has entries.
                searchHistory.clear();
                tagAdapter.SearchTagRefresh(searchHistory);
                tagAdapter.notifyDataSetChanged();
                MusicDao.clearSearchHistory(context);
                cleanText.setEnabled(false);
                cleanText.setTextColor(getResources().getColor(R.color.gray));
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field, or a search already started, makes the button close the screen.
                // For example, typing "jazz" gives queryLength 4 and searching false, so the first
                // tap searches and a second tap finishes.
                if (queryLength == 0 || searching) {
                    finish();
                } else {
                    // Hides the keyboard and clears focus first. The focus listener only acts on
                    // gaining focus, so the history view is not shown again over the results.
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    searchEdit.clearFocus();
                    String searchStr = searchEdit.getText().toString();
                    // searching set to true with the "cancel" label, so the next tap closes the
                    // screen.
                    cancelText.setText(R.string.cancel);
                    searching = true;
                    search(searchStr);
                    recordLayout.setVisibility(View.GONE);
                    tagHistoryLayout.setVisibility(View.GONE);
                    subtitleLayout.setVisibility(View.GONE);
                    trackList.setVisibility(View.VISIBLE);
                    // The query is appended in memory and in storage with no check for duplicates.
                    searchHistory.add(searchStr);
                    MusicDao.addSearchHistory(context, searchStr);
                }
            }
        });
        // Re-runs a past query from the tag grid without adding it to history again.
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                logDebug("mGridViewTag onItemClick  position:" + position + "  id:" + id);
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchEdit.clearFocus();
                // The clicked tag's id is used as an index into searchHistory, so the adapter's
                // ids must match that list's indices.
                String searchStr = searchHistory.get((int) id);
                // setText fires textWatcher, which sets queryLength and the "done" label. The next
                // line must come after it to put "cancel" back.
                searchEdit.setText(searchStr);
                cancelText.setText(R.string.cancel);
                searching = true;
                search(searchStr);
                recordLayout.setVisibility(View.GONE);
                tagHistoryLayout.setVisibility(View.GONE);
                subtitleLayout.setVisibility(View.GONE);
                trackList.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initData() {
        // The cast holds because onCreate sets context to this activity.
        screenWidth = getScreenWidth((Activity) context);
        logDebug("onCreate: mScreenWidth:" + screenWidth);
        pageTitles.clear();
        fragments.clear();
        // Loads stored entries into the existing list instance that the tag adapter will be given.
        MusicDao.loadSearchHistory(context, searchHistory);
        logDebug("mSearchHistoryList size:" + searchHistory.size());
    }

    private void requestPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.READ_PHONE_STATE};
            // checkSelfPermission exists only from API 23, hence the version guard.
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 103 is the one onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(this, mPermissionList, 103);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers empty arrays.
        if (requestCode == 103 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {
            }
        }
    }

    /**
     * The focus listener registered first uses views and tagAdapter that are assigned further
     * down. requestFocus is kept last so that when it fires the listener, they are all set.
     */
    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_src_text);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus, switches to the history view. With text present, it also clears
                // searching and shows "done", so the next tap runs a search again.
                if (hasFocus) {
                    if (queryLength > 0) {
                        searching = false;
                        cancelText.setText(R.string.done);
                    }
                    tagAdapter.SearchTagRefresh(searchHistory);
                    tagAdapter.notifyDataSetChanged();
                    if (searchHistory.size() > 0) {
                        cleanText.setTextColor(getResources().getColor(R.color.color_pink));
                        cleanText.setEnabled(true);
                    } else {
                        cleanText.setTextColor(getResources().getColor(R.color.gray));
                        cleanText.setEnabled(false);
                    }
                    recordLayout.setVisibility(View.VISIBLE);
                    tagHistoryLayout.setVisibility(View.VISIBLE);
                    subtitleLayout.setVisibility(View.GONE);
                    trackList.setVisibility(View.GONE);
                }
            }
        });

        trackList = (ListView) findViewById(R.id.lv_track);
        trackAdapter = new CloudTuninTracksAdapter(this, tracks,trackList, handler);
        trackList.setAdapter(trackAdapter);
        trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two-second debounce: taps at 0 ms and 1500 ms give a waiting toast for the
                // second, while a tap at 2100 ms goes ahead. Only accepted taps move
                // lastTrackClickTime.
                if (System.currentTimeMillis() - lastTrackClickTime < 2000) {
                    Toast.makeText(getApplicationContext(), R.string.loading_waiting, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    lastTrackClickTime = System.currentTimeMillis();
                    // Stops any running voice interaction before playback starts.
                    AlexaManager.getInstance(SearchActivity.this).abortAllInteraction();
                    // The row id indexes musicInfos, which buildMusicList rebuilds in the same
                    // order as tracks. The two lists must stay the same length and order for this
                    // lookup to pick the tapped row.
                    final MusicInfo musicInfo = musicInfos.get((int) id);
                    final String url = musicInfo.getUrl();
                    lastTappedUrl = url;
                    // Resolving the URL may block on the network, so it runs on a new thread.
                    // Every toast is posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            M3uResolver resolver = new M3uResolver();
                            logDebug("newMusicUrl: " + url);
                            String newMusicUrl = resolver.resolveStreamUrl(url);
                            // 超时处理
                            if ("sockettimeoutexception".equals(newMusicUrl)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTimeout();
                                    }
                                });
                                return;
                            }

                            // The resolve runs off the UI thread and can be slow. If another row
                            // was tapped meanwhile, lastTappedUrl now holds that row's URL, so this
                            // older result is dropped and only the latest tap goes on to play.
                            if (!url.equals(lastTappedUrl)) {
                                logDebug("newMusicUrl!=finalUrl");
                                return;
                            }
                            logDebug("playUrl: " + newMusicUrl);
                            // A null or empty resolved URL ends in a play-error toast.
                            if (TextUtils.isEmpty(newMusicUrl)) {
                                logDebug("newMusicUrl==null");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShortToastRes(R.string.play_error);
                                    }
                                });
                            } else {
                                // Read before the playlist is replaced, so it still holds what was
                                // loaded until now.
                                String lastestUrl = MusicManager.getInstance().getCurrentUrl();

                                ArrayList<MusicInfo> cloudMusicList = new ArrayList<MusicInfo>();
                                // One-item playlist made from the resolved stream plus the tapped
                                // row's title, artist and art.
                                cloudMusicList.add(new MusicInfo(-1, -1, musicInfo.getTitle(), newMusicUrl,
                                        0, null, musicInfo.getArtist(), musicInfo.getAlbumUrl(),
                                        null));
                                CSmartApplication.getInstance().setCloudMusic(3);
                                MusicManager.getInstance().setPlaylist(cloudMusicList);
                                MusicManager.getInstance().setCurrentIndex(0);
                                // Tapping the stream already loaded toggles pause and play. Any
                                // other stream shows a loading toast and starts index 0 from the
                                // start.
                                if (newMusicUrl.equals(lastestUrl)) {
                                    // 播放状态
                                    if (MusicManager.getInstance().isPlaying()) {
                                        MusicManager.getInstance().pause();
                                    } else {
                                        MusicManager.getInstance().play();
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoadingToast();
                                        }
                                    });
                                    MusicManager.getInstance().playCurrentTrack();
                                }
                            }
                        }
                    }).start();
                }
            }
        });
        cancelText = (TextView) findViewById(R.id.tv_cancle);
        cleanText = (TextView) findViewById(R.id.tv_clean);

        // Sets the clear button's first state the same way the focus listener does: pink and
        // enabled with history, grey and disabled without it.
        if (searchHistory.size() > 0) {
            cleanText.setTextColor(getResources().getColor(R.color.color_pink));
            cleanText.setEnabled(true);
        } else {
            cleanText.setTextColor(getResources().getColor(R.color.gray));
            cleanText.setEnabled(false);
        }
        subtitleLayout = (LinearLayout) findViewById(R.id.layout_subtitle);
        recordLayout = (RelativeLayout) findViewById(R.id.layout_record);
        tagHistoryLayout = (ScrollView) findViewById(R.id.layout_tag_history);
        tagGrid = (GridScrollView) findViewById(R.id.gview_tag);
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        pagerTabs = (ViewPagerTabs) findViewById(R.id.PagerTab_tag);
        // Each tab gets half of the screen width minus 70 dp. At 1080 px and density 3, 70 dp is
        // 210 px, so (1080 - 210) / 2 = 435 px.
        pagerTabs.setPagerWidth((screenWidth - dp2px(context, 70)) / 2);
        tagAdapter = new SearchTagAdapter(context, searchHistory);
        tagGrid.setAdapter(tagAdapter);
        initListeners();
        // Gaining focus runs the focus listener, so the screen opens on the history view.
        searchEdit.requestFocus();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Records the length used by the cancel listener and shows "cancel" for an empty field
            // or "done" otherwise.
            String searchStr = searchEdit.getText().toString();
            queryLength = searchStr.length();
            if (searchStr.isEmpty() || queryLength == 0) {
                cancelText.setText(R.string.cancel);
            } else {
                cancelText.setText(R.string.done);
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {
        pagerTabs.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pagerTabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        pagerTabs.onPageSelected(position);
        // Set only here.
        currentPage = position;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel. 70 dp at density 2.75 is
        // 192.5, plus 0.5 gives 193.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Row data given to the track adapter. Index i matches tracks index i after buildMusicList.
     */
    private ArrayList<MusicInfo> musicInfos = new ArrayList<MusicInfo>();

    /**
     * 由搜索结果生成音乐列表
     *
     * @see MusicInfo
     */
    private void buildMusicList() {
        logDebug("rao getMusicData mTracksList size:" + tracks.size());
        // Rebuilt from scratch, one MusicInfo per track in the same order, mapping subtitle to
        // artist and image to album art, with -1 ids.
        musicInfos.clear();
        for (int i = 0; i < tracks.size(); i++) {
            TuninTrackEntity track = tracks.get(i);
            String title = track.getTitle();
            String url = track.getContentUrl();
            String artist = track.getSubTitle();
            track.getPlayingId();
            String albumUrl = track.getImage();
            musicInfos.add(new MusicInfo(-1, -1, title, url, 0, null, artist, albumUrl, null));
        }
    }

    private void showLoading() {
        // Each call opens a new dialog and stores it as the one dismissLoading closes.
        progressDialog = ProgressDialog.show(context, "", this.getResources()
                .getString(R.string.cloud_data_loading), true);
        // 超时后自动关闭加载框
        handler.removeMessages(10000);
        handler.sendEmptyMessageDelayed(10000, 15000);
    }

    private void dismissLoading() {
        // Safe to call from both the result and the timeout message, whichever comes second.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showNetworkError() {
        Toast toast = Toast.makeText(context,
                context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showTimeout() {
        Toast.makeText(context, context.getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
    }

    private void showLoadingToast() {
        Toast.makeText(context, context.getResources().getString(R.string.cloud_data_loading), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 防止播放统一内容
     */
    private long lastTrackClickTime = 0;
    /**
     * Raw URL of the most recent accepted tap, set on the UI thread and compared by each worker
     * thread against its own URL.
     */
    private String lastTappedUrl;
}
