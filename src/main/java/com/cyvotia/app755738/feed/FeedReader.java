package com.cyvotia.app755738.feed;

import com.cyvotia.app755738.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses a feed document read from the given url.
 */
public interface FeedReader {
    /**
     * url becomes the feed's url. Unparsable input leaves as one of the declared exceptions.
     */
    Feed read(String url, InputStream in) throws ParserConfigurationException, SAXException, IOException;
}
