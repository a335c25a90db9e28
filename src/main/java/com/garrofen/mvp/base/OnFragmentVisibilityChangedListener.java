/*
 * Callback for combined visibility changes; BaseMVPFragment both sends and receives it.
 */
package com.garrofen.mvp.base;

public interface OnFragmentVisibilityChangedListener {

    void onVisibilityChanged(boolean visible);

}
