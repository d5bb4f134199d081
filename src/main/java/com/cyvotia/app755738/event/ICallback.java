package com.cyvotia.app755738.event;

/**
 * Results are delivered twice, once on the worker side and once on the UI thread; reqID matches a
 * result to its request.
 */
public interface ICallback<T> extends IMessageCallback{
    /**
     * Called from the context of the UI thread once the result is complete.
     * @param obj
     */
    public void onCompleteUI(T obj, Integer reqID);
    
    /**
     * Called as soon as the async work is completed, or right away if it can complete immediately.
     * @param obj
     */
    public void onCompleteImmediate(T obj, Integer reqID);
    
    public void onError(Exception e, Integer reqID);
}
