package com.garrofen.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.ViewUtil;

/**
 * Base of the bottom areas of the order detail screen (group_bottom). The subclasses name the
 * parts of the area in several ways; the names that stand for the same part refer to one view:
 * <ul>
 * <li>action button (button_start): actionButton</li>
 * <li>single wide button (button_next): singleButton, cancelButton, extraGroup</li>
 * <li>"not sold" and inspection buttons, group_two_button: reviewButtonGroup, infoGroup, operateLayout</li>
 * <li>make-up tip (text_trade_in_mes): makeUpTipView, contentGroup, hintView</li>
 * <li>only-recycle-old link of Honor orders, group_recycler_old: honorArea, footerView, extraLayout</li>
 * </ul>
 * Each subclass needs a public constructor taking a View, because GroupBottom builds it by
 * reflection. A status without a mapped bottom gets this class, which offers no action.
 */
class NormalBottom implements AreaGroup {

    Button actionButton;
    Button singleButton, cancelButton;
    View extraGroup;
    View reviewButtonGroup, infoGroup, operateLayout;
    TextView makeUpTipView;
    View contentGroup, hintView;
    View honorArea, footerView, extraLayout;

    public NormalBottom(View contentView) {
        actionButton = contentView.findViewById(R.id.button_start);
        singleButton = cancelButton = contentView.findViewById(R.id.button_next);
        extraGroup = singleButton;
        reviewButtonGroup = infoGroup = operateLayout = contentView.findViewById(R.id.group_two_button);
        makeUpTipView = contentView.findViewById(R.id.text_trade_in_mes);
        contentGroup = hintView = makeUpTipView;
        honorArea = footerView = extraLayout = contentView.findViewById(R.id.group_recycler_old);
    }

    /**
     * The default bottom hides the whole area.
     */
    public void showOrderDetail(View parent, OrderDetailResponseBean item) {
        ViewUtil.setViewVisible(parent, false);
        ViewUtil.setViewVisible(actionButton, false);
        ViewUtil.setViewVisible(singleButton, false);
        ViewUtil.setViewVisible(reviewButtonGroup, false);
        ViewUtil.setViewVisible(makeUpTipView, false);
        ViewUtil.setViewVisible(honorArea, false);
    }

    @Override
    public void bind(View innerView, OrderDetailResponseBean bean) {
        showOrderDetail(innerView, bean);
    }

    @Override
    public void clear() {
        actionButton = null;
        singleButton = cancelButton = null;
        extraGroup = null;
        reviewButtonGroup = infoGroup = operateLayout = null;
        makeUpTipView = null;
        contentGroup = hintView = null;
        honorArea = footerView = extraLayout = null;
    }
}
