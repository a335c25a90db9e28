package com.pelreza.imageload.loader;

import android.graphics.Bitmap;
import android.view.View;

import com.pelreza.imageload.config.SingleConfig;

/**
 * 图片请求类
 */
public interface ILoader {

  /**
   * 低内存缓存
   */
  void onTrimMemory(int level);

  /**
   * 清空内存缓存
   */
  void clearMemory();

  /**
   * 加载图片
   */
  void load(SingleConfig config);

  /**
   * 是否缓存
   */
  boolean isCached(String url);

  /**
   * 清除view
   */
  void clear(View view);

  /**
   * 恢复图片加载
   */
  void resume();

  /**
   * 需在子线程中调用方法
   */
  Bitmap getBitmap(SingleConfig config);

  /**
   * 清空磁盘缓存
   */
  void clearDiskCache();

  /**
   * 低内存处理
   */
  void onLowMemory();

  /**
   * 暂停图片加载
   */
  void pause();
}
