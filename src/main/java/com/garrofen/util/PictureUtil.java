/*
 * Loads, downsamples, compresses and Base64-encodes images stored as files, and decodes Base64
 * text back into bitmaps. encodeToBase64 runs the main path: decodeSampledBitmap reads the image
 * bounds, calculateInSampleSize picks a shrink factor for a 720 by 1080 target, and the decoded
 * bitmap is written as JPEG and encoded. The other helpers read EXIF rotation, manage a picture
 * folder under public external storage, and read or delete files by path.
 */
package com.garrofen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PictureUtil {
    public static String encodeToBase64(String path) {
        //Scale
        Bitmap bitmap = decodeSampledBitmap(path);
        //Convert
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality is 40 out of 100, trading detail for a shorter encoded string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, 0);
    }


    //计算inSampleSize
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Each side's ratio is rounded and the smaller one is used; 3000 wide by 4000 high gives
        // round(4.17)=4 and round(3.70)=4, so 4, while 1000 by 1200 gives 1 and no shrinking.
        if(height > reqHeight || width > reqWidth){
            int halfHeight = Math.round((float)height / reqHeight);
            int halfWidth = Math.round((float) width / reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        return inSampleSize;
    }




    public static void deleteFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }
    public static File getPictureDir() {
        File file = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getAlbumName());
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    public static String getAlbumName() {
        return "SFFix";
    }



    /**
     * Converts the EXIF orientation tag to 90, 180 or 270 degrees; any other orientation and
     * unreadable files give 0.
     */
    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int degree = match(ori);
            return degree;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static int match(int ori) {
        switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }



    /**
     * Reads the whole file into memory in 1 MB chunks and decodes it at full size; a missing file
     * or a failed decode returns null.
     */
    public static Bitmap loadBitmap(String path) {
        File f = new File(path);
        if (!f.exists()) {
            LogUtils.logMessage("getBitmapFromPath: file not exists");
            return null;
        }
        final int capability = 1024 * 1024;
        int len = 0;
        Bitmap bp = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            byte[] buf = new byte[capability];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int n;
            while ((n = fis.read(buf, 0, capability)) != -1) {
                baos.write(buf, 0, n);
            }
            byte[] data = baos.toByteArray();
            len = data.length;
            bp = BitmapFactory.decodeByteArray(data, 0, len);
            if (bp == null) {
                LogUtils.logMessage("len= " + len);
                LogUtils.logMessage("path: " + path
                        + "  could not be decode!!!");
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bp;
    }



    public static Bitmap decodeSampledBitmap(String imgPath){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; the second
        // decodes with the chosen inSampleSize.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imgPath, options);
        //设置压缩尺寸
        options.inSampleSize = calculateInSampleSize(options,720, 1080);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    public static Bitmap decodeBase64Bitmap(String imgBase64){
        byte[] decodedBytes = Base64.decode(imgBase64, 0);
        return decodeBytes(decodedBytes);
    }

    public static Bitmap decodeBytes(byte[] imgBytes){
        // An empty array returns null without calling the decoder.
        if (imgBytes.length != 0) {
            return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        }
        return  null;
    }
}
