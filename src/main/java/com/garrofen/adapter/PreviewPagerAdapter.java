/*
 * Pages through preview images, loading each into a zoomable PhotoView according to the bean's
 * source type, and reports a tap on a picture to a PreviewItemClick as its position. Views are
 * inflated from the context given to the constructor, and the image list is read by reference.
 */
package com.garrofen.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelreza.imageload.loader.ImageLoader;
import com.github.chrisbanes.photoview.PhotoView;
import com.garrofen.R;
import com.garrofen.bean.PreviewImageBean;
import com.garrofen.control.PreviewItemClick;
import com.garrofen.util.StringUtils;

import java.io.File;
import java.util.List;

public class PreviewPagerAdapter extends RecyclerView.Adapter<PreviewViewHolder> {

    Context context;
    List<PreviewImageBean> images;
    PreviewItemClick itemClickListener;

    public PreviewPagerAdapter(Context context, List<PreviewImageBean> images, PreviewItemClick itemClickListener) {
        this.context = context;
        this.images = images;
        this.itemClickListener = itemClickListener;
    }

    @androidx.annotation.NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_example, parent, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull PreviewViewHolder holder, int position) {
        PhotoView img = holder.itemView.findViewById(R.id.photoView);
        PreviewImageBean previewImageBean = images.get(position);
        // Type 1 decodes a bundled resource synchronously on the binding thread. Type 2 loads a
        // local file through loadLocalImage only when consumeIfNotEmpty passes the path on, and
        // type 3 loads the remote URL through ImageLoader. Any other type loads nothing here.
        if (previewImageBean.getType() == 1) {
            img.setImageBitmap(BitmapFactory.decodeResource(img.getResources(), previewImageBean.getMipmapId()));
        } else if (previewImageBean.getType() == 2) {
            StringUtils.consumeIfNotEmpty(previewImageBean.getLocalPath(), e -> {
                loadLocalImage(img, e);
            });
        }else if(previewImageBean.getType() == 3){
            ImageLoader.newBuilder(img.getContext()).setUrl(previewImageBean.getRemoteUrl()).intoView(img);
        }
        // The tap coordinates are dropped; only the bound position reaches the listener.
        img.setOnPhotoTapListener((photoView, x, y) -> onPhotoTapped(position, photoView, x, y));
    }

    private static void loadLocalImage(PhotoView img, String path) {
        ImageLoader.newBuilder(img.getContext())
                .setFile(new File(path))
                .intoView(img);
    }

    /**
     * Calls itemClickListener directly, so the constructor must have been given a non-null one.
     */
    private void onPhotoTapped(int position, ImageView photoView, float x, float y) {
        this.itemClickListener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
