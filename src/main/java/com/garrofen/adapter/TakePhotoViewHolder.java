/*
 * Plain holder for an ItemTakePhotoView; TakePhotoAdapter casts itemView back to bind it.
 */
package com.garrofen.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class TakePhotoViewHolder extends RecyclerView.ViewHolder {

    public TakePhotoViewHolder(View itemView) {
        super(itemView);
    }

}
