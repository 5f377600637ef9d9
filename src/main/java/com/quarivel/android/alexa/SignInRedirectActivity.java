package com.quarivel.android.alexa;

import android.app.Activity;
import android.os.Bundle;

/**
 * Takes the sign-in page's redirect back into the app (the package name + "://signin") and hands
 * it to AvsClient; it shows nothing.
 */
public class SignInRedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent's data is the redirect address; the activity finishes at once and shows
        // nothing.
        AvsClient.getInstance(this).onSignInRedirect(getIntent().getData());
        finish();
    }
}
