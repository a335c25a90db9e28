/*
 * Shows order rows and sends three kinds of taps out of them as positions: the whole row, the
 * again button and the feedback button. Each tap callback is optional and set separately after
 * construction. The row tap is skipped whenever ClickUtils.isDoubleClick returns true, and the two
 * buttons go through OnSingleClickListener. Callers map a position back to its order through
 * getOrders.
 */
package com.garrofen.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.R;
import com.garrofen.bean.OrderItemBean;
import com.garrofen.util.ClickUtils;
import com.garrofen.util.Function;
import com.garrofen.util.OnSingleClickListener;

import java.util.List;

public class OrderPageAdapter extends RecyclerView.Adapter<OrderViewHolder> {

    /**
     * The list given to the constructor, held by reference; getItemCount and binding read it
     * directly.
     */
    List<OrderItemBean> orders;
    private Function<Integer> itemClickListener;
    private Function<Integer> againClickListener;
    private Function<Integer> feedbackClickListener;

    public OrderPageAdapter(List<OrderItemBean> orders) {
        this.orders = orders;
    }

    @androidx.annotation.NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull OrderViewHolder holder, int position) {
        OrderItemBean item = orders.get(position);
        holder.bind(item);
        // Listeners are reattached on every bind, so a recycled holder reports the position it was
        // last bound to, not an earlier one.
        holder.itemView.setOnClickListener(v -> onRowClicked(position, v));
        holder.getAgainView().setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // A missing callback makes the tap a no-op instead of failing.
                if (againClickListener != null)
                    againClickListener.apply(position);
            }
        });
        holder.getFeedbackView().setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (feedbackClickListener != null)
                    feedbackClickListener.apply(position);
            }
        });
    }

    /**
     * Does nothing when isDoubleClick reports true or when no item listener has been set.
     */
    private void onRowClicked(int position, View v) {
        if (!ClickUtils.isDoubleClick()) {
            if (this.itemClickListener != null) {
                this.itemClickListener.apply(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
    /**
     * Returns the adapter's own list, so positions from the callbacks index straight into it.
     */
    public List<OrderItemBean> getOrders() {
        return orders;
    }
    public void setAgainClickListener(Function<Integer> againClickListener) {
        this.againClickListener = againClickListener;
    }

    public void setFeedbackClickListener(Function<Integer> feedbackClickListener) {
        this.feedbackClickListener = feedbackClickListener;
    }

    public void setItemClickListener(Function<Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
