/*
 * Lists years as selectable rows in which the selected row and its two neighbours get their own
 * backgrounds. Binding writes the year plus 年, marks the selected row, and picks a background from
 * the row's offset to selectedPosition. Taps on other rows go to the click callback, and the
 * caller moves the selection with setSelectedPosition.
 */
package com.garrofen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.R;
import com.garrofen.adapter.viewholder.CalenderYearViewHolder;
import com.garrofen.bean.YearBean;
import com.garrofen.util.Function;

import java.util.List;

public class CalenderYearAdapter extends RecyclerView.Adapter<CalenderYearViewHolder> {
    private int selectedPosition;
    private Function<Integer> clickListener;
    private List<YearBean> years;

    public CalenderYearAdapter(int selectedPosition, List<YearBean> years, Function<Integer> clickListener) {
        this.selectedPosition = selectedPosition;
        this.years = years;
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
        holder.getYearText().setText(years.get(position).getYear() + "年");
        holder.getYearText().setSelected(position == selectedPosition);
        // Background depends on where the row sits relative to the selection: with
        // selectedPosition 2, row 2 is white, rows 1 and 3 each get their own drawable, and rows 0
        // and 4 onward are gray_f2. Every branch sets a background, so a recycled row never keeps
        // one from an earlier position.
        if(position == selectedPosition){
            holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
        }else if(position == selectedPosition - 1){
            holder.itemView.setBackgroundResource(R.drawable.rectangle_botright_conner6_solidf2);
        }else if(position == selectedPosition + 1){
            holder.itemView.setBackgroundResource(R.drawable.rectangle_topright_conner6_solidf2);
        }else{
            holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.gray_f2));
        }
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    /**
     * Ignores taps on the selected row, so the callback only receives a different year.
     */
    private void onItemClicked(int position, View v) {
        if (position != selectedPosition) {
            clickListener.apply(position);
        }
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    /**
     * Neighbouring rows' backgrounds depend on this value too, so after a change the rows around
     * both the old and the new index need rebinding.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }
}
