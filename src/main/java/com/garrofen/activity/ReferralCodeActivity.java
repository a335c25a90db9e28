/*
 * Shows the logged-in staff member's promotion code and lets it be saved as a card. initData sets
 * up backgrounds and title, fills the card with the user's name and area, then requests the
 * promote link for the job number through Retrofit. A reply starting with "http" is loaded as an
 * image URL; any other non-null reply is decoded from base64 into a bitmap that is also stored on
 * the card bean. A failed or unsuccessful reply reveals the refresh layout, whose click retries
 * the request behind a double-click guard.
 */
package com.garrofen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.pelreza.imageload.loader.ImageLoader;
import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.bean.SavePromotionBean;
import com.garrofen.bean.StaffDetailResponseBean;
import com.garrofen.bean.person.ReferralCodeRequestV2Bean;
import com.garrofen.dialog.LoadingHelper;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.Base64BitmapUtil;
import com.garrofen.util.ClickUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.ToastUtils;
import com.garrofen.widget.SavePromotionView;

import java.lang.ref.WeakReference;

import com.garrofen.common.manager.UserSession;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralCodeActivity extends BaseMVPActivity {
    private ConstraintLayout refreshLayout;
    private ConstraintLayout rootLayout;
    private TextView titleView;
    private ImageView backIcon;
    private ConstraintLayout codeLayout;
    private ImageView codeImage;
    private TextView codeExplainView;
    private TextView saveView;

    /**
     * Shared by the card and the network reply: showPromotionCard sets title and description, and
     * only the base64 path sets the image.
     */
    private final SavePromotionBean promotionBean = new SavePromotionBean(null, null,
            null, "微信");

    /**
     * Must be initialised through showLoading before requestReferralCode calls show().
     */
    private final LoadingHelper loadingHelper = new LoadingHelper();

    // 事件处理
    private void onRefreshClick(View view) {
        // Rapid repeat taps are dropped so one click sends only one request.
        if (ClickUtils.isDoubleClick()) {
            return;
        }
        requestReferralCode();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initCodeBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DimenUtils.dp2px(8.0F));
        drawable.setColor(ContextCompat.getColor(this, R.color.white));
        codeLayout.setBackground(drawable);
    }

    private void bindRefreshClick() {
        refreshLayout.setOnClickListener(this::onRefreshClick);
    }

    private void initRootBackground() {
        rootLayout.setBackgroundResource(R.mipmap.qr_code_group_bg);
    }

    private void initSaveBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DimenUtils.dp2px(8.0F));
        drawable.setColor(ContextCompat.getColor(this, R.color.red_ce1521));
        saveView.setBackground(drawable);
    }

    private void initTitle() {
        titleView.setText("我的推广码");
        backIcon.setOnClickListener(this::onBackClick);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ReferralCodeActivity.class);
        context.startActivity(intent);
    }

    private void showLoading() {
        loadingHelper.init(this);
    }

    private void requestReferralCode() {
        // Without a login the screen closes; an empty job number only shows a toast and leaves the
        // screen as it is.
        if (!UserSession.isLoggedIn()) {
            ToastUtils.postLongToast("请先登录");
            finish();
            return;
        }
        String jobNo = UserSession.getInstance().getJobNum();
        if (TextUtils.isEmpty(jobNo)) {
            ToastUtils.postLongToast("工号为空");
            return;
        }
        // Every callback path below dismisses this again.
        this.loadingHelper.show();
        ReferralCodeRequestV2Bean referralCodeRequestV2Bean = new ReferralCodeRequestV2Bean();
        referralCodeRequestV2Bean.setJobNo(jobNo);
        RetrofitManager.getService()
                .getPromoteLink(referralCodeRequestV2Bean)
                .enqueue(new Callback<IResponse<String>>() {
                    @Override
                    public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
                        IResponse<String> body = response.body();
                        // Retrofit gives a null body for non-2xx responses, so those fall into the
                        // failure branch together with replies not marked successful.
                        if (body != null && body.isSuccessV1()) {
                            refreshLayout.setVisibility(View.GONE);
                            String codeResult = body.getData();
                            // 判断返回的字符串是否为URL
                            if (codeResult != null && codeResult.startsWith("http")) {
                                ImageLoader.newBuilder(codeImage.getContext())
                                        .setUrl(codeResult)
                                        .intoView(codeImage);
                            } else if (codeResult != null) {
                                Bitmap codeBitmap = Base64BitmapUtil.decodeBase64ToBitmap(codeResult);
                                codeImage.setImageBitmap(codeBitmap);
                                // Only the decoded bitmap reaches the card bean; the URL path
                                // leaves its image unset.
                                promotionBean.setImage(codeBitmap);
                            }

                        } else {
                            if (body != null) {
                                // The server's message is shown only when there is a body to read
                                // it from.
                                ToastUtils.postLongToast(body.getMsg());
                            }
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                        loadingHelper.dismiss();
                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                        // Network or parsing failures end here and offer the refresh layout for a
                        // retry.
                        t.printStackTrace();
                        ToastUtils.postLongToast("推广码信息获取失败，请点击刷新");
                        refreshLayout.setVisibility(View.VISIBLE);
                        loadingHelper.dismiss();
                    }
                });
    }

    private void showPromotionCard() {
        codeExplainView.setText("请用户扫码进行下单");
        StaffDetailResponseBean userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null) {
            ToastUtils.postLongToast("获取用户信息失败");
            return;
        }
        String name = userInfo.getName();
        // Area and section are joined with no separator, e.g. "East" and "Sales" give "EastSales".
        String region = userInfo.getArea() + userInfo.getSection();
        this.promotionBean.setTitle(name);
        this.promotionBean.setDescription(region);
        // The save button's click handling is attached through SavePromotionView using this bean.
        new SavePromotionView(new WeakReference<>(this), promotionBean)
                .setSaveClickListener(saveView);
    }

    protected void initStatusBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_referral_code;
    }

    @Override
    protected void initData() {
        // showLoading runs first so the loading helper is initialised before requestReferralCode
        // shows it, and the card is filled before the request starts.
        showLoading();
        initStatusBar();
        initRootBackground();
        initCodeBackground();
        initSaveBackground();
        initTitle();
        showPromotionCard();
        bindRefreshClick();
        requestReferralCode();
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.cl_refresh);
        rootLayout = findViewById(R.id.cl_root);
        titleView = findViewById(R.id.tv_title);
        backIcon = findViewById(R.id.iv_back);
        codeLayout = findViewById(R.id.cl_code);
        codeImage = findViewById(R.id.iv_code);
        codeExplainView = findViewById(R.id.tv_code_explain);
        saveView = findViewById(R.id.tv_save);
    }

}
