package com.xs.detectphone.action;

/**
 * Window animations for BaseDialog.Builder.setAnimStyle.
 */
public interface AnimAction {
    /**
     * Slides in from and out to the bottom edge.
     */
    int BOTTOM = android.R.style.Animation_InputMethod;
}
