/*
 * Image view with rounded corners. The constructor reads the radius from the CircleImageView
 * styleable and passes it to setRadius. For a non-zero radius, setRadius installs a
 * ViewOutlineProvider that rounds the outline to the view's current size and turns on outline
 * clipping. A radius of 0 turns clipping off.
 */
package com.garrofen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.garrofen.R;
import com.garrofen.util.LogUtils;

public class CircleImageView extends AppCompatImageView {

    private static final String TAG = "CircleImageView";

    private Path clipPath;

    private RectF clipRect;

    private int radius;

    private ViewOutlineProvider outlineProvider;

    public CircleImageView(@NonNull Context context) {
        this(context, null);
    }

    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // Index 0 is the styleable's first attribute, read in pixels with a default of 0; the int
        // cast truncates, so 12.7 becomes 12.
        radius = (int)arr.getDimension(0, 0);
        arr.recycle();
        // radius was already assigned just above, so on this first call setRadius sees no change
        // and skips invalidateOutline, though it still installs the provider.
        setRadius(radius);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public void setRadius(int radius) {
        LogUtils.logPairIgnored(TAG, "setRadius radius:" + radius);
        boolean updateOutline = this.radius != radius;
        this.radius = radius;
        if (clipPath == null) {
            clipPath = new Path();
        }
        if (clipRect == null) {
            clipRect = new RectF();
        }

        if (this.radius != 0) {
            if (outlineProvider == null) {
                outlineProvider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The provider reads the width and height each time the outline is
                        // requested, so the rounding follows later size changes.
                        outline.setRoundRect(0, 0, getWidth(), getHeight(), CircleImageView.this.radius);
                    }

                };
            }
            setOutlineProvider(outlineProvider);
            setClipToOutline(true);
            // During construction the width and height are still 0, so clipRect and clipPath stay
            // empty until setRadius runs again after layout.
            clipRect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(clipRect, this.radius, this.radius, Path.Direction.CW);
        } else {
            setClipToOutline(false);
        }

        // The outline is invalidated only when the value changed, so repeated calls with the same
        // radius do not re-query the provider.
        if (updateOutline) {
            invalidateOutline();
        }
    }
}
