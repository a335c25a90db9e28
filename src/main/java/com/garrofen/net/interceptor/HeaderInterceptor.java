/*
 * Adds identifying and session headers to every outgoing request. The constructor computes the app
 * version, package name and User-Agent once from the application held by FXCommonConfig. intercept
 * then reads session, device and channel values on each call. A logged-in user's token is sent as
 * FX-Token, and also as Authorization unless the URL matches FXCommonConfig's reject list.
 * Optional headers are added only when their values are non-empty, while the fixed platform,
 * version, package and OS headers are always added.
 */
package com.garrofen.net.interceptor;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.garrofen.constants.FXCommonConfig;
import com.garrofen.util.DeviceUtils;
import com.garrofen.util.LogUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.PackageUtils;

import java.io.IOException;

import com.garrofen.common.manager.UserSession;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private String appVersion;
    private final String packageName;
    private final String userAgent;

    public HeaderInterceptor() {
        this.appVersion = PackageUtils.getVersionName(FXCommonConfig.getInstance().getApplication());
        // A missing or empty version name falls back to 999.999.999, so FX-Client-Version and the
        // User-Agent suffix always carry a version.
        if (this.appVersion == null || this.appVersion.isEmpty()) {
            this.appVersion = "999.999.999";
        }
        this.packageName = FXCommonConfig.getInstance().getApplication().getPackageName();
        this.userAgent = buildUserAgent(FXCommonConfig.getInstance().getApplication(), this.appVersion);
    }

    /**
     * Starts from the JVM http.agent property and falls back to the WebView default User-Agent
     * when that property is empty. Every character outside printable ASCII (0x20 to 0x7E) is
     * stripped, because OkHttp rejects such characters in header values.
     */
    private String buildUserAgent(Context context, String version) {
        String defaultUa = "";
        try {
            // default User-Agent
            defaultUa = System.getProperty("http.agent");
            if (ObjectUtils.isEmpty(defaultUa)) {
                defaultUa = WebSettings.getDefaultUserAgent(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (defaultUa + " FxApp/MallRecycle" + " SFRECOVERY/" + version).replaceAll("[^\\x20-\\x7E]", "");
    }

    @Override
    @NonNull
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        String path = chain.request().url().url().toString();
        // addHeader appends rather than replaces. Only User-Agent is removed first, so any other
        // header already on the request is sent alongside the one added here.
        Request.Builder builder = chain.request().newBuilder();
        boolean login = UserSession.isLoggedIn();

        // 检查 URL/Path 是否在黑名单中
        boolean containsRejectUrlOrPath = FXCommonConfig.getInstance().containsRejectUrlOrPath(path);
        LogUtils.logMessage("HeaderInterceptor containsRejectUrlOrPath:" + containsRejectUrlOrPath + " login:" + login + " url:" + path);

        // Reject-listed URLs skip only Authorization; FX-Token below is still added for them when
        // the user is logged in.
        if (login && !containsRejectUrlOrPath) {
            String mAuthToken = UserSession.getToken();
            if (!TextUtils.isEmpty(mAuthToken)) {
                LogUtils.logMessage("add header Authorization url:" + path);
                builder.addHeader("Authorization", mAuthToken);
            }
        }

        if (login) {
            String mToken = UserSession.getToken();
            if (!TextUtils.isEmpty(mToken)) {
                LogUtils.logMessage("add header token url:" + path);
                builder.addHeader("FX-Token", mToken);
            }
        }
        String phoneModel = DeviceUtils.getDeviceModel();
        if (!TextUtils.isEmpty(phoneModel)) {
            // Stripped to printable ASCII for the same reason as the User-Agent.
            builder.addHeader("FX-PHONE-MODEL", phoneModel.replaceAll("[^\\x20-\\x7E]", ""));
        }

        String code = FXCommonConfig.getInstance().getChannelCode();
        if (!TextUtils.isEmpty(code)) {
            builder.addHeader("FX-CHN", code);
        }

        String extra = FXCommonConfig.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(extra)) {
            builder.addHeader("FX-Extra", extra);
        }

        // 业务相关
        return chain.proceed(
                builder
                        .addHeader("FX-Platform-Type", "1")
                        .addHeader("FX-Client-Version", appVersion)
                        .addHeader("FX-PkgName", packageName)
                        .addHeader("FX-OS", "android")
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", userAgent)
                        .build());
    }
}
