/*
 * Shows review results in a group view held by a weak reference. bindResults counts matching
 * items, writes the unmatched and matched counts into two labels, and at first lists at most
 * MAX_VISIBLE_ITEMS rows. When the list is longer, a "see all" text and an arrow appear, and
 * tapping either swaps in an adapter with the full list and hides both. A null or empty list hides
 * the whole group.
 */
package com.garrofen.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.R;
import com.garrofen.adapter.OrderReviewInfoAdapter;
import com.garrofen.bean.request.ReviewInfoItemBean;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CheckResultGroup {

    /**
     * This field is public static and not final, so changing it changes the initial row count for
     * every instance.
     */
    public static int MAX_VISIBLE_ITEMS = 3;

    WeakReference<View> viewRef;

    public CheckResultGroup(WeakReference<View> viewRef) {
        this.viewRef = viewRef;
    }

    public void bindResults(List<ReviewInfoItemBean> items) {
        if (items != null && !items.isEmpty()) {
            View group = viewRef.get();
            // If the weak reference has been cleared, this throws NullPointerException; the
            // empty-list branch instead passes the possibly null view to setViewVisible.
            Objects.requireNonNull(group);
            ViewUtil.setViewVisible(group, true);
            TextView passText = group.findViewById(R.id.text_not_pass);
            TextView fixText = group.findViewById(R.id.text_pass);

            RecyclerView resultsView = group.findViewById(R.id.recyclerView_result);
            resultsView.setLayoutManager(new LinearLayoutManager(resultsView.getContext()));

            TextView seeAllText = group.findViewById(R.id.text_see_all);
            ImageView downArrow = group.findViewById(R.id.image_down_arrow);

            List<ReviewInfoItemBean> fourItems = new ArrayList<>();
            int goodCnt = 0;
            // A single pass counts matches and copies the first MAX_VISIBLE_ITEMS items; with 5
            // items, 2 of them matching, and a limit of 3, goodCnt is 2 and fourItems holds items
            // 0 to 2.
            for (int i = 0; i < items.size(); i++) {
                ReviewInfoItemBean item = items.get(i);
                if (item.isMatch()) {
                    goodCnt++;
                }
                if (i < MAX_VISIBLE_ITEMS) {
                    fourItems.add(item);
                }
            }

            // passText is bound to text_not_pass and receives the unmatched count, while fixText
            // is bound to text_pass and receives the matched count; in the example these are "3"
            // and "2", each followed by the R.string.item text.
            String fixItemText = (items.size() - goodCnt) + fixText.getContext().getString(R.string.item);
            String goodItemText = goodCnt + fixText.getContext().getString(R.string.item);
            passText.setText(fixItemText);
            fixText.setText(goodItemText);

            resultsView.setAdapter(new OrderReviewInfoAdapter(fourItems));
            // Equal sizes mean the list already fits within the limit, so the expand controls stay
            // hidden; otherwise both are shown, and both listeners install the full list.
            if (fourItems.size() == items.size()) {
                ViewUtil.setViewVisible(seeAllText, false);
                ViewUtil.setViewVisible(downArrow, false);
            } else {
                ViewUtil.setViewVisible(seeAllText, true);

                ViewUtil.setViewVisible(downArrow, true);

                seeAllText.setOnClickListener(v -> expandList(resultsView, items, seeAllText, downArrow, v));
                downArrow.setOnClickListener(v -> collapseList(resultsView, items, seeAllText, downArrow, v));
            }
        } else {
            ViewUtil.setViewVisible(viewRef.get(), false);
        }
    }

    private static void expandList(RecyclerView resultsView, List<ReviewInfoItemBean> items, TextView seeAllText, ImageView downArrow, View v) {
        resultsView.setAdapter(new OrderReviewInfoAdapter(items));
        ViewUtil.setViewVisible(seeAllText, false);
        ViewUtil.setViewVisible(downArrow, false);
    }

    private static void collapseList(RecyclerView resultsView, List<ReviewInfoItemBean> collapseItems, TextView seeAllText, ImageView downArrow, View v) {
        resultsView.setAdapter(new OrderReviewInfoAdapter(collapseItems));
        ViewUtil.setViewVisible(seeAllText, false);
        ViewUtil.setViewVisible(downArrow, false);
    }


}
