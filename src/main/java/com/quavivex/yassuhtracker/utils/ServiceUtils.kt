/*
 * Matches running services by class name, with no count limit; the deprecated getRunningServices
 * still reports an app's own services.
 */
package com.quavivex.yassuhtracker.utils

import android.app.ActivityManager
import android.content.Context

// True when this app's running services include [serviceClass].
fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
  val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
  @Suppress("DEPRECATION")
  return activityManager.getRunningServices(Int.MAX_VALUE)
    .any { it.service.className == serviceClass.name }
}
