/*
 * Displays one picture in a zoomable PhotoView, described by a PrePhonePicBean passed in the
 * arguments under "extra_pic_info". showPicture uses both picInfo and photoView, so afterViewsInit
 * and initViews must have run before initData calls it. Sources are tried in a fixed order: local
 * file path, then URL, then resource id.
 */
package com.garrofen.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelreza.imageload.loader.ImageLoader;
import com.github.chrisbanes.photoview.PhotoView;
import com.garrofen.R;
import com.garrofen.bean.PrePhonePicBean;
import com.garrofen.mvp.base.BaseMVPFragment;
import com.blankj.utilcode.util.ImageUtils;
import com.garrofen.util.LogUtils;

/**
 * @describe PhotoView实现图片的拖拽和缩放
 */
public class PrePhonePicFragment extends BaseMVPFragment {

    private static final String TAG9 = "PrePhonePicFragment";
    private PhotoView photoView;
    private PrePhonePicBean picInfo;

    /**
     * A null picInfo leaves the view empty, with no log.
     */
    private void showPicture() {
        if (picInfo != null) {
            int picResId = picInfo.getPicResId();
            String picUrl = picInfo.getPicUrl();
            String picFilePath = picInfo.getPicFilePath();
            LogUtils.logPairIgnored(TAG9, "picResId:" + picResId + " picFilePath:" + picFilePath + " picUrl:" + picUrl);
            if (!TextUtils.isEmpty(picFilePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(picFilePath);
                // decodeFile gives null when the path cannot be decoded, so the view is left
                // empty.
                if (bitmap == null) {
                    LogUtils.logPairIgnored(TAG9, "加载图片路径不对~");
                    return;
                }
                LogUtils.logPairIgnored(TAG9, "picFilePath bitmap width:" + bitmap.getWidth() + " height:" + bitmap.getHeight());
                // A landscape bitmap is turned 90 degrees about its centre, so a 4000x3000 image
                // becomes 3000x4000.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    bitmap = ImageUtils.rotate(bitmap, 90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                }

                LogUtils.logPairIgnored(TAG9, "picFilePath bitmap v1 width:" + bitmap.getWidth() + " height:" + bitmap.getHeight());

                // Checked after rotation, so the portrait height is tested: 3000x4000 is scaled to
                // 40% and becomes 1200x1600.
                if (bitmap.getHeight() > 2600) {
                    bitmap = ImageUtils.scale(bitmap, 0.4f, 0.4f);
                }
                LogUtils.logPairIgnored(TAG9, "picFilePath bitmap v2 width:" + bitmap.getWidth() + " height:" + bitmap.getHeight());
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                photoView.setImageDrawable(bitmapDrawable);
            } else if (!TextUtils.isEmpty(picUrl)) {
                // For a remote picture, ImageLoader fills the view itself.
                ImageLoader.newBuilder(photoView.getContext()).setUrl(picUrl).intoView(photoView);
            } else if (picResId != 0) {
                // A resource id of 0 means none was given.
                photoView.setImageResource(picResId);
            } else {
                LogUtils.logPairIgnored(TAG9, "加载图片路径不对~");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pre_phone_pic;
    }

    @Override
    public void afterViewsInit() {
        super.afterViewsInit();
        //接受参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            // picInfo stays null when the key is absent, and showPicture then does nothing.
            picInfo = (PrePhonePicBean) bundle.getParcelable("extra_pic_info");
        }
    }

    @Override
    public void initData() {
        showPicture();
    }

    @Override
    protected void initViews() {
        photoView = findView(R.id.photoView);
    }

}
