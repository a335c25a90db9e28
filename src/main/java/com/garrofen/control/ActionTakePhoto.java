/*
 * Lets a caller capture a photo and receive the resulting file.
 */
package com.garrofen.control;

import com.garrofen.base.BaseTakePhotoActivity;

public interface ActionTakePhoto {
    ActionTakePhoto self();
    void takePhoto(BaseTakePhotoActivity activity, String type, PhotoFile file);
}
