/*
 * Callback that receives the text of an incoming message.
 */
package com.oblafen.oem;

public interface NewMessageHandler {
    void onMessage(String message);
}
