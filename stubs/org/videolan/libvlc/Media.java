// Stands in for org.videolan.libvlc.Media (libVLC for Android): the location of what a MediaPlayer plays.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final LibVLC libVLC;
    final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }
}
