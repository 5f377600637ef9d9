/*
 * Shows the screen that follows a successful sign-in. It fills the header bound by the base class,
 * sends the ACTION_AMAZON_LOGIN_BROWSER broadcast, and builds a tip whose wording depends on
 * whether a launch intent exists for the external app package the code checks. Tapping the link or
 * tv_download opens that app, or its store listing when it is not installed. Done broadcasts
 * ACTION_FINISH_ALEXA, and sign-out shuts AlexaManager down and returns to AlexaActivity.
 */
package com.quavidex.alicsmart.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.common.Constants;
import com.quavidex.csmart.R;
import com.quarivel.android.alexa.AlexaManager;

public class AlexaLoginSuccessActivity extends BaseActivity {
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_download)
    TextView tvDownload;
    @Bind(R.id.tv_right)
    TextView tvRight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thingstotry;
    }

    @Override
    protected boolean shouldShowPlayer() {
        return false;
    }

    /**
     * BaseActivity.onCreate inflates getLayoutId and binds the fields, so initViews must come
     * after super.onCreate or the views would still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        tvTitle.setText(R.string.alexa_things_to_try);
        imgLeft.setImageResource(R.drawable.icon_back);
        tvRight.setText(R.string.done);
        tvRight.setTextSize(14);
        sendBroadcast(new Intent(Constants.ACTION_AMAZON_LOGIN_BROWSER));

        String tipText = "";
        // A null launch intent means the package is not installed, so the download wording is
        // used; otherwise the open wording is used.
        if (getPackageManager().getLaunchIntentForPackage("com.amazon.dee.app") == null) {
            tipText = getString(R.string.alexa_download_tip);
        } else {
            tipText = getString(R.string.alexa_open_tip);
        }
        SpannableString sp = new SpannableString(tipText);
        // The clickable range starts at the first match of the searched literal in tipText and
        // spans 17 characters; a match at index 10 covers characters 10 through 26.
        int amazonIndex = tipText.indexOf("Amazon");
        sp.setSpan(new LinkSpan(amazonClickListener), amazonIndex, amazonIndex + 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(tipText, amazonIndex, amazonIndex + 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDownload.setText(sp);
        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        tvDownload.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Wraps a plain click listener so a range of the tip text can trigger it.
     */
    class LinkSpan extends ClickableSpan {
        private final View.OnClickListener clickListener;

        public LinkSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v);
        }

        /**
         * Replaces ClickableSpan's default drawing without calling super, so the link gets only
         * the text_select color and no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //设置点击文字的色值
            ds.setColor(getResources().getColor(R.color.text_select));
        }
    }

    /**
     * Makes the same launch-or-store decision as the tv_download case below; the fallback opens
     * the listing URL through an ACTION_VIEW intent.
     */
    private View.OnClickListener amazonClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            Intent intent = getPackageManager().getLaunchIntentForPackage("com.amazon.dee.app");
            if (intent == null) {
                Uri locationUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.amazon.dee.app");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, locationUrl);
                startActivity(launchBrowser);
            } else {
                startActivity(intent);
            }
        }
    };

    /**
     * One handler serves the four ids wired by the generated binder, and the branch is chosen by
     * view id.
     */
    @OnClick({R.id.lay_left, R.id.tv_right, R.id.tv_download, R.id.tv_sign_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:

                finish();
                break;
            case R.id.tv_right:
                // Any registered receiver of ACTION_FINISH_ALEXA gets the broadcast before this
                // screen closes.
                sendBroadcast(new Intent(Constants.ACTION_FINISH_ALEXA));
                finish();
                break;

            case R.id.tv_sign_out:
                //退出
                AlexaManager.getInstance(this).shutdown();

                // Result code 5 goes to the caller, and a new AlexaActivity is started before this
                // screen finishes, so the user lands there.
                setResult(5, new Intent());
                startActivity(new Intent(this, AlexaActivity.class));
                finish();
                break;
            case R.id.tv_download:
                //打开Amazon
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.amazon.dee.app");

                if (intent == null) {
                    Uri locationUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.amazon.dee.app");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, locationUrl);
                    startActivity(launchBrowser);
                } else {
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }
}
