/*
 * Static helpers that send errors and warnings to the shared logger from LogSystem;
 * handleException also reports the error to the analytics system when one is set.
 */
package com.cyvotia.app755738.error;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.log.Logger;
import com.cyvotia.app755738.systems.LogSystem;

public final class ErrorHandler {

    public static final void logException(Throwable t) {

        Logger log = LogSystem.getLogger();

        // Without a logger the full stack trace still goes to standard error.
        if (log != null) {
            log.error(t.getMessage(), t);
        } else {
            t.printStackTrace();
        }
    }

    public static final void logSimpleException(String msg, Throwable t) {
        Logger log = LogSystem.getLogger();

        // Logs only the message text, not the stack trace, and writes nothing when no logger
        // exists.
        if (log != null) {
            log.error(msg + ":" + t.getMessage());
        }
    }

    public static final void handleException(Throwable t) {
        if (SystemManager.getInstance().getAnalyticsSystem() != null) {
            SystemManager.getInstance().getAnalyticsSystem().reportError(t);
        }
        logException(t);
    }

    public static final void handleWarning(String message, Throwable t) {
        LogSystem.getLogger().warn(message, t);
    }

    public static final void handleSimpleWarning(String message, Throwable t) {
        // A null cause logs the bare message; otherwise the cause's message is appended after a
        // colon.
        if (t != null) {
            LogSystem.getLogger().warn(message + ":" + t.getMessage());
        } else {
            LogSystem.getLogger().warn(message);
        }

    }

}
