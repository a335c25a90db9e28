package com.pelreza.dialogfragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog made by its Builder: layout, size, dim, animation and cancel rules come from the
 * builder's FXDialogController.SYParams; the build listener binds the inflated views.
 */
public class FXFragmentDialog extends FXBaseFragmentDialog implements IDialog {

    private static final String TAG = "FXFragmentDialog";

    protected final FXDialogController controller;

    private IDialog.OnBuildListener buildListener;

    public FXFragmentDialog() {
        controller = new FXDialogController(this);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    protected int getLayoutId() {
        return controller.getLayoutId();
    }

    @Override
    protected View getCustomView() {
        return controller.getView();
    }

    @Override
    protected int getDialogWidth() {
        return controller.getWidth();
    }

    @Override
    protected int getDialogHeight() {
        return controller.getHeight();
    }

    @Override
    public float getDimAmount() {
        return controller.getDimAmount();
    }

    @Override
    protected int getGravity() {
        return controller.getGravity();
    }

    @Override
    protected int getWindowAnimations() {
        return controller.getStyle();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return controller.isCanceledOnTouchOutside();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller.bind(view);
        if (buildListener != null) {
            buildListener.onBuild(this, view, getLayoutId());
        }
    }

    public static class Builder {

        private final FXDialogController.SYParams params = new FXDialogController.SYParams();

        private IDialog.OnBuildListener buildListener;

        Builder(Context context) {
            params.context = context;
            FragmentActivity activity = findActivity(context);
            if (activity != null) {
                params.fragmentManager = activity.getSupportFragmentManager();
            }
        }

        /**
         * A view's context may wrap the activity (e.g. a theme wrapper), so the wrappers are
         * unwrapped until a FragmentActivity shows up.
         */
        @Nullable
        private static FragmentActivity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof FragmentActivity) {
                    return (FragmentActivity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        public Builder setLayoutRes(int layoutRes) {
            params.layoutId = layoutRes;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            params.dimAmount = dimAmount;
            return this;
        }

        /**
         * Width as a share of the screen width, e.g. 1.0f for the full width.
         */
        public Builder setWidthScale(float scale) {
            params.width = (int) (params.context.getResources().getDisplayMetrics().widthPixels * scale);
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            params.canceledOnTouchOutside = cancelableOutside;
            return this;
        }

        /**
         * Window animation style; 0 keeps the window's own animation.
         */
        public Builder setAnimStyle(int animStyle) {
            params.style = animStyle;
            return this;
        }

        public Builder setBuildChildListener(IDialog.OnBuildListener listener) {
            this.buildListener = listener;
            return this;
        }

        /**
         * Shows the dialog in the activity of the builder's context; returns null when that
         * context has no FragmentActivity.
         */
        @Nullable
        public FXFragmentDialog show() {
            FragmentManager fragmentManager = params.fragmentManager;
            if (fragmentManager == null) {
                return null;
            }
            FXFragmentDialog dialog = new FXFragmentDialog();
            params.applyTo(dialog.controller);
            dialog.buildListener = buildListener;
            dialog.setCancelable(dialog.controller.isCancelable());
            dialog.show(fragmentManager, TAG);
            return dialog;
        }
    }
}
