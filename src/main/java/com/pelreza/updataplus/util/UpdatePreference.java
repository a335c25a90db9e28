/*
 * Keeps the ignored version codes in private shared preferences, stored as the toString text of a
 * List. getPreferences takes its context from ActivityManager, so ActivityManager.init must have
 * run first.
 */
package com.pelreza.updataplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdatePreference {
    private final  static String PREFERENCE_NAME = "update_preference";

    private static SharedPreferences getPreferences() {
        return ActivityManager.getInstance().getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static List<String> getIgnoreVersions(){
        String ignoreVersions = getPreferences().getString("ignoreVersions", "");
        if (TextUtils.isEmpty(ignoreVersions)) {
            return  new ArrayList<>();
        } else {
            // Example: the stored "[12, 15]" becomes "12, 15" once the brackets are stripped, then
            // splits into "12" and "15".
            ignoreVersions = ignoreVersions.replace("[", "").replace("]", "");
            // List.toString() separates entries with ", "
            String[] ignoreVersionArray = ignoreVersions.split(",\\s*");
            // Wrapped in a new ArrayList because Arrays.asList is fixed-size and addIgnoreVersion
            // appends to the result.
            return new ArrayList<>(Arrays.asList(ignoreVersionArray));
        }
    }

    public static void addIgnoreVersion(int versionCode) {
        List<String> ignoreVersions = getIgnoreVersions();
        // A code already in the list is skipped, and nothing is written in that case.
        if (!ignoreVersions.contains(String.valueOf(versionCode))) {
            ignoreVersions.add(String.valueOf(versionCode));
            UpdatePreference.getPreferences().edit().putString("ignoreVersions", ignoreVersions.toString()).apply();
        }
    }

}
