/*
 * Static entry point: each call forwards to the loader returned by GlobalConfig.getLoader. init
 * stores the Application, which GlideLoader reads for its cache, memory and pause calls.
 */
package com.pelreza.imageload.loader;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.pelreza.imageload.config.GlobalConfig;
import com.pelreza.imageload.config.SingleConfig;

public final class ImageLoader {

  /**
   * 清除磁盘缓存
   */
  public static void clearDiskCache() {
    getLoader().clearDiskCache();
  }

  /**
   * 清除内存缓存
   */
  public static void clearMemory() {
    getLoader().clearMemory();
  }

  /**
   * 清除view
   */
  public static void clear(View view) {
    getLoader().clear(view);
  }

  /**
   * 获取图片请求对象
   */
  public static ILoader getLoader() {
    return GlobalConfig.getLoader();
  }

  /**
   * 全局配置的初始化
   */
  public static void init(Application application) {
    GlobalConfig.setApplication(application);
  }

  /**
   * 低内存处理
   */
  public static void notifyLowMemory() {
    getLoader().onLowMemory();
  }

  /**
   * 暂停图片加载
   */
  public static void pause() {
    getLoader().pause();
  }

  /**
   * 恢复图片加载
   */
  public static void resume() {
    getLoader().resume();
  }

  /**
   * 低内存缓存
   */
  public static void trimMemory(int level) {
    getLoader().onTrimMemory(level);
  }

  /**
   * Returns a new config builder bound to the given context; nothing is loaded until its config
   * reaches a loader.
   */
  public static SingleConfig.ConfigBuilder newBuilder(Context context) {
    return new SingleConfig.ConfigBuilder(context);
  }
}
