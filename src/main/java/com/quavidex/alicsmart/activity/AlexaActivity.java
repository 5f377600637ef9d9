/*
 * Runs the Alexa sign-in screen. It shows either the login panel or the sign-out panel, depending
 * on whether AlexaManager reports the user as authorized, and the login click starts signIn behind
 * a progress dialog. On success this screen finishes and the success screen opens. On an error, or
 * on a later resume that finds the login still unconfirmed, message 100003 opens
 * AlexaLoginFailedActivity under request 10001. That screen returns 10002 to retry the login or
 * 10003 to close this screen. The flags shared between the callbacks and the lifecycle methods
 * decide when the five-second failure timer is armed.
 */
package com.quavidex.alicsmart.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.csmart.R;
import com.quarivel.android.alexa.AlexaManager;
import com.quarivel.android.alexa.callbacks.AuthStateListener;

// alexa login
public class AlexaActivity extends BaseActivity {

    private final static String TAG = AlexaActivity.class.getSimpleName();


    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.lay_login)
    LinearLayout layou_login;
    @Bind(R.id.lay_sigout)
    LinearLayout lay_sigout;
    @Bind(R.id.tv_right)
    TextView tvRight;

    private ProgressDialog progressDialog;

    /**
     * onActivityResult also sets this flag on 10002, just before the retry. onResume runs right
     * after, sees true and resets it to false instead of arming the timer, so the first resume
     * after a retry is skipped.
     */
    private boolean loginSuccess = false;  // true is check login already return onsuccess
    private boolean destroyed = false;  // true if this activity will exit
    private boolean firstResume = true;  // don't check connect on the first resume call

    /**
     * Handles only 100003: it closes the dialog and opens the failed screen with request 10001,
     * the code that onActivityResult matches. The sign-in callbacks check destroyed before posting
     * here, because onDestroy sets this field to null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100003:
                    dismissProgressDialog();
                    Intent intent = new Intent(AlexaActivity.this, AlexaLoginFailedActivity.class);
                    startActivityForResult(intent, 10001);
                    break;

                default:
                    break;

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alexa;
    }


    @Override
    protected boolean shouldShowPlayer() {
        return false;
    }



    /**
     * Set by startLogin and not reset anywhere here, so once a login has started, every resume
     * after the first one goes through the timeout check.
     */
    private boolean waitingForLogin = false;

    /**
     * Called once from onCreate, so the panels reflect the authorization state at creation only.
     * tvRight is relabelled as the skip action, and its click just finishes.
     */
    private void initViews() {
        tvTitle.setText(R.string.login_alexa_title);
        imgLeft.setImageResource(R.drawable.icon_back);
        tvRight.setText(R.string.skip_string);
        tvRight.setTextSize(14);

        // The sign-out panel shows when AlexaManager.getInstance(this).isAuthorized() is true, the login panel otherwise; the
        // hidden one stays INVISIBLE, so it still takes up layout space.
        if (AlexaManager.getInstance(this).isAuthorized()) {
            layou_login.setVisibility(View.INVISIBLE);
            lay_sigout.setVisibility(View.VISIBLE);
        } else {
            layou_login.setVisibility(View.VISIBLE);
            lay_sigout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the dialog before signIn, so the callbacks below always have a dialog to dismiss.
     */
    private void startLogin() {
        waitingForLogin = true;
        showProgressDialog();
        AlexaManager.getInstance(this).signIn(new AuthStateListener() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "error==" + e.toString());
                // Opens the failure screen now: the timeout is armed only by a resume, which does
                // not come while the user stays on this screen.
                if (!destroyed) {
                    // Removing any pending 100003 before sending a new one keeps at most one
                    // queued, so the failed screen opens at most once from this path.
                    handler.removeMessages(100003);
                    handler.sendEmptyMessage(100003);
                }
            }

            // Does nothing: the dialog stays up and waitingForLogin stays true, so the next
            // non-first resume arms the five-second timer.
            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess() {//设置登录的结果回掉
                if (!destroyed) {
                    Log.e(TAG, "onsuccess");
                    loginSuccess = true;
                    // Clears a pending 100003 so the failed screen cannot open after a successful
                    // login.
                    handler.removeCallbacksAndMessages(null);
                    dismissProgressDialog();
                    finish();
                    startActivity(new Intent(AlexaActivity.this, AlexaLoginSuccessActivity.class));
                }
            }
        });
    }


    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "",
                    getResources().getString(R.string.during_login), true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: the user taps continue, result 10002 arrives, and login restarts; skip gives
        // 10003 and this screen closes too. Any other result leaves the screen open.
        if (requestCode == 10001) {
            if (resultCode == 10002) {
                loginSuccess = true;
                //r-login
                startLogin();
            } else if (resultCode == 10003) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Raises the application-wide Alexa-screen flag, which onDestroy lowers again.
        CSmartApplication.getInstance().setAlexaActivity(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // destroyed is set first, so callbacks that arrive later skip the handler, which is set to
        // null next.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        CSmartApplication.getInstance().setAlexaActivity(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume===isLogin=" + loginSuccess);
        if (firstResume) {  //the first entry ignore resume
            firstResume = false;
        } else { //from failed activity return
            if (waitingForLogin) {
                if (!loginSuccess) {
                    handler.removeMessages(100003);
                    handler.sendEmptyMessageDelayed(100003, 5000);  //five second of waiting
                } else {
                    loginSuccess = false;
                }
            }
        }
    }


    /**
     * Back and skip both just finish; only v_login starts a sign-in.
     */
    @OnClick({R.id.lay_left, R.id.v_login, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.v_login:   //start login
                startLogin();
                break;
            case R.id.tv_right:
                finish();
                break;
        }
    }
}
