/*
 * Wraps a single loading dialog that is built lazily and can be shown and dismissed repeatedly.
 * The first show builds it with the context given then; later calls reuse it and ignore their
 * context.
 */
package com.garrofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelreza.updataplus.util.SafeDialogHandle;
import com.garrofen.R;

public class Loading {
    /**
     * Null until the first show, then kept for the life of this object.
     */
    private Dialog loadingDialog;

    public void show(Context context) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new Dialog(context, R.style.Loading);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            Window window = this.loadingDialog.getWindow();
            window.setContentView(R.layout.view_base_loading);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setGravity(Gravity.CENTER);
            // Dims whatever lies behind to 0.2 on the scale where 0.0 is no dim and 1.0 is fully
            // dark.
            window.setDimAmount(0.2F);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Skips showing when the dialog is already visible, so repeated show calls do not stack.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Before the first show the field is still null, and it is passed to SafeDialogHandle as null.
     */
    public void dismiss() {
        SafeDialogHandle.dismissSafely(loadingDialog);
    }
}
