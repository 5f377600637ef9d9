/*
 * Lists language display names in a RecyclerView and marks the one that equals the host activity's
 * current language name, using the selected colour and a check icon. The context must be an
 * AlexaLanguageActivity. Binding reads that activity's current language, and a click passes it the
 * value stored under the row's name in the language map. setListData and setMapData copy their
 * arguments and notify nothing, so the view changes only on a later refresh.
 */
package com.quavidex.alicsmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavidex.alicsmart.activity.AlexaLanguageActivity;
import com.quavidex.csmart.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private static final String TAG = LanguageAdapter.class.getSimpleName();
    private ArrayList<String> languages = new ArrayList<>();
    private HashMap<String, String> languageMap = new HashMap<>();
    private Context mContext;

    public LanguageAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        logShow("onBindViewHolder");
        final String language = languages.get(position);
        holder.tvLanguages.setText(languages.get(position));
        // Exact string equality with the display name, so a name that differs in case or spacing
        // is not marked.
        if (((AlexaLanguageActivity) mContext).getCurrentLanguageName().equals(languages.get(position))) {
            holder.tvLanguages.setTextColor(mContext.getResources().getColor(R.color.text_select));
            holder.ivChosed.setVisibility(View.VISIBLE);
        } else {
            holder.tvLanguages.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.ivChosed.setVisibility(View.GONE);
        }
        // The listener captures the row's name, not its position. A name missing from the map
        // passes null to setLanguage.
        holder.layLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AlexaLanguageActivity) mContext).setLanguage(languageMap.get(language));
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching keeps the item layout's own size
        // parameters.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_language, parent, false));
    }

    public void setListData(ArrayList<String> languagesList) {
        languages.clear();
        languages.addAll(languagesList);
    }

    public void setMapData(HashMap<String, String> languageMap) {
        this.languageMap.clear();
        this.languageMap.putAll(languageMap);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_languages)
        TextView tvLanguages;
        @Bind(R.id.iv_chosed)
        ImageView ivChosed;
        @Bind(R.id.lay_language)
        RelativeLayout layLanguage;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
