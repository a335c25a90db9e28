// Stand-in for RxHttp (liujingxing/rxhttp, not on Maven Central), whose class RxHttp the app's
// build generated with rxhttp-compiler, together with the app's envelope parser. Written from the
// app's callers: the request builders they call, the parse methods, and a file download.
package rxhttp.wrapper.param;

import com.garrofen.constants.Config;
import com.garrofen.net.response.IResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.exception.ParseException;

/**
 * One request: built with the static factories and add/addFile, sent when an Observable from one
 * of the to… methods is subscribed (on the io scheduler; disposing cancels the call). A relative
 * URL is resolved against Config.getServerHost(). The client is RxHttpPlugins.getOkHttpClient().
 */
public final class RxHttp {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");
    private static final Gson GSON = new Gson();

    private enum Kind { GET, POST_FORM, POST_JSON }

    private final Kind kind;
    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    private RxHttp(Kind kind, String url, Object... formatArgs) {
        this.kind = kind;
        this.url = formatArgs == null || formatArgs.length == 0 ? url : String.format(url, formatArgs);
    }

    /** GET; added parameters go into the query string. */
    public static RxHttp get(String url, Object... formatArgs) {
        return new RxHttp(Kind.GET, url, formatArgs);
    }

    /** POST of a form; multipart once a file is added. */
    public static RxHttp postForm(String url, Object... formatArgs) {
        return new RxHttp(Kind.POST_FORM, url, formatArgs);
    }

    /** POST of a JSON object made of the added parameters. */
    public static RxHttp postJson(String url, Object... formatArgs) {
        return new RxHttp(Kind.POST_JSON, url, formatArgs);
    }

    public RxHttp add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** A file part of a form request. */
    public RxHttp addFile(String key, String filePath) {
        if (kind != Kind.POST_FORM) {
            throw new IllegalStateException("addFile needs a form request");
        }
        files.put(key, new File(filePath));
        return this;
    }

    /**
     * The answer read as the app's envelope {code, msg, data}: code 0 or 1 hands on data, any other
     * code ends the stream with a ParseException carrying msg. When data is absent and the type
     * asked for is Object, the envelope itself is handed on (RxJava streams carry no null).
     */
    public <T> Observable<T> toObservableResponse(Class<T> type) {
        return toObservableResponse((Type) type);
    }

    public <T> Observable<T> toObservableResponse(Type type) {
        return execute(body -> parseResponse(body, type));
    }

    /** As toObservableResponse, with data read as a list of the given type. */
    public <T> Observable<List<T>> toObservableResponseList(Class<T> type) {
        return toObservableResponse(TypeToken.getParameterized(List.class, type).getType());
    }

    /** Writes the answer's body to destPath (parent folders made) and hands on that path. */
    public Observable<String> toDownloadObservable(String destPath) {
        return execute(body -> {
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (InputStream in = body.byteStream()) {
                Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return destPath;
        });
    }

    private interface BodyReader<T> {
        T read(ResponseBody body) throws Exception;
    }

    private <T> Observable<T> execute(BodyReader<T> reader) {
        return Observable.<T>create(emitter -> {
            Call call = RxHttpPlugins.getOkHttpClient().newCall(buildRequest());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message() + " " + response.request().url());
                }
                T value = reader.read(response.body());
                emitter.onNext(value);
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    @SuppressWarnings("unchecked")
    private static <T> T parseResponse(ResponseBody body, Type type) throws IOException {
        IResponse<T> response = GSON.fromJson(body.string(), TypeToken.getParameterized(IResponse.class, type).getType());
        if (response == null) {
            throw new ParseException("", "empty answer");
        }
        if (!response.isSuccess() && !response.isSuccessV1()) {
            throw new ParseException(String.valueOf(response.getCode()), response.getMsg());
        }
        T data = response.getData();
        if (data == null) {
            if (type == Object.class) {
                return (T) response;
            }
            throw new ParseException(String.valueOf(response.getCode()), "data is null");
        }
        return data;
    }

    private Request buildRequest() {
        HttpUrl httpUrl = HttpUrl.get(resolveUrl());
        Request.Builder builder = new Request.Builder();
        switch (kind) {
            case GET: {
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        urlBuilder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                return builder.url(urlBuilder.build()).get().build();
            }
            case POST_JSON:
                return builder.url(httpUrl).post(RequestBody.create(GSON.toJson(params), JSON)).build();
            default:
                return builder.url(httpUrl).post(formBody()).build();
        }
    }

    private RequestBody formBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null) {
                multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(file, OCTET_STREAM));
        }
        return multipart.build();
    }

    private String resolveUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String host = Config.getServerHost();
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + (url.startsWith("/") ? url : "/" + url);
    }
}
