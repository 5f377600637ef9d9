/*
 * Checks PlayerActivity over the three-track queue queueLibrary starts with Blue Song. click
 * performs a click and drains the main looper. The tests then read labels, the play mode, the
 * playlist panel and the music stream volume. For the volume dial they measure it at 200 by 200,
 * send touch events and compare the stream volume with a fraction of its maximum.
 */
package com.quavidex.alicsmart.local;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.alicsmart.activity.PlayerActivity;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.csmart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    @Before
    public void setUp() throws Exception {
        PhoneSongs.installScanAndPlay();
        PhoneSongs.queueLibrary();
    }

    private static String text(PlayerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(PlayerActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheTrackAndControlsPlaybackModePlaylistAndVolume() {
        PlayerActivity screen = Robolectric.setupActivity(PlayerActivity.class);
        assertEquals("Blue Song", text(screen, R.id.tv_title));
        // Queue order is Blue Song, Green, Red, so one step forward shows Green.
        click(screen, R.id.img_afterward);
        assertEquals("Green", text(screen, R.id.tv_title));
        // One tap moves the play mode from 0 to 1.
        click(screen, R.id.img_playmode);
        assertEquals(1, MusicManager.getInstance().getPlayMode());

        click(screen, R.id.img_playlist);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_playlist).getVisibility());
        // The count is the queue size, three, formatted into playlist_num as "(3)".
        assertEquals(screen.getString(R.string.playlist_num, "(3)"), text(screen, R.id.tv_num));
        ListView rows = (ListView) screen.findViewById(R.id.lv_playlist);
        // Position 2 of the queue is Red.
        rows.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Red", text(screen, R.id.tv_title));

        View dial = screen.findViewById(R.id.circle_volume);
        // The dial is given a 200 by 200 size before it reads touches, which puts its centre at
        // 100, 100.
        dial.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        long now = SystemClock.uptimeMillis();
        // The touch lands left of centre at centre height. The expected level is three quarters of
        // the maximum in integer math, for a maximum of 15 that is 45 / 4 = 11.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 100, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 100, 0));
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 3 / 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void volumeDialDraggedPastItsTopAndBackLeavesTheMaximum() {
        PlayerActivity screen = Robolectric.setupActivity(PlayerActivity.class);
        View dial = screen.findViewById(R.id.circle_volume);
        dial.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        long now = SystemClock.uptimeMillis();
        // Points are relative to the 200 by 200 dial's centre: 31, 60 lies left of and above it.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 31, 60, 0));
        // 301 degrees, 350, past the top (the end of the arc) to 10, back to 350 and 301
        for (float[] at : new float[][]{{31, 60}, {86, 21}, {114, 21}, {86, 21}, {31, 60}}) {
            dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, at[0], at[1], 0));
        }
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 31, 60, 0));
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The level must come back to where the drag started, 83 / 100 of the maximum, for 15 that
        // is 1245 / 100 = 12.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 83 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
