/*
 * Guides a user through a phone factory reset, then captures a photo of the result, uploads it and
 * submits it against a bill. The bill number and a helper's name and phone arrive as intent
 * extras. A photo returned by the camera goes to onPhotoTaken, which shows a shrunken preview and
 * passes the file straight to uploadImage. uploadImage keeps the first URL the server returns in
 * imageUrl. commitInfo sends that URL with the bill and job numbers, and finishes the screen on
 * success. A new photo clears imageUrl, so a commit is only accepted after the latest photo has
 * uploaded.
 */
package com.garrofen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvomex.camera.CameraStarterJava;

import com.garrofen.R;
import com.garrofen.adapter.ResetSystemV2Adapter;
import com.garrofen.bean.PrePhonePicBean;
import com.garrofen.bean.event.OrderRefreshEvent;
import com.garrofen.bean.order.ResetSystemSettingRequestBean;
import com.garrofen.dialog.LoadingHelper;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.net.response.IResponse;
import com.blankj.utilcode.util.ImageUtils;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.LogUtils;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.ToastUtils;
import com.garrofen.widget.CustomLayoutManger;
import com.garrofen.widget.takePhoneView.ItemTakePhotoView;
import com.garrofen.widget.takePhoneView.TakePhoneRes;
import com.garrofen.widget.title.CommonTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.garrofen.common.manager.UserSession;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetSystemSettingV2Activity extends BaseMVPActivity {
    private static final String TAG = "ResetSystemSettingActV2";
    private CommonTitleBar titleBar;
    private TextView userNameView;
    private TextView userPhoneView;
    private ImageView callPhoneView;
    private TextView exampleView;
    private LinearLayout takePhoneLayout;
    private ImageView takePhoneStyleView;
    private ImageView takePhoneImageView;
    private TextView uploadHintView;
    private RecyclerView stepRecyclerView;
    private TextView commitButton;
    private TextView reuploadButton;

    /**
     * Bill number read from the intent; commitInfo refuses to submit while it is empty.
     */
    private String billNo;
    private String auxiliaryOperator;
    private String auxiliaryOperatorPhone;
    /**
     * Local path of the most recent camera photo; reused by the re-upload button and by
     * previewPhoto.
     */
    private String imagePath;
    /**
     * Server URL of the uploaded photo; set only by a successful upload and cleared whenever a new
     * photo arrives, so a non-empty value means the current photo is on the server.
     */
    private String imageUrl;
    /**
     * Set when an upload request starts and cleared in both upload callbacks, so a second tap
     * cannot start an overlapping upload.
     */
    private boolean uploading;
    private final LoadingHelper loadingHelper = new LoadingHelper();

    // 拨打电话
    private void dialPhone() {
        // Checking first avoids building a bare "tel:" URI with no number.
        if (TextUtils.isEmpty(auxiliaryOperatorPhone)) {
            showToast("手机号码为空啦");
            return;
        }
        // 用intent启动拨打电话
        Intent intent = new Intent();
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + auxiliaryOperatorPhone));
        startActivity(intent);
    }

    private void showLoading() {
        // Only prepares the helper; the dialog itself is shown later by showProcessing and
        // uploadImage and dismissed in the request callbacks.
        loadingHelper.init(this);
    }

    private void hideLoading() {
        loadingHelper.dismiss();
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_system_setting_v2;
    }

    @Override
    protected void afterViewsInit() {
        super.afterViewsInit();
        // Missing extras leave the fields null; bindUserInfo then shows empty text and dialPhone
        // and commitInfo stop at their empty checks.
        final Intent intent = getIntent();
        if (intent != null) {
            billNo = intent.getStringExtra("extra_billNo");
            auxiliaryOperator = intent.getStringExtra("extra_auxiliaryOperator");
            auxiliaryOperatorPhone = intent.getStringExtra("extra_auxiliaryOperatorPhone");
        }
    }

    @Override
    protected void initData() {
        // Runs first so the loading helper is ready before any upload or commit can call show on
        // it.
        showLoading();
        initTitleBar();
        bindUserInfo();
        adjustPreviewHeight();
        initCommitBackground();
        initExampleBackground();
        setClickListeners();
        setupStepList();
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        userNameView = findViewById(R.id.tv_user_name);
        userPhoneView = findViewById(R.id.tv_user_phone_num);
        callPhoneView = findViewById(R.id.iv_call_phone);
        exampleView = findViewById(R.id.tv_example);
        takePhoneLayout = findViewById(R.id.ll_take_phone);
        takePhoneStyleView = findViewById(R.id.iv_take_phone_style);
        takePhoneImageView = findViewById(R.id.iv_take_phone);
        uploadHintView = findViewById(R.id.tv_upload_hint);
        stepRecyclerView = findViewById(R.id.rv_reset_system);
        commitButton = findViewById(R.id.tv_commit);
        reuploadButton = findViewById(R.id.tv_again_upload);
    }

    private void setClickListeners() {
        commitButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                commitInfo();
            }
        });
        callPhoneView.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                dialPhone();
            }
        });
        takePhoneImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Once the upload has succeeded, tapping the photo opens the preview at index 1,
                // the captured image; before that, tapping it opens the camera.
                if (!TextUtils.isEmpty(imageUrl)) {
                    previewPhoto(1);
                } else {
                    takePhoto();
                }
            }
        });
        takePhoneStyleView.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Index 0 in the preview list is always the bundled reference picture.
                previewPhoto(0);
            }
        });

        reuploadButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // An empty imageUrl here means the last upload failed, so the same file is sent
                // again; after a success the button instead starts a new photo.
                if (TextUtils.isEmpty(imageUrl)) {
                    uploadImage(new File(imagePath));
                } else {
                    takePhoto();
                }
            }
        });
    }

    private void setupStepList() {
        final ArrayList<String> stepList = new ArrayList<>();
        stepList.add("❶ 第一步：打开手机设置");
        stepList.add("❷ 第二步：选择【重置/系统与更新/系统更新/恢复出厂设置/我的设备/其他设置/常规管理】，不同机型有所不同");
        stepList.add("❸ 第三步：点击【恢复出厂设置/还原手机】，不同机型有所不同，有清除所有数据则选择清除所有数据");

        stepList.add("❹ 第四步：将恢复出厂设置后选择语言的界面拍照上传");
        final ResetSystemV2Adapter stepAdapter = new ResetSystemV2Adapter(stepList);
        final CustomLayoutManger layoutManger = new CustomLayoutManger(this);
        // Scrolling is turned off, presumably so the short step list is laid out in full inside
        // the page rather than scrolling on its own.
        layoutManger.setScrollEnabled(false);
        stepRecyclerView.setLayoutManager(layoutManger);
        stepRecyclerView.setAdapter(stepAdapter);
    }

    private void initTitleBar() {
        titleBar.setTitle("恢复出厂设置")
                .setLineVisible(true);
    }

    private void onPhotoTaken(@Nullable String filePath) {
        LogUtils.logPairIgnored(TAG, "thread:" + Thread.currentThread());
        LogUtils.logPairIgnored(TAG, "filePath:" + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            this.imagePath = filePath;
            // Clearing the URL stops commitInfo from submitting an older upload for this new
            // photo.
            this.imageUrl = null;
            uploadHintView.setVisibility(View.INVISIBLE);
            final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            final Bitmap scaleBitmap;
            // 如果是横屏拍的照片， 旋转90度
            if (bitmap.getWidth() > bitmap.getHeight()) {
                scaleBitmap = ImageUtils.rotate(bitmap, 90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            } else {
                scaleBitmap = bitmap;
            }
            LogUtils.logPairIgnored(TAG, "takePhone bitmap width:" + scaleBitmap.getWidth() + " height:" + scaleBitmap.getHeight() + " size:" + scaleBitmap.getByteCount());
            // Scaling by 0.4 on each axis turns 3000×4000 into about 1200×1600, which cuts the
            // preview's pixel memory to about 16% of the full photo.
            final Bitmap resizeBitmap = ImageUtils.scale(scaleBitmap, 0.40F, 0.40F);
            // 释放内存
            scaleBitmap.recycle();

            takePhoneImageView.setImageBitmap(resizeBitmap);
            if (takePhoneImageView.getDrawable() instanceof BitmapDrawable) {
                final Bitmap bmp = ((BitmapDrawable) takePhoneImageView.getDrawable()).getBitmap();
                final int byteCount = bmp.getAllocationByteCount();
                LogUtils.logPairIgnored(TAG, "内存：" + byteCount / 1024 + "KB");

            }
            // The upload uses the full file on disk, not the shrunken preview bitmap.
            uploadImage(filePath != null ? new File(filePath) : null);
        }
    }

    private void previewPhoto(int position) {
        ArrayList<PrePhonePicBean> prePhonePicList = new ArrayList<>();
        // 参考图片
        PrePhonePicBean picBean = new PrePhonePicBean();
        picBean.setPicResId(R.mipmap.icon_android_style_v2);
        prePhonePicList.add(picBean);
        // 恢复出厂设置后的截图
        if (!TextUtils.isEmpty(imagePath)) {
            PrePhonePicBean filePicBean = new PrePhonePicBean();
            filePicBean.setPicFilePath(imagePath);
            prePhonePicList.add(filePicBean);
        }
        Intent intent = new Intent(this, PrePhonePicActivity.class);
        intent.putExtra("extra_current_position", position);
        intent.putParcelableArrayListExtra("extra_pic_info_list", prePhonePicList);
        startActivity(intent);
    }

    /**
     * Commit needs a job number and a bill number, and stops with a toast if either is empty.
     * It also stops with a toast if imageUrl is empty, which it is until an upload succeeds.
     */
    private void commitInfo() {
        final String jobNum = UserSession.getInstance().getJobNum();
        if (TextUtils.isEmpty(jobNum)) {
            showToast("工号为空");
            return;
        }
        if (TextUtils.isEmpty(billNo)) {
            showToast("回收单号为空");
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            showToast("请先拍照上传");
            return;
        }
        // The dialog shown here is dismissed through hideLoading in every branch of the callback.
        showProcessing();
        final ResetSystemSettingRequestBean params = new ResetSystemSettingRequestBean()
                .setBillNo(billNo)
                .setImgUrl(imageUrl)
                .setJobNum(jobNum);
        // Submits the bill number, the uploaded image URL and the job number; a success body
        // finishes the screen, while a failed body, a missing body or a network error leaves it
        // open with a toast.
        RetrofitManager.getService().submitFactoryResetUrl(params).enqueue(new Callback<IResponse<String>>() {
            @Override
            public void onResponse(@NonNull final Call<IResponse<String>> call,
                                   @NonNull final Response<IResponse<String>> response) {
                final IResponse<String> body = response.body();
                if (body != null && body.isSuccess()) {
                    final String data = body.getData();
                    LogUtils.logPairIgnored(TAG, "postCommitInfo:" + data);
                    // The refresh event is posted only on success, and the activity finishes only
                    // on success.
                    EventBus.getDefault().post(new OrderRefreshEvent());
                    hideLoading();
                    finish();
                } else {
                    hideLoading();
                    showToast("提交失败");
                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                hideLoading();
                showToast("提交失败");
            }
        });
    }

    private void initCommitBackground() {
        final Drawable drawable = DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8), ColorUtils.parseColor("#CE1521"));
        commitButton.setBackground(drawable);
    }

    private void bindUserInfo() {
        userNameView.setText(auxiliaryOperator);
        userPhoneView.setText(auxiliaryOperatorPhone);
    }

    private void adjustPreviewHeight() {
        // Padding values are in dp and are turned into pixels by dp2px.
        final int minimumPadding = 16;
        int layoutHeight;
        // 计算宽度
        final float factor = 1.185F;
        // Width of one of two side-by-side columns. For example, with a 1080 px screen, dp2px(16)
        // = 48 and dp2px(19) = 57, this gives (1080 − 48 − 114) / 2 = 459.
        int layoutWidth = (getScreenWidth() - DimenUtils.dp2px(minimumPadding) - DimenUtils.dp2px(19) * 2) / 2;
        // Height keeps a 1.185 width-to-height ratio, so 459 / 1.185 ≈ 387.3, which truncates to
        // 387 px.
        layoutHeight = (int) (layoutWidth / factor);
        final ViewGroup.LayoutParams params = takePhoneLayout.getLayoutParams();
        // The row itself fills the parent's width; the computed column width only drives the
        // height.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = layoutHeight;
        takePhoneLayout.setLayoutParams(params);
    }

    private void initExampleBackground() {
        final Drawable drawable = DrawableUtils.createRoundedSolid(DimenUtils.dp2px(4), ColorUtils.parseColor("#333333"));
        exampleView.setBackground(drawable);
    }

    private void showProcessing() {
        loadingHelper.show();
    }

    private void showToast(String msg) {
        ToastUtils.postLongToast(msg);
    }

    private void takePhoto() {
        // The overlay description for the reset type is passed to the camera with a red overlay
        // colour; the result comes back through onPhotoTaken.
        final String json = TakePhoneRes.getJson(ItemTakePhotoView.resetType);
        final int overlapObjectColor = Color.RED;
        CameraStarterJava.startShadow(getContext(), overlapObjectColor, json, this::onPhotoTaken);
    }

    private void uploadImage(@Nullable File file) {
        if (file == null) {
            LogUtils.logPairIgnored(TAG, "file is null。。。");
            return;
        }
        if (uploading) {
            LogUtils.logPairIgnored(TAG, "正在上传。。。");
            return;
        }
        // Set before the request so any tap arriving while it runs is ignored by the check above.
        uploading = true;
        loadingHelper.show();
        final String fileName = file.getName();
        // A name without a dot has no suffix from which to build the media type.
        if (!fileName.contains(".")) {
            return;
        }
        final int index = fileName.lastIndexOf(".");
        String suffix = file.getName().substring(index + 1);
        // The suffix after the last dot gives the type: "IMG_1.jpg" becomes image/jpeg, because
        // "jpg" is mapped to "jpeg", and "a.png" becomes image/png.
        final MediaType mediaType = MediaType.parse("image/" + (TextUtils.equals(suffix, "jpg") ? "jpeg" : suffix));
        final RequestBody fileBody = RequestBody.create(mediaType, file);
        final Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("file\"; " + "filename=\"" + file.getName(), fileBody);
        RetrofitManager.getService().uploadReviewFiles(requestBodyMap).enqueue(new Callback<IResponse<String[]>>() {
            @Override
            public void onResponse(@NonNull final Call<IResponse<String[]>> call,
                                   @NonNull final Response<IResponse<String[]>> response) {
                LogUtils.logPairIgnored(TAG, "thread:" + Thread.currentThread());
                final IResponse<String[]> body = response.body();
                if (body != null && body.isSuccess()) {
                    final String[] data = body.getData();
                    // Only the first URL in the returned array is kept, since one file is sent.
                    if (data != null && data.length > 0) {
                        imageUrl = body.getData()[0];
                        // On success the button turns into a retake button; its click handler
                        // starts the camera because imageUrl is now set.
                        reuploadButton.setText("重新拍照");
                        reuploadButton.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8), ColorUtils.parseColor("#ffce1521")));
                        reuploadButton.setVisibility(View.VISIBLE);
                        showToast("上传成功~");
                        LogUtils.logPairIgnored(TAG, "uploadImg:" + imageUrl);
                    } else {
                        // With a success status but no URLs, imageUrl stays empty, so commitInfo
                        // keeps refusing, and the button is not changed.
                        ToastUtils.postLongToast("上传图片失败" + " data is empty");
                    }
                } else {
                    // The orange re-upload state goes with an empty imageUrl, so the button's
                    // click sends imagePath again.
                    reuploadButton.setText("重新上传");
                    reuploadButton.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8), ColorUtils.parseColor("#F2994A")));
                    reuploadButton.setVisibility(View.VISIBLE);
                    showToast("上传失败");
                }
                // Cleared on every response path so a later photo or re-upload is not blocked.
                uploading = false;
                hideLoading();
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<String[]>> call, @NonNull Throwable t) {
                // A network failure leaves the screen in the same re-upload state as a rejected
                // response.
                reuploadButton.setText("重新上传");
                reuploadButton.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8), ColorUtils.parseColor("#F2994A")));
                reuploadButton.setVisibility(View.VISIBLE);
                uploading = false;
                hideLoading();
                showToast("上传失败,请重新拍照上传~");
            }
        });
    }
}
