package com.garrofen.util;

/**
 * 有权限执行逻辑
 */
public interface HasPermissionDoing {

    /**
     * 当已经拥有权限的时候
     */
    void onGranted();

    /**
     * 当拒绝权限的时候
     */
    void onDenied();
}
