/*
 * Binds each ResetSystemBean to an item_reset_system row through BaseQuickAdapter, which calls
 * convert once per item with a holder for that row.
 */
package com.garrofen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrofen.R;
import com.garrofen.bean.order.ResetSystemBean;

import java.util.List;

public class ResetSystemAdapter extends BaseQuickAdapter<ResetSystemBean, BaseViewHolder> {
    public ResetSystemAdapter(@Nullable List<ResetSystemBean> data) {
        super(R.layout.item_reset_system,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ResetSystemBean item) {
        ImageView img = helper.getView(R.id.iv_setting);
        // The image size comes from the item in pixels. The changed params are set back on the
        // view, so it is laid out again at the new size.
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = item.getItemHeight();
        layoutParams.width = item.getItemWidth();
        img.setLayoutParams(layoutParams);
        helper.setText(R.id.tv_set_hint, item.getSettingHint())
                .setImageResource(R.id.iv_setting, item.getSettingImg());

    }
}
