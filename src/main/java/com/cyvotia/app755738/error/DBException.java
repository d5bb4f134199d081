package com.cyvotia.app755738.error;

/**
 * Failure while building or updating the database.
 */
public class DBException extends CyvoTiaException {

    /**
     * Fixed so serialized forms stay compatible across builds.
     */
    private static final long serialVersionUID = -2915786384610252118L;

    public DBException(String message, Throwable cause) {
        super(message, cause);
    }
}
