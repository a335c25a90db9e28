/*
 * Wraps MMKV key-value storage behind a lazily created singleton and picks the store for each key
 * from the key text itself. A key containing "_key_" uses a store named by the text before that
 * marker, and a key containing "_need_progress" opens its store in multi-process mode; other keys
 * use the default store. Every read, write and remove goes through getMmkv, which also records the
 * key so that clearAll can later wipe each store touched. init must run before any other call,
 * since MMKV needs to be initialized first.
 */
package com.sf.fxmmkv;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FXMMKVManager {
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile FXMMKVManager instance;

    private String keySuffix = "_key_";
    private String progressSuffix = "_need_progress";

    private Set<String> usedKeys;

    private FXMMKVManager() {
        // Synchronized because keys may be recorded from several threads. Iterating still needs
        // the explicit lock taken in clearAll.
        usedKeys = Collections.synchronizedSet(new HashSet<String>());
    }

    public static FXMMKVManager getInstance() {
        if (instance == null) {
            synchronized (FXMMKVManager.class) {
                if (instance == null) {
                    instance = new FXMMKVManager();
                }
            }
        }
        return instance;
    }

    private MMKV getMmkv(String key) {
        MMKV mmkv;
        if (TextUtils.isEmpty(key)) {
            MMKV.defaultMMKV();
        }
        // Example: "user_key_token" opens the store "user"; "user_key_token_need_progress" opens
        // "user" in multi-process mode; "x_need_progress" uses the multi-process default store; a
        // null or empty key falls to the last branch.
        if (containsKeySuffix(key) && containsProgressSuffix(key)) {
            mmkv = MMKV.mmkvWithID(key.substring(0, key.indexOf(keySuffix)), MMKV.MULTI_PROCESS_MODE);
        } else if (containsKeySuffix(key) && !containsProgressSuffix(key)) {
            mmkv = MMKV.mmkvWithID(key.substring(0, key.indexOf(keySuffix)));
        } else if (!containsKeySuffix(key) && containsProgressSuffix(key)) {
            mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        } else {
            mmkv = MMKV.defaultMMKV();
        }
        // Every get, put or remove records the key here. The set lives only in memory, so
        // clearAll reaches only stores used since the process started.
        usedKeys.add(key);
        return mmkv;
    }

    private boolean containsKeySuffix(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return key.contains(keySuffix);
    }

    private boolean containsProgressSuffix(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return key.contains(progressSuffix);
    }


    public void clearAll() {
        // Clears the default store first, then every store reached through a recorded key. getMmkv
        // re-adds each key during the loop, but the key is already present, so the set is
        // unchanged.
        MMKV.defaultMMKV().clearAll();
        synchronized (usedKeys) {
            for (String key : usedKeys) {
                MMKV mmkv = getMmkv(key);
                mmkv.clearAll();
            }
            // Emptied afterwards, so a later clearAll reaches only stores touched again.
            usedKeys.clear();
        }
    }



    /**
     * Missing keys give the defaults passed in these getters: false, 0 or 0.0, or null for bytes,
     * strings, string sets and parcelables.
     */
    public boolean getBool(String key) {
        return getMmkv(key).decodeBool(key, false);
    }



    public byte[] getBytes(String key) {
        return getMmkv(key).decodeBytes(key, null);
    }


    public double getDouble(String key) {
        return getMmkv(key).decodeDouble(key, 0.0);
    }



    public float getFloat(String key) {
        return getMmkv(key).decodeFloat(key, 0.0f);
    }



    public int getInt(String key) {
        return getMmkv(key).decodeInt(key, 0);
    }



    public long getLong(String key) {
        return getMmkv(key).decodeLong(key, 0L);
    }




    @Nullable
    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        return getMmkv(key).decodeParcelable(key, tClass);
    }



    @Nullable
    public String getString(String key) {
        return getMmkv(key).decodeString(key, null);
    }



    public Set<String> getStringSet(String key) {
        return getMmkv(key).decodeStringSet(key, null);
    }


    public void put(String key, Object value) {
        // Null or empty keys are ignored, so no store is opened and nothing is recorded.
        if (key == null || key.isEmpty()) {
            return;
        }
        MMKV mmkv = getMmkv(key);
        // The runtime type picks the encode overload; the typed put methods reach here with boxed
        // values.
        if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else if (value instanceof Integer) {
            mmkv.encode(key, (int) value);

        } else if (value instanceof Boolean) {
            mmkv.encode(key, (boolean) value);

        } else if (value instanceof Float) {
            mmkv.encode(key, (float) value);

        } else if (value instanceof Long) {
            mmkv.encode(key, (long) value);
        } else if (value instanceof Double) {
            mmkv.encode(key, (double) value);

        } else if (value instanceof byte[]) {
            mmkv.encode(key, (byte[]) value);

        } else if (value instanceof Set) {
            // The cast is unchecked, so every element must be a String.
            mmkv.encode(key, (Set<String>) value);
        } else if (value instanceof Parcelable) {
            mmkv.encode(key, (Parcelable) value);
        } else if (value == null) {
            // A null value deletes the key instead of storing anything, so putString, putBytes or
            // putParcelable with null removes the entry.
            remove(key);
        } else {
            // Any other type is stored as its toString text and can be read back only through
            // getString.
            mmkv.encode(key, value.toString());
        }
    }


    public void putBool(String key, boolean value) {
        put(key, value);
    }








    public void putBytes(String key, @Nullable byte[] value) {
        put(key, value);
    }




    public void putDouble(String key, double value) {
        put(key, value);
    }







    public void putFloat(String key, float value) {
        put(key, value);
    }







    public void putInt(String key, int value) {
        put(key, value);
    }







    public void putLong(String key, long value) {
        put(key, value);
    }




    public void putParcelable(String key, @Nullable Parcelable value) {
        put(key, value);
    }



    public void putStringSet(String key, @Nullable Set<String> values) {
        if (key == null || key.isEmpty()) {
            return;
        }
        // Unlike put, a null set is handed straight to encode rather than turned into a remove.
        getMmkv(key).encode(key, values);
    }





    public void putString(String key, @Nullable String value) {
        put(key, value);
    }




    public void init(@NonNull Context context) {
        MMKV.initialize(context);
    }

    public void remove(String key) {
        // getMmkv records the key just before it is forgotten below; a null or empty key stays
        // recorded.
        MMKV mmkv = getMmkv(key);
        mmkv.removeValueForKey(key);
        // Forgets the key so clearAll no longer visits its store through it.
        if (!TextUtils.isEmpty(key)) {
            usedKeys.remove(key);
        }
    }

}
