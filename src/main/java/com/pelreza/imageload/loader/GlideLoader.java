/*
 * Implements the loader interface on Glide. load takes a SingleConfig and drops it when its
 * context is null or is a finishing or destroyed Activity. Otherwise it picks one of four paths.
 * An ImageView goes to a Bitmap request when any effect or shape is configured, else to a GIF
 * request when isGif is set, else to a Drawable request. Any other view gets a custom target that
 * sets the result as its background and reports to the config's callback. Each ImageView path
 * builds a RequestBuilder, applies options, cache, priority, transition and source, then calls
 * into, which starts the request. The remaining methods forward cache, memory and pause calls to
 * Glide through the Application held by GlobalConfig.
 */
package com.pelreza.imageload.loader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.transition.ViewAnimationFactory;
import com.pelreza.imageload.config.GlobalConfig;
import com.pelreza.imageload.config.SingleConfig;
import com.pelreza.imageload.imagei.DownCustomTarget;
import com.pelreza.imageload.imagei.ImageDownLoadCallBack;
import com.pelreza.imageload.imagei.TransitionAnimator;
import com.pelreza.imageload.utils.ImageLogUtils;
import com.pelreza.imageload.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.InvertFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ToonFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

/**
 * Holds no fields; every request reads its settings from the SingleConfig passed in, so nothing
 * carries over from one load to the next.
 */
public final class GlideLoader implements ILoader {

  /**
   * Maps getPriority to a request priority: 1 LOW, 2 NORMAL, 3 HIGH, 4 IMMEDIATE. Zero or any
   * other value keeps the builder's default. The GIF and Bitmap variants use the same mapping, so
   * change all three together.
   */
  private void applyPriority(@NonNull SingleConfig config, RequestBuilder<Drawable> builder) {
    //设置优先级
    switch (config.getPriority()) {
      case 1:
        builder.priority(Priority.LOW);
        break;
      case 2:
        builder.priority(Priority.NORMAL);
        break;
      case 3:
        builder.priority(Priority.HIGH);
        break;
      case 4:
        builder.priority(Priority.IMMEDIATE);
        break;
      default:
        break;
    }
  }

  /**
   * enableNoMemoryCache keeps the result out of the memory cache; otherwise caching is left as
   * Glide's default. This is kept identical to the GIF and Bitmap variants.
   */
  private void applyCacheStrategy(@NonNull SingleConfig config, RequestBuilder<Drawable> builder) {
    //缓存
    if (config.isNoMemoryCache()) {
      builder.skipMemoryCache(true);
    }
  }

  /**
   * getTransitionMode picks the transition. 1 plays the animation resource from getTransitionRes,
   * 2 the animation from getAnimation, and 3 hands the view to the config's transition callback.
   * Any other value adds no transition.
   */
  @SuppressLint("CheckResult")
  private void applyGifTransition(@NonNull SingleConfig config, RequestBuilder<GifDrawable> builder) {
    //切换动画
    if (config.getTransitionMode() == 1) {
      builder.transition(GenericTransitionOptions
          .with(new ViewAnimationFactory<GifDrawable>(config.getTransitionRes())));
    } else if (config.getTransitionMode() == 3) {
      builder.transition(
          GenericTransitionOptions.with(new TransitionAnimator() {
            @Override
            protected void animateView(View view) {
              if (config.getTransitionCallBack() != null) {
                config.getTransitionCallBack().onTransition(view);
              }
            }
          })
      );
    } else if (config.getTransitionMode() == 2) {
      builder.transition(
          GenericTransitionOptions.with(new ViewAnimationFactory<GifDrawable>(config.getAnimation()))
      );
    }
  }

  /**
   * Each option is applied only when set: error, placeholder and fallback images above 0, a
   * nonzero size multiplier, and an override size only when both width and height are nonzero. A
   * single nonzero side is ignored.
   */
  @SuppressLint("CheckResult")
  private void applyGifOptions(SingleConfig config, RequestBuilder<GifDrawable> builder) {
    //加载失败图
    if (config.getErrorRes() > 0) {
      builder.error(config.getErrorRes());
    }

    //加载中占位图
    if (config.getLoadingRes() > 0) {
      builder.placeholder(config.getLoadingRes());
    }

    //图片为null时的备用图
    if (config.getFallbackRes() > 0) {
      builder.fallback(config.getFallbackRes());
    }

    //要保留的原始大小百分比
    if (config.getSizeMultiplier() != 0) {
      builder.sizeMultiplier(config.getSizeMultiplier());
    }

    if (config.getWidth() != 0 && config.getHeight() != 0) {
      builder.override(config.getWidth(), config.getHeight());
    }
  }

  /**
   * Sets the model from the first source present, in this order: url (passed through
   * ImageUtil.formatUrl), file path, content provider string parsed as a Uri, placeholder resource
   * id, File, getTypeName string, getKey string, byte array, Uri. For example, a config with both
   * a url and a File loads only the url. The Bitmap and Drawable variants test the same order, so
   * keep all three in step or one config would pick different sources per path.
   */
  @SuppressLint("CheckResult")
  private void loadGifSource(@NonNull SingleConfig config, RequestBuilder<GifDrawable> builder) {
    if (!TextUtils.isEmpty(config.getUrl())) {
      // formatUrl shapes only the loaded model; the log line prints the url as given.
      builder.load(ImageUtil.formatUrl(config.getUrl()));
      ImageLogUtils.logVerbose("url:" + config.getUrl());
    } else if (!TextUtils.isEmpty(config.getFilePath())) {
      builder.load(new File(config.getFilePath()));
      ImageLogUtils.logVerbose("getFilePath : " + config.getFilePath());
    } else if (!TextUtils.isEmpty(config.getContentProvider())) {
      builder.load(Uri.parse(config.getContentProvider()));
      ImageLogUtils.logVerbose("getContentProvider : " + config.getContentProvider());
    } else if (config.getPlaceholderRes() > 0) {
      // Here getPlaceholderRes is the image itself, not the loading image, which comes from
      // getLoadingRes in the options.
      builder.load(config.getPlaceholderRes());
      ImageLogUtils.logVerbose("getResId : " + config.getPlaceholderRes());
    } else if (config.getFile() != null) {
      builder.load(config.getFile());
      ImageLogUtils.logVerbose("getFile : " + config.getFile());
    } else if (!TextUtils.isEmpty(config.getTypeName())) {
      builder.load(config.getTypeName());
      ImageLogUtils.logVerbose("getAssertsPath : " + config.getTypeName());
    } else if (!TextUtils.isEmpty(config.getKey())) {
      builder.load(config.getKey());
      ImageLogUtils.logVerbose("getRawPath : " + config.getKey());
    } else if (config.getBytes() != null) {
      builder.load(config.getBytes());
      ImageLogUtils.logVerbose("getBytes : " + config.getBytes().length);
    } else if (config.getUri() != null) {
      builder.load(config.getUri());
      ImageLogUtils.logVerbose("getUri : " + config.getUri());
    } else {
      // With no source the model is null, and Glide then fails the request at once and shows the
      // fallback image, or the error image if no fallback was set.
      builder.load((String) null);
      ImageLogUtils.logVerbose("getUrl null: ");
    }
  }

  /**
   * Same 1 to 4 mapping as applyPriority, typed for GIF builders.
   */
  private void applyGifPriority(@NonNull SingleConfig config, RequestBuilder<GifDrawable> builder) {
    //设置优先级
    switch (config.getPriority()) {
      case 1:
        builder.priority(Priority.LOW);
        break;
      case 2:
        builder.priority(Priority.NORMAL);
        break;
      case 3:
        builder.priority(Priority.HIGH);
        break;
      case 4:
        builder.priority(Priority.IMMEDIATE);
        break;
      default:
        break;
    }
  }

  /**
   * Same rule as applyCacheStrategy; only the memory cache is skipped, disk caching is untouched.
   */
  private void applyGifCacheStrategy(@NonNull SingleConfig config, RequestBuilder<GifDrawable> builder) {
    //缓存
    if (config.isNoMemoryCache()) {
      builder.skipMemoryCache(true);
    }
  }

  /**
   * Collects the bitmap effects in a fixed order with the shape last; MultiTransformation runs
   * them in list order, so a circle or rounded crop cuts the already filtered image. The flags map
   * as the code reads: blur when getBlurAmount is above 0, brightness from getScale, grayscale,
   * color filter, swirl, toon when isCenterInside, sepia, contrast from getAspectRatio, invert,
   * pixelation sized by getCornerRadius when isCircleCrop, sketch when isFitCenter, vignette when
   * isCenterCrop.
   */
  @NonNull
  private List<Transformation<Bitmap>> buildTransformations(@NonNull SingleConfig config) {
    List<Transformation<Bitmap>> list = new ArrayList<>();

    //高斯模糊
    if (config.getBlurAmount() > 0) {
      list.add(new BlurTransformation(config.getBlurAmount()));
    }

    //调整亮度
    if (config.isScaleSet()) {
      list.add(new BrightnessFilterTransformation(config.getScale()));
    }
    //黑白
    if (config.isGrayscale()) {
      list.add(new GrayscaleTransformation());
    }
    //颜色过滤
    if (config.isColorFilterSet()) {
      list.add(new ColorFilterTransformation(config.getColorFilter()));
    }
    //漩涡
    if (config.isSwirl()) {
      // The swirl uses fixed settings centered at (0.5, 0.5); no config value tunes it.
      list.add(new SwirlFilterTransformation(0.5f, 1.0f, new PointF(0.5f, 0.5f)));
    }
    //卡通
    if (config.isCenterInside()) {
      list.add(new ToonFilterTransformation());
    }
    //复古
    if (config.isSepia()) {
      list.add(new SepiaFilterTransformation());
    }
    //对比度
    if (config.hasAspectRatioFlag()) {
      list.add(new ContrastFilterTransformation(config.getAspectRatio()));
    }
    //反色
    if (config.isInvert()) {
      list.add(new InvertFilterTransformation());
    }
    //像素
    if (config.isCircleCrop()) {
      list.add(new PixelationFilterTransformation(config.getCornerRadius()));
    }
    //素描
    if (config.isFitCenter()) {
      list.add(new SketchFilterTransformation());
    }
    //暗角
    if (config.isCenterCrop()) {
      // The vignette settings are fixed as well; only isCenterCrop turns it on or off.
      list.add(new VignetteFilterTransformation(new PointF(0.5f, 0.5f),
          new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f));
    }

    //形状
    switch (config.getLoadType()) {
      case 1://圆角
        list.add(new RoundedCornersTransformation(config.getTransitionValue(), 0,
            RoundedCornersTransformation.CornerType.ALL));
        break;
      case 2://圆
        list.add(new CropCircleTransformation());
        break;
      case 3://裁剪正方形
        list.add(new CropSquareTransformation());
        break;
      default:
        break;
    }
    // An empty list means no effect at all; shouldTransform and applyBitmapTransformations both
    // rely on that to choose and to skip.
    return list;
  }

  /**
   * Any non-empty effect list routes the request to the Bitmap path. The list is rebuilt here only
   * to test whether it is empty.
   */
  private boolean shouldTransform(@NonNull SingleConfig config) {
    return !buildTransformations(config).isEmpty();
  }

  /**
   * True when any of the fields tested by the load*Source methods is set. It checks the same
   * fields, so a config passing here never reaches their null-model branch.
   */
  private boolean hasSource(@NonNull SingleConfig config) {
    return !TextUtils.isEmpty(config.getUrl()) ||
        !TextUtils.isEmpty(config.getFilePath()) ||
        !TextUtils.isEmpty(config.getKey()) ||
        !TextUtils.isEmpty(config.getTypeName()) ||
        !TextUtils.isEmpty(config.getContentProvider()) ||
        config.getUri() != null ||
        config.getFile() != null ||
        config.getBytes() != null ||
        config.getPlaceholderRes() > 0;
  }

  /**
   * A null context counts as destroyed, so load returns before Glide.with receives it. An Activity
   * counts once it is finishing or destroyed; any other context, such as an Application, is
   * treated as alive.
   */
  private boolean isActivityDestroyed(Context context) {
    if (context == null) {
      return true;
    }

    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      return activity.isFinishing() || activity.isDestroyed();
    }
    return false;
  }

  /**
   * The GIF path is chosen by isGif.
   */
  private boolean isGifRequest(@NonNull SingleConfig config) {
    return config.isGif();
  }

  // -------------------------加载逻辑核心方法-------------------------
  /**
   * 加载为 Bitmap（支持 Transformation）
   */
  private void loadAsBitmap(@NonNull SingleConfig config) {
    // Binding to the config's context ties the request to that context's lifecycle in Glide.
    RequestBuilder<Bitmap> builder =
        Glide.with(config.getContext())
            .asBitmap();

    // 更新配置 option
    applyBitmapOptions(config, builder);

    // 更新缓存策略
    applyBitmapCacheStrategy(config, builder);

    // 更新优先级
    applyBitmapPriority(config, builder);

    // 更新 transition
    applyBitmapTransition(config, builder);

    // 更新路径
    loadBitmapSource(config, builder);

    // 更新 Transform
    applyBitmapTransformations(config, builder);

    // 执行加载
    builder.into((ImageView) config.getView());
  }

  /**
   * 普通 Drawable 加载（用于 ImageView）
   */
  @SuppressLint("CheckResult")
  private void loadAsDrawable(@NonNull SingleConfig config) {
    // Reached for an ImageView whose config has no effect and no isGif flag.
    RequestBuilder<Drawable> builder =
        Glide.with(config.getContext()).asDrawable();

    // 更新配置 option
    applyDrawableOptions(config, builder);

    // 更新缓存策略
    applyCacheStrategy(config, builder);

    // 更新优先级
    applyPriority(config, builder);

    // 更新 transition
    applyDrawableTransition(config, builder);

    // 更新路径
    loadDrawableSource(config, builder);

    // into starts the request, so it comes after every option; the cast holds because load routes
    // only ImageView configs here.
    builder.into((ImageView) config.getView());
  }

  /**
   * 非 ImageView 目标加载（使用 DownCustomTarget）
   */
  private void loadIntoTarget(@NonNull SingleConfig config) {
    // Only the source is applied on this path; the config's error, placeholder, size, cache,
    // priority and transition settings are not used.
    RequestBuilder<Drawable> builder =
        Glide.with(config.getContext()).asDrawable();

    // 更新路径
    loadDrawableSource(config, builder);

    // 未设置宽高时使用原始尺寸
    int width = config.getWidth() > 0 ? config.getWidth() : Integer.MIN_VALUE;
    // Example: width 300 and height 0 give (300, Integer.MIN_VALUE), and Integer.MIN_VALUE equals
    // Glide's Target.SIZE_ORIGINAL.
    int height = config.getHeight() > 0 ? config.getHeight() : Integer.MIN_VALUE;
    builder.into(new DownCustomTarget<Drawable>(width, height) {
      @Override
      protected void onResourceDelivered(@NonNull Drawable drawable) {
        // A null view is allowed here; the drawable then only reaches the callback.
        View view = config.getView();
        if (view != null) {
          view.setBackground(drawable);
        }
        ImageDownLoadCallBack<Drawable> back = config.getCallBack();
        if (back != null) {
          back.onSuccess(drawable);
        }
      }

      @Override
      public void onLoadFailed(@Nullable Drawable drawable) {
        // The base handling runs first; the drawable Glide passes may be null when no error image
        // was set, and the callback receives it as is.
        super.onLoadFailed(drawable);
        ImageDownLoadCallBack<Drawable> back = config.getCallBack();
        if (back != null) {
          back.onFailure(drawable);
        }
      }
    });
  }


  /**
   * Used for ImageViews only when no effect applies and isGif is set.
   */
  @SuppressLint("CheckResult")
  private void loadAsGif(@NonNull SingleConfig config) {
    RequestBuilder<GifDrawable> builder =
        Glide.with(config.getContext()).asGif();
    // 更新配置 option
    applyGifOptions(config, builder);
    // 更新缓存策略
    applyGifCacheStrategy(config, builder);
    // 更新优先级
    applyGifPriority(config, builder);
    // 更新transition
    applyGifTransition(config, builder);
    // 更新路径
    loadGifSource(config, builder);

    // The cast holds for the same reason as in loadAsDrawable: only ImageView configs reach this
    // method.
    builder.into((ImageView) config.getView());
  }

  /**
   * The mode numbers match applyGifTransition. Modes 1 and 2 use BitmapTransitionOptions, while
   * mode 3 keeps GenericTransitionOptions, which accepts any resource type.
   */
  @SuppressLint("CheckResult")
  private void applyBitmapTransition(@NonNull SingleConfig config, RequestBuilder<Bitmap> builder) {
    //切换动画
    if (config.getTransitionMode() == 1) {
      builder.transition(BitmapTransitionOptions
          .with(new ViewAnimationFactory<>(config.getTransitionRes())));
    } else if (config.getTransitionMode() == 3) {
      builder.transition(
          GenericTransitionOptions.with(new TransitionAnimator() {
            @Override
            protected void animateView(View view) {
              if (config.getTransitionCallBack() != null) {
                config.getTransitionCallBack().onTransition(view);
              }
            }
          })
      );
    } else if (config.getTransitionMode() == 2) {
      builder.transition(
          BitmapTransitionOptions.with(new ViewAnimationFactory<>(config.getAnimation()))
      );
    }
  }

  /**
   * Same rules as applyGifOptions. For example, width 200 with height 0 sets no override, so Glide
   * sizes the result from the ImageView.
   */
  @SuppressLint("CheckResult")
  private void applyBitmapOptions(SingleConfig config, RequestBuilder<Bitmap> builder) {
    //加载失败图
    if (config.getErrorRes() > 0) {
      builder.error(config.getErrorRes());
    }

    //加载中占位图
    if (config.getLoadingRes() > 0) {
      builder.placeholder(config.getLoadingRes());
    }

    //图片为null时的备用图
    if (config.getFallbackRes() > 0) {
      builder.fallback(config.getFallbackRes());
    }

    //要保留的原始大小百分比
    if (config.getSizeMultiplier() != 0) {
      builder.sizeMultiplier(config.getSizeMultiplier());
    }

    if (config.getWidth() != 0 && config.getHeight() != 0) {
      builder.override(config.getWidth(), config.getHeight());
    }
  }

  /**
   * Same source order as loadGifSource; with nothing set, the null model shows the fallback or
   * error image.
   */
  @SuppressLint("CheckResult")
  private void loadBitmapSource(@NonNull SingleConfig config, RequestBuilder<Bitmap> builder) {
    //路径
    if (!TextUtils.isEmpty(config.getUrl())) {
      builder.load(ImageUtil.formatUrl(config.getUrl()));
      ImageLogUtils.logVerbose("url:" + config.getUrl());
    } else if (!TextUtils.isEmpty(config.getFilePath())) {
      builder.load(new File(config.getFilePath()));
      ImageLogUtils.logVerbose("getFilePath : " + config.getFilePath());
    } else if (!TextUtils.isEmpty(config.getContentProvider())) {
      builder.load(Uri.parse(config.getContentProvider()));
      ImageLogUtils.logVerbose("getContentProvider : " + config.getContentProvider());
    } else if (config.getPlaceholderRes() > 0) {
      builder.load(config.getPlaceholderRes());
      ImageLogUtils.logVerbose("getResId : " + config.getPlaceholderRes());
    } else if (config.getFile() != null) {
      builder.load(config.getFile());
      ImageLogUtils.logVerbose("getFile : " + config.getFile());
    } else if (!TextUtils.isEmpty(config.getTypeName())) {
      //assets 路径
      builder.load(config.getTypeName());
      ImageLogUtils.logVerbose("getAssertsPath : " + config.getTypeName());
    } else if (!TextUtils.isEmpty(config.getKey())) {
      //raw 路径
      builder.load(config.getKey());
      ImageLogUtils.logVerbose("getRawPath : " + config.getKey());
    } else if (config.getBytes() != null) {
      //byte[]字节数组
      builder.load(config.getBytes());
      ImageLogUtils.logVerbose("getBytes : " + config.getBytes().length);
    } else if (config.getUri() != null) {
      builder.load(config.getUri());
      ImageLogUtils.logVerbose("getUri : " + config.getUri());
    } else {
      builder.load((String) null);
      ImageLogUtils.logVerbose("getUrl null: ");
    }
  }

  /**
   * Same mapping as applyPriority, typed for Bitmap builders.
   */
  private void applyBitmapPriority(@NonNull SingleConfig config, RequestBuilder<Bitmap> builder) {
    //设置优先级
    switch (config.getPriority()) {
      case 1:
        builder.priority(Priority.LOW);
        break;
      case 2:
        builder.priority(Priority.NORMAL);
        break;
      case 3:
        builder.priority(Priority.HIGH);
        break;
      case 4:
        builder.priority(Priority.IMMEDIATE);
        break;
      default:
        break;
    }
  }

  /**
   * Same memory-cache rule as the Drawable and GIF variants.
   */
  private void applyBitmapCacheStrategy(@NonNull SingleConfig config, RequestBuilder<Bitmap> builder) {
    //缓存
    if (config.isNoMemoryCache()) {
      builder.skipMemoryCache(true);
    }
  }

  /**
   * The list is built again here rather than taken from shouldTransform; both read the same
   * config, so they agree unless the config changes between the calls.
   */
  @SuppressLint("CheckResult")
  private void applyBitmapTransformations(SingleConfig config,
      RequestBuilder<Bitmap> builder) {
    List<Transformation<Bitmap>> list = buildTransformations(config);
    if (!list.isEmpty()) {
      builder.transform(new MultiTransformation<>(list));
    }
  }

  /**
   * Same mode numbers and callback handling as applyGifTransition, typed for Drawable builders.
   */
  @SuppressLint("CheckResult")
  private void applyDrawableTransition(SingleConfig config, RequestBuilder<Drawable> builder) {
    //切换动画
    if (config.getTransitionMode() == 1) {
      builder.transition(GenericTransitionOptions
          .with(new ViewAnimationFactory<Drawable>(config.getTransitionRes())));
    } else if (config.getTransitionMode() == 3) {
      builder.transition(
          GenericTransitionOptions.with(new TransitionAnimator() {
            @Override
            protected void animateView(View view) {
              if (config.getTransitionCallBack() != null) {
                config.getTransitionCallBack().onTransition(view);
              }
            }
          })
      );
    } else if (config.getTransitionMode() == 2) {
      builder.transition(
          GenericTransitionOptions.with(new ViewAnimationFactory<Drawable>(config.getAnimation()))
      );
    }
  }

  /**
   * Same conditions as the GIF and Bitmap options; a zero resource id or size leaves Glide's
   * default in place.
   */
  @SuppressLint("CheckResult")
  private void applyDrawableOptions(SingleConfig config, RequestBuilder<Drawable> builder) {
    //加载失败图
    if (config.getErrorRes() > 0) {
      builder.error(config.getErrorRes());
    }

    //加载中占位图
    if (config.getLoadingRes() > 0) {
      builder.placeholder(config.getLoadingRes());
    }

    //图片为null时的备用图
    if (config.getFallbackRes() > 0) {
      builder.fallback(config.getFallbackRes());
    }

    //要保留的原始大小百分比
    if (config.getSizeMultiplier() != 0) {
      builder.sizeMultiplier(config.getSizeMultiplier());
    }

    if (config.getWidth() != 0 && config.getHeight() != 0) {
      builder.override(config.getWidth(), config.getHeight());
    }
  }

  /**
   * Shared by loadAsDrawable and loadIntoTarget, and it keeps the same order as loadGifSource.
   */
  @SuppressLint("CheckResult")
  private void loadDrawableSource(@NonNull SingleConfig config,
      RequestBuilder<Drawable> builder) {
    //路径
    if (!TextUtils.isEmpty(config.getUrl())) {
      builder.load(ImageUtil.formatUrl(config.getUrl()));
      ImageLogUtils.logVerbose("url:" + config.getUrl());
    } else if (!TextUtils.isEmpty(config.getFilePath())) {
      builder.load(new File(config.getFilePath()));
      ImageLogUtils.logVerbose("getFilePath : " + config.getFilePath());
    } else if (!TextUtils.isEmpty(config.getContentProvider())) {
      builder.load(Uri.parse(config.getContentProvider()));
      ImageLogUtils.logVerbose("getContentProvider : " + config.getContentProvider());
    } else if (config.getPlaceholderRes() > 0) {
      builder.load(config.getPlaceholderRes());
      ImageLogUtils.logVerbose("getResId : " + config.getPlaceholderRes());
    } else if (config.getFile() != null) {
      builder.load(config.getFile());
      ImageLogUtils.logVerbose("getFile : " + config.getFile());
    } else if (!TextUtils.isEmpty(config.getTypeName())) {
      //assets 路径
      builder.load(config.getTypeName());
      ImageLogUtils.logVerbose("getAssertsPath : " + config.getTypeName());
    } else if (!TextUtils.isEmpty(config.getKey())) {
      //raw 路径
      builder.load(config.getKey());
      ImageLogUtils.logVerbose("getRawPath : " + config.getKey());
    } else if (config.getBytes() != null) {
      //byte[]字节数组
      builder.load(config.getBytes());
      ImageLogUtils.logVerbose("getBytes : " + config.getBytes().length);
    } else if (config.getUri() != null) {
      builder.load(config.getUri());
      ImageLogUtils.logVerbose("getUri : " + config.getUri());
    } else {
      builder.load((String) null);
      ImageLogUtils.logVerbose("getUrl null: ");
    }
  }

  @Override
  public void onTrimMemory(int level) {
    // Goes through the application-level request manager returned by Glide.with, not through
    // Glide.get as clearMemory does.
    Glide.with(GlobalConfig.getApplication()).onTrimMemory(level);
  }

  @Override
  public void clearMemory() {
    // Glide requires clearMemory to be called on the main thread.
    Glide.get(GlobalConfig.getApplication()).clearMemory();
  }

  @Override
  public void load(@NonNull SingleConfig config) {
    //如果请求的activity已经退出
    if (isActivityDestroyed(config.getContext())) {
      ImageLogUtils.logVerbose("request activity isDestroy");
      return;
    }

    if (config.getView() instanceof ImageView) {
      // Effects take precedence over isGif. A config with isGif and a blur is loaded as a Bitmap,
      // so only its first frame is shown.
      if (shouldTransform(config)) {
        loadAsBitmap(config);
      } else if (isGifRequest(config)) {
        loadAsGif(config);
      } else {
        loadAsDrawable(config);
      }
    } else {
      // A null view also lands here, since instanceof is false for null.
      loadIntoTarget(config);
    }
  }

  @Override
  public boolean isCached(String url) {
    return false;
  }

  @Override
  public void clear(View view) {
    // Uses the view's own request manager to cancel its pending load and release what was set on
    // it.
    Glide.with(view).clear(view);
  }

  @Override
  public void resume() {
    // Resumes only requests held by the application-level manager; requests started with an
    // Activity or Fragment context keep their own paused or running state.
    Glide.with(GlobalConfig.getApplication()).resumeRequests();
  }

  @Nullable
  @Override
  public Bitmap getBitmap(SingleConfig config) {
    Bitmap bitmap = null;
    try {
      // Non-positive sizes become Integer.MIN_VALUE, Glide's original-size marker, so a 0 by 0
      // config returns the full-size bitmap.
      int width = config.getWidth() > 0 ? config.getWidth() : Integer.MIN_VALUE;
      int height = config.getHeight() > 0 ? config.getHeight() : Integer.MIN_VALUE;
      // Only getUrl is loaded, without formatUrl or any options. get blocks the calling thread
      // until the bitmap is ready or the load fails.
      bitmap = Glide.with(config.getContext()).asBitmap()
          .load(config.getUrl()).submit(width, height).get();
    } catch (Exception e) {
      // Any failure, including interruption, is printed and leaves null as the result.
      e.printStackTrace();
    }
    return bitmap;
  }

  @Override
  public void clearDiskCache() {
    // Glide requires clearDiskCache to run off the main thread and throws when it is called there.
    Glide.get(GlobalConfig.getApplication()).clearDiskCache();
  }

  @Override
  public void onLowMemory() {
    // Like onTrimMemory, this is forwarded to the application-level request manager.
    Glide.with(GlobalConfig.getApplication()).onLowMemory();
  }

  @Override
  public void pause() {
    // Pauses only the application-level manager's requests, the counterpart of resume.
    Glide.with(GlobalConfig.getApplication()).pauseRequests();
  }
}
