/*
 * Sets a TextView's text size in sp, picking the selected or unselected size from a boolean.
 */
package com.garrofen.util;

import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtil {

    public static void setTextSizeByState(TextView textView, boolean check, float selectTextSize, float unSelectTextSize) {
        float textSize = check ? selectTextSize : unSelectTextSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
