package com.selnotro.atwork.modules.step

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/** Counts the user's steps with the device's step counter sensor, when it has one. */
object StepCounterManager : SensorEventListener {

    /** Steps since the device booted, as the sensor last reported; -1 before any report. */
    @Volatile
    var stepsSinceBoot: Long = -1
        private set

    fun init(application: Application) {
        val sensorManager = application.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        val stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) ?: return
        sensorManager.unregisterListener(this)
        sensorManager.registerListener(this, stepCounter, SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onSensorChanged(event: SensorEvent) {
        stepsSinceBoot = event.values[0].toLong()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
