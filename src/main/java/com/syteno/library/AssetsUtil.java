/*
 * Copies a tree of bundled assets into a filesystem directory, and makes sure a single directory
 * exists at a given path.
 */
package com.syteno.library;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * Recurses on each name that list returns and treats a path with no children as a file,
     * streamed in 1024-byte pieces. Any error is printed and swallowed, so a partial copy can
     * remain and the caller is not told.
     */
    public static void copyAssets(Application application, String targetDir, String desDir) {
        try {
            String[] filenames = application.getAssets().list(targetDir);
            if (filenames.length > 0) {
                File folder = new File(desDir);
                folder.mkdirs();
                for (String filename : filenames) {
                    copyAssets(application, targetDir + "/" + filename, desDir + "/" + filename);
                }
            } else {
                InputStream in = application.getAssets().open(targetDir);
                try {
                    FileOutputStream out = new FileOutputStream(new File(desDir));
                    try {
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Uses mkdir, so the parent must already exist; a plain file at the path is deleted first.
     * Returns true when the directory already exists or was created.
     */
    public static boolean ensureDirectory(String dirpath) {
        boolean resfg;
        File atfs = new File(dirpath);
        if (!atfs.exists()) {
            resfg = atfs.mkdir();
        } else if (!atfs.isDirectory()) {
            atfs.delete();
            resfg = atfs.mkdir();
        } else {
            resfg = atfs.exists();
        }

        return resfg;
    }

}
