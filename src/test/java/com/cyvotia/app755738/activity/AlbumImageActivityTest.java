/*
 * Robolectric test of the album image screen. It starts the shared local server, creates the app's
 * systems, opens AlbumImageActivity with an image URL, a feed URL and a caption, and waits until
 * the content flipper leaves its first child. Child 1 holds the downloaded picture and caption,
 * and child 2 is reached for an image the server lacks. The test also checks that closing one
 * image screen recycles only its own bitmap, not that of a second screen still open.
 */
package com.cyvotia.app755738.activity;

import static com.cyvotia.app755738.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The album image screen loading its picture from the local server.
 */
@RunWith(AppTestRunner.class)
public class AlbumImageActivityTest {
    /**
     * Every activity the test opens, so tearDown can close whatever is still open; a controller
     * the test closes itself is removed from the list first so it is not closed twice.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
        // The app's systems are created before any activity is built, and destroyed in tearDown
        // only after every activity has closed.
        SystemManager.getInstance().onCreate(ctx);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        SystemManager.getInstance().onDestroy(ctx);
    }

    private AlbumImageActivity open(String image, String caption) {
        Intent intent = new Intent(ctx, AlbumImageActivity.class).putExtra("url", "http://localhost:8765/images/" + image)
                .putExtra("feed_url", "http://localhost:8765/feeds/photos.xml").putExtra("caption", caption);
        // setup() drives the activity through create, start, resume and becoming visible before
        // the test inspects it.
        ActivityController<AlbumImageActivity> c = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup();
        controllers.add(c);
        return c.get();
    }

    @Test
    public void downloadedImageShownWithCaptionAndMissingImageShowsError() throws Exception {
        AlbumImageActivity photo = open("photo1.png", "Harbour at dawn");
        ViewFlipper flipper = (ViewFlipper) photo.findViewById(R.id.album_content_flipper);
        assertTrue(waitFor(() -> flipper.getDisplayedChild() != 0));
        assertEquals(1, flipper.getDisplayedChild());
        BitmapDrawable image = (BitmapDrawable) ((ImageView) photo.findViewById(R.id.album_image)).getDrawable();
        assertEquals(160, image.getBitmap().getWidth());
        assertEquals(120, image.getBitmap().getHeight());
        assertEquals("Harbour at dawn", ((TextView) photo.findViewById(R.id.album_caption)).getText().toString());

        // a second image screen keeps its picture when the first one closes
        AlbumImageActivity second = open("photo2.png", "Green park");
        ViewFlipper secondFlipper = (ViewFlipper) second.findViewById(R.id.album_content_flipper);
        assertTrue(waitFor(() -> secondFlipper.getDisplayedChild() == 1));
        // remove(0) takes the first screen's controller out of the list before closing it, so
        // tearDown skips it. Its bitmap, captured above, must then be recycled while the second
        // screen's bitmap stays usable.
        controllers.remove(0).pause().stop().destroy();
        assertTrue(image.getBitmap().isRecycled());
        assertFalse(((BitmapDrawable) ((ImageView) second.findViewById(R.id.album_image)).getDrawable()).getBitmap().isRecycled());

        AlbumImageActivity missing = open("missing.png", "Gone");
        ViewFlipper missingFlipper = (ViewFlipper) missing.findViewById(R.id.album_content_flipper);
        assertTrue(waitFor(() -> missingFlipper.getDisplayedChild() != 0));
        // For missing.png the flipper must settle on child 2, not on the picture child 1.
        assertEquals(2, missingFlipper.getDisplayedChild());
    }
}
