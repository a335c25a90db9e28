/*
 * Minimal dialog contract handed to controllers and callbacks: a context, a dismiss action, and
 * listener interfaces for build, dismiss and clicks.
 */
package com.pelreza.dialogfragment;

import android.content.Context;
import android.view.View;

public interface IDialog {

    Context getContext();

    void dismiss();

    interface OnBuildListener {
        void onBuild(IDialog dialog, View containView, int layoutRes);
    }
    interface OnDismissListener {
        void onDismiss(IDialog dialog);
    }

    interface OnClickListener {
        void onClick(IDialog dialog);
    }
}
