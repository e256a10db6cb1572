/*
 * Holds the labels for the registration history, each returned as a String from the inherited
 * string helper given only a dotted key under app_translations.registration_history. No method
 * here passes a string resource id or a Context, so each result depends entirely on what that
 * single-argument helper resolves for the key. The methods share no state and can be called in any
 * order.
 */
package com.evvidor.flink.translations;

public class RegistrationHistoryTranslations extends Translations {
    public static String trip() {
        return string("app_translations.registration_history.trip");
    }
    
    public static String stop() {
        return string("app_translations.registration_history.stop");
    }

    public static String order() {
        return string("app_translations.registration_history.order");
    }

    /**
     * Method names switch between camel case, as here, and the key's own snake_case, as in
     * planned_datetime below, while the keys use underscores throughout.
     */
    public static String orderLine() {
        return string("app_translations.registration_history.order_line");
    }

    public static String customer() {
        return string("app_translations.registration_history.customer");
    }

    public static String invalidated() {
        return string("app_translations.registration_history.invalidated");
    }



    public static String planned_datetime() {
        return string("app_translations.registration_history.planned_datetime");
    }


    /**
     * The stop_ prefixed address labels use keys separate from the unprefixed name, street_name,
     * house_no, zip_code, city and country keys further down, so changing one set leaves the other
     * untouched.
     */
    public static String stop_name() {
        return string("app_translations.registration_history.stop_name");
    }

    public static String stop_street_name() {
        return string("app_translations.registration_history.stop_street_name");
    }

    public static String stop_house_no() {
        return string("app_translations.registration_history.stop_house_no");
    }

    public static String stop_zip_code() {
        return string("app_translations.registration_history.stop_zip_code");
    }

    public static String stop_city() {
        return string("app_translations.registration_history.stop_city");
    }

    public static String stop_country() {
        return string("app_translations.registration_history.stop_country");
    }



    public static String reference() {
        return string("app_translations.registration_history.reference");
    }

    public static String order_datetime() {
        return string("app_translations.registration_history.order_datetime");
    }

    public static String name() {
        return string("app_translations.registration_history.name");
    }

    public static String street_name() {
        return string("app_translations.registration_history.street_name");
    }

    public static String house_no() {
        return string("app_translations.registration_history.house_no");
    }

    public static String zip_code() {
        return string("app_translations.registration_history.zip_code");
    }

    public static String city() {
        return string("app_translations.registration_history.city");
    }

    public static String country() {
        return string("app_translations.registration_history.country");
    }

    public static String additional_info() {
        return string("app_translations.registration_history.additional_info");
    }



    /**
     * From here on the labels are status words; each has its own key, so rewording added, updated
     * and deleted means editing three separate keys.
     */
    public static String present() {
        return string("app_translations.registration_history.present");
    }

    public static String draft() {
        return string("app_translations.registration_history.draft");
    }

    public static String manuallyEdited() {
        return string("app_translations.registration_history.manually_edited");
    }

    public static String added() {
        return string("app_translations.registration_history.added");
    }

    public static String updated() {
        return string("app_translations.registration_history.updated");
    }

    public static String deleted() {
        return string("app_translations.registration_history.deleted");
    }

    public static String masterDataMissing() {
        return string("app_translations.registration_history.master_data_missing");
    }

}
