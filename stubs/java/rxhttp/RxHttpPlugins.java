// Stand-in for RxHttp (liujingxing/rxhttp, not on Maven Central): the plug-in holder the app's
// requests take their OkHttpClient from. Written from the app's callers.
package rxhttp;

import okhttp3.OkHttpClient;

public final class RxHttpPlugins {
    private static final RxHttpPlugins INSTANCE = new RxHttpPlugins();
    private static volatile OkHttpClient okHttpClient;

    private RxHttpPlugins() {
    }

    /** Sets the client every RxHttp request goes through. */
    public static RxHttpPlugins init(OkHttpClient client) {
        okHttpClient = client;
        return INSTANCE;
    }

    /** The client given to init, or a plain one when init was not called. */
    public static OkHttpClient getOkHttpClient() {
        OkHttpClient client = okHttpClient;
        if (client == null) {
            synchronized (RxHttpPlugins.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient();
                }
                client = okHttpClient;
            }
        }
        return client;
    }
}
