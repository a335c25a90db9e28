/*
 * Contract for a group of controls that share selected and enabled state.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.util.Function;
import com.garrofen.util.Function2Params;

/**
 * 选择组：管理一组控件的选中与可用状态
 */

public interface SelectGroup {
    void setEnabled(boolean isEnable);

    /**
     * Returns the group so that calls can be chained.
     */
    SelectGroup setCondition(Function<Boolean> condition);

    void setSelected(boolean b);

    boolean isSelected();

    <T extends View> SelectGroup  bindListener(T view, Function2Params<Boolean, View> action);

}
