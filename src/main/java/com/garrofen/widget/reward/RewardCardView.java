/*
 * Renders one reward record as a rounded white card. Construction inflates view_reward_card and
 * caches its views, then paints the card background and a bottom-rounded hint background; both
 * drawables need the views found first. setCardData fills the card from a BonusItemBean in two
 * passes. The first sets the reward content and rule name, and the second sets the time, status,
 * fee, failure hint and status color. The failure hint and a placeholder view swap visibility so
 * that exactly one of them shows.
 */
package com.garrofen.widget.reward;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.garrofen.R;
import com.garrofen.bean.BonusItemBean;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.ViewUtil;

public class RewardCardView extends ConstraintLayout {

    /**
     * Field initializers run after the superclass constructor and before initView, so this pixel
     * radius is ready when the two background methods use it.
     */
    int cornerRadius = DimenUtils.dp2px(8) ;

    private TextView finishTimeText;

    private TextView phoneModelText;

    private TextView orderNoText;

    private TextView awardStatusText;

    private TextView orderHintText;

    private TextView orderPriceText;

    private ConstraintLayout orderLayout;

    private View placeHolderView;

    private StringBuilder contentBuilder;

    private final static int STATE_NORMAL = 1;

    private final static int STATE_WARNING = 2;

    private final static int STATE_FAILED = 3;

    private final static int STATE_DONE = 4;

    public RewardCardView(@NonNull Context context) {
        this(context, null);
    }

    public RewardCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setCardBackground();
        setHintBackground();
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_reward_card, this, true);
        orderLayout = view.findViewById(R.id.cl_order);
        finishTimeText = view.findViewById(R.id.tv_order_time);
        awardStatusText = view.findViewById(R.id.tv_order_status);
        phoneModelText = view.findViewById(R.id.tv_phone_model);
        orderNoText = view.findViewById(R.id.tv_order_no);
        orderPriceText = view.findViewById(R.id.tv_order_price);
        orderHintText = view.findViewById(R.id.tv_order_hint);
        placeHolderView = view.findViewById(R.id.view_placeHolder);
    }

    private void setHintBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // only the bottom corners are rounded
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.red_ffdedb));
        orderHintText.setBackground(gradientDrawable);
    }

    private void setCardBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(ContextCompat.getColor(getContext(), com.garrofen.R.color.white));
        orderLayout.setBackground(gradientDrawable);
    }

    /**
     * Maps an award status code to a color resource id, not a color value. Codes 0, 2 and 3 each
     * get their own resource, and every other code, including 1, falls to the default resource.
     */
    private int getStatusColor(int awardStatus) {
        switch (awardStatus) {
            case 0:
                return R.color.green_27;

            case 2:
                return R.color.orange_f2;

            case 3:
                return R.color.red_ec;

            default:
                return R.color.gray_bd;
        }
    }

    private void setRewardContent(BonusItemBean itemBean){
        String rewardContent = itemBean.getRewardContent();
        // The reward content goes into the view with the order-number id and the rule name into
        // the one with the phone-model id, each passed through ObjectUtils.defaultIfNull with an
        // empty-string fallback.
        orderNoText.setText(ObjectUtils.defaultIfNull(rewardContent, ""));
        String ruleName = itemBean.getRuleName();
        phoneModelText.setText(ObjectUtils.defaultIfNull(ruleName, ""));
    }

    private void setSampleAreaData(BonusItemBean itemBean){
        // These three texts are set without an empty check; TextView shows a null value as empty
        // text.
        finishTimeText.setText(itemBean.getFinishAtStr());
        awardStatusText.setText(itemBean.getAwardStatusName());
        orderPriceText.setText(itemBean.getCourierServiceFee());
        String awardFailReason = itemBean.getAwardFailReason();
        if (TextUtils.isEmpty(awardFailReason)){
            orderHintText.setVisibility(GONE);
            // Clearing the text as well as hiding it drops any reason left from an earlier item on
            // this card.
            orderHintText.setText("");
            ViewUtil.setViewVisible(placeHolderView, true);
        }else {
            orderHintText.setVisibility(VISIBLE);
            orderHintText.setText(awardFailReason);
            ViewUtil.setViewVisible(placeHolderView, false);
        }
        // getStatusColor returns a resource id, so ContextCompat resolves it into a color before
        // it is applied.
        awardStatusText.setTextColor(ContextCompat.getColor(getContext(), getStatusColor(itemBean.getAwardStatus())));
    }

    public void setCardData(BonusItemBean itemBean) {
        // A null item leaves the card showing whatever it held before.
        if (itemBean == null) return;
        setRewardContent(itemBean);
        setSampleAreaData(itemBean);
    }

}
