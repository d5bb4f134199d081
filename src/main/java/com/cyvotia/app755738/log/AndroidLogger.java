/*
 * Writes log messages to Android's Log under one fixed tag, filtered by a threshold that can be
 * changed. A message is written only when the threshold is at or below its level. With the default
 * DEBUG every level passes, while setLogLevel(WARN) drops debug and info but keeps warn and error.
 */
package com.cyvotia.app755738.log;

import android.util.Log;

/**
 * The typical Android device logging implementation.
 * 
 */
public class AndroidLogger extends Logger {

    private static final String defaultTag = "CyvoTia";

    /**
     * Levels rise with severity, so any threshold above ERROR silences every method.
     */
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;

    private int logLevel = DEBUG;

    @Override
    public boolean isDebugEnabled() {
        return logLevel <= DEBUG;
    }

    @Override
    public boolean isInfoEnabled() {
        return logLevel <= INFO;
    }

    @Override
    public void debug(String message) {
        if (logLevel <= DEBUG) {
            Log.d(defaultTag, message);
        }
    }

    @Override
    public void error(String message) {
        if (logLevel <= ERROR) {
            Log.e(defaultTag, message);
        }
    }

    @Override
    public void error(String message, Throwable throwable) {
        if (logLevel <= ERROR) {
            Log.e(defaultTag, message, throwable);
        }
    }

    @Override
    public void info(String message) {
        if (logLevel <= INFO) {
            Log.i(defaultTag, message);
        }
    }

    @Override
    public void warn(String message) {
        if (logLevel <= WARN) {
            Log.w(defaultTag, message);
        }
    }

    @Override
    public void warn(String message, Throwable throwable) {
        if (logLevel <= WARN) {
            Log.w(defaultTag, message, throwable);
        }
    }

    public final int getLogLevel() {
        return logLevel;
    }

    /**
     * No range check is made, so zero or a negative value behaves like DEBUG.
     */
    public final void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

}
