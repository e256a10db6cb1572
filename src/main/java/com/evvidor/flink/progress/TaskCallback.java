/*
 * Lets background work check cancellation and publish progress messages through its task.
 */
package com.evvidor.flink.progress;

public interface TaskCallback {
	boolean isTaskCancelled();

	void publishTaskProgress(CharSequence message);
}
