/*
 * Carries the title-bar and status-bar settings for a web page as strings: three yes/no style
 * flags and the title text. The class neither parses the flags nor applies them; it only stores
 * what its setters receive, and each field stays null until set.
 */
package com.garrofen.business.web.bean;

import androidx.annotation.Keep;

/**
 * 配置H5 title的实体类
 */
@Keep
public class ConfigTitleUiBean {

    /**
     * 是否是深色风格状态栏
     */
    private String dark;

    /**
     * 是否显示titlebar
     */
    private String showTitleBar;

    /**
     * title展示内容
     */
    private String title;

    /**
     * 是否设为透明status bar
     */
    private String transparencyBar;

    public String getDark() {
        return dark;
    }

    public String getShowTitleBar() {
        return showTitleBar;
    }

    public String getTitle() {
        return title;
    }

    public String getTransparencyBar() {
        return transparencyBar;
    }

    public void setDark(String dark) {
        this.dark = dark;
    }

    public void setShowTitleBar(String showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransparencyBar(String transparencyBar) {
        this.transparencyBar = transparencyBar;
    }

}
