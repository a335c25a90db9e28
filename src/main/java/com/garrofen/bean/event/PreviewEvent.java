/*
 * Bundles a total, a position and an image url, set by chained setters; the ints start at zero and
 * the url at null.
 */
package com.garrofen.bean.event;

public class PreviewEvent {

    int total;
    /**
     * Nothing here checks that position falls below total.
     */
    int position;
    String imageUrl;

    public int getTotal() {
        return total;
    }

    public int getPosition() {
        return position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public PreviewEvent setTotal(int total) {
        this.total = total;
        return this;
    }

    public PreviewEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public PreviewEvent setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }
}
