/*
 * Lists genre names as one text row each and reports the tapped row's position to one
 * OnItemClickListener through a debounced handler. setGenres replaces the names, and getItemCount
 * follows their count.
 */
package com.quavidex.alicsmart.local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavidex.alicsmart.common.ClickUtils;
import com.quavidex.csmart.R;

import java.util.ArrayList;

public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter.ViewHolder> {

    private ArrayList<String> genres = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;

    public GenresAdapter(Context context) {
        this.context = context;
    }

    public GenresAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_genres, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 get type 0 and later ones type 1. onCreateViewHolder inflates
        // item_genres for either type, so the types only keep RecyclerView from reusing a holder
        // across that split.
        return position < 3 ? 0 : 1;
    }

    public void onBindViewHolder(GenresAdapter.ViewHolder holder, final int position) {

        holder.tvTitle.setText(genres.get(position));

        holder.layItem.setOnClickListener(new ClickUtils.DebouncedClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Reports the position captured at bind; the listener needs to be set before a
                // tap.
                listener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Copies the names without notifying the view; the caller refreshes the list afterward.
     */
    public void setGenres(ArrayList<String> names) {
        genres.clear();
        genres.addAll(names);
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_title)
        TextView tvTitle;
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
