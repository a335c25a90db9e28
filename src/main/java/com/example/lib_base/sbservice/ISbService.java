package com.example.lib_base.sbservice;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

/**
 * In SbService each method sends one request and reads one reply, except getWallpaperPngData,
 * which skips the read when send returns zero or less.
 */
public interface ISbService {
    void start() throws Exception;

    /**
     * 获取设备应用程序布局结构
     * @param formatVersion 读取图标状态的格式版本
     * @return 应用图标布局布局数组
     */
    NSArray getIconState(String formatVersion);

    /**
     * 获取设备界面方向
     * @return 界面方向：0未知 1竖屏 2反竖屏 3向左横屏 4向右横屏
     */
    int getInterfaceOrientation();

    /**
     * 获取壁纸图像
     * @return 图片数据
     */
    NSData getWallpaperPngData();

    /**
     * 获取应用图标图片
     * @param bundleId 应用包id
     * @return 图片数据
     */
    NSData getIconPngData(String bundleId);

    /**
     * 设置设备应用程序布局结构
     * @param iconState 应用图标布局布局
     * @return 操作结果
     */
    NSDictionary setIconState(NSObject iconState);
}
