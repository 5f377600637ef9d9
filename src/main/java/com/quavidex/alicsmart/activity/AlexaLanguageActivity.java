/*
 * Shows the current Alexa language and a slide-up list for picking another. Two parallel string
 * arrays of display names and codes fill languageMap, and getCurrentLanguageName maps AvsClient's
 * current code back to a display name. setLanguage sends a code to AvsClient. Its callbacks hide
 * the list, show a loading dialog with an 8000 ms timeout, and on success or failure refresh the
 * shown name and the list. The dialog field is shared between the callbacks and timeoutHandler,
 * and both close it through dismissLoadingDialog.
 */
package com.quavidex.alicsmart.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.adapter.LanguageAdapter;
import com.quavidex.csmart.R;
import com.quarivel.android.alexa.AvsClient;
import com.quarivel.android.alexa.callbacks.ApiCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlexaLanguageActivity extends BaseActivity {
    private static final String TAG = AlexaLanguageActivity.class.getSimpleName();
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_chosed_language)
    TextView tvChosedLanguage;
    @Bind(R.id.lv_language)
    RecyclerView lvLanguage;
    @Bind(R.id.lay_language)
    LinearLayout layLanguage;


    private LanguageAdapter languageAdapter;

    /**
     * Maps display name to language code. Names are the keys, so a repeated name keeps only the
     * last code.
     */
    private HashMap<String, String> languageMap = new HashMap<>();
    private ProgressDialog loadingDialog;

    private void logMessage(String msg) {
        Log.e(TAG, msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_btn_amazon_language;
    }


    @Override
    protected boolean shouldShowPlayer() {
        return false;
    }

    private void initTitle() {
        imgLeft.setImageResource(R.drawable.icon_back);
        tvTitle.setText(R.string.choose_language);
    }

    private void initLanguageList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        lvLanguage.setHasFixedSize(true);
        lvLanguage.setLayoutManager(linearLayoutManager);
        // Orientation 1 is vertical, matching the default orientation of the LinearLayoutManager
        // above.
        lvLanguage.addItemDecoration(new DividerItemDecoration(this, 1));
        languageAdapter = new LanguageAdapter
                (this);
        lvLanguage.setAdapter(languageAdapter);


        ArrayList<String> languageNames = new ArrayList<>();
        List<String> languageCodes = new ArrayList<>();
        languageNames.addAll(Arrays.asList(getResources().getStringArray(R.array.language)));
        languageCodes.addAll(Arrays.asList(getResources().getStringArray(R.array.language_short)));
        for (int i = 0; i < languageNames.size(); i++) {
            // The map is filled only when both arrays have the same length. On a mismatch it stays
            // empty, the adapter still gets every name, and getCurrentLanguageName falls back to
            // its default.
            if(languageNames.size()==languageCodes.size())
                languageMap.put(languageNames.get(i), languageCodes.get(i));
        }

        languageAdapter.setMapData(languageMap);
        languageAdapter.setListData(languageNames);
        // Must run after the map is filled, because the name lookup reads languageMap.
        tvChosedLanguage.setText(getCurrentLanguageName());
    }


    /**
     * Each call loads a fresh Animation from the resource.
     */
    private Animation getSlideDownAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.ani_slide_to_bottom);
    }

    private Animation getSlideUpAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.ani_slide_to_top);
    }


    public void setLanguage(String language) {
        // UI work is posted with runOnUiThread, except dismissLoadingDialog in onComplete().
        AvsClient.getInstance(this).setLanguage(language, new ApiCallback() {
            @Override
            public void onStart() {
                logMessage("setLanguage: start");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list slides away before the dialog appears, so the dialog is not
                        // shown over the open picker.
                        layLanguage.startAnimation(getSlideDownAnimation());
                        layLanguage.setVisibility(View.GONE);
                        showLoadingDialog();
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                logMessage("setLanguage: success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success and failure both re-read the language from AvsClient rather than
                        // assuming the requested one, so the label shows whatever code AvsClient
                        // now reports.
                        tvChosedLanguage.setText(getCurrentLanguageName());
                        languageAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onComplete() {
                logMessage("setLanguage: complete");
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Object data) {
                logMessage("setLanguage: failure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvChosedLanguage.setText(getCurrentLanguageName());
                        languageAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }


    /**
     * Linear reverse search of the map. If two names share a code, HashMap iteration order picks
     * one of them. No match, including an empty map, returns the fixed English name.
     */
    public String getCurrentLanguageName() {
        String languageStr = AvsClient.getInstance(this).getLanguage();
        for (Map.Entry<String, String> entry : languageMap.entrySet()) {
            if (entry.getValue().equals(languageStr)) {
                return entry.getKey();
            }
        }
        return "English(United States)";
    }

    public void dismissLoadingDialog() {
        //异步获取服务器响应，关闭掉进度条
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Setting the field to null lets the next showLoadingDialog create a new dialog.
            loadingDialog = null;
        }
    }

    /**
     * MSG_TIMEOUT closes the dialog if no reply comes in 8000 ms; each new dialog drops the
     * previous request's timeout first.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_TIMEOUT:
                    dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only tells the timeout message apart within timeoutHandler.
     */
    private final int MSG_TIMEOUT = 0x65;

    /**
     * Example: the dialog opens at 0 ms and onComplete closes it at 2000 ms. The timeout still
     * fires at 8000 ms, finds the field null and does nothing. With no reply at all, that timeout
     * is what closes the dialog.
     */
    public void showLoadingDialog() {
        //进度条显示
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, "",
                    getResources().getString(R.string.cloud_data_loading), true);
            //tips for wait
            timeoutHandler.removeMessages(MSG_TIMEOUT);
            timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 8000);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initLanguageList();
    }

    /**
     * iv_dropdown slides the picker in; the transparent backdrop and cancel both slide it out and
     * set it GONE.
     */
    @OnClick({R.id.lay_left, R.id.iv_dropdown, R.id.view_transparent, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.iv_dropdown:
                layLanguage.startAnimation(getSlideUpAnimation());
                layLanguage.setVisibility(View.VISIBLE);
                break;
            case R.id.view_transparent:
            case R.id.tv_cancel:
                layLanguage.startAnimation(getSlideDownAnimation());
                layLanguage.setVisibility(View.GONE);
                break;

        }
    }
}
