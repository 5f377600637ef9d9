/*
 * Offers six entry points into the local music library and opens the chosen screen only once
 * storage write permission is held. Each tap runs onClick, which asks for WRITE_EXTERNAL_STORAGE
 * through RxPermissions. On grant, it binds the retrieval service if MusicRepository has no
 * scanner yet, then starts the screen for the tapped view. Tracks, albums and artists share
 * LocalAlbumActivity and are told apart by an "index" extra of 0, 1 or 2, while genres, playlists
 * and folders have their own activities. Any denial shows the same short toast.
 */
package com.quavidex.alicsmart.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.ToastUtil;
import com.quavidex.alicsmart.media.MusicRepository;
import com.quavidex.alicsmart.local.activity.FilesActivity;
import com.quavidex.alicsmart.local.activity.GenresActivity;
import com.quavidex.alicsmart.local.activity.LocalAlbumActivity;
import com.quavidex.alicsmart.local.activity.PlaylistActivity;
import com.quavidex.csmart.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class LocalNewFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = LocalNewFragment.class.getSimpleName();
    private ImageView tracksView;
    private ImageView albumsView;
    private ImageView artistsView;
    private ImageView genresView;
    private ImageView playlistView;
    private ImageView folderView;
    private MainActivity activity;
    private ArrayList<MusicInfo> musicList = new ArrayList<>();

    @Bind(R.id.tv_title)
    TextView tvBaseTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_new, container, false);
        initViews(view);
        return view;
    }

    /**
     * Views are found by hand rather than through binding; all six share this fragment as
     * listener, and onClick tells them apart by id.
     */
    private void initViews(View view) {
        tracksView = (ImageView) view.findViewById(R.id.iv_tracks);
        albumsView = (ImageView) view.findViewById(R.id.iv_albums);
        artistsView = (ImageView) view.findViewById(R.id.iv_artists);
        genresView = (ImageView) view.findViewById(R.id.iv_genres);
        playlistView = (ImageView) view.findViewById(R.id.iv_playlist);
        folderView = (ImageView) view.findViewById(R.id.iv_folder);

        tracksView.setOnClickListener(this);
        albumsView.setOnClickListener(this);
        artistsView.setOnClickListener(this);
        genresView.setOnClickListener(this);
        playlistView.setOnClickListener(this);
        folderView.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) context;
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
    }

    @Override
    public void onClick(final View view) {
        // Built before the permission result so the callback can fill in the index; only three of
        // the six cases use it.
        final Intent intent = new Intent(getActivity(), LocalAlbumActivity.class);

        RxPermissions permissions = new RxPermissions(getActivity());
        // requestEach emits one Permission per requested name, here a single one, so the callback
        // runs once per tap.
        permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    // The service is bound only when the repository has no scanner, and this
                    // happens before any screen starts.
                    if (MusicRepository.getInstance().getMusicScanner() == null) {
                        CSmartApplication.getInstance().bindRetrievalService();
                    }
                    // view is the tapped image, captured as final so the asynchronous callback can
                    // still read its id.
                    switch (view.getId()) {
                        case R.id.iv_tracks:
                            intent.putExtra("index", 0);
                            startActivity(intent);
                            break;
                        case R.id.iv_albums:
                            intent.putExtra("index", 1);
                            startActivity(intent);
                            break;
                        case R.id.iv_artists:
                            intent.putExtra("index", 2);
                            startActivity(intent);
                            break;
                        case R.id.iv_genres:
                            startActivity(new Intent(getActivity(), GenresActivity.class));
                            break;
                        case R.id.iv_playlist:
                            startActivity(new Intent(getActivity(), PlaylistActivity.class));
                            break;
                        case R.id.iv_folder:
                            startActivity(new Intent(getActivity(), FilesActivity.class));
                            break;
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Reached when the user declined but may be asked again; the else branch below
                    // covers a denial the system will no longer prompt for. Both show the same
                    // toast and open nothing.
                    ToastUtil.showShortToastRes(R.string.write_storage_none);
                    return;
                } else {// permission denied
                    ToastUtil.showShortToastRes(R.string.write_storage_none);
                    return;
                }

            }
        });

    }
}
