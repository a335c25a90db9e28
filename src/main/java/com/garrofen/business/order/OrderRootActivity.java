package com.garrofen.business.order;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.garrofen.R;
import com.garrofen.business.order.fragment.OrderRootFragment;
import com.garrofen.mvp.base.BaseMVPActivity;

/**
 * Host of the V2 order-detail flow: OrderRootFragment, whose pages (detail, choose system, photos,
 * pay, connect pages) switch on OrderChooseFragmentEvent. Opened from the order tabs.
 */
public class OrderRootActivity extends BaseMVPActivity {

    public static void navigate(@NonNull Context context, String orderNo) {
        context.startActivity(new Intent(context, OrderRootActivity.class)
                .putExtra(OrderRootFragment.EXTRA_ORDER_NO, orderNo));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, OrderRootFragment.newInstance(getIntent().getStringExtra(OrderRootFragment.EXTRA_ORDER_NO)))
                    .commit();
        }
    }
}
