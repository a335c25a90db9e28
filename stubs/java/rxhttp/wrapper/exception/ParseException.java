// Stand-in for RxHttp (liujingxing/rxhttp, not on Maven Central): the error a request ends with
// when the server's envelope reports a failure. Written from the app's callers.
package rxhttp.wrapper.exception;

import java.io.IOException;

public class ParseException extends IOException {
    private final String errorCode;

    public ParseException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /** The envelope's code as the server sent it. */
    public String getErrorCode() {
        return errorCode;
    }
}
