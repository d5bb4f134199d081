package com.cyvotia.app755738;

/**
 * Outcome of an asynchronous operation such as a login or a message post.
 */
public interface IOperationCallback {
    void onOperationSucceeded();

    /**
     * Called instead of onOperationSucceeded when the operation does not complete.
     */
    void onOperationFailed(int errorCode);
}
