/*
 * Inspects each response after the rest of the chain has run and reports two kinds of failure as
 * caught exceptions through BuglyManager, passing the response back unchanged. reportCodeFailure
 * peeks at a successful body, reads its JSON "code" and "msg", and reports a CodeFailedException
 * when the code is not the success value for that URL. reportHttpFailure reports an
 * HttpFailedException for any non-2xx status. Both build their message from the request method,
 * the headers with token values masked and, for POST only, a masked body dump and a form flag.
 */
package com.garrofen.net.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelreza.buglysdk.manager.BuglyManager;
import com.garrofen.common.exception.CodeFailedException;
import com.garrofen.common.exception.HttpFailedException;
import com.garrofen.util.GsonUtil;
import com.garrofen.util.LogUtils;
import com.garrofen.util.ObjectUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class CommonInterceptor implements Interceptor {

    @NonNull
    private String bodyToString(@NonNull Request request) {
        StringBuffer bodyBuffer = new StringBuffer();
        if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            // Names stay URL-encoded and values are masked. A repeated name appears only once.
            HashMap<String, String> bodyMap = new HashMap<>();
            for (int i = 0; i < formBody.size(); i++) {
                bodyMap.put(formBody.encodedName(i), "***");
            }
            bodyBuffer.append(GsonUtil.toJson(bodyMap));
        } else {
            // The body is written into a fresh Buffer and decoded as UTF-8. A null body yields an
            // empty string, and any exception yields a fixed placeholder text instead of failing
            // the request.
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            try {
                if (copy.body() != null) {
                    copy.body().writeTo(buffer);
                }
                bodyBuffer.append(buffer.readUtf8());
            } catch (Exception e) {
                bodyBuffer.append("something error,when show requestBody");
            }
        }
        return bodyBuffer.toString();
    }

    /**
     * Peeks at the body without consuming it. request(Long.MAX_VALUE) buffers the whole source,
     * and reading a clone of that buffer leaves the original bytes for the caller downstream.
     * Returns null for a non-2xx response, a missing body or any read error.
     */
    @Nullable
    private String readResponseBody(Response response) {
        try {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    BufferedSource source = body.source();
                    source.request(Long.MAX_VALUE);
                    Buffer clone = source.getBuffer().clone();
                    // Decodes with the platform default charset, not the charset the response
                    // declares.
                    return clone.readString(Charset.defaultCharset());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns -1 for an empty body, invalid JSON, or a missing or non-integer "code" field.
     * isBusinessError treats -1 as a failure under either success code.
     */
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
     * Headers are keyed by name in a HashMap, so a repeated header shows only the last value
     * headers.get returns. Authorization and FX-Token are masked whatever their letter case.
     */
    @NonNull
    private String headersToString(@NonNull Request request) {
        StringBuffer headerBuffer = new StringBuffer();
        Headers headers = request.headers();
        HashMap<String, String> headerMap = new HashMap<>();
        for (String name : headers.names()) {
            boolean secret = "Authorization".equalsIgnoreCase(name) || "FX-Token".equalsIgnoreCase(name);
            headerMap.put(name, secret ? "***" : headers.get(name));
        }
        headerBuffer.append(GsonUtil.toJson(headerMap));
        return headerBuffer.toString();
    }

    /**
     * Like parseCode, falls back to "unknown" for an empty body, unparsable JSON or a missing
     * "msg".
     */
    @NonNull
    private String parseMsg(String body) {
        if (TextUtils.isEmpty(body)) {
            return "unknown";
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            return jsonObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * The success code depends on the URL. URLs with the service prefix, or without "/api/",
     * succeed only with code 1; all others succeed only with code 0. For example, code 0 from a
     * URL containing "/api/" is success, while code 0 from a URL without it is reported.
     */
    private boolean isBusinessError(@NonNull String url, int code) {
        if (url.startsWith("https://service.example") || !url.contains("/api/")) {
            return code != 1;
        }
        return code != 0;
    }

    private boolean isFormRequest(@NonNull Request request) {
        return request.body() instanceof FormBody;
    }

    private void reportCodeFailure(@NonNull Response response) {
        Request request = response.request();
        String realUrl = request.url().toString();
        String body = readResponseBody(response);
        // For a non-2xx response the body is null, so the code is -1 and the response is reported
        // here as well as in reportHttpFailure.
        int code = parseCode(body);
        boolean isEx = isBusinessError(realUrl, code);

        if (isEx) {
            LogUtils.logMessage("traceCodeException");
            String method = request.method();

            String str = "";
            String temp;
            boolean isFormRequest = false;
            String start = "";
            String content = "";
            // Only POST adds the body dump and form flag; for other methods those segments stay
            // empty and drop out of the message.
            if (ObjectUtils.isEqual("POST", method)) {
                // 是 post 请求
                str = bodyToString(request);
                start = " 请求参数:";
                isFormRequest = isFormRequest(request);
                temp = String.valueOf(isFormRequest);
                content = " 是否是表单请求:";
            } else {
                temp = "";
            }

            String stringBuffer = "code 业务失败，" +
                    "url：" +
                    realUrl +
                    " 请求方式:" +
                    method +
                    start +
                    str +
                    content +
                    temp +
                    " 请求头信息:" +
                    headersToString(request) +
                    " code:" +
                    code +
                    " msg:" +
                    parseMsg(body);
            BuglyManager.getInstance().postCatchedException(new CodeFailedException(stringBuffer));
        }
    }

    private void reportHttpFailure(@NonNull Response response) {
        if (!response.isSuccessful()) {
            LogUtils.logMessage("traceHttpFailedException");
            Request request = response.request();

            String method = request.method();
            String temp = "";
            boolean isFormRequest = false;
            String start = "";
            String content = "";
            String end = "";
            if (ObjectUtils.isEqual("POST", method)) {
                // 是 post 请求
                temp = bodyToString(request);
                start = " 请求参数:";
                isFormRequest = isFormRequest(request);
                end = String.valueOf(isFormRequest);
                content = " 是否是表单请求:";
            }

            String stringBuffer = "网络请求异常了，" +
                    "异常信息：" +
                    response +
                    " 请求方式:" +
                    method +
                    start +
                    temp +
                    content +
                    end +
                    " 请求头信息:" +
                    headersToString(request);
            BuglyManager.getInstance().postCatchedException(new HttpFailedException(stringBuffer));
        }
    }

    @Override
    @NonNull
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Both checks run on the response that the rest of the chain returns. Because the body is
        // only peeked, the returned response still holds its unread bytes.
        Response response = chain.proceed(chain.request());

        reportCodeFailure(response);
        reportHttpFailure(response);
        return response;
    }
}
