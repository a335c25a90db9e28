package com.garrofen.constants;

import android.os.Environment;

import java.io.File;

/**
 * Folders the app writes to on external storage.
 */
public final class FileConstants {
    /** Crash logs; ends with a separator because file names are appended to it. */
    public static final String CRASH_LOG_DIR = Environment.getExternalStorageDirectory()
            + File.separator + "FxRecycle" + File.separator + "crash" + File.separator;

    private FileConstants() {
    }
}
