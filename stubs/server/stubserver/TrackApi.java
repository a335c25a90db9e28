package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracking: the app's operate log of order events, and the crash reports that Bugly sends to the
 * server URL the app gives it.
 */
public final class TrackApi {
    /** Every operate event received, as sent. */
    public final List<JsonObject> operateLog = new CopyOnWriteArrayList<>();
    /** Byte counts of the Bugly uploads received. */
    public final List<Integer> buglyUploads = new CopyOnWriteArrayList<>();

    static TrackApi register(ApiServer s) {
        TrackApi track = new TrackApi();
        s.route("api/front/recycle/client/app-manage/order/operate", c -> {
            track.operateLog.add(c.body);
            return ApiServer.ok0(null);
        });
        s.openRoute("bugly", c -> {
            track.buglyUploads.add(c.raw.length);
            return ApiServer.ok0(null);
        });
        return track;
    }
}
