/*
 * LinearLayoutManager whose vertical scrolling can be switched off through setScrollEnabled;
 * horizontal scrolling behaves as in the parent.
 */
package com.garrofen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLayoutManger extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomLayoutManger(Context context) {
        super(context);
    }

    public CustomLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLayoutManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the flag set by setScrollEnabled, limited to the layout's orientation.
     */
    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold: a horizontal layout never scrolls vertically even with the
        // flag on, and false blocks vertical scrolling in a vertical layout.
        return scrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }
}
