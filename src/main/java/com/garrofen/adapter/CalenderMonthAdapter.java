/*
 * Lists month numbers as selectable rows, reusing the year item layout and CalenderYearViewHolder.
 * Binding labels each row with its number plus 月 and marks the row at selectedPosition as
 * selected. Tapping any other row passes its position to the click callback, while the adapter's
 * own selection only moves when the caller calls setSelectedPosition.
 */
package com.garrofen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.R;
import com.garrofen.adapter.viewholder.CalenderYearViewHolder;
import com.garrofen.util.Function;

import java.util.List;

public class CalenderMonthAdapter extends RecyclerView.Adapter<CalenderYearViewHolder> {
    private int selectedPosition;
    private Function<Integer> clickListener;
    private List<Integer> months;

    public CalenderMonthAdapter(int selectedPosition, List<Integer> years, Function<Integer> clickListener) {
        this.selectedPosition = selectedPosition;
        this.months = years;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CalenderYearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_calender_year, parent, false);
        return new CalenderYearViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalenderYearViewHolder holder, final int position) {
        // For example, a value of 3 is shown as 3月.
        holder.getYearText().setText(months.get(position) + "月");
        holder.getYearText().setSelected(position == selectedPosition);
        // The listener captures the position given at bind time, and that value is what reaches
        // the callback.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    /**
     * Taps on the row that is already selected are dropped, so the callback only hears about a
     * different month.
     */
    private void onItemClicked(int position, View v) {
        if (position != selectedPosition) {
            clickListener.apply(position);
        }
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    /**
     * Only stores the index; rows already on screen keep their old selected state until the caller
     * has them rebound.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }
}
