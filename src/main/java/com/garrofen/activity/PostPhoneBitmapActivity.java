/*
 * Hosts a PostPhoneBitmapView as a screen of its own. navigatePostPhone stores the ExtraData in
 * the static NormalTakePhoto.extraData, which OrderActivity also reads, and puts its status, bill
 * number and unique code in the intent. initView builds the view, initializes its presenter from
 * the status extra and binds it to the container.
 */
package com.garrofen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garrofen.R;
import com.garrofen.base.BaseTakePhotoActivity;
import com.garrofen.control.NormalTakePhoto;
import com.garrofen.util.ObjectUtils;

/**
 * 手机机身
 */
public class PostPhoneBitmapActivity extends BaseTakePhotoActivity {
    static String statusExtra = "STATUS";
    static String orderExtra = "ORDER";
    static String uniqueCodeExtra = "uniqueCode";
    private PostPhoneBitmapView postPhoneBitmapView;


    public static void navigatePostPhone(Context context, com.garrofen.bean.ExtraData extraData) {
        // A null extraData returns without touching the static field or starting the activity.
        if (ObjectUtils.isNull(extraData)) return;
        NormalTakePhoto.extraData = extraData;
        Intent intent = new Intent(context, PostPhoneBitmapActivity.class);
        intent.putExtra(statusExtra, extraData.getStatus());
        intent.putExtra(orderExtra, extraData.getBillNo());
        intent.putExtra(uniqueCodeExtra, extraData.getUniqueCode());
        context.startActivity(intent);
    }

    private void applyStatusFromIntent() {
        Intent intent = getIntent();
        // Only the status extra is read in this class; the order and unique code extras are
        // carried but not read here.
        String status = intent.getStringExtra(statusExtra);
        postPhoneBitmapView.initPresenter(status);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_post_phone_bitmap;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        postPhoneBitmapView = new PostPhoneBitmapView(this);
        // The presenter is initialized before bindViews, the same order that
        // OrderActivity.showTakePhotoGroup uses.
        applyStatusFromIntent();
        View contentView = findViewById(R.id.container);
        postPhoneBitmapView.bindViews(contentView);
    }


    @Override
    protected void onDestroy() {
        // The view is released and dropped before super.onDestroy runs.
        postPhoneBitmapView.onDestroy();
        postPhoneBitmapView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回按钮处理
            if (postPhoneBitmapView.previewShowing) {
                postPhoneBitmapView.refreshPhotoList();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
