/*
 * Starts a camera capture screen that shows a watermark text and reports the saved image path
 * through a one-method callback. Each overload fills in defaults, such as the top activity as
 * context or the default green background color. Every call ends in the context-plus-color
 * overload, which builds a 1080x1920 CameraInput.
 */
package cn.obvomex.camera;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;

public class CameraStarterJava {

    /**
     * Private constructor keeps the class to its static entry points.
     */
    private CameraStarterJava() {
    }

    public interface PathCallback {
        /**
         * The path is null when the capture returns no output.
         */
        void onFilePath(@Nullable String path);
    }

    /**
     * 启动拍照(界面提示语水印)
     *
     * @param warterText 水印内容
     * @param callback   获取拍照图片路径
     */
    public static void startShadow(@ColorInt int containerLayoutBgColor, @NonNull String warterText, @NonNull PathCallback callback) {
        //这个方法会直接返回 activity
        startShadow(ActivityUtils.getTopActivity(), containerLayoutBgColor, warterText, callback);
    }

    public static void startShadow(@NonNull Context context, @ColorInt int containerLayoutBgColor, @NonNull String warterText, @NonNull PathCallback callback) {
        // A null output is passed on as a null path rather than dereferenced.
        CameraStarter.start(context, new CameraInput(containerLayoutBgColor,
                        warterText, 1080, 1920, true, true, true, true), null,
                output -> callback.onFilePath(output == null ? null : output.getFilePath()));
    }


    /**
     * Uses the same default color as the overload without a context.
     */
    public static void startShadow(@NonNull Context context, @NonNull String warterText, @NonNull PathCallback callback) {
        startShadow(context, Color.parseColor("#00AA49"), warterText, callback);
    }


    /**
     * 启动拍照(默认界面颜色绿色、界面提示语水印)
     *
     * @param warterText 水印内容
     * @param callback   获取拍照图片路径
     */
    public static void startShadow(@NonNull String warterText, @NonNull PathCallback callback) {
        //这个方法会直接返回 activity
        startShadow(ActivityUtils.getTopActivity(), Color.parseColor("#00AA49"), warterText, callback);
    }
}
