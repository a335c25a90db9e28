// Stand-in for DSBridge-Android (wendu.dsbridge, not on Maven Central): how an asynchronous bridge
// method hands its answer back to the page. Written from the app's callers.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /** The last answer; the call is finished. */
    void complete(T retValue);

    /** Finishes the call without an answer. */
    void complete();

    /** An intermediate answer; the call goes on. */
    void setProgressData(T value);
}
