/*
 * Describes one item with a drawable resource id, a hint string, and a width and height; setters
 * return this, so an item can be filled in one chain.
 */
package com.garrofen.bean.order;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

@Keep
public class ResetSystemBean {

    @DrawableRes private int settingImg;
    private String settingHint;
    private int itemWidth;
    private int itemHeight;

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public String getSettingHint() {
        return settingHint;
    }

    public int getSettingImg() {
        return settingImg;
    }

    public ResetSystemBean setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    public ResetSystemBean setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        return this;
    }

    public ResetSystemBean setSettingHint(String settingHint) {
        this.settingHint = settingHint;
        return this;
    }

    public ResetSystemBean setSettingImg(int settingImg) {
        this.settingImg = settingImg;
        return this;
    }
}
