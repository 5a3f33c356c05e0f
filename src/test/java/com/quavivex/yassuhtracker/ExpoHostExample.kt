/*
 * Runs the whole flow as one JUnit test: configure the module from -Dendpoint and -DuserId, start
 * tracking, replay the -Dtrack file as GPS fixes, stop, and wait for the final batch. Each module
 * call goes by name through its definition and is printed with its result.
 * runStartedOrStoppedService turns the intents the module sends into a real LocationService
 * lifecycle, since Robolectric only records them.
 */
package com.quavivex.yassuhtracker

import android.app.Activity
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

// The start (see README): plays the Expo host's part, with Robolectric as the Android host.
@RunWith(RobolectricTestRunner::class)
class ExpoHostExample {
  private val application = RuntimeEnvironment.getApplication()
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private var service: ServiceController<LocationService>? = null

  @Test
  fun run() {
    // The host finds the module's class through expo-module.config.json and hands it the app.
    val config = Json.parseToJsonElement(File("expo-module.config.json").readText()).jsonObject
    // Takes the first Android module class; a missing key fails on !!.
    val className = config["android"]!!.jsonObject["modules"]!!.jsonArray[0].jsonPrimitive.content
    // The module class needs an accessible no-argument constructor.
    val module = Class.forName(className).getDeclaredConstructor().newInstance() as Module
    module.appContext = AppContext(activity, application)
    val definition = module.definition()
    fun call(name: String, vararg args: Any?) =
      println("${definition.name}.$name(${args.joinToString()}) -> ${definition.call(name, *args)}")

    // Without -Dendpoint the run stops here; a missing userId is passed as null.
    call("setEndpoint", System.getProperty("endpoint") ?: error("no -Dendpoint=URL"))
    call("setUserId", System.getProperty("userId"))
    val promise = Promise()
    call("requestPermissions", promise)
    println("resolved: ${promise.isResolved}")
    // The user says yes to the permission dialog.
    shadowOf(application).grantPermissions(*shadowOf(activity).lastRequestedPermission.requestedPermissions)
    call("startTracking")
    runStartedOrStoppedService()
    call("isTrackerRunning")

    // Each line holds lat,lon,speed,bearing,accuracy,altitude and time in epoch ms; a line with
    // fewer fields throws.
    for (line in File(System.getProperty("track")).readLines()) {
      val fix = line.split(",")
      simulateFix(fix[0].toDouble(), fix[1].toDouble(), fix[2].toFloat(), fix[3].toFloat(),
        fix[4].toFloat(), fix[5].toDouble(), fix[6].toLong())
    }

    // Taken before stopping, since the stop destroys the service and clears the controller.
    val sender = service!!.get().sender
    call("stopTracking")
    runStartedOrStoppedService()
    call("isTrackerRunning")
    // Waits for the final send queued by onDestroy; its shutdown lets the executor terminate.
    sender.awaitTermination(30, TimeUnit.SECONDS)
  }

  // Android's part: a started or stopped service intent creates or destroys LocationService.
  private fun runStartedOrStoppedService() {
    // nextStartedService pops the recorded intent, so each start builds at most one service.
    shadowOf(application).nextStartedService?.let {
      service = Robolectric.buildService(LocationService::class.java, it).create().startCommand(0, 1)
    }
    shadowOf(application).nextStoppedService?.let {
      service?.destroy()
      service = null
    }
    // Keeps isTrackerRunning in step with whether a service exists.
    setLocationServiceRunning(service != null)
  }
}
