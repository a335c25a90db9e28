/*
 * Captures a photo with the system camera app. Once the CAMERA permission is granted, it creates a
 * target file, passes that file's URI as EXTRA_OUTPUT and starts the capture for a result. The
 * file is kept in the photoFile field between getPhotoUri and the bitmap callback that the
 * activity runs later. Permission denial and file-creation errors both report null to PhotoFile.
 */
package com.garrofen.control;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garrofen.base.BaseTakePhotoActivity;
import com.garrofen.util.HasPermissionDoing;

import java.io.File;
import java.io.IOException;

public class NativeCamera implements ActionTakePhoto {

    /**
     * Written by getPhotoUri and read by deliverPhoto, so a capture started before the previous
     * one returns replaces the file that is delivered.
     */
    File photoFile;
    private File createImageFile(Context context, String cameraType) throws IOException {
        String type = "";
        String prefix = "";
        String postfix = "";

        if(cameraType.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            type = Environment.DIRECTORY_PICTURES;
            prefix = "image-";
            postfix = ".jpg";
        }else if(cameraType.equals(MediaStore.ACTION_VIDEO_CAPTURE)){
            type = Environment.DIRECTORY_MOVIES;
            prefix = "video-";
            postfix = ".mp4";
        }

        String fileName = prefix + System.currentTimeMillis() + postfix;
        File storageDir;
        // Before API 23 this only builds a path in the public directory. From 23 on,
        // createTempFile creates the file in the app's external files dir with fileName as its
        // prefix, so "image-123.jpg" becomes "image-123.jpg", then random digits, then ".jpg".
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            storageDir = Environment.getExternalStoragePublicDirectory(type);
            return new File(storageDir, fileName);
        }
        storageDir = context.getExternalFilesDir(null);
        return File.createTempFile(
                fileName, postfix, storageDir);
    }

    private Uri getPhotoUri(Context context, String cameraType){
        try {
            photoFile = createImageFile(context, cameraType);
        } catch (IOException ex) {
            Log.e("CREATE FILE", "Error occurred while creating the File", ex);
            ex.printStackTrace();
            return null;
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return Uri.fromFile(photoFile);
        else
            return FileProvider.getUriForFile(context, "com.fx_mall_recycle_app.fileProvider", photoFile);
    }

    @Override
    public ActionTakePhoto self() {
        return this;
    }

    @Override
    public void takePhoto(BaseTakePhotoActivity activity, String cameraType, PhotoFile file) {
        if(activity == null)
            return;
        activity.checkAndRequest(Manifest.permission.CAMERA, new HasPermissionDoing() {
            private void deliverPhoto(PhotoFile file, Bitmap bitmap){ file.onFileReady(photoFile); }
            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // cameraType is not consulted, so both the intent and the file are always for
                // still images.
                Uri photoUri = getPhotoUri(activity, MediaStore.ACTION_IMAGE_CAPTURE);
                if(photoUri == null){
                    file.onFileReady(null);
                    return;
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                // The activity calls this back after the capture result, and the delivered value
                // is the file in photoFile rather than the bitmap.
                activity.setBitmapCallBack(bitmap -> deliverPhoto(file, bitmap));
                activity.startActivityForResult(intent, BaseTakePhotoActivity.CAMERA_REQUEST_CODE);
            }

            @Override
            public void onDenied() {
                file.onFileReady(null);
                Toast.makeText(activity, "请授予app相机权限保证功能正常",Toast.LENGTH_LONG).show();
            }
        });

    }
}
