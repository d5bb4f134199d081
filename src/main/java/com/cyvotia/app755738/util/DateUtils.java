package com.cyvotia.app755738.util;

import com.cyvotia.app755738.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A static utility class that has a number of methods for dealing with dates, time, and
 * formatting.
 *
 */
public final class DateUtils {

	/**
	 * These shared SimpleDateFormat instances are not thread safe, so concurrent callers can
	 * corrupt each other's parses.
	 */
	public static final DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	public static final DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	public static final DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat("dd MMM yyyy h:mm a");
	public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat("h:mm a");
	public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat("MM/dd h:mm a");
	public static final DateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
	
	public static Date parseISO8601(String text ) throws ParseException {
		
		//java doesn't parse the rfc822 |8601 date right... so convert a string like...
		//2001-08-02T17:21:59Z
		//into rfc 822 for java
		String goodDate = null;
		
		// A trailing "Z" is replaced by an explicit zero offset so the "z" pattern can parse it.
		if(text.endsWith("Z"))
			goodDate = text.substring(0, text.length() - 1) + "GMT-00:00";
		else {
			int inset = 6;
			// Splits off the last six characters as the offset, so "2001-08-02T17:21:59.000+02:00"
			// becomes "...59.000GMT+02:00"; input shorter than six characters throws.
			String s0 = text.substring(0, text.length() - inset);
			String s1 = text.substring(text.length() - inset, text.length());
			goodDate = s0 + "GMT" + s1;
		}
		// The pattern needs milliseconds; seconds without them, as in the example above, get .000.
		if(goodDate.indexOf('.') < 0)
			goodDate = goodDate.replace("GMT", ".000GMT");
		return ISO8601.parse(goodDate);
	}
	
	public static Date parseRSSDate(String text) {
		
		Date parsed = null;
		
		// Tries the RSS form with seconds, then ISO 8601, then RSS without seconds; returns null
		// if all three fail.
		try {
			parsed = FEED_ENTRY_PARSER.parse(text);
		}
		catch (Exception ignore) {
			try {
				parsed = parseISO8601(text);
	 		} catch (Exception e) {
	 			try {
		 			parsed = FEED_ENTRY_PARSER_ALT.parse(text);
	 			} catch (ParseException eIgnore) {
	 				// Only the first parser's exception is reported, not the later ones.
	 				ErrorHandler.handleWarning(text, ignore);
	 			}
	 		}
		}
		
		return parsed;
	}
}
