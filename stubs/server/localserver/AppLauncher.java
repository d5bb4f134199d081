package localserver;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): starts the local server, launches MainActivity under
 * Robolectric, which stands in for the device, and prints what the screen shows.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // a device has an id of its own; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "launcher-device");
        LocalServer server = new LocalServer(LocalServer.defaultContent(), LocalServer.DEFAULT_PORT).start();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            ListView feed = (ListView) activity.findViewById(R.id.feedview);
            for (int i = 0; i < 100 && (feed.getAdapter() == null || feed.getAdapter().getCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("Title: " + ((TextView) activity.findViewById(R.id.titletext)).getText());
            ListAdapter sections = ((ListView) activity.findViewById(R.id.section_list)).getAdapter();
            for (int i = 0; sections != null && i < sections.getCount(); i++) {
                View row = sections.getView(i, null, null);
                System.out.println("Section: " + ((TextView) row.findViewById(R.id.sectionName)).getText());
            }
            ListAdapter rows = feed.getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                View row = rows.getView(i, null, feed);
                System.out.println("Row: " + ((TextView) row.findViewById(R.id.entryTitle)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.authorName)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.pubDate)).getText());
            }
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }
}
