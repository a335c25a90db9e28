/*
 * Shows or dismisses a dialog only when the activity behind its context is still usable, finding
 * that activity by unwrapping context wrappers.
 */
package com.pelreza.updataplus.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

public class SafeDialogHandle {
    /**
     * Follows getBaseContext through ContextThemeWrapper layers until an Activity appears. It
     * returns null as soon as a context is neither, such as an application context.
     */
    private static Activity getActivityFromDialog(Dialog dialog){
        Context context = dialog.getContext();

        while (!(context instanceof Activity)){
            if (context instanceof ContextThemeWrapper){
                context = ((ContextThemeWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }

        return (Activity) context;
    }


    /**
     * 避免出现dialog bind的activity被回收了或者被finished了的异常
     * @param dialog
     */
    public static void dismissSafely(Dialog dialog){
        if (dialog != null && dialog.isShowing()){
            Activity activity = getActivityFromDialog(dialog);

            // Dismiss is skipped when the activity is finishing or cannot be found, so the dialog
            // stays showing in those cases.
            if (activity != null && !activity.isFinishing()){
                dialog.dismiss();
            }
        }
    }

    /**
     * 避免出现dialog bind的activity被回收了或者被finished了的异常
     * @param dialog
     */
    public static void showSafely(Dialog dialog){
        if (dialog == null || dialog.isShowing()){
            return;
        }

        Activity activity = getActivityFromDialog(dialog);

        // The validity test lives in Utils. When it fails, the dialog is not shown and only a
        // debug line is logged.
        if (Utils.isActivityValid(activity)){
            dialog.show();
        } else {
            L.format("Dialog shown failed:%s","The Dialog bind's Activity was recycled or finished!");
        }
    }
}
