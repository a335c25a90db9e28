/*
 * Static getters and setters read and write single values in the "user" preferences file: a token,
 * a status per token, employee code, host, version-check number, unread count, push data and
 * generic string keys. Spot and UserBean objects are stored as Gson JSON and read back with
 * TypeToken, while the JS information is written from a JSONObject and parsed with fastjson into a
 * Baidubean. Numbers that go through putString are parsed back with Integer.parseInt. Most writers
 * use commit, which blocks until the write finishes; setEmployeeCode uses apply instead.
 */
package com.garrofen.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrofen.bean.Baidubean;
import com.garrofen.bean.Spot;
import com.garrofen.bean.UserBean;

import org.json.JSONObject;

/**
 * All methods share one SharedPreferences, the "user" file, opened by whichever call comes first
 * and reused after that.
 */
public final class SharedPreManager {
    /**
     * Cached after the first open; later calls ignore the Context they are given.
     */
    private static SharedPreferences prefs;

    public static void saveToken(Context context, String token) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", token);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public static void setStatus(Context context, String token, int status) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The key is the token with "status" appended, so each token keeps its own status; token
        // "abc" uses key "abcstatus".
        editor.putInt(token + "status", status);
        editor.commit();
    }


    public static int getStatus(Context context, String token) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        // Returns 3 when no status was ever stored for this token.
        return prefs.getInt(token + "status", 3);
    }

    public static void setEmployeeCode(Context context, String Code) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        // apply queues the write asynchronously and returns at once, unlike the commit calls in
        // the other setters.
        prefs.edit().putString("EmployeeCode", Code).apply();
    }


    public static String getEmployeeCode(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        // Returns an empty string when no code has been saved.
        return prefs.getString("EmployeeCode", "");
    }

    public static void setHost(Context context, String Code) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("HOST", Code);
        editor.commit();
    }

    public static String getHost(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        // Falls back to a fixed default host when none has been set.
        return prefs.getString("HOST", "https://engineer.pt.example");
    }

    public static void setCheckVersion(Context context, int Code) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = prefs.edit();
        // The number is stored as a string, so getCheckVersion has to parse it back.
        editor.putString("check_version", String.valueOf(Code));
        editor.commit();
    }

    public static int getCheckVersion(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        // With nothing stored, the default "-1" parses to -1. Any non-numeric string written under
        // "check_version", for example through putString, makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(prefs.getString("check_version", "-1"));
    }

    public static void setJsInformation(Context context, JSONObject jInformation) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The JSON text of the JSONObject is stored as a string.
        editor.putString("JSinformation", jInformation.toString());
        editor.commit();
    }

    public static Baidubean getJsInformation(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        // The stored JSON is parsed with fastjson rather than Gson, mapping its fields onto
        // Baidubean.
        return JSON.parseObject(prefs.getString("JSinformation", null), Baidubean.class);
    }

    public static void setLocation(Context context, Spot Location) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Gson turns the Spot into JSON text for storage.
        editor.putString("Location", new Gson().toJson(Location));
        editor.commit();

    }

    public static Spot getLocation(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        // The TypeToken supplies the Spot type that Gson uses to rebuild the object from the
        // stored JSON.
        Spot spots = new Gson().fromJson(prefs.getString("Location", null), new TypeToken<Spot>() {
        }.getType());
        return spots;
    }

    public static void setOldUserInfo(Context context, UserBean nInformation) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // This key is separate from "usetinformation" used by setUserBean, so an older and a
        // current UserBean can be stored side by side.
        editor.putString("old_usetinformation", new Gson().toJson(nInformation));
        editor.commit();

    }

    public static UserBean getOldUserInfo(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        UserBean bean = new Gson().fromJson(prefs.getString("old_usetinformation", null), new TypeToken<UserBean>() {
        }.getType());
        return bean;
    }

    public static void setAlipay(Context context, String token) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("alipay", token);
        editor.commit();
    }


    public static String getAlipay(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        // Returns "0" when nothing has been stored.
        return prefs.getString("alipay", "0");
    }

    public static void setPushData(Context context, String Push) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pushData", Push);
        editor.commit();
    }

    public static String getPushData(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        // Returns null when no push data has been saved.
        return prefs.getString("pushData", null);
    }

    public static String getToken(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        // Returns null when no token has been saved.
        return prefs.getString("token", null);
    }

    public static void putString(Context context, String key, String Information) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Writes into the same file as the fixed keys above, so a matching key such as "token"
        // overwrites that value.
        editor.putString(key, Information);
        editor.commit();
    }

    public static String getStringOrDefault(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        }
        // A missing key yields the string "recovery" rather than null.
        return prefs.getString(key, "recovery");
    }

    public static void setUnreadNumber(Context c, int number) {
        if (prefs == null) {
            prefs = c.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The count is stored as a decimal string, so getUnreadNumber parses it back with
        // Integer.parseInt.
        editor.putString("unreadNumber", ("" + number));
        editor.commit();
    }

    public static int getUnreadNumber(Context c) {
        if (prefs == null) {
            prefs = c.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        // Defaults to "0", which gives 0 when no count was stored.
        return Integer.parseInt(prefs.getString("unreadNumber", "0"));
    }

    public static void setUserBean(Context c, UserBean userBean) {
        if (prefs == null) {
            prefs = c.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Gson serializes the current user under "usetinformation"; getUserBean reads from the
        // same key.
        editor.putString("usetinformation", new Gson().toJson(userBean));
        editor.commit();
    }

    public static UserBean getUserBean(Context c) {
        if (prefs == null) {
            prefs = c.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        UserBean bean = new Gson().fromJson(prefs.getString("usetinformation", null), new TypeToken<UserBean>() {
        }.getType());
        return bean;
    }

    public static void clear() {
        // clear takes no Context, so it relies on some earlier call having opened prefs. It
        // removes every key in the file, including token, host and both stored users.
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

}
