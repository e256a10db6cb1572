package com.evvidor.flink.sync;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.activity.LogonActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The upload queue: each start runs one SyncCallable pass (registrations, GPS track, photos,
 * saved json, master/trip data updates, messages) on a single background thread, so passes never
 * overlap. Retries are planned with delayTask; SyncCallable sets the backoff in SyncSettings.
 */
public class SyncService extends Service {

    private static final String TAG = "SyncService";
    public static final String ACTION_SYNC = "com.evvidor.flink.sync.SyncService.ACTION_SYNC";
    private static final String NOTIFICATION_CHANNEL_ID = "sync";
    private static final int NOTIFICATION_ID = 0x5E7C;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * True while a pass waits in the queue; pings meanwhile are covered by that pass.
     */
    private static final AtomicBoolean passQueued = new AtomicBoolean(false);
    /**
     * Elapsed-realtime of the planned run, 0 when none is planned.
     */
    private static long plannedRunAt = 0;

    /**
     * The started service, stopped after the last queued pass; null while it is not running.
     */
    private static volatile SyncService startedService;
    private volatile int lastStartId;

    /**
     * Starts a sync pass now.
     */
    public static void ping(Context context) {
        try {
            context.startService(new Intent(context, SyncService.class).setAction(ACTION_SYNC));
        } catch (IllegalStateException e) {
            // Android 8+ refuses to start services from the background; the pass then runs in
            // the process without the service.
            Log.w(TAG, "service start refused, syncing in process: " + e.getMessage());
            runPass(context.getApplicationContext());
        }
    }

    /**
     * Plans a pass in delayMs. An earlier planned pass is kept; a later one is moved forward.
     */
    public static synchronized void delayTask(Context context, long delayMs) {
        long now = SystemClock.elapsedRealtime();
        long runAt = now + delayMs;
        if (plannedRunAt > now && plannedRunAt <= runAt) {
            return;
        }
        plannedRunAt = runAt;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, runAt, getSyncPendingIntent(context));
    }

    /**
     * Shows the text as a toast while the app is in front, otherwise as a notification. May be
     * called from any thread.
     */
    public static void showNotificationOrToast(final Context context, final CharSequence text) {
        if (FlinkApplication.isAppActive()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        PendingIntent contentIntent;
        Intent intent = new Intent(context, LogonActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder
                .setSmallIcon(android.R.drawable.stat_notify_sync_noanim)
                .setWhen(System.currentTimeMillis())
                .setTicker(text)
                .setContentTitle(text)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private static PendingIntent getSyncPendingIntent(Context context) {
        Intent intent = new Intent(context, SyncService.class).setAction(ACTION_SYNC);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Queues one pass unless one is already waiting.
     */
    private static void runPass(final Context context) {
        if (!passQueued.compareAndSet(false, true)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                passQueued.set(false);
                synchronized (SyncService.class) {
                    if (plannedRunAt <= SystemClock.elapsedRealtime()) {
                        plannedRunAt = 0;
                    }
                }
                try {
                    new SyncCallable(context).call();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                } finally {
                    // The service stays while another pass waits; that pass stops it.
                    SyncService service = startedService;
                    if (service != null && !passQueued.get()) {
                        service.stopSelf(service.lastStartId);
                    }
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        startedService = this;
        runPass(getApplicationContext());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        startedService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
