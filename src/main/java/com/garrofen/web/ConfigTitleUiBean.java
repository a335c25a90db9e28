/*
 * Gson target for configWebUI messages, which apply its title.
 */
package com.garrofen.web;

import androidx.annotation.Keep;

@Keep
class ConfigTitleUiBean {
    String navColor;
    String phone;
    String tintColor;
    String title;
    String titleColor;
}
