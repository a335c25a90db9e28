// Stand-in for PhotoView (chrisbanes/PhotoView, com.github.chrisbanes.photoview, not on Maven
// Central): told of a tap on the photo. Written from the app's callers.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * @param x where the tap fell across the shown photo, from 0 (left edge) to 1 (right edge)
     * @param y the same from top to bottom
     */
    void onPhotoTap(ImageView view, float x, float y);
}
