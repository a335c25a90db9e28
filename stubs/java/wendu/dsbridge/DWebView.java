// Stand-in for DSBridge-Android (wendu.dsbridge, not on Maven Central): a WebView with a
// JavaScript bridge. Written from the app's callers. It injects no script into the page (the
// WebView of a Robolectric run runs none); the page side is played through call(..):
// - the page calls native with call("namespace.method", argsJson), argsJson as
//   {"data": <argument>, "_dscbstub": "<callback name>"};
// - native calls into the page with callHandler(..); each call is kept in getHandlerCalls(), and
//   the page answers it with call("_dsb.returnValue", {"data": {"id": <id>, "data": <answer>,
//   "complete": true}}), which hands the answer to the OnReturnValue given to callHandler;
// - what asynchronous native methods hand back through their CompletionHandler is kept in
//   getCompletions().
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DWebView extends WebView {
    private static final String TAG = "DWebView";

    private final Map<String, Object> javascriptObjects = new ConcurrentHashMap<>();
    private final Map<Integer, OnReturnValue<?>> returnHandlers = new ConcurrentHashMap<>();
    private final List<HandlerCall> handlerCalls = new CopyOnWriteArrayList<>();
    private final List<Completion> completions = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextCallId = new AtomicInteger();

    public DWebView(Context context) {
        super(context);
        addJavascriptObject(new InnerApi(), "_dsb");
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptObject(new InnerApi(), "_dsb");
    }

    /** Registers the @JavascriptInterface methods of object under namespace ("" for none). */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javascriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    /** Calls the page's handler method with args; handler (may be null) receives its answer. */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = nextCallId.incrementAndGet();
        JSONArray json = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                json.put(JSONObject.wrap(arg));
            }
        }
        if (handler != null) {
            returnHandlers.put(id, handler);
        }
        handlerCalls.add(new HandlerCall(id, method, json.toString()));
    }

    /** Asks the page whether it has the handler; the answer (Boolean) goes to existCallback. */
    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        callHandler("_hasJavascriptMethod", new Object[]{handlerName, "all"}, existCallback);
    }

    /** The calls made into the page, oldest first. */
    public List<HandlerCall> getHandlerCalls() {
        return Collections.unmodifiableList(handlerCalls);
    }

    /** The answers native methods handed back through their CompletionHandler, oldest first. */
    public List<Completion> getCompletions() {
        return Collections.unmodifiableList(completions);
    }

    /**
     * The page's call into native. Finds "namespace.method" (the namespace is what precedes the
     * last dot) among the registered objects: a @JavascriptInterface method (Object, CompletionHandler)
     * is called asynchronously, one taking (Object) synchronously. Returns {"code": 0, "data":
     * <synchronous answer>} or {"code": -1, "data": <reason>}.
     */
    public String call(String methodName, String argStr) {
        int dot = methodName.lastIndexOf('.');
        String namespace = dot < 0 ? "" : methodName.substring(0, dot);
        String name = methodName.substring(dot + 1);
        Object target = javascriptObjects.get(namespace);
        if (target == null) {
            return answer(-1, "no JavaScript object for namespace \"" + namespace + "\"");
        }
        Object arg = null;
        String callback = null;
        try {
            if (argStr != null && !argStr.isEmpty()) {
                JSONObject args = new JSONObject(argStr);
                arg = unwrap(args.opt("data"));
                callback = args.has("_dscbstub") ? args.getString("_dscbstub") : null;
            }
        } catch (JSONException e) {
            return answer(-1, "bad arguments: " + e.getMessage());
        }
        try {
            Method async = findMethod(target, name, Object.class, CompletionHandler.class);
            if (async != null) {
                async.invoke(target, arg, new PageCallback(callback));
                return answer(0, null);
            }
            Method sync = findMethod(target, name, Object.class);
            if (sync != null) {
                return answer(0, sync.invoke(target, arg));
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            Log.e(TAG, "call " + methodName + " failed", cause);
            return answer(-1, String.valueOf(cause));
        }
        return answer(-1, "no @JavascriptInterface method " + methodName);
    }

    private static Method findMethod(Object target, String name, Class<?>... parameterTypes) {
        try {
            Method method = target.getClass().getMethod(name, parameterTypes);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return null;
            }
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String answer(int code, Object data) {
        try {
            JSONObject ret = new JSONObject();
            ret.put("code", code);
            if (data != null) {
                ret.put("data", data instanceof String ? data : JSONObject.wrap(data));
            }
            return ret.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object unwrap(Object json) {
        return json == JSONObject.NULL ? null : json;
    }

    /** A call made into the page: its id, the handler's name and the arguments as a JSON array. */
    public static final class HandlerCall {
        public final int id;
        public final String method;
        public final String args;

        HandlerCall(int id, String method, String args) {
            this.id = id;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return "HandlerCall{" + id + ", " + method + ", " + args + "}";
        }
    }

    /** An answer from an asynchronous native method to the page's callback. */
    public static final class Completion {
        /** The page's callback name (_dscbstub), null when the page gave none. */
        public final String callback;
        public final Object value;
        /** False for setProgressData: more answers follow. */
        public final boolean complete;

        Completion(String callback, Object value, boolean complete) {
            this.callback = callback;
            this.value = value;
            this.complete = complete;
        }

        @Override
        public String toString() {
            return "Completion{" + callback + ", " + value + ", " + complete + "}";
        }
    }

    private final class PageCallback implements CompletionHandler<Object> {
        private final String callback;

        PageCallback(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            completions.add(new Completion(callback, retValue, true));
        }

        @Override
        public void complete() {
            completions.add(new Completion(callback, null, true));
        }

        @Override
        public void setProgressData(Object value) {
            completions.add(new Completion(callback, value, false));
        }
    }

    /** The bridge's own methods, under the namespace "_dsb". */
    private final class InnerApi {
        /** The page's answer {id, data, complete} to a callHandler call. */
        @JavascriptInterface
        @SuppressWarnings("unchecked")
        public Object returnValue(Object arg) {
            if (!(arg instanceof JSONObject)) {
                return null;
            }
            JSONObject ret = (JSONObject) arg;
            int id = ret.optInt("id", -1);
            boolean complete = ret.optBoolean("complete", true);
            OnReturnValue<Object> handler = (OnReturnValue<Object>) (complete ? returnHandlers.remove(id) : returnHandlers.get(id));
            if (handler != null) {
                handler.onValue(unwrap(ret.opt("data")));
            }
            return null;
        }
    }
}
