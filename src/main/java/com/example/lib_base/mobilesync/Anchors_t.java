package com.example.lib_base.mobilesync;

/**
 * Anchor pair passed to MobileSync.syncDataClass; an empty device anchor is replaced by "---"
 * there.
 */
public class Anchors_t {

    private String computerAnchor;
    private String deviceAnchor;

    public Anchors_t(String computerAnchor,String deviceAnchor) {
        this.computerAnchor = computerAnchor;
        this.deviceAnchor =deviceAnchor;
    }

    public String getComputerAnchor() {
        return computerAnchor;
    }

    public String getDeviceAnchor() {
        return deviceAnchor;
    }

    public void setComputerAnchor(String computerAnchor) {
        this.computerAnchor = computerAnchor;
    }

    public void setDeviceAnchor(String deviceAnchor) {
        this.deviceAnchor = deviceAnchor;
    }
}
