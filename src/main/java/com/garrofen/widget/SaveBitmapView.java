/*
 * Base for savers that render content into an off-screen layout, capture it as a bitmap and store
 * it. The listener from setSaveClickListener runs saveCode on a new thread. saveCode has the
 * subclass inflate rootView, captures it, writes a JPEG under the app's external pictures
 * directory and then inserts it into MediaStore. Subclasses set data, layoutRes and contextRef and
 * supply the content check, file name and title.
 */
package com.garrofen.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garrofen.util.ClickUtils;
import com.garrofen.util.ViewUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

abstract class SaveBitmapView<T>  {

    /**
     * Weak so that a saver does not keep its Activity alive; each use checks for null and skips
     * the step once the context is gone.
     */
    protected WeakReference<Context> contextRef;
    protected View rootView;
    protected T data;
    protected int layoutRes;
    //展示Content
    abstract void inflateContent(T data);
    //是否有数据
    abstract boolean hasContent();
    abstract String getFileName();
    abstract String getTitle();

    private Bitmap captureView(View view) {
        return ViewUtil.captureView(view);
    }



    private void saveCode() {
        if (hasContent()) {
            inflateContent(data);
            // In the subclasses shown, rootView stays null when inflateContent returned early
            // because the context was gone.
            if (rootView == null) {
                ToastUtils.showShort("请退出页面重试");
                return;
            }
            Bitmap bitmap = captureView(rootView);//二维码生成图片

            //保存二维码图片到本地文件
            String pathUrl = saveBitmapToFile(bitmap);
            //插入相册并发送广播更新图库显示存入的图片
            insertToGallery(bitmap, pathUrl);
        } else {
            ToastUtils.showShort("二维码获取失败，请退出界面或点击二维码重试");
        }
    }

    private void saveInBackground(View view) {
        // Repeated taps inside the ClickUtils double-click window start no extra save thread.
        if (ClickUtils.isDoubleClick()) {
            return;
        }
        Executors.defaultThreadFactory().newThread(this::saveCode).start();
    }

    /**
     * 保存图片到本地文件
     *
     * @param bitmap 要保存的图片
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        // An empty path is the failure signal that insertToGallery checks before touching the
        // gallery.
        String defaultResult = "";

        if (bitmap == null) {
            ToastUtils.showShort("保存的二维码生成图片失败,请重试");
            return defaultResult;
        }
        Context context = contextRef.get();
        if (context != null) {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), getFileName());
            return ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG) ? file.getAbsolutePath() : defaultResult;
        }
        return defaultResult;
    }

    /**
     * 保存图片到图库
     */
    public void insertToGallery(final Bitmap bitmap, String path) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showShort("保存二维码失败,请重试");
            return;
        }

        // The gallery entry is made from the bitmap itself, while the scan broadcast points at the
        // file saved earlier.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, getFileName(), getTitle());

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        ToastUtils.showShort(getTitle() + "保存成功,请在相册最新位置查看");
        context.sendBroadcast(intent);

    }


    public void setSaveClickListener(View v) {
        v.setOnClickListener(this::saveInBackground);

    }


}
