/*
 * Shows a payment-success panel with an optional reset button. The constructor inflates
 * view_success_money_pay, then gives the button a rounded solid background and a click handler.
 * That order matters because both later steps use the button that initView finds. setData stores
 * the bill number, the system and two auxiliary fields for the click handler, and writes each
 * non-empty display string into its view. Pressing the button opens one of two reset-setting
 * activities, chosen by the stored system value, and passes the stored fields as extras.
 */
package com.garrofen.widget.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.garrofen.activity.ResetSystemSettingActivity;
import com.garrofen.activity.ResetSystemSettingV2Activity;
import com.garrofen.bean.order.PayMoneySuccessBean;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.OnSingleClickListener;

public class PayMoneySuccessView extends FrameLayout {

    private TextView orderStatusHint ;
    private TextView orderStatus ;
    private ImageView orderStatusImg ;
    private TextView paySuccessHint ;
    private TextView resetHint ;
    private TextView noResetHint ;
    private TextView resetButton ;
    /**
     * billNo, system and the two auxiliary fields are filled by setData and read by the reset
     * click handler; they are null until setData runs with a bean.
     */
    private String billNo ;
    private String system ;
    private String auxiliaryOperator ; // 辅助后台
    private String auxiliaryOperatorPhone; // 辅助后台
    public PayMoneySuccessView(@NonNull Context context) {
        this(context, null);
    }

    public PayMoneySuccessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayMoneySuccessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView() ;
        setResetBackground();
        bindResetClick();
    }

    private void bindResetClick() {
        resetButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // The handler needs an Activity to start the next screen, so if the view's context
                // is not an Activity instance the click does nothing.
                if (!(PayMoneySuccessView.this.getContext() instanceof Activity)) return;

                Activity activity = (Activity) PayMoneySuccessView.this.getContext();
                Intent i;
                // TextUtils.equals tolerates null, so null or any value other than exactly
                // "android" selects ResetSystemSettingActivity; only "android" selects the V2
                // activity.
                if (TextUtils.equals(system, "android")) {
                    i = new Intent(activity, ResetSystemSettingV2Activity.class);
                } else {
                    i = new Intent(activity, ResetSystemSettingActivity.class);
                }
                // The extras carry the field values at click time, so a later setData call changes
                // what the next click sends.
                i.putExtra("extra_billNo", billNo) ;
                i.putExtra("extra_auxiliaryOperator", auxiliaryOperator) ;
                i.putExtra("extra_auxiliaryOperatorPhone", auxiliaryOperatorPhone) ;
                activity.startActivity(i);
            }
        });
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_success_money_pay, this, true);
        orderStatusHint = view.findViewById(R.id.tv_order_status_hint);
        orderStatus = view.findViewById(R.id.tv_order_status) ;
        orderStatusImg = view.findViewById(R.id.iv_order_status) ;
        paySuccessHint = view.findViewById(R.id.tv_pay_success_hint) ;
        resetHint = view.findViewById(R.id.tv_reset_hint) ;
        noResetHint = view.findViewById(R.id.tv_no_reset_hint) ;
        resetButton = view.findViewById(R.id.tv_reset ) ;
    }

    private void setResetBackground(){
        // The 8 dp radius is converted to pixels for the current display before the drawable is
        // built.
        int corner =  DimenUtils.dp2px(8);
        resetButton.setBackground(DrawableUtils.createRoundedSolid(corner, ColorUtils.parseColor("#CE1521")));
    }


    public void setData(PayMoneySuccessBean payMoneySuccessBean){
        // A null bean leaves both the views and the stored click extras from the previous call
        // unchanged.
        if (payMoneySuccessBean == null) return;

        // These four fields are assigned even when null, unlike the display strings below, which
        // are skipped when empty.
        billNo = payMoneySuccessBean.getBillNo();
        system = payMoneySuccessBean.getSystem();
        auxiliaryOperator = payMoneySuccessBean.getAuxiliaryOperator();
        auxiliaryOperatorPhone = payMoneySuccessBean.getAuxiliaryOperatorPhone();

        String orderStatusHint = payMoneySuccessBean.getOrderStatusHint();
        if (!TextUtils.isEmpty(orderStatusHint)) {
            this.orderStatusHint.setText(orderStatusHint);
        }

        String orderStatus = payMoneySuccessBean.getOrderStatus();
        if (!TextUtils.isEmpty(orderStatus)) {
            this.orderStatus.setText(orderStatus);
        }

        String orderStatusImg = payMoneySuccessBean.getOrderStatusImg();
        if (!TextUtils.isEmpty(orderStatusImg)) {
            ImageLoader.newBuilder(this.orderStatusImg.getContext()).setUrl(orderStatusImg).intoView(this.orderStatusImg);
        }

        String paySuccessHint = payMoneySuccessBean.getPaySuccessHint();
        if (!TextUtils.isEmpty(paySuccessHint)) {
            this.paySuccessHint.setText(paySuccessHint);
        }

        String resetHint = payMoneySuccessBean.getResetHint();
        if (!TextUtils.isEmpty(resetHint)) {
            this.resetHint.setText(resetHint);
        }

        String noResetHint = payMoneySuccessBean.getNoResetHint();
        if (!TextUtils.isEmpty(noResetHint)) {
            this.noResetHint.setText(noResetHint);
        }

        String resetText = payMoneySuccessBean.getResetText();
        if (!TextUtils.isEmpty(resetText)) {
            this.resetButton.setText(resetText);
        }
        // Visibility is recomputed on every setData call: only the exact string "0" hides the
        // button, and null, empty or any other value shows it.
        if (TextUtils.equals("0",payMoneySuccessBean.getResetVisibleStatus())){
            this.resetButton.setVisibility(GONE);
        }else {
            this.resetButton.setVisibility(VISIBLE);
        }
    }
}
