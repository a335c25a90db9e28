package com.garrofen.common.manager;

import android.text.TextUtils;

import com.sf.fxmmkv.FxMMKVGo;

/**
 * The signed-in worker: token, job number and profile, kept in MMKV through {@link FxUserInfo}.
 */
public final class UserSession {
    private static volatile FxUserInfo userInfo;

    private UserSession() {
    }

    public static FxUserInfo getInstance() {
        if (userInfo == null) {
            synchronized (UserSession.class) {
                if (userInfo == null) {
                    userInfo = FxMMKVGo.INSTANCE.create(FxUserInfo.class);
                }
            }
        }
        return userInfo;
    }

    public static String getToken() {
        return getInstance().getToken();
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public static void logout() {
        FxUserInfo info = getInstance();
        info.saveToken(null);
        info.saveUserInfo(null);
    }
}
