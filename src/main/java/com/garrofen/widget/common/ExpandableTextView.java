package com.garrofen.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.garrofen.R;
import com.garrofen.util.Function;

/**
 * Text view that shows its text cut to a few lines, ending with "... 更多". Tapping the hint hands
 * the whole text to the more-listener; getOrigText returns the whole text as it was set.
 * Written from its caller (business/user/ExtensionCodeActivity); the etv_ attributes it reads are
 * those of R.styleable.ExpandableTextView.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "... ";

    private int maxLinesOnShrink;
    private String toExpandHint;
    private int toExpandHintColor;
    /** No initializer: the TextView constructor already calls setText before fields are set. */
    private String origText;
    private boolean shrinking;
    private Function<String> onMoreListener;

    public ExpandableTextView(@NonNull Context context) {
        this(context, null);
    }

    public ExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxLinesOnShrink = Math.max(1, array.getInt(R.styleable.ExpandableTextView_etv_MaxLinesOnShrink, 3));
        toExpandHint = array.getString(R.styleable.ExpandableTextView_etv_ToExpandHint);
        if (toExpandHint == null) {
            toExpandHint = "更多";
        }
        toExpandHintColor = array.getColor(R.styleable.ExpandableTextView_etv_ToExpandHintColor, Color.parseColor("#CE1521"));
        array.recycle();
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnMoreListener(Function<String> onMoreListener) {
        this.onMoreListener = onMoreListener;
    }

    public String getOrigText() {
        return origText == null ? "" : origText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!shrinking) {
            origText = text == null ? "" : text.toString();
        }
        super.setText(text, type);
        // the cut is made in onLayout, once the lines of the whole text are known
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        shrink();
    }

    /**
     * Cuts the shown text after maxLinesOnShrink lines, leaving room on the last line for the hint.
     * Does nothing while the whole text fits or once the cut text is shown.
     */
    private void shrink() {
        Layout layout = getLayout();
        String text = getOrigText();
        if (layout == null || shrinking || !text.contentEquals(getText())
                || layout.getLineCount() <= maxLinesOnShrink) {
            return;
        }
        TextPaint paint = getPaint();
        int lineStart = layout.getLineStart(maxLinesOnShrink - 1);
        int end = layout.getLineEnd(maxLinesOnShrink - 1);
        float room = layout.getWidth() - paint.measureText(ELLIPSIS + toExpandHint);
        while (end > lineStart && (text.charAt(end - 1) == '\n' || paint.measureText(text, lineStart, end) > room)) {
            end--;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder(text, 0, end).append(ELLIPSIS);
        int hintStart = shown.length();
        shown.append(toExpandHint);
        shown.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (onMoreListener != null) {
                    onMoreListener.apply(getOrigText());
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(toExpandHintColor);
                ds.setUnderlineText(false);
            }
        }, hintStart, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shrinking = true;
        setText(shown);
        shrinking = false;
        // a layout request made inside onLayout is not honoured in this pass: measure again after it
        post(this::requestLayout);
    }
}
