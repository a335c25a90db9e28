/*
 * EditText with a built-in clear button. It listens to its own text changes and touches, showing a
 * delete drawable in the right slot whenever the text is non-empty and removing it when the text
 * is empty. Lifting a touch over the right-hand area clears the text. An optional left icon set
 * through setIconResource is put back into the left slot on each update, and the top and bottom
 * drawables are kept.
 */
package com.garrofen.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.garrofen.R;

public class CleanUpEditText extends AppCompatEditText implements View.OnTouchListener, TextWatcher {
    Drawable iconDrawable;

    /**
     * The field initializer runs before any constructor body, so the drawable exists when init
     * sets its bounds.
     */
    Drawable deleteDrawable = getResources().getDrawable(R.mipmap.ic_del);

    public CleanUpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public CleanUpEditText(Context context) {
        super(context);
        init();
    }

    public CleanUpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();


    }


    private void init() {
        setOnTouchListener(this);
        addTextChangedListener(this);
        // setCompoundDrawables draws nothing without bounds, so the bounds must be set before the
        // first updateIcon.
        deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
        updateIcon();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    void showDeleteIcon() {
        this.setCompoundDrawables(iconDrawable, getCompoundDrawables()[1],
                deleteDrawable, getCompoundDrawables()[3]);
    }


    void updateIcon() {
        // Every text change is re-checked here, so the icon always tracks whether the field is
        // empty.
        if (getText().toString().equals("")) {
            hideDeleteIcon();
        } else {
            showDeleteIcon();
        }
    }

    void hideDeleteIcon() {
        this.setCompoundDrawables(iconDrawable, getCompoundDrawables()[1],
                null, getCompoundDrawables()[3]);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Slot 2 is the right drawable; when it is absent, touches pass through untouched.
        if (getCompoundDrawables()[2] == null) {
            return false;
        }

        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }

        // The hit area starts at the width minus the right padding minus the icon width; for
        // example, with width 600, padding 20 and icon 48, any x above 532 clears the field.
        if (event.getX() > getWidth() - getPaddingRight() - deleteDrawable.getIntrinsicWidth()) {
            setText("");
            hideDeleteIcon();
        }

        // The method returns false even after clearing, so the EditText still handles the event
        // normally.
        return false;
    }

    public void setDeleteImage(int resId) {
        deleteDrawable = getResources().getDrawable(resId);
        deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
        updateIcon();
    }

    public void setIconResource(int resId) {
        // The new left icon takes effect at once through updateIcon, which rewrites slot 0.
        iconDrawable = getResources().getDrawable(resId);
        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
        updateIcon();
    }


}
