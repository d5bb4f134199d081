/*
 * Receives the success or failure, with code and status, of an ad update.
 */
package com.cyvotia.app755738.ads;

public interface IAdUpdateCallback {
    public void onAdUpdateSucceeded();
    public void onAdUpdateFailed(int code, String status);
}
