/*
 * Abstract logging contract with one method per severity, some also taking a Throwable, plus
 * checks that let callers skip building debug or info text when those levels are off.
 */
package com.cyvotia.app755738.log;

/**
 * Describes a logging implementation that is device specific.
 * 
 */
public abstract class Logger {

    public abstract void debug(String message);

    public abstract void error(String message);

    public abstract void error(String message, Throwable throwable);

    public abstract void info(String message);

    public abstract void warn(String message);

    public abstract void warn(String message, Throwable throwable);

    public abstract boolean isDebugEnabled();

    public abstract boolean isInfoEnabled();

}
