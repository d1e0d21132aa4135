/*
 * Runs a sleep timer. A start broadcast carrying a minute count creates a CountDownTimer, and when
 * that timer ends the service sends a fixed stop action. A stop broadcast cancels the running
 * timer. The start field holds the one active timer and is shared by setTimer, stopTimerAction and
 * the finish callback. The receivers are registered in onCreate and removed in onDestroy, so timer
 * requests work only while the service exists.
 */
package com.lanlevan.musicdownloader.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

public class TimerService extends Service {
    public static final String TIMER_MINUTE_VALUE = "timer_minute_value_mp3juice_jdoe";
    public static final String BROADCAST_START_TIMER = "start_broadcast_timer_mp3juice_jdoe";
    public static final String BROADCAST_STOP_TIMER = "stop_broadcast_timer_mp3juice_jdoe";

    /**
     * Null when no timer is running; onFinish and stopTimerAction both reset it to null.
     */
    public CountDownTimer start;

    public final IBinder mBinder = new MyBinder();

    public class MyBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }
    }

    public BroadcastReceiver startTimer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // A missing extra gives 0 minutes, so the timer ends at once and sends the stop
                // broadcast.
                int timerMinutes = intent.getIntExtra(TIMER_MINUTE_VALUE, 0);
                // Any exception from setTimer is swallowed here.
                setTimer(timerMinutes);
            } catch (Exception ignored){

            }
        }
    };

    public BroadcastReceiver stopTimer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                stopTimerAction();
            } catch (Exception ignored){

            }
        }
    };

    public TimerService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it is not recreated until it is started again; the
        // receivers do all the work.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        register_startTimer();
        register_stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that never registered. Each call has its own
        // try, so one failure does not skip the other.
        try{
            unregisterReceiver(startTimer);
        }catch (Exception ignored){

        }
        try{
            unregisterReceiver(stopTimer);
        }catch (Exception ignored){

        }
    }

    private void register_startTimer(){
        try {
            IntentFilter filter = new IntentFilter(BROADCAST_START_TIMER);
            // A registration error is swallowed, leaving that receiver inactive without notice.
            registerAppReceiver(startTimer, filter);
        }
        catch (Exception ignored){}
    }

    private void register_stopTimer(){
        try {
            IntentFilter filter = new IntentFilter(BROADCAST_STOP_TIMER);
            registerAppReceiver(stopTimer, filter);
        }
        catch (Exception ignored){}
    }

    /**
     * From API 33 the receiver is registered as not exported, so broadcasts from other apps do not
     * reach it. Older versions require the app's own signature permission of the sender instead.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * The length in ms is an int product, so 30 minutes gives 1,800,000. Above 35,791 minutes the
     * product passes Integer.MAX_VALUE and wraps negative, which also finishes at once. An earlier
     * timer is cancelled, so only the newest runs.
     */
    public void setTimer(int minutes){
            if (start != null) {
                start.cancel();
            }
            // The 1000 ms interval only paces onTick, which does nothing; all the work happens in
            // onFinish. CountDownTimer posts its callbacks to the looper of the thread that
            // created it, which is the main thread when the receiver calls this.
            start = new CountDownTimer(1000 * 60 * minutes, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    sendBroadcastStopMusicPlayer();
                    start = null;
                }
            }.start();
    }

    public void stopTimerAction(){
        if(start != null) {
            start.cancel();
            start = null;
            // The toast shows only when a timer was cancelled. Stopping with nothing running is
            // silent, and no stop broadcast is sent either way.
            Toast.makeText(this, "Timer is OFF", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendBroadcastStopMusicPlayer() {
        Intent intent = new Intent();
        // This action string must match the one the player's receiver is registered for.
        intent.setAction("stop_music_player_mp3downloader_mp3juice_jdoe");
        sendBroadcast(intent);
    }
}
