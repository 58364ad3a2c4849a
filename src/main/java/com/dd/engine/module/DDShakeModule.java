/*
 * Detects shakes from the accelerometer and broadcasts each one as a "MobileShakeEvent" intent,
 * after a short vibration. start() registers ShakeListener, creates a sound pool whose two clips
 * load on a background thread, and sets the foreground flag. stop() and activity destroy both go
 * through playUnregister, which drops the sensor, pool and vibrator. Pause and resume toggle
 * isRunForeground, which the listener checks first, so shakes are ignored while the page is
 * hidden.
 */
package com.dd.engine.module;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.dd.engine.R;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DDShakeModule extends DDBaseModule {
    /**
     * Value put in the broadcast's "eventName" extra.
     */
    private final String eventName = "MobileShakeEvent";// 自定义消息名称

    private SensorManager mSensorManager;
    private ShakeListener mShakeListener;
    private Vibrator mVibrator;
    private SoundPool mSndPool;//播放器
    /**
     * Maps clip slot 0 and slot 1 to sound-pool ids. It is a concurrent map because the loader
     * thread writes it while the play methods may read it.
     */
    private Map<Integer, Integer> mSoundPoolMap= new ConcurrentHashMap<>();
    /**
     * Gate read by the listener. start() and resume set it, and pause and playUnregister clear it.
     */
    private boolean isRunForeground=false;

    /**
     * Keeps at most one sample per 100 ms and computes how fast the acceleration changed since the
     * last kept sample. It fires when that rate passes shakeThreshold, and at most once per
     * second.
     */
    private class ShakeListener implements SensorEventListener{
        static final int UPDATE_INTERVAL = 100;
        /**
         * Last kept sample, zero before the first event.
         */
        float mLastX, mLastY, mLastZ;
        long mLastUpdateTime = 0;
        public int shakeThreshold = 2000; // 速度阈值
        long mLastPlayTime = 0; // 上一次播放的时间，单位为毫秒
        int PLAY_INTERVAL = 1000; // 两次播放的时间间隔，单位为毫秒

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if(!isRunForeground){
                return;
            }
            long currentTime = System.currentTimeMillis();
            // 每100毫秒检测一次
            long timeInterval = (currentTime - mLastUpdateTime);
            // Samples within 100 ms of the last kept one are dropped without updating the stored
            // values, so each delta spans at least UPDATE_INTERVAL.
            if (timeInterval < UPDATE_INTERVAL) {
                return;
            }
            mLastUpdateTime = currentTime;
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];

            float deltaX = x - mLastX;
            float deltaY = y - mLastY;
            float deltaZ = z - mLastZ;

            mLastX = x;
            mLastY = y;
            mLastZ = z;
            // Change magnitude per ms, scaled by 10000. Example: a delta of (3,4,0) over 100 ms
            // gives 5/100*10000 = 500, below 2000. On the first sample the last values are 0 and
            // timeInterval is the whole epoch time, so speed is near zero.
            float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY
                    + deltaZ * deltaZ) / timeInterval * 10000);
            // 达到速度阈值时，两次播放声音的时间间隔达到阈值时。发出提示
            if (speed > shakeThreshold
                    && ((System.currentTimeMillis() - mLastPlayTime) > PLAY_INTERVAL || mLastPlayTime == 0)) {
                // mLastPlayTime == 0 lets the first shake fire at once. After that, a shake fires
                // only when more than 1000 ms have passed: with a trigger at time t, a shake at
                // t+400 ms is ignored and one at t+1200 ms fires.
                mVibrator.vibrate(500);
                mLastPlayTime = System.currentTimeMillis();
                // 广播摇一摇事件
                playMessage(eventName, "");
            }
        }
    }

    private void playLoadSoundInit() {
        // The pool allows two streams on the system audio stream. Loading happens on a new thread,
        // so playing before it finishes finds no ids.
        mSndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        new Thread() {
            @Override
            public void run() {
                mSoundPoolMap.put(0, mSndPool.load(getContext(), R.raw.shake_sound_male, 1));
                mSoundPoolMap.put(1, mSndPool.load(getContext(), R.raw.shake_match, 1));
            }
        }.start();
    }

    private void playUnregister() {
        // The guard means only the first call after start() does anything, so repeated stop or
        // destroy calls are harmless. The sound pool start() made is released too.
        if (mSensorManager != null && mShakeListener != null) {
            mSensorManager.unregisterListener(mShakeListener);
            mSndPool.release();
            mSoundPoolMap.clear();
            mSensorManager=null;
            mShakeListener=null;
            mVibrator=null;
            isRunForeground=false;
        }
    }

    private void playStartSound() {
        mSndPool.play(mSoundPoolMap.get(0), 0.2f, 0.2f, 0, 0, 0.6f);
    }

    private void playEndSound() {
        // Nothing plays before start() or before the loader thread stored the sound's id.
        if (mSndPool == null || mSoundPoolMap.get(1) == null) {
            return;
        }
        mSndPool.play(mSoundPoolMap.get(1), 0.2f, 0.2f, 0, 0, 0.6f);
    }

    private void playMessage(String messageName, String messageBody) {
        // 广播摇一摇事件
        Intent intent=new Intent("makewx_global_action");
        intent.putExtra("eventName",messageName);
        intent.putExtra("eventParams",messageBody);
        getActivity().sendBroadcast(intent);
    }

    /**
     * 开启摇一摇
     */
    @WXModuleAnno(runOnUIThread = false)
    public void start(String callbackId) {
        // A listener and sound pool from an earlier start() are let go first.
        playUnregister();
        // 实例化传感器管理者
        mSensorManager = (SensorManager)getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // 震动
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // 获取加速度传感器
        Sensor mSensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeListener = new ShakeListener();
        // SENSOR_DELAY_UI sets the delivery rate, and the listener's own 100 ms throttle thins it
        // further.
        mSensorManager.registerListener(mShakeListener, mSensor,
                SensorManager.SENSOR_DELAY_UI);
        playLoadSoundInit();//音频播放器初始化
        // The success callback goes out before isRunForeground is set, and while the clips may
        // still be loading.
        callBackObject(CALL_BASCK_SUCCCESS, "start", callbackId);
        isRunForeground=true;
    }

    /**
     * 播放结束声音
     */
    @WXModuleAnno(runOnUIThread = false)
    public void playEndSound(String callbackId) {
        // If the clip is not loaded, nothing plays, yet success is still reported.
        playEndSound();
        callBackObject(CALL_BASCK_SUCCCESS, "playEndSound", callbackId);
    }

    /**
     * 停止并释放资源
     */
    @WXModuleAnno(runOnUIThread = false)
    public void stop(String callbackId) {
        // Called without start(), this does nothing but still reports success.
        playUnregister();
        callBackObject(CALL_BASCK_SUCCCESS, "stop", callbackId);
    }

    /**
     * Any message delivered here plays the end sound. The no-argument Handler binds to the looper
     * of the thread that builds the module.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            playEndSound();
        }
    };


    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Resume sets the flag even if start() was never called, but with no listener registered
        // nothing reads it.
        isRunForeground=true;
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        isRunForeground=false;
    }
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Releases the listener and sound pool when the hosting activity goes away.
        playUnregister();
    }
}
