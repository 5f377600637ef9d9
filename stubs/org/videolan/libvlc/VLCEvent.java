// Stands in for org.videolan.libvlc.VLCEvent (libVLC for Android): an event with its type.
package org.videolan.libvlc;

public abstract class VLCEvent {
    public final int type;

    protected VLCEvent(int type) {
        this.type = type;
    }
}
