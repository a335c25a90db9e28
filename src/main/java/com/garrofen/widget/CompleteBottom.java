/*
 * Bottom bar for a completed trade. For store-recycler orders, meaning fixType equals
 * OrderActivity.STORE_RECYCLER_TYPE, it shows only the action button, labelled with the refund
 * state or the apply-return text. Other orders fall back to the parent bind.
 */
package com.garrofen.widget;

import android.text.TextUtils;
import android.view.View;

import com.garrofen.R;
import com.garrofen.activity.OrderActivity;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.event.ShowReturnPhoneEvent;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 交易完成
 */
class CompleteBottom extends NormalBottom {

    public CompleteBottom(View contentView) {
        super(contentView);
    }

    @Override
    public void bind(View bottom, OrderDetailResponseBean bean) {
        if (TextUtils.equals(OrderActivity.STORE_RECYCLER_TYPE, bean.getFixType())) {
            // A null or false refund flag hides both the bar and the button.
            boolean needHide = bean.getRefundButton() == null || !bean.getRefundButton();
            ViewUtil.setViewVisible(bottom, !needHide);
            ViewUtil.setViewVisible(actionButton, !needHide);

            ViewUtil.setViewVisible(infoGroup, false);
            ViewUtil.setViewVisible(extraGroup, false);
            ViewUtil.setViewVisible(contentGroup, false);
            ViewUtil.setViewVisible(footerView, false);
            final String refundText = (String) bottom.getResources().getText(R.string.apply_return_phone);

            actionButton.setText(StringUtils.defaultIfEmpty(bean.getRefundState(), refundText));
            actionButton.setOnClickListener(v -> onRefundClick(bean, refundText, v));

        } else {
            super.bind(bottom, bean);
        }
    }

    private void onRefundClick(OrderDetailResponseBean bean, String refundText, View v) {
        // The event is posted only when the button still shows the default apply-return text, so
        // once a refund-state label is shown, a click does nothing.
        if (bean.getRefundButton() && actionButton.getText().equals(refundText)) {
            EventBus.getDefault().post(new ShowReturnPhoneEvent());
        }
    }
}
