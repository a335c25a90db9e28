/*
 * Renders views, CODE_128 barcodes and QR codes into Bitmaps and shows them in ImageViews, plus a
 * visibility toggle that ignores a null view. The async loaders pass the view through
 * ObjectUtils.ifNotNull. A submit method then queues work on ExecutorHelper's executor service,
 * the generate method builds the bitmap on that worker thread, and View.post hands the result back
 * to the view's UI thread. Barcode and QR pixels come from a ZXing BitMatrix, one black or white
 * pixel per matrix cell. The class shares no mutable state; its fields are constants.
 */
package com.garrofen.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.draroren.library.device.ExecutorHelper;

import java.util.HashMap;
import java.util.Map;

public class ViewUtil {
    private static final int BLACK_COLOR = Color.BLACK;
    private static final int WHITE_COLOR = Color.WHITE;
    private static final BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128; //默认是CODE——128

    /**
     * 视图转bitmap
     *
     * @return
     */
    @Nullable
    public static Bitmap captureView(@NonNull View v) {
        // Returns a standalone copy of the view's pixels, or null when no usable drawing cache was
        // built; drawing cache is switched off again before returning.
        v.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take its own preferred size, so a view never laid out in
        // a window still gets dimensions, and layout then places it at the origin with exactly
        // that size.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap cacheBitmap = v.getDrawingCache();
        Bitmap bitmap = null;
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            // The cache bitmap belongs to the view and is released by destroyDrawingCache below,
            // so a copy is returned instead.
            bitmap = Bitmap.createBitmap(cacheBitmap);
        }
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 创建条形码图片
     *
     * @param code    条形码内容
     * @param width   宽度
     * @param height  高度
     * @return
     */
    public static Bitmap createBarcodeBitmap(String code, int width, int height) {
        //使用Zxing生成条形码图片
        BitMatrix matrix = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // Encoding failures reported as WriterException yield null instead of a bitmap.
        try {
            matrix = multiFormatWriter.encode(code, barcodeFormat, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The bitmap size follows the encoded matrix rather than the width and height arguments.
        int w = matrix != null ? matrix.getWidth() : 0;
        int h = matrix != null ?  matrix.getHeight() : 0;
        int[] data = new int[w * h];

        for (int y = 0; y < h; y++) {
            // Pixels are stored row by row: cell (x, y) lands at y * w + x, so with w = 300 the
            // cell (5, 2) goes to index 605.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                int color = matrix.get(x, y) ? BLACK_COLOR : WHITE_COLOR;
                data[offset + x] = color;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(data, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 创建二维码
     *
     * @param content  二维码跳转的链接或内容
     * @param width    宽
     * @param height   高
     * @return Bitmap 二维码
     */
    public static Bitmap createQrCodeBitmap(@Nullable String content, int width, int height,
                                            @NonNull String tipsText) {
        // The encoded text is content or, as StringUtils.defaultIfEmpty decides, tipsText in its
        // place.
        String concrentStr = StringUtils.defaultIfEmpty(content, tipsText);

        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix matrix = null;
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // The UTF-8 hint makes ZXing encode non-ASCII text, such as Chinese, as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            matrix = writer.encode(concrentStr, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The buffer uses the requested width and height; cell (i, j) goes to j * width + i, so
        // with width 200 the cell (3, 1) lands at 203, opaque black when set and opaque white
        // otherwise.
        int[] pixels = new int[width * height];
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (matrix != null) {
                    if (matrix.get(i, j)) {
                        pixels[j * width + i] = 0xFF000000;
                    } else {
                        pixels[j * width + i] = 0xFFFFFFFF;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
    }

    /**
     * 异步加载二维码
     */
    public static void loadQrCodeAsync(ImageView iv, @Nullable String concrentStr,
                                       int length, int width, @NonNull String tipsText) {
        // length becomes the QR bitmap's width and width becomes its height when passed on to
        // createQrCodeBitmap.
        ObjectUtils.ifNotNull(iv, iv1 -> {
            submitQrTask(concrentStr, length, width, tipsText, iv, iv1);
        });
    }

    /**
     * 异步加载条形码
     */
    public static void loadBarcodeAsync(ImageView iv, String concrentStr, int width, int height) {
        ObjectUtils.ifNotNull(iv, iv1 -> {
            submitBarcodeTask(concrentStr, width, height, iv, iv1);
        });
    }

    private static void setBitmapToView(ImageView iv, Bitmap qrCode) {
        iv.setImageBitmap(qrCode);
    }

    private static void generateQrAndShow(String concrentStr, int length, int width, String tipsText, ImageView finalIv) {
        // Runs on the executor thread; the bitmap, null when encoding failed, is posted back so
        // the ImageView is touched on its UI thread.
        Bitmap qrCode = ViewUtil.createQrCodeBitmap(concrentStr, length, width, tipsText);
        finalIv.post(() -> setBitmapToView(finalIv, qrCode));
    }

    private static void submitQrTask(String concrentStr, int length, int width, String tipsText, ImageView finalIv, ImageView iv1) {
        ExecutorHelper.getExecutorService().execute(() -> generateQrAndShow(concrentStr, length, width, tipsText, finalIv));
    }

    private static void showFitBitmap(ImageView finalIv1, Bitmap qrCode) {
        // 用fix_xy自动横向拉伸
        finalIv1.setImageBitmap(qrCode);
        // FIT_XY scales the bitmap separately on each axis to fill the view, ignoring its aspect
        // ratio.
        finalIv1.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private static void generateBarcodeAndShow(String concrentStr, int width, int height, ImageView finalIv1) {
        Bitmap qrCode = ViewUtil.createBarcodeBitmap(concrentStr, width, height);
        finalIv1.post(() -> showFitBitmap(finalIv1, qrCode));
    }

    private static void submitBarcodeTask(String concrentStr, int width, int height, ImageView finalIv1, ImageView iv1) {
        ExecutorHelper.getExecutorService().execute(() -> generateBarcodeAndShow(concrentStr, width, height, finalIv1));
    }

    /**
     * isVisible is unboxed, so it must not be null; false hides with GONE, which also frees the
     * view's layout space.
     */
    public static void setViewVisible(View view,Boolean isVisible) {
        if(view == null) {
            return;
        }
        if (isVisible)
            view.setVisibility(ImageView.VISIBLE);
        else
            view.setVisibility(ImageView.GONE);
    }
}
