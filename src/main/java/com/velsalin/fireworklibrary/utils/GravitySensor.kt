/*
 * Exposes the gravity sensor as an Observable of vectors. The sensor listener is registered when a
 * subscriber subscribes and unregistered when it disposes, so each subscriber has its own
 * registration.
 */
package com.velsalin.fireworklibrary.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.reactivex.Observable

/**
 * The device's gravity vector as a stream, for the frameless player's tilt.
 */
class GravitySensor private constructor() {
    fun observeSensorEvents(context: Context): Observable<FloatArray> = Observable.create { emitter ->
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val listener = object : SensorEventListener {
            // The values are cloned because the framework may reuse a SensorEvent's array.
            override fun onSensorChanged(event: SensorEvent) = emitter.onNext(event.values.clone())
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        // SENSOR_DELAY_UI sets the suggested delivery rate for the UI.
        manager.registerListener(listener, manager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_UI)
        // Disposing the subscription unregisters the listener.
        emitter.setCancellable { manager.unregisterListener(listener) }
    }

    companion object {
        val instance = GravitySensor()
    }
}
