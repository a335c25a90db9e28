/*
 * Shows one check-result row per review item by inflating item_check_result and leaving all field
 * filling to ReviewInfoViewHolder.bind. The list passed to the constructor is read by reference
 * for both the count and the binding.
 */
package com.garrofen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.R;
import com.garrofen.bean.request.ReviewInfoItemBean;

import java.util.List;

public class OrderReviewInfoAdapter extends RecyclerView.Adapter<ReviewInfoViewHolder> {

    /**
     * Must not be null, since getItemCount calls size on it.
     */
    List<ReviewInfoItemBean> items;

    public OrderReviewInfoAdapter(List<ReviewInfoItemBean> items) {
        this.items = items;
    }

    @androidx.annotation.NonNull
    @Override
    public ReviewInfoViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new ReviewInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull ReviewInfoViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
