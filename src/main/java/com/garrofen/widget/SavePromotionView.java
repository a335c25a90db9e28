/*
 * Saves a promotion card. The bean's bitmap and its link, title and description text are filled
 * into the group_promotion_code layout, which SaveBitmapView then captures.
 */
package com.garrofen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrofen.R;
import com.garrofen.bean.SavePromotionBean;
import com.garrofen.util.StringUtils;

import java.lang.ref.WeakReference;

public class SavePromotionView extends SaveBitmapView<SavePromotionBean> {

    public SavePromotionView(WeakReference<Context> context, SavePromotionBean data) {
        this.contextRef = context;
        this.layoutRes = R.layout.group_promotion_code;
        this.data = data;
    }

    /**
     * The second parameter is unused; the text is built directly from data.getLink().
     */
    private void setChannelText(SavePromotionBean data, String ignored) {
        String channelName = data.getLink() + "扫码下单";
        ((TextView) (rootView.findViewById(R.id.text_channel))).setText(channelName);
    }

    @Override
    boolean hasContent() {
        // Only the bitmap is required; a missing link, title or description still allows a save.
        return data.getImage() != null;
    }

    @Override
    String getFileName() {
        // The timestamp makes each save a new file, but insertToGallery calls getFileName again,
        // so the gallery entry's name can differ from the file's.
        return getTitle() + System.currentTimeMillis() + ".jpg";
    }

    @Override
    String getTitle() {
        String t = "";
        Context context = contextRef.get();
        if (context != null) {
            t = context.getText(R.string.promotion_code).toString();
        }
        return t;
    }

    @Override
    void inflateContent(SavePromotionBean data) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        ((ImageView) (rootView.findViewById(R.id.image_code))).setImageBitmap(data.getImage());
        // The channel line is set only for a non-empty link; otherwise that TextView is left
        // untouched.
        StringUtils.consumeIfNotEmpty(data.getLink(), s -> this.setChannelText(data, s));
        ((TextView) (rootView.findViewById(R.id.text_staff))).setText(StringUtils.defaultIfEmpty(data.getTitle(), ""));
        ((TextView) (rootView.findViewById(R.id.text_location))).setText(StringUtils.defaultIfEmpty(data.getDescription(), ""));
    }
}
