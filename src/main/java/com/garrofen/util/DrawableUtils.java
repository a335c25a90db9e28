/*
 * Builds Android view backgrounds in code: linear gradients, solid fills with optional borders,
 * rectangles with chosen rounded corners, circles, and backgrounds that change with pressed,
 * focused, activated or selected state. Each factory is static and returns a drawable it has just
 * created, so the class holds no state. The state-list helpers combine two drawables, such as
 * those from the solid or rounded factories, and the view's state picks which one is drawn. Every
 * eight-value corner array is read in GradientDrawable's order: x and y radius for top-left,
 * top-right, bottom-right, then bottom-left.
 */
package com.garrofen.util;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Px;

/**
 * Radii are in pixels throughout; a radius of 0 gives square corners, and the colour ints are ARGB
 * values, so their alpha byte also applies.
 */
public final class DrawableUtils {

//=====================Gradient============================
    public static GradientDrawable createDiagonalCornerGradient(float radius, @ColorInt int startColor, @ColorInt int endColor) {
        int[] colors = {startColor, endColor};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(colors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, 0, 0, radius, radius});

        return drawable;
    }

    public static GradientDrawable createHorizontalGradient(float radius, @ColorInt int startColor, @ColorInt int endColor) {
        int[] colors = {startColor, endColor};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColors(colors);
        // The single radius rounds all four corners alike; the colours blend from startColor at
        // the left edge to endColor at the right.
        drawable.setCornerRadius(radius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

        return drawable;
    }

    public static GradientDrawable createHorizontalGradientRightRounded(float radius, @ColorInt int startColor, @ColorInt int endColor) {
        int[] colors = {startColor, endColor};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColors(colors);
        drawable.setCornerRadius(radius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // Because this call runs after setCornerRadius, the per-corner array decides the shape:
        // with radius 10 the top-right and bottom-right corners get 10 px curves and both left
        // corners stay square.
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});

        return drawable;
    }

    public static GradientDrawable createVerticalGradient(float radius, @ColorInt int startColor, @ColorInt int endColor) {
        int[] colors = {startColor, endColor};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColors(colors);
        drawable.setCornerRadius(radius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // TOP_BOTTOM puts startColor at the top edge and endColor at the bottom, with all four
        // corners rounded by the same radius.
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        return drawable;
    }

    public static GradientDrawable createTopRoundedVerticalGradient(float radius, @ColorInt int startColor, @ColorInt int endColor) {
        int[] colors = {startColor, endColor};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColors(colors);
        drawable.setCornerRadius(radius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // The array runs after setCornerRadius and overrides it, so only top-left and top-right
        // are rounded and the bottom edge meets its neighbours square.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return drawable;
    }

    public static GradientDrawable createLeftRoundedGradient(float radius, @ColorInt int startColor, @ColorInt int endColor) {
        int[] colors = {startColor, endColor};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(colors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Only top-left and bottom-left are rounded; with no orientation set the colours run top
        // to bottom, not left to right.
        drawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});

        return drawable;
    }

    public static GradientDrawable createRightRoundedGradient(float radius, @ColorInt int startColor, @ColorInt int endColor) {
        int[] colors = {startColor, endColor};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(colors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Mirrors createLeftRoundedGradient: top-right and bottom-right are rounded, colours run
        // top to bottom by default.
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        return drawable;
    }

//============================Ripple Button===========================

    @NonNull
    public static RippleDrawable createRippleButton(@ColorInt int normal, @ColorInt int pressed, @Px int radius) {
        // ColorStateList returns the colour of the first state set that matches, so the empty set
        // must stay last as the fallback; moved earlier it would match every state and hide
        // pressed, focused and activated.
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_focused},
                {android.R.attr.state_activated},
                {}
        };

        int[] stateColors = {
                pressed,
                pressed,
                pressed,
                normal
        };

        // Pressed, focused and activated all map to the pressed colour; any other state uses
        // normal.
        ColorStateList colors = new ColorStateList(states, stateColors);

        // Eight equal values round every corner by radius; passing null for the inset and inner
        // radii makes the shape a solid rounded rectangle with no hole.
        float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape shape = new RoundRectShape(outerRadii, null, null);

        // Both ShapeDrawables share the one RoundRectShape, so content and mask have the same
        // outline.
        ShapeDrawable pressedDrawable = new ShapeDrawable();
        pressedDrawable.setShape(shape);
        pressedDrawable.getPaint().setColor(pressed);
        pressedDrawable.getPaint().setStyle(Paint.Style.FILL);

        ShapeDrawable normalDrawable = new ShapeDrawable();
        normalDrawable.setShape(shape);
        normalDrawable.getPaint().setColor(normal);
        normalDrawable.getPaint().setStyle(Paint.Style.FILL);

        // The second argument is the visible content (the normal colour); the third is the ripple
        // mask, which limits the ripple to the rounded rectangle, so without it the ripple could
        // spread past the rounded corners.
        return new RippleDrawable(colors, normalDrawable, pressedDrawable);
    }

    /**
     * The same colour is drawn at full opacity when not pressed and at reduced opacity while
     * pressed, both with the given corner radius.
     */
    public static StateListDrawable createPressedStateDrawable(final float radius, @ColorInt final int rippleColor) {
        final GradientDrawable rippleDrawable = new GradientDrawable();
        rippleDrawable.setColor(rippleColor);
        rippleDrawable.setCornerRadius(radius);
        rippleDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        final GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(rippleColor);
        // setAlpha scales the colour's own alpha, so a colour already at half alpha ends up near
        // 15% opacity.
        pressedDrawable.setAlpha(77); // alpha = 255 * 0.3
        pressedDrawable.setCornerRadius(radius);
        pressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        final StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose state spec matches; the negated pressed
        // state matches whenever the view is not pressed, and the two entries between them cover
        // every state.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, rippleDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        return stateListDrawable;
    }

    /**
     * Unlike the pressed variant, the faded copy is shown when the view is not selected and the
     * full-opacity copy when it is.
     */
    public static StateListDrawable createSelectedStateDrawable(final float radius, @ColorInt final int rippleColor) {
        final GradientDrawable rippleDrawable = new GradientDrawable();
        rippleDrawable.setColor(rippleColor);
        rippleDrawable.setCornerRadius(radius);
        rippleDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        final GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(rippleColor);
        selectedDrawable.setAlpha(77); // alpha = 255 * 0.3
        selectedDrawable.setCornerRadius(radius);
        selectedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        final StateListDrawable stateListDrawable = new StateListDrawable();
        // Entries are matched in the order added: not selected draws the 77-alpha drawable,
        // selected draws the opaque one.
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, rippleDrawable);

        return stateListDrawable;
    }

    /**
     * Both drawables are required; if either is null no state is added and the returned
     * StateListDrawable is empty, so it draws nothing in any state.
     */
    public static StateListDrawable createPressedStateList(GradientDrawable unpressedDrawable, GradientDrawable pressedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (null != unpressedDrawable && null != pressedDrawable) {
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, unpressedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }

        return stateListDrawable;
    }

    /**
     * Same null rule as createPressedStateList: a null argument yields an empty list that draws
     * nothing.
     */
    public static StateListDrawable createSelectedStateList(GradientDrawable unselectedDrawable, GradientDrawable selectedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (null != unselectedDrawable && null != selectedDrawable) {
            stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, unselectedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        }

        return stateListDrawable;
    }

    /**
     * alpha is applied to the pressed drawable passed in, on a 0 to 255 scale (for example 128 for
     * roughly half opacity), so the change is made to the caller's own object.
     */
    public static StateListDrawable createPressedStateListWithAlpha(GradientDrawable unpressedDrawable,
                                                                    GradientDrawable pressedDrawable,
                                                                    int alpha) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (null != unpressedDrawable && null != pressedDrawable) {
            // Because the caller's instance is changed, any other view using that same
            // pressedDrawable object is also drawn at this alpha.
            pressedDrawable.setAlpha(alpha);
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, unpressedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }

        return stateListDrawable;
    }

    /**
     * Here the alpha goes on the unselected drawable, so the selected state keeps its own opacity
     * while the unselected one is dimmed.
     */
    public static StateListDrawable createSelectedStateListWithAlpha(GradientDrawable unselectedDrawable,
                                                                     GradientDrawable selectedDrawable,
                                                                     int alpha) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (null != unselectedDrawable && null != selectedDrawable) {
            // As in the pressed variant, the caller's own unselectedDrawable instance receives
            // this alpha, not a copy made here.
            unselectedDrawable.setAlpha(alpha);
            stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, unselectedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        }

        return stateListDrawable;
    }

    //============================ Solid ===========================
    public static GradientDrawable createRoundedSolid(float radius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }

    public static GradientDrawable createRoundedSolidStroke(float radius, @ColorInt int color, @ColorInt int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // The border width is fixed at 3 px whatever the screen density;
        // createRoundedSolidSizedStroke takes the width as an argument instead.
        drawable.setStroke(3, borderColor);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }

    public static GradientDrawable createRoundedSolidSizedStroke(float radius, @ColorInt int color, @ColorInt int borderColor, @Px int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // The stroke is drawn in borderColor around the whole rounded outline, its corners
        // following the same radius as the fill.
        drawable.setStroke(strokeWidth, borderColor);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }

    /**
     * The fill blends the given colours top to bottom, the default orientation, inside a rounded
     * border of strokeWidth pixels.
     */
    public static GradientDrawable createRoundedGradientStroke(float radius, @ColorInt int gradientColors[], @ColorInt int borderColor, @Px int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColors(gradientColors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setStroke(strokeWidth, borderColor);
        return drawable;
    }

    /**
     * No radius is set, so the rectangle keeps sharp corners.
     */
    public static GradientDrawable createSolidRect(@ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }

// =================Rounded Rect ===========
    public static GradientDrawable createTopRoundedDrawable(final float radius, @ColorInt final int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Only the top two corners are rounded, which suits a panel sitting on a lower edge.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return drawable;
    }

    public static GradientDrawable createBottomRoundedDrawable(final float radius, @ColorInt final int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Only bottom-right and bottom-left (the last four values) are rounded.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        return drawable;
    }

    public static GradientDrawable createBottomRightRoundedDrawable(final float radius, @ColorInt final int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The non-zero pair is the third one, bottom-right; all other corners stay square.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, 0, 0});
        return drawable;
    }

    public static GradientDrawable createBottomLeftRoundedDrawable(final float radius, @ColorInt final int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The non-zero pair is the fourth one, bottom-left.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, radius, radius});
        return drawable;
    }

    public static GradientDrawable createRightRoundedDrawable(final float radius, @ColorInt final int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        return drawable;
    }

    public static GradientDrawable createLeftRoundedDrawable(final float radius, @ColorInt final int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        return drawable;
    }

    public static GradientDrawable createRightRoundedStrokeDrawable(final float radius, @ColorInt final int color, @ColorInt final int borderColor, @Px final int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, borderColor);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Fill, a border of strokeWidth pixels and rounding on top-right and bottom-right; the
        // border follows the rounded corners.
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        return drawable;
    }

    public static GradientDrawable createLeftRoundedStrokeDrawable(final float radius, @ColorInt final int color, @ColorInt final int borderColor, @Px final int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, borderColor);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The left-side counterpart of createRightRoundedStrokeDrawable, rounding top-left and
        // bottom-left.
        drawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        return drawable;
    }

    public static GradientDrawable createTopLeftRoundedDrawable(float radius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Only the first pair, top-left, is non-zero.
        drawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, 0, 0});
        return drawable;
    }

    public static GradientDrawable createTopRightRoundedDrawable(float radius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Only the second pair, top-right, is non-zero.
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, 0, 0, 0, 0});
        return drawable;
    }

    public static GradientDrawable createTopLeftBottomRightRoundedDrawable(float radius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Rounds the first and third pairs, top-left and bottom-right, leaving the other diagonal
        // square.
        drawable.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, 0, 0});
        return drawable;
    }

    public static GradientDrawable createTopRightBottomLeftRoundedDrawable(float radius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Rounds top-right and bottom-left, the same corner pattern as
        // createDiagonalCornerGradient but with one solid colour.
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, 0, 0, radius, radius});
        return drawable;
    }

    public static GradientDrawable createTopLeftDifferentRadiusDrawable(float radius, float topradius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // topradius goes to top-left only and radius to the other three; for example radius 8 with
        // topradius 24 gives one 24 px corner and three 8 px corners.
        drawable.setCornerRadii(new float[]{topradius, topradius, radius, radius,
                radius, radius, radius, radius});
        return drawable;
    }

    /**
     * Create circle drawable (solid).
     */
    public static GradientDrawable createCircleDrawable(@ColorInt int color, @Px int size) {
        GradientDrawable drawable = new GradientDrawable();
        // The oval fills the bounds it is given, so it is a true circle only while the view gives
        // it square bounds.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // The size becomes the intrinsic width and height, used when a view wraps its content to
        // this drawable.
        drawable.setSize(size, size);
        return drawable;
    }

    public static GradientDrawable createCircleStrokeDrawable(@ColorInt int color,
                                                              @Px int size,
                                                              @Px int strokeWidth,
                                                              @ColorInt int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // The stroke outlines the oval in strokeColor with strokeWidth pixels, around a fill of
        // color.
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setSize(size, size);
        return drawable;
    }

}
