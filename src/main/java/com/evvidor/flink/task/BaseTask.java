package com.evvidor.flink.task;

import android.content.Context;

import com.evvidor.flink.progress.TaskCallback;

/**
 * A unit of work run by a progress task or a sync step; progress and cancellation go through the
 * callback.
 */
public interface BaseTask {
    void doTask(Context context, TaskCallback taskCallback) throws Exception;
}
