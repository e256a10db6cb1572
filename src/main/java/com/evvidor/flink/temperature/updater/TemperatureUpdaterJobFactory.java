/*
 * Builds the job list and maps a job type to its handler. getJobs returns an empty list unless the
 * user is logged in, and otherwise one job from each of the two generators. getProcessStrategy
 * returns a new handler on each call. The manager indexes the results of both methods by job type.
 */
package com.evvidor.flink.temperature.updater;

import android.content.Context;

import com.evvidor.flink.temperature.TemperatureUtil;

import java.util.ArrayList;
import java.util.List;

public class TemperatureUpdaterJobFactory {

    public static List<BaseTemperatureUpdaterJob> getJobs(Context context) {
        List<BaseTemperatureUpdaterJob> jobs = new ArrayList<BaseTemperatureUpdaterJob>();

        if (!TemperatureUtil.getTemperatureUtil(context).isLogined()) {
            // An empty list leaves the manager's job slots holding whatever they held before.
            return jobs;
        }

        List<BaseTemperatureUpdaterJobGenerator> generators = new ArrayList<BaseTemperatureUpdaterJobGenerator>();

        generators.add(new TemperatureUpdaterJobGenerator());
        generators.add(new TemperatureLogoffJobGenerator());

        for (BaseTemperatureUpdaterJobGenerator generator : generators) {
            BaseTemperatureUpdaterJob job = generator.generateJob();
            if (job != null) {
                jobs.add(job);
            }
        }
        // Repeats the login check after generation; if it now fails, every generated job is
        // returned disabled.
        if (!TemperatureUtil.getTemperatureUtil(context).isLogined()) {
            for (BaseTemperatureUpdaterJob job : jobs) {
                job.setEnabled(false);
            }
        }
        return jobs;
    }

    public static BaseTemperatureUpdaterJobProcessStrategy getProcessStrategy(Context context, int jobType) {
        BaseTemperatureUpdaterJobProcessStrategy result;

        switch (jobType) {
            case BaseTemperatureUpdaterJob.JOBTYPE_UPDATE_TEMPERATURE:
                result = new TemperatureUpdaterJobProcessStrategy(context);
                break;
            case BaseTemperatureUpdaterJob.JOBTYPE_LOGOFF:
                result = new TemperatureLogoffJobProcessStrategy(context);
                break;
            default:
                // Any other type gives null, so callers must pass a type from 0 to NO_OF_JOBTYPES
                // - 1.
                result = null;
        }

        return result;
    }


}
