/*
 * Binds each PersonItemBean to an item_person row. It sets the row's hint text and logo icon,
 * gives the root layout a ripple background (white normal colour, light grey pressed colour), and
 * routes a tap on the row to the item's own function.
 */
package com.garrofen.adapter.person;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrofen.R;
import com.garrofen.bean.person.PersonItemBean;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.OnSingleClickListener;

public class PersonAdapter extends BaseQuickAdapter<PersonItemBean, BaseViewHolder> {
    public PersonAdapter() {
        super(R.layout.item_person);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PersonItemBean item) {

        holder.setText(R.id.tv_hint, item.getText());
        holder.setImageResource(R.id.iv_logo,item.getIconResId());

        ConstraintLayout tView = holder.getView(R.id.cl_root);
        // The third argument is 10 dp converted to device pixels, so the row looks the same at any
        // screen density.
        tView.setBackground(DrawableUtils.createRippleButton(ColorUtils.parseColor("#FFFFFF"),ColorUtils.parseColor("#E0E0E0"), DimenUtils.dp2px(10.0F)));
        tView.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // The listener captures the item from this bind, so a tap passes that same bean to
                // its own function; the function's return value is ignored.
                item.getFunction().apply(item);
            }
        });
    }
}
