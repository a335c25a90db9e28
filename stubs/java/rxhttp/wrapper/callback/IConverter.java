// Stand-in for RxHttp (liujingxing/rxhttp, not on Maven Central): the converter type. Its only
// caller (app/request/RequestBodies) names the type and calls none of its members.
package rxhttp.wrapper.callback;

public interface IConverter {
}
