/*
 * Adapts TextWatcher so that a subclass implements only onEditableChanged, which receives the text
 * after each change. The before-change and on-change callbacks are forwarded to hooks that do
 * nothing unless overridden.
 */
package com.garrofen.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监听
 */
public abstract class TextWatcherListener implements TextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
        onEditableChanged(s);
    }

    /**
     * Called from afterTextChanged with the edited text; every subclass must implement it.
     */
    protected abstract void onEditableChanged(Editable editable);

    protected void onChanged(CharSequence s, int start, int before, int count) {
    }

    protected void onBeforeChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        onBeforeChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onChanged(s, start, before, count);
    }
}
