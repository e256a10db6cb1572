package com.evvidor.flink.api.obj;

/**
 * Codes 0 to 3 for the kind of change a notification reports.
 */
public class NotificationSetting {
	public static final int NOTIFICATION_ADDED = 0;
	public static final int NOTIFICATION_UPDATED = 1;
	public static final int NOTIFICATION_DELETED = 2;
	public static final int NOTIFICATION_UPDATED_NO_CHANGE = 3;
}
