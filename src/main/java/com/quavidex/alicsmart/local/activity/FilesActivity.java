/*
 * Browses the recently added tracks as a folder tree built from their URL paths, and plays a
 * tapped track with its folder's tracks as the playlist. onCreate loads every track once into
 * musicList; buildFileList then derives the subfolders and direct files under currentPath and
 * hands them to the FileAdapter. pathHistory records each folder entered, and both the back key
 * and the left header area pop it through goBack. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, only redraws the list.
 */
package com.quavidex.alicsmart.local.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.local.adapter.FileAdapter;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.alicsmart.media.MusicRepository;
import com.quavidex.csmart.R;
import com.quarivel.android.alexa.AlexaManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FilesActivity extends BaseActivity {

    private static final String TAG = FilesActivity.class.getSimpleName();

    @Bind(R.id.rv_list)
    RecyclerView rvFiles;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_empty)
    TextView mTv_empty;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    private FileAdapter fileAdapter;
    private FilesReceiver receiver;

    private ArrayList<MusicInfo> musicList = new ArrayList<>();

    /**
     * The click handler treats positions below folderNames.size() as folders and the rest as
     * indexes into filesInFolder.
     */
    private ArrayList<String> folderNames = new ArrayList<>();
    private ArrayList<MusicInfo> filesInFolder = new ArrayList<>();

    private String currentPath = "/";
    /**
     * Stack of visited paths with the root at the bottom; goBack finishes the activity when only
     * the root is left.
     */
    private ArrayList<String> pathHistory = new ArrayList<>();

    /**
     * 日志相关
     **/
    private void logMessage(String info) {
        Log.e(TAG, info);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_music;
    }

    @Override
    protected boolean shouldShowPlayer() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is pushed first so the history never starts empty and back at the top level
        // closes the screen.
        pathHistory.add(currentPath);
        // Views come first because buildFileList writes into the adapter that setupViews creates.
        setupViews();
        loadMusicList();
        buildFileList();
        registerActionReceiver();
        // The empty message depends on the whole track list, not on the current folder.
        if (musicList.size() == 0) {
            mTv_empty.setText(R.string.musiclist_empty);
            mTv_empty.setVisibility(View.VISIBLE);
        } else {
            mTv_empty.setVisibility(View.GONE);
        }
    }

    private void registerActionReceiver() {
        receiver = new FilesReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_UPDATE_GUI);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void loadMusicList() {
        musicList.clear();
        // A null result from the repository is treated as no tracks.
        ArrayList<MusicInfo> list = MusicRepository.getInstance().getRecentlyAdded();
        if (list != null) {
            musicList.addAll(list);
        }
    }

    /**
     * Splits tracks under currentPath into direct files and immediate subfolders. Example: at "/"
     * ("".split gives 0 parts, counted as the 1 empty part before a track's first slash),
     * "/a/b.mp3" splits to ["", "a", "b.mp3"], 3 - 1 is not 1, so folder "/a" is added; at "/a" (2
     * parts) the same URL gives 3 - 2 = 1 and is a file.
     */
    private void buildFileList() {
        folderNames.clear();
        filesInFolder.clear();

        // With no tracks the adapter is not touched, so it keeps whatever it showed before.
        if (musicList.size() > 0) {
            Set<String> folderSet = new HashSet<>();
            if (musicList.size() > 0) {
                for (MusicInfo musicInfo : musicList) {
                    String url = musicInfo.getUrl();
                    // Matched up to a slash, so "/a2/b.mp3" is not taken as under "/a".
                    if (url.startsWith(currentPath.equals("/") ? currentPath : currentPath + "/")) {
                        StringBuffer folderPath = new StringBuffer(currentPath);
                        String[] list = url.split("/");
                        String[] lastList = currentPath.split("/");
                        if (list.length - Math.max(lastList.length, 1) == 1) {
                            filesInFolder.add(musicInfo);
                        } else {
                            if (currentPath.equals("/")) {
                                // At "/", lastList is empty, so list[1] is the segment after the
                                // leading empty part: "/a/b.mp3" gives "/" + "a" = "/a".
                                folderPath.append(list[lastList.length + 1]);
                            } else {
                                // Elsewhere lastList counts the leading empty part too: at "/a" it
                                // is ["", "a"], so "/a/c/d.mp3" gives list[2] = "c" and folder
                                // "/a/c".
                                folderPath.append("/").append(list[lastList.length]);
                            }
                            // The set keeps one entry per folder however many tracks sit under it;
                            // HashSet gives no fixed order.
                            folderSet.add(folderPath.toString());
                        }
                    }
                }
            }

            folderNames.addAll(folderSet);

            fileAdapter.setFolders(folderNames);
            fileAdapter.setTracks(filesInFolder);
            fileAdapter.notifyDataSetChanged();
        }
    }

    private void setupViews() {
        imgLeft.setImageResource(R.drawable.icon_back);
        tvTitle.setText(R.string.local_folder);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvFiles.setHasFixedSize(true);
        rvFiles.setLayoutManager(layoutManager);

        fileAdapter = new FileAdapter(this);
        rvFiles.setAdapter(fileAdapter);

        fileAdapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Example: with two folders, position 1 opens the second folder and position 3
                // plays filesInFolder index 1.
                if (position < folderNames.size()) {
                    currentPath = (String) fileAdapter.getItem(position);
                    pathHistory.add(currentPath);
                    buildFileList();
                } else {
                    int index = position - folderNames.size();
                    MusicInfo info = filesInFolder.get(index);
                    fileAdapter.notifyDataSetChanged();

                    MusicManager.getInstance().getPlayer().getPlaylist().clear();
                    // The previous current URL is read before setPlaylist replaces the playlist,
                    // so a second tap on the track that was already current can be recognised
                    // below.
                    String lastUrl = MusicManager.getInstance().getCurrentUrl();
                    MusicManager.getInstance().setPlaylist(filesInFolder);
                    String url = info.getUrl();
                    // index counts only track rows, so it matches the tapped track's place in
                    // filesInFolder, which is now the playlist.
                    MusicManager.getInstance().setCurrentIndex(index);
                    Log.e(TAG, "musicInfo=" + info.toString());
                    // When getCloudMusic returns 2, the flag is set to 1 and the tapped track
                    // always starts from the new playlist; otherwise, after the same flag update,
                    // tapping the track that was already current toggles pause and play instead of
                    // restarting it.
                    if (CSmartApplication.getInstance().getCloudMusic() == 2) {
                        CSmartApplication.getInstance().setCloudMusic(1);
                        MusicManager.getInstance().playCurrentTrack();

                    } else {
                        CSmartApplication.getInstance().setCloudMusic(1);
                        if (url.equals(lastUrl)) {
                            if (MusicManager.getInstance().isPlaying()) {
                                MusicManager.getInstance().pause();
                            } else {
                                MusicManager.getInstance().play();
                            }
                        } else {
                            MusicManager.getInstance().playCurrentTrack();
                        }
                    }

                    // Only the tapped track stays marked selected in this folder; the redraw below
                    // shows the mark.
                    for (MusicInfo musicInfo : filesInFolder) {
                        musicInfo.setSelect(false);
                    }
                    info.setSelect(true);
                    fileAdapter.notifyDataSetChanged();

                    AlexaManager.getInstance(FilesActivity.this).abortAllInteraction();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it climbs one folder instead of closing the screen; other keys
        // go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Example: history ["/", "/a", "/a/b"] makes "/a" current and leaves ["/", "/a"], then
     * rebuilds the rows for "/a".
     */
    private void goBack() {
        if (pathHistory.size() < 2) {
            finish();
        } else {
            logMessage("lastPaths: " + pathHistory.toString());
            currentPath = pathHistory.get(pathHistory.size() - 2);
            pathHistory.remove(pathHistory.get(pathHistory.size() - 1));
            buildFileList();
        }
    }

    @OnClick(R.id.lay_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                goBack();
                break;
        }
    }


    class FilesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only redraws; it does not reload tracks or rebuild folders.
            if (intent.getAction().equals(Constants.ACTION_UPDATE_GUI)) {
                fileAdapter.notifyDataSetChanged();
            }
        }
    }
}
