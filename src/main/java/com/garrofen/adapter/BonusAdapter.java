/*
 * Turns a list of bonus beans into RewardCardView rows for a RecyclerView, building each card in
 * code rather than inflating a layout. setItems swaps the whole list reference and redraws every
 * row, and binding pushes one bean into its card.
 */
package com.garrofen.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.bean.BonusItemBean;
import com.garrofen.widget.reward.RewardCardView;

import java.util.List;

/**
 * Shows each BonusItemBean as a RewardCardView. Until setItems runs (the list can be laid out
 * before the first list request answers) it has no rows.
 */
public class BonusAdapter extends RecyclerView.Adapter<BonusViewHolder> {
    /**
     * Null until setItems is first called; getItemCount reports zero rows in that case, so
     * RecyclerView never asks to bind a row while it is null.
     */
    private List<BonusItemBean> items;

    @androidx.annotation.NonNull
    @Override
    public BonusViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        RewardCardView cardView = new RewardCardView(parent.getContext());
        cardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BonusViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull BonusViewHolder holder, int position) {
        View view = holder.itemView;
        // The instanceof check guards the cast, although onCreateViewHolder only ever creates
        // RewardCardView rows.
        if (view instanceof RewardCardView) {
            ((RewardCardView)view).setCardData(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, and redraws every row because no finer
     * change is reported.
     */
    public void setItems(List<BonusItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
