/*
 * Holds one list row made of a drawable icon id, a text label, an int item type and a Function
 * typed on this bean. Every setter returns this, so a row can be built in one chained expression.
 */
package com.garrofen.bean.person;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import com.garrofen.util.Function;

@Keep
public class PersonItemBean {
    @DrawableRes
    private int iconResId;
    private String text;
    /**
     * itemType is a plain int with no range check, and it is 0 until setItemType runs.
     */
    private int itemType;
    private Function<PersonItemBean> function;

    public Function<PersonItemBean> getFunction() {
        return function;
    }

    public PersonItemBean setFunction(Function<PersonItemBean> function) {
        this.function = function;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public PersonItemBean setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public String getText() {
        return text;
    }

    public PersonItemBean setText(String text) {
        this.text = text;
        return this;
    }

    public int getItemType() {
        return itemType;
    }

    public PersonItemBean setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }
}
