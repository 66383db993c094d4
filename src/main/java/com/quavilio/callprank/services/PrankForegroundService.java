/*
 * Queues the fake call as a delayed one-time WorkManager request and keeps a foreground
 * notification showing when it will ring. Callers start the service with ACTION_SCHEDULE plus the
 * call source, attempt number and delay in seconds. onCreate posts a generic notification at once.
 * onStartCommand then replaces it, under the same id, with one that gives the ring time, and it
 * enqueues CallWorker. When CallWorker runs, it sends ACTION_CANCEL_FOREGROUND, which reaches the
 * stopping branch. Each call source has its own work tag.
 */
package com.quavilio.callprank.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quavilio.callprank.CallActivity;
import com.quavilio.callprank.PolicyActivity;
import com.quavilio.callprank.R;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * Keeps a foreground notification while a CallWorker is pending. ACTION_SCHEDULE queues the call;
 * any other intent, including a null restart intent, drops the notification and stops the service.
 */
public class PrankForegroundService extends Service {
    private static final String TAG = "PrankForegroundService";
    public static final String ACTION_SCHEDULE = "com.quavilio.callprank.services.SCHEDULE";
    public static final String ACTION_CANCEL_FOREGROUND = "com.quavilio.callprank.services.CANCEL";

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification is posted as soon as the service is created. Id 1 is reused later, so
        // the scheduled notification replaces this one instead of adding a second.
        startForeground(1, getNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SCHEDULE.equals(intent.getAction())) {
            try {
                // getExtras() is null for an intent without extras. The resulting exception is
                // caught, so nothing is queued, but the service stays in the foreground.
                int callSource = intent.getExtras().getInt(CallActivity.EXTRA_CALL_SOURCE, CallActivity.CALL_SOURCE_CALL_NOW);
                int attempts = intent.getExtras().getInt(CallActivity.EXTRA_ATTEMPT_NO, 0);
                // With no delay extra, the call rings after 5 seconds.
                long delay = intent.getExtras().getLong(CallActivity.EXTRA_DELAY, 5);
                startForeground(1, getNotification(delay));
                scheduleCall(callSource, attempts, delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sticky, so the system restarts the service after killing it. It does so with a null
            // intent, which takes the else branch.
            return START_STICKY;
        } else {
            // This removes the notification and stops the service; a later SCHEDULE starts it again.
            stopForeground(true);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
    }

    private void scheduleCall(int callSource, int attempts, long delay) {
        String tag = getCallSource(callSource);
        // Pending work of the same source is cancelled first, so only the newest request per
        // source survives. Scheduling call-now twice leaves just the later call, while a scheduled
        // call stays untouched.
        WorkManager.getInstance(this).cancelAllWorkByTag(tag);
        Data.Builder builder = new Data.Builder();
        builder.putInt(CallActivity.EXTRA_CALL_SOURCE, callSource);
        builder.putInt(CallActivity.EXTRA_ATTEMPT_NO, attempts);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(CallWorker.class)
                .setInputData(builder.build())
                .addTag(tag)
                .setInitialDelay(delay, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(this).enqueue(workRequest);
    }

    public Notification getNotification() {
        Intent notificationIntent = new Intent(this, PolicyActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        // The channel id is the package name, the same id Utils.createChannel registers.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.getPackageName());
        builder.setContentTitle("Application is working...")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentIntent(pendingIntent);
        return builder.build();
    }

    public Notification getNotification(long delay) {
        Intent notificationIntent = new Intent(this, PolicyActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.getPackageName());
        // The ring time is the current time plus delay*1000 ms, in 24-hour form. At 14:05:10 with
        // delay 30, the title reads "Call will be at 14:05:40".
        builder.setContentTitle("Call will be at " + new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis() + delay * 1000))
                .setSmallIcon(android.R.drawable.ic_menu_call)
                .setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * Only CALL_SOURCE_CALL_NOW maps to the call-now tag; every other value shares the schedule tag.
     */
    private String getCallSource(int callSource) {
        return callSource == CallActivity.CALL_SOURCE_CALL_NOW ? CallActivity.SOURCE_CALL_NOW : CallActivity.SOURCE_CALL_SCHEDULE;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started with intents.
        return null;
    }
}
