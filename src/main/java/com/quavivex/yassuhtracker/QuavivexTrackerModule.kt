package com.quavivex.yassuhtracker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import com.quavivex.yassuhtracker.utils.isServiceRunning
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import timber.log.Timber

// This class provides all of the code run by the native module.
// It exposes its functions through [ModuleDefinition].
// The ModuleDefinition is like a large configuration object with essential, auto-generated
// and runtime-specific information

class QuavivexTrackerModule : Module() {
  override fun definition() = ModuleDefinition {
    // Sets the name of the module that JavaScript code will use to refer to the module. Takes a name as an argument.
    // The module will be accessible from `requireNativeModule('QuavivexTracker')` in JavaScript.
    Name("QuavivexTracker")

    // request permissions
    AsyncFunction("requestPermissions") {
      promise: Promise ->
      val activity = appContext.currentActivity!!

      ActivityCompat.requestPermissions(
        activity, arrayOf(
          android.Manifest.permission.ACCESS_COARSE_LOCATION,
          android.Manifest.permission.ACCESS_FINE_LOCATION,
          android.Manifest.permission.POST_NOTIFICATIONS,
          android.Manifest.permission.ACTIVITY_RECOGNITION,
        ), 0
      )

      // This resolves as soon as the dialog is requested, without waiting for the user's answer,
      // so it carries no grant results.
      promise.resolve()
    }

    // is tracker running
    Function("isTrackerRunning") {
      val reactContext: Context = appContext.reactContext!!
      isServiceRunning(reactContext, LocationService::class.java)
    }

    // start / stop tracking
    Function("startTracking") {
      startTracking()
    }

    Function("stopTracking") {
      stopTracking()
    }

    // set user id
    Function("setUserId") { userId: String ->
      Timber.tag("com.anonymous.halfmoon").i("setting user id: $userId")
      LocationService.userId = userId
    }

    Function("setEndpoint") { endpoint: String ->
      Timber.tag("com.anonymous.halfmoon").i("setting endpoint: $endpoint")
      LocationService.BATCH_API_URL = endpoint
    }
  }

  fun startTracking() {
    Log.i("com.anonymous.halfmoon", "starting tracking")
    // The service's notification needs this channel, so it is created before the service starts.
    // Creating a channel with an existing id does not add a second one.
    createNotificationChannel()

    val reactContext: Context = appContext.reactContext!!

    // If the service is already running, it is not started again, so repeated calls do not
    // re-deliver a start intent.
    if (!isServiceRunning(reactContext, LocationService::class.java)) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Log.i("com.anonymous.halfmoon", "starting foreground service")
        // From Android 8.0 (O), a background start must go through startForegroundService, and the
        // service must then call startForeground within a few seconds.
        reactContext.startForegroundService(Intent(reactContext, LocationService::class.java))
      } else {
        Log.i("com.anonymous.halfmoon", "starting service service")
        reactContext.startService(Intent(reactContext, LocationService::class.java))
      }
    }
  }

  fun stopTracking() {
    val reactContext: Context = appContext.reactContext!!

    if (isServiceRunning(reactContext, LocationService::class.java)) {
      reactContext.stopService(Intent(reactContext, LocationService::class.java))
    }
  }

  fun createNotificationChannel() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      TODO("VERSION.SDK_INT < O")
    }

    val channel = NotificationChannel(
      "halfmoon",
      "QuavivexChannel",
      NotificationManager.IMPORTANCE_DEFAULT
    )

    channel.description = "QuavivexChannel channel for foreground service notification"

    val reactContext: Context = appContext.reactContext!!

    val notificationManager =
      reactContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.createNotificationChannel(channel)
  }
}
