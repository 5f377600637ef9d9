/*
 * Shown after a failed Alexa login so the user can retry or skip. continue sets result 10002 and
 * skip sets 10003, and both finish; AlexaActivity reads these as retry and close. The back key
 * does nothing. A receiver registered in onCreate and unregistered in onDestroy closes the screen
 * when the ACTION_AMAZON_LOGIN_BROWSER broadcast arrives.
 */
package com.quavidex.alicsmart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.common.Constants;
import com.quavidex.csmart.R;

public class AlexaLoginFailedActivity extends BaseActivity {


    @Bind(R.id.continue_btn)
    TextView continueBtn;
    @Bind(R.id.skip_btn)
    TextView skipBtn;
    @Bind(R.id.main_layout)
    RelativeLayout mainLayout;
    private FinishReceiver loginReceiver;

    /**
     * Inner class, so onReceive can finish the enclosing activity.
     */
    class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This path finishes without setResult, so the caller gets RESULT_CANCELED.
            // AlexaActivity matches neither 10002 nor 10003 for that result and stays open.
            if (intent.getAction().equals(Constants.ACTION_AMAZON_LOGIN_BROWSER)) {
                AlexaLoginFailedActivity.this.finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alexa_login_failed;
    }

    @Override
    protected boolean shouldShowPlayer() {
        return false;
    }

    private void registerLoginReceiver() {

        loginReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_AMAZON_LOGIN_BROWSER);
        // Registered for the activity's whole life; onDestroy removes the same instance.
        registerReceiver(loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLoginReceiver();
    }


    @Override
    public void onBackPressed() {
        //block back key we can jump to login page only
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
    }

    /**
     * setResult comes before finish so that the caller's onActivityResult receives the chosen
     * code.
     */
    @OnClick({R.id.continue_btn, R.id.skip_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.continue_btn:
                setResult(10002);
                finish();
                break;
            case R.id.skip_btn:
                setResult(10003);
                finish();
                break;
        }
    }
}
