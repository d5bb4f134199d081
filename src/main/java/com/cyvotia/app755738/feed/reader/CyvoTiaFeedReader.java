/*
 * Parses the stream with a namespace-aware DOM builder, finds the channel under the root element,
 * and builds a Feed from its title, link and date plus one Entity per item child. Lookups go
 * through is, child and text, which compare local name and namespace, so plain RSS elements match
 * only with no namespace and extension elements only under their exact URI. Item fields fall back
 * from the plain element to an extension one where both can carry a value, and enclosures fill the
 * image, audio or video urls.
 */
package com.cyvotia.app755738.feed.reader;

import com.cyvotia.app755738.feed.FeedReader;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.util.DateUtils;
import com.cyvotia.app755738.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads an RSS 2.0 document (with the content, dc, media, georss and geo extensions) into a Feed.
 */
public class CyvoTiaFeedReader implements FeedReader {
    /**
     * Compared exactly with each element's namespace URI; elements under any other URI are not
     * read.
     */
    private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
    private static final String DC = "http://purl.org/dc/elements/1.1/";
    private static final String MEDIA = "http://search.yahoo.com/mrss/";
    private static final String GEORSS = "http://www.georss.org/georss";
    private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";

    @Override
    public Feed read(String url, InputStream in) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getLocalName returns null and is would match nothing.
        factory.setNamespaceAware(true);
        // Only direct children of the root are searched, so the channel must sit right under it.
        Element channel = child(factory.newDocumentBuilder().parse(in).getDocumentElement(), null, "channel");
        if (channel == null)
            throw new SAXException("No RSS channel in " + url);

        Feed feed = new Feed();
        feed.setUrl(url);
        feed.setTitle(text(channel, null, "title"));
        feed.setBaseUrl(text(channel, null, "link"));
        feed.setPublicationDate(date(channel));

        // Items are added in document order, which becomes the entry order the store keeps.
        for (Node n = channel.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (is(n, null, "item"))
                feed.addItem(readItem((Element) n));
        }
        return feed;
    }

    private Entity readItem(Element item) {
        Entity entry = new Entity();
        String link = text(item, null, "link");
        // The link is both the entry's key and its link; with neither link nor guid the url stays
        // null and the store drops the entry.
        if (StringUtils.isEmpty(link))
            link = text(item, null, "guid");
        entry.setUrl(link);
        entry.setLink(link);
        entry.setTitle(text(item, null, "title"));

        String description = text(item, null, "description");
        String content = text(item, CONTENT, "encoded");
        // content:encoded wins for content and description for the summary, each falling back to
        // the other, so an item with only a description gets it in both.
        entry.setContent(content != null ? content : description);
        String summary = description != null ? description : content;
        if (summary != null)
            entry.setSummary(stripTags(summary));

        entry.setCategory(text(item, null, "category"));
        entry.setPubdate(date(item));
        String author = text(item, null, "author");
        entry.setAuthorName(author != null ? author : text(item, DC, "creator"));

        // Only the first media:thumbnail child is read.
        Element thumb = child(item, MEDIA, "thumbnail");
        if (thumb != null)
            entry.setThumbnailUrl(thumb.getAttribute("url"));

        for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            Element e = (Element) n;
            // getAttribute returns an empty string for a missing attribute, so the startsWith
            // calls need no null check.
            String type = e.getAttribute("type");
            if (is(e, null, "enclosure")) {
                // The first image enclosure sets the image; audio and video enclosures overwrite
                // each other, so the last of each kind wins and the media type follows the last
                // audio or video seen.
                if (type.startsWith("image/") && entry.getImageUrl() == null) {
                    entry.setImageUrl(e.getAttribute("url"));
                } else if (type.startsWith("audio/")) {
                    entry.setPlayableAudioUrl(e.getAttribute("url"));
                    entry.setPlayableMediaType(type);
                } else if (type.startsWith("video/")) {
                    entry.setPlayableVideoUrl(e.getAttribute("url"));
                    entry.setPlayableMediaType(type);
                }
            } else if (is(e, MEDIA, "content") && entry.getImageUrl() == null
                    && (type.startsWith("image/") || "image".equals(e.getAttribute("medium")))) {
                entry.setImageUrl(e.getAttribute("url"));
            }
        }

        // georss:point holds "lat long"
        String point = text(item, GEORSS, "point");
        if (point != null) {
            String[] latLong = point.split("\\s+");
            // A point that does not split into exactly two parts, such as "51.5" alone, leaves
            // both coordinates unset; geo:lat and geo:long are read only when there is no
            // georss:point at all.
            if (latLong.length == 2) {
                entry.setGeoPointLat(latLong[0]);
                entry.setGeoPointLong(latLong[1]);
            }
        } else {
            entry.setGeoPointLat(text(item, GEO, "lat"));
            entry.setGeoPointLong(text(item, GEO, "long"));
        }
        return entry;
    }

    /**
     * pubDate first, then dc:date; the parsed value is whatever DateUtils.parseRSSDate returns for
     * the text.
     */
    private static Date date(Element parent) {
        String text = text(parent, null, "pubDate");
        if (text == null)
            text = text(parent, DC, "date");
        return text == null ? null : DateUtils.parseRSSDate(text);
    }

    /**
     * The plain text of an HTML fragment: tags dropped, common entities decoded, spaces collapsed.
     */
    private static String stripTags(String html) {
        // Tags become spaces so words on both sides stay apart. &amp; is decoded last so
        // "&amp;lt;" yields "&lt;", not "<"; "<p>A&amp;B</p>" becomes "A&B".
        String text = html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        return text.replaceAll("\\s+", " ").trim();
    }

    /**
     * A null ns means no namespace, not any namespace; text and other non-element nodes never
     * match.
     */
    private static boolean is(Node n, String ns, String name) {
        return n instanceof Element && name.equals(n.getLocalName())
                && (ns == null ? n.getNamespaceURI() == null : ns.equals(n.getNamespaceURI()));
    }

    /**
     * First matching direct child only; deeper descendants are not searched.
     */
    private static Element child(Element parent, String ns, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (is(n, ns, name))
                return (Element) n;
        }
        return null;
    }

    /**
     * Trimmed text of the first matching child; null when missing or blank.
     */
    private static String text(Element parent, String ns, String name) {
        Element e = child(parent, ns, name);
        // getTextContent joins the text of all descendants, so markup nested inside is flattened.
        String text = e == null ? null : e.getTextContent().trim();
        return StringUtils.isEmpty(text) ? null : text;
    }
}
