// Stand-in for RxHttp (liujingxing/rxhttp, not on Maven Central): the cookie store interface that
// app/cookie/CookieJars forwards to. Written from its caller.
package rxhttp.wrapper.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public interface ICookieJar extends CookieJar {
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookie(HttpUrl url);

    @Override
    default void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        saveCookie(url, cookies);
    }

    @Override
    default List<Cookie> loadForRequest(HttpUrl url) {
        return loadCookie(url);
    }
}
