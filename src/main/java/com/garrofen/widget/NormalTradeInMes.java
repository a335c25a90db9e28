/*
 * Fills the trade-in block of an order detail screen from the order's recycle exchange info. The
 * constructor looks up each child view once from the root held by the WeakReference. bind does
 * nothing unless that info is present. When it is, it shows the block and writes the bill number,
 * product name and three yuan amounts. It also hides the total-price and make-up groups and wires
 * the full-purchase button to a countdown confirmation dialog. An amount row stays visible only
 * when its value is non-zero. clear nulls most of the stored view references.
 */
package com.garrofen.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.orhanobut.logger.Logger;
import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.RecycleExchangeInfo;
import com.garrofen.bean.event.PurChaseEvent;
import com.garrofen.dialog.TitleTipDialog;
import com.garrofen.util.ConvertUtils;
import com.garrofen.util.CopyUtil;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

class NormalTradeInMes implements AreaGroup {
    protected TextView orderMoneyView;
    protected TextView subsidyView;
    protected TextView deductionView;
    protected Button fullPurchaseButton;
    protected TextView orderNumView;
    protected TextView orderCopyView;
    Group totalPriceGroup;
    protected TextView recyclingTotalPriceView;
    protected TextView makeUpAmountView;
    protected TextView orderMesView;
    Group makeUpAmountGroup;
    protected ConstraintLayout productPriceLayout;
    protected ConstraintLayout subsidyPriceLayout;
    protected ConstraintLayout deductionPriceLayout;
    protected ConstraintLayout productNameLayout;

    /**
     * The root is taken from the WeakReference at once, so it must still be alive when this object
     * is built; every lookup is by id inside that root.
     */
    public NormalTradeInMes(WeakReference<View> view) {
        View root = view.get();
        orderNumView = root.findViewById(R.id.text_order_num);
        orderCopyView = root.findViewById(R.id.text_order_copy);
        orderMesView=root.findViewById(R.id.text_order_mes);
        orderMoneyView = root.findViewById(R.id.text_order_money);
        subsidyView = root.findViewById(R.id.text_order_subsidy);
        deductionView = root.findViewById(R.id.text_order_deduction);

        recyclingTotalPriceView = root.findViewById(R.id.text_recycling_total_price);
        makeUpAmountView = root.findViewById(R.id.text_make_up_amount);

        fullPurchaseButton = root.findViewById(R.id.button_full_purchase);
        makeUpAmountGroup = root.findViewById(R.id.group_make_up_amount);
        totalPriceGroup = root.findViewById(R.id.group_total_price);
        productPriceLayout=root.findViewById(R.id.cl_product_price);
        subsidyPriceLayout=root.findViewById(R.id.cl_subsidy_price);
        deductionPriceLayout=root.findViewById(R.id.cl_deduction_price);
        productNameLayout=root.findViewById(R.id.cl_product_name);
    }

    /**
     * Used as the dialog's countdown callback: each tick rewrites the button label from the
     * confirm text, the count and the thread the dialog supplies, via
     * TitleTipDialog.updateCountdownButton.
     */
    private static void confirmFullPurchase(Button button, Integer integer, Thread thread) {
        TitleTipDialog.updateCountdownButton(button.getResources().getString(R.string.confirm_full_purchase), integer, button, thread);
    }

    /**
     * The dialog is given a PurChaseEvent built from recycleCancel and buyOk, and the countdown
     * label comes from confirmFullPurchase.
     */
    private static void showFullPurchaseDialog(View view) {
        new TitleTipDialog(true, view.getResources().getString(R.string.before_full_purchase_confirm),
                view.getResources().getString(R.string.full_purchase_mes), new PurChaseEvent(PurChaseEvent.recycleCancel, PurChaseEvent.buyOk), (button, integer, thread) -> confirmFullPurchase(button, integer, thread))
                .show(view.getContext());
    }

    /**
     * view is the block root passed to bind; it is made visible before filling, so any order that
     * has info shows the block, while the total-price and make-up groups are kept hidden in this
     * variant.
     */
    private void bindRecycleExchangeInfo(View view, RecycleExchangeInfo recycleExchangeInfo) {
        ViewUtil.setViewVisible(view, true);
        fillRecycleInfo(recycleExchangeInfo);
        ViewUtil.setViewVisible(totalPriceGroup, false);
        ViewUtil.setViewVisible(makeUpAmountGroup, false);
        ViewUtil.setViewVisible(fullPurchaseButton, true);
        // A static method reference, so the click listener holds no reference to this instance.
        fullPurchaseButton.setOnClickListener(NormalTradeInMes::showFullPurchaseDialog);
    }

    /**
     * Copies whatever the order number view currently shows, which is the bill number written in
     * fillRecycleInfo.
     */
    private void copyOrderNum(View view) {
        CopyUtil.copyTextViewContent(orderNumView);
    }

    @Override
    public void bind(View view, OrderDetailResponseBean responseBean) {
        // With no recycle exchange info nothing is touched, and the block keeps whatever
        // visibility it already had.
        ObjectUtils.ifNotNull(responseBean.getRecycleExchangeInfo(), info -> bindRecycleExchangeInfo(view, info));
    }

    @Override
    public void clear() {
        // bind and fillRecycleInfo dereference these fields, so neither should run on this
        // instance after clear.
        orderMoneyView = null;
        subsidyView = null;
        deductionView = null;
        fullPurchaseButton = null;
        orderNumView = null;
        orderCopyView = null;
        orderMesView=null;
        makeUpAmountGroup = null;
        makeUpAmountView = null;
        productPriceLayout=null;
        subsidyPriceLayout=null;
        deductionPriceLayout=null;
        productNameLayout=null;
    }

    protected void fillRecycleInfo(RecycleExchangeInfo recycleExchangeInfo) {
        // A null info hides the four detail rows and leaves the texts as they were; calls from
        // bind never reach this branch because bind filters null first.
        if (recycleExchangeInfo == null) {
            Logger.d("recycleExchangeInfo is null");
            ViewUtil.setViewVisible(productPriceLayout,false);
            ViewUtil.setViewVisible(subsidyPriceLayout,false);
            ViewUtil.setViewVisible(deductionPriceLayout,false);
            ViewUtil.setViewVisible(productNameLayout,false);
            return;
        }
        // Bill number and product name are written only when non-empty, so an empty value keeps
        // the previous text.
        StringUtils.consumeIfNotEmpty(recycleExchangeInfo.getBillNo(), orderNumView::setText);
        StringUtils.consumeIfNotEmpty(recycleExchangeInfo.getMallProductName(),orderMesView::setText);
        StringUtils.formatYuanWith(recycleExchangeInfo.getFullPurchaseAmount(), orderMoneyView::setText);
        StringUtils.formatYuanWith(recycleExchangeInfo.getNewPhoneSubsidies(), subsidyView::setText);
        StringUtils.formatYuanWith(recycleExchangeInfo.getOldMachineDeductionAmount(), deductionView::setText);

        ViewUtil.setViewVisible(productPriceLayout,ConvertUtils.toDouble(recycleExchangeInfo.getFullPurchaseAmount(),0D)!=0D);
        ViewUtil.setViewVisible(subsidyPriceLayout,ConvertUtils.toDouble(recycleExchangeInfo.getNewPhoneSubsidies(),0D)!=0D);
        ViewUtil.setViewVisible(deductionPriceLayout,ConvertUtils.toDouble(recycleExchangeInfo.getOldMachineDeductionAmount(),0D)!=0D);
        ViewUtil.setViewVisible(productNameLayout,ObjectUtils.isNotEmpty(recycleExchangeInfo.getMallProductName()));

        // The copy listener is set only once info has been filled in, so it copies the bill number
        // written above.
        orderCopyView.setOnClickListener(this::copyOrderNum);
    }
}
