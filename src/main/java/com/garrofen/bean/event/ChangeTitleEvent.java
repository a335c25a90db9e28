/*
 * Carries a single title string, null until set; the fluent setter returns this, and toString
 * wraps the title in quotes.
 */
package com.garrofen.bean.event;

public class ChangeTitleEvent {

    private String title;

    public String getTitle() {
        return title;
    }

    public ChangeTitleEvent setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String toString() {
        return "ChangeTitleEvent{" +
                "title='" + title + '\'' +
                '}';
    }
}
