/*
 * Fetches the latest temperature data for one trailer, either from the simulator or from the
 * LinkItAll server, and stores it on the matching known unit. After storing, it either requests a
 * logoff when the unit data demands one or refreshes the alarm notifications for all units. doTask
 * keeps its context in _context for the private notification method, so doTask must run before
 * setAlarmNotification. Cancellation is checked before the download and again before any stored
 * state changes.
 */
package com.evvidor.flink.task.temperature;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.MainActivity;
import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.dto.temperature.TemperatureDataRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureDataResponseDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.task.BaseTask;
import com.evvidor.flink.temperature.model.TemperatureUnit;
import com.evvidor.flink.temperature.model.TemperatureUnitData;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;
import com.evvidor.flink.temperature.updater.TemperatureUpdaterManager;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;

public class GetTemperatureDataTask implements BaseTask {

    private TemperatureDataRequestDTO dataRequest;
    private String accessToken;
    /**
     * Used only by the simulator branch; the server request relies on dataRequest alone.
     */
    private int unitId;
    Context _context;

    public GetTemperatureDataTask(TemperatureDataRequestDTO dataRequest, String accessToken, int unidId) {
        this.dataRequest = dataRequest;
        this.accessToken = accessToken;
        this.unitId = unidId;
    }

    @Override
    public void doTask(Context context, TaskCallback progressDialog) throws Exception {

        // Without an access token nothing is downloaded, no progress is published and no stored
        // unit changes.
        if (accessToken == null) {
            return;
        }

        _context = context;

        if (progressDialog.isTaskCancelled())
            return;
        progressDialog.publishTaskProgress(ProgressDialogTranslations.downloading(context));

        TemperatureDataResponseDTO temperatureDataResponse = null;
        // In simulation mode a null simulated response ends the task. A null response from the
        // server falls through instead and is skipped by the check below.
        if (TemperatureSimulator.isEnableDataSimulation(context)) {
            temperatureDataResponse = TemperatureSimulator.simulateLinkItAllGetTemperatureData(_context,dataRequest,this.unitId);
            if (temperatureDataResponse == null) {
                return;
            }
        }
        else {
            temperatureDataResponse = TemperatureLinkItAllServer.getTemperatureData(dataRequest, accessToken, context);
        }

        if (temperatureDataResponse != null) {

            // alignData runs before any field is read, so the unit built below sees the aligned
            // values.
            temperatureDataResponse.alignData();

            if (progressDialog.isTaskCancelled())
                return;

            TemperatureUnit temperatureUnit = null;
            boolean forceLogoff = false;
            TemperatureUnits temperatureUnits = TemperatureUnits.getTemperatureUnits(context);
            // Only a trailer already known to TemperatureUnits is updated. A response for an
            // unknown trailer text is dropped without touching stored units or notifications.
            if (temperatureUnits.findId(temperatureDataResponse.trailerText) > -1) {
                temperatureUnit = new TemperatureUnit(temperatureDataResponse.trailerText, temperatureDataResponse.trailerName, temperatureDataResponse.modelName, temperatureDataResponse.twoWayAllowed, new TemperatureUnitData(temperatureDataResponse));
                temperatureUnits.updateTemperatureUnit(context, temperatureUnit);
                if (temperatureUnit.getTemperatureUnitData().isForceLogoff()) {
                    forceLogoff = true;
                }
                // A forced logoff skips the notification refresh entirely, so no alarm
                // notification is posted or cancelled on that run.
                if (forceLogoff) {
                    TemperatureUpdaterManager.requestLogoff();
                } else {
                    setAlarmNotification();
                }
            }

        }

    }

    /**
     * Walks every stored unit and posts or cancels its alarm notification; it relies on _context
     * having been set by doTask.
     */
    private void setAlarmNotification() {
        // if older than android 4.1 don't send notification
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        TemperatureUnits temperatureUnits = TemperatureUnits.getTemperatureUnits(_context);
        for (int i_unit = 0; i_unit < temperatureUnits.getNoOfUnits(); i_unit++) {
            // Unit 0 uses the first id and unit 1 the second, so the alarm for one of them can be
            // shown or cancelled without affecting the other.
            int idNotification = R.id.notify_temperature_alarm_0;
            if (i_unit == 1) {
                idNotification = R.id.notify_temperature_alarm_1;
            }
            TemperatureUnit temperatureUnit = temperatureUnits.getTemperatureUnit(_context, i_unit);
            // Only an overall alarm state of exactly 2 posts a notification. Any other state, or a
            // unit that cannot be loaded, cancels the notification with this id so that a cleared
            // alarm goes away.
            if (temperatureUnit != null && temperatureUnit.getTemperatureUnitData().getOverallAlarmState() == 2) {
                PendingIntent contentIntent = null;
                // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
                // is passed there; older versions take no flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    contentIntent = PendingIntent.getActivity(_context, 0, new Intent(_context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
                }
                else {
                    contentIntent = PendingIntent.getActivity(_context, 0, new Intent(_context, MainActivity.class), 0);
                }
                // The translated alarm title serves as both channel id and channel name, so the
                // same channel is reused as long as the translation does not change.
                String notificationChannelId = TemperatureTranslations.notificationAlarmTitle(_context).toString();
                String notificationChannelName = TemperatureTranslations.notificationAlarmTitle(_context).toString();
                NotificationCompat.Builder builder = new NotificationCompat.Builder(_context, notificationChannelId);
                builder.setContentTitle(TemperatureTranslations.notificationAlarmTitle(_context))
                        .setContentText(TemperatureTranslations.notificationAlarmMessage(_context) + " " + temperatureUnit.getTrailerText())
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setOnlyAlertOnce(true)
                        .setSmallIcon(R.drawable.ic_temperature_alarm_notification);

                Notification notification = builder.build();
                // Channels exist only from Android 8 on. Creating one with an id that already
                // exists updates it rather than failing, so repeating this on each alarm is
                // allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(idNotification, notification);
            } else {
                // cancel previously set notification
                notificationManager.cancel(idNotification);
            }
        }
    }

}
