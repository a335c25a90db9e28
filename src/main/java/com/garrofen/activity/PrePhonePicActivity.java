/*
 * Full-screen pager over pictures passed in by launch, with an "n/total" counter and zoom
 * animations on open and close. afterViewsInit reads the start position and PrePhonePicBean list
 * from the intent, and initData needs those values to build one PrePhonePicFragment per entry.
 * Each fragment gets a fresh bean carrying a single picture source chosen by priority: file path,
 * then URL, then resource id.
 */
package com.garrofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.adapter.PrePhonePicAdapter;
import com.garrofen.bean.PrePhonePicBean;
import com.garrofen.common.listener.OnFXPageChangeListener;
import com.garrofen.common.view.ViewPagerFixed;
import com.garrofen.fragment.PrePhonePicFragment;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.widget.title.CommonTitleBar;

import java.util.ArrayList;

public class PrePhonePicActivity extends BaseMVPActivity {
    private static final String EXTRA_CURRENT_POSITION = "extra_current_position";
    private static final String EXTRA_PIC_INFO_LIST = "extra_pic_info_list";

    private CommonTitleBar titleBar;
    private ViewPagerFixed viewPager;
    private TextView pageNumView;

    private int currentPosition;
    private ArrayList<PrePhonePicBean> picInfoList;

    /**
     * The zoom-in transition is applied only when the context is an Activity; other contexts start
     * the screen without it.
     */
    public static void launch(Context context, int position, ArrayList<PrePhonePicBean> picInfoList) {
        Intent intent = new Intent(context, PrePhonePicActivity.class);
        intent.putExtra(EXTRA_CURRENT_POSITION, position);
        intent.putParcelableArrayListExtra(EXTRA_PIC_INFO_LIST, picInfoList);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay);
        }
    }

    private void initFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (picInfoList != null) {
            for (PrePhonePicBean picInfo : picInfoList) {
                // A fresh bean carries just one source, e.g. an entry with both a file path and a
                // URL passes only the path.
                PrePhonePicBean infoData = new PrePhonePicBean();
                if (!TextUtils.isEmpty(picInfo.getPicFilePath())) {
                    infoData.setPicFilePath(picInfo.getPicFilePath());
                } else if (!TextUtils.isEmpty(picInfo.getPicUrl())) {
                    infoData.setPicUrl(picInfo.getPicUrl());
                } else if (picInfo.getPicResId() != 0) {
                    infoData.setPicResId(picInfo.getPicResId());
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_pic_info", infoData);

                PrePhonePicFragment prePhonePicFragment = new PrePhonePicFragment();
                prePhonePicFragment.setArguments(bundle);

                fragments.add(prePhonePicFragment);
            }
        }

        // With 4 pictures the limit is 3, so every page stays loaded and a requested position of 7
        // is clamped to the last page, 3.
        int limit = fragments.size() - 1;
        viewPager.setAdapter(new PrePhonePicAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(limit);

        viewPager.setCurrentItem(Math.min(currentPosition, limit));
        viewPager.addOnPageChangeListener(new OnFXPageChangeListener() {
            @Override
            public void handlePageSelected(int position) {
                updatePageNum(position);
            }
        });
        // The counter is set here for the starting page, since the listener fires only on later
        // page changes.
        updatePageNum(viewPager.getCurrentItem());
    }

    private void onCloseClick(View view) {
        finishActivity();
        // The zoom-out exit animation is the same one used for the system back button.
        overridePendingTransition(0, R.anim.anim_zoom_out);
    }

    private void updatePageNum(int position) {
        // Position is zero-based, so the first of 5 pictures reads "1/5"; a missing list shows a
        // total of 0.
        pageNumView.setText((position + 1) + "/" + (picInfoList == null ? 0 : picInfoList.size()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pre_phone_pic;
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        pageNumView = findViewById(R.id.tv_num);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void afterViewsInit() {
        super.afterViewsInit();
        Intent intent = getIntent();
        if (intent != null) {
            currentPosition = intent.getIntExtra(EXTRA_CURRENT_POSITION, 0);
            // Both values stay at their defaults, 0 and null, when the intent is missing.
            picInfoList = intent.getParcelableArrayListExtra(EXTRA_PIC_INFO_LIST);
        }
    }

    @Override
    protected void initData() {
        initStatusBar();
        initTitleBar();
        initFragments();
    }

    private void initStatusBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .transparentNavigationBar().init();
    }

    private void initTitleBar() {
        titleBar.setTitle("图片预览")
                .setTitleColor(Color.WHITE)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarVisible(true)
                .setRootBackgroundColor(Color.TRANSPARENT)
                .setBackIconColor(Color.WHITE)
                .setBackClickListener(this::onCloseClick)
                .setLineVisible(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The zoom-out exit animation matches the close button.
        overridePendingTransition(0, R.anim.anim_zoom_out);
    }

}
