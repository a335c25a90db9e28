/*
 * Returns the current epoch time in milliseconds on each call, so two calls within the same
 * millisecond give equal ids.
 */
package com.xs.detectphone.connect_state

/**
 * 用户id
 */
object UserIdProvider : () -> Long {
    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
