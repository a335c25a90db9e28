/*
 * Bottom bar for an order that has passed review. For orders whose business type parses to
 * ChannelType.TM and that are confirmed for purchase, bind hides the whole bar. Otherwise it shows
 * the review button pair. Trade-in orders get a trade-in label with the make-up or excess
 * difference and a trade-in confirmation dialog. Other orders get a confirm-recycle label with the
 * total price and a recycle confirmation dialog. The not-sold button opens a dialog chosen by fix
 * type, and honor orders also get an underlined link for recycling only the old phone.
 */
package com.garrofen.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrofen.R;
import com.garrofen.activity.OrderActivity;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.RecycleExchangeInfo;
import com.garrofen.bean.event.CancelOrderEvent;
import com.garrofen.bean.event.ConfirmRecyclerEvent;
import com.garrofen.bean.event.OnlyRecyclerOldEvent;
import com.garrofen.bean.event.PurChaseEvent;
import com.garrofen.business.order.bean.ChannelType;
import com.garrofen.common.ext.StringExtKtKt;
import com.garrofen.dialog.AskUserNeedNewPhoneDialog;
import com.garrofen.dialog.NotSoldMakeUpDialog;
import com.garrofen.dialog.NotSoldRetainDialog;
import com.garrofen.dialog.TitleTipDialog;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

class ReviewPassBottom extends AfterSyncBottom {
    public ReviewPassBottom(View view) {
        super(view);
    }

    /**
     * The dialog is given a ConfirmRecyclerEvent, and its countdown label comes from
     * confirmRecycledAmount, which shows the order's total price.
     */
    private static void showRecyclerConfirmDialog(OrderDetailResponseBean bean, View view) {
        new TitleTipDialog(true,
                view.getResources().getString(R.string.confirm_the_following_operations_before_confirming_recycling),
                view.getResources().getString(R.string.before_recycler_remind), new ConfirmRecyclerEvent(), (button, integer, thread) -> confirmRecycledAmount(bean, button, integer, thread)).show(view.getContext());
    }

    private void showFollowUpDialog(OrderDetailResponseBean bean, View view) {
        showNotSoldDialog(view.getContext(), bean);
    }

    /**
     * When called from bindHonorLink, both arguments are the same view, and the link is looked up
     * inside superView.
     */
    private static void bindOnlyRecyclerOldLink(View superView, View view) {
        TextView onlyRecyclerOld = superView.findViewById(R.id.text_only_recycler_old);
        // setFlags replaces all paint flags, so only underline and anti-aliasing stay set on this
        // text.
        onlyRecyclerOld.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        onlyRecyclerOld.setOnClickListener(ReviewPassBottom::showOnlyRecyclerOldDialog);

    }

    private static void confirmRecyclerOld(Button button, Integer integer, Thread thread) {
        TitleTipDialog.updateCountdownButton(button.getResources().getString(R.string.confirm_recycler_old), integer, button, thread);
    }

    private static void showOnlyRecyclerOldDialog(View view) {
        new TitleTipDialog(true, view.getResources().getString(R.string.recycler_old_phone_title),
                view.getResources().getString(R.string.recycler_old_mes), new OnlyRecyclerOldEvent(), (button, integer, thread) -> confirmRecyclerOld(button, integer, thread))
                .show(view.getContext());
    }

    @Override
    protected void showNotSoldDialog(Context context, OrderDetailResponseBean responseBean) {
        if (OrderActivity.IN_DOOR_RECYCLER_TYPE.equals(responseBean.getFixType()) || OrderActivity.TRADE_IN_TYPE.equals(responseBean.getFixType())) {
            new NotSoldMakeUpDialog().show(context, responseBean, () -> handleCancelOrAskPhone(responseBean, context));
        } else {
            new NotSoldRetainDialog().show(context, responseBean);
        }
    }

    /**
     * Reached only from the make-up dialog, so a non-trade-in order here is an in-door recycling
     * one, and for it a sticky CancelOrderEvent is posted.
     */
    private static void handleCancelOrAskPhone(OrderDetailResponseBean bean, Context context) {
        if (OrderActivity.TRADE_IN_TYPE.equals(bean.getFixType())) {
            new AskUserNeedNewPhoneDialog().show(context);
        } else {
            EventBus.getDefault().postSticky(new CancelOrderEvent());
        }
    }

    private void bindHonorLink(View view, boolean isHonor) {
        if (isHonor) {
            ObjectUtils.ifNotNull(view, v->bindOnlyRecyclerOldLink(view, v));
        }
    }

    private void updateMakeUpVisibility(OrderDetailResponseBean bean, RecycleExchangeInfo info) {
        // The make-up tip is shown only for trade-in orders whose info flags a make-up or an
        // excess.
        ViewUtil.setViewVisible(makeUpTipView, bean.isTradeIn() && (info.isMakeUp() || info.isExcess()));
    }

    /**
     * For abs 50 and s2 "补差" this appends "(", then "补差", then formatYuan("50"), then ")".
     */
    private static void appendDifference(StringBuilder builder, BigDecimal abs, String s2) {
        builder.append("(");
        builder.append(s2);
        builder.append(StringUtils.formatYuan(String.valueOf(abs)));
        builder.append(")");
    }

    private static void confirmTradeIn(Button button, Integer integer, Thread thread) {
        TitleTipDialog.updateCountdownButton(button.getResources().getString(R.string.confirm_trade_in), integer, button, thread);
    }

    private static void showTradeInConfirmDialog(View view) {
        new TitleTipDialog(true, view.getResources().getString(R.string.trade_in_confirm),
                view.getResources().getString(R.string.trade_in_mes), new PurChaseEvent(PurChaseEvent.recycleOk, PurChaseEvent.buyOk), (button, integer, thread) -> confirmTradeIn(button, integer, thread))
                .show(view.getContext());
    }

    private static void confirmRecycledAmount(OrderDetailResponseBean bean, Button button, Integer integer, Thread thread) {
        // The price goes into this label as given by getTotalPrice, without the formatYuan step
        // used for the button text in bind.
        TitleTipDialog.updateCountdownButton("确认回收到手(¥" + bean.getTotalPrice() + ")", integer, button, thread);
    }

    @Override
    public void bind(View view, OrderDetailResponseBean bean) {
        boolean isConfirmBuy = bean.isConfirmBuy();
        // Both flags must hold for the bar to be hidden; every other order takes the branch with
        // the review buttons.
        if( StringExtKtKt.parseChannelType(bean.getBusinessType()) == ChannelType.TM
            && isConfirmBuy){
            ViewUtil.setViewVisible(view, false);
            ViewUtil.setViewVisible(actionButton, false);
            ViewUtil.setViewVisible(reviewButtonGroup, false);
            ViewUtil.setViewVisible(makeUpTipView, false);
            ViewUtil.setViewVisible(singleButton, false);
            ViewUtil.setViewVisible(honorArea, false);

        }else{
            ViewUtil.setViewVisible(view, true);
            ViewUtil.setViewVisible(actionButton, false);
            ViewUtil.setViewVisible(reviewButtonGroup, true);
            ViewUtil.setViewVisible(singleButton, false);
            // Without recycle exchange info the make-up tip keeps its previous visibility.
            ObjectUtils.ifNotNull(bean.getRecycleExchangeInfo(), r -> updateMakeUpVisibility(bean, r));
            ViewUtil.setViewVisible(honorArea, bean.isHonor());
            StringBuilder sb = new StringBuilder();
            if (bean.isTradeIn()) {
                StringBuilder introBuilder = new StringBuilder();
                RecycleExchangeInfo info = bean.getRecycleExchangeInfo();
                // The customer-to-recycle amount may be negative, so abs keeps only its size for
                // display; for example -30 shows as 30 in both the tip and the label.
                BigDecimal amount1 = StringUtils.toBigDecimal(info.getCustomerToRecycleAmount());
                BigDecimal abs = amount1.abs();
                // s gets the difference word only when make-up or excess is set, and it reaches
                // the label only through consumeIfNotEmpty.
                String s = "";
                if (info.isMakeUp()) {
                    introBuilder.append("由于机器实际回收价低于预估价，用户需补差").append(abs).append("元");
                    s = "补差";
                }
                else if (info.isExcess()) {
                    introBuilder.append("由于机器实际回收价高于预估价，用户可多得").append(abs).append("元");
                    s = "多得";
                }
                // The tip text is set even when empty; whether it shows is decided by
                // updateMakeUpVisibility.
                makeUpTipView.setText(introBuilder);
                sb.append("以旧换新");
                // s is reassigned above, so the lambda cannot capture it; s2 is an effectively
                // final copy.
                String s2 = s; 
                StringUtils.consumeIfNotEmpty(s2, s1->appendDifference(sb, abs, s1));
                inspectionButton.setOnClickListener(ReviewPassBottom::showTradeInConfirmDialog);
                bindHonorLink(view, bean.isHonor());
            } else {
                // Builds a label such as "确认回收(到手" + formatYuan(total price) + ")".
                sb.append("确认回收(到手");
                sb.append(StringUtils.formatYuan(bean.getTotalPrice()));
                sb.append(")");
                inspectionButton.setOnClickListener(clicked -> showRecyclerConfirmDialog(bean, clicked));
            }
            // The listeners are rebuilt on each bind, so they capture the bean from the latest
            // call.
            notSoldButton.setOnClickListener(clicked -> showFollowUpDialog(bean, clicked));
            inspectionButton.setText(sb);
        }
    }
}
