package com.pelreza.umsdk.manager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the in-house Umeng analytics wrapper (Umeng's SDK can't be had): the members the
 * app calls. Nothing is sent anywhere; every event, user id and lifecycle call is logged and kept
 * in memory (static lists) so a run can read what the app tracked.
 */
public final class UMTrackManager {

    private static final String TAG = "UMTrackManager";

    private static final UMTrackManager INSTANCE = new UMTrackManager();

    /**
     * Every event sent, oldest first; lifecycle calls appear as events "app_launch" and "logout".
     */
    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Every user id set, oldest first.
     */
    private static final List<String> USER_IDS = Collections.synchronizedList(new ArrayList<>());

    private volatile String userId;

    private UMTrackManager() {
    }

    public static UMTrackManager getInstance() {
        return INSTANCE;
    }

    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static List<String> getUserIds() {
        synchronized (USER_IDS) {
            return new ArrayList<>(USER_IDS);
        }
    }

    /**
     * Umeng would be set up here; the stand-in only notes it.
     */
    public void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        USER_IDS.add(userId);
        Log.i(TAG, "userId " + userId);
    }

    public void onAppLaunch() {
        newEvent().setEventId("app_launch").track();
    }

    /**
     * Records the logout for the current user, then forgets the user id.
     */
    public void onLogout() {
        newEvent().setEventId("logout").track();
        userId = null;
    }

    public Event newEvent() {
        return new Event(userId);
    }

    /**
     * One event: an id and its parameters, sent once by track, send or report.
     */
    public static final class Event {
        private final String userId;
        private String eventId;
        private final Map<String, Object> params = new LinkedHashMap<>();

        Event(String userId) {
            this.userId = userId;
        }

        public Event setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Event eventId(String eventId) {
            return setEventId(eventId);
        }

        public Event setEventName(String eventName) {
            return setEventId(eventName);
        }

        public Event putParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Event put(String key, Object value) {
            return putParam(key, value);
        }

        public void track() {
            EVENTS.add(this);
            Log.i(TAG, toString());
        }

        public void send() {
            track();
        }

        public void report() {
            track();
        }

        public String getEventId() {
            return eventId;
        }

        public String getUserId() {
            return userId;
        }

        public Map<String, Object> getParams() {
            return Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return "event " + eventId + " user " + userId + " " + params;
        }
    }
}
