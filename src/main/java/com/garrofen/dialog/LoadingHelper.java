/*
 * Holds one loading dialog that init builds and that show and dismiss then control. Callers chain
 * init(context) first; until then show and dismiss do nothing, because both check the dialog for
 * null. Dismissal leaves the dialog alone if its Activity is finishing.
 */
package com.garrofen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garrofen.R;

public class LoadingHelper {

    private Dialog dialog;
    /**
     * Captured only on the first init; dismissSafely uses it to check whether the owning Activity
     * is finishing.
     */
    private Context context;

    private void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            // With an Activity context, dismiss runs only while that Activity is not finishing;
            // any other context dismisses directly. A dialog that is hidden or was never built is
            // ignored.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Builds the dialog only once. A later init with another context returns this unchanged and
     * keeps the first context. Returning this lets callers chain show.
     */
    public LoadingHelper init(Context context) {
        if (this.dialog == null) {
            this.context = context;
            this.dialog = new Dialog(context, R.style.Loading);
            this.dialog.setCanceledOnTouchOutside(false);
            Window window = this.dialog.getWindow();
            window.setContentView(R.layout.view_base_loading);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setGravity(Gravity.CENTER);
            // Same 0.2 dim as the full-screen window behind it, on the 0.0 to 1.0 scale.
            window.setDimAmount(0.2F);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        dismissSafely(dialog);
    }
}
