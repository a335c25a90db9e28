/*
 * Gson target; mode "all" triggers a reset in usbProcessingRestart.
 */
package com.garrofen.web;

import androidx.annotation.Keep;

@Keep
class RestartBean{
    String mode;
}
