/*
 * Listens on the main thread to GPS fixes and satellite status, turns each fix into a Ping and
 * hands it to a single sender thread that owns the pending list. Every BATCH_SIZE-th fix makes
 * that thread POST all pending pings as one JSON array. Pings stay pending until a 2xx answer, and
 * onDestroy sends what is left. onStartCommand must run first, since it sets trackingId and
 * registers both listeners.
 */
package com.quavivex.yassuhtracker

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.location.GnssStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Foreground service that turns each GPS fix into a Ping and POSTs the pings in batches to
// BATCH_API_URL.
class LocationService : Service(), LocationListener {
  companion object {
    @Volatile var userId: String = ""
    @Volatile var BATCH_API_URL: String = ""
    const val BATCH_SIZE = 10
  }

  private val locationManager by lazy { getSystemService(LOCATION_SERVICE) as LocationManager }
  private var trackingId = ""
  private var lastLocation: Location? = null
  private var pingCount = 0
  /**
   * Set by gnssCallback and 0 until its first status; e.g. two satellites with one used in the fix
   * give 2 and 1.
   */
  private var satelliteCount = 0
  private var satelliteFixCount = 0

  // Sends run one at a time on this thread, which alone touches [pending].
  internal val sender: ExecutorService = Executors.newSingleThreadExecutor()
  private val pending = ArrayList<Ping>()

  private val gnssCallback = object : GnssStatus.Callback() {
    override fun onSatelliteStatusChanged(status: GnssStatus) {
      satelliteCount = status.satelliteCount
      satelliteFixCount = (0 until status.satelliteCount).count { status.usedInFix(it) }
    }
  }

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    trackingId = UUID.randomUUID().toString()
    val notification = Notification.Builder(this, "halfmoon")
      .setContentTitle("Location tracking")
      .setSmallIcon(R.drawable.ic_launcher_background)
      .build()
    // Channel "halfmoon" is not created here; the module's startTracking creates it.
    startForeground(1, notification)

    // Needs location permission or throws SecurityException; 1000 ms and 0 m ask for a fix each
    // second even when the device is still.
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this)
    locationManager.registerGnssStatusCallback(gnssCallback, Handler(Looper.getMainLooper()))
    return START_STICKY
  }

  override fun onLocationChanged(location: Location) {
    val ping = toPing(location)
    // Counted on the main thread: the 10th, 20th, ... fix sets full, which sends everything
    // pending, including pings left over from refused sends.
    val full = ++pingCount % BATCH_SIZE == 0
    sender.execute {
      pending.add(ping)
      if (full) send()
    }
  }

  override fun onDestroy() {
    // Listeners stop first so no fix reaches sender after shutdown; the last send is queued before
    // shutdown, which still runs queued tasks.
    locationManager.removeUpdates(this)
    locationManager.unregisterGnssStatusCallback(gnssCallback)
    sender.execute { send() }
    sender.shutdown()
    super.onDestroy()
  }

  private fun toPing(location: Location): Ping {
    val previous = lastLocation
    lastLocation = location
    // Speed change over elapsed seconds, e.g. 0.25 then 2 m/s two seconds apart give 1.75 / 2 =
    // 0.875; it is 0 for the first fix or a time that does not advance, which avoids a zero
    // divisor.
    val accel = if (previous == null || location.time <= previous.time) 0.0
      else (location.speed.toDouble() - previous.speed) / ((location.time - previous.time) / 1000.0)

    val battery = getSystemService(BATTERY_SERVICE) as BatteryManager
    return Ping(
      quavivex_code = packageName,
      userId = LocationService.userId,
      lat = location.latitude,
      lon = location.longitude,
      heading = location.bearing.toDouble(),
      trackingId = trackingId,
      battery = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).toDouble(),
      network = networkType(),
      device_status = if (battery.isCharging) "charging" else "discharging",
      activity = when {
        // Speed in m/s: 0.25 gives still, 2 gives on_foot, 3 gives in_vehicle.
        location.speed < 0.5f -> "still"
        location.speed < 3f -> "on_foot"
        else -> "in_vehicle"
      },
      accuracy = location.accuracy.toDouble(),
      altitude = location.altitude,
      satelliteCount = satelliteCount,
      satelliteFixCount = satelliteFixCount,
      pingSpeed = location.speed.toDouble(),
      accel = accel,
      timestamp = Instant.ofEpochMilli(location.time).toString()
    )
  }

  private fun networkType(): String {
    val connectivity = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = connectivity.activeNetwork?.let { connectivity.getNetworkCapabilities(it) }
    return when {
      capabilities == null -> "none"
      // Wi-Fi wins over cellular when both are present; e.g. ethernet alone gives other.
      capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
      capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
      else -> "other"
    }
  }

  // On the sender thread: POSTs all pending pings; they stay pending unless the server takes them.
  private fun send() {
    // Copied once so the empty check and the connection see the same URL; an empty URL or empty
    // list keeps pings for later.
    val url = BATCH_API_URL
    if (url.isEmpty() || pending.isEmpty()) return
    try {
      val connection = URL(url).openConnection() as HttpURLConnection
      connection.requestMethod = "POST"
      connection.doOutput = true
      connection.setRequestProperty("Content-Type", "application/json")
      connection.outputStream.use { it.write(Json.encodeToString(pending).toByteArray()) }
      // Only a 2xx clears pending; a refused batch goes out again, with newer pings, at the next
      // send.
      if (connection.responseCode in 200..299) pending.clear()
      else Log.w("com.anonymous.halfmoon", "batch refused: HTTP ${connection.responseCode}")
    } catch (e: IOException) {
      Log.w("com.anonymous.halfmoon", "batch not sent", e)
    }
  }
}
