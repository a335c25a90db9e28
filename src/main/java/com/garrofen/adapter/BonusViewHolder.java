/*
 * Holds a bonus row view with no cached child views; BonusAdapter reaches the card through
 * itemView.
 */
package com.garrofen.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class BonusViewHolder extends RecyclerView.ViewHolder {

    public BonusViewHolder(@androidx.annotation.NonNull View itemView) {
        super(itemView);
    }
}
