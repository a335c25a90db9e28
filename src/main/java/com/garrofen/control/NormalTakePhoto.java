/*
 * Drives the photo-taking screen for an order. open() builds an UploadPhotoMode from the static
 * extraData, then requests the photo rules and the order details at the same time and passes the
 * results to a weakly held view. take() asks the chosen camera for a file, and onPhotoCaptured
 * records its local path and uploads it, either as a Base64 data URI or as a multipart file
 * depending on isOSD(); the server path that comes back is stored on the same list item. submit()
 * checks that every needed item has a server image, writes remark text onto optional items and
 * commits through the OSD or review endpoint. Callbacks return early once release() has cleared
 * the session.
 */
package com.garrofen.control;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.pelreza.buglysdk.manager.BuglyManager;
import com.orhanobut.logger.Logger;
import com.garrofen.activity.OrderActivity;
import com.garrofen.bean.ExtraData;
import com.garrofen.bean.ItemPhotoBean;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.PreviewImageBean;
import com.garrofen.bean.RemarkCheckStatusBean;
import com.garrofen.bean.UploadPhotoMode;
import com.garrofen.bean.order.TakePhotoConfigBean;
import com.garrofen.bean.request.OrderDetailRequestBean;
import com.garrofen.bean.request.UploadImageRequestBean;
import com.garrofen.common.SharedPreManager;
import com.garrofen.common.exception.CommitTakePhoneException;
import com.garrofen.model.TakePhotoModel;
import com.garrofen.net.Retrofit.HsService;
import com.garrofen.net.Retrofit.RequestBodyHelper;
import com.garrofen.net.response.IResponse;
import com.blankj.utilcode.util.FileIOUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.TraceHelper;
import com.garrofen.widget.takePhoneView.ItemTakePhotoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base for the retake flow, which overrides open, getCurrentPath and getSubmitText and reuses
 * everything else here.
 */
public class NormalTakePhoto implements TakePhotoModel.Present {

    /**
     * Shared by all instances and must be filled before open(), which reads the bill number,
     * unique code and employee code from it; successful detail responses refresh it through
     * reload.
     */
    public static ExtraData extraData;
    protected HsService hsService = RetrofitManager.getService();
    /**
     * Held weakly so pending network callbacks do not keep the screen alive; get() returns null
     * once the view has been collected.
     */
    protected WeakReference<TakePhotoModel.IView> viewRef;
    /**
     * Per-session state that is null before open() and after release(); callbacks that check it
     * drop responses arriving after release. Its image list indexes are the positions passed to
     * take, preview and the upload methods.
     */
    UploadPhotoMode uploadPhotoMode;

    public NormalTakePhoto(TakePhotoModel.IView mainView) {
        viewRef = new WeakReference<>(mainView);
    }

    /**
     * This same list instance is handed to the view through setPreviewImages, so preview() refills
     * it in place rather than replacing it.
     */
    List<PreviewImageBean> previewImages = new ArrayList<>();

    @Override
    public String getCurrentPath() {
        // Returns a static value from ItemTakePhotoView that showImages receives; the retake
        // subclass returns retakeType instead.
        return ItemTakePhotoView.firstTimeType;
    }

    /**
     * 按模式选择上传方式
     */
    private void uploadImage(int position, String image, File file) {
        // With no session there is nowhere to store the uploaded path, so the upload is skipped.
        if (ObjectUtils.isNull(uploadPhotoMode)) return;
        if (uploadPhotoMode.isOSD()) {
            uploadBase64Image(position, image);
        } else {
            uploadFile(position, file);
        }
    }

    /**
     * Collects "第N张," entries during submit() and is cleared after a failed check, so the next
     * submit starts empty.
     */
    private final StringBuilder missingPhotoIndexes = new StringBuilder();

    private String getMissingIndexes() {
        if (!TextUtils.isEmpty(missingPhotoIndexes)) {
            // Removes the trailing comma, so "第1张,第3张," becomes "第1张,第3张". replace changes the
            // builder itself, so each call removes one more character.
            return missingPhotoIndexes.replace(missingPhotoIndexes.length() - 1, missingPhotoIndexes.length(), "").toString();
        }
        return missingPhotoIndexes.toString();
    }

    // 拍照回调
    private void onPhotoCaptured(int position, File file) {
        if (file == null) return;
        if (ObjectUtils.isNull(uploadPhotoMode)) return;
        // The prefix is added only when the encoded text does not already begin with it, producing
        // the data URI that uploadBase64Image sends. Base64.DEFAULT inserts line breaks into long
        // output. The encoding runs even when the multipart path is chosen.
        String image = "data:image/png;base64,";
        String s = Base64.encodeToString(FileIOUtils.readFile2BytesByStream(file), Base64.DEFAULT);
        if (!s.startsWith(image)) {
            s = image + s;
        }
        ItemPhotoBean bean = uploadPhotoMode.getImages().get(position);
        // The local path is recorded before the upload, so the view and preview() can show the
        // captured photo at once, while getImage() stays empty until the server answers.
        bean.setLocalBitmapPath(file.getAbsolutePath());
        // Calls the view without a null check, so the view must still be alive when the camera
        // returns.
        viewRef.get().refreshImages();
        uploadImage(position, s, file);
    }

    private void appendMissingIndex(int i) {
        if (ObjectUtils.isNull(uploadPhotoMode)) return;
        // Callers pass 1-based numbers, so i=3 appends "第3张,".
        missingPhotoIndexes.append("第").append(i).append("张,");
    }

    private void commitPhotos() {
        if (ObjectUtils.isNull(uploadPhotoMode)) return;
        // isOSD() picks the endpoint, the same switch used for fetching details and uploading
        // images.
        if (uploadPhotoMode.isOSD()) {
            commitOsd();
        } else {
            commitForReview();
        }
    }

    @Override
    public void release() {
        // 重置数据
        uploadPhotoMode = null;
        // Clearing the session makes in-flight callbacks return early. previewImages is emptied
        // but stays the same instance the view holds.
        previewImages.clear();
    }

    @Override
    public void dismissLoading() {
        if (viewRef.get() != null) {
            viewRef.get().dismiss();
        }
    }

    @Override
    public void fetchOrderDetail() {
        if (ObjectUtils.isNull(uploadPhotoMode)) return;
        // The unique code is read from shared preferences keyed by the bill number, not from
        // extraData.
        Logger.d("获取详情时 UniqueCode:" + SharedPreManager.getStringOrDefault(viewRef.get().getActivity(), uploadPhotoMode.getBillNo()));
        Logger.d("获取详情时 billno:" + uploadPhotoMode.getBillNo());
        hsService.getOrderDetail(new OrderDetailRequestBean(uploadPhotoMode.getBillNo()
                , SharedPreManager.getStringOrDefault(viewRef.get().getActivity(), uploadPhotoMode.getBillNo())
        )).enqueue(new Callback<IResponse<OrderDetailResponseBean>>() {
            @Override
            public void onFailure(@NonNull Call<IResponse<OrderDetailResponseBean>> call, @NonNull Throwable t) {
                ToastUtils.showShort("请求订单信息失败");
                dismissLoading();
            }

            @Override
            public void onResponse(@NonNull Call<IResponse<OrderDetailResponseBean>> call, @NonNull Response<IResponse<OrderDetailResponseBean>> response) {
                // Returns before dismissLoading when the session was released while the request
                // was in flight.
                if (ObjectUtils.isNull(uploadPhotoMode)) return;
                IResponse<OrderDetailResponseBean> body = response.body();
                if (body != null && body.isSuccess()) {
                    showContent();
                    OrderDetailResponseBean data = body.getData();
                    // Once details arrive, the session's unique code is overwritten with the value
                    // stored in preferences.
                    uploadPhotoMode.setUniqueCode(SharedPreManager.getStringOrDefault(viewRef.get().getActivity(), uploadPhotoMode.getBillNo()));
                    // This local variable shadows the static field, which is why the next lines
                    // name NormalTakePhoto.extraData explicitly; reload copies the fresh fields
                    // into the shared object.
                    ExtraData extraData = new ExtraData();
                    extraData.setImgUrl(data.getImgUrl());
                    extraData.setTerminalName(data.getTerminalName());
                    extraData.setAuxiliaryOperator(data.getAuxiliaryOperator());
                    extraData.setProductHint(data.getBrandDesc());
                    extraData.setAuxiliaryOperatorPhone(data.getAuxiliaryOperatorPhone());
                    NormalTakePhoto.extraData.reload(extraData);
                    viewRef.get().showExtraData(extraData);
                } else if (body != null) {
                    ToastUtils.showShort(body.getMsg());
                }
                dismissLoading();
            }
        });
    }

    @Override
    public void showContent() {
        if (viewRef.get() != null) {
            viewRef.get().showContent();
        }
    }

    @Override
    public void showLoading() {
        if (viewRef.get() != null) {
            viewRef.get().showLoading();
        }
    }

    /**
     * Null until initCamera runs. take() uses it without a check, so initCamera must be called
     * before take.
     */
    ActionTakePhoto camera = null;

    @Override
    public void trackCommitPicture() {
        TraceHelper.getInstance().trackCommitPicture();

    }

    @Override
    public void fetchTakePhotoRules() {
        // Reads uploadPhotoMode before any null check, so this must only run after open() has
        // created the session.
        RetrofitManager.getService().getTakePhotoRules(RequestBodyHelper.create()
                .put("billNo", uploadPhotoMode.getBillNo())
                .build()
        ).enqueue(new Callback<IResponse<TakePhotoConfigBean>>() {
            @Override
            public void onFailure(@NonNull Call<IResponse<TakePhotoConfigBean>> call, @NonNull Throwable t) {
                //获取拍照配置失败
                ToastUtils.showShort("未请求到配置");
            }

            @Override
            public void onResponse(@NonNull Call<IResponse<TakePhotoConfigBean>> call, @NonNull Response<IResponse<TakePhotoConfigBean>> response) {
                // This callback never dismisses loading; the detail fetch that runs alongside it
                // does that.
                if (uploadPhotoMode == null) return;
                IResponse<TakePhotoConfigBean> body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        TakePhotoConfigBean data = body.getData();

                        if (data != null) {

                            List<ItemPhotoBean> images = data.getPhotoList();

                            // Optional items collected here later receive the remark text in
                            // submit(). An item that is both optional and displayed ends up in
                            // both lists.
                            ArrayList<ItemPhotoBean> notMustList = new ArrayList<>();
                            ArrayList<ItemPhotoBean> realImages = new ArrayList<>();

                            if (ObjectUtils.isNotEmpty(images)) {
                                for (ItemPhotoBean imagesBean : images) {
                                    // 判断当前图片是否必拍照片
                                    if (!imagesBean.isRequired()) {
                                        notMustList.add(imagesBean);
                                    }

                                    if (imagesBean.isDisplay()) {
                                        realImages.add(imagesBean);
                                    }
                                }
                            }
                            uploadPhotoMode.setNotMustImages(notMustList);
                            // Only displayed items become the working list, so positions used by
                            // take, preview and upload index this filtered list. For rules [A
                            // shown, B hidden, C shown], position 1 is C.
                            uploadPhotoMode.setImages(realImages);
                            viewRef.get().showImages(uploadPhotoMode.getImages(), getCurrentPath());
                            // 处理备注框
                            viewRef.get().showRemark(data.isShowRemark());
                        }

                    } else {
                        ToastUtils.showShort(body.getMsg());
                    }
                } else {
                    //获取拍照配置失败
                    ToastUtils.showShort("未请求到配置");
                }
            }
        });
    }

    @Override
    public void submit() {
        if (ObjectUtils.isNull(uploadPhotoMode)) return;
        RemarkCheckStatusBean remarkCheckStatus = viewRef.get().getRemarkCheckStatus();
        // True when either remark option is set.
        boolean remarkEmpty = remarkCheckStatus.getRemarkDone() || remarkCheckStatus.getRemarkSaved();
        List<ItemPhotoBean> bitmapList = uploadPhotoMode.getImages();
        if (bitmapList != null) {
            for (int i = 0; i < bitmapList.size(); i++) {
                ItemPhotoBean item = bitmapList.get(i);
                // A required item with no server image is always missing. An optional one counts
                // as missing only when neither remark option is set. For [required and uploaded,
                // optional and empty] with no remark, the result is "第2张"; with a remark option
                // set, nothing is missing.
                if ((item.isRequired() && TextUtils.isEmpty(item.getImage()))
                        || (!item.isRequired() && !remarkEmpty && TextUtils.isEmpty(item.getImage()))
                ) {
                    appendMissingIndex(i + 1);
                }
            }
        }
        // Read and shown before clearing, because getMissingIndexes trims the builder that
        // setLength(0) then empties.
        String indexText = getMissingIndexes();
        if (!TextUtils.isEmpty(indexText)) {
            showTip("请重新拍摄" + indexText + "照片");
            missingPhotoIndexes.setLength(0);
            return;
        }
        // With both options set, the remark is "无法开机,屏幕碎裂无法显示"; with only the saved option it is
        // "无法开机"; with neither it is an empty string, which is still written to every optional
        // item.
        StringBuilder ps = new StringBuilder();
        if (remarkCheckStatus.getRemarkSaved()) {
            ps.append("无法开机");
        }
        if (remarkCheckStatus.getRemarkDone()) {
            ps.append(",屏幕碎裂无法显示");
        }
        List<ItemPhotoBean> notMustImages = uploadPhotoMode.getNotMustImages();
        if (ObjectUtils.isNotEmpty(notMustImages)) {
            for (ItemPhotoBean notMustImage : notMustImages) {
                notMustImage.setRemark(ps.toString());
            }
        }
        // 显示正在提交
        showLoading();
        // Loading stays visible until the commit callback dismisses it.
        commitPhotos();
    }

    @Override
    public String getSubmitText() {
        return "提交";
    }

    @Override
    public void trackTakePicture() {
        TraceHelper.getInstance().trackTakeAPicture();
    }

    @Override
    public void clearPreviewImages() {
        previewImages.clear();
    }

    /**
     * 上传图片
     */
    @Override
    public void uploadFile(final int position, File file) {
        if (file == null) return;
        String filename = file.getName();
        if (!filename.contains(".")) return;
        int i = filename.lastIndexOf(".");
        // Takes the text after the last dot as the suffix. Names without a dot were already
        // rejected above.
        String suffix = file.getName().substring(i + 1);
        // "a.jpg" gives image/jpeg and "b.png" gives image/png; other suffixes are passed through
        // unchanged.
        RequestBody bodyRequest = RequestBody.create(MediaType.parse("image/" + (TextUtils.equals(suffix, "jpg") ? "jpeg" : suffix)), file);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("file\"; filename=\"" + file.getName(), bodyRequest);
        showLoading();
        hsService.uploadReviewFiles(params).enqueue(new Callback<IResponse<String[]>>() {
            @Override
            public void onFailure(@NonNull Call<IResponse<String[]>> call, @NonNull Throwable t) {
                dismissLoading();
                showTip("上传接口异常~");
            }

            @Override
            public void onResponse(@NonNull Call<IResponse<String[]>> call, @NonNull Response<IResponse<String[]>> response) {
                IResponse<String[]> body = response.body();
                if (body != null && body.isSuccess()) {
                    if (body.getData() != null && body.getData().length > 0) {
                        // The session check comes after the success checks, so a released session
                        // still gets dismissLoading only on the other branches.
                        if (ObjectUtils.isNull(uploadPhotoMode)) return;
                        // Only the first returned path is stored, on the item at the position
                        // captured when the upload began. Replacing the image list before the
                        // response arrives changes which item that index points to.
                        uploadPhotoMode.getImages().get(position).setImage(body.getData()[0]);
                        showTip("上传图片成功");
                    } else {
                        showTip("上传图片失败 data is empty");
                    }
                } else {
                    if (body != null) {
                        showTip(body.getMsg());
                    } else {
                        showTip("上传图片失败 body is null");
                    }
                }
                dismissLoading();
            }
        });
    }

    @Override
    public void take(int position) {
        if (viewRef.get() != null) {
            if (ObjectUtils.isNull(uploadPhotoMode)) return;
            // The camera receives the item's type, and the anonymous PhotoFile carries position
            // through to onPhotoCaptured.
            camera.takePhoto(viewRef.get().getActivity(), uploadPhotoMode.getImages().get(position).getType(),
                    new PhotoFile() {
                        @Override
                        public void onFileReady(File file) {
                            // 记录本地路径并执行上传
                            onPhotoCaptured(position, file);
                        }
                    });
        }
    }

    @Override
    public void uploadBase64Image(final int position, String image) {
        showLoading();
        hsService.uploadReviewImage(new UploadImageRequestBean(image))
                .enqueue(new Callback<IResponse<String>>() {
                    @Override
                    public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                        dismissLoading();
                        showTip("上传失败");
                    }

                    @Override
                    public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
                        IResponse<String> body = response.body();
                        if (body != null && body.isSuccess()) {
                            if (ObjectUtils.isNull(uploadPhotoMode)) return;
                            // On success the returned string becomes the item's server image. No
                            // success tip is shown here, unlike uploadFile.
                            uploadPhotoMode.getImages().get(position).setImage(body.getData());
                        } else {
                            showTip("上传失败");
                        }
                        dismissLoading();
                    }
                });
    }

    @Override
    public String getTakePicCodeContent() {
        // Read from the static shared data rather than from the session.
        return extraData.getTakePicCodeContent();
    }

    @Override
    public String getBillNo() {
        return extraData.getBillNo();
    }

    @Override
    public void showTip(String msg) {
        if (viewRef.get() != null) {
            // The tip goes through the activity's own toast helper, unlike the ToastUtils calls in
            // the fetch callbacks.
            viewRef.get().getActivity().showToastTip(msg);
        }
    }

    /**
     * 打开页面
     */
    @Override
    public void open() {
        showLoading();
        if (viewRef.get() != null) {
            // The session is created before the fetches because both put its bill number into
            // their requests.
            uploadPhotoMode = new UploadPhotoMode();
            uploadPhotoMode.setBillNo(extraData.getBillNo());
            uploadPhotoMode.setUniqueCode(extraData.getUniqueCode());
            uploadPhotoMode.setWorkerNo(extraData.getEmployeeCode());
            viewRef.get().setPreviewImages(previewImages);
            // 拉取拍照规则
            fetchTakePhotoRules();
            trackTakePicture();
            fetchOrderDetailForMode();
            viewRef.get().showView();
        }
    }

    /**
     * 通知 模块去拉取相应详情
     */
    public void fetchOrderDetailForMode() {
        if (ObjectUtils.isNull(uploadPhotoMode)) return;

        if (uploadPhotoMode.isOSD()) {
            fetchOsdOrderDetail();
        } else {
            fetchOrderDetail();
        }
    }

    @Override
    public void initCamera(String model) {
        Logger.d("model:" + model + " NATIVE:NATIVE_CAMERA");
        // TextUtils.equals accepts null, so any other value, null included, selects
        // BaseObvoMexCamera.
        if (TextUtils.equals(model, "NATIVE_CAMERA")) {
            camera = new NativeCamera().self();
        } else {
            camera = new BaseObvoMexCamera().self();
        }
    }

    @Override
    public void commitForReview() {
        if (ObjectUtils.isNull(uploadPhotoMode)) return;
        hsService.commitForReview(uploadPhotoMode)
                .enqueue(new Callback<IResponse>() {
                    @Override
                    public void onFailure(@NonNull Call<IResponse> call, @NonNull Throwable t) {
                        // Network failures are reported with the endpoint path, the session's
                        // string form and the exception message; a released session appears as
                        // "null".
                        BuglyManager.getInstance().postCatchedException(
                                new CommitTakePhoneException(new StringBuffer().append("提交拍照信息接口异常，path：").append("api/front/recycle/client/app-manage/order/commitForReview").append(" params:").append(uploadPhotoMode)
                                        .append(" msg:").append(t.getLocalizedMessage()).toString())
                        );
                        showTip("提交失败");
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(@NonNull Call<IResponse> call, @NonNull Response<IResponse> response) {
                        if (ObjectUtils.isNull(uploadPhotoMode)) return;
                        IResponse body = response.body();
                        if (body != null && body.isSuccess()) {
                            if (viewRef.get() != null) {
                                viewRef.get().showWaitReview();
                                trackCommitPicture();
                                // Stores WAIT_REVIEW in shared preferences under the bill number
                                // after the view switches to the waiting state.
                                SharedPreManager.setStatus(viewRef.get().getActivity(), uploadPhotoMode.getBillNo(), OrderActivity.WAIT_REVIEW);
                            }
                        } else {
                            if (body != null) {
                                showTip(body.getMsg());
                                // Business failures are reported with the server code and message.
                                // A null body produces neither a tip nor a report, only dismissal.
                                BuglyManager.getInstance().postCatchedException(
                                        new CommitTakePhoneException(new StringBuffer().append("提交拍照信息接口异常，path：").append("api/front/recycle/client/app-manage/order/commitForReview").append(" params:").append(uploadPhotoMode)
                                                .append(" code:").append(body.getCode()).append(" msg:").append(body.getMsg()).toString())
                                );
                            }
                        }
                        dismissLoading();
                    }
                });
    }


    /**
     * OSD订单详情拉取
     */
    @Override
    public void fetchOsdOrderDetail() {
        if (ObjectUtils.isNull(uploadPhotoMode)) return;
        Logger.d("获取详情时 UniqueCode:" + SharedPreManager.getStringOrDefault(viewRef.get().getActivity(), uploadPhotoMode.getBillNo()));
        Logger.d("获取详情时 billNo:" + uploadPhotoMode.getBillNo());
        hsService.getOsdOrderDetail(new OrderDetailRequestBean(uploadPhotoMode.getBillNo(), SharedPreManager.getStringOrDefault(viewRef.get().getActivity(), uploadPhotoMode.getBillNo())))
                .enqueue(new Callback<IResponse<OrderDetailResponseBean>>() {
                    @Override
                    public void onFailure(@NonNull Call<IResponse<OrderDetailResponseBean>> call, @NonNull Throwable t) {
                        ToastUtils.showShort("请求订单信息失败");
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(@NonNull Call<IResponse<OrderDetailResponseBean>> call, @NonNull Response<IResponse<OrderDetailResponseBean>> response) {
                        if (ObjectUtils.isNull(uploadPhotoMode)) return;
                        IResponse<OrderDetailResponseBean> body = response.body();
                        if (body != null && body.isSuccess()) {

                            showContent();

                            OrderDetailResponseBean data = body.getData();
                            uploadPhotoMode.setUniqueCode(SharedPreManager.getStringOrDefault(viewRef.get().getActivity(), uploadPhotoMode.getBillNo()));
                            // Same as fetchOrderDetail except that the product hint is not set, so
                            // reload receives it unset.
                            ExtraData extraData = new ExtraData();
                            extraData.setImgUrl(data.getImgUrl());
                            extraData.setTerminalName(data.getTerminalName());
                            extraData.setAuxiliaryOperator(data.getAuxiliaryOperator());
                            extraData.setAuxiliaryOperatorPhone(data.getAuxiliaryOperatorPhone());
                            NormalTakePhoto.extraData.reload(extraData);
                            viewRef.get().showExtraData(extraData);

                        } else if (body != null) {
                            ToastUtils.showShort(body.getMsg());
                        }
                        dismissLoading();
                    }
                });
    }


    /**
     * 预览样图和已拍照片
     */
    @Override
    public void preview(int position, int displayCount) {
        // Cleared first so each preview shows only this item. Entries are ordered sample image
        // first, then the local photo in preference to the uploaded URL; a sample plus a captured
        // photo gives two entries, type 3 then type 2.
        previewImages.clear();
        if (viewRef.get() != null) {
            // Reads the session without a null check, so this is only valid after the rules have
            // filled the list.
            ItemPhotoBean take = uploadPhotoMode.getImages().get(position);
            String sampleGraph = take.getSampleGraph();
            if (!ObjectUtils.isEmpty(sampleGraph)) {
                previewImages.add(new PreviewImageBean().setType(3).setRemoteUrl(sampleGraph));
            }
            if (!TextUtils.isEmpty(take.getLocalBitmapPath())) {
                previewImages.add(new PreviewImageBean().setType(2).setLocalPath(take.getLocalBitmapPath()));
            } else if (!TextUtils.isEmpty(take.getImage())) {
                previewImages.add(new PreviewImageBean().setType(3).setRemoteUrl(take.getImage()));
            }
            viewRef.get().showPreview(displayCount);
        }
    }

    @Override
    public void commitOsd() {
        if (ObjectUtils.isNull(uploadPhotoMode)) return;
        // Success handling matches commitForReview; failures here show a tip but are not reported
        // to Bugly.
        hsService.commitOsdForReview(uploadPhotoMode)
                .enqueue(new Callback<IResponse>() {
                    @Override
                    public void onFailure(@NonNull Call<IResponse> call, @NonNull Throwable t) {
                        showTip("提交失败");
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(@NonNull Call<IResponse> call, @NonNull Response<IResponse> response) {
                        if (ObjectUtils.isNull(uploadPhotoMode)) return;
                        IResponse body = response.body();
                        if (body != null && body.isSuccess()) {
                            if (viewRef.get() != null) {
                                viewRef.get().showWaitReview();
                                trackCommitPicture();
                                SharedPreManager.setStatus(viewRef.get().getActivity(), uploadPhotoMode.getBillNo(), OrderActivity.WAIT_REVIEW);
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
