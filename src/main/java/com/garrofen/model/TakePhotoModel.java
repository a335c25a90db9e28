/*
 * Contract for a photo-taking screen, split into two nested interfaces. Present declares what the
 * presenter side offers: a session, loading orders and rules, taking, uploading and previewing
 * photos by position, submitting, and tracking. IView declares what the screen itself must do.
 * Both only declare methods and constants, so no call order is enforced here; any order comes from
 * the implementing classes.
 */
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

public interface TakePhotoModel {
    /**
     * Operations callers ask of the presenter; callers pass an int position to identify a photo
     * slot in take, uploadFile, uploadBase64Image and preview.
     */
    interface Present{
        // 模式常量
        String MODE_NORMAL = "normal";
        /**
         * Interface fields are implicitly public static final, so all four constants here are
         * compile-time String constants, whether or not the modifiers are written.
         */
        public static final String MODE_RE_TAKE = "reTake";
        String CAMERA_NATIVE = "NATIVE_CAMERA"; // 系统自带相机
        String CAMERA_OBVOMEX = "OBVOMEX_CAMERA";

        // 会话
        void open();                                    // 开始拍照会话，加载拍照规则
        void release();                                 // 结束会话，清空数据
        void initCamera(String model);                  // 选择相机（CAMERA_NATIVE / CAMERA_OBVOMEX）
        void showLoading();
        void dismissLoading();
        void showContent();
        void showTip(String msg);

        // 订单和规则
        void fetchOrderDetail();
        void fetchOsdOrderDetail();
        void fetchTakePhotoRules();

        // 照片操作
        String getCurrentPath();                        // 当前拍照类型（首拍 / 重拍）
        void take(int position);                        // 拍摄指定位置的照片
        /**
         * uploadFile and uploadBase64Image take the same position parameter as take; one supplies
         * the image as a File, the other as a String.
         */
        void uploadFile(int position, File file);
        void uploadBase64Image(int position, String image);
        /**
         * Fills the preview list of the slot at position; displayCount is the page to show first.
         */
        void preview(int position, int displayCount);
        void clearPreviewImages();

        // 提交
        void submit();
        void commitForReview();
        void commitOsd();
        String getSubmitText();                         // 提交按钮文字
        String getTakePicCodeContent();                 // 拍照指引地址
        String getBillNo();                             // 订单号

        // 埋点
        void trackTakePicture();
        void trackCommitPicture();
    }

    /**
     * Methods the presenter calls back on the screen; getActivity exposes the concrete
     * BaseTakePhotoActivity, so the view is tied to that activity type.
     */
    interface IView {
        BaseTakePhotoActivity getActivity();

        // 页面状态
        void showContent();                              // 显示相机
        // 相册
        void showView();
        void dismiss();                                 // 关闭拍照
        void showLoading();                             // 显示加载中
        void refreshImages();                             // 隐藏加载中
        void showReturnState();                            // 显示进度
        /** 绑定附加数据。 */
        void bindExtraData(ExtraData extra);

        // 照片展示
        void refreshPhotoList();                        // 刷新照片列表
        /**
         * The list and the name arrive together, so an implementation receives both in one call.
         */
        void showImages(List<ItemPhotoBean> photos,String name);        // 显示照片列表
        void showWaitReview();                          // 清空照片列表
        void showPreview(int count);                 // 显示照片数量

        // 插件和布局
        void setCaptureCallback(CameraCaptureCallBack cb);
        /**
         * Returns the states of the "can't boot" and "broken screen" boxes.
         */
        RemarkCheckStatusBean  getRemarkCheckStatus();                     // 获取备注状态

        void showDialog(String title, String message);
        void showExtraData(ExtraData extraData);

        /**
         * Receives the PreviewImageBean list; how it is displayed is left to the implementation.
         */
        void setPreviewImages(List<PreviewImageBean> previewImageBeanList);


        /**
         * 设置提交按钮状态
         */
        void showRemark(boolean enabled);

        /**
         * Takes a whole PreviewEvent object rather than separate values.
         */
        void showPreviewEvent(PreviewEvent previewEvent);
    }
}
