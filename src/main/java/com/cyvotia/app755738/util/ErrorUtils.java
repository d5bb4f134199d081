/*
 * Turns a throwable's full stack trace into a string, optionally cut to a maximum length.
 */
package com.cyvotia.app755738.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * A utility class that supports in conversion of exceptions and errors into useable
 * String data.
 *
 */
public final class ErrorUtils {

	/**
	 * Keeps only the first length characters, e.g. length 100 keeps characters 0 to 99; shorter
	 * traces are returned unchanged.
	 */
	public static final String stackTraceToString(Throwable e, int length) {
		String str = stackTraceToString(e);
		if(str != null && str.length() > length) {
			return str.substring(0, length);
		}
		return str;
	}
	
	public static final String stackTraceToString(Throwable e) {
		
		// The message is only a fallback, returned if flushing the writer throws.
		String str = e.getMessage();
		
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result, true);
        e.printStackTrace(printWriter);
        try {

        	printWriter.flush();
        	result.flush();

        	str = result.toString();
        	
        } catch (IOException ignore) {}
        
        return str;
	}

	
}
