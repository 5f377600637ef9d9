package com.quarivel.android.alexa;

import static com.quarivel.android.alexa.AlexaTestSupport.await;
import static com.quarivel.android.alexa.AlexaTestSupport.eventSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarivel.android.alexa.interfaces.AvsItem;
import com.quarivel.android.alexa.player.AudioPlayer;
import com.quarivel.android.alexa.service.DownChannelService;
import com.quavidex.alicsmart.activity.AlexaActivity;
import com.quavidex.alicsmart.activity.AlexaLanguageActivity;
import com.quavidex.alicsmart.activity.AlexaLoginFailedActivity;
import com.quavidex.alicsmart.activity.AlexaLoginSuccessActivity;
import com.quavidex.csmart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.UnaryOperator;

import standin.VoiceServer;

@RunWith(RobolectricTestRunner.class)
public class AlexaScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AlexaTestSupport.setUp(app);
    }

    @After
    public void tearDown() throws Exception {
        AlexaTestSupport.tearDown();
    }

    /**
     * Idling after the click runs any work the click posted to the main looper.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an AudioPlayer Play directive with REPLACE_ALL. The token serves as the message id,
     * the URL path and the stream token, so played can match on it alone.
     */
    private static String play(String token) {
        return "{\"directive\":{\"header\":{\"namespace\":\"AudioPlayer\",\"name\":\"Play\",\"messageId\":\"" + token
                + "\"},\"payload\":{\"playBehavior\":\"REPLACE_ALL\",\"audioItem\":{\"stream\":{\"url\":\"http://127.0.0.1/"
                + token + "\",\"token\":\"" + token + "\"}}}}}";
    }

    private boolean played(String token) {
        // getCurrentItem can be null when nothing has played yet.
        AvsItem item = AudioPlayer.getInstance(app).getCurrentItem();
        return item != null && token.equals(item.getToken());
    }

    @Test
    public void signInThroughTheBrowserThenSignOutClosesTheDirectiveStream() throws Exception {
        ServiceController<DownChannelService> channel = Robolectric.buildService(DownChannelService.class).create();
        try {
            AlexaActivity login = Robolectric.buildActivity(AlexaActivity.class).setup().get();
            assertEquals(View.VISIBLE, login.findViewById(R.id.lay_login).getVisibility());
            click(login, R.id.v_login);
            // The identity operator hands the redirect back exactly as the server issued it.
            AlexaTestSupport.browseSignIn(app, UnaryOperator.identity());
            await(login::isFinishing);
            assertTrue(AlexaManager.getInstance(app).isAuthorized());
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(AlexaLoginSuccessActivity.class.getName(), next.getComponent().getClassName());
            // The push is retried until it returns a positive count, and the directive is then
            // expected to play.
            await(() -> VoiceServer.pushDirective(play("before")) > 0);
            await(() -> played("before"));

            AlexaLoginSuccessActivity signedIn = Robolectric.buildActivity(AlexaLoginSuccessActivity.class, next).setup().get();
            click(signedIn, R.id.tv_sign_out);
            assertFalse(AlexaManager.getInstance(app).isAuthorized());
            // After sign-out the push is awaited until it returns 0. The directive that was pushed
            // must not play.
            await(() -> VoiceServer.pushDirective(play("after")) == 0);
            assertFalse(played("after"));
            next = shadowOf(signedIn).getNextStartedActivity();
            assertEquals(AlexaActivity.class.getName(), next.getComponent().getClassName());
            AlexaActivity again = Robolectric.buildActivity(AlexaActivity.class, next).setup().get();
            assertEquals(View.VISIBLE, again.findViewById(R.id.lay_login).getVisibility());
            // The login layout is visible and the sign-out layout invisible.
            assertEquals(View.INVISIBLE, again.findViewById(R.id.lay_sigout).getVisibility());
        } finally {
            channel.destroy();
        }
    }

    @Test
    public void refusedSignInOffersTheFailedScreen() throws Exception {
        ActivityController<AlexaActivity> controller = Robolectric.buildActivity(AlexaActivity.class).setup();
        AlexaActivity login = controller.get();
        click(login, R.id.v_login);
        // the user signs in on the page in the browser, the token address refuses the code, and the user is back
        controller.pause().stop();
        // The code is swapped for one the server never issued; for example code=abc&state=x
        // becomes code=not-issued&state=x.
        AlexaTestSupport.browseSignIn(app, location -> location.replaceFirst("code=[^&]+", "code=not-issued"));
        // Waits until AlexaActivity logs a message starting with "error==".
        await(() -> ShadowLog.getLogsForTag("AlexaActivity").stream().anyMatch(log -> log.msg.startsWith("error==")));
        assertFalse(AlexaManager.getInstance(app).isAuthorized());
        controller.restart().start().resume();
        // The 5000 ms of looper time after the screen resumes is given before checking that the
        // failed screen was started for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        ShadowActivity.IntentForResult failed = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AlexaLoginFailedActivity.class.getName(), failed.intent.getComponent().getClassName());

        AlexaLoginFailedActivity screen = Robolectric.buildActivity(AlexaLoginFailedActivity.class).setup().get();
        click(screen, R.id.skip_btn);
        assertTrue(screen.isFinishing());
        // The skip result is handed back to the login screen, which is then expected to finish
        // too.
        shadowOf(login).receiveResult(failed.intent, shadowOf(screen).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedSignInWhileTheScreenStaysOffersTheFailedScreen() throws Exception {
        AlexaActivity login = Robolectric.buildActivity(AlexaActivity.class).setup().get();
        click(login, R.id.v_login);
        // the browser beside the app: the screen is not left
        AlexaTestSupport.browseSignIn(app, location -> location.replaceFirst("code=[^&]+", "code=not-issued"));
        // While the screen stays, the run ends when its latest dialog is no longer showing. The
        // failed screen is then looked for among the application's started activities.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(AlexaLoginFailedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenLanguageIsSentAndShown() throws Exception {
        AlexaTestSupport.signIn(app);
        AlexaLanguageActivity activity = Robolectric.buildActivity(AlexaLanguageActivity.class).setup().get();
        TextView chosen = (TextView) activity.findViewById(R.id.tv_chosed_language);
        // The default language before any choice.
        assertEquals("English(United States)", chosen.getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_language);
        // An exact 480 by 2000 layout makes the RecyclerView create its rows, so child 5 exists.
        // That row is expected to be German(Germany), de-DE.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.getChildAt(5).findViewById(R.id.lay_language).performClick();
        await(() -> "German(Germany)".equals(chosen.getText().toString()));
        // The choice is stored in AvsClient and sent to the voice service as SettingsUpdated.
        assertEquals("de-DE", AvsClient.getInstance(app).getLanguage());
        assertTrue(eventSent("SettingsUpdated", "de-DE"));
    }
}
