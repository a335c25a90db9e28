/*
 * Caches a device UDID and reads cached application and software file versions, checksum and path
 * from SharedPreferencesHelper. It uses fixed keys and the Application from AppUtil.getApp(). The
 * two isNew checks compare a supplied version with the cached one and report any difference as
 * new.
 */
package com.draroren.library.utils;

import android.text.TextUtils;

public class VersionHelper {
    private static final String SPKEY_IPHONE_UDID = "SPKEY_IPHONE_UDID";

    private static final String SPKEY_ApplicationFileVersion = "SPKEY_ApplicationFileVersion";
    private static final String SPKEY_SoftwareFileVersion = "SPKEY_SoftwareFileVersion";
    private static final String SPKEY_ApplicationFileMd5 = "SPKEY_ApplicationFileMd5";
    private static final String SPKEY_ApplicationFilePath = "SPKEY_ApplicationFilePath";

    public static void cacheDeviceUdid(String udid) {
        if (TextUtils.isEmpty(udid))
            return;

        SharedPreferencesHelper.setParam(AppUtil.getApp(), SPKEY_IPHONE_UDID, udid);
    }

    public static String cacheDeviceUdid() {
        return SharedPreferencesHelper.getParam(AppUtil.getApp(), SPKEY_IPHONE_UDID, "");
    }

    public static String cacheApplicationFileVersion() {
        return SharedPreferencesHelper.getParam(AppUtil.getApp(), SPKEY_ApplicationFileVersion, "");
    }

    public static String cacheApplicationFileMd5() {
        return SharedPreferencesHelper.getParam(AppUtil.getApp(), SPKEY_ApplicationFileMd5, "");
    }
    public static String cacheApplicationFilePath() {
        return SharedPreferencesHelper.getParam(AppUtil.getApp(), SPKEY_ApplicationFilePath, "");
    }
    /**
     * Any mismatch counts as new, so an empty cache with a non-empty fileVersion returns true, and
     * so does a null fileVersion.
     */
    public static boolean isNewApplicationVersion(String fileVersion) {
        String cacheVersion = cacheApplicationFileVersion();
        return !cacheVersion.equals(fileVersion);
    }

    public static String cacheSoftwareFileVersion() {
        String fileVersion = SharedPreferencesHelper.getParam(AppUtil.getApp(), SPKEY_SoftwareFileVersion, "");
        // Underscores become dots, so a stored "3_12" reads as "3.12".
        if (fileVersion.contains("_")) {
            fileVersion = fileVersion.replace("_", ".");
        }

        return fileVersion;
    }

    public static boolean isNewSoftwareVersion(String majorVersion, String minorVersion) {
        String cacheVersion = cacheSoftwareFileVersion();
        // With majorVersion "3" and minorVersion "12" this builds "3.12", which equals a cached
        // "3_12" after conversion, so the result is false.
        String version = String.format("%s.%s", majorVersion, minorVersion);
        return !cacheVersion.equals(version);
    }
}
