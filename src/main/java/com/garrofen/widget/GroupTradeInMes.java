/*
 * Picks the trade-in message widget for an order. prepareLayout fills the status map. bind
 * replaces the waiting-to-arrive status with the one cached locally for the bill, looks up the
 * class, and creates it through reflection from a weak reference to the view before binding the
 * order. A status with no entry, or any reflection failure, gives HasAllMesTradeInMes instead.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.activity.OrderActivity;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.common.SharedPreManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

public class GroupTradeInMes extends OrderAreaProxy {

    public GroupTradeInMes() {
        prepareLayout();
    }

    @Override
    public void bind(View view, OrderDetailResponseBean model) {
        // Unlike GroupBottom, the mapped classes here are built from this weak reference, so each
        // needs a public constructor that takes a WeakReference.
        WeakReference<View> widgetRef = new WeakReference<>(view);

        try {
            int status = model.getStatusId();
            // For example, statusId WAIT_COME with a cached WAIT_COME_FULL resolves to
            // HasMakeUpAmountTradeInMes instead of NormalTradeInMes.
            if (model.getStatusId() == OrderActivity.WAIT_COME) { // 使用本地缓存的单独状态
                status = SharedPreManager.getStatus(view.getContext(), model.getBillNo());
            }
            Class<? extends AreaGroup> clazz = groupClassByStatus.get(status);
            currentGroup = Objects.requireNonNull(clazz).getConstructor(WeakReference.class).newInstance(widgetRef);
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
        return new HasAllMesTradeInMes(widgetRef);
    }

    @Override
    protected void prepareLayout() {
        // The full-purchase variants get widgets that show the make-up amount
        // (WAIT_REVIEW_FULL_PURCHASE) or everything (REVIEWED_FULL_PURCHASE), while the scan and
        // sync stages reuse SimpleTradeInMes.
        groupClassByStatus.put(OrderActivity.WAIT_REVIEW, SimpleTradeInMes.class);
        groupClassByStatus.put(OrderActivity.WAIT_COME, NormalTradeInMes.class);
        groupClassByStatus.put(OrderActivity.WAIT_COME_FULL, HasMakeUpAmountTradeInMes.class);
        groupClassByStatus.put(OrderActivity.WAIT_REVIEW_FULL_PURCHASE, HasMakeUpAmountTradeInMes.class);  // 全款 显示补款金额
        groupClassByStatus.put(OrderActivity.CANCEL, HasMakeUpAmountTradeInMes.class);

        groupClassByStatus.put(OrderActivity.AFTER_SCAN, SimpleTradeInMes.class);
        groupClassByStatus.put(OrderActivity.AFTER_SYNC, SimpleTradeInMes.class);
        groupClassByStatus.put(OrderActivity.SYNC_FINISH, SimpleTradeInMes.class);
        groupClassByStatus.put(OrderActivity.WAIT_OPERATOR_MAKE_UP, HasTotalPriceTradeInMes.class);
        groupClassByStatus.put(OrderActivity.REVIEWED, HasTotalPriceTradeInMes.class);
        groupClassByStatus.put(OrderActivity.REVIEWED_FULL_PURCHASE, HasAllMesTradeInMes.class);
        groupClassByStatus.put(OrderActivity.COMPLETE, HasAllMesTradeInMes.class);
    }
}
