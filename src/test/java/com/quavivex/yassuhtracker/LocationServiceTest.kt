/*
 * Tests LocationService under Robolectric against a local HTTP server that records each POST body
 * and Content-Type. JUnit makes a fresh instance per test, so each test gets its own server and
 * its own started service, whose batches arrive asynchronously from the sender thread. Tests feed
 * fixes through simulateFix, then read batches with nextBatch or check for silence after
 * awaitSender.
 */
package com.quavivex.yassuhtracker

import android.Manifest
import android.location.GnssStatus
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import com.sun.net.httpserver.HttpServer
import expo.modules.kotlin.AppContext
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {
  private val application = RuntimeEnvironment.getApplication()
  private val connectivity = application.getSystemService(ConnectivityManager::class.java)!!

  // The batch server: answers each POST with the next of [statuses], else 200.
  private val statuses = ArrayDeque<Int>()
  private val bodies = LinkedBlockingQueue<String>()
  @Volatile private var contentType: String? = null
  /**
   * Port 0 lets the system pick a free port; the handler runs on the server's thread, hence the
   * volatile and synchronized fields.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { exchange ->
      contentType = exchange.requestHeaders.getFirst("Content-Type")
      bodies.add(exchange.requestBody.readBytes().decodeToString())
      // The -1 length sends no response body; a refused POST's body is still recorded.
      exchange.sendResponseHeaders(synchronized(statuses) { statuses.removeFirstOrNull() } ?: 200, -1)
      exchange.close()
    }
    start()
  }
  private val url = "http://127.0.0.1:${server.address.port}/batch"

  private val controller = run {
    // Permission must be granted before startCommand, where requestLocationUpdates needs it.
    shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    LocationService.BATCH_API_URL = url
    Robolectric.buildService(LocationService::class.java).create().startCommand(0, 1)
  }
  private var time = 1_700_000_000_000L

  @After
  fun stopServer() = server.stop(0)

  private fun fixes(count: Int, speed: Float = 1f) = repeat(count) {
    simulateFix(52.37, 4.89, speed, 90f, 5f, 12.0, time)
    // Fixes are 2000 ms apart, so accel divides by 2 seconds.
    time += 2000
  }

  /**
   * Sends happen on the sender thread, so this waits up to 10 seconds.
   */
  private fun nextBatch(): List<Ping> =
    Json.decodeFromString(bodies.poll(10, TimeUnit.SECONDS) ?: error("no batch received"))

  // Waits until the sender has done all that was handed to it.
  private fun awaitSender() = controller.get().sender.submit {}.get(10, TimeUnit.SECONDS)

  private fun setTransport(transport: Int) {
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addTransportType(transport)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
  }

  @Test
  fun fixesBecomePingsSentAsAJsonBatch() {
    val module = QuavivexTrackerModule().apply { appContext = AppContext(null, application) }
    // Setting the user id through the module shows up in every ping's userId.
    module.definition().call("setUserId", "user-7")
    module.definition().call("setEndpoint", url)
    val battery = shadowOf(application.getSystemService(BatteryManager::class.java))
    battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
    battery.setIsCharging(true)
    setTransport(NetworkCapabilities.TRANSPORT_WIFI)
    // Only the first satellite is marked used in the fix, so pings carry satelliteCount 2 and
    // satelliteFixCount 1.
    val satellites = GnssStatus.Builder()
      .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f)
      .addSatellite(GnssStatus.CONSTELLATION_GPS, 2, 20f, 30f, 180f, true, true, false, false, 0f, false, 0f)
      .build()
    shadowOf(application.getSystemService(LocationManager::class.java)).simulateGnssStatus(satellites)

    val notification = shadowOf(controller.get()).lastForegroundNotification
    assertEquals("halfmoon", notification.channelId)
    assertEquals(R.drawable.ic_launcher_background, notification.smallIcon.resId)

    fixes(1, 0.25f)
    fixes(1, 2f)
    // Speeds 0.25, 2 and 3 land in still, on_foot and in_vehicle; the tenth fix fills the batch
    // and triggers the POST.
    fixes(LocationService.BATCH_SIZE - 2, 3f)
    val batch = nextBatch()

    assertEquals("application/json", contentType)
    assertEquals(LocationService.BATCH_SIZE, batch.size)
    assertEquals(listOf("still", "on_foot", "in_vehicle"), batch.take(3).map { it.activity })
    assertEquals(0.0, batch[0].accel, 0.0)
    // Expected second ping: accel 0.875 is (2 - 0.25) m/s over 2 s; trackingId is copied because
    // the service draws it at random.
    val expected = Ping(
      quavivex_code = "com.drarilor.mobile", userId = "user-7", lat = 52.37, lon = 4.89,
      heading = 90.0, trackingId = batch[0].trackingId, battery = 80.0, network = "wifi",
      device_status = "charging", activity = "on_foot", accuracy = 5.0, altitude = 12.0,
      satelliteCount = 2, satelliteFixCount = 1, pingSpeed = 2.0, accel = 0.875,
      timestamp = "2023-11-14T22:13:22Z"
    )
    assertEquals(expected, batch[1])
    // Every field is required: a ping that lacks any one fails to decode.
    val json = Json.encodeToJsonElement(expected).jsonObject
    for (key in json.keys) {
      assertThrows(SerializationException::class.java) { Json.decodeFromJsonElement<Ping>(JsonObject(json - key)) }
    }
  }

  @Test
  fun unsentPingsWaitForTheNextSend() {
    // An empty URL makes send return early, keeping all ten pings pending.
    LocationService.BATCH_API_URL = ""
    fixes(LocationService.BATCH_SIZE)
    // The tenth fix's send must have run before checking that nothing was posted.
    awaitSender()
    assertNull(bodies.poll())

    LocationService.BATCH_API_URL = url
    // The next send posts 20 pings and gets 500, so they stay; ten more fixes then post all 30 and
    // get the default 200.
    synchronized(statuses) { statuses.add(500) }
    fixes(LocationService.BATCH_SIZE)
    assertEquals(2 * LocationService.BATCH_SIZE, nextBatch().size)
    fixes(LocationService.BATCH_SIZE)
    assertEquals(3 * LocationService.BATCH_SIZE, nextBatch().size)
  }

  @Test
  fun destroyStopsListeningAndSendsWhatIsLeft() {
    // One fix per network state: cellular, ethernet reported as other, and no active network
    // reported as none.
    setTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    fixes(1)
    setTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    fixes(1)
    shadowOf(connectivity).setActiveNetworkInfo(null)
    fixes(1)
    // Three pings never fill a batch, so only the final send in onDestroy posts them.
    controller.destroy()
    // Listening has stopped, so this fix adds nothing to the batch.
    fixes(1)

    assertEquals(listOf("cellular", "other", "none"), nextBatch().map { it.network })
  }
}
