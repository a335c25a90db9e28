/*
 * Wraps one scanned code string in a getter and a setter; the value stays null until it is set.
 */
package com.garrofen.business.web.bean;

public class JsScanBean {
    /**
     * 扫描到的二维码
     */
    private String scanContent;

    public String getScanContent() {
        return scanContent;
    }

    public void setScanContent(String scanContent) {
        this.scanContent = scanContent;
    }
}
