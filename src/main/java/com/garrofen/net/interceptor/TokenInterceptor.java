/*
 * Detects a session that the server has rejected and sends the user back to login. After the rest
 * of the chain returns, intercept peeks at a successful response's JSON body. When its "code"
 * field is 401, it logs out through UserSession and opens LoginActivity from the top activity. The
 * response is still returned unchanged, so the caller's own callback also runs. Only the body code
 * is checked: for an HTTP 401 status readResponseBody yields null, so the logout is not triggered.
 */
package com.garrofen.net.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrofen.business.login.LoginActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.garrofen.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import com.garrofen.common.manager.UserSession;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class TokenInterceptor implements Interceptor {

    private static final int UNAUTHORIZED_CODE = 401;

    @Nullable
    private String readResponseBody(Response response) {
        try {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    BufferedSource source = body.source();
                    // Buffers the whole body and reads a clone, which leaves the original bytes
                    // for the caller.
                    source.request(Long.MAX_VALUE);
                    Buffer clone = source.getBuffer().clone();
                    return clone.readString(Charset.defaultCharset());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int parseCode(String body) {
        if (TextUtils.isEmpty(body)) {
            return -1;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            return jsonObject.getInt("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * An empty or unparsable body gives -1 from parseCode, which never equals 401, so such
     * responses pass through untouched.
     */
    private boolean isTokenExpired(Response response) {
        String body = readResponseBody(response);
        int code = parseCode(body);
        return code == UNAUTHORIZED_CODE;
    }

    /**
     * 处理登录失效(Token过期)
     */
    private void logoutAndNavigateToLogin() {
        UserSession.logout();
        LoginActivity.navigate(ActivityUtils.getTopActivity(), "1");
    }

    @Override
    @NonNull
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response = chain.proceed(originalRequest);
        // 当 token 过期时，处理过期逻辑
        if (isTokenExpired(response)) {
            String path = originalRequest.url().url().toString();
            LogUtils.logMessage("token is expired url-->" + path);
            logoutAndNavigateToLogin();
        }
        return response;
    }
}
