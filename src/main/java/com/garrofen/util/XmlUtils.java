/*
 * Builds rounded, bordered background drawables in code, the equivalent of an XML shape, through a
 * lazily created shared instance.
 */
package com.garrofen.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 工具类
 */
public class XmlUtils {


    public static XmlUtils instance;

    public static XmlUtils getInstance() {
        if (instance == null) {
            instance = new XmlUtils();
        }
        return instance;
    }

    /**
     * Colors go through Color.parseColor, so strings like "#FF0000" work and unknown formats throw
     * IllegalArgumentException; radius and borderWidth are in pixels.
     */
    public void applyRoundedBackground(int radius, int borderWidth, String borderColor, String solidColor, View view) {
        //1.创建一个GradientDrwable
        GradientDrawable gd = new GradientDrawable();
        // 和xml中的shape节点的corners节点的android:radius属性一致
        gd.setCornerRadius(radius);
        // 和xml中的shape节点的stroke节点的android:wdith,android:color属性一致
        gd.setStroke(borderWidth, Color.parseColor(borderColor));
        // 和xml中的shape节点的solid节点的android:color属性一致
        gd.setColor(Color.parseColor(solidColor));
        // 2.将gd赋值给view的background
        view.setBackgroundDrawable(gd);
    }

}
