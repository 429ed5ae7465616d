/*
 * Single-method callback that reports an Integer position together with a String message.
 */
package com.norvetra.flashalert;

public interface SingleCallback<P> {
    void onSingleCallback(Integer position, String message);
}
