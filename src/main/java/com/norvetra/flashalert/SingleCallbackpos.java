package com.norvetra.flashalert;

/**
 * Reports a list position with a message. Position is boxed and may be null.
 */
public interface SingleCallbackpos<P> {
    void onSingleCallback(Integer position, String message);
}
