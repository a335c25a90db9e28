/*
 * Saves a code image fetched from a URL: data holds the image URL, which ImageLoader loads into
 * the group_drainage_code layout before SaveBitmapView captures it.
 */
package com.garrofen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.pelreza.imageload.loader.ImageLoader;
import com.garrofen.R;
import com.garrofen.util.StringUtils;

import java.lang.ref.WeakReference;

public class SaveDrainageView extends SaveBitmapView<String> {

    public SaveDrainageView(WeakReference<Context> context, String code) {
        this.contextRef = context;
        this.data = code;
        this.layoutRes = R.layout.group_drainage_code;
    }

    private static void setBitmapToView(ImageView codeView, Bitmap bitmap) {
        codeView.setImageBitmap(bitmap);
    }

    @Override
    boolean hasContent() {
        return !TextUtils.isEmpty(data);
    }

    @Override
    String getFileName() {
        // The name depends only on the URL, so saving the same code twice reuses one file name;
        // for data "abc" the hashCode is 96354, giving the title followed by 96354.jpg.
        return getTitle() + StringUtils.defaultIfEmpty(data, "null").hashCode() + ".jpg";
    }

    @Override
    String getTitle() {
        String t = "";
        Context context = contextRef.get();
        if (context != null) {
            t = context.getText(R.string.drainage_code).toString();
        }
        return t;
    }

    @Override
    void inflateContent(String data) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(layoutRes, null);
        ImageView codeView = rootView.findViewById(R.id.image_code);
        Bitmap qrCode;
        try {
            // getBitmap runs on the save thread that SaveBitmapView starts, and setting the
            // ImageView is posted to the UI thread.
            qrCode = ImageLoader.newBuilder(context).setUrl(this.data).getBitmap();
            // The cast needs the context to be an Activity; any other Context throws
            // ClassCastException, which the catch below reports with a toast.
            Activity activity = (Activity) context;
            activity.runOnUiThread(() -> setBitmapToView(codeView, qrCode));

        } catch (Exception e) {
            ToastUtils.showShort("二维码图片加载失败");
            e.printStackTrace();
        }

    }
}
