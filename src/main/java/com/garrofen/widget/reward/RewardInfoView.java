/*
 * Shows the reward summary: this month's amount, the total amount with their titles, a
 * certification button and a change-bank view. setData copies a RewardInfoBean into the views and
 * keeps the certified flag and the two URLs in fields for the click handlers. Tapping
 * certification shows a notice when certified, a toast when no URL is known, or otherwise a
 * QR-code dialog. Tapping change bank opens its URL with an ACTION_VIEW intent. Before setData
 * runs, the flag is false and both URLs are null, so either tap only shows a toast.
 */
package com.garrofen.widget.reward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ToastUtils;
import com.garrofen.R;
import com.garrofen.activity.RewardActivity;
import com.garrofen.dialog.ConfirmHasActionDialog;
import com.garrofen.dialog.reward.RewardCertificationDialog;
import com.garrofen.util.ClickUtils;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.ViewUtil;

public class RewardInfoView extends FrameLayout {

    private TextView monthRewardHintText ;

    private TextView monthPriceText ;

    private TextView allRewardHintText ;

    private TextView allPriceText ;

    private TextView certificationView ;

    private TextView changeBankView ;

    private Group totalRewardGroup;

    private boolean certified = false;

    private String changeBankUrl;
    private String certificationUrl;

    /**
     * Field initializers run after the superclass constructor, so getResources is usable here; the
     * title is read once and reused whenever setData sees MY_REWARD.
     */
    private final String monthRewardTitle = getResources().getString(R.string.this_month_reward);

    public RewardInfoView(@NonNull Context context) {
        this(context, null);
    }

    public RewardInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView() ;
        // The uncertified color is applied at construction so the button is styled before data
        // arrives; setData recolors it.
        setCertificationBg("#CE1521");
        bindClickListeners();
    }

    private void bindClickListeners() {
        certificationView.setOnClickListener(v -> onCertificationClick(v));
        changeBankView.setOnClickListener(v -> onChangeBankClick(v));
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_reward_info, this, true);
        monthRewardHintText = view.findViewById(R.id.tv_month_reward_hint) ;
        monthPriceText = view.findViewById(R.id.tv_month_price) ;
        allRewardHintText = view.findViewById(R.id.tv_all_reward_hint) ;
        allPriceText = view.findViewById(R.id.tv_all_price) ;
        certificationView = view.findViewById(R.id.tv_certification) ;
        changeBankView = view.findViewById(R.id.tv_change_bank) ;
        totalRewardGroup = view.findViewById(R.id.group_total_reward);

    }

    private void onCertificationClick(View v) {
        // A tap for which ClickUtils.isDoubleClick returns true is ignored.
        if (ClickUtils.isDoubleClick()) return;

        // A certified user gets the notice even when no URL is set; certificationUrl matters only
        // for an uncertified user.
        if (certified) {
            new ConfirmHasActionDialog().show(getContext(), "温馨提示", "已完成提现认证", R.string.know, null);
        } else if (TextUtils.isEmpty(certificationUrl)) {
            ToastUtils.showShort("获取员工签约连接失败...请退出重试");
        } else {
            new RewardCertificationDialog(getContext())
                    .setQrCode(certificationUrl)
                    .show();
        }
    }

    private void onChangeBankClick(View v) {
        if (ClickUtils.isDoubleClick()) return;

        if (TextUtils.isEmpty(changeBankUrl)) {
            ToastUtils.showShort("获取更换银行卡连接失败...请退出重试");
        } else {
            // startActivity throws, for example ActivityNotFoundException, when no app handles the
            // URI; the catch prints the trace, so the tap has no visible effect.
            try {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(changeBankUrl)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setCertificationBg(String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DimenUtils.dp2px(4));
        gradientDrawable.setColor(ColorUtils.parseColor(color));
        certificationView.setBackground(gradientDrawable);
    }

    public void setData(RewardInfoBean rewardInfoBean){
        if (rewardInfoBean == null) return;

        String monthRewardHint = rewardInfoBean.getMonthRewardHint();
        if (!TextUtils.isEmpty(monthRewardHint)) {
            this.monthRewardHintText.setText(monthRewardHint);
        }

        String allRewardHint = rewardInfoBean.getAllRewardHint();
        if (!TextUtils.isEmpty(allRewardHint)) {
            this.allRewardHintText.setText(allRewardHint);
        }
        // This check runs after the hint is set, so it overwrites monthRewardHintText. MY_REWARD
        // uses the fixed title and shows the total group. HISTORY_REWARD hides the group and
        // builds the title from nowMonth, so a nowMonth of M gives M followed by the fixed suffix.
        if (rewardInfoBean.getMode() == RewardActivity.MY_REWARD){
            monthRewardHintText.setText(monthRewardTitle);
            ViewUtil.setViewVisible(totalRewardGroup, true);
        } else if(rewardInfoBean.getMode() == RewardActivity.HISTORY_REWARD){
            ViewUtil.setViewVisible(totalRewardGroup, false);
            String s = TextUtils.isEmpty(rewardInfoBean.getNowMonth()) ? "" : rewardInfoBean.getNowMonth() + "历史奖励(元)";
            monthRewardHintText.setText(s);
        }

        // The same flag chooses the button color and text and shows the change-bank view only when
        // certified.
        certified = rewardInfoBean.isCertification() ;

        setCertificationBg(rewardInfoBean.isCertification() ? "#828282"  : "#CE1521");
        ViewUtil.setViewVisible(changeBankView, rewardInfoBean.isCertification());
        certificationView.setText(rewardInfoBean.isCertification() ? "已提现认证" : "提现认证") ;
        // Amounts are written without an empty check, so a null price shows as empty text.
        monthPriceText.setText(rewardInfoBean.getMonthPrice()) ;
        allPriceText.setText(rewardInfoBean.getAllPrice());

        // Both URLs are replaced on every call, even with null, after which the matching click
        // shows its failure toast.
        certificationUrl = rewardInfoBean.getCertificationUrl();
        changeBankUrl = rewardInfoBean.getChangeBankUrl();
    }

}
