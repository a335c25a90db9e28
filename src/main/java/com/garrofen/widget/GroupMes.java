/*
 * Maps order statuses to message-area classes. The two waiting statuses share NormalMes, complete
 * and incorrect-payment-information share DetailHasStatusMes, and cancel uses CancelMes.
 * createFallbackGroup supplies AuditMes, built from the weak view reference.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.activity.OrderActivity;

import java.lang.ref.WeakReference;

public class GroupMes extends OrderAreaProxy {

    public GroupMes() {
        prepareLayout();
    }

    @Override
    protected AreaGroup createFallbackGroup(WeakReference<View> widgetRef) {
        return new AuditMes(widgetRef);
    }

    @Override
    protected void prepareLayout() {

        groupClassByStatus.put(OrderActivity.WAIT_COME, NormalMes.class);
        groupClassByStatus.put(OrderActivity.WAIT_REVIEW, NormalMes.class);
        groupClassByStatus.put(OrderActivity.COMPLETE, DetailHasStatusMes.class);
        groupClassByStatus.put(OrderActivity.FAIL_INCORRECT_PAYMENT_INFORMATION, DetailHasStatusMes.class);
        groupClassByStatus.put(OrderActivity.CANCEL, CancelMes.class);
    }
}
