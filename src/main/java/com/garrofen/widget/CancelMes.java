/*
 * Price section for a cancelled order: it reuses the audit-stage bind, then hides the bargain rows
 * and the extra label.
 */
package com.garrofen.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

class CancelMes extends AuditMes {

    public CancelMes(WeakReference<View> contentViewRef) {
        super(contentViewRef);
    }

    @Override
    public void bind(View content, @NonNull OrderDetailResponseBean bean) {
        super.bind(content, bean);

        // Hiding must follow super.bind, because that call makes the bargain rows visible.
        ViewUtil.setViewVisible(bargainLabel, false);
        ViewUtil.setViewVisible(bargainLabelGroup, false);

        ViewUtil.setViewVisible(extraLabel, false);
    }
}
