/*
 * Collects every option for one image request and hands it to the loader that
 * GlobalConfig.getLoader() returns. Callers chain setters on the nested ConfigBuilder. A terminal
 * call (intoView, intoViewWithCallBack, loadIntoCallBack or getBitmap) then copies the builder's
 * current state into a new SingleConfig and passes it to the loader's load or getBitmap. Some
 * setters also derive values: setSize and setDensity convert dp to px, several source setters mark
 * the request as GIF, and the transition and load-type setters overwrite a shared mode number. The
 * loader reads everything back through the getters.
 */
package com.pelreza.imageload.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.pelreza.imageload.imagei.ImageDownLoadCallBack;
import com.pelreza.imageload.imagei.TransitionAnimatorCallBack;
import com.pelreza.imageload.utils.ImageLogUtils;
import com.pelreza.imageload.utils.ImageUtil;

import java.io.File;

/**
 * description: 构造器的主要属性
 */
public class SingleConfig {
    private static final String TAG = "SingleConfig";
    /**
     * Several sources (url, filePath, uri, file, bytes, contentProvider) can be set on the same
     * builder; nothing in this class picks one over the others.
     */
    private final String url;
    private final String filePath;
    private final String key;
    private final String contentProvider;
    private final String typeName;
    /**
     * Starts from GlobalConfig.debug in the builder unless setCacheEnabled overrides it.
     */
    private final boolean cacheEnabled;
    /**
     * Stays 0f when setSizeMultiplier is never called.
     */
    private final float sizeMultiplier;
    /**
     * Width and height are already in pixels, because setSize converts its dp arguments; both stay
     * 0 when setSize is never called.
     */
    private final int height;
    private final int width;
    private final boolean noAnimation;
    private final boolean noMemoryCache;
    private final boolean crossFadeDisabled;
    private final boolean circleCrop;
    private final boolean radiusSet;
    private final boolean isGif;
    private final boolean cornerRadiusSet;
    private final boolean centerInside;
    private final boolean centerCrop;
    private final boolean fitCenter;
    private final boolean grayscale;
    /**
     * Public and non-final, so it can change after construction; it only means something when
     * aspectRatioSet is true.
     */
    public float aspectRatio;
    private final boolean aspectRatioSet;
    private final boolean scaleSet;
    private final float scale;
    private final boolean rotationSet;
    /**
     * Two separate corner settings are kept: radius is the int from setCornerRadius (with
     * cornerRadiusSet), and radiusValue is the float from setRadius (with radiusSet).
     */
    private final int radius;
    private final float radiusValue;
    private final int rotation;
    private final int blurAmount;
    private final Animation animation;
    private final int loadingRes;
    private final int errorRes;
    private final TransitionAnimatorCallBack transitionCallBack;
    /**
     * 0 means no transition, 1 means transitionRes, 2 means animation and 3 means
     * transitionCallBack; whichever of those three setters runs last decides the mode.
     */
    private final int transitionMode;
    private final ImageDownLoadCallBack<Drawable> callBack;
    private final Uri uri;
    private final File file;
    private final View view;
    private final byte[] bytes;
    @DrawableRes
    private final int placeholderRes;
    /**
     * 0 is the default, 1 is set by setDensity, 2 by setTypeStatic and 3 by setTypeThumbnail; the
     * last of these calls wins.
     */
    private final int loadType;
    private final int fallbackRes;
    private final int transitionRes;
    /**
     * Non-final because it is assigned only conditionally. If setDensity is followed by
     * setTypeStatic, loadType becomes 2 and this stays 0 even though the density was converted.
     */
    private int transitionValue;
    /**
     * Non-final so that getContext can fill it in later when the builder was given a null context.
     */
    private Context context;
    /**
     * Options GlideLoader can apply that no builder setter sets (no caller asks for a priority,
     * colour filter, swirl, sepia or invert), so they keep these "not set" values.
     */
    private final int priority = 0;
    private final boolean colorFilterSet = false;
    private final int colorFilter = 0;
    private final boolean swirl = false;
    private final boolean sepia = false;
    private final boolean invert = false;

    /**
     * Copies the builder's fields one by one. The byte array, view, file and callbacks are shared
     * references, not copies. Later builder changes do not reach this instance, but changes made
     * inside the shared byte array do.
     */
    public SingleConfig(@NonNull ConfigBuilder builder) {
        this.context = builder.context;
        this.callBack = builder.callBack;
        this.url = builder.url;
        this.sizeMultiplier = builder.sizeMultiplier;
        this.filePath = builder.filePath;
        this.uri = builder.uri;
        this.bytes = builder.bytes;
        this.file = builder.file;
        this.placeholderRes = builder.placeholderRes;
        this.key = builder.key;
        this.typeName = builder.typeName;
        this.contentProvider = builder.contentProvider;
        this.cacheEnabled = builder.cacheEnabled;
        this.view = builder.view;
        this.width = builder.width;
        this.height = builder.height;
        this.loadType = builder.loadType;
        // 只有按密度加载时才保留换算后的值
        if (loadType == 1) {
            this.transitionValue = builder.densityValue;
        }
        this.fallbackRes = builder.fallbackRes;
        this.transitionRes = builder.transitionRes;
        this.transitionMode = builder.transitionMode;
        this.transitionCallBack = builder.transitionCallBack;
        this.animation = builder.animation;
        this.blurAmount = builder.blurAmount;
        this.centerCrop = builder.centerCrop;
        this.fitCenter = builder.fitCenter;
        this.radiusValue = builder.radiusValue;
        this.radiusSet = builder.radiusSet;
        this.noAnimation = builder.noAnimation;
        this.aspectRatio = builder.aspectRatio;
        this.aspectRatioSet = builder.aspectRatioSet;
        this.grayscale = builder.grayscale;
        this.circleCrop = builder.circleCrop;
        this.centerInside = builder.centerInside;
        this.crossFadeDisabled = builder.crossFadeDisabled;
        this.scaleSet = builder.scaleSet;
        this.scale = builder.scale;
        this.radius = builder.radius;
        this.rotationSet = builder.rotationSet;
        this.cornerRadiusSet = builder.cornerRadiusSet;
        this.errorRes = builder.errorRes;
        this.noMemoryCache = builder.noMemoryCache;
        this.isGif = builder.isGif;
        this.rotation = builder.rotation;
        this.loadingRes = builder.loadingRes;
    }

    /**
     * Called only by the builder's terminal methods, each time on a freshly built config.
     */
    private void submitRequest() {
        GlobalConfig.getLoader().load(this);
    }

    /**
     * Returns whatever the loader's getBitmap gives for this config, which may be null.
     */
    @Nullable
    private Bitmap loadBitmap() {
        return GlobalConfig.getLoader().getBitmap(this);
    }

    /**
     * 1 LOW, 2 NORMAL, 3 HIGH, 4 IMMEDIATE; 0 keeps Glide's default.
     */
    public int getPriority() {
        return priority;
    }

    public boolean isColorFilterSet() {
        return colorFilterSet;
    }

    public int getColorFilter() {
        return colorFilter;
    }

    public boolean isSwirl() {
        return swirl;
    }

    public boolean isSepia() {
        return sepia;
    }

    public boolean isInvert() {
        return invert;
    }

    /**
     * Read this only when hasAspectRatioFlag() is true; otherwise it is the builder default of 0f.
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getBlurAmount() {
        return blurAmount;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * True after any setRotation call, including setRotation(0), so the loader can tell an
     * explicit 0 from "not set".
     */
    public boolean isOverrideRotation() {
        return rotationSet;
    }

    public boolean isScaleSet() {
        return scaleSet;
    }

    public boolean hasAspectRatioFlag() {
        return aspectRatioSet;
    }

    public boolean isCornerRadiusSet() {
        return cornerRadiusSet;
    }

    public boolean isNoMemoryCache() {
        return noMemoryCache;
    }


    public boolean isCrossFadeDisabled() {
        return crossFadeDisabled;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public boolean isFitCenter() {
        return fitCenter;
    }

    public boolean isNoAnimation() {
        return noAnimation;
    }

    public boolean isCenterInside() {
        return centerInside;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isRadiusSet() {
        return radiusSet;
    }

    public boolean isGif() {
        return isGif;
    }

    public Animation getAnimation() {
        return animation;
    }

    public String getKey() {
        return key;
    }

    public int getLoadingRes() {
        return loadingRes;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public TransitionAnimatorCallBack getTransitionCallBack() {
        return transitionCallBack;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Returns the float from setRadius, not the int from setCornerRadius; use getCornerRadius for
     * that.
     */
    public float getRadius() {
        return radiusValue;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getContentProvider() {
        return contentProvider;
    }

    /**
     * On the first call with a null context, this stores the application context in the field, so
     * later calls return that same object.
     */
    public Context getContext() {
        if (context == null) {
            context = GlobalConfig.getApplication();
        }

        return context;
    }


    public int getFallbackRes() {
        return fallbackRes;
    }

    public File getFile() {
        return file;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getTransitionRes() {
        return transitionRes;
    }

    public ImageDownLoadCallBack<Drawable> getCallBack() {
        return callBack;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns the raw int passed to setCornerRadius, with no dp conversion; check
     * isCornerRadiusSet first.
     */
    public int getCornerRadius() {
        return radius;
    }

    public int getTransitionMode() {
        return transitionMode;
    }

    public float getScale() {
        return scale;
    }

    public View getView() {
        return view;
    }

    public float getSizeMultiplier() {
        return sizeMultiplier;
    }

    /**
     * Holds the pixel value from setDensity while loadType is 1; it is 0 in every other case.
     */
    public int getTransitionValue() {
        return transitionValue;
    }

    public Uri getUri() {
        return uri;
    }

    public int getLoadType() {
        return loadType;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A mutable setter chain. Each terminal call builds a fresh SingleConfig from the current
     * fields, so one builder can submit several requests, and setters called later never change a
     * request already submitted. Once isGif is set, no setter clears it.
     */
    public static class ConfigBuilder {
        private final Context context;
        /**
         * A GlobalConfig.debug value of true means caching is on by default.
         */
        private boolean cacheEnabled = GlobalConfig.debug;
        private ImageDownLoadCallBack<Drawable> callBack;
        private String url;
        private String contentProvider;
        private String filePath;
        private Uri uri;
        private byte[] bytes;
        private File file;
        private String typeName;
        private View view;
        private String key;
        @DrawableRes
        private int placeholderRes;
        private float sizeMultiplier;
        private int width;
        private int height;
        /**
         * The px result of setDensity; it reaches SingleConfig only if loadType is still 1 when
         * the config is built.
         */
        private int densityValue;
        private int transitionRes;
        private int transitionMode;
        private Animation animation;
        private int rotation;
        private int loadType;
        private int fallbackRes;
        private boolean noAnimation;
        private boolean noMemoryCache;
        private TransitionAnimatorCallBack transitionCallBack;
        private boolean isGif;
        private boolean crossFadeDisabled;
        private boolean centerCrop;
        private boolean centerInside;
        private boolean fitCenter;
        private float scale;
        private int blurAmount;
        private boolean rotationSet;
        private boolean scaleSet;
        private int errorRes;
        private float radiusValue;
        private boolean radiusSet;
        private boolean cornerRadiusSet;
        private boolean circleCrop;
        private boolean grayscale;
        private float aspectRatio;
        private boolean aspectRatioSet;
        private int radius;
        private int loadingRes;

        /**
         * The context may be null; SingleConfig.getContext then falls back to the application.
         */
        public ConfigBuilder(Context context) {
            this.context = context;
        }

        /**
         * 为图片设置灰色的filter
         */
        public ConfigBuilder enableGrayscale() {
            this.grayscale = true;
            return this;
        }

        /**
         * 加载监听
         */
        public void loadIntoCallBack(ImageDownLoadCallBack<Drawable> callBack) {
            // Submits without setting a view, so the view is null unless an earlier intoView call
            // on this builder left one behind.
            this.callBack = callBack;
            new SingleConfig(this).submitRequest();
        }


        public ConfigBuilder enableFitCenter() {
            this.fitCenter = true;
            return this;
        }

        public ConfigBuilder enableCenterInside() {
            this.centerInside = true;
            return this;
        }

        public ConfigBuilder setSizeMultiplier(float sizeMultiplier) {
            this.sizeMultiplier = sizeMultiplier;
            return this;
        }

        public ConfigBuilder enableCircleCrop() {
            this.circleCrop = true;
            return this;
        }

        public ConfigBuilder enableCenterCrop() {
            this.centerCrop = true;
            return this;
        }

        /**
         * 设置过渡动画映射id
         *
         * @param transitionRes 资源id
         */
        public ConfigBuilder setTransitionRes(int transitionRes) {
            // Switches the mode to 1 but leaves any earlier animation or transition callback in
            // its field; only the mode decides which one counts.
            this.transitionMode = 1;
            this.transitionRes = transitionRes;
            return this;
        }

        /**
         * 设置动画
         *
         * @param animation 动画
         */
        public ConfigBuilder setAnimation(Animation animation) {
            // Switches the mode to 2; an earlier transitionRes or callback stays stored but no
            // longer matches the mode.
            this.transitionMode = 2;
            this.animation = animation;
            return this;
        }

        /**
         * 设置过度监听，例如自己设置渐变动画
         */
        public ConfigBuilder setTransitionCallBack(TransitionAnimatorCallBack transitionCallBack) {
            // Switches the mode to 3; the callback receives the view to animate.
            this.transitionMode = 3;
            this.transitionCallBack = transitionCallBack;

            return this;
        }

        public ConfigBuilder enableNoMemoryCache() {
            this.noMemoryCache = true;
            return this;
        }

        public ConfigBuilder setTypeStatic() {
            // Overrides a setDensity call made earlier, which drops the converted density value.
            loadType = 2;
            return this;
        }

        public ConfigBuilder enableGif() {

            isGif = true;
            return this;
        }

        public ConfigBuilder setTypeThumbnail() {
            // Like setTypeStatic, this overrides an earlier setDensity; a setDensity called
            // afterwards sets the type back to 1.
            loadType = 3;

            return this;
        }

        public ConfigBuilder setTypeName(String typeName) {
            // A null typeName throws NullPointerException at the contains check. The GIF check is
            // case-sensitive: "image/gif" sets isGif, but "GIF" does not.
            this.typeName = typeName;
            if (typeName.contains("gif")) {
                isGif = true;
            }
            return this;
        }


        public ConfigBuilder setRotation(int rotation) {
            this.rotationSet = true;
            this.rotation = rotation;
            return this;
        }

        public ConfigBuilder setScale(float scale) {
            this.scaleSet = true;
            this.scale = scale;
            return this;
        }

        public ConfigBuilder setCornerRadius(int radius) {
            this.radius = radius;
            this.cornerRadiusSet = true;
            return this;
        }

        public ConfigBuilder setContentProvider(String contentProvider) {

            // A null or empty value is logged and ignored, which keeps any earlier
            // contentProvider.
            if (TextUtils.isEmpty(contentProvider)) {
                ImageLogUtils.logVerbose("contentProvider is isEmpty");
                return this;
            }
            // A value without the "content:" prefix is dropped silently, with no log.
            if (!contentProvider.startsWith("content:")) {
                return this;
            }
            this.contentProvider = contentProvider;
            if (contentProvider.contains("gif")) {
                isGif = true;
            }
            return this;
        }

        public ConfigBuilder setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            this.aspectRatioSet = true;
            return this;
        }

        public ConfigBuilder setLoadingRes(@DrawableRes int loadingRes) {
            this.loadingRes = loadingRes;
            return this;
        }

        public ConfigBuilder setFilePath(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                ImageLogUtils.logVerbose("file filePath is isEmpty");
                return this;
            }
            // A "file:" value is stored without checking that the file exists and without GIF
            // detection.
            if (filePath.startsWith("file:")) {
                this.filePath = filePath;
                return this;
            }
            // A plain path must exist on disk, or it is logged and ignored.
            if (!new File(filePath).exists()) {
                ImageLogUtils.logVerbose("文件不存在");
                return this;
            }

            this.filePath = filePath;

            // Matches "gif" anywhere in the lowercased path, so "/sdcard/GIFs/a.png" also sets
            // isGif.
            if (filePath.toLowerCase().contains("gif")) {
                isGif = true;
            }
            return this;
        }

        /**
         * A terminal call like intoView, except that it returns the loader's bitmap, which may be
         * null, and stores no view.
         */
        public Bitmap getBitmap() {
            return new SingleConfig(this).loadBitmap();
        }

        public ConfigBuilder disableCrossFade() {
            this.crossFadeDisabled = true;
            return this;
        }


        public ConfigBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * 加载view
         *
         * @param view 加载view
         */
        public void intoView(View view) {
            // Sets the view, then submits; any callback set earlier through loadIntoCallBack stays
            // on this builder and goes with the request.
            this.view = view;
            new SingleConfig(this).submitRequest();
        }

        /**
         * Sets the view and the callback together before building, so both reach the same request.
         */
        public void intoViewWithCallBack(View view, ImageDownLoadCallBack<Drawable> callBack) {
            this.view = view;
            this.callBack = callBack;
            new SingleConfig(this).submitRequest();
        }

        public ConfigBuilder disableAnimation() {
            this.noAnimation = true;
            return this;
        }

        public ConfigBuilder setPlaceholderRes(@DrawableRes @RawRes int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public ConfigBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public ConfigBuilder setFile(File file) {
            this.file = file;
            return this;
        }

        /**
         * Null is allowed. The check uses the end of the lowercased URL: "A.GIF" counts as a GIF,
         * but "a.gif?x=1" does not.
         */
        public ConfigBuilder setUrl(String url) {
            this.url = url;
            if (url != null && url.toLowerCase().endsWith(".gif")) {
                isGif = true;
            }
            return this;
        }

        public ConfigBuilder setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        /**
         * Arguments are dp and are stored as px through ImageUtil.dpToPx at call time; for
         * example, setSize(100, 50) stores the px equivalents of 100dp and 50dp.
         */
        public ConfigBuilder setSize(int width, int height) {
            this.width = ImageUtil.dpToPx(width);
            this.height = ImageUtil.dpToPx(height);
            return this;
        }


        /**
         * Separate from setCornerRadius; the float is stored as passed, with no conversion.
         */
        public ConfigBuilder setRadius(float radius) {
            this.radiusValue = radius;
            this.radiusSet = true;
            return this;
        }

        public ConfigBuilder setErrorRes(@DrawableRes int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        /**
         * There is no separate flag for blur, so a value never set reads as 0.
         */
        public ConfigBuilder setBlurAmount(int blurAmount) {
            this.blurAmount = blurAmount;
            return this;
        }

        /**
         * 设置缓存key
         *
         * @param key 设置缓存key
         */
        public ConfigBuilder setKey(String key) {
            // A null key throws NullPointerException at the contains check; the "gif" match is
            // case-sensitive.
            this.key = key;
            if (key.contains("gif")) {
                isGif = true;
            }
            return this;
        }


        /**
         * The dp density is converted to px at once and loadType is set to 1; setTypeStatic or
         * setTypeThumbnail called later replaces that type.
         */
        public ConfigBuilder setDensity(float density) {
            this.densityValue = ImageUtil.dpToPx(density);
            this.loadType = 1;
            return this;
        }

        /**
         * 设置图片为null备用图片
         *
         * @param fallbackRes 备用图片资源id
         */
        public ConfigBuilder setFallbackRes(int fallbackRes) {
            this.fallbackRes = fallbackRes;
            return this;
        }
    }
}
