/*
 * Exception subclass whose only state is the optional message passed to its constructor.
 */
package com.garrofen.common.exception

class ScreenShotException(message: String?) : Exception(message)
