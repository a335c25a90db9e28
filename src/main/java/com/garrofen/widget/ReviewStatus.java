/*
 * Renders the status panel for an order under review and chooses between two layouts. The
 * constructor sets the base visibility of the inherited groups, hiding the tip, fee, action,
 * progress and note groups and the TM completion view. showOrderDetail then either swaps in the TM
 * completion view, filled by setTianMaoData from the order's TianMao lists, or shows the normal
 * status, phone and address text.
 */
package com.garrofen.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.order.OrderCompleteTMBannerBean;
import com.garrofen.bean.order.OrderCompleteTMBean;
import com.garrofen.business.order.bean.ChannelType;
import com.garrofen.common.ext.StringExtKtKt;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ReviewStatus extends NormalStatus {
    public ReviewStatus(WeakReference<View> contextRef) {
        super(contextRef);
        ViewUtil.setViewVisible(statusGroup, true);
        ViewUtil.setViewVisible(tipGroup, false);
        ViewUtil.setViewVisible(feeLayout, false);
        ViewUtil.setViewVisible(actionLayout, false);
        ViewUtil.setViewVisible(progressLayout, false);
        ViewUtil.setViewVisible(userInfoGroup, true);
        ViewUtil.setViewVisible(noteView, false);
        ViewUtil.setViewVisible(tmCompleteView, false);
        ViewUtil.setViewVisible(userInfoLayout, true);

    }

    /**
     * Builds an OrderCompleteTMBean from the order and hands it to tmCompleteView; a null content
     * or image list gives empty text or an empty banner list rather than failing.
     */
    private void setTianMaoData(@NonNull OrderDetailResponseBean item){
        List<String> tianMaoContentList = item.getTianMaoContentList();
        final StringBuilder contentSb = new StringBuilder();
        if (tianMaoContentList != null) {
            // Each entry is followed by a newline, so entries "a" and "b" give "a\nb\n", with a
            // trailing break.
            for (int i1 = 0; i1 < tianMaoContentList.size(); i1++) {
                contentSb.append(tianMaoContentList.get(i1)).append("\n");
            }
        }
        List<OrderCompleteTMBannerBean> bannerBeans = new ArrayList<>();
        List<String> tianMaoImgList = item.getTianMaoImgList();
        if (tianMaoImgList != null) {
            for (int i1 = 0; i1 < tianMaoImgList.size(); i1++) {
                // Each image URL becomes one banner, with null as the second argument.
                bannerBeans.add(new OrderCompleteTMBannerBean(tianMaoImgList.get(i1), null));
            }
        }
        OrderCompleteTMBean orderCompleteTMBean = new OrderCompleteTMBean(item.getStatusName(),
                item.getAuxiliaryOperator(),
                item.getAuxiliaryOperatorPhone(),
                contentSb.toString(),
                item.getAuxiliaryOperatorPhone(),
                bannerBeans,
                item.getFixType(),
                item.getStatusId(),
                item.getBillNo()
        );
        tmCompleteView.setData(orderCompleteTMBean);

    }

    @Override
    public void showOrderDetail(View parent, @NonNull OrderDetailResponseBean item) {
        boolean confirmBuy = item.isConfirmBuy();
        // Only TM-channel orders that are also confirmed purchases take the TM view; any other
        // channel, or a TM order with confirmBuy false, falls to the normal branch.
        if (StringExtKtKt.parseChannelType(item.getBusinessType()) == ChannelType.TM && confirmBuy) {
            ViewUtil.setViewVisible(userInfoGroup, false);
            ViewUtil.setViewVisible(userInfoLayout, false);
            ViewUtil.setViewVisible(statusGroup, false);
            ViewUtil.setViewVisible(tmCompleteView, true);
            setTianMaoData(item);
        } else {
            // Both branches set all four views explicitly, so an instance reused for another order
            // does not keep the previous branch's visibility.
            ViewUtil.setViewVisible(userInfoGroup, true);
            ViewUtil.setViewVisible(userInfoLayout, true);
            ViewUtil.setViewVisible(statusGroup, true);
            ViewUtil.setViewVisible(tmCompleteView, false);
            ((TextView) parent.findViewById(R.id.text_status)).setText(item.getStatusName());
            ((TextView) parent.findViewById(R.id.text_user_phone)).setText(item.getCustomerPhone());
            ((TextView) parent.findViewById(R.id.text_user_address)).setText(item.getDetailAddress());
        }
    }
}
