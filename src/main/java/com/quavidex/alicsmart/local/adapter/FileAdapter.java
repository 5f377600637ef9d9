/*
 * Shows one list of folder paths followed by MusicInfo tracks, where low positions map into
 * folders and the rest into tracks. Folder rows show the last path segment with a folder icon.
 * Track rows show the title, and turn pink with a selected icon when their URL equals the URL of
 * MusicManager's current music. Each row passes its position to one OnItemClickListener through a
 * debounced handler, and the caller turns it back into a folder or track with getItem.
 */
package com.quavidex.alicsmart.local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.ClickUtils;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.csmart.R;

import java.io.File;
import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

    private static final String TAG = FileAdapter.class.getSimpleName();
    /**
     * Kept as full path strings; only the name after the last separator is displayed.
     */
    private ArrayList<String> folders = new ArrayList<>();
    private ArrayList<MusicInfo> tracks = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;

    public FileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public FileAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_file, viewGroup, false));
    }

    // Folders come first, followed by the tracks.
    public Object getItem(int position) {
        if (position < folders.size()) {
            return folders.get(position);
        } else {
            // With 2 folders, position 2 is tracks index 0 and position 4 is tracks index 2.
            return tracks.get(position - folders.size());
        }
    }

    @Override
    public void onBindViewHolder( FileAdapter.ViewHolder holder, final int position) {
        if (position < folders.size()) {
            String folderName = folders.get(position);
            File file = new File(folderName);
            holder.tvTitle.setText(file.getName());
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_deep_black));
            holder.iv_track.setImageResource(R.drawable.ic_folder_folder);
        } else {
            holder.tvTitle.setText(tracks.get(position - folders.size()).getTitle());
            // Matching is by URL string, not object identity; with no current music every track
            // stays black with the plain icon.
            if (MusicManager.getInstance().getCurrentMusic() != null && MusicManager.getInstance().getCurrentMusic().getUrl().equals(tracks.get(position - folders.size()).getUrl())) {
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_pink));
                holder.iv_track.setImageResource(R.drawable.ic_folder_musicselect);
            } else {
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_deep_black));
                holder.iv_track.setImageResource(R.drawable.ic_folder_music);
            }
        }
        // The listener gets the position captured at bind time and has to be set through
        // setOnItemClickListener before any tap.
        holder.layItem.setOnClickListener(new ClickUtils.DebouncedClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given list into the adapter's own list without notifying the view, so the caller
     * refreshes the RecyclerView afterward.
     */
    public void setFolders(ArrayList<String> folderNames) {
        folders.clear();
        folders.addAll(folderNames);
    }

    public void setTracks(ArrayList<MusicInfo> newTracks) {
        tracks.clear();
        tracks.addAll(newTracks);
    }

    @Override
    public int getItemCount() {
        return folders.size() + tracks.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.img_track)
        ImageView iv_track;
        @Bind(R.id.lay_item)
        RelativeLayout layItem;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
