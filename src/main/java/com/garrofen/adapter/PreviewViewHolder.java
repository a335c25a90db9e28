/*
 * Holds a preview page view; PreviewPagerAdapter finds the PhotoView inside it on every bind.
 */
package com.garrofen.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class PreviewViewHolder extends RecyclerView.ViewHolder {
    public PreviewViewHolder(View itemView) {
        super(itemView);
    }

}
