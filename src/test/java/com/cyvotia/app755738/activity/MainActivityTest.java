package com.cyvotia.app755738.activity;

import static com.cyvotia.app755738.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.feed.components.Entity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher screen as the app joins itself, against the local server.
 */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startShowsLiveTitleSectionsAndHomeFeed() throws Exception {
        final ListView feed = (ListView) activity.findViewById(R.id.feedview);
        assertTrue(waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 3));
        assertEquals("Cyvotia Live", ((TextView) activity.findViewById(R.id.titletext)).getText().toString());
        assertEquals(4, ((ListView) activity.findViewById(R.id.section_list)).getAdapter().getCount());
        assertEquals("Harbour festival opens", ((Entity) feed.getAdapter().getItem(0)).getTitle());
    }
}
