package com.example.lib_base.mobilesync;

import com.dd.plist.NSDictionary;

/**
 * com.apple.mobilesync client, see MobileSync.
 */
public interface IMobileSync {
    void startService() throws Exception;

    void cancelSession(String cancelMessage);

    void reset();

    void handleResponse(NSDictionary array, int width, NSDictionary response);

    NSDictionary getResponse();

    void clearAllRecords();

    void finish();

    void acknowledgeChanges();

    void onStart();

    void getChangesFromDevice();

    void getAllRecordsFromDevice();

    void syncDataClass(String dataClass, Anchors_t format, int message);

    Anchors_t createAnchors(String uuid, String tag);

    void flush();
}
