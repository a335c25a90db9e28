/*
 * Callback receiving the clicked View; CommonTitleBar runs it on back clicks in place of finishing
 * the Activity.
 */
package com.garrofen.widget.title;

import android.view.View;

public interface CallEvent {
    void onEvent(View view);
}
