/*
 * Runs FeedManager.updateFeed against feeds served by a JDK HttpServer on loopback, then reads the
 * results back from the ORM store, and checks what FeedEntryPurger keeps. The handler serves
 * whatever body is in the bodies map for a path, and a 404 otherwise, so a test changes a feed
 * simply by replacing its body between updates. setUp switches the ORM system into test mode
 * before its onCreate, and tearDown shuts the systems down in reverse order before stopping the
 * server. rss() builds the documents, and stored() lists a feed's stored entries.
 */
package com.cyvotia.app755738.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.feed.cache.FeedCache;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.feed.provider.FeedProviderResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * FeedManager.updateFeed against feeds served on loopback, and FeedEntryPurger on what it stored.
 */
@RunWith(AppTestRunner.class)
public class FeedManagerTest {
    /**
     * The handler runs on the server's dispatcher thread while the test thread writes the bodies,
     * so the map has to be concurrent.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<String, String>();
    private final FeedManager manager = FeedManager.getInstance();
    private HttpServer server;
    private Context context;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String body = bodies.get(exchange.getRequestURI().getPath());
                byte[] data = body == null ? new byte[0] : body.getBytes("UTF-8");
                // A length of -1 sends no body with the 404; a 200 declares the exact UTF-8 byte
                // count.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : data.length);
                exchange.getResponseBody().write(data);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
        SystemManager.getInstance().onCreate(context);
        SystemManager.getInstance().getORMSystem().setTestMode(true);
        SystemManager.getInstance().getORMSystem().onCreate(context);
    }

    @After
    public void tearDown() throws Exception {
        SystemManager.getInstance().getORMSystem().onDestroy(context);
        SystemManager.getInstance().onDestroy(context);
        server.stop(0);
    }

    /** RSS with one item per (url, title, pubDate or null) triple. */
    private static String rss(String... items) {
        StringBuilder sb = new StringBuilder("<rss version=\"2.0\"><channel><title>T</title>");
        // Items are read in threes, so the argument count must be a multiple of three. For
        // example, ("a1", "A1", null) gives one item whose link is the fixed prefix plus "a1",
        // titled A1, with no pubDate.
        for (int i = 0; i < items.length; i += 3) {
            sb.append("<item><link>http://x/").append(items[i]).append("</link><title>").append(items[i + 1])
                    .append("</title>").append(items[i + 2] == null ? "" : "<pubDate>" + items[i + 2] + "</pubDate>")
                    .append("</item>");
        }
        return sb.append("</channel></rss>").toString();
    }

    private List<String> stored(String path) throws Exception {
        List<String> urls = new ArrayList<String>();
        // Entries come back in the order they are stored, and the fixed link prefix is cut off, so
        // the list holds keys such as "a4".
        for (Entity e : manager.loadByFeed(manager.loadFeedByUrl(base + path)))
            urls.add(e.getUrl().substring("http://x/".length()));
        return urls;
    }

    @Test
    public void updateFeedMergesOnlyItsOwnEntriesAndKeepsOrder() throws Exception {
        bodies.put("/a.xml", rss("a1", "A1", null, "a2", "A2", null, "a3", "A3", null));
        bodies.put("/b.xml", rss("b1", "B1", null, "a3", "A3", null));
        FeedProviderResult first = manager.updateFeed(context, base + "/a.xml", null);
        assertEquals(3, first.getData().getEntries().size());
        manager.updateFeed(context, base + "/b.xml", null);
        // The creation date is captured now so the later update can be checked against it.
        Date created = manager.loadEntryByUrl("http://x/a2").getDateCreated();
        assertNotNull(created);

        // The new body drops a1 and a3, adds a4 and retitles a2.
        bodies.put("/a.xml", rss("a4", "A4", null, "a2", "A2 new", null));
        final List<String> messages = new ArrayList<String>();
        FeedProviderResult second = manager.updateFeed(context, base + "/a.xml", new ICallback<Feed>() {
            public void onCompleteUI(Feed obj, Integer reqID) {}
            public void onCompleteImmediate(Feed obj, Integer reqID) {}
            public void onError(Exception e, Integer reqID) {}
            public void onMessage(String msg) { messages.add(msg); }
        });
        // Result.MASK isolates the result code from any other bits packed into the value.
        assertEquals(Result.SUCCESS, second.getResult() & Result.MASK);
        // The same id shows that the feed row was updated in place rather than replaced.
        assertEquals(first.getData().getId(), second.getData().getId());
        assertEquals("Updating...100%", messages.get(messages.size() - 1));
        // Only a4 and a2 remain, in the order of the new document.
        assertEquals(Arrays.asList("a4", "a2"), stored("/a.xml"));
        Entity a2 = manager.loadEntryByUrl("http://x/a2");
        assertEquals("A2 new", a2.getTitle());
        // The update keeps the original creation date and sets a modification date that is not
        // earlier than it.
        assertEquals(created, a2.getDateCreated());
        assertFalse(a2.getDateModified().before(created));
        assertNull(manager.loadEntryByUrl("http://x/a1"));
        // a3 left feed a but feed b still lists it; feed b is untouched
        assertNotNull(manager.loadEntryByUrl("http://x/a3"));
        assertEquals(Arrays.asList("b1", "a3"), stored("/b.xml"));

        // A 404 yields no data and RESULT_FAIL, and no feed row is created.
        FeedProviderResult missing = manager.updateFeed(context, base + "/none.xml", null);
        assertNull(missing.getData());
        assertEquals(Result.RESULT_FAIL, missing.getResult() & Result.MASK);
        assertNull(manager.loadFeedByUrl(base + "/none.xml"));
        // the cache store has no entry of a feed it doesn't hold
        assertNull(new FeedCache(context).getFeedEntry(base + "/a.xml", "http://x/a2"));
    }

    @Test
    public void purgerKeepsNewestEntries() throws Exception {
        // c2 is the newest dated item, c3 the next and c1 the oldest, while c4 has no date.
        bodies.put("/c.xml", rss("c1", "C1", "Wed, 01 Jan 2020 00:00:00 GMT", "c2", "C2",
                "Sat, 01 Jan 2022 00:00:00 GMT", "c3", "C3", "Fri, 01 Jan 2021 00:00:00 GMT", "c4", "C4", null));
        manager.updateFeed(context, base + "/c.xml", null);
        // Keeping 2 leaves the two newest dated entries; the oldest and the undated one are both
        // deleted.
        new FeedEntryPurger(context).purge(2);
        assertEquals(Arrays.asList("c2", "c3"), stored("/c.xml"));
        assertNull(manager.loadEntryByUrl("http://x/c1"));
        assertNull(manager.loadEntryByUrl("http://x/c4"));
    }
}
