/*
 * Lists the genre names from MusicRepository and opens GenresTrackActivity for a tapped genre,
 * passing the name as the "type" extra that screen reads. setupViews creates the adapter and click
 * handler; loadGenres then fills them, or swaps the list for the empty message when there are no
 * genres.
 */
package com.quavidex.alicsmart.local.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.local.adapter.GenresAdapter;
import com.quavidex.alicsmart.media.MusicRepository;
import com.quavidex.csmart.R;

import java.util.ArrayList;

public class GenresActivity extends BaseActivity {

    private static final String TAG = GenresActivity.class.getSimpleName();

    @Bind(R.id.rv_list)
    RecyclerView rvGeners;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_empty)
    TextView mTv_empty;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    private GenresAdapter adapter;
    /**
     * Replaced by loadGenres with the repository's list, which is the same list given to the
     * adapter, so click positions index what is shown.
     */
    private ArrayList<String> genres = new ArrayList<>();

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
        // Order matters: loadGenres uses the adapter set up here.
        setupViews();
        loadGenres();
    }


    private void loadGenres() {
        genres = MusicRepository.getInstance().getGenreNames();
        if (genres.size() > 0) {
            adapter.setGenres(genres);
            adapter.notifyDataSetChanged();
            mTv_empty.setVisibility(View.GONE);
        } else {
            rvGeners.setVisibility(View.GONE);
            mTv_empty.setVisibility(View.VISIBLE);
        }
    }

    private void setupViews() {
        imgLeft.setImageResource(R.drawable.icon_back);
        tvTitle.setText(R.string.local_genres);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvGeners.setHasFixedSize(true);
        rvGeners.setLayoutManager(layoutManager);

        adapter = new GenresAdapter(this);
        rvGeners.setAdapter(adapter);

        adapter.setOnItemClickListener(new GenresAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(GenresActivity.this, GenresTrackActivity.class);
                // The genre name itself is the key; GenresTrackActivity uses it both as its title
                // and to look up tracks.
                intent.putExtra("type", genres.get(position));
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.lay_left)
    public void onViewClicked(View view) {
        // Only the left header area is wired to this method, so the single case covers every call.
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
        }
    }

}
