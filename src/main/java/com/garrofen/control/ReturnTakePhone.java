/*
 * Retake variant of the photo screen. open() asks the server for the bill's rejected image items
 * instead of the photo rules, and loads all of them as the working list without the display filter
 * the parent applies. Optional items still go into the not-must list so submit() can write remarks
 * onto them. The bill number and worker number come from the shared extraData. Afterwards it
 * fetches details through the non-OSD path and reuses the parent's upload, submit and commit
 * logic.
 */
package com.garrofen.control;

import androidx.annotation.NonNull;

import com.garrofen.bean.ItemPhotoBean;
import com.garrofen.bean.UploadPhotoMode;
import com.garrofen.bean.request.OrderReturnRequestBean;
import com.garrofen.model.TakePhotoModel;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ObjectUtils;
import com.garrofen.widget.takePhoneView.ItemTakePhotoView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReturnTakePhone extends NormalTakePhoto {

    public ReturnTakePhone(TakePhotoModel.IView mainView) {
        super(mainView);
    }

    @Override
    public String getCurrentPath() {
        // Tells showImages to lay out items for retaking.
        return ItemTakePhotoView.retakeType;
    }

    @Override
    public void open() {
        showLoading();
        // The session is created before the request, even when the view is gone, so the callback's
        // null check fails only after release().
        uploadPhotoMode = new UploadPhotoMode();
        if (viewRef.get() != null) {
            hsService.queryBillImageReview(new OrderReturnRequestBean(extraData.getBillNo()))
                    .enqueue(new Callback<IResponse<List<ItemPhotoBean>>>() {
                        @Override
                        public void onFailure(Call<IResponse<List<ItemPhotoBean>>> call, Throwable t) {
                            showTip("获得驳回信息失败");
                            dismissLoading();
                        }

                        @Override
                        public void onResponse(@NonNull Call<IResponse<List<ItemPhotoBean>>> call, @NonNull Response<IResponse<List<ItemPhotoBean>>> response) {
                            if (uploadPhotoMode == null) return;
                            IResponse<List<ItemPhotoBean>> body = response.body();
                            if (body != null && body.isSuccess()) {
                                if (viewRef.get() != null) {

                                    viewRef.get().showReturnState();

                                    ArrayList<ItemPhotoBean> notMustList = new ArrayList<>();
                                    List<ItemPhotoBean> data = body.getData();

                                    if (ObjectUtils.isNotEmpty(data)) {
                                        for (ItemPhotoBean itemPhotoBean : data) {
                                            // 判断当前图片是否必拍照片
                                            if (!itemPhotoBean.isRequired()) {
                                                notMustList.add(itemPhotoBean);
                                            }
                                        }
                                    }
                                    uploadPhotoMode.setNotMustImages(notMustList);
                                    // Every returned item is shown, so positions follow the
                                    // server's list order directly.
                                    uploadPhotoMode.setImages(body.getData());
                                    // Bill and worker numbers are set only on success; the unique
                                    // code is filled in later by fetchOrderDetail from
                                    // preferences.
                                    uploadPhotoMode.setWorkerNo(extraData.getEmployeeCode());
                                    uploadPhotoMode.setBillNo(extraData.getBillNo());
                                    viewRef.get().showImages(uploadPhotoMode.getImages(), getCurrentPath());
                                    viewRef.get().setPreviewImages(previewImages);
                                    trackTakePicture();
                                    // Calls fetchOrderDetail directly, not
                                    // fetchOrderDetailForMode, so the OSD detail endpoint is never
                                    // used here. Its callback also dismisses loading.
                                    fetchOrderDetail();
                                }
                            } else {
                                if (body != null) {
                                    showTip(body.getMsg());
                                }
                            }
                            dismissLoading();
                        }
                    });
        }
    }

    @Override
    public String getSubmitText() {
        return "重新提交";
    }
}
