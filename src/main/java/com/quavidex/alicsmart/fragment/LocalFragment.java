/*
 * Lists audio from the device media store in a RecyclerView and hands a tapped track to
 * MusicManager for playback. onCreateView binds the view, registers a receiver that refreshes the
 * adapter on ACTION_UPDATE_GUI, and sets up the list. It calls loadLocalMusic once
 * WRITE_EXTERNAL_STORAGE is held, asking first on API 23 and above with request code 103, which
 * onRequestPermissionsResult matches before loading. itemClickListener reads the tapped index from
 * the row id, makes musicList the playlist, then plays, pauses or resumes and marks that one track
 * selected. onDestroyView unregisters the receiver that onCreateView registers, so the two must
 * stay paired.
 */
package com.quavidex.alicsmart.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.adapter.MusicAdapter;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.csmart.R;
import com.quarivel.android.alexa.AlexaManager;

import java.util.ArrayList;

public class LocalFragment extends Fragment {
    private static final String TAG = LocalFragment.class.getSimpleName();

    @Bind(R.id.lv_music)
    RecyclerView lvMusic;
    private MainActivity activity;
    private MusicAdapter musicAdapter;
    /**
     * Rebuilt by loadLocalMusic; itemClickListener indexes into it by row id and hands it to
     * MusicManager as the playlist.
     */
    private ArrayList<MusicInfo> musicList = new ArrayList<>();
    private ActionReceiver receiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) context;
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local, container, false);
        logMessage("onCreateView");
        ButterKnife.bind(this, view);
        registerMusicReceiver();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // A fixed size lets RecyclerView skip relaying out itself when the adapter's contents
        // change.
        lvMusic.setHasFixedSize(true);
        lvMusic.setLayoutManager(layoutManager);
        musicAdapter = new MusicAdapter(getActivity());

        lvMusic.setAdapter(musicAdapter);
        // Storage permission is granted at install below API 23, so only newer versions ask at
        // runtime.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            } else {
                loadLocalMusic();
            }
        } else {
            loadLocalMusic();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 103) {
            // Only the first entry is checked, since the request asks for one permission; an
            // interrupted request delivers none.
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadLocalMusic();
            } else {
                // False after a denial usually means the system will no longer show the prompt;
                // the code then only logs, and the list stays empty.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    logMessage("shouldShowRequestPermissionRationale");
                }
            }
        }
    }

    private void loadLocalMusic() {
        musicList.clear();
        // Queries every column of external audio, ordered by title with locale-aware ascending
        // collation.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null, null, MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC");//sort by title

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String title = cursor.getString((cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                    // Duration is read as an int and widened to long.
                    long duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // Paths ending in .mp4 and paths with no dot are left out: "/sdcard/a.mp4" and
                    // "/sdcard/noext" are skipped, while "/sdcard/song.mp3" is added.
                    if (url.endsWith(".mp4")) {
                        continue;
                    }
                    if (url.contains(".")) {
                        musicList.add(new MusicInfo(id, albumId, title, url, duration, album, artist, null, null));
                    }
                }
            }
        }
        // A null cursor leaves musicList empty, and the adapter is still refreshed below, showing
        // no rows.
        if (cursor != null) {
            cursor.close();
        }
        logMessage("size：" + musicList.size());
        musicAdapter.setData(musicList);
        musicAdapter.notifyDataSetChanged();
    }

    private void logMessage(String s) {
        Log.e(TAG, s);
    }


    private void registerMusicReceiver() {
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_UPDATE_GUI);
        getActivity().registerReceiver(receiver, intentFilter);

    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch the adapter
     * directly.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            logMessage("action: " + action);
            if (action.equals(Constants.ACTION_UPDATE_GUI)) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The row id, not the position, is the index into musicList, so the adapter's ids must
            // equal list positions.
            int localId = (int) id;
            musicAdapter.notifyDataSetChanged();
            final MusicInfo musicInfo = musicList.get(localId);
            // Read before setPlaylist and setCurrentIndex so it names the track that was current
            // before this tap.
            String currentUrl = MusicManager.getInstance().getCurrentUrl();
            MusicManager.getInstance().setPlaylist(musicList);
            String url = musicInfo.getUrl();
            MusicManager.getInstance().setCurrentIndex(localId);
            // When the cloud-music flag is 2, the chosen track always starts. Otherwise, tapping
            // the current track toggles pause and play, and tapping another starts it. Either way
            // the flag ends at 1.
            if (CSmartApplication.getInstance().getCloudMusic() == 2) {
                CSmartApplication.getInstance().setCloudMusic(1);
                MusicManager.getInstance().playCurrentTrack();
            } else {
                CSmartApplication.getInstance().setCloudMusic(1);
                if (url.equals(currentUrl)) {
                    if (MusicManager.getInstance().isPlaying()) {
                        MusicManager.getInstance().pause();
                    } else {
                        MusicManager.getInstance().play();
                    }
                } else {
                    MusicManager.getInstance().playCurrentTrack();
                }
            }
            // Clearing every flag before setting the chosen one leaves exactly one track selected.
            for (MusicInfo info : musicList) {
                info.setSelect(false);
            }
            musicInfo.setSelect(true);
            musicAdapter.notifyDataSetChanged();
            // Called after playback is set, aborting any interaction the manager for this activity
            // has in progress.
            AlexaManager.getInstance(activity).abortAllInteraction();
        }
    };
}
