/*
 * Holds one location sample with position, heading, device state, GPS quality, speed, acceleration
 * and a string timestamp.
 */
package com.quavivex.yassuhtracker

import kotlinx.serialization.Serializable

/**
 * Property names, snake_case included, become the encoded field names, since none is renamed.
 */
@Serializable
data class Ping(
    val quavivex_code: String,
    val userId: String,
    val lat: Double,
    val lon: Double,
    val heading: Double,
    val trackingId: String,

    val battery: Double,
    val network: String,
    val device_status: String,
    val activity: String,

    val accuracy: Double,
    val altitude: Double,
    val satelliteCount: Int,
    val satelliteFixCount: Int,
    val pingSpeed: Double,
    val accel: Double,
    val timestamp: String
)
