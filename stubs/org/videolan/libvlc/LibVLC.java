// Stands in for org.videolan.libvlc.LibVLC (libVLC for Android): the instance the players belong to; here
// it only holds the Context that android.media.MediaPlayer opens streams with.
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    final Context context;

    public LibVLC(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Empty in this stub, unlike the real LibVLC, which frees its native instance on release.
     */
    public void release() {
    }
}
