/*
 * Callback through which a camera hands back its captured photo file.
 */
package com.garrofen.control;

import java.io.File;

interface PhotoFile {
    void onFileReady(File file);
}
