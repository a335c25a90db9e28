/*
 * Static helpers that pass cookie saving and loading for a URL straight to the given ICookieJar,
 * adding no logic of their own.
 */
package app.cookie;

import java.util.List;

import okhttp3.HttpUrl;

import org.jetbrains.annotations.NotNull;

import rxhttp.wrapper.cookie.ICookieJar;

public final class CookieJars {
    /**
     * 将url对应的cookie交给ICookieJar保存
     */
    public static void saveCookies(ICookieJar iCookieJar, @NotNull HttpUrl url, @NotNull List cookies) {
        // A null jar makes this call throw NullPointerException.
        iCookieJar.saveCookie(url, cookies);
    }

    /**
     * 从ICookieJar加载url对应的cookie
     */
    public static List loadCookies(ICookieJar iCookieJar, @NotNull HttpUrl url) {
        return iCookieJar.loadCookie(url);
    }
}
