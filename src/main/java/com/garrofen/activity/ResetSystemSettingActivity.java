/*
 * Guides an operator through a phone factory reset, takes a photo of the result, uploads it, and
 * then submits the reset against an order. initViews finds the views, afterViewsInit reads the
 * bill number and auxiliary operator details from the intent, and initData styles the screen,
 * wires the clicks and builds the six-step guide list; initData needs the views from initViews to
 * be found first. A camera shot goes to onPhotoTaken, which shows a downscaled preview and hands
 * the file to uploadImage; that stores the server's first URL in uploadedImageUrl. commitInfo
 * sends that URL and closes the screen only on success, while the uploading flag stops a second
 * upload from starting before the first one answers.
 */
package com.garrofen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvomex.camera.CameraStarterJava;

import com.garrofen.R;
import com.garrofen.adapter.ResetSystemAdapter;
import com.garrofen.bean.PrePhonePicBean;
import com.garrofen.bean.event.OrderRefreshEvent;
import com.garrofen.bean.order.ResetSystemBean;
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

public class ResetSystemSettingActivity extends BaseMVPActivity {
    private CommonTitleBar titleBar;
    private TextView userNameText;
    private TextView userPhoneText;
    private ImageView callPhoneIcon;
    private ImageView takePhoneStyleImage;
    private ImageView takePhoneImage;
    private RecyclerView resetStepList;
    private TextView reuploadButton;
    private LinearLayout takePhoneLayout;
    private TextView exampleText;
    private TextView commitButton;
    private TextView uploadHintText;
    private static final String LOG_TAG = "ResetSystemSettingActV1";
    /**
     * Filled only from intent extras, so each of these three stays null when the intent is missing
     * or lacks the key.
     */
    private String billNo;
    private String auxiliaryOperatorName;
    private String auxiliaryOperatorPhone;

    /**
     * Path of the latest camera shot, set only in onPhotoTaken. Retrying an upload and the preview
     * screen both read it.
     */
    private String localImagePath;
    /**
     * Non-empty only after an upload succeeds with data. A new photo clears it, so commitInfo
     * cannot send the URL of an older image. It also decides whether the photo and re-upload
     * buttons preview, retake or retry.
     */
    private String uploadedImageUrl;
    /**
     * True from the start of an upload request until either callback runs. A second uploadImage
     * call returns early while it is set.
     */
    private boolean uploading;
    /**
     * One helper is shared by the upload and the commit spinners, so each callback must dismiss
     * it. showLoading has to init it before the first show().
     */
    private final LoadingHelper loadingHelper = new LoadingHelper();

    /**
     * Uses ACTION_DIAL, which only opens the dialer with the number filled in and places no call.
     * With no number, a toast is shown instead.
     */
    private void dialAuxiliaryPhone() {
        if (TextUtils.isEmpty(auxiliaryOperatorPhone)) {
            ToastUtils.postShortToast("手机号码为空啦~");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + auxiliaryOperatorPhone));
        startActivity(intent);
    }

    private void showLoading() {
        // Only binds the helper to this activity; the spinner is not shown until show() is called.
        loadingHelper.init(this);
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Each button's action depends on the current upload state, so the same tap changes meaning as
     * uploadedImageUrl is set or cleared.
     */
    private void bindClickListeners() {
        commitButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                commitInfo();
            }
        });
        callPhoneIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                dialAuxiliaryPhone();
            }
        });
        takePhoneImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Once an upload has finished, tapping the photo opens the preview at index 1, the
                // user's own shot; before that, the tap starts the camera.
                if (!TextUtils.isEmpty(uploadedImageUrl)) {
                    openPhotoPreview(1);
                } else {
                    takePhoto();
                }
            }
        });
        takePhoneStyleImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Index 0 of the preview list is always the bundled phone style reference image.
                openPhotoPreview(0);
            }
        });
        reuploadButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // With no URL yet, this retries the upload of the same local file without a new
                // photo; it relies on localImagePath having been set by an earlier shot. After a
                // successful upload, the same button retakes the photo instead.
                if (TextUtils.isEmpty(uploadedImageUrl)) {
                    uploadImage(new File(localImagePath));
                } else {
                    takePhoto();
                }
            }
        });
    }

    /**
     * Each step card is as wide as the screen minus 16dp on both sides, and its height is a fixed
     * ratio of that width. For example, on a 1080px screen at density 3, the width is 1080 - 96 =
     * 984 and step one is (int)(0.44 * 984) = 432px tall.
     */
    private void setupResetStepList() {
        int itemWidth = getScreenWidth() - DimenUtils.dp2px(16f) * 2;
        ArrayList<ResetSystemBean> resetSystemBeans = new ArrayList<>();
        resetSystemBeans.add(new ResetSystemBean()
                .setItemWidth(itemWidth)
                .setItemHeight((int) (0.44f * itemWidth))
                .setSettingHint("❶ 打开手机设置，点击通用。")
                .setSettingImg(R.mipmap.icon_setting_one));
        resetSystemBeans.add(new ResetSystemBean()
                .setItemWidth(itemWidth)
                .setItemHeight((int) (0.341f * itemWidth))
                .setSettingHint("❷ 进入通用，点击传输或还原iphone。")
                .setSettingImg(R.mipmap.icon_setting_two));
        resetSystemBeans.add(new ResetSystemBean()
                .setItemWidth(itemWidth)
                .setItemHeight((int) (0.367f * itemWidth))
                .setSettingHint("❸ 选择还原。")
                .setSettingImg(R.mipmap.icon_setting_three));
        resetSystemBeans.add(new ResetSystemBean()
                .setItemWidth(itemWidth)
                .setItemHeight((int) (0.521f * itemWidth))
                .setSettingHint("❹ 点击还原所有设置。")
                .setSettingImg(R.mipmap.icon_setting_four));
        resetSystemBeans.add(new ResetSystemBean()
                .setItemWidth(itemWidth)
                .setItemHeight((int) (0.446f * itemWidth))
                .setSettingHint("❺ 在弹出界面，再次点击还原所有设置即可恢复苹果手机出厂设置，一般恢复出厂设置前，需要对手机上面资料进行备份。")
                .setSettingImg(R.mipmap.icon_setting_five));

        resetSystemBeans.add(new ResetSystemBean()
                .setItemWidth(itemWidth)
                .setItemHeight((int) (0.845f * itemWidth))
                .setSettingHint("❻ 将恢复出厂设置后选择语言的界面拍照上传。")
                .setSettingImg(R.mipmap.icon_setting_six));

        ResetSystemAdapter resetSystemAdapter = new ResetSystemAdapter(resetSystemBeans);

        // The list's layout manager has scrolling turned off, so the guide steps do not scroll
        // inside the list itself.
        CustomLayoutManger customLayoutManger = new CustomLayoutManger(this);
        customLayoutManger.setScrollEnabled(false);
        resetStepList.setLayoutManager(customLayoutManger);
        resetStepList.setAdapter(resetSystemAdapter);
    }

    private void setupTitleBar() {
        titleBar.setTitle("恢复出厂设置").setLineVisible(true);
    }

    /**
     * Camera result handler; an empty path is ignored. A new shot replaces the path and clears the
     * old URL before anything else, so a failed upload cannot leave the earlier image in place for
     * commit.
     */
    private void onPhotoTaken(String filePath) {
        LogUtils.logPairIgnored(LOG_TAG, "thread:" + Thread.currentThread());
        LogUtils.logPairIgnored(LOG_TAG, "filePath:" + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            localImagePath = filePath;
            uploadedImageUrl = null;
            uploadHintText.setVisibility(View.INVISIBLE);

            Bitmap src = BitmapFactory.decodeFile(filePath);
            // A landscape decode is turned 90 degrees about its centre so that the preview is
            // portrait. For example, 4000x3000 becomes 3000x4000.
            if (src.getWidth() > src.getHeight()) {
                Bitmap rotateBitmap = ImageUtils.rotate(src, 90, src.getWidth() / 2f, src.getHeight() / 2f);
                src = rotateBitmap;
            }

            LogUtils.logPairIgnored(LOG_TAG, "takePhone " + "bitmap width:" + src.getWidth() + " height:" + src.getHeight()
                    + " size:" + src.getByteCount());

            // The preview is scaled to 40% on each side to keep memory down; 3000x4000 becomes
            // 1200x1600. src is recycled only after tar exists, since tar is what the view keeps.
            Bitmap tar = ImageUtils.scale(src, 0.4f, 0.4f);
            src.recycle();
            takePhoneImage.setImageBitmap(tar);
            if (takePhoneImage.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) takePhoneImage.getDrawable()).getBitmap();
                // Logs the displayed bitmap's allocation in whole kilobytes, using integer
                // division.
                LogUtils.logPairIgnored(LOG_TAG, "内存：" + bitmap.getAllocationByteCount() / 1024 + "KB");
            }
            if (filePath != null) {
                // Uploads the original full-size file from disk, not the scaled preview bitmap.
                uploadImage(new File(filePath));
            }
        }
    }

    /**
     * 预览手机样式图和手机照片
     */
    private void openPhotoPreview(int targetPicPosition) {
        // The list always starts with the style reference image; the user's photo is added as a
        // second entry only when a local path exists. Position 1 is requested only when
        // uploadedImageUrl is set, and that happens only after uploading the file at
        // localImagePath, so the entry is present then.
        ArrayList<PrePhonePicBean> prePhonePicBeanArrayList = new ArrayList<>();
        PrePhonePicBean phonePicBean = new PrePhonePicBean();
        phonePicBean.setPicResId(R.mipmap.icon_phone_style);
        prePhonePicBeanArrayList.add(phonePicBean);
        if (!TextUtils.isEmpty(localImagePath)) {
            PrePhonePicBean phonePicBean1 = new PrePhonePicBean();
            phonePicBean1.setPicFilePath(localImagePath);
            prePhonePicBeanArrayList.add(phonePicBean1);
        }
        Intent intent = new Intent(this, PrePhonePicActivity.class);
        intent.putExtra("extra_current_position", targetPicPosition);
        intent.putParcelableArrayListExtra("extra_pic_info_list", prePhonePicBeanArrayList);
        startActivity(intent);
    }

    private void commitInfo() {
        //提交重置操作


        String jobNum = UserSession.getInstance().getJobNum();
        // The checks run in order: job number, then bill number, then uploaded URL. The first one
        // that fails shows its toast and returns before any spinner or request.
        if (TextUtils.isEmpty(jobNum)) {
            ToastUtils.postShortToast("工号为空");
            return;
        }
        if (TextUtils.isEmpty(billNo)) {
            ToastUtils.postShortToast("回收单号为空");
            return;
        }
        if (TextUtils.isEmpty(uploadedImageUrl)) {
            ToastUtils.postShortToast("请先拍照上传");
            return;
        }

        // The loading dialog is dismissed in every callback, and the screen closes only when the
        // commit succeeds.
        loadingHelper.show();

        Call<IResponse<String>> call = RetrofitManager.getService().submitFactoryResetUrl(new ResetSystemSettingRequestBean()
                .setBillNo(billNo)
                .setImgUrl(uploadedImageUrl)
                .setJobNum(jobNum));

        call.enqueue(new Callback<IResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
                IResponse<String> body = response.body();
                // A null body, as Retrofit gives for a non-2xx reply, falls into the failure
                // branch just like a body whose isSuccess is false.
                if (body != null && body.isSuccess()) {
                    LogUtils.logPairIgnored(LOG_TAG, "postCommitInfo:" + body.getData());
                    // OrderRefreshEvent is posted on the default EventBus before the screen
                    // finishes, so any subscriber elsewhere can reload order data.
                    EventBus.getDefault().post(new OrderRefreshEvent());
                    loadingHelper.dismiss();
                    finish();
                } else {
                    loadingHelper.dismiss();
                    ToastUtils.postShortToast("提交失败");
                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                loadingHelper.dismiss();
                ToastUtils.postShortToast("提交失败");
            }
        });
    }

    private void setupCommitButton() {
        commitButton.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8f), ColorUtils.parseColor("#CE1521")));
    }

    private void bindUserInfo() {
        userNameText.setText(auxiliaryOperatorName);
        userPhoneText.setText(auxiliaryOperatorPhone);
    }

    private void adjustTakePhoneLayout() {
        // Height is half of the screen width left after 16dp and two 19dp gaps, divided by 1.185.
        // For example, at 1080px and density 3: 1080 - 48 - 114 = 918, halved by integer division
        // to 459, then 459 / 1.185 gives 387px.
        int takePhoneImgWidth = (int) (((getScreenWidth() - DimenUtils.dp2px(16f) - DimenUtils.dp2px(19f) * 2) / 2) / 1.185f);
        ViewGroup.LayoutParams layoutParams = takePhoneLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = takePhoneImgWidth;
        takePhoneLayout.setLayoutParams(layoutParams);
    }

    private void setupExampleBackground() {
        exampleText.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(4f), ColorUtils.parseColor("#333333")));
    }

    private void takePhoto() {
        // Opens the camera with a red overlay configured by the reset-type JSON. The chosen file
        // path comes back to onPhotoTaken.
        CameraStarterJava.startShadow(this, Color.RED,
                TakePhoneRes.getJson(ItemTakePhotoView.resetType),
                this::onPhotoTaken);
    }

    private void uploadImage(File file) {
        // Returns without touching the flag or the spinner when there is no file or an upload is
        // already running.
        if (file == null) {
            LogUtils.logPairIgnored(LOG_TAG, "file is null。。。");
            return;
        }
        if (uploading) {
            LogUtils.logPairIgnored(LOG_TAG, "正在上传。。。");
            return;
        }
        uploading = true;
        loadingHelper.show();

        // 创建 RequestBody 对象，填充图片文件数据
        String filename = null;
        String fileName = file.getName();
        // The extension is the text after the last dot, so "IMG_1.jpg" gives "jpg". The check is
        // case-sensitive, so "JPG" is left as it is.
        if (fileName.contains(".")) {
            int lastIndex = fileName.lastIndexOf(".");
            filename = file.getName().substring(lastIndex + 1);
        } else {
            return;
        }
        // "jpg" is mapped to "jpeg" because image/jpeg is the registered MIME type; "a.png" gives
        // image/png.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/" + (TextUtils.equals(filename, "jpg") ? "jpeg" : filename)), file);
        Map<String, RequestBody> params = new HashMap<>();
        // 创建 Multipart 请求体
        params.put("file\"; filename=\"" + file.getName(), requestFile);
        Call<IResponse<String[]>> call = RetrofitManager.getService().uploadReviewFiles(params);

        call.enqueue(new Callback<IResponse<String[]>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<String[]>> call, @NonNull Response<IResponse<String[]>> response) {
                IResponse<String[]> imageRefuseBean = response.body();
                if (imageRefuseBean != null && imageRefuseBean.isSuccess()) {
                    // Only the first returned URL is kept. A success with empty data keeps
                    // uploadedImageUrl null and leaves the button as it was.
                    if ((imageRefuseBean.getData() != null && imageRefuseBean.getData().length > 0)) {
                        uploadedImageUrl = imageRefuseBean.getData()[0];
                        reuploadButton.setText("重新拍照");
                        reuploadButton.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8f), ColorUtils.parseColor("#ffce1521")));
                        reuploadButton.setVisibility(View.VISIBLE);
                        ToastUtils.postShortToast("上传成功~");
                        LogUtils.logPairIgnored(LOG_TAG, "uploadImg:" + uploadedImageUrl);
                    } else {
                        ToastUtils.postShortToast("上传图片失败 data is empty");
                    }
                } else {
                    // After a rejected upload, the button is relabelled for re-upload; with
                    // uploadedImageUrl still null, its click retries the same local file.
                    reuploadButton.setText("重新上传");
                    reuploadButton.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8f), ColorUtils.parseColor("#F2994A")));
                    reuploadButton.setVisibility(View.VISIBLE);
                    ToastUtils.postShortToast("上传失败~");
                }
                // The flag is cleared and the spinner dismissed on every response path, so the
                // next upload or commit can start.
                uploading = false;
                loadingHelper.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<String[]>> call, @NonNull Throwable t) {
                // Network failure gives the same button state as a rejected response.
                reuploadButton.setText("重新上传");
                reuploadButton.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8f), ColorUtils.parseColor("#F2994A")));
                reuploadButton.setVisibility(View.VISIBLE);
                uploading = false;
                ToastUtils.postShortToast("上传失败,请重新拍照上传~");
                loadingHelper.dismiss();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_system_setting;
    }

    @Override
    protected void afterViewsInit() {
        super.afterViewsInit();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave these fields null; bindUserInfo then shows empty text and
            // commitInfo stops at the bill number check.
            billNo = intent.getStringExtra("extra_billNo");
            auxiliaryOperatorName = intent.getStringExtra("extra_auxiliaryOperator");
            auxiliaryOperatorPhone = intent.getStringExtra("extra_auxiliaryOperatorPhone");
        }
    }

    @Override
    protected void initData() {
        // showLoading runs first so that the helper is bound before any click can call show().
        showLoading();
        setupTitleBar();
        bindUserInfo();
        adjustTakePhoneLayout();
        setupCommitButton();
        setupExampleBackground();
        bindClickListeners();
        setupResetStepList();
    }

    @Override
    protected void initViews() {
        // All of these views must be found before initData runs, since every setup step there
        // dereferences them.
        titleBar = findViewById(R.id.titleBar);
        userNameText = findViewById(R.id.tv_user_name);
        userPhoneText = findViewById(R.id.tv_user_phone_num);
        callPhoneIcon = findViewById(R.id.iv_call_phone);
        exampleText = findViewById(R.id.tv_example);
        takePhoneLayout = findViewById(R.id.ll_take_phone);
        takePhoneStyleImage = findViewById(R.id.iv_take_phone_style);
        takePhoneImage = findViewById(R.id.iv_take_phone);
        uploadHintText = findViewById(R.id.tv_upload_hint);
        resetStepList = findViewById(R.id.rv_reset_system);
        commitButton = findViewById(R.id.tv_commit);
        reuploadButton = findViewById(R.id.tv_again_upload);
    }

}
