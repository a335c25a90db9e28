/*
 * One page of order results: the rows on this page, the total row count and the total page count.
 * Read-only.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class OrderData {
    List<OrderItemBean> rows;
    int total;
    int totalPage;

    /**
     * Returns null rather than an empty list if rows was never set.
     */
    public List<OrderItemBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
