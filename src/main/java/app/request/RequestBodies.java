/*
 * Builds a zero-length request body, ignoring the converter and parameter.
 */
package app.request;

import java.io.IOException;

import okhttp3.RequestBody;

import rxhttp.wrapper.callback.IConverter;

public final class RequestBodies {

    /**
     * 创建一个空的RequestBody
     */
    public static RequestBody createEmptyBody(IConverter converter, Object param) throws IOException {
        // A null media type leaves the body without a content type.
        return RequestBody.create(null, new byte[0]);
    }
}
