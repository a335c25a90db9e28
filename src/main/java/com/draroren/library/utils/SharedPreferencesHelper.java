/*
 * Stores and reads app settings in one private SharedPreferences file named by FILE_NAME, keyed by
 * string. Strings and primitive wrappers go to the matching typed getter or putter, chosen by the
 * runtime class of the value or the default. Other objects are written as Gson JSON strings and
 * read back with the Class-based getParam. Every write goes through SharedPreferencesCompat, which
 * calls Editor.apply found by reflection and falls back to commit. An empty or null key makes
 * writes and removes do nothing and contains return false.
 */
package com.draroren.library.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Map;

public class SharedPreferencesHelper {

    public static final String FILE_NAME = "share_data";

    /**
     * Picks the typed getter from the runtime class of defaultObject, so a null default or a
     * non-primitive type reaches the log and returns null. If the stored value has another type,
     * for example a String read with an Integer default, the getter throws ClassCastException and
     * the catch returns defaultObject.
     */
    public static <T> T getParam(Application application, String key, T defaultObject) {
        try {
            if (TextUtils.isEmpty(key)) {
                return defaultObject;
            }

            SharedPreferences sp = application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            if (defaultObject instanceof String) {
                return (T) sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultObject));
            } else if (defaultObject instanceof Boolean) {
                return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultObject));
            } else if (defaultObject instanceof Float) {
                return (T) Float.valueOf(sp.getFloat(key, (Float) defaultObject));
            } else if (defaultObject instanceof Long) {
                return (T) Long.valueOf(sp.getLong(key, (Long) defaultObject));
            }

            Log.e("SharedPreferencesHelper", "不是基础数据类型，请调用public static <T> T getParam(Application application, String key, Class<T> cls)");
            return null;
        } catch (Exception e) {
            Log.e("SharedPreferencesHelper", "数据类型转换出错/r/n", e);
            return defaultObject;
        }
    }

    /**
     * Reads the key as a string with "" as the default and parses it with Gson into cls; any read
     * or parse failure returns null.
     */
    public static <T> T getParam(Application application, String key, Class<T> cls) {
        try {
            String json = getParam(application, key, "");
            Gson gson = new Gson();
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The branch order mirrors getParam, so a value stored here as an Integer must be read back
     * with an Integer default. Any other object is turned into JSON, or into its toString text
     * when the JSON is empty.
     */
    public static void setParam(Application application, String key, Object object) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences sp = application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object).intValue());
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) object).booleanValue());
        } else if (object instanceof Float) {
            editor.putFloat(key, ((Float) object).floatValue());
        } else if (object instanceof Long) {
            editor.putLong(key, ((Long) object).longValue());
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(object);

            if (!TextUtils.isEmpty(json)) {
                editor.putString(key, json);
            } else {
                editor.putString(key, object.toString());
            }
        }

        SharedPreferencesCompat.apply(editor);
    }

    public static boolean contains(Application application, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        SharedPreferences sp = application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Returns every entry of the file, including the JSON strings written for object values.
     */
    public static Map<String, ?> getAll(Application application) {
        SharedPreferences sp = application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    public static void remove(Application application, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences sp = application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    public static void clear(Application application) {
        SharedPreferences sp = application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    private static class SharedPreferencesCompat {

        /**
         * Resolved once, when the nested class is first used; null means apply was not found and
         * commit is used.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * apply updates memory at once and writes to disk in the background, while commit writes
         * synchronously. Any reflection failure also falls through to commit, so the edit is still
         * saved.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
            }
            editor.commit();
        }
    }
}
