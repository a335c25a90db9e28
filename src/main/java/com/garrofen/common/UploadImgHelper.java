/*
 * Uploads one local image file as a multipart part through the Retrofit service and reports the
 * result through the callback. The callback gets the first returned URL and true on success, or an
 * empty string and false on a network failure, an unsuccessful body or empty data. For an empty
 * path, a missing file or a name without an extension, it returns without ever calling the
 * callback.
 */
package com.garrofen.common;

import androidx.annotation.NonNull;

import com.garrofen.net.response.IResponse;
import com.garrofen.util.Function2Params;
import com.garrofen.util.LogUtils;
import com.garrofen.util.ObjectUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上传图片
 */
public final class UploadImgHelper {
    private static final String TAG = "UploadImgHelper";

    /**
     * 上传图片
     */
    public static void uploadImage(String path, final Function2Params<String, Boolean> callback) {
        // An empty path returns at once and the callback is never invoked.
        if (ObjectUtils.isEmpty(path)) {
            return;
        }

        File file = null;
        try {
            file = new File(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file != null && file.exists()) {
            final String fileName = file.getName();
            // A name with no dot has no extension to build a media type from, so the method
            // returns without a callback.
            if (!fileName.contains(".")) {
                return;
            }
            int i = fileName.lastIndexOf(".");
            // The extension is the text after the last dot: "a.b.jpg" gives "jpg", which becomes
            // "jpeg" for the media type image/jpeg, while "png" gives image/png.
            String exname = file.getName().substring(i + 1);
            exname = ObjectUtils.isEqual(exname, "jpg") ? "jpeg" : exname;
            RequestBody fileRqBody = RequestBody.create(MediaType.parse("image/" + exname), file);
            Map<String, RequestBody> paramsMap = new HashMap<>();
            // Retrofit puts a part-map key into the header as name="key". This key therefore
            // yields name="file"; filename="x.jpg" for a file named x.jpg, which sets the upload's
            // file name.
            paramsMap.put("file\"; filename=\"" + file.getName(), fileRqBody);
            // The request runs asynchronously; this method returns before either callback runs.
            RetrofitManager.getService().uploadReviewFiles(paramsMap).enqueue(new Callback<IResponse<String[]>>() {
                @Override
                public void onFailure(@NonNull Call<IResponse<String[]>> call, @NonNull Throwable t) {
                    if (callback != null) {
                        // A network or conversion failure reports an empty URL and false.
                        callback.apply("", false);
                    }
                }

                @Override
                public void onResponse(@NonNull Call<IResponse<String[]>> call, @NonNull Response<IResponse<String[]>> response) {
                    IResponse<String[]> body = response.body();

                    // Success needs a non-null body marked successful with at least one entry in
                    // data. Only the first entry is used as the URL.
                    if (body != null && body.isSuccess()) {
                        if (body.getData() != null && body.getData().length > 0) {
                            //上传成功
                            String uploadUrl = body.getData()[0];
                            LogUtils.logInfoWithTag(TAG, "uploadImg:" + uploadUrl);
                            if (callback != null) {
                                callback.apply(uploadUrl, true);
                            }
                        } else {
                            if (callback != null) {
                                callback.apply("", false);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.apply("", false);
                        }
                    }
                }
            });
        }
    }
}
