/*
 * Runs the trip data refresh as a pending sync step, then uses the stored parameters and the
 * orders the update lists in updatedOrders to decide whether to show a notification and whether to
 * open ShowAddedActivity. The update has to finish first because both decisions read
 * task.updatedOrders. The activity launch is posted to the main thread through workerThread.
 */
package com.evvidor.flink.sync.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.activity.ShowAddedActivity;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.database.utils.UpdateMasterDataUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.PendingTask;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.sync.SyncSettings;
import com.evvidor.flink.task.UpdateTripDataTask;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.Utils;

public class UpdateTripDataSyncTask extends PendingTask {

    public UpdateTripDataSyncTask(Context context) {
        super(context);
    }

    public void doTask() throws Exception {
        // reset flag so next is not performed immediately
        SyncSettings.setIsNeedUpdateTripData(context, false);
        boolean warehousefirst = false;
        // False if no warehouse setting is stored; the resulting flag is not used below.
        if ("1".equals(FLinkSettings.getWarehouse(context))) {
            warehousefirst = true;
        }

        // perform update
        UpdateTripDataTask task = new UpdateTripDataTask();
        // Besides refreshing the data, this fills task.updatedOrders, which every check below
        // reads.
        task.doTask(context, this);


        //show notification if we want to
        if (Utils.showNotificationOrToast_TripAlert(context, true)) {
            {
                boolean doNotify = true;
                ParametersDTO parameters = FLinkSettings.getParameterDTO(context);

                // with this parameter only notify about relevant updated orders
                if (parameters != null) {
                    // With no_notification_on_closed_orders set, notify only when at least one
                    // order changed and doNotifyUpdatedOrders agrees; an empty list
                    // short-circuits, so that helper is not called.
                    if (parameters.no_notification_on_closed_orders) {
                        doNotify = task.updatedOrders.size() > 0
                                && UpdateMasterDataUtils.doNotifyUpdatedOrders(task.updatedOrders, context, 11);
                    }
                }


                if (doNotify) {
                    SyncService.showNotificationOrToast(context,
                            TripDataTranslations.trip_list_updated());
                }

                if (parameters != null) {
                    // Either dialog flag runs both counts: the one with 0 first, and the one with
                    // 1 only when the first returned false.
                    if (parameters.notificationDialog_onAddedOrders || parameters.notificationDialog_onUpdatedOrders) {
                        boolean doShowDialog = true;
                        if (doShowDialog) {
                            boolean doNotify_added = UpdateMasterDataUtils.doCountUpdatedOrders(task.updatedOrders, context, 0);
                            doShowDialog = doNotify_added;
                            if (!doShowDialog) {
                                boolean doNotify_updated = UpdateMasterDataUtils.doCountUpdatedOrders(task.updatedOrders, context, 1);
                                doShowDialog = doNotify_updated;
                            }
                        }
                        if (doShowDialog) {
                            runshowdialog();
                        }
                    }
                }
            }
        }
    }

    void runshowdialog() {
        workerThread();
    }

    public void workerThread() {
        // Posting to the main looper runs the launch on the UI thread, whatever thread doTask runs
        // on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = FlinkApplication.getInstance().getApplicationContext();
                Intent intent = new Intent(context, ShowAddedActivity.class);
                // Starting an activity from an application context rather than an activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
    }
}
