package com.garrofen.model;

import com.garrofen.base.BaseTakePhotoActivity;
import com.garrofen.bean.ExtraData;
import com.garrofen.bean.ItemPhotoBean;
import com.garrofen.bean.PreviewImageBean;
import com.garrofen.bean.RemarkCheckStatusBean;
import com.garrofen.bean.event.PreviewEvent;
import com.garrofen.web.CameraCaptureCallBack;

import java.io.File;
import java.util.List;

/**
 * Contract pair for the photo-taking screen: Present holds the screen's actions and IView holds
 * the screen callbacks those actions drive.
 */
public interface TakePhotoModel {
    interface Present{
        // 模式常量
        String MODE_NORMAL = "normal";
        /**
         * Interface fields are implicitly public static final, so these modifiers change nothing;
         * all four constants are compile-time strings.
         */
        public static final String MODE_RE_TAKE = "reTake";
        String CAMERA_NATIVE = "NATIVE_CAMERA"; // 系统自带相机
        String CAMERA_OBVOMEX = "OBVOMEX_CAMERA";

        // 基础相机操作
        void reset();                               // 重置拍照状态
        void saveFileToSlot(int index, File file);      // 将文件保存到指定位置
        void updatePhotoPath(int index, String path);   // 更新照片路径
        void checkPermissions();                        // 检查权限
        void handleResult();                            // 处理拍照结果
        void showPreview();                             // 显示预览界面
        void hidePreview();                             // 隐藏预览界面

        // 照片操作
        String getCurrentPath();                        // 获取当前拍摄照片路径
        void setImagePath(String path);                 // 设置照片路径
        void uploadPhotos();                            // 上传照片
        void removePhoto(String path);                  // 移除指定照片
        void rotatePhoto();                             // 旋转照片
        void deletePhoto();                             // 删除照片
        void savePhoto();                               // 保存照片
        void confirmPhoto();                            // 确认当前照片
        void retakePhoto();                             // 重拍当前照片
        void take(int position);                        // 拍摄指定位置的照片
        void clearPhotos();                             // 清除所有照片

        // 尺寸和类型
        String getPhotoType();                          // 获取照片类型
        /**
         * Parameter order is height first, then width.
         */
        void setPhotoSize(int height,int width);        // 设置照片大小
        String getRemark();                             // 获取照片备注
        String getTakePhotoTitle();                       // 获取照片Title

        void startCapture(); // 开始拍照
        void stopCapture(); // 停止拍照
    }

    interface IView {
        /**
         * Gives callers the hosting activity typed as BaseTakePhotoActivity, not as a plain
         * Activity.
         */
        BaseTakePhotoActivity getActivity();

        // 页面状态
        void showCamera();                              // 显示相机
        // 相册
        void showAlbum();
        void dismiss();                                 // 关闭拍照
        void showLoading();                             // 显示加载中
        void hideLoading();                             // 隐藏加载中
        void showProgress();                            // 显示进度
        /** 绑定附加数据。 */
        void bindExtraData(ExtraData extra);

        // 照片展示
        void refreshPhotoList();                        // 刷新照片列表
        void showPhotoList(List<ItemPhotoBean> photos,String name);        // 显示照片列表
        void clearPhotoList();                          // 清空照片列表
        void showPhotoCount(int count);                 // 显示照片数量

        // 插件和布局
        void setCaptureCallback(CameraCaptureCallBack cb);
        /**
         * Returns a RemarkCheckStatusBean; getRemark on Present returns the remark text as a
         * String.
         */
        RemarkCheckStatusBean  getRemarkStatus();                     // 获取备注状态

        void showDialog(String title, String message);
        void showExtraData(ExtraData extraData);

        void showPreviewImages(List<PreviewImageBean> previewImageBeanList);


        /**
         * 设置提交按钮状态
         */
        void setSubmitEnabled(boolean enabled);

        void showPreviewEvent(PreviewEvent previewEvent);
    }
}
