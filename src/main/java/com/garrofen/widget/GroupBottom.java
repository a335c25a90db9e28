/*
 * Chooses the bottom-area widget for an order from its status. prepareLayout fills the inherited
 * status-to-class map during construction. bind looks up the class, builds it through reflection
 * with the view, and binds the order to it. For the waiting-to-arrive status, the status is first
 * replaced by one saved locally for the bill number. Any failure in the lookup or the construction
 * falls back to NormalBottom.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.activity.OrderActivity;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.common.SharedPreManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

public class GroupBottom extends OrderAreaProxy {

    public GroupBottom() {
        prepareLayout();
    }

    @Override
    public void bind(View view, OrderDetailResponseBean model) {
        // Used only on the fallback path; the mapped groups receive the view itself.
        WeakReference<View> widgetRef = new WeakReference<>(view);

        try {
            int status = model.getStatusId();
            // For example, statusId WAIT_COME with a saved AFTER_SYNC resolves to AfterSyncBottom
            // instead of MachineInspectionBottom.
            if (model.getStatusId() == OrderActivity.WAIT_COME) {
                status = SharedPreManager.getStatus(view.getContext(), model.getBillNo());
            }
            Class<? extends AreaGroup> clazz = groupClassByStatus.get(status);
            // A status with no entry gives a null class, and requireNonNull turns it into the
            // NullPointerException caught below; each mapped class needs a public constructor that
            // takes a View.
            currentGroup = Objects.requireNonNull(clazz).getConstructor(View.class).newInstance(view);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException | NullPointerException e) {
            currentGroup = createFallbackGroup(widgetRef);
            e.printStackTrace();
        } finally {
            // Runs in finally, so binding follows both the mapped path and the fallback path.
            Objects.requireNonNull(currentGroup).bind(view, model);
        }
    }

    @Override
    protected AreaGroup createFallbackGroup(WeakReference<View> widgetRef) {
        // bind still holds the view strongly while this runs, so get() returns it here.
        return new NormalBottom(widgetRef.get());
    }

    @Override
    protected void prepareLayout() {
        // WAIT_COME and AFTER_SCAN share MachineInspectionBottom; statuses missing from this map,
        // such as CANCEL, end in the fallback.
        groupClassByStatus.put(OrderActivity.WAIT_COME, MachineInspectionBottom.class);
        groupClassByStatus.put(OrderActivity.WAIT_REVIEW, ReviewingBottom.class);
        groupClassByStatus.put(OrderActivity.REVIEWED, ReviewPassBottom.class);
        groupClassByStatus.put(OrderActivity.WAIT_OPERATOR_MAKE_UP, RefreshBottom.class);
        groupClassByStatus.put(OrderActivity.RESET_SYSTEM, ResetSystemBottom.class);
        groupClassByStatus.put(OrderActivity.WAIT_MONEY, WaitMoneyBottom.class);
        groupClassByStatus.put(OrderActivity.COMPLETE, CompleteBottom.class);

        groupClassByStatus.put(OrderActivity.AFTER_SCAN, MachineInspectionBottom.class);
        groupClassByStatus.put(OrderActivity.AFTER_SYNC, AfterSyncBottom.class);
        groupClassByStatus.put(OrderActivity.SYNC_FINISH, AfterSyncBottom.class);
    }
}
