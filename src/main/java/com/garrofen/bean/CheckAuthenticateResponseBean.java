/*
 * Holds one flag saying whether to show the shipping entrance; it is false unless set.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

@Keep
public class CheckAuthenticateResponseBean {

    boolean showShippingEntrance;

    public boolean isShowShippingEntrance() {
        return showShippingEntrance;
    }
}
