/*
 * Drives the app's radio browsing end to end under Robolectric. Each test first calls
 * RadioTests.start to launch the local RadioServer and PlayService, then opens MainActivity or
 * TuneinAlbumActivity and checks lists, toasts and the player. Delayed work is run by idling the
 * main looper, real network replies are awaited with waitFor, and some tests add their own
 * loopback HttpServer that holds back or never answers. The cases are a station that plays, one
 * whose stream can't be decoded, no network, a stream that times out after its activity is gone,
 * and the separate 15 s timeouts of the Cloud tab load and of a tile tap.
 */
package com.quavidex.alicsmart.tunein;

import static com.quavidex.alicsmart.tunein.RadioTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.activity.TuneinAlbumActivity;
import com.quavidex.alicsmart.common.ShareSettings;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.csmart.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RadioBrowseTest {

    /** Cloud tab, Music tile, the Jazz folder, a station plays in the mini player. */
    @Test
    public void categoryFolderStationPlays() throws Exception {
        // Only s21's stream is registered with ShadowMediaPlayer, so it is the one station this
        // test can play.
        start("s21");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting the tab posts work to the main looper; idle runs it before the Music tile is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_music).performClick();
        // Robolectric records startActivity calls without launching anything, so next picks up the
        // intent and builds the activity itself.
        TuneinAlbumActivity music = next(main, TuneinAlbumActivity.class);
        assertEquals("Music", text(music, R.id.tv_title));
        // Waits until the folder reply has filled the adapter with exactly two rows; Jazz is
        // expected in the first.
        ListView folders = list(music, R.id.lv_album, 2);
        assertEquals("Jazz", row(folders, 0));
        folders.performItemClick(null, 0, 0);
        TuneinAlbumActivity jazz = next(music, TuneinAlbumActivity.class);
        ListView stations = list(jazz, R.id.lv_track, 2);
        assertEquals("Blue Note Jazz", row(stations, 0));
        stations.performItemClick(null, 0, 0);
        // The mini player's name fills asynchronously after the click, so it is polled rather than
        // read at once.
        waitFor(() -> "Blue Note Jazz".equals(text(jazz, R.id.tv_name)));
        assertEquals(3, CSmartApplication.getInstance().getCloudMusic());
        // stream("s21") is base + "/stream/s21.wav", so the tapped row must end up playing that
        // station's stream URL.
        assertEquals(stream("s21"), MusicManager.getInstance().getCurrentUrl());
        // Playing is waited for, not asserted, because it can turn true some time after the URL is
        // set.
        waitFor(() -> MusicManager.getInstance().isPlaying());
    }

    /** A station whose stream the device can't open shows can_not_play. */
    @Test
    public void offlineStationShowsToast() throws Exception {
        // No station is registered as playable, so the stream of the tapped row can't be decoded.
        start();
        Context app = RuntimeEnvironment.getApplication();
        // The folder is opened directly with its url and name extras, skipping MainActivity.
        Intent intent = new Intent(app, TuneinAlbumActivity.class).putExtra("url", base + "/Browse.ashx?id=c1").putExtra("name", "Local Radio");
        TuneinAlbumActivity local = Robolectric.buildActivity(TuneinAlbumActivity.class, intent).setup().get();
        // Taps the third of the three rows once they have loaded.
        list(local, R.id.lv_track, 3).performItemClick(null, 2, 2);
        waitFor(() -> app.getString(R.string.can_not_play).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Without a network nothing is sent; after 15 s the folder gives up with network_error. */
    @Test
    public void noNetworkGivesUpAfterTimeout() throws Exception {
        start();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, TuneinAlbumActivity.class).putExtra("url", base + "/Browse.ashx?id=c2").putExtra("name", "Music");
        Robolectric.buildActivity(TuneinAlbumActivity.class, intent).setup();
        // Right after setup there is no toast yet, so the failure is not reported on the spot.
        assertNull(ShadowToast.getTextOfLatestToast());
        // idleFor moves the looper clock 15 s ahead and runs the messages due by then, which
        // include the folder's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    /** A stream that times out after the album is left: nothing is shown. */
    @Test
    public void streamTimeoutAfterLeavingTheAlbum() throws Exception {
        start();
        // The socket is never accepted from and has a backlog of 1, so connections to it stay
        // unanswered.
        ServerSocket station = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        for (int i = 0; i < 2; i++) { // its backlog is full, so the next connection waits
            new Socket(station.getInetAddress(), station.getLocalPort());
        }
        // The folder lists one audio station whose URL points at that unanswered socket.
        byte[] opml = ("<opml version=\"1\"><head><title>Slow</title></head><body><outline type=\"audio\" text=\"Slow FM\" URL=\"http://127.0.0.1:"
                + station.getLocalPort() + "/tune\"/></body></opml>").getBytes(StandardCharsets.UTF_8);
        HttpServer folder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        folder.createContext("/", ex -> {
            ex.sendResponseHeaders(200, opml.length);
            ex.getResponseBody().write(opml);
            ex.close();
        });
        folder.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuneinAlbumActivity.class)
                .putExtra("url", "http://127.0.0.1:" + folder.getAddress().getPort() + "/").putExtra("name", "Slow");
        ActivityController<TuneinAlbumActivity> album = Robolectric.buildActivity(TuneinAlbumActivity.class, intent).setup();
        // Tapping the only row starts resolving its stream; the activity is then paused, stopped
        // and destroyed before the resolve can time out.
        list(album.get(), R.id.lv_track, 1).performItemClick(null, 0, 0);
        album.pause().stop().destroy();
        // 7 s leaves a 2 s margin over the 5 s connect timeout, so the failed resolve has
        // finished.
        Thread.sleep(7000); // the resolve's 5 s connect timeout
        // Runs anything the failed resolve posted to the main thread; the destroyed album must not
        // show a toast from it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        folder.stop(0);
        station.close();
    }

    /** The Cloud tab's own load answers after its 15 s: the tiles fill, nothing opens by itself. */
    @Test
    public void lateCategoriesOpenNothingByThemselves() throws Exception {
        start();
        // The latch keeps the slow server's handler waiting until the test counts it down.
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", ex -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Once released, the handler fetches the RadioServer's real /Browse.ashx reply and
            // passes it on, so the late answer carries real categories.
            byte[] body = new URL(base + "/Browse.ashx").openStream().readAllBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        slow.start();
        // Points the app's TuneIn base at the slow server, so the Cloud tab's load waits on the
        // latch.
        ShareSettings.saveTuneinUrl("http://127.0.0.1:" + slow.getAddress().getPort());
        boolean[] answered = {false};
        // The flag becomes true once any finished request's URL contains Browse.ashx and stays
        // true, since |= never clears it.
        CSmartApplication.getInstance().getRequestQueue()
                .addRequestFinishedListener(r -> answered[0] |= r.getUrl().contains("Browse.ashx"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // 16 s is one second past the 15 s, so the tab's timeout has already run when the answer
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        hold.countDown();
        waitFor(() -> answered[0]);
        // Lets the main thread handle the late reply before started intents are checked.
        shadowOf(Looper.getMainLooper()).idle();
        slow.stop(0);
        // Drains every started intent; none may open a folder, so the late reply opened nothing by
        // itself.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(main, TuneinAlbumActivity.class), i.getComponent());
        }
        // A later tap still opens Music, which shows the late categories did fill the tiles.
        main.findViewById(R.id.iv_music).performClick();
        assertEquals("Music", text(next(main, TuneinAlbumActivity.class), R.id.tv_title));
    }

    /** The tab's load fails; a tap 10 s later, with no network, waits its own 15 s for network_error. */
    @Test
    public void aTapAfterAFailedLoadWaitsItsOwnTimeout() throws Exception {
        start();
        Context app = RuntimeEnvironment.getApplication();
        // The tab's load goes to base + "/none", which this test expects to fail.
        ShareSettings.saveTuneinUrl(base + "/none");
        boolean[] failed = {false};
        CSmartApplication.getInstance().getRequestQueue()
                .addRequestFinishedListener(r -> failed[0] |= r.getUrl().contains("Browse.ashx"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor(() -> failed[0]);
        // 10 s pass between the failed load and the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The network goes away only now, so the tap can't send a load of its own.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.iv_music).performClick();
        // Six seconds after the tap is 16 s after the failed load, yet there is no toast, so the
        // tap's timer starts at the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Sixteen seconds after the tap is past its own 15 s, so network_error appears now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
