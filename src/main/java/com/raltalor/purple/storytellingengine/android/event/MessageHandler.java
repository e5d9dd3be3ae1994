/*
 * Callback contract that delivers a named message together with an untyped payload array.
 */
package com.raltalor.purple.storytellingengine.android.event;

public interface MessageHandler {

    void handleMessage(String messageName, Object[] payload);

}
