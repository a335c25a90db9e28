/*
 * Carries one keyword string, null until setKeyword runs, which returns this for chaining.
 */
package com.garrofen.bean.event;

public class OrderSearchEvent {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public OrderSearchEvent setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
