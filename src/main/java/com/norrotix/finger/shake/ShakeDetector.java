/*
 * Turns accelerometer readings into shake events. register() attaches this object to the default
 * accelerometer. Each reading at least MIN_INTERVAL after the last accepted one is compared with
 * that previous reading, and a large enough change calls the listener's onShake, so the listener
 * must be set before shakes arrive. unregister() detaches it, and register() can be called again
 * to resume.
 */
package com.norrotix.finger.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    /**
     * Minimum gap in milliseconds between evaluated readings; closer readings are dropped without
     * updating the stored values.
     */
    private static final int MIN_INTERVAL = 70;

    // 晃动幅度阈值
    private static final int SHAKE_THRESHOLD = 2000;

    private SensorManager sensorManager;

    private Sensor sensor;

    /**
     * Starts at 0, so the first reading's interval is the whole current epoch time; its speed is
     * near zero, and it only seeds lastX, lastY and lastZ.
     */
    private long lastTime;

    private float lastX, lastY, lastZ;

    private OnShakeListener listener;

    private Context context;

    public ShakeDetector(Context context){
        this.context = context;
        register();
    }

    /**
     * Fetches the service and sensor again on every call; with no service or no accelerometer,
     * nothing is registered and no shakes are reported.
     */
    public void register(){
        // 获得传感器管理器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if(sensorManager != null)
            // 获得重力传感器
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // 给传感器注册监听器
        // SensorEventListener:传感器监听器 比如继承了SensorEventListener的当前类
        // sensor:相应的传感器
        // SENSOR_DELAY_GAME：监听灵敏度，有4个常量可选：UI,GAME,FASTEST,NORMAL
        // UI 速度较慢，按照正常速度刷新
        // FASTEST 速度最快，不适合自动更新UI。加速度值会不断改变
        // NORMAL 按系统的默认刷新频率刷新UI，自动调整，屏幕方向变化时会自动改变频率
        // GAME 适合应用于游戏中，速度较快
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister(){
        // 取消时应该注销掉
        sensorManager.unregisterListener(this);
    }

    public void setListener(OnShakeListener listener){
        this.listener = listener;
    }

    /**
     * 重力传感器下的加速度单位是m/s^2
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings closer than MIN_INTERVAL return here, before lastTime or the stored axes
        // change.
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastTime;
        if (timeInterval < MIN_INTERVAL) return;
        lastTime = currentTime;

        // 获得x,y,z轴的三方向的加速度
        float sensorX = event.values[0];
        float sensorY = event.values[1];
        float sensorZ = event.values[2];

        float deltaX = sensorX - lastX;
        float deltaY = sensorY - lastY;
        float deltaZ = sensorZ - lastZ;

        lastX = sensorX;
        lastY = sensorY;
        lastZ = sensorZ;

        double speed = Math.sqrt((deltaX * deltaX + deltaY * deltaY
                + deltaZ * deltaZ));

        // The change magnitude per millisecond is scaled by 10000: a 15 m/s^2 change on one axis
        // over 70 ms gives about 2143 and fires, while 10 over 100 ms gives 1000 and does not.
        speed = speed / timeInterval * 10000;

        if (speed >= SHAKE_THRESHOLD) {
            listener.onShake();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 摇动摇一摇监听接口
     */
    public interface OnShakeListener {
        void onShake();
    }

}
