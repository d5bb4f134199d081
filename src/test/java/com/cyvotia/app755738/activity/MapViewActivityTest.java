/*
 * Robolectric test of MapViewActivity, with the platform Geocoder replaced by the KnownAddresses
 * shadow. It opens the map with latitude, longitude and caption as string extras and checks that
 * the single overlay holds one marker at those coordinates with that title. It then selects the
 * find-address menu item against three geocoder answers: an empty list, null, and one address. A
 * view intent must start only for the last.
 */
package com.cyvotia.app755738.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.map.MapOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The map screen: the marker at the entry's point, and "find address".
 */
@RunWith(AppTestRunner.class)
@Config(shadows = MapViewActivityTest.KnownAddresses.class)
public class MapViewActivityTest {

    /**
     * The platform geocoder (a network service), answering with the addresses a test gives it, or
     * null as a device without a geocoder backend does.
     */
    @Implements(Geocoder.class)
    public static class KnownAddresses {
        /**
         * Static so the test can set what any shadow instance Robolectric creates will return; the
         * test clears the list at its start and resets noBackend after use.
         */
        static final List<Address> addresses = new ArrayList<Address>();
        static boolean noBackend;
        /**
         * Holds the last query as latitude, longitude and maximum result count, so the test can
         * check what the activity asked for.
         */
        static double[] asked;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            asked = new double[] {lat, lng, max};
            // A copy is returned so the activity cannot change the test's list.
            return noBackend ? null : new ArrayList<Address>(addresses);
        }
    }

    @Test
    public void markerAtEntryPointAndFindAddressOpensGeoIntent() {
        KnownAddresses.addresses.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
                .putExtra("lat", "52.5200").putExtra("long", "13.4050").putExtra("caption", "New market square");
        ActivityController<MapViewActivity> controller = Robolectric.buildActivity(MapViewActivity.class, intent).setup();
        MapViewActivity activity = controller.get();

        MapView map = (MapView) activity.findViewById(R.id.feed_map_view);
        assertEquals(1, map.getOverlays().size());
        MapOverlay overlay = (MapOverlay) map.getOverlays().get(0);
        assertEquals(1, overlay.size());
        OverlayItem item = overlay.getItem(0);
        // E6 values are degrees times one million: 52.5200 becomes 52520000 and 13.4050 becomes
        // 13405000.
        assertEquals(52520000, item.getPoint().getLatitudeE6());
        assertEquals(13405000, item.getPoint().getLongitudeE6());
        assertEquals("New market square", item.getTitle());

        // A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, map).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem find = menu.findItem(R.id.mnu_find_address);
        assertEquals("Find address", find.getTitle().toString());
        // no address known: handled, nothing opens
        assertTrue(activity.onOptionsItemSelected(find));
        // The activity asks for at most one address at the parsed coordinates; the 1e-9 tolerance
        // absorbs the conversion from the string extras to double.
        assertArrayEquals(new double[] {52.52, 13.405, 1}, KnownAddresses.asked, 1e-9);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // no geocoder backend: likewise
        KnownAddresses.noBackend = true;
        assertTrue(activity.onOptionsItemSelected(find));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Reset so the static flag does not carry over into the next query.
        KnownAddresses.noBackend = false;

        Address address = new Address(Locale.GERMANY);
        address.setFeatureName("Rotes Rathaus");
        address.setAddressLine(0, "Rathausstrasse 15");
        address.setLocality("Berlin");
        address.setCountryName("Germany");
        KnownAddresses.addresses.add(address);
        assertTrue(activity.onOptionsItemSelected(find));
        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The query joins feature name, address line, locality and country name with single
        // spaces, in that order, after geo:0,0 so the map app searches by text rather than by
        // point.
        assertEquals(Uri.parse("geo:0,0?q=Rotes Rathaus Rathausstrasse 15 Berlin Germany"), geo.getData());
        controller.pause().stop().destroy();
    }
}
