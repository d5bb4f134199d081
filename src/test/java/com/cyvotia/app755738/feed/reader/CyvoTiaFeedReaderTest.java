/*
 * Parses one RSS document that uses the content, dc, media, georss and geo namespaces through
 * CyvoTiaFeedReader.read, and checks how every feed and entry field is filled. The two items cover
 * different sources for the same fields, so each pair of checks shows one source and its
 * alternative. It also checks DateUtils.parseRSSDate on ISO 8601 forms, and that a document whose
 * root is not rss makes read throw SAXException.
 */
package com.cyvotia.app755738.feed.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.util.DateUtils;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class CyvoTiaFeedReaderTest {
    /**
     * The first item has a link, a non-url guid, an escaped HTML description, content:encoded,
     * image and audio enclosures and a georss point. The second item has no link, a url guid,
     * dc:date, dc:creator, media:content, a video enclosure and separate geo lat and long.
     */
    private static final String RSS = "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:media=\"http://search.yahoo.com/mrss/\""
            + " xmlns:georss=\"http://www.georss.org/georss\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\">"
            + "<channel><title>News</title><link>http://site/</link><pubDate>Mon, 09 Jun 2003 00:00:00 GMT</pubDate>"
            + "<item><title>One</title><link>http://site/1</link><guid>g1</guid>"
            + "<description>&lt;p&gt;Hello &amp;amp; &lt;b&gt;bye&lt;/b&gt;&lt;/p&gt;</description>"
            + "<content:encoded><![CDATA[<p>Full</p>]]></content:encoded><category>Sport</category>"
            + "<pubDate>Tue, 10 Jun 2003 04:00:00 GMT</pubDate><author>ann@site</author>"
            + "<media:thumbnail url=\"http://site/t1.jpg\"/><enclosure url=\"http://site/i1.jpg\" type=\"image/jpeg\"/>"
            + "<enclosure url=\"http://site/a1.mp3\" type=\"audio/mpeg\"/><georss:point>45.5 -122.6</georss:point></item>"
            + "<item><title>Two</title><guid>http://site/2</guid><description>Plain</description>"
            + "<dc:date>2003-06-11T09:30:00.000Z</dc:date><dc:creator>Bob</dc:creator>"
            + "<media:content url=\"http://site/i2.png\" medium=\"image\"/><enclosure url=\"http://site/v2.mp4\" type=\"video/mp4\"/>"
            + "<geo:lat>1.5</geo:lat><geo:long>2.5</geo:long></item></channel></rss>";

    @Test
    public void readsEveryMappedField() throws Exception {
        Feed feed = new CyvoTiaFeedReader().read("http://site/rss", new ByteArrayInputStream(RSS.getBytes("UTF-8")));
        assertEquals("http://site/rss", feed.getUrl());
        assertEquals("News", feed.getTitle());
        assertEquals("http://site/", feed.getBaseUrl());
        // The channel pubDate at 00:00 GMT is 1055116800000 ms since the epoch.
        assertEquals(1055116800000L, feed.getPublicationDate().getTime());
        assertEquals(2, feed.getEntries().size());

        Entity one = feed.get(0);
        assertEquals("http://site/1", one.getUrl());
        // The url and the link both come from the link element; guid g1 is not used.
        assertEquals("http://site/1", one.getLink());
        assertEquals("One", one.getTitle());
        assertEquals("<p>Full</p>", one.getContent());
        // The description is unescaped once by XML into tags, its tags are stripped and its &amp;
        // decoded, leaving "Hello & bye"; the content comes from content:encoded.
        assertEquals("Hello & bye", one.getSummary());
        assertEquals("Sport", one.getCategory());
        // The item pubDate is one day and four hours after the channel's: 1055116800000 + 86400000
        // + 14400000 = 1055217600000.
        assertEquals(1055217600000L, one.getPubdate().getTime());
        assertEquals("ann@site", one.getAuthorName());
        assertEquals("http://site/t1.jpg", one.getThumbnailUrl());
        assertEquals("http://site/i1.jpg", one.getImageUrl());
        // The image comes from the image/jpeg enclosure and the audio from the audio/mpeg one; the
        // media type follows the audio, and with no video enclosure the video url is null.
        assertEquals("http://site/a1.mp3", one.getPlayableAudioUrl());
        assertNull(one.getPlayableVideoUrl());
        assertEquals("audio/mpeg", one.getPlayableMediaType());
        // The georss point is split at the space into a latitude string and a longitude string.
        assertEquals("45.5", one.getGeoPointLat());
        assertEquals("-122.6", one.getGeoPointLong());

        // With no link element, the guid that is a url serves as both the url and the link.
        Entity two = feed.findByUrl("http://site/2");
        assertEquals("http://site/2", two.getLink());
        // Without content:encoded, the content falls back to the description.
        assertEquals("Plain", two.getContent());
        assertEquals("Plain", two.getSummary());
        // The dc:date is two days and 9.5 hours after the channel date: 1055116800000 + 172800000
        // + 34200000 = 1055323800000.
        assertEquals(1055323800000L, two.getPubdate().getTime());
        assertEquals("Bob", two.getAuthorName());
        assertEquals("http://site/i2.png", two.getImageUrl());
        assertEquals("http://site/v2.mp4", two.getPlayableVideoUrl());
        assertEquals("video/mp4", two.getPlayableMediaType());
        assertEquals("1.5", two.getGeoPointLat());
        assertEquals("2.5", two.getGeoPointLong());

        // dc:date in ISO 8601 without milliseconds, with Z or an offset
        assertEquals(996772919000L, DateUtils.parseRSSDate("2001-08-02T17:21:59Z").getTime());
        // 19:21:59 at +02:00 is the same instant as 17:21:59Z, so both forms give the same
        // millisecond value.
        assertEquals(996772919000L, DateUtils.parseRSSDate("2001-08-02T19:21:59+02:00").getTime());
    }

    @Test(expected = org.xml.sax.SAXException.class)
    public void rejectsNonRss() throws Exception {
        new CyvoTiaFeedReader().read("http://site/x", new ByteArrayInputStream("<html><body/></html>".getBytes("UTF-8")));
    }
}
