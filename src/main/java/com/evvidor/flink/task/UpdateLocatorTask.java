package com.evvidor.flink.task;

import android.content.Context;

import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.ServiceCentersCsvParser;

/**
 * Downloads the service center list (GetServiceCenters, CSV) and brings the local service center
 * table in line with it.
 */
public class UpdateLocatorTask implements BaseTask {

    @Override
    public void doTask(Context context, TaskCallback taskCallback) throws Exception {
        if (taskCallback.isTaskCancelled()) return;

        taskCallback.publishTaskProgress(ProgressDialogTranslations.downloading(context));
        ServiceCentersCsvParser parser = new ServiceCentersCsvParser();
        parser.loadServiceCentersCsv(context);

        if (taskCallback.isTaskCancelled()) return;

        taskCallback.publishTaskProgress(ProgressDialogTranslations.updateLocator(context));
        parser.parseServiceCentersCsv(context);
    }
}
