/*
 * Declares the operations a file-service client provides: connecting, directory and path changes,
 * metadata queries, and handle-based file access. Handles returned by openFile are passed to tell,
 * truncate, lock, seek, read, write and close. Status comes back as long values, ReceiveType
 * results or nothing at all.
 */
package com.example.lib_base.afc;

import com.dd.plist.NSDictionary;
import com.example.lib_base.ReceiveType;

import java.util.ArrayList;

public interface IAfc {
    void connect() throws Exception;
    void disconnect();
    ArrayList<String> listDirectory(String path);
    NSDictionary getFileInfo(String filename);
    NSDictionary getDeviceInfo();
    ReceiveType removePath(String path);
    void makeDirectory(String path);
    void removePathAndContents(String directoryPath);
    long openFile(String filename, long fileMode);
    long tellFile(long fileHandle);
    void renamePath(String fromPath, String toPath);
    void createLink(String target, long linkType);
    void setFileTime(String filename, long millis);
    void truncateFile(long fileHandle, long newSize);
    void lockFile(long fileHandle, long operation);
    void seekFile(long fileHandle, long offset, long whence);
    void createSymlink(long linkType, String target, String linkname);
    byte[] readFile(long fileHandle, int length);
    ReceiveType writeFile(long fileHandle, byte[] data, int length);
    long closeFile(long fileHandle);
}
