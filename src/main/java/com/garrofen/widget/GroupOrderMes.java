/*
 * prepareLayout registers no statuses, so the status map stays empty and createFallbackGroup alone
 * supplies a group, NormalOrderMes.
 */
package com.garrofen.widget;

import android.view.View;

import java.lang.ref.WeakReference;

public class GroupOrderMes extends OrderAreaProxy {

    public GroupOrderMes() {
        prepareLayout();
    }

    @Override
    protected AreaGroup createFallbackGroup(WeakReference<View> widgetRef) {
        return new NormalOrderMes(widgetRef);
    }

    @Override
    protected void prepareLayout() {
    }
}
