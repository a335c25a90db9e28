package com.garrofen.widget;

import android.view.View;
import android.widget.TextView;

import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;
import com.garrofen.widget.order.TianMaoCompleteView;

import java.lang.ref.WeakReference;

/**
 * Base of the status areas of the order detail screen (group_orderStatus). The subclasses name the
 * parts of the area in several ways; the names that stand for the same part refer to one view:
 * <ul>
 * <li>status line (text_status), group_order_status_text: hintView, userInfoLayout, finishLayout, visitInfoGroup</li>
 * <li>customer phone and address, group_status: statusGroup, userInfoGroup, visitDetailView</li>
 * <li>in-door time (text_in_door_time), group_in_door: groupTop, progressLayout, inDoorLayout, visitTimeView</li>
 * <li>check code, group_check_code: checkCodeGroup, checkCodeLayout, statusDetailView, tipGroup</li>
 * <li>tracking number, group_send_phone: trackingLayout, extraView, statusTipView, feeLayout</li>
 * <li>payment reminder, group_user_payment_reminder: paymentReminderLayout, remindLayout, footerView, statusActionView, noteView</li>
 * <li>payment success, group_pay_success: paySuccessArea, buttonView, otherLayout</li>
 * <li>store pick-up, group_store: arriveLayout, detailView, contentView, orderStatusGroup, actionLayout</li>
 * <li>TM completion card, tmCompleteView</li>
 * </ul>
 * Each subclass needs a public constructor taking a WeakReference, because OrderAreaProxy builds it
 * by reflection.
 */
class NormalStatus implements AreaGroup {

    View hintView, userInfoLayout, finishLayout, visitInfoGroup;
    View statusGroup, userInfoGroup, visitDetailView;
    View groupTop, progressLayout, inDoorLayout, visitTimeView;
    View checkCodeGroup, checkCodeLayout, statusDetailView, tipGroup;
    View trackingLayout, extraView, statusTipView, feeLayout;
    View paymentReminderLayout, remindLayout, footerView, statusActionView, noteView;
    View paySuccessArea, buttonView, otherLayout;
    View arriveLayout, detailView, contentView, orderStatusGroup, actionLayout;
    TianMaoCompleteView tmCompleteView;
    private View root;

    public NormalStatus(WeakReference<View> contentViewRef) {
        root = contentViewRef.get();
        hintView = userInfoLayout = finishLayout = visitInfoGroup = root.findViewById(R.id.group_order_status_text);
        statusGroup = userInfoGroup = visitDetailView = root.findViewById(R.id.group_status);
        groupTop = progressLayout = inDoorLayout = visitTimeView = root.findViewById(R.id.group_in_door);
        checkCodeGroup = checkCodeLayout = statusDetailView = tipGroup = root.findViewById(R.id.group_check_code);
        trackingLayout = extraView = statusTipView = feeLayout = root.findViewById(R.id.group_send_phone);
        paymentReminderLayout = remindLayout = footerView = statusActionView = noteView = root.findViewById(R.id.group_user_payment_reminder);
        paySuccessArea = buttonView = otherLayout = root.findViewById(R.id.group_pay_success);
        arriveLayout = detailView = contentView = orderStatusGroup = actionLayout = root.findViewById(R.id.group_store);
        tmCompleteView = root.findViewById(R.id.tmCompleteView);
    }

    /**
     * The default area shows the status line and the customer's phone and address.
     */
    public void showOrderDetail(View parent, OrderDetailResponseBean item) {
        ViewUtil.setViewVisible(statusGroup, true);
        ViewUtil.setViewVisible(hintView, true);
        ViewUtil.setViewVisible(tmCompleteView, false);
        ((TextView) parent.findViewById(R.id.text_status)).setText(item.getStatusName());
        ((TextView) parent.findViewById(R.id.text_user_phone)).setText(item.getCustomerPhone());
        ((TextView) parent.findViewById(R.id.text_user_address)).setText(item.getDetailAddress());
    }

    @Override
    public void bind(View innerView, OrderDetailResponseBean bean) {
        showOrderDetail(innerView, bean);
    }

    /**
     * Status line shared by the finished states; the payment and TM cards are hidden.
     */
    protected void bindStatus(OrderDetailResponseBean model) {
        ViewUtil.setViewVisible(paySuccessArea, false);
        ViewUtil.setViewVisible(tmCompleteView, false);
        ((TextView) root.findViewById(R.id.text_status)).setText(model.getStatusName());
    }

    /**
     * The server's tips (text_tips) are shown only when there are any.
     */
    protected void bindStatusInfo(OrderDetailResponseBean bean) {
        TextView tips = root.findViewById(R.id.text_tips);
        ViewUtil.setViewVisible(tips, false);
        StringUtils.consumeIfNotEmpty(bean.getTips(), text -> {
            tips.setText(text);
            ViewUtil.setViewVisible(tips, true);
        });
    }

    /**
     * Fills the in-door time when the order has one.
     */
    protected void bindDetail(OrderDetailResponseBean order) {
        TextView inDoorTime = root.findViewById(R.id.text_in_door_time);
        StringUtils.consumeIfNotEmpty(order.getHomeRecycleTime(), inDoorTime::setText);
    }

    @Override
    public void clear() {
        hintView = userInfoLayout = finishLayout = visitInfoGroup = null;
        statusGroup = userInfoGroup = visitDetailView = null;
        groupTop = progressLayout = inDoorLayout = visitTimeView = null;
        checkCodeGroup = checkCodeLayout = statusDetailView = tipGroup = null;
        trackingLayout = extraView = statusTipView = feeLayout = null;
        paymentReminderLayout = remindLayout = footerView = statusActionView = noteView = null;
        paySuccessArea = buttonView = otherLayout = null;
        arriveLayout = detailView = contentView = orderStatusGroup = actionLayout = null;
        tmCompleteView = null;
        root = null;
    }
}
