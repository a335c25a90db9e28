/*
 * Configures the bottom bar for an order under review. The inspection button gets a fixed label
 * and posts ReviewRefreshEvent when tapped. The not-sold button opens a dialog chosen by the
 * order's fixType, and the other inherited controls are hidden.
 */
package com.garrofen.widget;

import android.content.Context;
import android.view.View;

import com.garrofen.activity.OrderActivity;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.event.CancelOrderEvent;
import com.garrofen.bean.event.ReviewRefreshEvent;
import com.garrofen.dialog.AskUserNeedNewPhoneDialog;
import com.garrofen.dialog.NotSoldMakeUpDialog;
import com.garrofen.dialog.NotSoldRetainDialog;
import com.garrofen.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

class ReviewingBottom extends AfterSyncBottom {


    public ReviewingBottom(View root) {
        super(root);
    }

    /**
     * The View argument is ignored; it is there only so the method matches View.OnClickListener as
     * a method reference.
     */
    private static void postReviewRefresh(View ignored) {
        EventBus.getDefault().post(new ReviewRefreshEvent());
    }
    /**
     * TRADE_IN_TYPE orders get AskUserNeedNewPhoneDialog instead of an immediate cancel, and every
     * other type posts CancelOrderEvent on the default EventBus.
     */
    private static void handleCancelOrder(OrderDetailResponseBean item , Context context){
        if (OrderActivity.TRADE_IN_TYPE.equals(item.getFixType())){
            new AskUserNeedNewPhoneDialog().show(context);
        }else {
            EventBus.getDefault().post(new CancelOrderEvent());
        }
    }

    @Override
    public void bind(View parent, OrderDetailResponseBean item) {
        ViewUtil.setViewVisible(parent, true);
        ViewUtil.setViewVisible(cancelButton, false);
        ViewUtil.setViewVisible(hintView, false);
        ViewUtil.setViewVisible(operateLayout, true);
        ViewUtil.setViewVisible(actionButton, false);
        ViewUtil.setViewVisible(extraLayout, false);

        inspectionButton.setText("审核中...");
        inspectionButton.setOnClickListener(ReviewingBottom::postReviewRefresh);
        notSoldButton.setOnClickListener(createNotSoldClickListener(item));
    }

    @Override
    protected void showNotSoldDialog(Context context, OrderDetailResponseBean item) {
        // In-door recycler and trade-in orders see NotSoldMakeUpDialog, whose callback leads to
        // handleCancelOrder; any other fixType gets NotSoldRetainDialog, with no cancel path here.
        if (OrderActivity.IN_DOOR_RECYCLER_TYPE.equals(item.getFixType()) || OrderActivity.TRADE_IN_TYPE.equals(item.getFixType())){
            new NotSoldMakeUpDialog().show(context,item,()->{
                handleCancelOrder(item,context);
            });
        }else {
            new NotSoldRetainDialog().show(context, item);

        }
    }
}
