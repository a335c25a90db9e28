/*
 * Carries a dialog's configuration and fills a standard title, message and two-button layout.
 * SYParams gathers settings, and applyTo copies them into a controller. That step throws when
 * neither a positive layout id nor a view is set. bind then attaches the content view and wires
 * the widgets it finds by fixed ids. Button clicks pass through one shared listener to the
 * positive or negative callback, which receives the dialog. The dialog is held only weakly, so
 * every use checks that it still exists.
 */
package com.pelreza.dialogfragment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelreza.dialogfragment.manager.ScreenUtil;

import java.lang.ref.WeakReference;

public class FXDialogController {

    /**
     * A weak reference keeps the controller from holding the dialog alive. Each access re-checks
     * get() for null.
     */
    private final WeakReference<IDialog> dialogRef;


    //region 变量声明及get方法
    private View view;
    /**
     * These defaults apply only until applyTo runs. SYParams has its own defaults (dim 0.4,
     * cancelable true, outside touch false), which overwrite them.
     */
    private float dimAmount = 0.2f;
    private int gravity = Gravity.CENTER;
    private boolean cancelable;
    private boolean canceledOnTouchOutside = true;
    private int layoutId;
    private int style;
    /**
     * Width and height stay 0 unless applyTo copies values in.
     */
    private int width;
    private int height;
    int getWidth() {
        return width;
    }

    float getDimAmount() {
        return dimAmount;
    }

    public int getGravity() {
        return gravity;
    }

    int getLayoutId() {
        return layoutId;
    }

    boolean isCancelable() {
        return cancelable;
    }

    boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    /**
     * Filled by applyTo and only read when bind runs setupViews.
     */
    private String title, message, positiveText, negativeText;
    private boolean showNegative, showPositive;
    private Button negativeButton, positiveButton;

    //endregion

    private IDialog.OnClickListener positiveListener, negativeListener;
    /**
     * One listener serves both buttons and tells them apart by identity with the stored button
     * references. Clicks from any other view are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == negativeButton) {
                // Once the dialog is garbage-collected, clicks do nothing.
                if (dialogRef.get() == null) {
                    return;
                }
                if (negativeListener != null)
                    negativeListener.onClick(dialogRef.get());
            } else if (v == positiveButton) {
                if (dialogRef.get() == null) {
                    return;
                }
                if (positiveListener != null) {
                    positiveListener.onClick(dialogRef.get());
                }
            }
        }
    };


    /**
     * Package-private: controllers are created inside this package and configured via
     * SYParams.applyTo.
     */
    FXDialogController(IDialog dialog) {
        this.dialogRef = new WeakReference<>(dialog);

    }

    //region 私有工具方法
    private boolean formatMessage(TextView tvMessage, String title) {
        // Runs as a pre-draw listener, so the line count reflects the laid-out text. Three or more
        // lines are start-aligned, fewer are centred.
        if (tvMessage.getLineCount() >= 3) {
            tvMessage.setGravity(Gravity.LEFT | Gravity.START);
        } else {
            tvMessage.setGravity(Gravity.CENTER_HORIZONTAL);
            if (TextUtils.isEmpty(title)) {
                // With no title, a short message gets 50 px of vertical padding (setPadding takes
                // pixels).
                tvMessage.setPadding(0, 50, 0, 50);
            }
        }

        // Without a title, the message takes over its role with 18sp text and a dark colour,
        // provided the dialog's context is still reachable.
        if (TextUtils.isEmpty(title)) {
            tvMessage.setTextSize(18f);
            if (dialogRef.get() != null && dialogRef.get().getContext() != null && dialogRef.get().getContext().getResources() != null)
                tvMessage.setTextColor(dialogRef.get().getContext().getResources().getColor(R.color.c333333));
        }
        // Returning true lets the pending draw go ahead.
        return true;
    }

    private void setupViews(IDialog.OnClickListener positiveListener, IDialog.OnClickListener negativeListener, String title, String message,
                            boolean showNegative, String negativeText,
                            boolean showPositive, String positiveText) {

        // No-op until a view has been set, so bind must receive a non-null view.
        if (null == view) {
            return;
        }

        this.negativeListener = negativeListener;
        this.positiveListener = positiveListener;
        positiveButton = view.findViewById(R.id.btn_ok);
        negativeButton = view.findViewById(R.id.btn_cancel);
        // With both buttons, each keeps the layout's background. A lone button instead gets the
        // border selector background.
        if (showPositive && showNegative) {
            if (null != positiveButton) {
                positiveButton.setVisibility(View.VISIBLE);
                // Labels are parsed as HTML, and an empty text falls back to a built-in default
                // label.
                positiveButton.setText(Html.fromHtml(TextUtils.isEmpty(positiveText) ? "\u786e\u5b9a" : positiveText));
                positiveButton.setOnClickListener(clickListener);
            }

            if (null != negativeButton) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(Html.fromHtml(TextUtils.isEmpty(negativeText) ? "\u53d6\u6d88" : negativeText));
                negativeButton.setOnClickListener(clickListener);
            }

        } else if (showPositive) {
            if (null != positiveButton) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setBackgroundResource(R.drawable.lib_ui_selector_btn_border_bg);
                positiveButton.setText(Html.fromHtml(TextUtils.isEmpty(positiveText) ? "\u786e\u5b9a" : positiveText));
                positiveButton.setOnClickListener(clickListener);
            }
        } else if (showNegative) {
            if (null != negativeButton) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setBackgroundResource(R.drawable.lib_ui_selector_btn_border_bg);
                negativeButton.setText(Html.fromHtml(TextUtils.isEmpty(negativeText) ? "\u53d6\u6d88" : negativeText));
                negativeButton.setOnClickListener(clickListener);
            }
        }


        TextView titleTextView = view.findViewById(R.id.dialog_title);
        TextView tvMessage = view.findViewById(R.id.dialog_content);


        if (null != titleTextView) {
            // An empty title hides the view, though the placeholder text is still set.
            titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleTextView.setText(Html.fromHtml(TextUtils.isEmpty(title) ? "Title" : title));
            // A title-only dialog gets a 100dp minimum height and centred text, so it does not
            // collapse to one line.
            if (TextUtils.isEmpty(message) && dialogRef.get() != null && dialogRef.get().getContext() != null) {
                titleTextView.setMinHeight(ScreenUtil.dpToPx(dialogRef.get().getContext(), 100f));
                titleTextView.setGravity(Gravity.CENTER);
                titleTextView.setPadding(0, 10, 0, 0);
            }
        }

        if (null != tvMessage) {
            tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            // The message is set as plain text, unlike the HTML-parsed title and buttons.
            tvMessage.setText(message);


            // Formatting is deferred to the pre-draw pass because line counts are unknown before
            // layout.
            tvMessage.getViewTreeObserver().addOnPreDrawListener(() -> formatMessage(tvMessage, title));
        }
    }


    /**
     * Must run after applyTo, since setupViews reads the fields it filled. Calling setView alone
     * wires nothing.
     */
    public void bind(View view) {
        setView(view);
        setupViews(positiveListener, negativeListener, title, message, showNegative, negativeText, showPositive, positiveText);
    }

    public void setView(View view) {
        this.view = view;
    }

    void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    int getStyle() {
        return style;
    }

    int getHeight() {
        return height;
    }

    View getView() {
        return view;
    }

    //endregion

    public static class SYParams {

        /**
         * Builder-side defaults that applyTo copies over the controller's own defaults.
         */
        float dimAmount = 0.4f;
        int layoutId;
        int style = R.style.translate_style;
        View view;
        public int gravity = Gravity.CENTER;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = false;
        int width, height;
        Context context;

        FragmentManager fragmentManager;

        String title, message, positiveText, negativeText;
        boolean showNegative, showPositive;

        IDialog.OnClickListener positiveListener, negativeListener;

        /**
         * Copies every setting. A layoutId above 0 wins over view, and with layoutId 0 and a null
         * view it throws IllegalArgumentException. Width and height are copied unchanged.
         */
        void applyTo(FXDialogController controller) {
            controller.dimAmount = this.dimAmount;
            controller.gravity = this.gravity;
            controller.canceledOnTouchOutside = this.canceledOnTouchOutside;
            controller.cancelable = this.cancelable;
            controller.style = this.style;

            controller.title = this.title;
            controller.message = this.message;
            controller.positiveText = this.positiveText;
            controller.negativeText = this.negativeText;
            controller.showNegative = this.showNegative;
            controller.showPositive = this.showPositive;
            controller.positiveListener = this.positiveListener;
            controller.negativeListener = this.negativeListener;

            if (this.layoutId > 0) controller.setLayoutId(layoutId);
            else if (this.view != null) {
                controller.view = this.view;
            } else {
                throw new IllegalArgumentException("Dialog View can't be null");
            }

            controller.width = width;
            controller.height = height;

        }


    }
}
