/*
 * A StopVlcRunnable started by RadioPlayer.stop; the qualified super call binds it to that
 * RadioPlayer, whose fields the inherited run uses.
 */
package com.quavidex.alicsmart.media;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

class RadioStopTask extends RadioPlayer.StopVlcRunnable {

    final RadioPlayer radioPlayer;

    RadioStopTask(RadioPlayer radioPlayer, MediaPlayer mediaPlayer, LibVLC libVLC) {

        radioPlayer.super(mediaPlayer, libVLC);
        this.radioPlayer = radioPlayer;

    }

}
