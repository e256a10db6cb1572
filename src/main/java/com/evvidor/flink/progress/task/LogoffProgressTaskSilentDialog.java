package com.evvidor.flink.progress.task;

import com.evvidor.flink.progress.ProgressDialogInterface;

// Dialog interface that shows nothing
class LogoffProgressTaskSilentDialog implements ProgressDialogInterface {
    final LogoffProgressTask task;

    LogoffProgressTaskSilentDialog(LogoffProgressTask task) {
        this.task = task;
    }

    /**
     * Finish notices are dropped, so nothing is told when a task ends.
     */
    @Override
    public void onProgressDialogTaskFinished(int taskid) {

    }

    @Override
    public void showProgressDialog(CharSequence title, CharSequence message) {

    }

    @Override
    public void hideProgressDialog() {
    }

    /**
     * Alert requests are ignored too, so any error text passed here is never shown.
     */
    @Override
    public void showAlertDialog(CharSequence title, CharSequence message) {
    }
}
