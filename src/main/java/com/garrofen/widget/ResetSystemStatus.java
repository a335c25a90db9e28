/*
 * Status block that shows a completion panel instead of status or visit details. The constructor
 * hides the status and visit parts and shows the payment-success area by default. bind then picks
 * one of two panels. Orders whose business type parses to ChannelType.TM and that are confirmed
 * for purchase get tmCompleteView, filled from a built OrderCompleteTMBean. All other orders get
 * the payment-success view, filled from a PayMoneySuccessBean. bind sets the visibility of both
 * panels together on each call, so exactly one of them is shown.
 */
package com.garrofen.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.order.OrderCompleteTMBannerBean;
import com.garrofen.bean.order.OrderCompleteTMBean;
import com.garrofen.bean.order.PayMoneySuccessBean;
import com.garrofen.business.order.bean.ChannelType;
import com.garrofen.common.ext.StringExtKtKt;
import com.garrofen.util.ViewUtil;
import com.garrofen.widget.order.PayMoneySuccessView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ResetSystemStatus extends NormalStatus {
    public ResetSystemStatus(WeakReference<View> view) {
        super(view);
        ViewUtil.setViewVisible(orderStatusGroup, false);
        ViewUtil.setViewVisible(statusDetailView, false);
        ViewUtil.setViewVisible(statusTipView, false);
        ViewUtil.setViewVisible(statusActionView, false);
        ViewUtil.setViewVisible(visitInfoGroup, false);
        ViewUtil.setViewVisible(visitDetailView, false);
        ViewUtil.setViewVisible(paySuccessArea, true);
        ViewUtil.setViewVisible(tmCompleteView,false);
        ViewUtil.setViewVisible(visitTimeView, false);

    }

    /**
     * 绑定天猫回收完成的数据
     */
    private void bindTmCompleteData(@NonNull OrderDetailResponseBean bean){
        // Each content line is followed by a newline, so ["a", "b"] becomes "a\nb\n"; a null list
        // gives an empty string.
        List<String> beforeTextList = bean.getTianMaoContentList();
        StringBuilder beforeTextBuilder = new StringBuilder();
        if(beforeTextList != null){
            for (String contentMes: beforeTextList){
                beforeTextBuilder.append(contentMes).append("\n");
            }
        }
        // Each image url becomes one banner bean with null as its second argument; a null list
        // leaves the banner list empty.
        List<OrderCompleteTMBannerBean> beforeImageUrlList = new ArrayList<>();
        List<String> tmBeforeImgList = bean.getTianMaoImgList();
        if (tmBeforeImgList != null){
            for (String imageUrl : tmBeforeImgList){
                beforeImageUrlList.add(new OrderCompleteTMBannerBean(imageUrl,null));
            }
        }

        // The arguments are positional and must follow the OrderCompleteTMBean constructor order.
        OrderCompleteTMBean orderCompleteTMBean = new OrderCompleteTMBean(
            bean.getStatusName(),
            bean.getAuxiliaryOperator(),
            bean.getAuxiliaryOperatorPhone(),
            beforeTextBuilder.toString(),
            bean.getAuxiliaryOperatorPhone(),
            beforeImageUrlList,
            bean.getFixType(),
            bean.getStatusId(),
            bean.getBillNo()
        );
        tmCompleteView.setData(orderCompleteTMBean);
    }

    @Override
    public void bind(View view, OrderDetailResponseBean bean) {
        boolean isConfirmBuy = bean.isConfirmBuy();
        // Same channel-and-confirm test as ReviewPassBottom.bind, so the TM completion panel
        // appears together with a hidden review bottom bar.
        if( StringExtKtKt.parseChannelType(bean.getBusinessType()) == ChannelType.TM
            && isConfirmBuy) {
            ViewUtil.setViewVisible(paySuccessArea, false);
            ViewUtil.setViewVisible(tmCompleteView, true);
            bindTmCompleteData(bean);//绑定天猫数据
        }else{
            ViewUtil.setViewVisible(paySuccessArea, true);
            ViewUtil.setViewVisible(tmCompleteView, false);
            // The payment-success view is looked up in the view passed to bind on every call.
            PayMoneySuccessView paySuccessView = view.findViewById(R.id.pay_success_view);
            PayMoneySuccessBean payMoneySuccessBean = new PayMoneySuccessBean();
            // The setters chain, each returning the bean, so one statement fills every field.
            payMoneySuccessBean.setBillNo(bean.getBillNo())
                    .setAuxiliaryOperator(bean.getAuxiliaryOperator())
                    .setAuxiliaryOperatorPhone(bean.getAuxiliaryOperatorPhone())
                    .setSystem(bean.getSystem())
                    .setOrderStatus(bean.getStatusName());
            paySuccessView.setData(payMoneySuccessBean);
        }
    }
}
