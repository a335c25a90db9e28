// Stand-in for DSBridge-Android (wendu.dsbridge, not on Maven Central): receives the page's answer
// to DWebView.callHandler. Written from the app's callers.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
