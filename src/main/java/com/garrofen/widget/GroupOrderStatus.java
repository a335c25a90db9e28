/*
 * Maps order statuses to status-area widgets. Cancel, not-arrived, reviewed, operator make-up and
 * system recalculation each get their own class. Incorrect-payment, complete and complete-issued
 * all share FinishStatus, and createFallbackGroup supplies ArriveStatus.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.activity.OrderActivity;

import java.lang.ref.WeakReference;

public class GroupOrderStatus extends OrderAreaProxy {

    public GroupOrderStatus() {
        prepareLayout();
    }

    @Override
    protected AreaGroup createFallbackGroup(WeakReference<View> widgetRef) {
        return new ArriveStatus(widgetRef);
    }

    @Override
    protected void prepareLayout() {
        groupClassByStatus.put(OrderActivity.CANCEL, CancelStatus.class);

        // 未送达
        groupClassByStatus.put(OrderActivity.WAIT_COME, NotArriveStatus.class);
        // 已送机，待审核
        groupClassByStatus.put(OrderActivity.WAIT_REVIEW, NotArriveStatus.class);

        // 已审核
        groupClassByStatus.put(OrderActivity.REVIEWED, ReviewStatus.class);

        // The operator make-up wait uses the audited status widget.
        groupClassByStatus.put(OrderActivity.WAIT_OPERATOR_MAKE_UP, AuditedStatus.class);

        // 待平台系统重算
        groupClassByStatus.put(OrderActivity.RESET_SYSTEM, ResetSystemStatus.class);

        // FinishStatus has no per-status branch, so these three statuses render with the same
        // layout.
        groupClassByStatus.put(OrderActivity.FAIL_INCORRECT_PAYMENT_INFORMATION, FinishStatus.class);
        // 完成
        groupClassByStatus.put(OrderActivity.COMPLETE, FinishStatus.class);
        // 已回款
        groupClassByStatus.put(OrderActivity.COMPLETE_ISSUED, FinishStatus.class);
    }
}
