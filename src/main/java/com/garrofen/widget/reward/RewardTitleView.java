/*
 * Builds the reward screen's title bar from the view_reward_title layout, which holds a back
 * arrow, a title and a tappable mode label. Construction inflates the layout first and then wires
 * the clicks, so the view fields exist before any listener uses them. Back taps are passed to a
 * callback set with setOnBackListener, and taps on the mode label open a full-width reward
 * description dialog. setMode stores the mode and rewrites the title and label text, and the
 * setters return this so calls can be chained.
 */
package com.garrofen.widget.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelreza.dialogfragment.FXFragmentDialog;
import com.pelreza.dialogfragment.IDialog;
import com.garrofen.R;
import com.garrofen.activity.RewardActivity;
import com.garrofen.util.ClickUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.Function;
import com.garrofen.util.NoParamFunction;
import com.garrofen.util.ObjectUtils;

public class RewardTitleView extends FrameLayout {

    private TextView titleText;

    /**
     * 模式显示
     */
    private TextView modeText;

    private ImageView backImage;

    /**
     * Null until setOnBackListener is called; a back tap with no listener set does nothing.
     */
    private NoParamFunction backListener;

    private Function<Integer> modeListener;

    /**
     * Stays 0 until setMode is called; getMode reads it back.
     */
    private int mode;

    private static final String MY_REWARD_TITLE = "我的回收奖励";
    private static final String REWARD_DESC_LABEL = "奖励说明";

    /**
     * Chains down to the three-argument constructor, so inflation and click wiring happen once
     * whichever constructor builds the view.
     */
    public RewardTitleView(@NonNull Context context) {
        this(context, null);
    }

    public RewardTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run before bindListeners, because bindListeners calls setOnClickListener
        // on the fields that initViews fills.
        initViews();
        bindListeners();
    }

    private void initViews() {
        // With attachToRoot set to true, inflate returns this view itself, so the lookups below
        // search the children that were just attached.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_reward_title, this, true);
        titleText = view.findViewById(R.id.tv_title);
        modeText = view.findViewById(R.id.tv_now_mode);
        backImage = view.findViewById(R.id.iv_back);
    }

    private void bindListeners() {
        backImage.setOnClickListener(this::onBackClick);
        modeText.setOnClickListener(this::onModeClick);
    }

    private void onBackClick(View v) {
        // The tap is ignored when ClickUtils.isDoubleClick() returns true, and also when no back
        // listener has been set.
        if (!ClickUtils.isDoubleClick()) {
            if (backListener != null) backListener.run();
        }
    }

    private void onModeClick(View v) {
        showRewardDescDialog();
    }

    private void applyMyRewardTitle(TextView tv) {
        tv.setText(MY_REWARD_TITLE);
    }
    private void applyRewardDescription(TextView tv) {
        tv.setText(REWARD_DESC_LABEL);
    }
    private void applyHistoryTitle(TextView tv) {
        tv.setText("我的回收奖励");
    }
    private void applyHistoryDescription(TextView tv) {
        tv.setText("奖励说明");
    }
    private void applyDefaultTitle(TextView tv) {
        tv.setText("我的回收奖励");
    }
    private void applyDefaultDescription(TextView tv) {
        tv.setText("奖励说明");
    }

    private static void dismissDialog(final IDialog dialog, final View view) {
        dialog.dismiss();
    }

    /**
     * Matches the builder's child-listener callback, which receives the dialog, its inflated root
     * view and a type value that is not used here. The content gets a white background with 12dp
     * rounded corners, and the confirm button closes the dialog.
     */
    private static void setupDialogContent(final IDialog dialog, final View view, final int type) {
        final ConstraintLayout clContent = view.findViewById(R.id.cl_content);
        final TextView tvSure = view.findViewById(R.id.tv_sure);
        clContent.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(12.0F), android.graphics.Color.WHITE));
        tvSure.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    private void showRewardDescDialog() {

        // The dialog dims what is behind it by 0.5 and spans the full width (scale 1.0). Touches
        // outside it do not close it, so the confirm button wired in setupDialogContent is the way
        // out of it.
        FXFragmentDialog.builder(getContext())
                .setLayoutRes(R.layout.dialog_reward_des)
                .setDimAmount(0.5f)
                .setWidthScale(1.0f)
                .setCancelableOutside(false)
                .setAnimStyle(0)
                .setBuildChildListener(RewardTitleView::setupDialogContent)
                .show();
    }

    public int getMode() {
        return this.mode;
    }

    public RewardTitleView setOnBackListener(NoParamFunction backListener) {
        this.backListener = backListener;
        return this;
    }

    public RewardTitleView setOnModeListener(Function<Integer> modeListener) {
        this.modeListener = modeListener;
        return this;
    }

    /**
     * The mode is stored before any text changes, so getMode returns the new value even if the
     * view fields were null. Values other than RewardActivity.MY_REWARD and HISTORY_REWARD go to
     * the fallback branch. In every branch the title becomes 我的回收奖励 and the label becomes 奖励说明.
     */
    public RewardTitleView setMode(int mode) {
        this.mode = mode;

        if (mode == RewardActivity.MY_REWARD) {
            ObjectUtils.ifNotNull(titleText, tv -> applyMyRewardTitle(tv));
            ObjectUtils.ifNotNull(modeText, tv -> applyRewardDescription(tv));
        } else if (mode == RewardActivity.HISTORY_REWARD) {
            ObjectUtils.ifNotNull(titleText, tv -> applyHistoryTitle(tv));
            ObjectUtils.ifNotNull(modeText, tv -> applyHistoryDescription(tv));
        } else {
            // 兜底处理
            ObjectUtils.ifNotNull(titleText, tv -> applyDefaultTitle(tv));
            ObjectUtils.ifNotNull(modeText, tv -> applyDefaultDescription(tv));
        }

        return this;
    }
}
