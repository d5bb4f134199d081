/*
 * Checked exception for the app's own failures; its four constructors hand an optional message and
 * cause straight to Exception.
 */
package com.cyvotia.app755738.error;

public class CyvoTiaException extends Exception {

    private static final long serialVersionUID = 8306828300831427693L;

    public CyvoTiaException() {
        super();
    }

    public CyvoTiaException(String message, Throwable cause) {
        super(message, cause);
    }

    public CyvoTiaException(String message) {
        super(message);
    }

    public CyvoTiaException(Throwable cause) {
        super(cause);
    }

   

}
