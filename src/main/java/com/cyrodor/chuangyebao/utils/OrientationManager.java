/*
 * Keeps an activity's requested orientation in step with how the device is held. An accelerometer
 * listener turns each reading into a 0–359 degree angle and sends it to a handler, which requests
 * landscape, reverse landscape or portrait on the activity given to startOrientation. The shared
 * portrait flag tracks the mode last requested. toggleOrientation forces the other mode and swaps
 * in a second listener, which restores automatic rotation only once the device is held in the
 * forced way.
 */
package com.cyrodor.chuangyebao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * 方向控制管理器
 */
@SuppressWarnings("ALL")
public class OrientationManager {
    private static volatile OrientationManager instance;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SensorAngleListener angleListener;

    private SensorManager orientationSensorManager;
    private Sensor orientationSensor;
    private OrientationListener orientationListener;

    private Activity activity;//触发监听的界面
    /**
     * Shared by the handler, toggleOrientation and OrientationListener. It records the orientation
     * last requested here, not what the screen actually shows.
     */
    private boolean portrait = true;//是否是竖屏

    private OrientationManager(Context context) {
        //初始化角度监听的加速度感应器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // orientationHandler is a field initializer, so it already exists when the constructor
        // body runs.
        angleListener = new SensorAngleListener(orientationHandler);

        //初始化选择方向的感应器
        orientationSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Both managers come from the same service and both sensors are the accelerometer. Keeping
        // them as separate fields lets the two listeners be registered and unregistered
        // independently.
        orientationSensor = orientationSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new OrientationListener();
    }

    public static OrientationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OrientationManager.class) {
                if (instance == null) {
                    instance = new OrientationManager(context);
                }
            }
        }
        return instance;
    }

    public void startOrientation(Activity activity) {
        // The activity stays referenced until the next start, or until stopOrientation runs while it
        // finishes, so the full-screen toggle still works while playback is paused.
        this.activity = activity;
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sensorManager.registerListener(angleListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stopOrientation() {
        if (activity != null)
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sensorManager.unregisterListener(angleListener);
        orientationSensorManager.unregisterListener(orientationListener);
        if (activity != null && activity.isFinishing())
            activity = null;
    }

    /**
     * Stops the angle listener first, so the next reading cannot override the forced orientation.
     * OrientationListener re-enables it later.
     */
    public void toggleOrientation() {
        sensorManager.unregisterListener(angleListener);
        orientationSensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        if (activity != null) {
            if (portrait) {
                portrait = false;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                portrait = true;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    public class SensorAngleListener implements SensorEventListener {
        private Handler handler;

        public SensorAngleListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = -event.values[0], y = -event.values[1], z = -event.values[2];
            float magnitude = x * x + y * y;//确定z轴是否不充足
            int orientation = -1;
            // When x²+y² is under a quarter of z², the device lies nearly flat. The angle then
            // stays -1, which matches no band in the handler.
            if (magnitude * 4 >= z * z) {
                // Radians are scaled to degrees. Held upright with values[1] = 9.8, x = 0 and y =
                // -9.8, so atan2 gives 90 and the orientation is 0. With values[0] = 9.8 and y =
                // 0, atan2 gives 180, and 90 - 180 = -90 wraps to 270.
                orientation = 90 - Math.round((float) Math.atan2(-y, x) * 57.2957795f);
                while (orientation >= 360)
                    orientation -= 360;
                while (orientation < 0)
                    orientation += 360;
            }
            if (handler != null) {
                // The angle travels in arg1 of a what = 888 message, the only code
                // orientationHandler acts on.
                handler.obtainMessage(888, orientation, 0).sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance. That
     * thread must have a looper, and orientation requests run on it.
     */
    private Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 888) {
                int orientation = msg.arg1;
                // Each band changes the request only when portrait disagrees with it, so repeated
                // readings in one band do nothing. The boundaries 0, 45, 135, 225 and 315 match no
                // band. For example, 270 falls in 225–315 and requests landscape if the flag is
                // still portrait.
                if (orientation > 45 && orientation < 135) {
                    if (portrait && activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        portrait = false;
                    }
                } else if (orientation > 135 && orientation < 225) {
                    if (!portrait && activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        portrait = true;
                    }
                } else if (orientation > 225 && orientation < 315) {
                    if (portrait && activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        portrait = false;
                    }
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    if (!portrait && activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        portrait = true;
                    }
                }
            }
        }
    };

    /**
     * Registered only by toggleOrientation. Once the device reads 225–315 degrees after landscape
     * was forced, or near 0 after portrait was forced, it re-registers the angle listener and
     * unregisters itself.
     */
    public class OrientationListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = -event.values[0], y = -event.values[1], z = -event.values[2];
            float magnitude = x * x + y * y;//确定z轴是否不充足
            int orientation = -1;
            if (magnitude * 4 >= z * z) {
                orientation = 90 - Math.round((float) Math.atan2(-y, x) * 57.2957795f);
                while (orientation >= 360)
                    orientation -= 360;
                while (orientation < 0)
                    orientation += 360;
            }
            if ((orientation > 225 && orientation < 315)) {
                if (!portrait) {
                    sensorManager.registerListener(angleListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                    orientationSensorManager.unregisterListener(orientationListener);
                }
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                if (portrait) {
                    sensorManager.registerListener(angleListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                    orientationSensorManager.unregisterListener(orientationListener);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
