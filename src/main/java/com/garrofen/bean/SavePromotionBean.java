/*
 * Bundles a title, description, bitmap and link in one mutable holder, filled either by the
 * four-argument constructor or by setters after the empty one.
 */
package com.garrofen.bean;

import android.graphics.Bitmap;

public class SavePromotionBean {

    /**
     * Leaves every field null so callers can set only the parts they have.
     */
    public SavePromotionBean(){

    }

    public SavePromotionBean(String title, String description, Bitmap image, String link) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.link = link;
    }

    String title;
    String description;
    /**
     * Stores the caller's Bitmap reference, not a copy, so recycling that Bitmap elsewhere affects
     * this holder too.
     */
    Bitmap image;
    String link;

    public String getLink() {
        return link;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
