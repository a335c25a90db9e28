/*
 * Offers two ways to show loading for one context: a LoadingV2Dialog that is shown and dismissed,
 * or a LoadingView that is added to and removed from a parent set beforehand with setParentView.
 */
package com.garrofen.dialog.common

import android.content.Context
import android.view.ViewGroup
import com.garrofen.widget.LoadingView

class LoadingV2Helper(private val context: Context) {
    private val loadingDialog: LoadingV2Dialog = LoadingV2Dialog.create(context)
    private val loadingView: LoadingView = LoadingView(context)
    private var parentContainer: ViewGroup? = null

    fun showLoading() {
        // Skips the call while the dialog is already added, since the same fragment cannot be
        // added twice.
        if (!loadingDialog.isAdded) {
            loadingDialog.showInContext()
        }
    }

    fun dismissLoading() {
        if (!loadingDialog.isRemoving) {
            loadingDialog.dismissDialog()
        }
    }

    fun getContext(): Context {
        return context
    }

    fun setParentView(parentView: ViewGroup) {
        this.parentContainer = parentView
    }

    fun addLoadingView() {
        parentContainer?.let { parentView ->
            if (!isLoadingViewAttached(parentView)) {
                parentView.addView(loadingView)
            }
        }
    }

    fun removeLoadingView() {
        parentContainer?.removeView(loadingView)
    }

    private fun isLoadingViewAttached(parentView: ViewGroup): Boolean {
        return parentView.indexOfChild(loadingView) >= 0
    }
}
