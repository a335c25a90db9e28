/*
 * Converts between Base64 text and Bitmap: decoding accepts raw Base64 or a PNG data URI, and
 * encoding writes the bitmap as JPEG and Base64-encodes the bytes.
 */
package com.garrofen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64BitmapUtil {

    /**
     * @desc base64转为bitmap
     */
    @Nullable
    public static Bitmap decodeBase64ToBitmap(@NonNull String base64String) {
        if (base64String != null) {
            String header = "data:image/png;base64,";
            byte[] bitmapArray;
            // Only the PNG data-URI prefix is stripped; for "data:image/png;base64,<payload>" just
            // the text after the comma is decoded.
            if (base64String.startsWith(header)) {
                bitmapArray = Base64.decode(base64String.split(",")[1], Base64.DEFAULT);
            } else {
                bitmapArray = Base64.decode(base64String, Base64.DEFAULT);
            }
            // BitmapFactory returns null when the bytes are not a supported image, while
            // Base64.decode throws IllegalArgumentException on malformed text, which is not caught
            // here.
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }
        return null;
    }

    /**
     * @desc bitmap转为base64
     */
    public static String encodeBitmapToBase64(Bitmap image) {
        String imgString = null;
        if(image != null){
            ByteArrayOutputStream outputStream = null;
            try {
                outputStream = new ByteArrayOutputStream();
                // Quality 100 is JPEG's highest setting, and any transparency is lost because JPEG
                // has no alpha channel.
                image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                byte[] imageBytes = outputStream.toByteArray();
                imgString  = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(outputStream != null){
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imgString;
    }
}
