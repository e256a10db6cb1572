package com.evvidor.flink.temperature;

import android.graphics.Color;

/**
 * Shared integer codes and UI constants for the temperature module; values are compared by number
 * elsewhere, so changing one alters stored settings and menu handling.
 */
public class TemperatureDefinitions {

    /* Alarm states */
    public static final int ALARM_STATE_OK = 0;
    /**
     * Warning and alarm each map to an icon in getAlarmIcon; any other state shows no alarm icon.
     */
    public static final int ALARM_STATE_WARNING = 1;
    public static final int ALARM_STATE_ALARM = 2;

    /** The drive mode. */
    public static final int DRIVE_MODE_CONTINUOUS = 0;
    public static final int DRIVE_MODE_START_STOP = 1;

    /** The power mode. */
    public static final int POWER_MODE_DIESEL = 0;
    public static final int POWER_MODE_ELECTRIC = 1;

    /** The button selected background color. */
    public static final int BUTTON_SELECTED_BACKGROUND_COLOR = Color.GREEN;

    /** The button unselected background color. */
    public static final int BUTTON_UNSELECTED_BACKGROUND_COLOR = Color.LTGRAY;

    /** The temperature filter modes. */
    public static final int FILTER_MODE_SENSORS = 0;
    /**
     * Setpoint mode drops sensors without a setpoint and sorts by setpoint instead of by sensor.
     */
    public static final int FILTER_MODE_SETPOINTS = 1;

    /** The test logoff interval in secs. */
    public static final int TEST_LOGOFF_INTERVAL_IN_SECS = 0;

    /** The temperature menu item id. */
    public static final int TEMPERATURE_MENU_ITEM_ID = 70001;

    /** The temperature menu alarm item id. */
    public static final int TEMPERATURE_MENU_ALARM_ITEM_ID = 70000;

    /** The temperature Menu alarm no action item id. */
    public static final int TEMPERATURE_MENU_ALARM_NO_ACTION_ITEM_ID = 70002;

    /* The temperature trailer menu item id's */
    public static final int TEMPERATURE_MENU_TRAILER_1 = 70003;
    /**
     * Trailer menu ids follow the alarm ids so all temperature items share one 70000 range handled
     * in onOptionsItemSelected.
     */
    public static final int TEMPERATURE_MENU_TRAILER_2 = 70004;

    /** The Constant TMPERATURE_DEVICE_SETUP_TASK_ID. */
    public static final int TMPERATURE_DEVICE_SETUP_TASK_ID = 1;

    /** The Constant TMPERATURE_LOG_ON_TASK_ID. */
    public static final int TMPERATURE_LOG_ON_TASK_ID = 2;

    /** The Constant TMPERATURE_LOG_OFF_TASK_ID. */
    public static final int TMPERATURE_LOG_OFF_TASK_ID = 3;

    /** Data simulation */
    public static final int DEMODATA_SIMULATION = 1;
    public static final int DBUG_DATA_SIMULATION = 2;

    /**
     * Selector values for which simulated data set is used.
     */
    public static final int STANDARD_DATA_SIMULATION_SET = 0;
    public static final int DATA_SIMULATION_SET = 1;
}
