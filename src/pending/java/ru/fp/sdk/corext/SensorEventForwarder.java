/*
 * Listens to one sensor and forwards each reading to a coroutine. register subscribes on the
 * shared handler from SensorThreads, so callbacks arrive on that handler's thread. Each event with
 * values is copied into a TimedSample and handed to a SampleForwardTask, launched in mainScope on
 * a shared dispatcher. unregister removes this listener from every sensor it was registered for.
 */
package ru.fp.sdk.corext;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.Arrays;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class SensorEventForwarder implements SensorEventListener {
    public final SensorType sensorType;
    public final SensorManager sensorManager;
    public final Sensor sensor;
    public final SensorHub detector;
    public final LaunchScope mainScope;

    public SensorEventForwarder(SensorType sensorType, SensorManager sensorManager, Sensor sensor,
            SensorHub detector, LaunchScope mainScope) {
        this.sensorType = sensorType;
        this.sensorManager = sensorManager;
        this.sensor = sensor;
        this.detector = detector;
        this.mainScope = mainScope;
    }

    public final void register() {
        // 5000 is the sampling period in microseconds, a rate the system may adjust.
        sensorManager.registerListener(this, sensor, 5000, (Handler) SensorThreads.handler.getValue());
    }

    public final void unregister() {
        sensorManager.unregisterListener(this);
    }

    /**
     * Accuracy changes are ignored; only value changes are forwarded.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent != null) {
            float[] values = sensorEvent.values;
            // Events with an empty values array are dropped.
            if (values.length != 0) {
                // The values are copied because the framework may reuse the event object after the
                // callback returns, which would change the sample before the task reads it.
                TimedSample sample = new TimedSample(sensorEvent.timestamp, Arrays.copyOf(values, values.length));
                kotlinx.coroutines.i_2.d(mainScope, (ExecutorCoroutineDispatcher) DispatcherHolder.dispatcher.getValue(),
                        null, new SampleForwardTask(this, sample, null), 2, null);
            }
        }
    }
}
