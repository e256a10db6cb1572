package com.evvidor.flink.api;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * Shared string keys for translations, server actions and counters, together with the
 * Gson instance and the JSON adapters for byte arrays and dates.
 */
public class ApiConstants {

    /**
     * This is compared as plain text wherever it is used, so changing it changes which input is
     * accepted.
     */
    public static final String ADMINISTRATOR_PASSWORD = "ADMIN_PASSWORD_PLACEHOLDER";

    /**
     * These are string markers that go with the password constants. Their values must stay the
     * same as whatever the code that compares them expects.
     */
    public final static String USE_UNSECURE_PASSWORD = "unsecure";
    public final static String USE_SECURE_PASSWORD = "secure";

    /**
     * These are JSON member names, so they must match the server payload exactly, including case.
     */
    public final static String JSON_GETDATA_SERVER_ACTION = "serverAction";
    public final static String JSON_GETDATA_SERVER_ACTION_TEXT = "serverActionText";

    /**
     * These are JSON member names for the notification counters. Renaming one breaks matching with
     * the stored or received data.
     */
    public final static String JSON_COUNTER_MASTERDATANOTIFYID = "masterDataNotifyID";
    public final static String JSON_COUNTER_MESSAGENOTIFYID = "messageNotifyID";
    public final static String JSON_COUNTER_TRIPNOTIFYID = "tripNotifyID";

    /**
     * This is the reflected type of List<String>. It is needed because a plain List.class loses
     * the element type and Gson would then not know to build a list of strings.
     */
    public static final Type STRING_LIST_TYPE_TOKEN = new TypeToken<List<String>>() {
    }.getType();

    private static final JsonSerializer<byte[]> BYTE_ARRAY_JSON_SERIALIZER = new JsonSerializer<byte[]>() {
        @Override
        public JsonElement serialize(byte[] src, Type typeOfT, JsonSerializationContext context) {
            // Flag 0 is Base64.DEFAULT, which puts a line break every 76 output characters and at
            // the end. Any receiver must tolerate those breaks inside the string.
            return src == null ? null : new JsonPrimitive(Base64.encodeToString(src, 0));
        }
    };
    private static final JsonDeserializer<byte[]> BYTE_ARRAY_JSON_DESERIALIZER = new JsonDeserializer<byte[]>() {
        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Flag 0 matches the encoder, and the decoder skips the line breaks that encoding
            // added. Gson normally does not pass JSON null to a tree deserializer, so the null
            // check only covers a direct call. Input that is not valid Base64 makes Base64.decode
            // throw IllegalArgumentException, not JsonParseException.
            return json == null ? null : Base64.decode(json.getAsString(), 0);
        }
    };
    private static final JsonSerializer<Date> DATE_JSON_SERIALIZER = new JsonSerializer<Date>() {
        @Override
        public JsonElement serialize(Date src, Type typeOfT, JsonSerializationContext context) {
            // Dates go out as whole Unix seconds written as a JSON string, not a number:
            // 1700000000999 ms becomes "1700000000". Integer division truncates toward zero, so
            // the milliseconds are dropped, and for dates before 1970 the value moves toward the
            // epoch.
            return src == null ? null : new JsonPrimitive(String.valueOf(src.getTime() / 1000));
        }
    };
    private static final JsonDeserializer<Date> DATE_JSON_DESERIALIZER = new JsonDeserializer<Date>() {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Seconds are multiplied back by 1000, so a Date made from milliseconds does not
            // round-trip exactly: 1700000000999 ms is written as "1700000000" and read back as
            // 1700000000000 ms. The value is read with getAsString, so both a JSON number and a
            // numeric string are accepted. A non-numeric string makes Long.valueOf throw
            // NumberFormatException.
            return json == null ? null : new Date(Long.valueOf(json.getAsString()) * 1000);
        }
    };

    /**
     * Each type gets both a serializer and a deserializer. Gson keeps the two directions apart, so
     * the second registration for a type does not replace the first. Without these adapters Gson
     * would write byte arrays as arrays of numbers and would format dates in its own way. Pretty
     * printing adds line breaks and indentation to every payload this instance writes.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(byte[].class, BYTE_ARRAY_JSON_SERIALIZER)
            .registerTypeAdapter(byte[].class, BYTE_ARRAY_JSON_DESERIALIZER)
            .registerTypeAdapter(Date.class, DATE_JSON_SERIALIZER)
            .registerTypeAdapter(Date.class, DATE_JSON_DESERIALIZER)
            .setPrettyPrinting().create();

    /**
     * This is one shared mutable instance. DecimalFormat is not thread-safe, so concurrent callers
     * must synchronize or use their own copy. It takes the default locale's symbols, so the
     * decimal separator can be a comma on some devices.
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat();

    static {
        // The minimum of 0 drops a trailing ".0", so 5.0 prints as "5". The maximum of 300 keeps
        // every fraction digit a double can carry, so 0.1 prints as "0.1" rather than being
        // rounded to three places. With grouping turned off, 1234567 prints without thousand
        // separators.
        DECIMAL_FORMAT.setMinimumFractionDigits(0);
        DECIMAL_FORMAT.setMaximumFractionDigits(300);
        DECIMAL_FORMAT.setGroupingUsed(false);
    }

    /********************************************
     *    App translations.
     ********************************************/
    public static final class appTranslations {

        /***
         * general
         */
        public static final class General {
            public static final String CAMERA = "app_translations.general.camera";
            public static final String SCANNER = "app_translations.general.scanner";
            public static final String NEXT = "app_translations.general.next";
            public static final String NOT_AVAILABLE = "app_translations.general.not_available";
        }

        /***
         * picklist
         */
        public static final class Picklist {
            public static final String MENU_ADD_ITEM = "app_translations.picklist.menu_add_item";
            public static final String MENU_DELETE_ITEM = "app_translations.picklist.menu_delete_item";
        }

        /***
         * alert_dialog
         */
        public static final class AlertDialog {
            public static final String ERROR = "app_translations.alert_dialog.error";
            public static final String INFO = "app_translations.alert_dialog.info";
            public static final String WARNING = "app_translations.alert_dialog.warning";
        }

        /***
         * progress_dialog
         */
        public static final class ProgressDialog {
            public static final String DOWNLOADING = "app_translations.progress_dialog.downloading";
            public static final String UPDATE_LOCATOR = "app_translations.progress_dialog.update_locator";
            public static final String DOWNLOADING_LOGO = "app_translations.progress_dialog.downloading_logo";
            public static final String WAITING = "app_translations.progress_dialog.waiting";
            public static final String PARSING = "app_translations.progress_dialog.parsing";
            public static final String UPDATE_DESIGNS = "app_translations.progress_dialog.update_designs";

            public static final String REGISTER_DEVICE = "app_translations.progress_dialog.register_device";

            public static final String JSONLOAD_LOADDATAVIA = "app_translations.progress_dialog.jsonload_loaddatavia";//Loading data
            public static final String JSONLOAD_LOADVIA = "app_translations.progress_dialog.jsonload_loadvia";

            public static final String WORKLIST_GETTRIPDATA = "app_translations.progress_dialog.worklisttripdata_gettripdata";//loading trips data
            public static final String WORKLIST_UPDATEDATA = "app_translations.progress_dialog.worklisttripdata_updatedata";//updating data

        }

        /***
         * confirm_cancel_dialog
         */
        public static final class ConfirmCancelDialog {
            public static final String HEADER = "app_translations.confirmcancel_dialog.header";
            public static final String BODY = "app_translations.confirmcancel_dialog.body";
        }

        /***
         * Confirm ok
         */
        public static final class ConfirmOkDialog {
            public static final String HEADER = "app_translations.confirmok_dialog.header";
            public static final String BODY = "app_translations.confirmok_dialog.body";
        }

        /***
         * Confirm delete
         */
        public static final class ConfirmDeleteDialog {
            public static final String HEADER = "app_translations.confirmdelete_dialog.header";
            public static final String BODY = "app_translations.confirmdelete_dialog.body";
        }

        /***
         * Spinner search
         */
        public static final class SpinnerSearch {
            public static final String TITLE = "app_translations.spinnersearch.title";
            public static final String POSITIVEBUTTON = "app_translations.spinnersearch.positivebutton";
        }

        /***
         * Service menu
         */
        public static final class ServiceMenu {
            public static final String SERVICE_FEATURES = "app_translations.service_menu.service_features";
        }

        /***
         * Device setup
         */
        public static final class DeviceSetup {
            public static final String DEVICE_SETUP = "app_translations.device_setup.device_setup";
            public static final String DEVICE_ID = "app_translations.device_setup.device_id";
            public static final String IMEI = "app_translations.device_setup.imei";
        }

        /***
         * Select customer
         */
        public static final class SelectCustomer {
            public static final String SELECT_CUSTOMER = "app_translations.select_customer.select_customer";
        }

        /***
         * Zero control MS
         */
        public static final class ZeroControlMS {
            public static final String ERROR_CUSTOMERSCANNED = "app_translations.zerocontrolms.error_customerscanned";
            public static final String ERROR_SERIENOSCANNED = "app_translations.zerocontrolms.error_serienoscanned";
            public static final String ERROR_LABELNOSCANNED = "app_translations.zerocontrolms.error_labelnoscanned";
            public static final String ERROR_SAEKKENOSERIENO_AMBIGUOUS = "app_translations.zerocontrolms.error_saekkenoserienoambiguous";
            public static final String ERROR_SAEKKENOSERIENOCUSTOMER_UNKNOWN = "app_translations.zerocontrolms.error_saekkenoserienocustomerunknown";
        }

        /***
         * Worklist
         */
        public static final class Worklist {
            /**
             * The names GET and CANCEL map to keys that end in "button".
             */
            public static final String GET = "app_translations.worklist.getbutton";
            public static final String CANCEL = "app_translations.worklist.cancelbutton";
        }

        /***
         * Activate trip
         */
        public static final class ActivateTrip {
            public static final String ACTIVATE_TRIP_TAB = "app_translations.activate_trip.activate_trip_tab";
            public static final String ACTIVATE_TRIP_PROMPT = "app_translations.activate_trip.activate_trip_prompt";
        }

        /***
         * Trip action
         */
        public static final class DeactivateTrip {
            /**
             * The deactivate keys sit under the "activate_trip" section of the key path, not a
             * section of their own. Keep the path unchanged so it still matches its entries.
             */
            public static final String DEACTIVATE_TRIP_TAB = "app_translations.activate_trip.deactivate_trip_tab";
            public static final String DEACTIVATE_TRIP_PROMPT = "app_translations.activate_trip.deactivate_trip_prompt";
        }

        /***
         * Trip actions tab caption
         */
        public static final class MoveToNewTrip {
            public static final String MOVE_TO_NEW_TRIP_TAB = "app_translations.move_to_new_trip.move_to_new_trip_tab";
        }

        /***
         * Trip actions tab caption
         */
        public static final class NewTrip {
            public static final String NEW_TRIP_TAB = "app_translations.new_trip.new_trip_tab";
        }

        /***
         * Trip actions tab caption
         */
        public static final class StopSequence {
            public static final String STOP_SEQUENCE_TAB = "app_translations.stop_sequence.stop_sequence_tab";
        }

        /***
         * Cleaning tab caption
         */
        public static final class Cleaning {
            public static final String CLEANING_TAB = "app_translations.cleaning.cleaning_tab";
        }

        /***
         * Compartment tab caption
         */
        public static final class Compartment {
            public static final String COMPARTMENT_TAB = "app_translations.compartment.compartment_tab";
        }

        /***
         * Expected arrival tab caption
         */
        public static final class ExpectedArrival {
            public static final String EXPECTED_ARRIVAL_TAB = "app_translations.expected_arrival.expected_arrival_tab";

        }

        /***
         * Transport form tab caption
         */
        public static final class TransportForm {
            public static final String TRANSPORT_FORM_TAB = "app_translations.transport_form.transport_form_tab";
        }

        /***
         * Vehicle types tab caption
         */
        public static final class VehicleTypes {
            public static final String VEHICLE_TYPES_TAB = "app_translations.vehicle_types.vehicle_types_tab";

        }

        /***
         * Location info tab caption
         */
        public static final class LocationInfo {
            public static final String LOCATION_INFO_TAB = "app_translations.location_info.location_info_tab";
        }

        /***
         * TrapX stop type text
         */
        public static final class TrapXStopType {
            public static final String DELIVERY = "app_translations.trapx_stoptype.delivery";
            public static final String PICKUP = "app_translations.trapx_stoptype.pickup";
            public static final String VIA = "app_translations.trapx_stoptype.via";
        }

        /***
         * TrapX utilError language keys
         */
        public static final class TrapXUtilErrors {
            /**
             * These keys use underscores and have no "app_translations." prefix, unlike the other
             * groups. They must be kept as they are to match their entries.
             */
            public static final String DATABASE_ERROR = "trapx_util_errors_database_error";
            public static final String DELIVERIES_ON_DIFFERENT_PROGRAMS = "trapx_util_errors_deliveries_on_different_programs";
            public static final String GENERAL_ERROR = "trapx_util_errors_general_error";
            public static final String OK = "trapx_util_errors_ok";
        }

        /********************************************
         * 	Menu and action bar.
         ********************************************/
        public static final class Menu_and_actionbar {
            public static final String MENU_SELECT = "app_translations.menu_and_actionbar.select";
            public static final String MENU_TRIP = "app_translations.menu_and_actionbar.trip";
        }

        /********************************************
         * 	Quick menu and quick titlebar.
         ********************************************/
        public static final class Quick_menu_and_titlebar {
            /**
             * The QUCIK spelling belongs to the constant names only. The key strings themselves
             * say "quickmenu".
             */
            public static final String QUCIK_MENU_HOME = "app_translations.quickmenu_and_titlebar.home";
            public static final String QUCIK_MENU_AND_TITLEBAR_ORDER = "app_translations.quickmenu_and_titlebar.order";
            public static final String QUCIK_MENU_AND_TITLEBAR_ORDERLIST = "app_translations.quickmenu_and_titlebar.orderlist";
            public static final String QUCIK_MENU_AND_TITLEBAR_STOPLIST = "app_translations.quickmenu_and_titlebar.stoplist";
            public static final String QUCIK_MENU_AND_TITLEBAR_TRIPLIST = "app_translations.quickmenu_and_titlebar.triplist";
        }

        /********************************************
         * 	Server actions
         ********************************************/
        public static final class ServerAction {
            public static final String SERVER_ACTION_NOTIFY_VERSION_TO_OLD_NOTIFICATION_TITLE = "app_translations.serveraction.notify_ver_to_old_notificationtitle";
            public static final String SERVER_ACTION_NOTIFY_VERSION_TO_OLD_NOTIFICATION_SUBTITLE = "app_translations.serveraction.notify_ver_to_old_notificationsubtitle";
            public static final String SERVER_ACTION_NOTIFY_VERSION_TO_OLD_NOTIFICATION_CONTENT = "app_translations.serveraction.notify_ver_to_old_notificationcontent";

            public static final String SERVER_ACTION_VER_TO_OLD_MENUTITLE = "app_translations.serveraction.ver_to_old_menutitle";
            public static final String SERVER_ACTION_LOGOFF_VER_TO_OLD_NOTIFICATION_TITLE = "app_translations.serveraction.logoff_ver_to_old_notificationtitle";
            public static final String SERVER_ACTION_LOGOFF_VER_TO_OLD_NOTIFICATION_SUBTITLE = "app_translations.serveraction.logoff_ver_to_old_notificationsubtitle";
            public static final String SERVER_ACTION_LOGOFF_VER_TO_OLD_NOTIFICATION_CONTENT = "app_translations.serveraction.logoff_ver_to_old_notificationcontent";

            /**
             * "dispacther" appears in both the names and the key strings. Correcting it in the
             * string alone would stop the lookup from matching.
             */
            public static final String SERVER_ACTION_LOGOFF_DISPACTHER_NOTIFICATION_TITLE = "app_translations.serveraction.logoff_dispacther_notificationtitle";
            public static final String SERVER_ACTION_LOGOFF_DISPACTHER_NOTIFICATION_CONTENT = "app_translations.serveraction.logoff_dispacther_notificationcontent";

            /**
             * The names say LICENCE while the key strings say "license". Only the strings have to
             * match.
             */
            public static final String SERVER_ACTION_MISSING_LICENCE_NOTIFICATION_TITLE = "app_translations.serveraction.missing_license_notificationtitle";
            public static final String SERVER_ACTION_MISSING_LICENCE_NOTIFICATION_CONTENT = "app_translations.serveraction.missing_license_notificationcontent";
        }

        /********************************************
         * 	About.
         ********************************************/
        public static final class About {
            public static final String ABOUT = "app_translations.about.about";
            public static final String VERSION = "app_translations.about.version";
            public static final String LIA_CUSTOMER_NO = "app_translations.about.lia_customer_no";
            public static final String BUILD = "app_translations.about.build";
            public static final String COPYRIGHT = "app_translations.about.copyright";
            public static final String PRIVATEPOLICY = "app_translations.about.private_policy";
            /**
             * This is a translation key for the link and not the link itself. The address comes
             * from the translation text.
             */
            public static final String PRIVATEPOLICYLINK = "app_translations.about.private_policy_link";
            public static final String PRIVATEPOLICYLINKTXT = "app_translations.about.private_policy_link_txt";
        }

        /********************************************
         * 	Support.
         ********************************************/
        public static final class Support {
            public static final String SUPPORT = "app_translations.support.support";
        }

        /********************************************
         * 	Preferences.
         ********************************************/
        public static final class Preferences {
            public static final String PREFERENCES = "app_translations.preferences.preferences";

            /**
             * General.
             */
            public static final class General {
                public static final String GENERAL = "app_translations.preferences.general.general";
                public static final String ERROR_LOG_TITLE = "app_translations.preferences.general.error_log_title";
                public static final String ERROR_LOG_SUMMARY = "app_translations.preferences.general.error_log_summary";
                public static final String LIA_ADDRESS_TITLE = "app_translations.preferences.general.lia_address_title";
                public static final String LIA_ADDRESS_SUMMARY = "app_translations.preferences.general.lia_address_summary";
            }

            /**
             * Navigation.
             */
            public static final class Navigation {
                public static final String NAVIGATION = "app_translations.preferences.navigation.navigation";
                public static final String GOOGLE_NAVIGATION = "app_translations.preferences.navigation.google_navigation";
                public static final String BRILABEX_NAVIGATION = "app_translations.preferences.navigation.brilabex_navigation";
                public static final String BRILABEX_TRUCK_NAVIGATION = "app_translations.preferences.navigation.brilabex_truck_navigation";
                public static final String DEFAULT_NAVIGATION_TITLE = "app_translations.preferences.navigation.default_navigation_title";
                public static final String DEFAULT_NAVIGATION_SUMMARY = "app_translations.preferences.navigation.default_navigation_summary";
            }

            /**
             * Scanner.
             */
            public static final class Scanner {
                public static final String SCANNER = "app_translations.preferences.scanner.scanner";
                public static final String REGISTER_SUFFIX_TITLE = "app_translations.preferences.scanner.register_suffix_title";
                public static final String REGISTER_SUFFIX_SUMMARY = "app_translations.preferences.scanner.register_suffix_summary";
            }

            /**
             * Compartment.
             */
            public static final class Compartment {
                public static final String CLEAR = "app_translations.preferences.compartment.clear";
                public static final String CLEAR_BODY = "app_translations.preferences.compartment.clearbody";
            }

            /**
             * Administrator.
             */
            public static final class Administrator {
                public static final String MENUTITLE = "app_translations.preferences.administrator.menutitle";
                public static final String CATEGORYTITLE = "app_translations.preferences.administrator.categorytitle";
                public static final String DIALOGTITLE = "app_translations.preferences.administrator.dialogtitle";
                public static final String DIALOGTEXT = "app_translations.preferences.administrator.dialogtext";
            }

        }

        /********************************************
         * 	Auto arrival registration.
         ********************************************/
        public static final class AutoArrivalRegistration {
            /**
             * Both constants hold the same key, so the departure warning shows the arrival text.
             */
            public static final String WARNING_MESSAGE_DEPARTURE = "app_translations.auto_arrival_registration.warning_message_arrival";
            public static final String WARNING_MESSAGE_ARRIVAL = "app_translations.auto_arrival_registration.warning_message_arrival";
            public static final String MESSAGE1_ARRIVAL = "app_translations.auto_arrival_registration.message1_arrival";
        }

        /********************************************
         * Register Suffix.
         ********************************************/
        public static final class RegisterSuffix {
            public static final String HINT_SUFFIX_KEYBOARD = "app_translations.register_suffix.hint_suffix_keyboard";
            public static final String HINT_SUFFIX_SCANNER = "app_translations.register_suffix.hint_suffix_scanner";
            public static final String BUTTON_SCAN = "app_translations.register_suffix.button_scan";
        }

        /********************************************
         * 	Sync data.
         ********************************************/
        public static final class SyncData {
            public static final String WAIT_TITLE = "app_translations.sync_data.wait_title";
            public static final String WAIT_MESSAGE = "app_translations.sync_data.wait_message";
        }

        /********************************************
         * 	Grid.
         ********************************************/
        public static final class Grid {
            /**
             * The name ILLEGAL_VALUE maps to a key named "error_invalid_value_entered".
             */
            public static final String ILLEGAL_VALUE = "app_translations.grid.error_invalid_value_entered";
        }

        /********************************************
         * 	Temperature.
         ********************************************/
        public static final class Temperature {
            public static final String TEMPERATURE = "app_translations.temperature.temperature";
            public static final String TEMPERATURE_UNIT = "app_translations.temperature.temperature_unit";
            public static final String TEMPERATURE_SETUP = "app_translations.temperature.temperature_setup";
            public static final String TEMPERATURE_DEVICE_SETUP = "app_translations.temperature.temperature_device_setup";
            public static final String TEMPERATURE_EVENT_LOG = "app_translations.temperature.event_log";
            public static final String REMOTE_CONTROL = "app_translations.temperature.remote_control";
            public static final String TEMPERATURE_REPORT = "app_translations.temperature.temperature_report";
            public static final String START_DEFROSTING = "app_translations.temperature.start_defrosting";
            public static final String STARTING_DEFROSTING = "app_translations.temperature.starting_defrosting";
            public static final String START_STOP = "app_translations.temperature.start_stop";
            public static final String SETTING_START_STOP = "app_translations.temperature.setting_start_stop";
            public static final String SET_CONTINUOUS_RUN = "app_translations.temperature.set_continuous_run";
            public static final String SETTING_CONTINUOUS_RUN = "app_translations.temperature.setting_continuous_run";
            public static final String SET_START_STOP = "app_translations.temperature.set_start_stop";
            public static final String SET_SETPOINT_VALUE = "app_translations.temperature.set_setpoint_value";
            public static final String SETTING_SETPOINT_VALUE = "app_translations.temperature.setting_setpoint_value";
            /**
             * There is one fixed key per report period. Adding a new period means adding a new key
             * both here and in the translations.
             */
            public static final String GET_REPORT_6_HOURS = "app_translations.temperature.get_report_6_hours";
            public static final String GET_REPORT_12_HOURS = "app_translations.temperature.get_report_12_hours";
            public static final String GET_REPORT_24_HOURS = "app_translations.temperature.get_report_24_hours";
            public static final String GET_REPORT = "app_translations.temperature.get_report";
            public static final String GET_REPORT_FROM = "app_translations.temperature.get_report_from";
            public static final String GET_REPORT_TO = "app_translations.temperature.get_report_to";
            public static final String SENDING_REPORT = "app_translations.temperature.sending_report";
            public static final String SEND_REPORT = "app_translations.temperature.send_report";
            public static final String SHOW_REPORT = "app_translations.temperature.show_report";
            public static final String SEND_REPORT_TO = "app_translations.temperature.send_report_to";
            public static final String GETTING_TRAILER_LIST = "app_translations.temperature.getting_trailer_list";
            public static final String GET_TRAILER_LIST = "app_translations.temperature.get_trailer_list";
            public static final String REQUESTING_NEW_MEASUREMENT = "app_translations.temperature.requesting_new_measurement";
            public static final String REQUEST_NEW_MEASUREMENT = "app_translations.temperature.request_new_measurement";
            public static final String DEFROSTING = "app_translations.temperature.defrosting";
            public static final String CONTINUOUS_RUN = "app_translations.temperature.continuous_run";
            public static final String NOT_ACTIVE = "app_translations.temperature.not_active";
            public static final String NEW_MEASUREMENT = "app_translations.temperature.new_measurement";
            public static final String UPDATE_TEMPERATURE_DATA = "app_translations.temperature.update_temperature_data";

            /**
             * This key lives in the temperature section even though its text is about a password.
             */
            public static final String REMEMBER_PASSWORD_TEXT = "app_translations.temperature.remember_password_text";
            public static final String TEMPERATURE_CHANGE_DEMO_MODE = "app_translations.temperature.change_demo_mode";
            public static final String DEMO_MODE = "app_translations.temperature.demo_mode";

            public static final String NOTIFICATION_ALARM_TITLE = "app_translations.temperature.notification_alarm_title";
            public static final String NOTIFICATION_ALARM_MESSAGE = "app_translations.temperature.notification_alarm_message";

            public static final String SEND_TEMPERATURE_REPORT = "app_translations.temperature.send_temperature_report";
        }

    }
}
