/*
 * Fills one order row from an OrderItemBean: device name, status, order number, time, logistics
 * number, vendor, order type label and assessed price. The constructor finds the views once, and
 * each bind call rewrites all of them along with the visibility of the again and feedback buttons.
 * OrderPageAdapter attaches click listeners to those two buttons through the getters.
 */
package com.garrofen.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.R;
import com.garrofen.bean.OrderItemBean;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.ConvertUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.StringUtils;

class OrderViewHolder extends RecyclerView.ViewHolder {
    TextView modeText;
    TextView statusText;
    TextView orderNumText;
    TextView orderTimeText;
    TextView expressOrderText;
    TextView platformText;
    TextView orderTypeText;
    TextView moneyText;
    TextView againView;
    TextView feedbackView;

    public OrderViewHolder(@androidx.annotation.NonNull View itemView) {
        super(itemView);
        modeText = itemView.findViewById(R.id.text_mode);
        statusText = itemView.findViewById(R.id.text_status);
        orderNumText = itemView.findViewById(R.id.text_order_num);
        orderTimeText = itemView.findViewById(R.id.text_order_time);
        expressOrderText = itemView.findViewById(R.id.text_express_order);
        platformText = itemView.findViewById(R.id.text_platform_type);
        orderTypeText = itemView.findViewById(R.id.text_order_type);
        moneyText = itemView.findViewById(R.id.text_money);
        againView = itemView.findViewById(R.id.tv_again);
        feedbackView = itemView.findViewById(R.id.tv_feedBack);
    }
    /**
     * An order type of exactly "reNew" gives 以旧换新, and any other value, null included, gives 回收订单.
     */
    private String typeLabel(String orderType) {
        if ("reNew".equals(orderType)) return "以旧换新";
        return "回收订单";
    }
    public void bind(OrderItemBean orderItemBean) {
        // A null bean returns early, leaving the row showing whatever it was last bound with.
        if (orderItemBean == null) return;
        modeText.setText(orderItemBean.getOldDeviceName());
        statusText.setText(orderItemBean.getRecycleStatusName());
        // One builder is reused for each prefixed field and cleared with setLength(0) before every
        // new prefix.
        StringBuilder builder = new StringBuilder();
        builder.append("订单号：").append(orderItemBean.getOrderSn());
        orderNumText.setText(builder);
        builder.setLength(0);
        builder.append("下单时间：").append(orderItemBean.getCreatedTime());
        orderTimeText.setText(builder);
        builder.setLength(0);
        builder.append("快递单号：");
        builder.append(StringUtils.defaultIfEmpty(orderItemBean.getLogisticsNo(), ""));
        expressOrderText.setText(builder);
        platformText.setText(orderItemBean.getVendorName());
        orderTypeText.setText(typeLabel(orderItemBean.getOrderType()));
        builder.setLength(0);
        // The price is written after a ¥ sign exactly as the bean returns it, with no number
        // formatting.
        moneyText.setText(builder.append("¥").append(orderItemBean.getOldDeviceAssessPrice()));

        // Both buttons get a rounded background with a 16dp radius, a #FFFFFF fill and a #999999
        // stroke, built again on each bind.
        againView.setBackground(DrawableUtils.createRoundedSolidStroke(DimenUtils.dp2px(16.0F),
                ColorUtils.parseColor("#FFFFFF"),
                ColorUtils.parseColor("#999999")));
        // The again button shows only for two fixed vendor codes; any other code sets it to GONE,
        // so it takes no space.
        boolean canOrder = ObjectUtils.isEqual("tcb", orderItemBean.getVendorCode()) || ObjectUtils.isEqual("gm", orderItemBean.getVendorCode());
        againView.setVisibility(canOrder ? View.VISIBLE : View.GONE);

        feedbackView.setBackground(DrawableUtils.createRoundedSolidStroke(DimenUtils.dp2px(16.0F),
                ColorUtils.parseColor("#FFFFFF"),
                ColorUtils.parseColor("#999999")));
        // Hidden unless the bean's flag converts to true, with false passed as the fallback for
        // the conversion.
        boolean canFeedback = ConvertUtils.toBoolean(orderItemBean.getCanFeedback(), false);
        feedbackView.setVisibility(canFeedback ? View.VISIBLE : View.GONE);
    }

    /**
     * Exposed so OrderPageAdapter can attach its click listener to this button.
     */
    protected View getAgainView() {
        return againView;
    }

    protected View getFeedbackView() {
        return feedbackView;
    }

}
