/*
 * Pairs an icon resource, a text resource and a Function<String> for one entry. Values are set
 * only in the constructor and read back through getters.
 */
package com.garrofen.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.garrofen.util.Function;

public class PersonalFunctionBean {

    @StringRes
    int stringResId;
    @DrawableRes int drawableResId;
    Function<String> function;

    /**
     * The drawable id comes first and the string id second, which is the reverse of the field
     * order. Both are plain ints, so swapping the arguments compiles but mixes up icon and text.
     */
    public PersonalFunctionBean(int drawableResId , int stringResId , Function<String> function) {
        this.drawableResId = drawableResId;
        this.stringResId = stringResId;
        this.function = function;
    }

    public int getStringResId() {
        return stringResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public Function<String> getFunction() {
        return function;
    }
}
