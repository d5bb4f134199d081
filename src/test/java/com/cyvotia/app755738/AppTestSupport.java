package com.cyvotia.app755738;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import localserver.LocalServer;

import org.robolectric.RuntimeEnvironment;

/**
 * What the app's tests share: the local server on the port config.json names, serving a copy of
 * stubs/server/content that a test may change, and a bounded wait that runs the main looper.
 */
public final class AppTestSupport {
    private static File content;
    private static LocalServer server;

    private AppTestSupport() {
    }

    /** Starts the server once for the run, and gives the device an id as a real one has. */
    public static synchronized LocalServer server() throws Exception {
        // Set on every call, because each test starts with fresh settings.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        if (content == null) {
            Path root = Files.createTempDirectory("served");
            Path source = LocalServer.defaultContent().toPath();
            try (Stream<Path> files = Files.walk(source)) {
                // Files.walk yields a directory before its contents, so Files.copy creates each
                // directory before any file lands in it. The source root relativizes to "", which
                // maps to content itself.
                for (Path path : (Iterable<Path>) files::iterator) {
                    Files.copy(path, root.resolve("content").resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // users.properties sits beside the content folder here, just as it does in the source.
            Files.copy(source.resolveSibling("users.properties"), root.resolve("users.properties"));
            content = root.resolve("content").toFile();
        }
        // stopServer nulls the field, so this starts a new server on the same port.
        if (server == null) {
            server = new LocalServer(content, LocalServer.DEFAULT_PORT).start();
        }
        return server;
    }

    /** The folder the server serves; a test that changes a file puts it back. */
    public static File content() throws Exception {
        server();
        return content;
    }

    /** Stops the server, so that the app meets a host that is down; server() starts it again. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep give the ten-second bound. The looper idles before each
        // check, so posted results are delivered.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
