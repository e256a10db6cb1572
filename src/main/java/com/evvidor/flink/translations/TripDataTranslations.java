/*
 * Resolves trip-data messages and labels through the inherited one-argument spanned helper, which
 * returns TranslationsDAO.getTranslationSpanned(key) directly. No Context or resource id is
 * involved, so there is no bundled fallback: if the DAO lacks a key, callers get whatever the DAO
 * returns for it. Without Context or R imports, this class depends on the DAO alone.
 */
package com.evvidor.flink.translations;

public class TripDataTranslations extends Translations {
    /**
     * Every key here is app_translations.trip_data followed by the method name unchanged.
     */
    public static CharSequence update_trip_data() {
        return spanned("app_translations.trip_data.update_trip_data");
    }

    public static CharSequence confirm_update_trip_data() {
        return spanned("app_translations.trip_data.confirm_update_trip_data");
    }

    public static CharSequence trip_list_updated() {
        return spanned("app_translations.trip_data.trip_list_updated");
    }

    public static CharSequence trip_list_retrieved_with_errors() {
        return spanned("app_translations.trip_data.trip_list_retrieved_with_errors");
    }

    /**
     * trip_lists_is_empty and stop_lists_is_empty are separate keys; each method name must match
     * its key character for character.
     */
    public static CharSequence trip_lists_is_empty() {
        return spanned("app_translations.trip_data.trip_lists_is_empty");
    }

    public static CharSequence stop_lists_is_empty() {
        return spanned("app_translations.trip_data.stop_lists_is_empty");
    }

    public static CharSequence perform_registration_in_sequence() {
        return spanned("app_translations.trip_data.perform_registration_in_sequence");
    }

    public static CharSequence stops_are_started_in_other_trips() {
        return spanned("app_translations.trip_data.stops_are_started_in_other_trips");
    }

    public static CharSequence trip_is_not_active() {
        return spanned("app_translations.trip_data.trip_is_not_active");
    }

    public static CharSequence stops_are_started_in_the_trip() {
        return spanned("app_translations.trip_data.stops_are_started_in_the_trip");
    }

    public static CharSequence navigate() {
        return spanned("app_translations.trip_data.navigate");
    }

    public static CharSequence navigation_open_error() {
        return spanned("app_translations.trip_data.navigation_open_error");
    }

    public static CharSequence sorting() {
        return spanned("app_translations.trip_data.sorting");
    }

    public static CharSequence activities() {
        return spanned("app_translations.trip_data.activities");
    }

    public static CharSequence filter() {
        return spanned("app_translations.trip_data.filter");
    }
}
