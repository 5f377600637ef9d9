package com.quarivel.android.alexa.callbacks;

/**
 * Told of one request: onStart first, then onSuccess or onFailure, then onComplete.
 */
public interface ApiCallback<T, E> {
    void onStart();

    void onSuccess(T result);

    /**
     * The error may be null: a Recognize reply without directives fails with null.
     */
    void onFailure(E error);

    void onComplete();
}
