/*
 * Shows a user's promotion reward screen. One network call, keyed by the session's job number,
 * fetches the reward figures, hint text, poster image, share link and up to three tabbed speech
 * scripts. The user can then copy text, preview or save the poster, and switch between poster and
 * link views. initData wires up the views and listeners before it starts the load. The shared
 * extensionBean field stays null until a response succeeds, and each data-dependent click handler
 * checks it first, so taps before loading do nothing. Saving the poster runs through a storage
 * permission request, an image download into a callback object, a JPEG write to the public
 * Pictures folder and a media scan.
 */
package com.garrofen.business.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.pelreza.buglysdk.manager.BuglyManager;
import com.pelreza.imageload.loader.ImageLoader;
import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.activity.PrePhonePicActivity;
import com.garrofen.bean.PrePhonePicBean;
import com.garrofen.business.user.bean.ExtensionBean;
import com.garrofen.business.user.bean.ExtensionSpeechBean;
import com.garrofen.business.user.dialog.ExtensionHintDialog;
import com.garrofen.business.user.dialog.ExtensionSpeechDialog;
import com.garrofen.dialog.LoadingHelper;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ArrayListHelper;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.CopyUtil;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.Function;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.ToastUtils;
import com.garrofen.widget.common.ExpandableTextView;
import com.garrofen.widget.title.CommonTitleBar;

import java.util.List;

import com.garrofen.common.manager.UserSession;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExtensionCodeActivity extends BaseMVPActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extension_code;
    }

    private CommonTitleBar titleBar;

    /**
     * Assigned only when the response body reports success, and then it may still be null if data
     * is missing; every reader goes through a null check.
     */
    private ExtensionBean extensionBean;

    private ScrollView scrollView;
    private ConstraintLayout clExtensionInfo;
    private TextView tvExtensionPrice;
    private TextView tvExtensionNum;
    private TextView tvExtensionOrder;

    private ConstraintLayout clExtensionHint;
    private ExpandableTextView expandHint;

    private ConstraintLayout clExtensionSpeech;
    private TextView tvSpeechOne;
    private View lineOne;

    private TextView tvSpeechTwo;
    private View lineTwo;

    private TextView tvSpeechThree;
    private View lineThree;
    private TextView tvSpeechCopy;
    private ExpandableTextView expandSpeech;

    private ConstraintLayout clExtensionContent;
    private TextView tvSave;
    private ImageView ivExtensionCode;
    private TextView tvCode;
    private TextView tvLink;

    private TextView tvUrl;
    private TextView tvUrlCopy;
    private ConstraintLayout clExtensionCode;


    /**
     * Created in initLoading and must exist before loadExtensionInfo calls show on it.
     */
    private LoadingHelper loadingHelper;  // 加载框

    @Override
    protected void initViews() {
        titleBar = findView(R.id.titleBar);

        scrollView = findView(R.id.scrollView);
        clExtensionInfo = findView(R.id.cl_extension_info);
        tvExtensionPrice = findView(R.id.tv_extension_price);
        tvExtensionNum = findView(R.id.tv_extension_num);
        tvExtensionOrder = findView(R.id.tv_extension_order);

        clExtensionHint = findView(R.id.cl_extension_hint);
        expandHint = findView(R.id.tv_expand_hint);

        clExtensionSpeech = findView(R.id.cl_extension_speech);
        tvSpeechOne = findView(R.id.tv_extension_speech_one);
        lineOne = findView(R.id.line_one);
        tvSpeechTwo = findView(R.id.tv_extension_speech_two);
        lineTwo = findView(R.id.line_two);
        tvSpeechThree = findView(R.id.tv_extension_speech_three);
        lineThree = findView(R.id.line_three);

        tvSpeechCopy = findView(R.id.tv_extension_speech_copy);
        expandSpeech = findView(R.id.tv_expand_speech);

        clExtensionContent = findView(R.id.cl_extension_content);
        tvSave = findView(R.id.tv_save);
        ivExtensionCode = findView(R.id.iv_extension_code);

        clExtensionCode = findView(R.id.cl_extension_code);
        tvCode = findView(R.id.tv_code);
        tvLink = findView(R.id.tv_link);

        tvUrl = findView(R.id.tv_url);
        tvUrlCopy = findView(R.id.tv_url_copy);


    }

    /**
     * Order matters: listeners and the loading dialog are set up before the request starts,
     * because loadExtensionInfo uses loadingHelper and its callbacks write into views already
     * found.
     */
    @Override
    protected void initData() {
        initImmersionBar();
        initTitleBar();
        initBackgrounds();
        // Starts in poster mode, with the poster image and save button shown and the link row
        // hidden.
        switchMode(false);
        setSchemeCopyListener();
        setClickListeners();
        initLoading();

        loadExtensionInfo();
    }

    // 初始化沉浸栏
    private void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorInt(Color.WHITE)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .navigationBarColorInt(Color.WHITE)
                .init();
    }


    // 初始化标题栏
    private void initTitleBar() {
        titleBar.setTitle("推广奖励");
    }

    // 初始化各卡片背景
    private void initBackgrounds() {
        // Each content card gets a white background with 8dp rounded corners.
        clExtensionInfo.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8), ColorUtils.parseColor("#FFFFFF")));
        clExtensionHint.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8), ColorUtils.parseColor("#FFFFFF")));
        clExtensionSpeech.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8), ColorUtils.parseColor("#FFFFFF")));
        clExtensionContent.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8), ColorUtils.parseColor("#FFFFFF")));

        // The code box and save button add a 1dp red stroke around the same rounded white fill.
        clExtensionCode.setBackground(DrawableUtils.createRoundedSolidSizedStroke(DimenUtils.dp2px(8),
                ColorUtils.parseColor("#FFFFFF"),
                ColorUtils.parseColor("#CE1521"),
                DimenUtils.dp2px(1)));

        tvSave.setBackground(DrawableUtils.createRoundedSolidSizedStroke(DimenUtils.dp2px(8),
                ColorUtils.parseColor("#FFFFFF"),
                ColorUtils.parseColor("#CE1521"),
                DimenUtils.dp2px(1)));
    }


    // 初始化加载框
    private void initLoading() {
        loadingHelper = new LoadingHelper().init(this);
    }

    /**
     * Registers every tap handler; the handlers that need loaded data are no-ops until
     * extensionBean is set.
     */
    private void setClickListeners() {
        tvCode.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                switchMode(false);
            }
        });

        tvLink.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                switchMode(true);
            }
        });

        // Opens the picture preview at index 0 of a one-item list holding the poster URL, and only
        // when that URL is non-empty.
        ivExtensionCode.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                ObjectUtils.ifNotNull(extensionBean, new Function<ExtensionBean>() {
                    @Override
                    public void apply(ExtensionBean bean) {
                        if (ObjectUtils.isNotEmpty(bean.getPosterImageUrl())) {
                            PrePhonePicActivity.launch(getContext(), 0,
                                    ArrayListHelper.<PrePhonePicBean>create().add(new PrePhonePicBean().setPicUrl(bean.getPosterImageUrl())).getList());
                        }
                    }
                });
            }
        });

        tvSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Saving is never started directly; it waits for the storage permission result.
                requestStoragePermission();
            }
        });

        // Both "more" links open a dialog with the full text; they do nothing before data has
        // loaded.
        expandSpeech.setOnMoreListener(ExtensionCodeActivity.this::onSpeechMoreClick);
        expandHint.setOnMoreListener(ExtensionCodeActivity.this::onHintMoreClick);

        tvSpeechCopy.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                ObjectUtils.ifNotNull(extensionBean, new Function<ExtensionBean>() {
                    @Override
                    public void apply(ExtensionBean bean) {
                        // Copies the full original text of the speech currently shown, which is
                        // whichever tab last set it, not a value read from the bean.
                        CopyUtil.copyText(getContext(), expandSpeech.getOrigText());
                    }
                });
            }
        });

        tvSpeechOne.setOnClickListener(ExtensionCodeActivity.this::onTabOneClick);
        tvSpeechTwo.setOnClickListener(ExtensionCodeActivity.this::onTabTwoClick);
        tvSpeechThree.setOnClickListener(ExtensionCodeActivity.this::onTabThreeClick);
    }

    private void onSpeechMoreClick(String str) {
        ObjectUtils.ifNotNull(extensionBean, new Function<ExtensionBean>() {
            @Override
            public void apply(ExtensionBean bean) {
                showSpeechDialog(bean);
            }
        });
    }

    /**
     * The bean argument is not used; the dialog shows the full text held by expandSpeech, so it
     * follows the selected tab.
     */
    private void showSpeechDialog(ExtensionBean bean) {
        ExtensionSpeechDialog.newInstance().setContent(expandSpeech.getOrigText()).showFromContext(getContext());
    }

    private void onHintMoreClick(String str) {
        ObjectUtils.ifNotNull(extensionBean, new Function<ExtensionBean>() {
            @Override
            public void apply(ExtensionBean bean) {
                showHintDialog(bean);
            }
        });
    }

    /**
     * The dialog shows the formatted promotional content, while the inline hint view shows
     * getPromotionalContent.
     */
    private void showHintDialog(ExtensionBean bean) {
        ExtensionHintDialog.newInstance().setContent(bean.getPromotionalContentFormat()).showFromContext(getContext());
    }

    private void setSchemeCopyListener() {
        tvUrlCopy.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                ObjectUtils.ifNotNull(extensionBean, new Function<ExtensionBean>() {
                    @Override
                    public void apply(ExtensionBean bean) {
                        // Copies the scheme URL, the same value shown in tvUrl.
                        CopyUtil.copyText(getContext(), bean.getSchemeUrl());
                    }
                });
            }
        });
    }

    private void onTabOneClick(View view) {
        selectTab(0);
    }

    private void onTabTwoClick(View view) {
        selectTab(1);
    }

    private void onTabThreeClick(View view) {
        selectTab(2);
    }

    /**
     * Highlights the chosen tab in red with its underline visible and greys the others with their
     * underlines hidden; a position other than 0, 1 or 2 changes no styling. The speech text is
     * then replaced only if data is loaded, and the list-size check is delegated to ifSizeGreater
     * with the position as its threshold.
     */
    private void selectTab(int position) {

        if (position == 0) {
            tvSpeechOne.setTextColor(ColorUtils.parseColor("#CE1521"));
            tvSpeechTwo.setTextColor(ColorUtils.parseColor("#828282"));
            tvSpeechThree.setTextColor(ColorUtils.parseColor("#828282"));

            lineOne.setBackgroundColor(ColorUtils.parseColor("#CE1521"));
            lineTwo.setBackgroundColor(ColorUtils.parseColor("#828282"));
            lineThree.setBackgroundColor(ColorUtils.parseColor("#828282"));

            lineOne.setVisibility(View.VISIBLE);
            lineTwo.setVisibility(View.GONE);
            lineThree.setVisibility(View.GONE);

        } else if (position == 1) {
            tvSpeechOne.setTextColor(ColorUtils.parseColor("#828282"));
            tvSpeechTwo.setTextColor(ColorUtils.parseColor("#CE1521"));
            tvSpeechThree.setTextColor(ColorUtils.parseColor("#828282"));

            lineOne.setBackgroundColor(ColorUtils.parseColor("#828282"));
            lineTwo.setBackgroundColor(ColorUtils.parseColor("#CE1521"));
            lineThree.setBackgroundColor(ColorUtils.parseColor("#828282"));

            lineOne.setVisibility(View.GONE);
            lineTwo.setVisibility(View.VISIBLE);
            lineThree.setVisibility(View.GONE);

        } else if (position == 2) {
            tvSpeechOne.setTextColor(ColorUtils.parseColor("#828282"));
            tvSpeechTwo.setTextColor(ColorUtils.parseColor("#828282"));
            tvSpeechThree.setTextColor(ColorUtils.parseColor("#CE1521"));

            lineOne.setBackgroundColor(ColorUtils.parseColor("#828282"));
            lineTwo.setBackgroundColor(ColorUtils.parseColor("#828282"));
            lineThree.setBackgroundColor(ColorUtils.parseColor("#CE1521"));

            lineOne.setVisibility(View.GONE);
            lineTwo.setVisibility(View.GONE);
            lineThree.setVisibility(View.VISIBLE);
        }

        // Reads the field once into a local so the null check and the later use see the same
        // object.
        ExtensionBean bean = this.extensionBean;

        if (bean != null) {
            ObjectUtils.ifSizeGreater(bean.getPromotionalVerbal(), position, new Function<List<ExtensionSpeechBean>>() {
                @Override
                public void apply(List<ExtensionSpeechBean> value) {
                    applySpeechText(position, value);
                }
            });
        }
    }

    /**
     * Precondition: position must be a valid index into list; the caller's ifSizeGreater guard is
     * relied on for that.
     */
    private void applySpeechText(int position, List<ExtensionSpeechBean> list) {
        ExtensionSpeechBean speechBean = list.get(position);
        expandSpeech.setText(speechBean.getText());
    }


    /**
     * Shows the loading dialog, then fetches the promotion info asynchronously; every outcome
     * dismisses the dialog and either fills the page or hides the scroll view and shows a toast.
     */
    private void loadExtensionInfo() {
        loadingHelper.show();

        // The request is keyed by the job number from the current user session.
        RetrofitManager.getService()
                .getPromotePosterInfo(UserSession.getInstance().getJobNum())
                .enqueue(new Callback<IResponse<ExtensionBean>>() {
                    @Override
                    public void onResponse(@NonNull Call<IResponse<ExtensionBean>> call,
                                           @NonNull Response<IResponse<ExtensionBean>> response) {
                        // The dialog is dismissed before the lifecycle check, so it is closed even
                        // when the screen is going away.
                        loadingHelper.dismiss();

                        // Stops here so views of a destroyed or finishing activity are not
                        // touched.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        IResponse<ExtensionBean> body = response.body();

                        if (body != null && body.isSuccess()) {
                            extensionBean = body.getData();

                            // The content becomes visible only when data is present; the failure
                            // branches use INVISIBLE, which hides the content but keeps its layout
                            // space.
                            if (extensionBean != null) {
                                scrollView.setVisibility(View.VISIBLE);

                                tvExtensionPrice.setText(extensionBean.getRewardAmount());
                                tvExtensionNum.setText(extensionBean.getRewardCount());
                                tvExtensionOrder.setText(extensionBean.getOrderCount());
                                expandHint.setText(extensionBean.getPromotionalContent());

                                ImageLoader.newBuilder(getContext())
                                        .setUrl(extensionBean.getPosterImageUrl())
                                        .intoView(ivExtensionCode);

                                tvUrl.setText(extensionBean.getSchemeUrl());

                                // Tabs are bound only when the speech list is non-null; with a
                                // null list the tab views keep whatever state the layout gives
                                // them.
                                ObjectUtils.ifNotNull(extensionBean.getPromotionalVerbal(), new Function<List<ExtensionSpeechBean>>() {
                                    @Override
                                    public void apply(List<ExtensionSpeechBean> list) {
                                        // 绑定话术
                                        bindSpeechList(list);
                                    }
                                });

                            } else {
                                scrollView.setVisibility(View.INVISIBLE);
                                ToastUtils.postShortToast("获取推广信息接口异常, data is null");
                            }
                        } else {
                            // The toast prefers the server's message; when there is no body it
                            // shows the HTTP status, for example "code:500 msg:" followed by the
                            // status message.
                            scrollView.setVisibility(View.INVISIBLE);

                            if (body != null) {
                                ToastUtils.postShortToast(body.getMsg());
                            } else {
                                ToastUtils.postShortToast("code:" + response.code() + " msg:" + response.message());
                            }
                        }


                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<ExtensionBean>> call, @NonNull Throwable t) {
                        // Reached on network or conversion errors; the content is hidden and the
                        // error text is shown in a toast.
                        scrollView.setVisibility(View.INVISIBLE);
                        loadingHelper.dismiss();
                        ToastUtils.postShortToast("获取推广信息接口异常, msg:" + t.getLocalizedMessage());
                    }
                });

    }

    /**
     * Shows one tab for each of the first three speech items and puts item 0's text in
     * expandSpeech. After binding, only the first underline is visible, to match tab 0 as the
     * default selection. For example, size 2 shows tabs one and two with their titles, hides tab
     * three and both later underlines, and displays item 0's text. Size 0 hides every tab and
     * underline and leaves expandSpeech unchanged.
     */
    private void bindSpeechList(List<ExtensionSpeechBean> list) {

        int size = list.size();

        // 绑定话术
        if (size == 1) {
            tvSpeechTwo.setVisibility(View.GONE);
            tvSpeechThree.setVisibility(View.GONE);

            lineTwo.setVisibility(View.GONE);
            lineThree.setVisibility(View.GONE);

        } else if (size == 2) {
            tvSpeechTwo.setText(list.get(1).getTitle());
            tvSpeechTwo.setVisibility(View.VISIBLE);
            tvSpeechThree.setVisibility(View.GONE);

            lineTwo.setVisibility(View.GONE);
            lineThree.setVisibility(View.GONE);

        } else if (size >= 3) {
            tvSpeechTwo.setText(list.get(1).getTitle());
            tvSpeechThree.setText(list.get(2).getTitle());

            tvSpeechTwo.setVisibility(View.VISIBLE);
            tvSpeechThree.setVisibility(View.VISIBLE);

            lineTwo.setVisibility(View.GONE);
            lineThree.setVisibility(View.GONE);

        } else {
            tvSpeechTwo.setVisibility(View.GONE);
            tvSpeechThree.setVisibility(View.GONE);

            lineTwo.setVisibility(View.GONE);
            lineThree.setVisibility(View.GONE);
        }

        // The first item drives both the first tab title and the initial speech text.
        if (size >= 1) {
            tvSpeechOne.setVisibility(View.VISIBLE);
            lineOne.setVisibility(View.VISIBLE);
            ExtensionSpeechBean speechBean = list.get(0);
            tvSpeechOne.setText(speechBean.getTitle());
            expandSpeech.setText(speechBean.getText());

        } else {
            tvSpeechOne.setVisibility(View.GONE);
            lineOne.setVisibility(View.GONE);
        }
    }

    /**
     * Passing true selects link mode: the link button is filled red with white text, the code
     * button is white with a red stroke, the URL row and copy button appear, and the poster and
     * save button are hidden. Passing false reverses all of this. The left- and right-rounded
     * drawables make the two buttons look like one segmented control.
     */
    private void switchMode(boolean isLinkMode) {
        if (isLinkMode) {
            tvCode.setTextColor(ColorUtils.parseColor("#CE1521"));
            tvLink.setTextColor(ColorUtils.parseColor("#FFFFFF"));
            tvCode.setBackground(
                    DrawableUtils.createLeftRoundedStrokeDrawable(DimenUtils.dp2px(8),
                            ColorUtils.parseColor("#FFFFFF"),
                            ColorUtils.parseColor("#CE1521"),
                            DimenUtils.dp2px(1)));

            tvLink.setBackground(
                    DrawableUtils.createRightRoundedDrawable(DimenUtils.dp2px(8),
                            ColorUtils.parseColor("#CE1521"))
            );

            tvUrl.setVisibility(View.VISIBLE);
            tvUrlCopy.setVisibility(View.VISIBLE);
            ivExtensionCode.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);

        } else {
            tvCode.setTextColor(ColorUtils.parseColor("#FFFFFF"));
            tvLink.setTextColor(ColorUtils.parseColor("#CE1521"));
            tvCode.setBackground(
                    DrawableUtils.createLeftRoundedDrawable(DimenUtils.dp2px(8),
                            ColorUtils.parseColor("#CE1521"))
            );

            tvLink.setBackground(
                    DrawableUtils.createRightRoundedStrokeDrawable(DimenUtils.dp2px(8),
                            ColorUtils.parseColor("#FFFFFF"),
                            ColorUtils.parseColor("#CE1521"),
                            DimenUtils.dp2px(1))
            );

            tvUrl.setVisibility(View.GONE);
            tvUrlCopy.setVisibility(View.GONE);
            ivExtensionCode.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.VISIBLE);
        }
    }

    // 功能跳转
    public static void navigate(@NonNull Context context) {
        // No extras are passed; the screen loads its own data when it starts.
        Intent intent = new Intent(context, ExtensionCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 海报的保存
     */
    private void savePoster(ExtensionBean bean) {
        // A null poster URL means nothing is downloaded and no toast is shown.
        ObjectUtils.ifNotNull(bean.getPosterImageUrl(), new Function<String>() {
            @Override
            public void apply(String url) {
                downloadPoster(url);
            }
        });

    }

    /**
     * 下载海报
     */
    private void downloadPoster(String imageUrl) {
        // Builds a unique file name from the current time and the URL's hash; a time of 1000 and a
        // hash of -42 give "1000_-42.jpg". The hash can be negative, which adds the minus sign.
        String fileBaseName = System.currentTimeMillis() + "_" + imageUrl.hashCode() + ".jpg";

        // The loaded image goes to ExtensionCodeImageCallback, which is given this activity and
        // the file name to save under.
        ImageLoader.newBuilder(getContext())
                .setUrl(imageUrl)
                .loadIntoCallBack(new ExtensionCodeImageCallback(this, fileBaseName));
    }

    // 海报获取成功后的回调
    public static void onPosterDownloaded(ExtensionCodeActivity activity, String fileBaseName, Drawable drawable) {
        // Static entry point that forwards a loaded drawable to the given activity's private
        // saveBitmap.
        activity.saveBitmap(fileBaseName, drawable);
    }

    // 保存Bitmap
    private void saveBitmap(String fileBaseName, Drawable placeHolder) {
        // Only a BitmapDrawable is written; other drawable types are skipped without a toast.
        if (placeHolder instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) placeHolder).getBitmap();
            // 将图片写入文件 (the public Pictures folder, under fileBaseName)
            String savedPath = PathUtils.getExternalPicturesPath() + "/" + fileBaseName;
            // If the write fails, the toast shows the target path and the media scan is skipped.
            if (!ImageUtils.save(bitmap, savedPath, Bitmap.CompressFormat.JPEG)) {
                ToastUtils.postShortToast("保存失败,msg:" + savedPath);
                return;
            }
            // 刷新图库
            scanSavedImage(savedPath);
        }
    }

    // 刷新本地图库
    private void scanSavedImage(String savePath) {
        // 让系统扫描这张图片,使其出现在本地图库
        try {
            // MediaScannerConnection.scanFile works asynchronously, and with a null callback the
            // success toast appears once the scan is requested, not once it finishes.
            MediaScannerConnection.scanFile(getContext(), new String[]{savePath}, null, null);
            ToastUtils.postShortToast("保存成功,请在相册最新位置查看");
        } catch (Exception e) {
            // A scan error goes to the crash reporter and the stack trace is printed, but no toast
            // tells the user.
            BuglyManager.getInstance().reportException(new Exception("刷新图库异常,msg:" + e.getLocalizedMessage()));
            e.printStackTrace();
        }
    }


    /**
     * 请求访问本地存储权限,用于保存海报时使用
     */
    private void requestStoragePermission() {
        // Requests both read and write storage access; the save runs only when access is granted,
        // and a denial shows a toast.
        PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        savePosterWithPermission();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.postShortToast("请授予app相机权限保证功能正常");
                    }
                }).request();
    }

    /**
     * Reads extensionBean again when the permission result arrives; if no data is loaded, nothing
     * is saved.
     */
    private void savePosterWithPermission() {
        ObjectUtils.ifNotNull(extensionBean, new Function<ExtensionBean>() {
            @Override
            public void apply(ExtensionBean bean) {
                savePoster(bean);
            }
        });
    }
}
