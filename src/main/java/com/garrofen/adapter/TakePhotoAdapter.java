/*
 * Shows photo slots as ItemTakePhotoView rows built in code, each created with the same photoType.
 * Binding hands each slot its ItemPhotoBean and its position.
 */
package com.garrofen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.bean.ItemPhotoBean;
import com.garrofen.widget.takePhoneView.ItemTakePhotoView;

import java.util.List;

public class TakePhotoAdapter extends RecyclerView.Adapter<TakePhotoViewHolder> {

    /**
     * Used to create every row view in place of the parent's context.
     */
    private final Context context;
    private final List<ItemPhotoBean> photos;
    private final String photoType;

    public TakePhotoAdapter(Context context, List<ItemPhotoBean> photos, String photoType) {
        this.context = context;
        this.photos = photos;
        this.photoType = photoType;
    }

    @NonNull
    @Override
    public TakePhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemTakePhotoView itemTakePhotoView = new ItemTakePhotoView(context,photoType);
        // Each row fills the list's width, and its height follows its content.
        itemTakePhotoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TakePhotoViewHolder(itemTakePhotoView);
    }

    @Override
    public void onBindViewHolder(@NonNull TakePhotoViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemTakePhotoView rows.
        ItemTakePhotoView itemTakePhotoView = (ItemTakePhotoView) holder.itemView;
        itemTakePhotoView.bind(photos.get(position),position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }


}
