package com.quarivel.android.alexa.callbacks;

/**
 * Told how a sign-in ends.
 */
public interface AuthStateListener {
    /**
     * Only for the user's refusal; every other failed sign-in goes to onError.
     */
    void onCancel();

    void onSuccess();

    void onError(Exception error);
}
