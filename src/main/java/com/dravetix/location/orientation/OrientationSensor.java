/*
 * Listens to the orientation sensor and reports the azimuth, values[0], to a listener when it
 * moves more than one degree from the previous reading. start looks up the sensor and registers at
 * UI rate, and stop unregisters. If there is no sensor service or sensor, start registers nothing.
 */
package com.dravetix.location.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 描述  方向传感器
 */
public class OrientationSensor implements SensorEventListener {

    private Context context;

    private SensorManager sensorManager;

    private Sensor sensor;

    private OrientationListener listener;

    /**
     * Starts at 0, so the first reading above 1 degree is reported.
     */
    private float lastAngle;

    public OrientationSensor( Context context) {
        this.context = context;
    }

    /**
     * 开始获取方向
     */
    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (null != sensorManager) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }

        if (null != sensor) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 停止获取方向
     */
    public void stop() {
        // Must follow start, since sensorManager is only assigned there.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float angle = event.values[0];

            // Compares against the previous reading, not the last reported one, so drift under a
            // degree per event never reports: 10.0 then 10.8 sends nothing. A wrap from 359.5 to
            // 0.5 counts as a change of 359.
            if (Math.abs(angle - lastAngle) > 1) {
                // The listener is not null-checked and must be set before start.
                listener.onOrientationChanged(angle);
            }

            // Updated on every event, whether or not that event was reported.
            lastAngle = angle;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setOnOrientationListener(OrientationListener listener) {
        this.listener = listener;
    }

    public interface OrientationListener {
        void onOrientationChanged(float angle);
    }
}
