/*
 * Checks each module function by name, with an AppContext built on a Robolectric activity, and
 * reads results from shadows: requested permissions from the activity, start and stop intents from
 * the application, running state from setLocationServiceRunning. Service intents are only
 * recorded, so no LocationService runs here.
 */
package com.quavivex.yassuhtracker

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Calls the module's functions by name, as the host does for JavaScript.
@RunWith(RobolectricTestRunner::class)
class QuavivexTrackerModuleTest {
  private val application = RuntimeEnvironment.getApplication()
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val definition = QuavivexTrackerModule()
    .apply { appContext = AppContext(activity, application) }.definition()

  @Test
  fun requestPermissionsAsksTheActivityAndResolvesAtOnce() {
    val promise = Promise()
    definition.call("requestPermissions", promise)

    // The promise is resolved right away, before any user answer; the four permissions must be
    // asked in this order.
    assertTrue(promise.isResolved)
    assertEquals(
      listOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.POST_NOTIFICATIONS,
        Manifest.permission.ACTIVITY_RECOGNITION,
      ),
      shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
    )
  }

  @Test
  fun isTrackerRunningFollowsTheRunningServices() {
    assertEquals("QuavivexTracker", definition.name)
    // No services are listed yet, so the result is false.
    assertEquals(false, definition.call("isTrackerRunning"))
    setLocationServiceRunning(true)
    assertEquals(true, definition.call("isTrackerRunning"))
  }

  @Test
  fun startTrackingCreatesTheChannelAndStartsTheServiceOnce() {
    // This one call both creates the notification channel that LocationService uses and starts the
    // service.
    definition.call("startTracking")

    val notificationManager = application.getSystemService(NotificationManager::class.java)!!
    assertNotNull(notificationManager.getNotificationChannel("halfmoon"))
    // nextStartedService consumes the intent, so the null below means the second call started
    // nothing.
    val started = shadowOf(application).nextStartedService
    assertEquals(LocationService::class.java.name, started.component!!.className)

    setLocationServiceRunning(true)
    definition.call("startTracking")
    assertNull(shadowOf(application).nextStartedService)
  }

  @Test
  fun stopTrackingStopsTheServiceOnlyWhileItRuns() {
    // With no service listed as running, stopTracking sends no stop intent.
    definition.call("stopTracking")
    assertNull(shadowOf(application).nextStoppedService)

    setLocationServiceRunning(true)
    definition.call("stopTracking")
    val stopped = shadowOf(application).nextStoppedService
    assertEquals(LocationService::class.java.name, stopped.component!!.className)
  }
}
