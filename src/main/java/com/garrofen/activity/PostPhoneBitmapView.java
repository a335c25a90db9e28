/*
 * Binds the photo-taking screen's views and relays between them and a TakePhotoModel presenter,
 * which drives it back through the IView callbacks. initPresenter must run before bindViews,
 * because bindViews reads the submit text and bill number from the presenter and then calls
 * presenter.open(). The presenter's callbacks toggle the visibility groups, fill the thumbnail
 * list and swap the preview pager in and out. PreviewEvent and TakePhoneEvent arrive through
 * EventBus on the main thread; the subscription starts in the constructor and ends in onDestroy,
 * which also releases the presenter. The activity is reached only through a weak reference.
 */
package com.garrofen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pelreza.imageload.loader.ImageLoader;
import com.orhanobut.logger.Logger;
import com.garrofen.R;
import com.garrofen.adapter.PreviewPagerAdapter;
import com.garrofen.adapter.TakePhotoAdapter;
import com.garrofen.base.BaseTakePhotoActivity;
import com.garrofen.bean.ExtraData;
import com.garrofen.bean.ItemPhotoBean;
import com.garrofen.bean.PreviewImageBean;
import com.garrofen.bean.RemarkCheckStatusBean;
import com.garrofen.bean.event.OrderRefreshEvent;
import com.garrofen.bean.event.PreviewEvent;
import com.garrofen.bean.event.TakePhoneEvent;
import com.garrofen.constants.FXCommonConfig;
import com.garrofen.control.NormalTakePhoto;
import com.garrofen.control.ReturnTakePhone;
import com.garrofen.dialog.TakePicHintDialog;
import com.garrofen.dialog.TakePicHintV2Dialog;
import com.garrofen.model.TakePhotoModel;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.LogUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.ThreadUtils;
import com.garrofen.util.ViewUtil;
import com.garrofen.util.WhatEverItemDecoration;
import com.garrofen.web.CameraCaptureCallBack;
import com.garrofen.web.WebActivity;
import com.garrofen.widget.takePhoneView.ItemTakePhotoView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostPhoneBitmapView implements TakePhotoModel.IView {

    private static final String TAG = "PostPhoneBitmapView";
    public Group takeBottomGroup; // 底部view
    public View loadingView;
    public Group turnDownGroup;
    public Group phoneMesGroup;
    public RecyclerView bitmapRecyclerView; // 缩略图RV
    public ViewPager2 previewViewPager; // 预览图
    /**
     * Set true by showPreviewEvent and back to false by refreshPhotoList, so it tracks whether the
     * preview pager is covering the bottom group.
     */
    public boolean previewShowing = false;
    /**
     * Stored by the presenter through setCaptureCallback.
     */
    CameraCaptureCallBack cameraCallBack;
    private TakePhotoModel.Present presenter;
    /**
     * Weak so this helper does not keep the activity alive; getActivity, show, dismiss and finish
     * all go through get().
     */
    private final WeakReference<BaseTakePhotoActivity> activityRef;
    private TextView assistOperatorView;
    private TextView contactOperatorView;
    private TextView phoneNameView;
    private ImageView phoneIconView;
    private TextView productHintView;
    private View remarkGroup;
    private CheckBox cantBootCheck;
    private CheckBox brokenScreenCheck;
    /**
     * Starts at 0, so the first TakePhoneEvent always passes the 500 ms gate in recyclerItemClick.
     */
    private long lastClickTime;


    /**
     * The isRegistered guard keeps a repeated construction path from registering the same
     * subscriber twice; onDestroy undoes this.
     */
    public PostPhoneBitmapView(BaseTakePhotoActivity activity) {
        activityRef = new WeakReference<>(activity);
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtils.logPairIgnored(TAG, "PostPhoneBitmapView init EventBus register");
            EventBus.getDefault().register(this);
        }
    }
    // 事件处理
    private void onPostClick(View view) {
        presenter.submit();
    }


    // 事件处理
    private void onBackClick(View view) {
        finishActivity();
    }


    // 事件处理
    private void onPhoneClick(View view) {
        // The number comes from showDialog, which copies the auxiliary operator phone from
        // ExtraData, so it stays empty until the presenter delivers that data.
        if (TextUtils.isEmpty(contactOperatorView.getText())) {
            getActivity().showToastTip("非法电话号码");
        } else {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            getActivity().startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + contactOperatorView.getText().toString())));
        }
    }

    // 提示操作手册
    private void showHintDialog(boolean showFirst) {
        // showFirst is the HHT-device flag computed in bindViews, so the manual pops up
        // automatically only on those devices.
        if (showFirst) {
            TakePicHintDialog.newInstance().setPicUrl(presenter.getTakePicCodeContent()).showFromContext(getActivity());
        }
    }

    private void scrollToPage(RecyclerView.Adapter adapter, int index) {
        // Ignores out-of-range pages, e.g. with 3 pages index 3 is dropped and the pager stays
        // where it is.
        if (adapter.getItemCount() > index) {
            previewViewPager.setCurrentItem(index);
        }
    }

    // ========事件处理=========

    // 关闭预览图
    private void onPreviewClose(int index) {
        // The pager adapter calls this when a preview is closed, returning the screen to the
        // thumbnail list.
        refreshPhotoList();
    }

    private void finishActivity() {
        activityRef.get().finish();
    }

    public void initPresenter(String orderState) {
        Logger.d("status:" + orderState + " ItemTakePhotoView.FIRST_MODE:" + ItemTakePhotoView.firstTimeType);
        // An order state equal to ItemTakePhotoView.firstTimeType selects NormalTakePhoto; any
        // other value, null included, selects ReturnTakePhone.
        if (TextUtils.equals(orderState, ItemTakePhotoView.firstTimeType)) {
            presenter = new NormalTakePhoto(this);
        } else {
            presenter = new ReturnTakePhone(this);
        }
        presenter.initCamera("OBVOMEX_CAMERA");
    }

    public void bindViews(View rootView) {
        takeBottomGroup = rootView.findViewById(R.id.group_take_bottom);
        TextView title = rootView.findViewById(R.id.titleText);
        title.setText(R.string.order_detail);
        loadingView = rootView.findViewById(R.id.loading);
        turnDownGroup = rootView.findViewById(R.id.group_turn_down);
        phoneMesGroup = rootView.findViewById(R.id.group_phone_mes);
        phoneIconView = rootView.findViewById(R.id.image_phone_icon);
        phoneNameView = rootView.findViewById(R.id.text_phone_name);
        productHintView = rootView.findViewById(R.id.tv_product_hint);
        bitmapRecyclerView = rootView.findViewById(R.id.recyclerView_bitmap);
        assistOperatorView = rootView.findViewById(R.id.text_phone_assist_operator);
        contactOperatorView = rootView.findViewById(R.id.text_contact_operator);
        previewViewPager = rootView.findViewById(R.id.viewpage_preview);
        remarkGroup = rootView.findViewById(R.id.group_remark);
        cantBootCheck = rootView.findViewById(R.id.check_cant_boot);
        brokenScreenCheck = rootView.findViewById(R.id.check_broken_screen);
        TextView hintText = rootView.findViewById(R.id.tv_hint);
        TextView orderNo = rootView.findViewById(R.id.tv_order_no);
        TextView refreshText = rootView.findViewById(R.id.tv_refresh);
        Button changeModelBtn = rootView.findViewById(R.id.bt_change);
        Button postBitmapButton = rootView.findViewById(R.id.button_post);

        changeModelBtn.setBackground(DrawableUtils.createRoundedSolidStroke(
                DimenUtils.dp2px(8.0F), Color.WHITE, ColorUtils.parseColor("#CE1521")
        ));
        // Needs the presenter from initPresenter.
        postBitmapButton.setText(presenter.getSubmitText());
        orderNo.setText(presenter.getBillNo());
        refreshText.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                EventBus.getDefault().post(new OrderRefreshEvent());
                // After asking listeners to refresh the order, the screen closes unless the
                // presenter's current path is retakeType, in which case it stays open.
                if (ObjectUtils.isNotEqual(ItemTakePhotoView.retakeType, presenter.getCurrentPath())) {
                    getActivity().finish();
                }
            }
        });

        hintText.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                TakePicHintDialog.newInstance().setPicUrl(presenter.getTakePicCodeContent()).showFromContext(getActivity());
            }
        });

        // Vertical scrolling is turned off on the thumbnail list.
        bitmapRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        bitmapRecyclerView.addItemDecoration(new WhatEverItemDecoration(0, 0, 0, DimenUtils.dp2px(25F)));
        changeModelBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                TakePicHintV2Dialog.newInstance()
                        .setPicUrl(presenter.getTakePicCodeContent())
                        .showFromContext(getActivity());
            }
        });

        postBitmapButton.setOnClickListener(this::onPostClick);
        rootView.findViewById(R.id.back).setOnClickListener(this::onBackClick);
        contactOperatorView.setOnClickListener(this::onPhoneClick);

        // Opened after all listeners are attached, so presenter callbacks find the views bound.
        presenter.open();

        boolean isHHTFrom = FXCommonConfig.getInstance().isHHTDevice();

        // The same flag drives both the hint link's visibility and the delayed auto-shown manual.
        ViewUtil.setViewVisible(hintText, isHHTFrom);

        // Shown one second later rather than immediately.
        ThreadUtils.postDelayed(() -> showHintDialog(isHHTFrom), 1000L);
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            LogUtils.logPairIgnored(TAG, "PostPhoneBitmapView onDestroy EventBus unregister");
        }
        // Assumes initPresenter has run.
        presenter.release();
    }

    @Override
    public void showLoading() {
        activityRef.get().show();
    }

    @Override
    public BaseTakePhotoActivity getActivity() {
        return activityRef.get();
    }

    @Override
    public void showContent() {
        // showContent and showReturnState are opposite toggles: one shows the phone info group and
        // hides the turn-down group, the other reverses them.
        phoneMesGroup.setVisibility(View.VISIBLE);
        turnDownGroup.setVisibility(View.GONE);
    }

    @Override
    public void showView() {
        takeBottomGroup.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        activityRef.get().dismiss();
    }

    @Override
    public void refreshImages() {
        // Needs an adapter from showImages; until then getAdapter() returns null.
        bitmapRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setCaptureCallback(CameraCaptureCallBack callback) {
        this.cameraCallBack = callback;
    }

    @Override
    public void showReturnState() {
        phoneMesGroup.setVisibility(View.GONE);
        turnDownGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void showExtraData(ExtraData data) {
        bindExtraData(data);
        // The auxiliary operator name and phone are taken from the same ExtraData after the phone
        // info is bound.
        showDialog(data.getAuxiliaryOperator(), data.getAuxiliaryOperatorPhone());
    }

    @Override
    public void showPreviewEvent(PreviewEvent event) {
        previewViewPager.setVisibility(View.VISIBLE);
        takeBottomGroup.setVisibility(View.GONE);
        // The position and total from the event are handed to the presenter, and the bottom group
        // is hidden while the pager is shown.
        presenter.preview(event.getPosition(), event.getTotal());
        previewShowing = true;
    }
    
// ========通用逻辑=========

    @Override
    public void refreshPhotoList() {
        // The null check lets this run before bindViews without touching views.
        if (previewViewPager != null) {
            previewShowing = false;
            previewViewPager.setVisibility(View.GONE);
            takeBottomGroup.setVisibility(View.VISIBLE);
            presenter.clearPreviewImages();
        }
    }

    @Override
    public void showImages(List<ItemPhotoBean> data, String type) {
        // 更新已拍照片列表
        TakePhotoAdapter adapter = new TakePhotoAdapter(getActivity(), data, type);
        // A new adapter replaces any previous one on each call, and refreshImages then notifies
        // this adapter.
        bitmapRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bindExtraData(ExtraData data) {
        // With a null URL the icon keeps whatever it showed before, while name and hint are always
        // overwritten.
        if (data.getImgUrl() != null) {
            ImageLoader.newBuilder(phoneIconView.getContext()).setUrl(data.getImgUrl()).intoView(phoneIconView);
        }
        phoneNameView.setText(data.getTerminalName());
        productHintView.setText(data.getProductHint());
    }

    @Override
    public void showPreview(int photoCount) {
        RecyclerView.Adapter adapter = previewViewPager.getAdapter();
        // Expects setPreviewImages to have installed the adapter; the scroll is posted so it runs
        // after the data change, and photoCount is used as the page index.
        adapter.notifyDataSetChanged();
        previewViewPager.post(() -> scrollToPage(adapter, photoCount));
    }

    @Override
    public RemarkCheckStatusBean getRemarkCheckStatus() {
        RemarkCheckStatusBean remarkBean = new RemarkCheckStatusBean();
        // Each box reads as unchecked when it is not bound; the cant-boot box feeds remarkSaved
        // and the broken-screen box feeds remarkDone.
        if (cantBootCheck == null) {
            remarkBean.setRemarkSaved(false);
        } else {
            remarkBean.setRemarkSaved(cantBootCheck.isChecked());
        }
        if (brokenScreenCheck == null) {
            remarkBean.setRemarkDone(false);
        } else {
            remarkBean.setRemarkDone(brokenScreenCheck.isChecked());
        }
        return remarkBean;
    }

    @Override
    public void showRemark(boolean enabled) {
        if (enabled) {
            remarkGroup.setVisibility(View.VISIBLE);
        } else {
            remarkGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWaitReview() {
        // Reads the static NormalTakePhoto.extraData whichever presenter is active: a next-page
        // URL opens WebActivity and closes this screen, a native activity of "order" opens
        // OrderActivity without closing, and with neither the screen just closes.
        if (!TextUtils.isEmpty(NormalTakePhoto.extraData.getNextPageUrl())) {
            WebActivity.navigate(getActivity(), NormalTakePhoto.extraData.getNextPageUrl());
            finishActivity();
        } else if (!TextUtils.isEmpty(NormalTakePhoto.extraData.getNativeActivity())) {
            if (NormalTakePhoto.extraData.getNativeActivity().equals("order")) {
                OrderActivity.navigate(getActivity(), presenter.getBillNo(), null);
            }
        } else {
            finishActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void preViewShow(PreviewEvent event) {
        // Delivered on the main thread by EventBus, so view changes here are safe to make
        // directly.
        showPreviewEvent(event);
    }

    @Override
    public void showDialog(String auxiliaryOperator, String auxiliaryOperatorPhone) {
        assistOperatorView.setText(auxiliaryOperator);
        contactOperatorView.setText(auxiliaryOperatorPhone);
        Logger.d("驳回操作员名" + assistOperatorView.getText());
    }

    @Override
    public void setPreviewImages(List<PreviewImageBean> items) {
        // 预览图处理
        previewViewPager.setAdapter(new PreviewPagerAdapter(
                getActivity(),
                items,
                this::onPreviewClose
        ));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recyclerItemClick(TakePhoneEvent takePhoneEvent) {
        LogUtils.logPairIgnored(TAG, "recyclerItemClick takePhoneEvent:" + takePhoneEvent);
        // 保证首次点击不会被屏蔽
        long nowClickTime = System.currentTimeMillis();
        // Events closer than 500 ms are dropped, e.g. two taps 300 ms apart trigger only one take.
        if (nowClickTime - lastClickTime > 500) {
            lastClickTime = nowClickTime;
            // 拍照
            presenter.take(takePhoneEvent.getCount());
        }
    }

}
