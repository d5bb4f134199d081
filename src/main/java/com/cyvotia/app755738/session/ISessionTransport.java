package com.cyvotia.app755738.session;

import android.content.Context;

/**
 * Contract for delivering a session to the backend; a false return or an exception leaves the
 * session for a later send.
 */
public interface ISessionTransport {
    /**
     * Send session to backend api
     * @param ctx
     * @param session
     * @return true if the session was successfully sent
     * @throws Exception which prevented sending this message.
     */
    public boolean send(Context ctx, Session session) throws Exception;
}
