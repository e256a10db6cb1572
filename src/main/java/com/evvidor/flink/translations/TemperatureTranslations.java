/*
 * Collects the temperature-feature labels: defrosting, continuous run, start/stop, setpoint and
 * measurement requests, trailer lists, alarms, reports, setup screens and the event log. Every
 * method passes a fixed key and its bundled string resource to Translations.spanned, which returns
 * the DAO translation as a spanned CharSequence, or the resource text when the DAO reports the key
 * as not found. The class holds no state and does not extend Translations, so the protected helper
 * is reachable only because both classes live in the same package.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class TemperatureTranslations {

    /**
     * Defrosting has three entries (defrosting, start_defrosting, starting_defrosting), each
     * fetched on its own, so none is derived from another; continuous run and start/stop below
     * repeat this pattern.
     */
    public static CharSequence defrosting(Context _context) {
        return Translations.spanned("app_translations.temperature.defrosting", R.string.app_translations_temperature_defrosting, _context);
    }

    public static CharSequence startDefrosting(Context _context) {
        return Translations.spanned("app_translations.temperature.start_defrosting", R.string.app_translations_temperature_start_defrosting, _context);
    }

    public static CharSequence startingDefrosting(Context _context) {
        return Translations.spanned("app_translations.temperature.starting_defrosting", R.string.app_translations_temperature_starting_defrosting, _context);
    }

    public static CharSequence continuousRun(Context _context) {
        // Pairs the key app_translations.temperature.continuous_run with the resource
        // app_translations_temperature_continuous_run; replacing the dots with underscores gives
        // the resource name, and every method in this class follows that convention.
        return Translations.spanned("app_translations.temperature.continuous_run", R.string.app_translations_temperature_continuous_run, _context);
    }

    public static CharSequence setContinuousRun(Context _context) {
        return Translations.spanned("app_translations.temperature.set_continuous_run", R.string.app_translations_temperature_set_continuous_run, _context);
    }

    public static CharSequence settingContinuousRun(Context _context) {
        return Translations.spanned("app_translations.temperature.setting_continuous_run", R.string.app_translations_temperature_setting_continuous_run, _context);
    }

    /**
     * start_stop, set_start_stop and setting_start_stop are three distinct entries, so changing
     * one label leaves the other two untouched.
     */
    public static CharSequence startStop(Context _context) {
        return Translations.spanned("app_translations.temperature.start_stop", R.string.app_translations_temperature_start_stop, _context);
    }

    public static CharSequence setStartStop(Context _context) {
        return Translations.spanned("app_translations.temperature.set_start_stop", R.string.app_translations_temperature_set_start_stop, _context);
    }

    public static CharSequence settingStartStop(Context _context) {
        return Translations.spanned("app_translations.temperature.setting_start_stop", R.string.app_translations_temperature_setting_start_stop, _context);
    }

    /**
     * The remote control label stands alone, with no set or setting variant.
     */
    public static CharSequence remoteControl(Context _context) {
        return Translations.spanned("app_translations.temperature.remote_control", R.string.app_translations_temperature_remote_control, _context);
    }

    /**
     * new_measurement forms a triplet with request_new_measurement and requesting_new_measurement,
     * and each is resolved separately.
     */
    public static CharSequence newMeasurement(Context _context) {
        return Translations.spanned("app_translations.temperature.new_measurement", R.string.app_translations_temperature_new_measurement, _context);
    }

    public static CharSequence requestNewMeasurement(Context _context) {
        return Translations.spanned("app_translations.temperature.request_new_measurement", R.string.app_translations_temperature_request_new_measurement, _context);
    }

    public static CharSequence requestingNewMeasurement(Context _context) {
        return Translations.spanned("app_translations.temperature.requesting_new_measurement", R.string.app_translations_temperature_requesting_new_measurement, _context);
    }

    /**
     * Setpoint has only the set and setting forms; this class has no bare setpoint label.
     */
    public static CharSequence setSetpointValue(Context _context) {
        return Translations.spanned("app_translations.temperature.set_setpoint_value", R.string.app_translations_temperature_set_setpoint_value, _context);
    }

    public static CharSequence settingSetpointValue(Context _context) {
        return Translations.spanned("app_translations.temperature.setting_setpoint_value", R.string.app_translations_temperature_setting_setpoint_value, _context);
    }

    /**
     * Callers reference this method as TemperatureUnit, while its key and resource both use
     * temperature_unit.
     */
    public static CharSequence TemperatureUnit(Context _context) {
        return Translations.spanned("app_translations.temperature.temperature_unit", R.string.app_translations_temperature_temperature_unit, _context);
    }

    /**
     * This class keeps no cache of its own and calls Translations.spanned afresh on every
     * invocation.
     */
    public static CharSequence updateTemperatureData(Context _context) {
        return Translations.spanned("app_translations.temperature.update_temperature_data", R.string.app_translations_temperature_update_temperature_data, _context);
    }

    /**
     * gettingTrailerList and getTrailerList are independent static lookups, and the order they
     * appear in has no effect.
     */
    public static CharSequence gettingTrailerList(Context _context) {
        return Translations.spanned("app_translations.temperature.getting_trailer_list", R.string.app_translations_temperature_getting_trailer_list, _context);
    }

    public static CharSequence getTrailerList(Context _context) {
        return Translations.spanned("app_translations.temperature.get_trailer_list", R.string.app_translations_temperature_get_trailer_list, _context);
    }

    public static CharSequence notActive(Context _context) {
        return Translations.spanned("app_translations.temperature.not_active", R.string.app_translations_temperature_not_active, _context);
    }

    /**
     * The alarm title and message are separate entries, so a notification built from both performs
     * two lookups.
     */
    public static CharSequence notificationAlarmTitle(Context _context) {
        return Translations.spanned("app_translations.temperature.notification_alarm_title", R.string.app_translations_temperature_notification_alarm_title, _context);
    }

    public static CharSequence notificationAlarmMessage(Context _context) {
        return Translations.spanned("app_translations.temperature.notification_alarm_message", R.string.app_translations_temperature_notification_alarm_message, _context);
    }

    /**
     * The report action, the recipient prompt and the sending text are three independent keys.
     */
    public static CharSequence sendTemperatureReport(Context _context) {
        return Translations.spanned("app_translations.temperature.send_temperature_report", R.string.app_translations_temperature_send_temperature_report, _context);
    }

    public static CharSequence sendReportTo(Context _context) {
        return Translations.spanned("app_translations.temperature.send_report_to", R.string.app_translations_temperature_send_report_to, _context);
    }

    public static CharSequence sendingReport(Context _context) {
        return Translations.spanned("app_translations.temperature.sending_report", R.string.app_translations_temperature_sending_report, _context);
    }

    /**
     * temperature, temperature_device_setup and temperature_setup share a stem but are distinct
     * entries.
     */
    public static CharSequence temperature(Context _context) {
        return Translations.spanned("app_translations.temperature.temperature", R.string.app_translations_temperature_temperature, _context);
    }

    public static CharSequence temperatureDeviceSetup(Context _context) {
        return Translations.spanned("app_translations.temperature.temperature_device_setup", R.string.app_translations_temperature_temperature_device_setup, _context);
    }

    public static CharSequence temperatureSetup(Context _context) {
        return Translations.spanned("app_translations.temperature.temperature_setup", R.string.app_translations_temperature_temperature_setup, _context);
    }

    /**
     * The demo-mode label sits under the temperature key group and follows the same key and
     * fallback pattern.
     */
    public static CharSequence changeDemoMode(Context _context) {
        return Translations.spanned("app_translations.temperature.change_demo_mode", R.string.app_translations_temperature_change_demo_mode, _context);
    }

    public static CharSequence eventLog(Context _context) {
        return Translations.spanned("app_translations.temperature.event_log", R.string.app_translations_temperature_event_log, _context);
    }

    public static CharSequence temperatureReport(Context _context) {
        return Translations.spanned("app_translations.temperature.temperature_report", R.string.app_translations_temperature_temperature_report, _context);
    }

}
