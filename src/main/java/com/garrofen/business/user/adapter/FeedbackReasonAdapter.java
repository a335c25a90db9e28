/*
 * Renders a list of selectable feedback reasons and keeps at most one of them chosen. Each row
 * shows the reason text and a check icon picked from the item's choose flag, on a rounded
 * background drawable built again at every bind. Clicking a row's content area changes the choose
 * flags in the adapter's own data, then redraws every row.
 */
package com.garrofen.business.user.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrofen.R;
import com.garrofen.business.user.bean.FeedbackReasonBean;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.OnSingleClickListener;

public class FeedbackReasonAdapter extends BaseQuickAdapter<FeedbackReasonBean, BaseViewHolder> {
  public FeedbackReasonAdapter() {
    super(R.layout.item_feedback_reason);
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, FeedbackReasonBean item) {
    helper.setText(R.id.tv_reason, item.getReason())
        .setImageResource(R.id.iv_choose, item.isChoose() ? R.mipmap.check_press : R.mipmap.check_normal);
    View clContent = helper.getView(R.id.cl_content);
    Drawable drawable = DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8f), ColorUtils.parseColor("#FFFFFF"));
    clContent.setBackground(drawable);
    clContent.setOnClickListener(new OnSingleClickListener() {
      @SuppressLint("NotifyDataSetChanged")
      @Override
      protected void onSingleClick(View view) {
        // single choice: clear every other item, then toggle this one
        for (FeedbackReasonBean bean : getData()) {
          // Object identity decides what counts as another item, since FeedbackReasonBean does not
          // override equals.
          if (!bean.equals(item)) {
            bean.setChoose(false);
          }
        }
        // Clicking the chosen row again leaves none chosen: with A chosen, clicking B leaves only
        // B chosen, and clicking B again leaves neither.
        item.setChoose(!item.isChoose());
        notifyDataSetChanged();
      }
    });
  }
}
