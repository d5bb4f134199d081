/*
 * Integer message and request codes, plus string keys. The codes sit in two ranges, 9000s for
 * requests and 10000s for status and broadcast messages, and no two constants share a value.
 */
package com.cyvotia.app755738.message;

/**
 * List of core messages and keys
 *
 */
public final class Messages {

    //core messages
    public static final int STATUS_MSG = 10099;

    /**
     * Request codes stay in the 9000 range, apart from the 10000-range message codes.
     */
    public static final int REQUEST_VIEW_DIRECT = 9000;

    public static final int REQUEST_PHONEGAP = 9001;

    //keys
    public static final String KEY_SECTION = "section";
    /**
     * Key values are the lowercase forms of their constant names.
     */
    public static final String KEY_SECTION_VIEW = "section_view";
    public static final String KEY_ENTRY_URL = "entry_url";
    public static final String KEY_RESULT = "result";
    public static final String KEY_FEED_URL = "feed_url";
    public static final String KEY_TEXT = "text";
    public static final String KEY_LONG = "long";
    public static final String KEY_LAT = "lat";
    public static final String KEY_VALUE = "value";
    public static final String KEY_VIEW = "view";
    public static final String KEY_URL = "url";
    public static final String KEY_CAPTION = "caption";

    //core broadcast message
    public static final int FEED_LOADED = 10001;
    public static final int IMAGE_LOADED = 10002;
    public static final int ALBUM_LOADED = 10003;
    public static final int LIST_ADAPTER_RELOAD = 10004;
    public static final int ALBUM_ADAPTER_RELOAD = 10005;
    public static final int FEED_ERROR = 10006;
    public static final int RELOAD_ERROR = 10007;
    public static final int CONNECTION_ERROR = 10008;
}
