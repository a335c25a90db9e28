/*
 * Holds the search text and paging values for an order-list query, and exposes them as a string
 * map for request parameters.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class OrderListRequestBean {
    String searchText;
    int page;
    int rows;
    int type;


    public OrderListRequestBean(String searchText, int page, int rows, int type) {
        this.searchText = searchText;
        this.page = page;
        this.rows = rows;
        this.type = type;
    }

    /**
     * A null searchText becomes an empty string, so the map never holds null. Numbers become
     * decimal strings, e.g. page 2 gives "2".
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("searchText", searchText == null ? "" : searchText);
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        params.put("type", String.valueOf(type));
        return params;
    }

}
