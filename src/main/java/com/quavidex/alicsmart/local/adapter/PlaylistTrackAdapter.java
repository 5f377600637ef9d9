/*
 * Shows a playlist of MusicInfo tracks with title and artist, and highlights in pink the row whose
 * URL matches MusicManager's current music. Tapping a row hands the whole list and the row's index
 * to the MusicManager singleton. The tap then starts that track, or toggles play and pause when
 * that URL was already current. Last, it marks only the tapped track as selected, redraws, cancels
 * any Alexa interaction and, after a short delay, asks the hosting PlaylistTrackActivity to
 * refresh its mic icon.
 */
package com.quavidex.alicsmart.local.adapter;

import android.content.Context;
import android.os.Handler;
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
import com.quavidex.alicsmart.local.activity.PlaylistTrackActivity;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.csmart.R;
import com.quarivel.android.alexa.AlexaManager;

import java.util.ArrayList;

public class PlaylistTrackAdapter extends RecyclerView.Adapter<PlaylistTrackAdapter.ViewHolder> {


    private static final String TAG = PlaylistTrackAdapter.class.getSimpleName();
    private ArrayList<MusicInfo> tracks = new ArrayList<>();
    private Context context;

    public PlaylistTrackAdapter(Context context) {
        this.context = context;
    }

    private void logMessage(String msg) {
        Log.e(TAG, msg);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Logs at error level on every bind.
        logMessage("onBindViewHolder");
        final MusicInfo musicInfo = tracks.get(position);
        holder.tvTitle.setText(musicInfo.getTitle());
        holder.tvArtist.setText(musicInfo.getArtist());

        // Non-current rows are reset to black titles and grey artists, so a recycled row loses an
        // earlier highlight.
        if (MusicManager.getInstance().getCurrentMusic() != null && MusicManager.getInstance().getCurrentMusic().getUrl().equals(musicInfo.getUrl())) {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_pink));
            holder.tvArtist.setTextColor(context.getResources().getColor(R.color.color_pink));
        } else {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_deep_black));
            holder.tvArtist.setTextColor(context.getResources().getColor(R.color.color_text_grey));
        }

        holder.layItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player's playlist is emptied and the rows redrawn before the new list is
                // handed over.
                MusicManager.getInstance().getPlayer().getPlaylist().clear();
                notifyDataSetChanged();

                // Read before setPlaylist and setCurrentIndex change the current track, so it
                // holds the track that was current before this tap.
                String lastUrl = MusicManager.getInstance().getCurrentUrl();
                MusicManager.getInstance().setPlaylist(tracks);
                String clickUrl = musicInfo.getUrl();
                MusicManager.getInstance().setCurrentIndex(position);


                // A cloud-music value of 2 always leads to playCurrentTrack without the toggle
                // check; every path leaves the value at 1.
                if (CSmartApplication.getInstance().getCloudMusic() == 2) {
                    CSmartApplication.getInstance().setCloudMusic(1);
                    MusicManager.getInstance().playCurrentTrack();
                } else {
                    CSmartApplication.getInstance().setCloudMusic(1);
                    // Clicking the current track toggles play/pause
                    if (clickUrl.equals(lastUrl)) {
                        if (MusicManager.getInstance().isPlaying()) {
                            MusicManager.getInstance().pause();
                        } else {
                            MusicManager.getInstance().play();
                        }
                    } else {
                        MusicManager.getInstance().playCurrentTrack();
                    }
                }

                // Clears every track's select flag first, so only the tapped track ends up
                // selected.
                for (MusicInfo track : tracks) {
                    track.setSelect(false);
                }
                musicInfo.setSelect(true);
                notifyDataSetChanged();
                AlexaManager.getInstance(context).abortAllInteraction();
                // Runs 200 ms later on the main thread's looper and casts context, so the adapter
                // must be built with a PlaylistTrackActivity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((PlaylistTrackActivity) context).updateMicIcon();
                    }
                }, 200);


            }
        });

    }


    /**
     * Copies the tracks without notifying the view, so the caller refreshes the list afterward; a
     * tap later passes this same list object to setPlaylist.
     */
    public void setTracks(ArrayList<MusicInfo> newTracks) {
        tracks.clear();
        tracks.addAll(newTracks);
    }

    @Override
    public int getItemCount() {
        return tracks.size();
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
}
