package com.cyvotia.app755738.session;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files sessions are saved in, those named with the "session_" prefix.
 */
public class SessionFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        // The check is case-sensitive and looks at the name only, so a directory with the prefix
        // also passes.
        return name.startsWith("session_");
    }
}
