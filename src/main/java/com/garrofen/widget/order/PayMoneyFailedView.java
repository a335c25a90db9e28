/*
 * Shows a payment-failed panel. The three-argument constructor, which the other two reach,
 * inflates view_failed_money_pay into this frame and caches four text views and one image view.
 * setData then copies the strings of a PayMoneyFailedBean into those views. A value is written
 * only when it is non-empty, so an empty or null field keeps whatever the view already shows. The
 * image is loaded through ImageLoader from a URL string.
 */
package com.garrofen.widget.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelreza.imageload.loader.ImageLoader;
import com.garrofen.R;
import com.garrofen.bean.order.PayMoneyFailedBean;

public class PayMoneyFailedView extends FrameLayout {

    private TextView orderStatusHint ;
    private TextView orderStatus ;
    private ImageView orderStatusImg ;
    private TextView payFailedHint ;
    private TextView payErrorHint ;

    public PayMoneyFailedView(@NonNull Context context) {
        this(context, null);
    }

    public PayMoneyFailedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayMoneyFailedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView() ;
    }

    private void initView(){
        // With attachToRoot true, the inflater adds the layout under this frame and returns this
        // frame itself, so the lookups below search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_failed_money_pay, this, true);
        orderStatusHint = view.findViewById(R.id.tv_order_status_hint) ;
        orderStatus = view.findViewById(R.id.tv_order_status) ;
        orderStatusImg = view.findViewById(R.id.iv_order_status) ;
        payFailedHint = view.findViewById(R.id.tv_pay_failed_hint) ;
        payErrorHint = view.findViewById(R.id.tv_pay_error_hint) ;
    }

    public void setData(PayMoneyFailedBean payMoneyFailedBean){
        // A null bean changes nothing, and the views keep their layout defaults or the previous
        // bean's values.
        if (payMoneyFailedBean == null) return;

        String orderStatusHint = payMoneyFailedBean.getOrderStatusHint();
        if (!TextUtils.isEmpty(orderStatusHint)) {
            this.orderStatusHint.setText(orderStatusHint);
        }

        String orderStatus = payMoneyFailedBean.getOrderStatus();
        if (!TextUtils.isEmpty(orderStatus)) {
            this.orderStatus.setText(orderStatus);
        }

        String orderStatusImg = payMoneyFailedBean.getOrderStatusImg();
        if (!TextUtils.isEmpty(orderStatusImg)) {
            // The image loads only for a non-empty URL; an empty URL leaves the current picture in
            // place rather than clearing it.
            ImageLoader.newBuilder(this.orderStatusImg.getContext()).setUrl(orderStatusImg).intoView(this.orderStatusImg);
        }

        String payFailedHint = payMoneyFailedBean.getPayFailedHint();
        if (!TextUtils.isEmpty(payFailedHint)) {
            this.payFailedHint.setText(payFailedHint);
        }

        String payErrorHint = payMoneyFailedBean.getPayErrorHint();
        if (!TextUtils.isEmpty(payErrorHint)) {
            this.payErrorHint.setText(payErrorHint);
        }
    }
}
