/*
 * Receives permission-check outcomes: whether nothing is missing, and whether the user confirmed.
 */
package com.evvidor.flink.utils;

public interface PermissionUtilsListener {
    void onPermissionCheckCompleted(boolean completed, boolean showMessage);
}
