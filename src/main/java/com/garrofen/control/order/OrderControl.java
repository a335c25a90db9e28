package com.garrofen.control.order;

import com.garrofen.bean.event.ReviewRefreshEvent;

/**
 * What OrderActivity asks of its controller (OrderControlImp): loading and showing the order,
 * the QR-code sync of the inspected phone, and the review refresh.
 */
public interface OrderControl {

    void onDestroy();

    void onStart();

    void onResume();

    void loadOrderDetail();

    void checkSyncModel();

    void initTrace();

    void requestPriceDiff();

    void changeOrderStatus();

    void fetchScanQrCode();

    boolean isRecording();

    void showOrderDetail();

    int getStatusId();

    void loadReviewInfo();

    void syncIfNeeded(boolean force);

    void reset();

    void reviewRefresh(ReviewRefreshEvent reviewRefreshEvent);
}
