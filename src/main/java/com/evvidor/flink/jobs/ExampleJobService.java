/*
 * Runs a demonstration job: starting it spawns a thread that logs a counter ten times, two seconds
 * apart, and then reports the job finished. Stopping the job sets a flag that the thread checks on
 * each pass.
 */
package com.evvidor.flink.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class ExampleJobService extends JobService {

    private boolean jobCancelled = false;
    private static final String TAG = "ExampleJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        Log.d(TAG, "Job started");
        doBackgroundWork(jobParameters);
        // Returning true tells the system the work goes on in the background thread, so the job
        // stays active until jobFinished is called.
        return true;
    }

    private void doBackgroundWork(final JobParameters jobParameters) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i=0 ; i<10 ; i++){
                    Log.d(TAG, "run: " + i);

                    // Checked once per pass before the sleep, so a stop is noticed within about
                    // two seconds, and returning here skips jobFinished.
                    if(jobCancelled) {
                        return;
                    }

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                }
                Log.d(TAG, "job finished");
                // false asks the system not to reschedule this run.
                jobFinished(jobParameters, false);
            }
        }).start();
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d(TAG, "job cancelled before completion");
        jobCancelled=true;
        // true asks the system to reschedule the interrupted job.
        return true;

    }
}
