/*
 * Gathers the line-by-line output of OkHttp's HttpLoggingInterceptor into one block per request
 * and prints it through Logger, but only in the test environment. Each thread keeps its own
 * StringBuilder. A request start line or a 200 status line clears it. Lines that look like a JSON
 * object or array are unescaped and pretty-printed, and an END line flushes the accumulated block.
 */
package com.garrofen.net.interceptor;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.garrofen.constants.FXCommonConfig;
import com.garrofen.util.JsonUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private final ThreadLocal<StringBuilder> threadLogBuffer = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    @Override
    public void log(@NonNull String message) {
        if (!FXCommonConfig.getInstance().isTestEnv()) {
            return;
        }
        // Each network thread builds its own block, so concurrent requests do not mix.
        StringBuilder logBuffer = threadLogBuffer.get();

        if (message.startsWith("--> POST") || message.startsWith("--> GET")
                || message.startsWith("<-- 200")) {
            // Status lines other than 200 are appended without clearing, so the request lines
            // already printed appear again in that response's block.
            logBuffer.setLength(0);
        }
        if ((message.startsWith("{") && message.endsWith("}"))
                || (message.startsWith("[") && message.endsWith("]"))) {
            message = JsonUtils.format(JsonUtils.unescape(message));
        }
        logBuffer.append(message.concat("\n"));
        if (message.startsWith("<-- END HTTP") || message.startsWith("--> END POST") || message.startsWith("--> END GET")) {
            Logger.d(logBuffer.toString());
        }
    }
}
