package com.garrofen.business.web.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The permission groups a page asks for (CAMERA, MICROPHONE, STORAGE …).
 */
@Keep
public class JSPermissionBean {

    private ArrayList<String> permissionList;

    public ArrayList<String> getPermissionList() {
        return permissionList;
    }
}
