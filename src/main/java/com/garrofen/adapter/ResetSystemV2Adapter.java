/*
 * Shows each string of the data list as the text of one item_reset_system_v2 row; BaseQuickAdapter
 * manages the list and calls convert once per item.
 */
package com.garrofen.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrofen.R;

import java.util.List;

public class ResetSystemV2Adapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ResetSystemV2Adapter(@Nullable List<String> data) {
        super(R.layout.item_reset_system_v2,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_setting,item);
    }
}
