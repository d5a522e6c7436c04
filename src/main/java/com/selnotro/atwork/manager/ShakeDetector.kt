/*
 * Detects a shake from accelerometer readings. start registers this listener once. Each reading is
 * kept with whether its force was strong, and readings older than half a second are dropped. A
 * shake is reported when at least four readings remain and three quarters of them are strong. stop
 * unregisters the listener and forgets the readings.
 */
package com.selnotro.atwork.manager

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/** Tells when the phone is shaken: most accelerometer readings of the last half second well above gravity. */
class ShakeDetector(private val listener: Listener) : SensorEventListener {

    fun interface Listener {
        fun hearShake()
    }

    private var sensorManager: SensorManager? = null
    private val times = ArrayDeque<Pair<Long, Boolean>>()

    fun start(sensorManager: SensorManager?): Boolean {
        // A second start while registered returns true without registering again.
        if (this.sensorManager != null) return true
        val accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return false
        this.sensorManager = sensorManager
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME)
        return true
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
        times.clear()
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
        // The squared magnitude is compared with 169 (13 squared), so no square root is needed;
        // gravity alone, about 9.8, stays below it.
        val accelerating = x * x + y * y + z * z > 13 * 13
        val now = event.timestamp
        times.addLast(now to accelerating)
        // Sensor timestamps are in nanoseconds, so 500,000,000 is half a second.
        while (times.isNotEmpty() && now - times.first().first > 500_000_000L) times.removeFirst()
        // For example, 8 readings with 6 strong give 6*4=24 >= 8*3=24, which is a shake; clearing
        // the readings stops the same burst from firing again.
        if (times.size >= 4 && times.count { it.second } * 4 >= times.size * 3) {
            times.clear()
            listener.hearShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
