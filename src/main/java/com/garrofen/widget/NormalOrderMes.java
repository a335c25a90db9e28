package com.garrofen.widget;

import android.view.View;
import android.widget.TextView;

import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.CopyUtil;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * Order information area of the order detail screen (group_orderMes): bill number with its copy
 * link, creation time, clerk, store, payment way and payment account.
 */
class NormalOrderMes implements AreaGroup {

    private View root;

    public NormalOrderMes(WeakReference<View> view) {
        root = view.get();
    }

    @Override
    public void bind(View view, OrderDetailResponseBean bean) {
        ViewUtil.setViewVisible(view, true);
        setRow(R.id.text_order_num, bean.getBillNo());
        setRow(R.id.text_order_time, bean.getBillCreateTime());
        setRow(R.id.text_order_clerk_name, bean.getEmployeeName());
        setRow(R.id.text_order_store, bean.getStoreName());
        setRow(R.id.text_order_payment_way, bean.getPayMethod());
        setRow(R.id.text_order_payment_account, bean.getAccountNum());
        View copy = root.findViewById(R.id.text_order_copy);
        if (copy != null) {
            copy.setOnClickListener(v -> CopyUtil.copyText(v.getContext(), StringUtils.nullToEmpty(bean.getBillNo())));
        }
    }

    private void setRow(int id, String text) {
        TextView textView = root.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void clear() {
        root = null;
    }
}
