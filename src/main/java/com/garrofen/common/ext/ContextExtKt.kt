/*
 * Kotlin extensions on Context inflate layouts, check whether notifications are allowed, and start
 * services or activities named by a reified type parameter. Each launcher builds an explicit
 * Intent from that type. The nullable-receiver variants do nothing when the context is null. The
 * animated variants pass custom enter and exit animations as an options bundle to
 * ContextCompat.startActivity.
 */
package com.garrofen.common.ext

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

val Context.inflater: LayoutInflater
    get() = LayoutInflater.from(this)

/**
 * Any exception from the notification manager is printed and reported as false, the same as
 * notifications being off.
 */
fun Context.areNotificationsEnabled() = try {
    NotificationManagerCompat.from(this).areNotificationsEnabled()
} catch (e: Exception) {
    e.printStackTrace()
    false
}

/**
 * A null receiver starts nothing and yields null; otherwise the result of startService is
 * returned.
 */
inline fun <reified T : Service> Context?.startTypedService() = this?.startService(Intent(this, T::class.java))

fun Context.inflateLayout(@LayoutRes layoutId: Int, parent: ViewGroup? = null, attachToRoot: Boolean = false): View {
    return inflater.inflate(layoutId, parent, attachToRoot)
}

inline fun <reified T : Activity> Context?.launchActivity() = this?.let {
    it.startActivity(Intent(it, T::class.java))
}

/**
 * A null bundle still launches the activity, just with no extras attached.
 */
inline fun <reified T : Activity> Context?.launchActivityWithExtras(bundle: Bundle?) {
    this?.let {
        it.startActivity(Intent(it, T::class.java).apply {
            if (bundle != null) {
                putExtras(bundle)
            }
        })
    }
}

inline fun <reified T : Activity> Context.launchActivityWithAnimation(enterResId: Int = 0, exitResId: Int = 0) {
    ContextCompat.startActivity(
        this,
        Intent(this, T::class.java),
        ActivityOptionsCompat.makeCustomAnimation(this, enterResId, exitResId).toBundle()
    )
}

inline fun <reified T : Activity> Context.launchActivityWithIntent(
    enterResId: Int = 0,
    exitResId: Int = 0,
    intentBody: Intent.() -> Unit
) {
    val intent = Intent(this, T::class.java)
    // The caller's block runs before the launch, so any extras, flags or data it sets on the
    // intent are part of the started activity.
    intentBody.invoke(intent)
    ContextCompat.startActivity(
        this,
        intent,
        ActivityOptionsCompat.makeCustomAnimation(this, enterResId, exitResId).toBundle()
    )
}
