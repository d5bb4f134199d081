/*
 * Contract for receiving a plain text message through onMessage.
 */
package com.cyvotia.app755738.event;

public interface IMessageCallback {
    public void onMessage(String msg);

}
