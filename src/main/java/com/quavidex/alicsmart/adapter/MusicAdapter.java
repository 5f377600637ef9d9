/*
 * Shows MusicInfo tracks in a RecyclerView, colouring the one whose URL matches the MusicManager's
 * current music. A row tap drives playback through that singleton: it replaces the player's
 * playlist with this adapter's list and sets the current index to the tapped position. It then
 * either starts that track or, when the same track was already current, toggles between pause and
 * play. The add icon opens AddPlaylistActivity with a copy of the track. setData copies the list
 * and triggers no refresh.
 */
package com.quavidex.alicsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.ClickUtils;
import com.quavidex.alicsmart.local.activity.AddPlaylistActivity;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.csmart.R;
import com.quarivel.android.alexa.AlexaManager;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {
    private static final String TAG = MusicAdapter.class.getSimpleName();
    private ArrayList<MusicInfo> musicList = new ArrayList<>();
    private Context mContext;

    public MusicAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        logShow("onBindViewHolder");
        final MusicInfo musicInfo = musicList.get(position);
        // The add screen receives this copy, built with a null last constructor argument, rather
        // than the listed object itself.
        final MusicInfo addMusic = new MusicInfo(musicInfo.getId(), musicInfo.getAlbumId(), musicInfo.getTitle(),
                musicInfo.getUrl(), musicInfo.getDuration(), musicInfo.getAlbum(), musicInfo.getArtist(),
                musicInfo.getAlbumUrl(), null);
        holder.tvTitle.setText(musicInfo.getTitle());
        holder.tvArtist.setText(musicInfo.getArtist());
        // Tracks are matched by URL rather than by position.
        if ((MusicManager.getInstance().getCurrentMusic() != null)
                && MusicManager.getInstance().getCurrentMusic().getUrl().equals(musicInfo.getUrl())) {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_pink));
            holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_pink));
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
            holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_text_grey));
        }

        holder.ivAdd.setVisibility(View.VISIBLE);
        holder.ivAdd.setOnClickListener(new ClickUtils.DebouncedClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, AddPlaylistActivity.class);
                intent.putExtra("info", addMusic);
                mContext.startActivity(intent);
            }
        });

        holder.layItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDataSetChanged();
                // Empties the player's current list before the new one is set.
                MusicManager.getInstance().getPlayer().getPlaylist().clear();
                // Read before the playlist and index are replaced, so it refers to the track that
                // was current before this tap.
                String currentUrl = MusicManager.getInstance().getCurrentUrl();
                MusicManager.getInstance().setPlaylist(musicList);
                String selectUrl = musicInfo.getUrl();
                MusicManager.getInstance().setCurrentIndex(position);
                // When the flag is 2, the tapped track is always started. Only under other values
                // does tapping the current track toggle pause and play instead. Either way, the
                // flag ends at 1.
                if (CSmartApplication.getInstance().getCloudMusic() == 2) {
                    CSmartApplication.getInstance().setCloudMusic(1);
                    MusicManager.getInstance().playCurrentTrack();
                } else {
                    CSmartApplication.getInstance().setCloudMusic(1);
                    // Example: tapping the track that is already playing pauses it, and tapping it
                    // again resumes it.
                    if (selectUrl.equals(currentUrl)) {
                        if (MusicManager.getInstance().isPlaying()) {
                            MusicManager.getInstance().pause();
                        } else {
                            MusicManager.getInstance().play();
                        }
                    } else {
                        MusicManager.getInstance().playCurrentTrack();
                    }
                }
                // Keeps a single selected entry: every entry is cleared first, then the tapped one
                // is set.
                for (MusicInfo info : musicList) {
                    info.setSelect(false);
                }
                musicInfo.setSelect(true);
                notifyDataSetChanged();
                // Aborts any Alexa interaction in progress once the tap has been handled.
                AlexaManager.getInstance(mContext).abortAllInteraction();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_music, parent, false));
    }

    public void setData(ArrayList<MusicInfo> musicList) {
        this.musicList.clear();
        this.musicList.addAll(musicList);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_artist)
        TextView tvArtist;
        @Bind(R.id.iv_add)
        ImageView ivAdd;
        @Bind(R.id.lay_item)
        LinearLayout layItem;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
