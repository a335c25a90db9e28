package com.xs.detectphone.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog made by a Builder subclass that supplies its layout and handles clicks on its views.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * @param <B> the subclass, so that the setters chain on it
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {
        private final Context context;
        private View contentView;
        private int animStyle = 0;
        private int gravity = 0;
        private BaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public B setContentView(@LayoutRes int layoutId) {
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            return (B) this;
        }

        /**
         * @param animStyle a style with window enter/exit animations, e.g. AnimAction.BOTTOM
         */
        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        /**
         * @param gravity where the window sits, e.g. Gravity.BOTTOM
         */
        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        /**
         * Clicks on these views go to onClick.
         */
        public B setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
            return (B) this;
        }

        /**
         * A view of the content layout; setContentView must come first.
         */
        public <V extends View> V findViewById(@IdRes int id) {
            return contentView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
        }

        /**
         * The dialog once made, else null.
         */
        public BaseDialog getDialog() {
            return dialog;
        }

        /**
         * Makes the dialog from the content view, animation and gravity set, and shows it.
         */
        public BaseDialog show() {
            if (dialog == null) {
                dialog = new BaseDialog(context);
                dialog.setContentView(contentView);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (animStyle != 0) {
                        window.setWindowAnimations(animStyle);
                    }
                    if (gravity != 0) {
                        window.setGravity(gravity);
                    }
                }
            }
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
