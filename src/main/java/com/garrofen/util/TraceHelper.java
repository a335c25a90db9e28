/*
 * Lazily created singleton that reports named screen and button events to a tracking endpoint. A
 * fixed table maps each event key to a numeric code. Every report sends the stored Common data
 * with the key and its code as an asynchronous request whose outcome is ignored. Nothing is sent
 * until setCommonInfo has stored a Common with a worker or bill number, and keys not in the table
 * are dropped. Events can be fired by key, by code through a reverse lookup, or through one method
 * per event.
 */
package com.garrofen.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garrofen.bean.request.Common;
import com.garrofen.bean.request.TrackIngEventRequestBean;
import com.garrofen.net.response.IResponse;

import java.util.HashMap;
import java.util.Map;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TraceHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TraceHelper instance;

    /**
     * Filled only in the constructor; all codes differ, so the reverse lookup in trackByValue maps
     * each code to exactly one key.
     */
    private final Map<String, String> eventCodes = new HashMap<>();

    private Common commonInfo;

    public static TraceHelper getInstance() {
        if (instance == null) {
            synchronized (TraceHelper.class) {
                if (instance == null) {
                    instance = new TraceHelper();
                }
            }
        }
        return instance;
    }

    private TraceHelper() {
        eventCodes.put("openDetail", "10010");
        eventCodes.put("preparatoryCheck", "10011");
        eventCodes.put("checking", "10012");
        eventCodes.put("completionCheck", "10013");
        eventCodes.put("takeAPicture", "10014");
        eventCodes.put("commitPicture", "10015");
        eventCodes.put("buttonPayment", "10018");
        eventCodes.put("buttonOrderCard", "10008");
        eventCodes.put("buttonNumberVerification", "10009");
    }

    /**
     * Enqueued calls run off the calling thread, and both callbacks are empty, so an error or
     * failed reply is not reported anywhere.
     */
    private void trackEvent(String key) {
        if (commonInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!eventCodes.containsKey(key)) {
            return;
        }
        RetrofitManager.getService().recordTrackingEvent(new TrackIngEventRequestBean(commonInfo, key, eventCodes.get(key))).enqueue(new Callback<IResponse<Object>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<Object>> call, @NonNull Response<IResponse<Object>> response) {
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<Object>> call, @NonNull Throwable throwable) {
            }
        });
    }

    /**
     * Keeps the first Common whose worker and bill numbers both match: with (W1, B1) stored, a new
     * (W1, B1) is ignored even if its other fields differ, while (W1, B2) replaces it. A Common
     * with both numbers empty is rejected.
     */
    public void setCommonInfo(Common commonInfo) {
        if (commonInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(commonInfo.getWorkerNo()) && TextUtils.isEmpty(commonInfo.getBillNo())) {
            return;
        }
        if (this.commonInfo != null) {
            String workerNo = this.commonInfo.getWorkerNo();
            String billNo = this.commonInfo.getBillNo();
            if (TextUtils.equals(workerNo, commonInfo.getWorkerNo()) && TextUtils.equals(billNo, commonInfo.getBillNo())) {
                return;
            }
        }
        this.commonInfo = commonInfo;
    }

    public void trackChecking() {
        trackEvent("checking");
    }

    public void trackByValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // For "10012" the scan finds "checking" and tracks it; an unknown code such as "99999"
        // does nothing.
        if (eventCodes.containsValue(value)) {
            String key = "";
            for (String s : eventCodes.keySet()) {
                if (TextUtils.equals(eventCodes.get(s), value)) {
                    key = s;
                    break;
                }
            }
            trackEvent(key);
        }
    }

    public void trackKey(String key) {
        trackEvent(key);
    }


    public void trackButtonPayment() {
        trackEvent("buttonPayment");
    }

    public void trackCompletionCheck() {
        trackEvent("completionCheck");
    }

    public void trackCommitPicture() {
        trackEvent("commitPicture");
    }

    public void trackOpenDetail() {
        trackEvent("openDetail");
    }

    public void trackButtonOrderCard() {
        trackEvent("buttonOrderCard");
    }

    public void trackPreparatoryCheck() {
        trackEvent("preparatoryCheck");
    }

    public void trackTakeAPicture() {
        trackEvent("takeAPicture");
    }

    public void trackButtonNumberVerification() {
        trackEvent("buttonNumberVerification");
    }
}
