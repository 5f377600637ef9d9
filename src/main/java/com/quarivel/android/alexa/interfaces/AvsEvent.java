package com.quarivel.android.alexa.interfaces;

/**
 * Posted on the EventBus: type 0 carries one {@link AvsItem}, type 1 an {@link AvsResponse}.
 */
public class AvsEvent {
    /**
     * 0 or 1 as in the class comment; readers cast the payload by this value, so the two must
     * agree.
     */
    private final int type;
    private final Object payload;

    public AvsEvent(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }
}
