/*
 * Builds a DialogFragment whose content is either inflated from a layout resource or taken from a
 * ready view, with its window shaped by overridable getters. Setup follows the fragment lifecycle.
 * onCreateView drops the title bar and picks the content. onViewCreated applies the cancel flags
 * and installs the back-key listener. onStart then sets a transparent background, animation, size,
 * dim and gravity on the window. Static helpers measure the screen through one shared Point, and
 * every destruction is reported to FXDialogsManager.
 */
package com.pelreza.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelreza.dialogfragment.manager.FXDialogsManager;

/**
 * Base for dialogs whose size, gravity, dim, animation and cancel rules come from overridable
 * getters; FXDialogsManager is notified from onDestroy().
 */
public abstract class FXBaseFragmentDialog extends DialogFragment {

    /**
     * Scratch point reused by getAvailableHeight and getScreenWidth; each call overwrites it, so
     * its values must be read at once.
     */
    private static final Point sizePoint = new Point();
    /**
     * Stays null when getLayoutId() is not positive and getCustomView() returns null;
     * getContentView() hands back this same reference.
     */
    private View contentView = null;


    /**
     * getIdentifier returns 0 for an unknown name, and resolving id 0 throws, so a missing
     * dimension lands in the catch and yields a fixed fallback pixel value.
     */
    protected static int getNavigationBarHeight(FragmentActivity activity) {
        int navigationBarHeight;
        try {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            navigationBarHeight = 150;
        }
        return navigationBarHeight;
    }

    /**
     * getRealSize includes the system bars, so the status bar is subtracted: a real height of 2400
     * with an 80 px status bar gives 2320. Returns 0 when there is no display.
     */
    protected static int getAvailableHeight(FragmentActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display != null) {
            display.getRealSize(sizePoint);
            return sizePoint.y - getStatusBarHeight(activity);
        }
        return 0;
    }

    /**
     * Unlike getAvailableHeight, this uses getSize rather than getRealSize. Returns 0 without a
     * display.
     */
    protected static int getScreenWidth(FragmentActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display != null) {
            display.getSize(sizePoint);
            return sizePoint.x;
        }
        return 0;
    }

    /**
     * Same lookup-with-fallback pattern as getNavigationBarHeight, with its own fixed fallback.
     */
    protected static int getStatusBarHeight(FragmentActivity activity) {
        int statusBarHeight;
        try {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = 137;
        }
        return statusBarHeight;
    }

    /**
     * Any value above 0 is inflated and takes priority over getCustomView().
     */
    protected abstract int getLayoutId();

    /**
     * Only consulted when getLayoutId() is not positive, and then called twice, so it should
     * return the same instance both times.
     */
    protected abstract View getCustomView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Window features must be requested before the dialog gets its content, which
            // DialogFragment sets after this method returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (getLayoutId() > 0) {
            contentView = inflater.inflate(getLayoutId(), container, false);
        } else if (getCustomView() != null) {
            contentView = getCustomView();
        }
        // A null return leaves the dialog without a content view.
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after every destruction, whatever its cause, so the manager is told even when the
        // dialog was never dismissed explicitly.
        FXDialogsManager.getInstance().onDialogDismissed();
    }

    /**
     * Style resource for window animations. onStart applies only values above 0, so the default 0
     * keeps the window's own animations.
     */
    protected int getWindowAnimations() {
        return 0;
    }

    /**
     * 返回内容视图
     */
    protected View getContentView() {
        return contentView;
    }


    /**
     * Consumes only the back key's ACTION_DOWN, and only while isCancelable() is false; every other key
     * falls through.
     */
    private boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed while the dialog is not cancelable.
        // Returning false in every other case leaves Dialog's default handling, such as
        // cancelling, in place.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //这个dialog不能被取消时 消费掉返回键事件
            if (!isCancelable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 默认的弹窗高度为-2
     * <p>
     * -1 表示 match parent
     * -2 表示 warp content
     */
    protected int getDialogHeight() {
        // onStart treats positive values as pixels, -1 as match parent, and any other value (0,
        // -5) as wrap content.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 默认的弹窗宽度为-2
     * <p>
     * -1 表示 match parent
     * -2 表示 warp content
     */
    protected int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }


    /**
     * 默认背景变暗程度
     */
    public float getDimAmount() {
        // Copied straight into the window's dimAmount, where 0 means no dim and 1 fully opaque.
        return 0.2f;
    }


    /**
     * 配置窗口背景、动画、尺寸与位置
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Nothing to configure until both the dialog and its window exist.
        if (null == dialog) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // A transparent background removes the default dialog frame, so only the content view's
        // own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getWindowAnimations() > 0) {
            window.setWindowAnimations(getWindowAnimations());
        }
        WindowManager.LayoutParams attributes = window.getAttributes();

        // For example, 600 sets a 600 px width, -1 fills the parent, and 0 falls to wrap content.
        if (getDialogWidth() > 0) {
            attributes.width = getDialogWidth();
        } else if (getDialogWidth() == WindowManager.LayoutParams.MATCH_PARENT) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        if (getDialogHeight() > 0) {
            attributes.height = getDialogHeight();
        } else if (getDialogHeight() == WindowManager.LayoutParams.MATCH_PARENT) {
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        attributes.dimAmount = getDimAmount();
        attributes.gravity = getGravity();
        // Changes to the attributes object take effect only once they are written back here.
        window.setAttributes(attributes);
    }

    protected int getGravity() {
        // Override with, say, Gravity.BOTTOM to anchor the window to the bottom edge.
        return Gravity.CENTER;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //android 11 适配
        Dialog dialog = getDialog();
        if (dialog != null) {
            // On Android 11 and later the decor view padding is zeroed, so a match-parent size can
            // reach the screen edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 全面屏 设置成0。
                if (dialog.getWindow() != null) {
                    dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                }
            }
            // isCancelable() is DialogFragment's own flag. It is pushed to the Dialog here along
            // with the outside-touch rule.
            dialog.setCancelable(isCancelable());
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
            // Installed after setCancelable so handleBackKey reads the final cancel state at key
            // time.
            dialog.setOnKeyListener(this::handleBackKey);
        }
    }

    /**
     * 是否允许在Touch范围外取消
     */
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }
}
