/*
 * Both helpers act only through Robolectric shadows, so code under test sees the result through
 * its ordinary Android calls.
 */
package com.quavivex.yassuhtracker

import android.app.ActivityManager
import android.content.ComponentName
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Android's own part, under Robolectric, for the tests and the example: the running services
// that ActivityManager lists, and GPS fixes delivered to the location listeners.

fun setLocationServiceRunning(running: Boolean) {
  val application = RuntimeEnvironment.getApplication()
  val info = ActivityManager.RunningServiceInfo()
  // isServiceRunning compares only the class name, so this one entry suffices; false empties the
  // list.
  info.service = ComponentName(application, LocationService::class.java)
  shadowOf(application.getSystemService(ActivityManager::class.java))
    .setServices(if (running) listOf(info) else emptyList())
}

fun simulateFix(lat: Double, lon: Double, speed: Float, bearing: Float, accuracy: Float, altitude: Double, time: Long) {
  val location = Location(LocationManager.GPS_PROVIDER)
  location.latitude = lat
  location.longitude = lon
  location.speed = speed
  location.bearing = bearing
  location.accuracy = accuracy
  location.altitude = altitude
  location.time = time
  location.elapsedRealtimeNanos = TimeUnit.MILLISECONDS.toNanos(time)
  shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).simulateLocation(location)
  // Idling the main looper delivers the fix to listeners registered there before returning; the
  // ping's send still runs later on the sender thread.
  shadowOf(Looper.getMainLooper()).idle()
}
