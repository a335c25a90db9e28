/*
 * Activity extensions that find the content root and hide or show the soft keyboard through the
 * system InputMethodManager; hiding runs at once, while showing is posted to the target view after
 * a short delay.
 */
package com.garrofen.common.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

fun Activity.contentView(): ViewGroup = findViewById(android.R.id.content)

fun Activity.hideSoftKeyboard(focusView: View? = null) {
    // The given view wins, then the focused view; with neither there is no window token, so
    // nothing is hidden.
    val view = focusView ?: currentFocus ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.takeIf(InputMethodManager::isActive)
        ?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Activity.showSoftKeyboard(editText: EditText?) {
    val view = editText ?: return

    // Focus and showSoftInput run 30 ms later on the view's message queue, not during this call.
    view.postDelayed({
        view.requestFocus()
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.showSoftInput(view, 0)
    }, 30)
}
