/*
 * Holds the year TextView of a RecyclerView row. It is looked up once by the id text_year when the
 * holder is built, so binding code can reach it through getYearText without searching the view
 * again.
 */
package com.garrofen.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.R;

public class CalenderYearViewHolder extends RecyclerView.ViewHolder {
    TextView yearText;


    public CalenderYearViewHolder(@NonNull View itemView) {
        super(itemView);
        yearText = itemView.findViewById(R.id.text_year);
    }

    public TextView getYearText() {
        return yearText;
    }
}
