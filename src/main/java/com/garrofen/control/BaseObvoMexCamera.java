/*
 * Starts the CameraStarterJava shadow camera with a JSON config chosen by type, then turns the
 * returned path into a File for the PhotoFile callback.
 */
package com.garrofen.control;

import cn.obvomex.camera.CameraStarterJava;

import com.garrofen.base.BaseTakePhotoActivity;
import com.garrofen.widget.takePhoneView.TakePhoneRes;

import java.io.File;

public class BaseObvoMexCamera implements ActionTakePhoto {
    private static void setFileFromPath(PhotoFile file, String path){
        if(path == null)
            file.onFileReady(null);
        else
            file.onFileReady(new File(path));
    }

    @Override
    public ActionTakePhoto self() {
        return this;
    }

    @Override
    public void takePhoto(BaseTakePhotoActivity activity, String type, PhotoFile file) {
        if(activity == null)
            return;
        // The config is looked up by type, and an unknown type falls back to the literal "config".
        String json = TakePhoneRes.getJson(type);
        if(json == null)
            json = "config";
        // The lambda runs when the camera returns a path, and a null path reaches the callback as
        // a null file.
        CameraStarterJava.startShadow(activity, -65536, json, path -> setFileFromPath(file, path));
    }
}
