/*
 * Central store of fixed strings for the app: translation lookup keys, the JSON object and field
 * names of each server message, parameter names and server URL templates, together with one
 * configured Gson instance and one DecimalFormat. The Gson instance carries four adapters, so byte
 * arrays travel as Base64 text and dates as whole seconds since the epoch, and both are read back
 * the same way. GSON, DECIMAL_FORMAT and STRING_LIST_TYPE_TOKEN are built once, when the outer
 * class is first initialized; reading one of the String constants does not trigger that, because
 * the compiler inlines such values. The URL templates in path are plain static fields, not
 * constants, so callers read them at run time and any code may reassign them.
 */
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
 * <p>
 * Every translation key here is a static final String set to a literal, so it is a compile-time
 * constant. Java copies its value into each class that uses it, so a changed value only takes
 * effect after those classes are recompiled too.
 * <p>
 * String keys for the JSON exchanged by the API, grouped by message type into nested classes. Each
 * value is the literal field name, so the value matters, not the constant name. Several groups
 * repeat the same string, such as "customer_no", "trip_id" and "additional_info". Renaming a value
 * in one group leaves the others unchanged.
 * <p>
 * The JSON key holders hold only compile-time String constants, so renaming a value changes the
 * wire format while renaming a field does not; keep each value equal to what the other side of
 * the JSON exchange sends or expects.
 * <p>
 * JSON keys and default strings for the additional-information types.
 * <p>
 * Each string is a JSON key or a value compared against data from the server, so it must match the
 * other side exactly, including case and spelling. These are compile-time constants that Java
 * copies into every class that uses them, so a changed value reaches a caller only after that
 * caller is recompiled too.
 * <p>
 * Nested holder classes with the string constants for request, response, parameter and server path names.
 */
public class ApiConstants {

    /**
     * Hex SHA-256 of the administrator password; the settings screen compares the hash of the
     * typed text with it, so the password itself is not kept in the app.
     */
    public static final String ADMINISTRATOR_PASSWORD_SHA256 = "b4c514ac7f15e5117e0ff8f989e9c74f18d1bf142b36bae743941076a9984edc";

    /**
     * The two values differ only by the leading "un", and "secure" is contained in "unsecure".
     * Tell them apart with equals: a contains or endsWith test for "secure" is true for both.
     */
    public final static String USE_UNSECURE_PASSWORD = "unsecure";
    public final static String USE_SECURE_PASSWORD = "secure";

    /**
     * The second key starts with the whole of the first, "serverAction", so a lookup must match
     * the full key name and never a prefix, or the text key is taken for the action key.
     */
    public final static String JSON_GETDATA_SERVER_ACTION = "serverAction";
    public final static String JSON_GETDATA_SERVER_ACTION_TEXT = "serverActionText";

    /**
     * Counter names are camelCase and end in an upper-case ID, unlike the snake_case JSON keys in
     * most holders below; whatever stores these counters must use this exact casing both when
     * writing and when reading.
     */
    public final static String JSON_COUNTER_MASTERDATANOTIFYID = "masterDataNotifyID";
    public final static String JSON_COUNTER_MESSAGENOTIFYID = "messageNotifyID";
    public final static String JSON_COUNTER_TRIPNOTIFYID = "tripNotifyID";

    /**
     * An anonymous TypeToken subclass keeps the generic type List<String> available at run time.
     * Passing this Type to Gson's fromJson yields a List of String, so ["a","b"] becomes a
     * two-element list; passing List.class instead would leave the element type unknown.
     */
    public static final Type STRING_LIST_TYPE_TOKEN = new TypeToken<List<String>>() {
    }.getType();

    /**
     * Writes a byte array as one JSON string instead of Gson's default array of numbers. Flag 0 is
     * Base64.DEFAULT, which pads with '=', breaks lines every 76 output characters and ends with a
     * newline, so the bytes {1, 2, 3} become "AQID" followed by a line feed; the side that reads
     * the value must accept that line break.
     */
    private static final JsonSerializer<byte[]> BYTE_ARRAY_JSON_SERIALIZER = new JsonSerializer<byte[]>() {
        @Override
        public JsonElement serialize(byte[] src, Type typeOfT, JsonSerializationContext context) {
            // Base64 grows the data by a third: each 3 input bytes become 4 characters, and a
            // final group of 1 or 2 bytes is padded to 4 characters with "==" or "=". So 4 bytes
            // give 8 characters before the line break, and 6 bytes give 8 with no padding.
            return src == null ? null : new JsonPrimitive(Base64.encodeToString(src, 0));
        }
    };
    private static final JsonDeserializer<byte[]> BYTE_ARRAY_JSON_DESERIALIZER = new JsonDeserializer<byte[]>() {
        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Reverses the serializer with the same DEFAULT flag. The element must be a JSON
            // string or a primitive whose text is Base64; an object in its place makes getAsString
            // throw, and wrongly padded text makes Base64.decode throw IllegalArgumentException,
            // which is not a JsonParseException, so a caller catching only Gson's exceptions will
            // not catch it.
            return json == null ? null : Base64.decode(json.getAsString(), 0);
        }
    };
    private static final JsonSerializer<Date> DATE_JSON_SERIALIZER = new JsonSerializer<Date>() {
        @Override
        public JsonElement serialize(Date src, Type typeOfT, JsonSerializationContext context) {
            // Dates go out as a JSON string of whole seconds. getTime() is divided by 1000 with
            // integer division, which drops the milliseconds and rounds toward zero: 5999 ms gives
            // "5", and -1500 ms gives "-1", so a time before the epoch moves later by up to 999
            // ms.
            return src == null ? null : new JsonPrimitive(String.valueOf(src.getTime() / 1000));
        }
    };
    private static final JsonDeserializer<Date> DATE_JSON_DESERIALIZER = new JsonDeserializer<Date>() {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Reads the seconds text and multiplies by 1000, so "5" becomes 5000 ms; milliseconds
            // dropped on writing are not restored. Long.valueOf takes only an integer, so "5.5" or
            // "1e3" throws NumberFormatException, while a JSON number whose text is an integer
            // also works. A count of seconds above Long.MAX_VALUE / 1000 wraps around in the
            // multiplication without an error.
            return json == null ? null : new Date(Long.valueOf(json.getAsString()) * 1000);
        }
    };

    /**
     * Registering a serializer and a deserializer for the same type in two calls keeps both, one
     * used for writing and one for reading. Every caller shares this instance, so changing an
     * adapter here changes the format of every message built with it. Pretty printing only adds
     * line breaks and indentation to the output, and parsing ignores them. No serializeNulls call
     * is made, so null fields are left out of the written JSON instead of being written as null.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(byte[].class, BYTE_ARRAY_JSON_SERIALIZER)
            .registerTypeAdapter(byte[].class, BYTE_ARRAY_JSON_DESERIALIZER)
            .registerTypeAdapter(Date.class, DATE_JSON_SERIALIZER)
            .registerTypeAdapter(Date.class, DATE_JSON_DESERIALIZER)
            .setPrettyPrinting().create();

    /**
     * The no-argument constructor takes the pattern and symbols of the default locale at class
     * initialization, so the decimal separator follows that locale (a comma in many European
     * locales) and stays fixed if the locale changes later. DecimalFormat is not synchronized, so
     * threads sharing this one instance must not format with it at the same time.
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat();

    static {
        // A minimum of zero fraction digits drops trailing zeros: 2.50 prints as "2.5" and 3.0 as
        // "3".
        DECIMAL_FORMAT.setMinimumFractionDigits(0);
        // With room for 300 fraction digits, a double prints every digit of its shortest decimal
        // form without rounding, so 0.1 prints as "0.1" and 1.0E-5 as "0.00001" rather than being
        // cut to a few places.
        DECIMAL_FORMAT.setMaximumFractionDigits(300);
        // With grouping turned off, 1234567 prints as "1234567" and not as "1,234,567", so no
        // group separator ever appears in the text.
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
            /**
             * Translation keys have three dot-separated parts: the app_translations root, a group
             * segment (here general) and an item name. A new key for this holder keeps the same
             * first two parts so it sits beside its siblings.
             */
            public static final String CAMERA = "app_translations.general.camera";
            public static final String SCANNER = "app_translations.general.scanner";
            public static final String NEXT = "app_translations.general.next";
            public static final String NOT_AVAILABLE = "app_translations.general.not_available";
        }

        /***
         * picklist
         */
        public static final class Picklist {
            /**
             * The item names carry a menu_ prefix inside the picklist group, matching the constant
             * names.
             */
            public static final String MENU_ADD_ITEM = "app_translations.picklist.menu_add_item";
            public static final String MENU_DELETE_ITEM = "app_translations.picklist.menu_delete_item";
        }

        /***
         * alert_dialog
         */
        public static final class AlertDialog {
            /**
             * Three dialog titles by severity; a new severity needs its own constant and its own
             * translated text, because nothing derives one key from another.
             */
            public static final String ERROR = "app_translations.alert_dialog.error";
            public static final String INFO = "app_translations.alert_dialog.info";
            public static final String WARNING = "app_translations.alert_dialog.warning";
        }

        /***
         * progress_dialog
         */
        public static final class ProgressDialog {
            /**
             * Constant names and item names in this group match one to one in lower case, except
             * the two WORKLIST_ constants further down.
             */
            public static final String DOWNLOADING = "app_translations.progress_dialog.downloading";
            public static final String UPDATE_LOCATOR = "app_translations.progress_dialog.update_locator";
            public static final String DOWNLOADING_LOGO = "app_translations.progress_dialog.downloading_logo";
            public static final String WAITING = "app_translations.progress_dialog.waiting";
            public static final String PARSING = "app_translations.progress_dialog.parsing";
            public static final String UPDATE_DESIGNS = "app_translations.progress_dialog.update_designs";

            public static final String REGISTER_DEVICE = "app_translations.progress_dialog.register_device";

            /**
             * The two JSONLOAD_ items differ only by "data" in the middle, so a substring search
             * for loadvia finds both.
             */
            public static final String JSONLOAD_LOADDATAVIA = "app_translations.progress_dialog.jsonload_loaddatavia";//Loading data
            public static final String JSONLOAD_LOADVIA = "app_translations.progress_dialog.jsonload_loadvia";

            /**
             * The item names begin with worklisttripdata_, not worklist_, so searching the
             * translation data for the constant name's text does not find them.
             */
            public static final String WORKLIST_GETTRIPDATA = "app_translations.progress_dialog.worklisttripdata_gettripdata";//loading trips data
            public static final String WORKLIST_UPDATEDATA = "app_translations.progress_dialog.worklisttripdata_updatedata";//updating data

        }

        /***
         * confirm_cancel_dialog
         */
        public static final class ConfirmCancelDialog {
            /**
             * The group segment is written confirmcancel_dialog, run together without an
             * underscore between confirm and cancel, unlike the class name.
             */
            public static final String HEADER = "app_translations.confirmcancel_dialog.header";
            public static final String BODY = "app_translations.confirmcancel_dialog.body";
        }

        /***
         * Confirm ok
         */
        public static final class ConfirmOkDialog {
            /**
             * The same HEADER and BODY pair for the confirm-ok dialog, under confirmok_dialog.
             */
            public static final String HEADER = "app_translations.confirmok_dialog.header";
            public static final String BODY = "app_translations.confirmok_dialog.body";
        }

        /***
         * Confirm delete
         */
        public static final class ConfirmDeleteDialog {
            /**
             * The three confirm dialogs all use the constant names HEADER and BODY, so the
             * enclosing class alone decides which text a reference picks; a static import of two
             * of them would clash.
             */
            public static final String HEADER = "app_translations.confirmdelete_dialog.header";
            public static final String BODY = "app_translations.confirmdelete_dialog.body";
        }

        /***
         * Spinner search
         */
        public static final class SpinnerSearch {
            /**
             * Title and positive-button text; parameters.JSON_USE_SPINNERSEARCH is a separate
             * parameter name, not a translation key, although the words are alike.
             */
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
            /**
             * DEVICE_SETUP repeats the group name as its item name, giving
             * device_setup.device_setup.
             */
            public static final String DEVICE_SETUP = "app_translations.device_setup.device_setup";
            public static final String DEVICE_ID = "app_translations.device_setup.device_id";
            public static final String IMEI = "app_translations.device_setup.imei";
        }

        /***
         * Select customer
         */
        public static final class SelectCustomer {
            /**
             * As in DeviceSetup, the item name repeats the group, giving
             * select_customer.select_customer.
             */
            public static final String SELECT_CUSTOMER = "app_translations.select_customer.select_customer";
        }

        /***
         * Zero control MS
         */
        public static final class ZeroControlMS {
            /**
             * The item names run the words together without the underscores of the constant names,
             * so ERROR_SAEKKENOSERIENO_AMBIGUOUS maps to error_saekkenoserienoambiguous; search by
             * the item text, not by the constant name.
             */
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
             * The short constant names GET and CANCEL map to the item names getbutton and
             * cancelbutton, which carry a button suffix the constants lack.
             */
            public static final String GET = "app_translations.worklist.getbutton";
            public static final String CANCEL = "app_translations.worklist.cancelbutton";
        }

        /***
         * Activate trip
         */
        public static final class ActivateTrip {
            /**
             * Caption and prompt pair; the tab caption ends in _tab and the prompt in _prompt.
             */
            public static final String ACTIVATE_TRIP_TAB = "app_translations.activate_trip.activate_trip_tab";
            public static final String ACTIVATE_TRIP_PROMPT = "app_translations.activate_trip.activate_trip_prompt";
        }

        /***
         * Trip action
         */
        public static final class DeactivateTrip {
            /**
             * Both keys sit under the activate_trip group segment although the class is
             * DeactivateTrip; the deactivate_ item prefix is what keeps them apart from the
             * ActivateTrip pair.
             */
            public static final String DEACTIVATE_TRIP_TAB = "app_translations.activate_trip.deactivate_trip_tab";
            public static final String DEACTIVATE_TRIP_PROMPT = "app_translations.activate_trip.deactivate_trip_prompt";
        }

        /***
         * Trip actions tab caption
         */
        public static final class MoveToNewTrip {
            /**
             * From here through LocationInfo each holder carries a single caption key whose item
             * name is its group segment plus _tab, so move_to_new_trip becomes
             * move_to_new_trip_tab.
             */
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
            /**
             * Three stop-type labels, for delivery, pickup and via; a stop type other than these
             * has no label key in this holder.
             */
            public static final String DELIVERY = "app_translations.trapx_stoptype.delivery";
            public static final String PICKUP = "app_translations.trapx_stoptype.pickup";
            public static final String VIA = "app_translations.trapx_stoptype.via";
        }

        /***
         * TrapX utilError language keys
         */
        public static final class TrapXUtilErrors {
            /**
             * These four keys have no app_translations root and use underscores throughout instead
             * of dots, so code that builds or splits keys on dots treats them differently from
             * every other key in appTranslations.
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
            /**
             * The item names select and trip drop the MENU_ prefix that the constant names carry.
             */
            public static final String MENU_SELECT = "app_translations.menu_and_actionbar.select";
            public static final String MENU_TRIP = "app_translations.menu_and_actionbar.trip";
        }

        /********************************************
         * 	Quick menu and quick titlebar.
         ********************************************/
        public static final class Quick_menu_and_titlebar {
            /**
             * The parameters holder has five similar qm_ names (home, orderlist, stoplist,
             * triplist, order), but those are parameter names, a separate set of strings from
             * these translation keys.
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
            /**
             * Server-action texts come in families of title, subtitle and content; this notify
             * family for a too old version has all three.
             */
            public static final String SERVER_ACTION_NOTIFY_VERSION_TO_OLD_NOTIFICATION_TITLE = "app_translations.serveraction.notify_ver_to_old_notificationtitle";
            public static final String SERVER_ACTION_NOTIFY_VERSION_TO_OLD_NOTIFICATION_SUBTITLE = "app_translations.serveraction.notify_ver_to_old_notificationsubtitle";
            public static final String SERVER_ACTION_NOTIFY_VERSION_TO_OLD_NOTIFICATION_CONTENT = "app_translations.serveraction.notify_ver_to_old_notificationcontent";

            /**
             * A menu title for the too old version state, followed by the logoff family for the
             * same state, again with title, subtitle and content.
             */
            public static final String SERVER_ACTION_VER_TO_OLD_MENUTITLE = "app_translations.serveraction.ver_to_old_menutitle";
            public static final String SERVER_ACTION_LOGOFF_VER_TO_OLD_NOTIFICATION_TITLE = "app_translations.serveraction.logoff_ver_to_old_notificationtitle";
            public static final String SERVER_ACTION_LOGOFF_VER_TO_OLD_NOTIFICATION_SUBTITLE = "app_translations.serveraction.logoff_ver_to_old_notificationsubtitle";
            public static final String SERVER_ACTION_LOGOFF_VER_TO_OLD_NOTIFICATION_CONTENT = "app_translations.serveraction.logoff_ver_to_old_notificationcontent";

            /**
             * The dispatcher logoff family has a title and a content key but no subtitle.
             */
            public static final String SERVER_ACTION_LOGOFF_DISPACTHER_NOTIFICATION_TITLE = "app_translations.serveraction.logoff_dispacther_notificationtitle";
            public static final String SERVER_ACTION_LOGOFF_DISPACTHER_NOTIFICATION_CONTENT = "app_translations.serveraction.logoff_dispacther_notificationcontent";

            /**
             * The constant names spell LICENCE while the item names spell license, so a text
             * search must use the spelling of the side being searched.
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
             * LINK and LINKTXT are translation keys like the rest, not the link itself; whatever
             * they resolve to comes from the translation data.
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
            /**
             * Preference keys have four parts: root, preferences, a subgroup and the item, so each
             * nested holder below adds one segment, while PREFERENCES itself is a three-part title
             * key.
             */
            public static final String PREFERENCES = "app_translations.preferences.preferences";

            /**
             * General.
             */
            public static final class General {
                /**
                 * Title and summary pairs for the error log and the LIA address, after the
                 * subgroup title GENERAL.
                 */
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
                /**
                 * The subgroup title, one label for each of three navigation choices, then a title
                 * and summary for the default choice.
                 */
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
                /**
                 * These suffix title and summary keys differ from the RegisterSuffix hints, which
                 * sit under their own register_suffix group.
                 */
                public static final String SCANNER = "app_translations.preferences.scanner.scanner";
                public static final String REGISTER_SUFFIX_TITLE = "app_translations.preferences.scanner.register_suffix_title";
                public static final String REGISTER_SUFFIX_SUMMARY = "app_translations.preferences.scanner.register_suffix_summary";
            }

            /**
             * Compartment.
             */
            public static final class Compartment {
                /**
                 * This Compartment holder is nested in Preferences and differs from the top-level
                 * Compartment tab holder of the same simple name; importing the wrong one still
                 * compiles but yields a different key.
                 */
                public static final String CLEAR = "app_translations.preferences.compartment.clear";
                public static final String CLEAR_BODY = "app_translations.preferences.compartment.clearbody";
            }

            /**
             * Administrator.
             */
            public static final class Administrator {
                /**
                 * Four administrator texts: menu title, category title, dialog title and dialog
                 * text.
                 */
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
            public static final String WARNING_MESSAGE_DEPARTURE = "app_translations.auto_arrival_registration.warning_message_arrival";
            public static final String WARNING_MESSAGE_ARRIVAL = "app_translations.auto_arrival_registration.warning_message_arrival";
            public static final String MESSAGE1_ARRIVAL = "app_translations.auto_arrival_registration.message1_arrival";
        }

        /********************************************
         * Register Suffix.
         ********************************************/
        public static final class RegisterSuffix {
            /**
             * Two hints split by input source, keyboard or scanner, plus the scan button label,
             * all under register_suffix.
             */
            public static final String HINT_SUFFIX_KEYBOARD = "app_translations.register_suffix.hint_suffix_keyboard";
            public static final String HINT_SUFFIX_SCANNER = "app_translations.register_suffix.hint_suffix_scanner";
            public static final String BUTTON_SCAN = "app_translations.register_suffix.button_scan";
        }

        /********************************************
         * 	Sync data.
         ********************************************/
        public static final class SyncData {
            /**
             * A title and message pair under sync_data.
             */
            public static final String WAIT_TITLE = "app_translations.sync_data.wait_title";
            public static final String WAIT_MESSAGE = "app_translations.sync_data.wait_message";
        }

        /********************************************
         * 	Grid.
         ********************************************/
        public static final class Grid {
            /**
             * The constant name ILLEGAL_VALUE maps to the item error_invalid_value_entered;
             * searching for either text does not find the other.
             */
            public static final String ILLEGAL_VALUE = "app_translations.grid.error_invalid_value_entered";
        }

        /********************************************
         * 	Temperature.
         ********************************************/
        public static final class Temperature {
            /**
             * Many temperature labels come as a base form and an -ing form, such as
             * START_DEFROSTING with STARTING_DEFROSTING or SEND_REPORT with SENDING_REPORT, and
             * each form is its own key needing its own text.
             */
            public static final String TEMPERATURE = "app_translations.temperature.temperature";
            public static final String TEMPERATURE_UNIT = "app_translations.temperature.temperature_unit";
            public static final String TEMPERATURE_SETUP = "app_translations.temperature.temperature_setup";
            public static final String TEMPERATURE_DEVICE_SETUP = "app_translations.temperature.temperature_device_setup";
            /**
             * TEMPERATURE_EVENT_LOG maps to the item event_log, without the temperature_ prefix
             * that the neighbouring constants keep in their items.
             */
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
             * The 6, 12 and 24 hour report periods each have a fixed key; no key takes the hour
             * count as a parameter, so another period needs a new constant and text.
             */
            public static final String GET_REPORT_6_HOURS = "app_translations.temperature.get_report_6_hours";
            public static final String GET_REPORT_12_HOURS = "app_translations.temperature.get_report_12_hours";
            public static final String GET_REPORT_24_HOURS = "app_translations.temperature.get_report_24_hours";
            public static final String GET_REPORT = "app_translations.temperature.get_report";
            /**
             * From and to labels for a report range, next to the fixed-period keys and the plain
             * GET_REPORT label.
             */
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
             * TEMPERATURE_CHANGE_DEMO_MODE maps to the item change_demo_mode, so it and DEMO_MODE
             * differ in the item text only by the change_ prefix.
             */
            public static final String REMEMBER_PASSWORD_TEXT = "app_translations.temperature.remember_password_text";
            public static final String TEMPERATURE_CHANGE_DEMO_MODE = "app_translations.temperature.change_demo_mode";
            public static final String DEMO_MODE = "app_translations.temperature.demo_mode";

            /**
             * Title and message pair for the temperature alarm notification.
             */
            public static final String NOTIFICATION_ALARM_TITLE = "app_translations.temperature.notification_alarm_title";
            public static final String NOTIFICATION_ALARM_MESSAGE = "app_translations.temperature.notification_alarm_message";

            /**
             * SEND_TEMPERATURE_REPORT and SEND_REPORT are two keys with the items
             * send_temperature_report and send_report; they do not share a text.
             */
            public static final String SEND_TEMPERATURE_REPORT = "app_translations.temperature.send_temperature_report";
        }

        /**
         * Several item names here equal JSON field names used elsewhere: stop_name through
         * stop_country match the stops holder, name, street_name, house_no, zip_code, city and
         * country match the customer holder, and planned_datetime and order_datetime match stops
         * and orders.
         */
        public static final class RegistrationHistory {
            public static final String PRESENT = "app_translations.registration_history.present";
            public static final String ORDER = "app_translations.registration_history.order";
            public static final String ORDER_LINE = "app_translations.registration_history.order_line";
            public static final String TRIP = "app_translations.registration_history.trip";
            public static final String REFERENCE = "app_translations.registration_history.reference";
            public static final String STOP = "app_translations.registration_history.stop";
            public static final String CUSTOMER = "app_translations.registration_history.customer";
            /**
             * Five change-state labels: added, updated, deleted, invalidated and draft, each its
             * own key.
             */
            public static final String ADDED = "app_translations.registration_history.added";
            public static final String UPDATED = "app_translations.registration_history.updated";
            public static final String DELETED = "app_translations.registration_history.deleted";
            public static final String INVALIDATED = "app_translations.registration_history.invalidated";
            public static final String DRAFT = "app_translations.registration_history.draft";
            public static final String STOP_NAME = "app_translations.registration_history.stop_name";
            public static final String STOP_STREET_NAME = "app_translations.registration_history.stop_street_name";
            public static final String STOP_HOUSE_NO = "app_translations.registration_history.stop_house_no";
            public static final String STOP_ZIP_CODE = "app_translations.registration_history.stop_zip_code";
            public static final String STOP_CITY = "app_translations.registration_history.stop_city";
            public static final String STOP_COUNTRY = "app_translations.registration_history.stop_country";
            public static final String NAME = "app_translations.registration_history.name";
            public static final String ADDITIONAL_INFO = "app_translations.registration_history.additional_info";
            public static final String STREET_NAME = "app_translations.registration_history.street_name";
            public static final String HOUSE_NO = "app_translations.registration_history.house_no";
            public static final String ZIP_CODE = "app_translations.registration_history.zip_code";
            public static final String CITY = "app_translations.registration_history.city";
            public static final String COUNTRY = "app_translations.registration_history.country";
            public static final String PLANNED_DATETIME = "app_translations.registration_history.planned_datetime";
            public static final String ORDER_DATETIME = "app_translations.registration_history.order_datetime";
            /**
             * MASTER_DATA_MISSING and MANUALLY_EDITED add two more states; manual_edited, a
             * different text, is the JSON key used by the scan registrations under additionalInfo.
             */
            public static final String MASTER_DATA_MISSING = "app_translations.registration_history.master_data_missing";
            public static final String MANUALLY_EDITED = "app_translations.registration_history.manually_edited";
        }

        /**
         * Locator labels: updating the list with its confirmation, nearest center, complete list,
         * address and e-mail.
         */
        public static final class Locator {
            public static final String UPDATE_LIST = "app_translations.locator.update_list";
            public static final String CONFIRM_UPDATE_LIST = "app_translations.locator.confirm_update_list";
            public static final String NEAREST_CENTER = "app_translations.locator.nearest_center";
            public static final String COMPLETE_LIST = "app_translations.locator.complete_list";
            public static final String ADDRESS = "app_translations.locator.address";
            public static final String SEND_EMAIL = "app_translations.locator.send_email";

            /**
             * Three phone labels, main, mobile and alternative, each a separate key.
             */
            public static final String MAIN_PHONE = "app_translations.locator.main_phone";
            public static final String MOBILE_PHONE = "app_translations.locator.mobile_phone";
            public static final String ALT_PHONE = "app_translations.locator.alt_phone";

            /**
             * An opening-hours label and seven day keys, Monday to Sunday, each with its own item
             * name.
             */
            public static final String OPEN_HOURS = "app_translations.locator.open_hours";
            public static final String MONDAY = "app_translations.locator.monday";
            public static final String TUESDAY = "app_translations.locator.tuesday";
            public static final String WEDNESDAY = "app_translations.locator.wednesday";
            public static final String THURSDAY = "app_translations.locator.thursday";
            public static final String FRIDAY = "app_translations.locator.friday";
            public static final String SATURDAY = "app_translations.locator.saturday";
            public static final String SUNDAY = "app_translations.locator.sunday";
            public static final String NAVIGATE_TO_THE_CENTER = "app_translations.locator.navigate_to_the_center";
            public static final String SERVICE_CENTERS_IS_UPDATED = "app_translations.locator.service_centers_is_updated";
            public static final String SERVICE_CENTERS = "app_translations.locator.service_centers";
        }

        /**
         * Four labels under messages; the JSON names for messages themselves are in the separate
         * messages holder further down.
         */
        public static final class Messages {
            public static final String MESSAGES = "app_translations.messages.messages";
            public static final String NEW_MESSAGE = "app_translations.messages.new_message";
            public static final String MESSAGE = "app_translations.messages.message";
            public static final String SEND = "app_translations.messages.send";
        }

        /**
         * Actions first: save, add, the delete and edit dialogs, and two delete confirmations, one
         * for a salary registration and one for an allowance.
         */
        public static final class SalaryRegistration {
            public static final String SAVE = "app_translations.salary_registration.save";
            public static final String SALARY_REGISTRATION_DELETE_CONFIRMATION = "app_translations.salary_registration.salary_registration_delete_confirmation";
            public static final String ALLOWANCE_DELETE_CONFIRMATION = "app_translations.salary_registration.allowance_delete_confirmation";
            public static final String ADD = "app_translations.salary_registration.add";
            public static final String DIALOG_DELETE = "app_translations.salary_registration.dialog_delete";
            public static final String DIALOG_EDIT = "app_translations.salary_registration.dialog_edit";

            /**
             * ADDITIONAL_NUMBER, ADDITIONAL_NUMBER_2, ADDITIONAL_NUMBER_MAX and
             * ADDITIONAL_NUMBER_MIN have item names equal to JSON keys in
             * masterData.salaryRegistration.allowanceTypes, and start_date and stop_date equal
             * keys of salaryRegistrationRequest.
             */
            public static final String START_DATE = "app_translations.salary_registration.start_date";
            public static final String STOP_DATE = "app_translations.salary_registration.stop_date";
            public static final String ALLOWANCE_TYPE = "app_translations.salary_registration.allowance_type";
            public static final String SALARY_REGISTRATION_TYPE = "app_translations.salary_registration.salary_registration_type";
            public static final String ADDITIONAL_NUMBER = "app_translations.salary_registration.additional_number";
            public static final String ADDITIONAL_NUMBER_2 = "app_translations.salary_registration.additional_number_2";
            public static final String ADDITIONAL_NUMBER_MAX = "app_translations.salary_registration.additional_number_max";
            public static final String ADDITIONAL_NUMBER_MIN = "app_translations.salary_registration.additional_number_min";

            /**
             * Three messages: a new item cannot be created, sending is blocked by validation
             * errors, and the send confirmation.
             */
            public static final String CAN_NOT_CREATE_NEW_ITEM = "app_translations.salary_registration.can_not_create_new_item";
            public static final String NOT_SEND_HAS_VALIDATION_ERRORS = "app_translations.salary_registration.not_send_has_validation_errors";
            public static final String SEND_TO_SERVER_CONFIRMATION = "app_translations.salary_registration.send_to_server_confirmation";
        }

        /**
         * Labels for content key and group name, then the add and delete order line actions.
         */
        public static final class ChangeOrderLines {
            public static final String CONTENT_KEY = "app_translations.change_order_lines.content_key";
            public static final String GROUP_NAME = "app_translations.change_order_lines.group_name";
            public static final String ADD_ORDER_LINE = "app_translations.change_order_lines.add_order_line";
            public static final String DELETE_ORDER_LINE = "app_translations.change_order_lines.delete_order_line";
        }

        /**
         * Registration keys add an area segment after registration, giving four parts; General
         * holds two done-button labels, BTN_DONE_OK and BTN_DONE_DELLAES.
         */
        public static final class Registration {
            public static final class General {
                public static final String BTN_DONE_OK = "app_translations.registration.general.btn_done_ok";
                public static final String BTN_DONE_DELLAES = "app_translations.registration.general.btn_done_dellaes";
            }

            /**
             * Photo tab texts: confirmations for deleting and rotating, two error messages, two
             * button labels and three source choices.
             */
            public static final class PhotosTab {
                public static final String NO_IMAGE_FOR_UPLOAD = "app_translations.registration.photos_tab.no_image_for_upload";
                public static final String CONFIRM_PHOTO_DELETING = "app_translations.registration.photos_tab.confirm_photo_deleting";
                public static final String CONFIRM_ROTATE_IMAGE = "app_translations.registration.photos_tab.confirm_rotate_image";
                public static final String ERROR_SELECTING_IMAGE = "app_translations.registration.photos_tab.error_selecting_image";
                public static final String ERROR_CREATING_IMAGE = "app_translations.registration.photos_tab.error_creating_image";
                public static final String DELETE_PHOTO_BUTTON = "app_translations.registration.photos_tab.delete_photo_button";
                public static final String NEW_PHOTO_BUTTON = "app_translations.registration.photos_tab.new_photo_button";
                /**
                 * The three dialog choices pair by name with the photos activity flags
                 * use_gallery, use_camera and use_documentscan; DIALOG_CHOOSE_DOCUMENTSCAN maps to
                 * dialog_documentscan, without the choose_ part.
                 */
                public static final String DIALOG_CHOOSE_PHOTO = "app_translations.registration.photos_tab.dialog_choose_photo";
                public static final String DIALOG_TAKE_PHOTO = "app_translations.registration.photos_tab.dialog_take_photo";
                public static final String DIALOG_CHOOSE_DOCUMENTSCAN = "app_translations.registration.photos_tab.dialog_documentscan";
            }

            /**
             * The not-present confirmation has its own title, message and two button keys whose
             * item names write notpresent as one word; QRKODE maps to the item qr.
             */
            public static final class SignatureTab {
                public static final String HINT = "app_translations.registration.signature_tab.hint";
                public static final String NOT_PRESENT = "app_translations.registration.signature_tab.not_present";
                public static final String NOT_PRESENT_CONFIRM_TITLE = "app_translations.registration.signature_tab.notpresent_confirm_title";
                public static final String NOT_PRESENT_CONFIRM_MESSAGE = "app_translations.registration.signature_tab.notpresent_confirm_message";
                public static final String NOT_PRESENT_CONFIRM_POSITIVE_BUTTON = "app_translations.registration.signature_tab.notpresent_confirm_positive_button";
                public static final String NOT_PRESENT_CONFIRM_NEGATIVE_BUTTON = "app_translations.registration.signature_tab.notpresent_confirm_negative_button";
                public static final String PRECAUTION = "app_translations.registration.signature_tab.precaution";
                public static final String QRKODE = "app_translations.registration.signature_tab.qr";
            }

            /**
             * TITLE, OUTSIDE_AREA, CONTINUE and CANCEL live under an app_translations.geofence
             * group, not under scan_barcode_tab, so only SCAN_BUTTON uses this tab's own group
             * segment.
             */
            public static final class ScanBarcodeTab {
                public static final String SCAN_BUTTON = "app_translations.registration.scan_barcode_tab.scan_button";
                public static final String TITLE = "app_translations.geofence.outside_area_title";
                public static final String OUTSIDE_AREA = "app_translations.geofence.outside_area";
                public static final String CONTINUE = "app_translations.geofence.continue";
                public static final String CANCEL = "app_translations.geofence.cancel";
            }

            /**
             * A checkbox label and scan and manual button labels for the receive-stops tab.
             */
            public static final class ScanReceiveStopsTab {
                public static final String CHECKBOX = "app_translations.registration.scan_receivestops_tab.checkbox";
                public static final String SCAN_BUTTON = "app_translations.registration.scan_receivestops_tab.scan_button";
                public static final String MANUAL_BUTTON = "app_translations.registration.scan_receivestops_tab.manual_button";
            }

            /**
             * Scan, manual and clear buttons, a clear confirmation and the not-present label; on
             * the JSON side scanBarcodeList's activity has a not_present key.
             */
            public static final class ScanBarcodesTab {
                public static final String SCAN_BUTTON = "app_translations.registration.scan_barcodes_tab.scan_button";
                public static final String MANUAL_BUTTON = "app_translations.registration.scan_barcodes_tab.manual_button";
                public static final String CLEAR_BUTTON = "app_translations.registration.scan_barcodes_tab.clear_button";
                public static final String CLEAR_BARCODES_MESSAGE = "app_translations.registration.scan_barcodes_tab.clear_barcodes_message";
                public static final String BARCODE_NOT_PRESENT = "app_translations.registration.scan_barcodes_tab.barcode_not_present";
            }

            /**
             * Header and scan button for the go-to-order scan tab.
             */
            public static final class ScanGotoOrderTab {
                public static final String HEADER = "app_translations.registration.scan_gotoorder_tab.header";
                public static final String SCAN_BUTTON = "app_translations.registration.scan_gotoorder_tab.scan_button";
            }

            /**
             * BARCODE_SMALLER_COUNT_NOT_ALLOWED and BARCODE_LARGER_COUNT_NOT_ALLOWED pair by name
             * with the parameters zero_control_allow_smaller_count and
             * zero_control_allow_larger_count, and BARCODE_ADDING_NOT_ALLOWED with
             * zero_control_allow_add.
             */
            public static final class ZeroControlTab {
                public static final String BARCODE_ADDING_NOT_ALLOWED = "app_translations.registration.zero_control_tab.barcode_adding_not_allowed";
                public static final String LARGER_NUMBER_MESSAGE = "app_translations.registration.zero_control_tab.larger_number_message";
                public static final String CONTAIN_ADD_LARGE_SMALL_WARNING_MESSAGE = "app_translations.registration.zero_control_tab.contain_add_large_small_warning_message";
                public static final String BARCODE_SMALLER_COUNT_NOT_ALLOWED = "app_translations.registration.zero_control_tab.barcode_smaller_count_not_allowed";
                public static final String BARCODE_LARGER_COUNT_NOT_ALLOWED = "app_translations.registration.zero_control_tab.barcode_larger_count_not_allowed";
                public static final String CLEAR_BARCODES_MESSAGE = "app_translations.registration.zero_control_tab.clear_barcodes_message";
                public static final String ADD_NEW_BARCODE_MESSAGE = "app_translations.registration.zero_control_tab.add_new_barcode_message";
                public static final String MANUAL_BARCODE_MESSAGE = "app_translations.registration.zero_control_tab.manual_barcode_message";
                public static final String BARCODE_UNKNOWN_MESSAGE = "app_translations.registration.zero_control_tab.barcode_unknown_message";
                public static final String BARCODE_SCANNED_MESSAGE = "app_translations.registration.zero_control_tab.barcode_scanned_message";
                public static final String ALL_BARCODES_SCANNED_MESSAGE = "app_translations.registration.zero_control_tab.all_barcodes_scanned_message";
                public static final String SCANNED = "app_translations.registration.zero_control_tab.scanned";
                /**
                 * Six button labels run from MANUAL_BUTTON to END_BUTTON; three more, skip,
                 * continue and scanfile, follow after COMPLETED.
                 */
                public static final String MANUAL_BUTTON = "app_translations.registration.zero_control_tab.manual_button";
                public static final String ADD_BUTTON = "app_translations.registration.zero_control_tab.add_button";
                public static final String CLEAR_BUTTON = "app_translations.registration.zero_control_tab.clear_button";
                public static final String START_BUTTON = "app_translations.registration.zero_control_tab.start_button";
                public static final String SCAN_BUTTON = "app_translations.registration.zero_control_tab.scan_button";
                public static final String END_BUTTON = "app_translations.registration.zero_control_tab.end_button";
                public static final String COMPLETED = "app_translations.registration.zero_control_tab.completed";
                public static final String SKIP_BUTTON = "app_translations.registration.zero_control_tab.skip_button";
                public static final String CONTINUE_BUTTON = "app_translations.registration.zero_control_tab.continue_button";
                public static final String SCANFILE_BUTTON = "app_translations.registration.zero_control_tab.scanfile_button";
                public static final String MANUALLY_ENTERED = "app_translations.registration.zero_control_tab.manually_entered";
                public static final String NEW_BARCODE_ADDED = "app_translations.registration.zero_control_tab.new_barcode_added";
                public static final String REASONCODE = "app_translations.registration.zero_control_tab.reasoncode";
            }

            /**
             * Two video errors, not found and unexpected.
             */
            public static final class VideoTab {
                public static final String ERROR_VIDEO_NOT_FOUND = "app_translations.registration.video_tab.error_video_not_found";
                public static final String ERROR_VIDEO_UNEXPECTED = "app_translations.registration.video_tab.error_video_unexpected";
            }

        }

        // toasts
        public static final class Toasts {
            /**
             * Toast keys have no group segment: each item sits straight under the root, as
             * app_translations.toast_signature, and TOAST_FOTO_MIN maps to toast_foto_minimum.
             */
            public static final String TOAST_LESSER_CAUSE = "app_translations.toast_lesser_cause";
            public static final String TOAST_GREATER_COUNT = "app_translations.toast_greater_count";
            public static final String TOAST_SIGNATURE = "app_translations.toast_signature";
            public static final String TOAST_FOTO = "app_translations.toast_foto";
            public static final String TOAST_FOTO_MIN = "app_translations.toast_foto_minimum";
        }

        /**
         * Trip list outcomes: retrieved with errors, empty trip or stop lists, updated, trip not
         * active, and the sequence and started-stop warnings.
         */
        public static final class TripData {
            public static final String TRIP_LIST_RETRIEVED_WITH_ERRORS = "app_translations.trip_data.trip_list_retrieved_with_errors";
            public static final String TRIP_LISTS_IS_EMPTY = "app_translations.trip_data.trip_lists_is_empty";
            public static final String STOP_LISTS_IS_EMPTY = "app_translations.trip_data.stop_lists_is_empty";
            public static final String TRIP_LIST_UPDATED = "app_translations.trip_data.trip_list_updated";
            public static final String TRIP_IS_NOT_ACTIVE = "app_translations.trip_data.trip_is_not_active";
            /**
             * The item text perform_registration_in_sequence is also the text of
             * parameters.JSON_PERFORM_REGISTRATION_IN_SEQUENCE, but one is a translation key and
             * the other a parameter name; they live in different lookups.
             */
            public static final String PERFORM_REGISTRATION_IN_SEQUENCE = "app_translations.trip_data.perform_registration_in_sequence";
            public static final String STOPS_ARE_STARTED_IN_THE_TRIP = "app_translations.trip_data.stops_are_started_in_the_trip";
            public static final String STOPS_ARE_STARTED_IN_OTHER_TRIPS = "app_translations.trip_data.stops_are_started_in_other_trips";

            /**
             * List actions: update with its confirmation, filter, sorting, activities, and
             * navigate with its error text.
             */
            public static final String UPDATE_TRIP_DATA = "app_translations.trip_data.update_trip_data";
            public static final String CONFIRM_UPDATE_TRIP_DATA = "app_translations.trip_data.confirm_update_trip_data";
            public static final String FILTER = "app_translations.trip_data.filter";
            public static final String SORTING = "app_translations.trip_data.sorting";
            public static final String ACTIVITIES = "app_translations.trip_data.activities";
            public static final String NAVIGATE = "app_translations.trip_data.navigate";
            public static final String NAVIGATION_OPEN_ERROR = "app_translations.trip_data.navigation_open_error";
        }

        /**
         * Update action, confirmation, and two result messages, with and without errors.
         */
        public static final class MasterData {
            public static final String UPDATE_MASTER_DATA = "app_translations.master_data.update_master_data";
            public static final String CONFIRM_UPDATE_MASTER_DATA = "app_translations.master_data.confirm_update_master_data";
            public static final String MASTER_DATA_UPDATED = "app_translations.master_data.master_data_updated";
            public static final String MASTER_DATA_UPDATED_WITH_ERRORS = "app_translations.master_data.master_data_updated_with_errors";
        }

        /**
         * The not-closed and not-sent warnings pair by name with the parameters
         * warning_trips_not_closed, warning_stops_not_closed and
         * warning_salary_registration_not_sent.
         */
        public static final class Logon {
            public static final String LOGON = "app_translations.logon.logon";
            public static final String LOGOFF = "app_translations.logon.logoff";
            public static final String SESSION_RESTORED = "app_translations.logon.session_restored";
            public static final String USER_NAME = "app_translations.logon.user_name";
            public static final String PASSWORD = "app_translations.logon.password";
            public static final String REENTER_PASSWORD = "app_translations.logon.reenter_password";
            /**
             * One label per logon choice; group, trip, date, vendor, vehicle and both trailers
             * each have a use_ switch among the parameters, while period has none.
             */
            public static final String GROUP = "app_translations.logon.group";
            public static final String TRIP = "app_translations.logon.trip";
            public static final String DATE = "app_translations.logon.date";
            public static final String PERIOD = "app_translations.logon.period";
            public static final String VENDOR = "app_translations.logon.vendor";
            public static final String VEHICLE = "app_translations.logon.vehicle";
            public static final String VEHICLE_FILTER_HINT = "app_translations.logon.vehicle_filter_hint";
            public static final String TRAILER_1 = "app_translations.logon.trailer_1";
            public static final String TRAILER_2 = "app_translations.logon.trailer_2";
            public static final String TRIPS_NOT_CLOSED = "app_translations.logon.trips_not_closed";
            public static final String STOPS_NOT_CLOSED = "app_translations.logon.stops_not_closed";
            public static final String SALARY_REGISTRATION_NOT_SEND = "app_translations.logon.salary_registration_not_send";
            /**
             * Two logoff failure texts, one of them for the no_store_data case.
             */
            public static final String LOGOFF_FAILED_NO_STORE_DATA = "app_translations.logon.logoff_failed_no_store_data";
            public static final String LOGOFF_FAILED = "app_translations.logon.logoff_failed";
        }

        // other
        public static final class Other {
            public static final String UNKNOWN_PUSH_MEESAGE = "app_translations.other.unknown_push_meesage";
            public static final String GOOGLE_ACCOUNT_ADD_NEW = "app_translations.other.google_account_add_new";
            public static final String GOOGLE_ACCOUNT = "app_translations.other.google_account";
        }

        // api errors
        public static final class Api {
            /**
             * Two connection errors first, then numbered API error keys.
             */
            public static final String ERROR_NO_CONNECTION = "app_translations.api.error_no_connection";
            public static final String ERROR_TURN_ON_MODEM = "app_translations.api.error_turn_on_modem";
            /**
             * Numbered keys exist for 100, 101, 110, 111 and 112 only; a code such as 102 has no
             * key in this holder.
             */
            public static final String API_ERROR_100 = "app_translations.api.api_error_100";
            public static final String API_ERROR_101 = "app_translations.api.api_error_101";
            public static final String API_ERROR_110 = "app_translations.api.api_error_110";
            public static final String API_ERROR_111 = "app_translations.api.api_error_111";
            public static final String API_ERROR_112 = "app_translations.api.api_error_112";
            /**
             * Errors for an interrupted approval, a missing required value, the signature, a
             * barcode value and an invalid parameter.
             */
            public static final String ERROR_APPROVAL_INTERRUPTED = "app_translations.api.error_approval_interrupted";
            public static final String ERROR_REQUIRED_VALUE = "app_translations.api.error_required_value";
            public static final String ERROR_SIGNATURE = "app_translations.api.error_signature";
            public static final String ERROR_BARCODE_VALUE = "app_translations.api.error_barcode_value";
            public static final String ERROR_INVALID_PARAMETER_ENTERED = "app_translations.api.error_invalid_parameter_entered";
            /**
             * Five registration error keys share one prefix: missing account, failed
             * authentication, invalid parameters, invalid sender and phone registration error.
             */
            public static final String GCM_ERROR_ACCOUNT_MISSING = "app_translations.api.gcm_error_account_missing";
            public static final String GCM_ERROR_AUTHENTICATION_FAILED = "app_translations.api.gcm_error_authentication_failed";
            public static final String GCM_ERROR_INVALID_PARAMETERS = "app_translations.api.gcm_error_invalid_parameters";
            public static final String GCM_ERROR_INVALID_SENDER = "app_translations.api.gcm_error_invalid_sender";
            public static final String GCM_ERROR_PHONE_REGISTRATION_ERROR = "app_translations.api.gcm_error_phone_registration_error";
            /**
             * Binding confirmations for a device and for a temperature device, then a hint for an
             * empty host name.
             */
            public static final String MESSAGE_DEVICE_WAS_BOUND = "app_translations.api.message_device_was_bound";
            public static final String MESSAGE_TEMPERATURE_DEVICE_WAS_BOUND = "app_translations.api.message_temperature_device_was_bound";
            public static final String HINT_EMPTY_HOST_NAME = "app_translations.api.hint_empty_host_name";
        }

    }

    /**
     * Field names of a translation payload: key, text, locale and the translations object name.
     * JSON_LOCALE has the same text as request.JSON_LOCALE.
     */
    public static final class translations {
        // json keys
        public static final String JSON_KEY = "key";
        public static final String JSON_OBJECT_TRANSLATIONS = "translations";
        public static final String JSON_TEXT = "text";
        public static final String JSON_LOCALE = "locale";
    }

    /**
     * Temperature keys are PascalCase, such as AccessToken and DeviceId, while
     * request.JSON_ACCESS_TOKEN is access_token, a different string, so each holder belongs with
     * its own message type.
     */
    public static final class temperature {

        public static final String JSON_TEMPERATURE_ACCESS_TOKEN = "AccessToken";
        public static final String JSON_TEMPERATURE_ALLOW_EMAIL = "AllowEMail";
        public static final String JSON_TEMPERATURE_ALLOW_TEMP_GRID = "AllowTempGrid";
        public static final String JSON_TEMPERATURE_ANDROID_VERSION_NAME = "AndroidVersionName";
        public static final String JSON_TEMPERATURE_ANDROID_VERSION_NUMBER = "AndroidVersionNumber";
        /**
         * DataTimeStamp and the three Datetime keys are separate names; Datetime, DatetimeFrom and
         * DatetimeTo share a prefix, so keys must match whole.
         */
        public static final String JSON_TEMPERATURE_DATA_TIME_STAMP = "DataTimeStamp";

        public static final String JSON_TEMPERATURE_DATETIME = "Datetime";
        public static final String JSON_TEMPERATURE_DATETIME_FROM = "DatetimeFrom";
        public static final String JSON_TEMPERATURE_DATETIME_TO = "DatetimeTo";
        public static final String JSON_TEMPERATURE_DB_NAME = "DBName";
        public static final String JSON_TEMPERATURE_DEVICE_ID = "DeviceId";
        public static final String JSON_TEMPERATURE_DRIVE_MODE = "DriveMode";
        public static final String JSON_TEMPERATURE_EMAIL_ADDRESS = "EmailAddress";
        public static final String JSON_TEMPERATURE_ENABLED = "Enabled";
        public static final String JSON_TEMPERATURE_FORCE_LOGOFF = "ForceLogoff";
        public static final String JSON_TEMPERATURE_GEOCODE_X = "GeocodeX";
        public static final String JSON_TEMPERATURE_GEOCODE_Y = "GeocodeY";
        public static final String JSON_TEMPERATURE_INDEX = "Index";
        public static final String JSON_TEMPERATURE_IN_ALARM = "InAlarm";
        public static final String JSON_TEMPERATURE_IS_DEFROSTING = "IsDefrosting";
        public static final String JSON_TEMPERATURE_MODEL_NAME = "ModelName";
        public static final String JSON_TEMPERATURE_NAME = "Name";
        public static final String JSON_TEMPERATURE_PASSWORD = "Password";
        public static final String JSON_TEMPERATURE_POWER_MODE = "PowerMode";
        public static final String JSON_TEMPERATURE_REGISTRATION_DATETIME = "RegistrationDateTime";
        /**
         * Four values name nested lists: SENSORS is SensorElement, SETPOINTS is SetpointElement,
         * TECHNICAL_ALARMS is TechnicalAlarmElement and TRAILER_LIST is TrailerElement; the
         * constant names are plural while the values are singular.
         */
        public static final String JSON_TEMPERATURE_SENSORS = "SensorElement";
        public static final String JSON_TEMPERATURE_SETPOINT = "Setpoint";
        public static final String JSON_TEMPERATURE_SETPOINTS = "SetpointElement";
        public static final String JSON_TEMPERATURE_SETPOINT_ENABLED = "SetpointEnabled";
        public static final String JSON_TEMPERATURE_SETPOINT_INDEX = "SetpointIndex";
        public static final String JSON_TEMPERATURE_TECHNICAL_ALARMS = "TechnicalAlarmElement";
        /**
         * Temp, Temperatures, TempEnabled, TempIndex, TempItem and TempItems are six distinct keys
         * sharing the Temp prefix.
         */
        public static final String JSON_TEMPERATURE_TEMP = "Temp";
        public static final String JSON_TEMPERATURE_TEMPERATURES = "Temperatures";
        public static final String JSON_TEMPERATURE_TEMP_ENABLED = "TempEnabled";
        public static final String JSON_TEMPERATURE_TEMP_INDEX = "TempIndex";
        public static final String JSON_TEMPERATURE_TEMP_ITEM = "TempItem";
        public static final String JSON_TEMPERATURE_TEMP_ITEMS = "TempItems";
        public static final String JSON_TEMPERATURE_TRAILER_LIST = "TrailerElement";
        public static final String JSON_TEMPERATURE_TRAILER_NAME = "TrailerName";
        public static final String JSON_TEMPERATURE_TRAILER_TEXT = "TrailerText";
        public static final String JSON_TEMPERATURE_TWO_WAY_ALLOWED = "TwoWayAllowed";
        public static final String JSON_TEMPERATURE_USERNAME = "Username";
        public static final String JSON_TEMPERATURE_VERSION_CODE = "VersionCode";
        public static final String JSON_TEMPERATURE_VERSION_NAME = "VersionName";
        public static final String JSON_TEMPERATURE_VISIBLE = "Visible";

        /**
         * AlarmCode and AlarmText are also the alarm holder's key texts, and SetpointNo is also
         * the setpoint holder's, so sensor, setpoint and alarm objects use these names alike.
         */
        public static final class sensor {
            public static final String JSON_TEMPERATURE_SENSOR_ALARM_CODE = "AlarmCode";
            public static final String JSON_TEMPERATURE_SENSOR_ALARM_TEXT = "AlarmText";
            public static final String JSON_TEMPERATURE_SENSOR_IS_TEMPERATURE_ALARM = "IsTemperatureAlarm";
            public static final String JSON_TEMPERATURE_SENSOR_NAME =  "SensorName";
            public static final String JSON_TEMPERATURE_SENSOR_NO = "SensorNo";
            public static final String JSON_TEMPERATURE_SENSOR_SETPOINT_NO = "SetpointNo";
            public static final String JSON_TEMPERATURE_SENSOR_TEMPERATURE = "SensorTemperature";
        }
        /**
         * Minimum and maximum setpoint temperature, the setpoint name and number, and its current
         * setpoint temperature.
         */
        public static final class setpoint {
            public static final String JSON_TEMPERATURE_SETPOINT_MAXIMUM = "MaximumSetpointTemperature";
            public static final String JSON_TEMPERATURE_SETPOINT_MINIMUM = "MinimumSetpointTemperature";
            public static final String JSON_TEMPERATURE_SETPOINT_NAME = "SetpointName";
            public static final String JSON_TEMPERATURE_SETPOINT_NO = "SetpointNo";
            public static final String JSON_TEMPERATURE_SETPOINT_TEMPERATURE = "SetpointTemperature";
        }

        /**
         * Constant names and values differ here: ALARM_MESSAGE is AlarmText and ALARM_STATE is
         * AlarmType.
         */
        public static final class alarm {
            public static final String JSON_TEMPERATURE_ALARM_CODE = "AlarmCode";
            public static final String JSON_TEMPERATURE_ALARM_MESSAGE = "AlarmText";
            public static final String JSON_TEMPERATURE_ALARM_STATE = "AlarmType";
        }
    }

    /**
     * The message list name and the last received message field.
     */
    public static final class messages {
        public static final String JSON_LAST_RECEIVED_MESSAGE = "last_received_message";
        public static final String JSON_MESSAGES = "messages";

        /**
         * Fields of one message: create_time and received_time are two separate time fields, and
         * sender_id and sender_name belong to the sender.
         */
        public static final class message {
            public static final String JSON_CREATE_TIME = "create_time";
            public static final String JSON_MESSAGE = "message";
            public static final String JSON_MESSAGE_DIRECTION = "direction";
            public static final String JSON_MESSAGE_ID = "message_id";
            public static final String JSON_MESSAGE_IS_RECEIVED = "is_received";
            public static final String JSON_MESSAGE_RECEIVED_TIME = "received_time";
            public static final String JSON_SENDER_ID = "sender_id";
            public static final String JSON_SENDER_NAME = "sender_name";
        }
    }
    /**
     * load and save both use the uniqueid1 and uniqueid2 texts, each holder repeating them; save
     * adds the data field.
     */
    public static final class jsonData {
        public static final String JSON_OBJECT_JSONDATA = "jsondata";

        public static final class load {
            public static final String JSON_OBJECT_JSONDATA_UNIQUEID1 = "uniqueid1";
            public static final String JSON_OBJECT_JSONDATA_UNIQUEID2 = "uniqueid2";
        }
        public static final class save {
            public static final String JSON_OBJECT_JSONDATA_DATA = "data";
            public static final String JSON_OBJECT_JSONDATA_UNIQUEID1 = "uniqueid1";
            public static final String JSON_OBJECT_JSONDATA_UNIQUEID2 = "uniqueid2";
        }
    }

    /**
     * Keys of a track point and the tracks list; cell, mcc and mnc sit beside the loc, latitude
     * and longitude position keys.
     */
    public static final class trackGPS {
        public static final String JSON_ACCURACY = "accuracy";
        public static final String JSON_AVERAGE_SPEED = "average_speed";
        public static final String JSON_CELL = "cell";
        public static final String JSON_DATETIME = "datetime";
        public static final String JSON_DEVICE_ID = "device_id";
        public static final String JSON_DIRECTION = "direction";
        public static final String JSON_DISTANCE = "distance";
        public static final String JSON_LATITUDE = "latitude";
        public static final String JSON_LOC = "loc";
        public static final String JSON_LONGITUDE = "longitude";
        public static final String JSON_MCC = "mcc";
        public static final String JSON_MNC = "mnc";
        public static final String JSON_MOVE_STATUS = "move_status";
        public static final String JSON_OBJECT_TRACKS = "tracks";
        public static final String JSON_PROVIDER = "provider";
        public static final String JSON_SPEED = "speed";
    }

    /**
     * The customer number uses the short key no here, not customer_no as in orders, stops and
     * trips.
     */
    public static final class customer {
        public static final String JSON_CITY = "city";
        public static final String JSON_COUNTRY = "country";
        public static final String JSON_HOUSE_NO = "house_no";
        public static final String JSON_NAME = "name";
        public static final String JSON_NO = "no";
        public static final String JSON_STREET_NAME = "street_name";
        public static final String JSON_ZIP_CODE = "zip_code";
        public static final String JSON_OBJECT_CUSTOMER = "customer";
    }

    /**
     * customer_no and additional_info reappear in stops and trips with the same texts; grid_lines
     * and order_lines name the nested lists below.
     */
    public static final class orders {
        public static final String JSON_CUSTOMER_NO = "customer_no";
        /**
         * deleted is the text of both JSON_DELETED here and the status value STATUS_DELETED in
         * masterData.activities.
         */
        public static final String JSON_DELETED = "deleted";
        public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
        public static final String JSON_OBJECT_ORDERS = "orders";
        public static final String JSON_OBJECT_ORDER_GRID_LINES = "grid_lines";
        public static final String JSON_OBJECT_ORDER_LINES = "order_lines";
        public static final String JSON_ORDER_DATETIME = "order_datetime";
        public static final String JSON_ORDER_HIDDEN = "hidden";
        public static final String JSON_ORDER_ID = "order_id";
        public static final String JSON_ORDER_SUBTYPE = "order_subtype";
        public static final String JSON_ORDER_TYPE = "order_type";
        public static final String JSON_REFERENCE = "reference";

        /**
         * Keys of one entry in grid_lines: its grid_cells list, line_id, line_keyid and
         * line_sequence_no.
         */
        public static final class gridLines {
            public static final String JSON_ORDER_GRID_CELLS = "grid_cells";
            public static final String JSON_ORDER_GRID_LINE_ID = "line_id";
            public static final String JSON_ORDER_GRID_LINE_KEYID = "line_keyid";
            public static final String JSON_ORDER_GRID_LINE_SEQUENCE_NO = "line_sequence_no";

            /**
             * Keys of one grid cell: its cell_id and the column_keyid of its column.
             */
            public static final class gridCells {
                public static final String JSON_ORDER_GRID_CELL_ID = "cell_id";
                public static final String JSON_ORDER_GRID_COLUMN_KEYID = "column_keyid";
            }
        }
        /**
         * register_as names a nested object with the keys below, and content names the line's
         * contents.
         */
        public static final class orderLines {
            public static final String JSON_EXPAND_GROUP = "expand_group";
            public static final String JSON_GROUP = "group";
            public static final String JSON_OBJECT_CONTENT = "content";
            public static final String JSON_OBJECT_REGISTER_AS = "register_as";
            public static final String JSON_ORDER_LINE_ID = "order_line_id";
            public static final String JSON_ORDER_LINE_TYPE = "order_line_type";

            /**
             * Two prefill fields, one numeric and one text, a scanned number and a title.
             */
            public static final class registerAs {
                public static final String JSON_PREFILL_NUMBER = "prefill_number";
                public static final String JSON_PREFILL_TEXT = "prefill_text";
                public static final String JSON_SCANNED_NUMBER = "scanned_number";
                public static final String JSON_TITLE = "title";
            }
        }
    }

    /**
     * An order list row links an order_id and a stop_id and keeps both customer numbers,
     * order_customer_no and stop_customer_no.
     */
    public static final class orderList {
        public static final String JSON_LAST_ACTIVITY_LEVEL_ID = "last_activity_level_id";
        public static final String JSON_LAST_KNOWN_ACTIVITY_ID = "last_know_activity_id";
        public static final String JSON_OBJECT_ORDER_LIST = "order_list";
        public static final String JSON_ORDER_CUSTOMER_NO = "order_customer_no";
        public static final String JSON_ORDER_ID = "order_id";
        public static final String JSON_STATUS = "status";
        public static final String JSON_STOP_CUSTOMER_NO = "stop_customer_no";
        public static final String JSON_STOP_ID = "stop_id";
    }

    /**
     * The coordinates here are stop_geocode_x and stop_geocode_y, while request bodies use
     * geocode_x and geocode_y; trip_id matches trips.JSON_TRIP_ID.
     */
    public static final class stops {
        public static final String JSON_CUSTOMER_NO = "customer_no";
        public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
        public static final String JSON_OBJECT_STOPS = "stops";
        public static final String JSON_PLANNED_DATETIME = "planned_datetime";
        public static final String JSON_STOP_CITY = "stop_city";
        public static final String JSON_STOP_COUNTRY = "stop_country";
        public static final String JSON_STOP_GEOCODE_X = "stop_geocode_x";
        public static final String JSON_STOP_GEOCODE_Y = "stop_geocode_y";
        public static final String JSON_STOP_HOUSE_NO = "stop_house_no";
        public static final String JSON_STOP_ID = "stop_id";
        public static final String JSON_STOP_MOVEABLE = "stop_moveable";
        public static final String JSON_STOP_NAME = "stop_name";
        public static final String JSON_STOP_STREET_NAME = "stop_street_name";
        public static final String JSON_STOP_TYPE = "stop_type";
        public static final String JSON_STOP_ZIP_CODE = "stop_zip_code";
        public static final String JSON_TRIP_ID = "trip_id";
    }

    /**
     * JSON_TRIP_UPDATED's text is just updated, without a trip_ prefix.
     */
    public static final class trips {
        public static final String JSON_CUSTOMER_NO = "customer_no";
        public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
        public static final String JSON_OBJECT_TRIPS = "trips";
        public static final String JSON_TRIP_ID = "trip_id";
        public static final String JSON_TRIP_TYPE = "trip_type";
        public static final String JSON_TRIP_UPDATED = "updated";
    }

    /**
     * worklistItemToLIA and worklistItemFromLIA both use trip_id, so the direction of an item is
     * not visible in its key.
     */
    public static final class worklist {
        public static final String JSON_OBJECT_WORKLIST = "worklist";

        public static final class worklistItemToLIA {
            public static final String JSON_TRIP_ID = "trip_id";
        }

        public static final class worklistItemFromLIA {
            public static final String JSON_TRIP_ID = "trip_id";
        }
    }

    /**
     * UpdateMasterdata here and updatemasterdata in parameters differ only in case, so a
     * case-sensitive lookup of one never finds the other.
     */
    public static final class dataResponseDTO {
        public static final String JSON_UPDATE_MASTERDATA = "UpdateMasterdata";
    }

    /**
     * Settings under the gps object: collect_ thresholds, start and stop speed and time, send and
     * no-signal intervals, a stored position limit, roaming, and source switches.
     */
    public static final class gps {
        public static final String JSON_COLLECT_DEGREE = "collect_degree";
        public static final String JSON_COLLECT_DEGREE_MIN_SPEED = "collect_degree_min_speed";
        public static final String JSON_COLLECT_DISTANCE = "collect_distance";
        public static final String JSON_COLLECT_DISTANCE_INTERVAL = "collect_distance_interval";
        public static final String JSON_COLLECT_DISTANCE_MINIMUM_SPEED = "collect_distance_minimum_speed";
        public static final String JSON_COLLECT_INTERVAL = "collect_interval";
        public static final String JSON_COLLECT_INVALID_POSITIONS = "collect_invalid_positions";
        /**
         * JSON_COLLECT_STOP_SPEED's text is stop_speed, without the collect_ prefix of the
         * neighbouring keys.
         */
        public static final String JSON_COLLECT_STOP_SPEED = "stop_speed";
        public static final String JSON_ENABLE = "enable";
        public static final String JSON_MAX_STORED_POSITIONS = "max_stored_positions";
        public static final String JSON_NO_SIGNAL_INTERVAL = "no_signal_interval";
        public static final String JSON_OBJECT_GPS = "gps";
        public static final String JSON_ROAMING = "roaming";
        public static final String JSON_SEND_INTERVAL = "send_interval";
        public static final String JSON_START_SPEED = "start_speed";
        public static final String JSON_START_SPEED_INTERMEDIATE = "start_speed_imediate";
        public static final String JSON_START_TIME = "start_time";
        public static final String JSON_STOP_RADIUS = "stop_radius";
        public static final String JSON_STOP_TIME = "stop_time";
        public static final String JSON_USE_GPS_LOCATIONS = "use_gps_laocations";
        public static final String JSON_USE_GSM_CELL = "use_gsm_cell";
        public static final String JSON_USE_NETWORK_LOCATIONS = "use_network_locations";
    }

    /**
     * Top-level request fields: app and Android versions, customer, time, master data version,
     * salary code and user.
     */
    public static final class salaryRegistrationRequest {
        public static final String JSON_ANDROID_VERSION_NAME = "android_version_name";
        public static final String JSON_ANDROID_VERSION_NUMBER = "android_version_number";
        public static final String JSON_CUSTOMER_NO = "customer_no";
        public static final String JSON_DATETIME = "datetime";
        public static final String JSON_MASTER_DATA_VERSION = "master_data_version";
        public static final String JSON_SALARY_CODE = "salary_code";
        public static final String JSON_USER_ID = "user_id";

        /**
         * Fields of one entry in allowances; salary_registration_row_id names a row of
         * salary_registrations, whose own id key is row_id.
         */
        public static final class allowance {
            public static final String JSON_OBJECT_ALLOWANCES = "allowances";
            public static final String JSON_ALLOWANCE_TYPE_SYSTEM_ID = "allowance_type_system_id";
            public static final String JSON_ROW_ID = "row_id";
            public static final String JSON_SALARY_REGISTRATION_ROW_ID = "salary_registration_row_id";
            public static final String JSON_START_DATE = "start_date";
            public static final String JSON_STOP_DATE = "stop_date";
            public static final String JSON_ADDITIOINAL_NUMBER = "additioinal_number";
            public static final String JSON_ADDITIOINAL_NUMBER2 = "additioinal_number2";
        }

        /**
         * Row id, type system id and start and stop dates of one salary registration.
         */
        public static final class salaryRegistrations {
            public static final String JSON_OBJECT_SALARY_REGISTRATIONS = "salary_registrations";
            public static final String JSON_ROW_ID = "row_id";
            public static final String JSON_SALARY_REGISTRATION_TYPE_SYSTEM_ID = "salary_registration_type_system_id";
            public static final String JSON_START_DATE = "start_date";
            public static final String JSON_STOP_DATE = "stop_date";
        }
    }

    /**
     * A color entry is a name and value pair inside the colors list.
     */
    public static final class colors {
        public static final String JSON_COLORS_NAME = "name";
        public static final String JSON_COLORS_VALUE = "value";
        public static final String JSON_OBJECT_COLORS = "colors";
    }

    /**
     * Keys of a design entry: customer, id and type, with order line, order and stop type fields.
     */
    public static final class designs {
        public static final String JSON_CUSTOMER_NO = "customer_no";
        public static final String JSON_DESIGN_ID = "design_id";
        public static final String JSON_DESIGN_TYPE = "design_type";
        public static final String JSON_OBJECT_DESIGNS = "designs";
        public static final String JSON_ORDER_LINE_TYPE = "order_line_type";
        public static final String JSON_ORDER_TYPE = "order_type";
        public static final String JSON_STOP_TYPE = "stop_type";

        /**
         * Unlike the JSON_ names above, these constants are prefixed DESIGN_TYPE_ and hold texts
         * that name kinds of design, from order and order list to trip list.
         */
        public static final class types {
            public static final String DESIGN_TYPE_ALLOWANCE_LIST = "allowance_list";
            public static final String DESIGN_TYPE_ORDER = "order";
            public static final String DESIGN_TYPE_ORDER_LINE = "order_line";
            public static final String DESIGN_TYPE_ORDER_LINE_LIST = "order_line_list";
            public static final String DESIGN_TYPE_ORDER_LIST = "order_list";
            public static final String DESIGN_TYPE_SALARY_REGISTRATION_LIST = "salary_registration_list";
            public static final String DESIGN_TYPE_STOP_LIST = "stop_list";
            public static final String DESIGN_TYPE_TRIP_LIST = "trip_list";
        }
    }

    /**
     * Every sub-block below is an object inside "additional_info", named by its JSON_OBJECT_* key.
     * Its "registration" class holds fields sent back by the device, and its "activity" class
     * holds fields that come with the activity.
     * <p>
     * JSON keys and values for the additional-information modules, such as changing
     * order lines, zero control, warehouse and show-info settings.
     * <p>
     * Each nested type below groups the keys of one additional-information type: a JSON object
     * name, then an activity class for configuration keys and a registration class for keys of the
     * values recorded.
     * <p>
     * Additional info objects constants.
     */
    public static final class additionalInfo {
        /**
         * Fields common to additional-info entries; subfield and subtype are also the texts of two
         * masterData.activityLevels keys.
         */
        public static final String JSON_ID = "id";
        public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
        public static final String JSON_SUBFIELD = "subfield";
        public static final String JSON_SUBTYPE = "subtype";
        public static final String JSON_TAB_LABEL = "tab_label";

        /**
         * extraFunction is camelCase and also used by changeOrderLines.registration, while
         * masterData.activities uses extra_function; the two spellings are different keys.
         */
        public static final class customFunctionality {
            public static final String JSON_OBJECT_CUSTOM_FUNCTIONALITY = "custom_functionality";

            public static final class registration {
            }
            public static final class activity {
                public static final String JSON_FUNCTION = "extraFunction";
                public static final String JSON_HEADER = "header";
            }
        }
        /**
         * expectedarrival, transportformremark and transportform are each written as one word,
         * unlike snake_case object names such as load_trip.
         */
        public static final class expectedarrival {
            public static final String JSON_OBJECT_EXPECTEDARRIVAL = "expectedarrival";

            public static final class registration {
            }
            public static final class activity {
                public static final String JSON_HEADER = "header";
            }
        }
        public static final class transportformremark {
            public static final String JSON_OBJECT_TRANSPORTFORM_REMARK = "transportformremark";

            public static final class registration {
            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
            }
        }
        /**
         * picklist_id is the same text as cleaning's JSON_CLEANING_PICKLIST_ID and orderLines'
         * JSON_PICKLIST_ID.
         */
        public static final class transportform {
            public static final String JSON_OBJECT_TRANSPORTFORM = "transportform";

            public static final class registration {
            }
            public static final class activity {
                public static final String JSON_TRANSPORTFORM_PICKLIST_ID = "picklist_id";
            }
        }

        /**
         * Recorded cleaning keys: checked, status_code, index, keyid, no and value.
         */
        public static final class cleaning {
            public static final String JSON_OBJECT_CLEANING = "cleaning";

            public static final class registration {
                public static final String JSON_CLEANING_CHECKED = "checked";
                public static final String JSON_CLEANING_COMPARTMENT_STATUS_CODE = "status_code";
                public static final String JSON_CLEANING_INDEX = "index";
                public static final String JSON_CLEANING_KEYID = "keyid";
                public static final String JSON_CLEANING_NO = "no";
                public static final String JSON_CLEANING_VALUE = "value";
            }

            public static final class activity {
                public static final String JSON_CLEANING_PICKLIST_ID = "picklist_id";
            }
        }
        /**
         * Number, shipment_no and shipment_tildelt, the last used as it stands.
         */
        public static final class compartment {
            public static final String JSON_OBJECT_COMPARTMENT = "compartment";

            public static final class registration {
                public static final String JSON_COMPARTMENT_NO = "no";
                public static final String JSON_COMPARTMENT_SHIPMENT_NO = "shipment_no";
                public static final String JSON_COMPARTMENT_SHIPMENT_TILDELT = "shipment_tildelt";
            }
            public static final class activity {
            }
        }

        /**
         * load_trip and activate_trip each take a header and a required flag, while
         * deactivate_trip takes only a header.
         */
        public static final class loadTrip {
            public static final String JSON_OBJECT_LOAD_TRIP = "load_trip";

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
            }
        }

        public static final class deactivateTrip {
            public static final String JSON_OBJECT_DEACTIVATE_TRIP = "deactivate_trip";

            public static final class registration {
            }
            public static final class activity {
                public static final String JSON_HEADER = "header";
            }
        }

        public static final class activateTrip {
            public static final String JSON_OBJECT_ACTIVATE_TRIP = "activate_trip";

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
            }
        }

        public static final class changeOrderLines {
            public static final String JSON_OBJECT_CHANGE_ORDER_LINES = "change_order_lines";

            public static final class registration {
                public static final String JSON_CONTENT = "content";
                public static final String JSON_FUNCTION = "extraFunction";

                /**
                 * FUNCTION_ADD, FUNCTION_UPDATE and FUNCTION_DELETE lack the JSON_ prefix of the
                 * names around them; their texts add, update and delete are lower case.
                 */
                public static final String FUNCTION_ADD = "add";
                public static final String FUNCTION_UPDATE = "update";
                public static final String FUNCTION_DELETE = "delete";


                /**
                 * order_line_id, order_line_type and group are the same texts as the
                 * orders.orderLines keys.
                 */
                public static final String JSON_ORDER_LINE_ID = "order_line_id";
                public static final String JSON_ORDER_LINE_TYPE = "order_line_type";
                public static final String JSON_GROUP = "group";

                /**
                 * A content entry pairs a key with a value and may carry pickitem_id, the same
                 * text masterData.picklist items use for their ids.
                 */
                public static final class ContentPair {
                    public static final String JSON_KEY = "key";
                    public static final String JSON_VALUE = "value";
                    public static final String JSON_PICKITEM_ID = "pickitem_id";
                }
            }

            public static final class activity {
                /**
                 * one_group_only, then the allow flags allowadd, allowchangetoorder, allowcopy and
                 * allowdelete, all lower case without separators.
                 */
                public static final String JSON_USE_ONLY_ONE_GROUP = "one_group_only";
                public static final String JSON_HEADER = "header";

                public static final String JSON_CONTENT = "content";
                public static final String JSON_ALLOW_ADD = "allowadd";
                public static final String JSON_ALLOW_CHANGE_ORDER = "allowchangetoorder";
                public static final String JSON_ALLOW_COPY = "allowcopy";
                public static final String JSON_ALLOW_DELETE = "allowdelete";
                public static final String JSON_REQUIRED = "required";
                /**
                 * defaultvalue is the text of JSON_DEFAULT_VALUES here and of
                 * content.edit.JSON_EDIT_DEFAULTVALUE; the nested defaultvalue holder below holds
                 * the id, ordertype and orderlinetype texts.
                 */
                public static final String JSON_DEFAULT_VALUES = "defaultvalue";
                public static final String JSON_SHOW_TAB = "showTab";
                /**
                 * ORDER_LINE_DEFAULT_TYPE has no JSON_ prefix, yet its text new_order_line_type is
                 * written like a key name.
                 */
                public static final String ORDER_LINE_DEFAULT_TYPE = "new_order_line_type";

                //forcetype values
                public static final String JSON_FORCETYPE_INT = "int";
                public static final String JSON_FORCETYPE_DOUBLE = "double";
                public static final String JSON_FORCETYPE_NOTE = "note";
                public static final String JSON_FORCETYPE_BOOLEAN = "boolean";
                public static final String JSON_FORCETYPE_PICKLIST = "picklist";

                /**
                 * id, ordertype and orderlinetype, lower case without separators.
                 */
                public static final class defaultvalue {
                    public static final String JSON_DEFAULTVALUE_ID = "id";
                    public static final String JSON_DEFAULTVALUE_ORDERTYPE = "ordertype";
                    public static final String JSON_DEFAULTVALUE_ORDERLINETYPE = "orderlinetype";
                }

                public static final class content {
                    public static final String JSON_NAME = "name";
                    public static final String JSON_DISPLAY_NAME = "displayname";
                    /**
                     * The five JSON_FORCETYPE_ constants of the enclosing activity holder give the
                     * texts int, double, note, boolean and picklist.
                     */
                    public static final String JSON_FORCE_TYPE = "forcetype";
                    public static final String JSON_REQUIRED = "required";
                    /**
                     * decimals, minvalue and maxvalue bound numeric content; minvalue and maxvalue
                     * are also the texts used by the scan, number and text holders further down.
                     */
                    public static final String JSON_DECIMALS = "decimals";
                    public static final String JSON_MIN_VALUE = "minvalue";
                    public static final String JSON_MAX_VALUE = "maxvalue";
                    public static final String JSON_PICK_LIST_ID = "picklistid";
                    public static final String JSON_READONLY = "readonly";
                    public static final String JSON_EDIT = "edit";
                    public static final String JSON_HIDE_FILTER = "hide_filter";

                    /**
                     * Visibility and read-only state each come in a New and an Edit form, so one
                     * field can behave differently when a line is created and when it is edited.
                     */
                    public static final class edit {
                        public static final String JSON_EDIT_VISIBLENEW = "visibleNew";
                        public static final String JSON_EDIT_VISIBLEEDIT = "visibleEdit";
                        public static final String JSON_EDIT_READONLYNEW = "readonlyNew";
                        public static final String JSON_EDIT_READONLYEDIT = "readonlyEdit";
                        public static final String JSON_EDIT_DEFAULTVALUE = "defaultvalue";
                        public static final String JSON_EDIT_ID = "id";
                        public static final String JSON_EDIT_COPYVALUE = "copyvalue";
                    }
                }
            }
        }

        /**
         * The zero control holders below share most key texts and differ in
         * JSON_OBJECT_ZERO_CONTROL, whose text is zero_control_file here and
         * zero_control_registration, zero_control_ms, zero_control_trip, zero_control_stop or
         * zero_control in the others, so the holder chosen decides which object is read.
         */
        public static final class zeroControlFile {
            public static final String JSON_OBJECT_ZERO_CONTROL = "zero_control_file";

            public static final class registration {
                public static final String JSON_ORDERLINEID = "orderlineid";
                public static final String JSON_NUMBER = "number";
                public static final String JSON_BARCODE = "barcode";
                public static final String JSON_ADDED = "added";
                public static final String JSON_MANUAL_EDITED = "manual_edited";
                public static final String JSON_PICKLIST_KEYID = "picklist_keyid";
                public static final String JSON_PICKLIST_VALUE = "picklist_value";
                public static final String JSON_ORDERID = "order_id";
                /**
                 * These six keys are PascalCase, ContainerId, Date, Latitude, Longitude, MessageId
                 * and Weight, unlike the snake_case keys above them in the same holder.
                 */
                public static final String JSON_CONTAINERID = "ContainerId";
                public static final String JSON_DATE = "Date";
                public static final String JSON_LATITUDE = "Latitude";
                public static final String JSON_LONGITUDE = "Longitude";
                public static final String JSON_MESSAGEID = "MessageId";
                public static final String JSON_WEIGHT = "Weight";
            }

            /**
             * The same activity keys recur in the warehouse and the other zero control holders:
             * header, required, itemText, two confirm flags, two hide-button flags and
             * checkbox_as_scanned.
             */
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_ITEMTEXT = "itemText";
                public static final String JSON_CONFIRM_CANCEL = "confirmcancel";
                public static final String JSON_CONFIRM_OK = "confirmok";
                public static final String JSON_HIDE_BUTTON_MANUAL = "hidebutton_manual";
                public static final String JSON_HIDE_BUTTON_SCAN = "hidebutton_scan";
                public static final String JSON_USE_CHECKBOX_AS_SCANNED = "checkbox_as_scanned";

                /**
                 * zero_control_mode is paired with the two texts pickup and delivery; barcodeField
                 * is camelCase.
                 */
                public static final String JSON_ZERO_CONTROL_MODE = "zero_control_mode";
                public static final String ZERO_CONTROL_MODE_PICKUP = "pickup";
                public static final String ZERO_CONTROL_MODE_DELIVERY = "delivery";
                public static final String ZERO_CONTROL_BARCODE_FIELD = "barcodeField";

                /**
                 * field_quantity appears in this holder and in none of the other zero control
                 * holders.
                 */
                public static final String ZERO_CONTROL_FIELDQUANTITY = "field_quantity";

                /**
                 * The DEFAULT_ texts pair by name with the two JSON_ADDED_ keys; the group text
                 * "zero control added" contains spaces, which are part of the value.
                 */
                public static final String DEFAULT_ADDED_ORDER_LINE_TYPE = "order_line_type_zero_control_added";
                public static final String DEFAULT_ADDED_ORDER_LINE_GROUP = "zero control added";
                public static final String JSON_ADDED_ORDER_LINE_TYPE = "added_order_line_type";
                public static final String JSON_ADDED_ORDER_LINE_GROUP = "added_order_line_group";

                /**
                 * picklist_closeid runs close and id together.
                 */
                public static final String ZERO_CONTROL_PICKLIST_CLOSE = "picklist_closeid";

                /**
                 * prefixsuffix is one lower-case word; remove_if_completed is shared with the trip
                 * and stop zero control holders.
                 */
                public static final String JSON_PREFIX_SUFFIX = "prefixsuffix";
                public static final String ZERO_CONTROL_REMOVE_COMPLETED = "remove_if_completed";
            }
        }

        /**
         * Warehouse uses the zero control key set with warehouse_mode in place of
         * zero_control_mode and its own defaults, order_line_type_warehouse_added and "warehouse
         * added".
         */
        public static final class warehouse {
            public static final String JSON_OBJECT_WAREHOUSE = "warehouse";

            public static final class registration {
                public static final String JSON_ORDERLINEID = "orderlineid";
                public static final String JSON_NUMBER = "number";
                public static final String JSON_BARCODE = "barcode";
                public static final String JSON_ADDED = "added";
                public static final String JSON_MANUAL_EDITED = "manual_edited";
                public static final String JSON_PICKLIST_KEYID = "picklist_keyid";
                public static final String JSON_PICKLIST_VALUE = "picklist_value";
                public static final String JSON_ORDERID = "order_id";
            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_ITEMTEXT = "itemText";
                public static final String JSON_CONFIRM_CANCEL = "confirmcancel";
                public static final String JSON_CONFIRM_OK = "confirmok";
                public static final String JSON_HIDE_BUTTON_MANUAL = "hidebutton_manual";
                public static final String JSON_HIDE_BUTTON_SCAN = "hidebutton_scan";
                public static final String JSON_USE_CHECKBOX_AS_SCANNED = "checkbox_as_scanned";

                public static final String JSON_WAREHOUSE_MODE = "warehouse_mode";
                public static final String WAREHOUSE_MODE_PICKUP = "pickup";
                public static final String WAREHOUSE_MODE_DELIVERY = "delivery";
                public static final String WAREHOUSE_BARCODE_FIELD = "barcodeField";

                public static final String DEFAULT_ADDED_ORDER_LINE_TYPE = "order_line_type_warehouse_added";
                public static final String DEFAULT_ADDED_ORDER_LINE_GROUP = "warehouse added";
                public static final String JSON_ADDED_ORDER_LINE_TYPE = "added_order_line_type";
                public static final String JSON_ADDED_ORDER_LINE_GROUP = "added_order_line_group";

                public static final String WAREHOUSE_PICKLIST_CLOSE = "picklist_closeid";

                public static final String JSON_PREFIX_SUFFIX = "prefixsuffix";
            }
        }

        /**
         * This registration has no picklist_keyid or picklist_value, which the file, warehouse and
         * ms variants include.
         */
        public static final class zeroControlRegistration {
            public static final String JSON_OBJECT_ZERO_CONTROL = "zero_control_registration";

            public static final class registration {
                public static final String JSON_ORDERID = "order_id";
                public static final String JSON_NUMBER = "number";
                public static final String JSON_BARCODE = "barcode";
                public static final String JSON_ORDERLINEID = "orderlineid";
                public static final String JSON_ADDED = "added";
                public static final String JSON_MANUAL_EDITED = "manual_edited";
            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_ITEMTEXT = "itemText";
                public static final String JSON_CONFIRM_CANCEL = "confirmcancel";
                public static final String JSON_CONFIRM_OK = "confirmok";
                public static final String JSON_HIDE_BUTTON_MANUAL = "hidebutton_manual";
                public static final String JSON_HIDE_BUTTON_SCAN = "hidebutton_scan";
                public static final String JSON_USE_CHECKBOX_AS_SCANNED = "checkbox_as_scanned";

                public static final String JSON_ZERO_CONTROL_MODE = "zero_control_mode";
                public static final String ZERO_CONTROL_MODE_PICKUP = "pickup";
                public static final String ZERO_CONTROL_MODE_DELIVERY = "delivery";
                public static final String ZERO_CONTROL_BARCODE_FIELD = "barcodeField";

                public static final String DEFAULT_ADDED_ORDER_LINE_TYPE = "order_line_type_zero_control_added";
                public static final String DEFAULT_ADDED_ORDER_LINE_GROUP = "zero control added";
                public static final String JSON_ADDED_ORDER_LINE_TYPE = "added_order_line_type";
                public static final String JSON_ADDED_ORDER_LINE_GROUP = "added_order_line_group";

                public static final String ZERO_CONTROL_PICKLIST_CLOSE = "picklist_closeid";

                public static final String JSON_PREFIX_SUFFIX = "prefixsuffix";
            }
        }

        /**
         * Two barcode lists, label_barcodes and serienr_barcodes, sit beside the single barcode
         * key.
         */
        public static final class zeroControlMS {
            public static final String JSON_OBJECT_ZERO_CONTROL = "zero_control_ms";

            public static final class registration {
                public static final String JSON_ORDERLINEID = "orderlineid";
                public static final String JSON_NUMBER = "number";
                public static final String JSON_BARCODE = "barcode";
                public static final String JSON_BARCODES_LABEL = "label_barcodes";
                public static final String JSON_BARCODES_SERIENR = "serienr_barcodes";
                public static final String JSON_ADDED = "added";
                public static final String JSON_MANUAL_EDITED = "manual_edited";
                public static final String JSON_PICKLIST_KEYID = "picklist_keyid";
                public static final String JSON_PICKLIST_VALUE = "picklist_value";
            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_ITEMTEXT = "itemText";
                public static final String JSON_CONFIRM_CANCEL = "confirmcancel";
                public static final String JSON_CONFIRM_OK = "confirmok";
                public static final String JSON_HIDE_BUTTON_MANUAL = "hidebutton_manual";
                public static final String JSON_HIDE_BUTTON_SCAN = "hidebutton_scan";
                public static final String JSON_USE_CHECKBOX_AS_SCANNED = "checkbox_as_scanned";

                public static final String JSON_ZERO_CONTROL_MODE = "zero_control_mode";
                public static final String ZERO_CONTROL_MODE_PICKUP = "pickup";
                public static final String ZERO_CONTROL_MODE_DELIVERY = "delivery";
                public static final String ZERO_CONTROL_BARCODE_FIELD = "barcodeField";

                /**
                 * deliverytab, showfield, showfieldscanned, hidefield, hidefieldscanned and
                 * markscan; zeroControl repeats these six texts.
                 */
                public static final String ZERO_CONTROL_DELIVERY_TAB = "deliverytab";
                public static final String ZERO_CONTROL_SHOWFIELDQUANTITY = "showfield";
                public static final String ZERO_CONTROL_SHOWFIELDSCAN = "showfieldscanned";
                public static final String ZERO_CONTROL_HIDEFIELDQUANTITY = "hidefield";
                public static final String ZERO_CONTROL_HIDEFIELDSCAN = "hidefieldscanned";
                public static final String ZERO_CONTROL_MARKSCAN = "markscan";

                public static final String DEFAULT_ADDED_ORDER_LINE_TYPE = "order_line_type_zero_control_added";
                public static final String DEFAULT_ADDED_ORDER_LINE_GROUP = "zero control added";
                public static final String JSON_ADDED_ORDER_LINE_TYPE = "added_order_line_type";
                public static final String JSON_ADDED_ORDER_LINE_GROUP = "added_order_line_group";

                public static final String ZERO_CONTROL_PICKLIST_CLOSE = "picklist_closeid";

                public static final String JSON_PREFIX_SUFFIX = "prefixsuffix";
                /**
                 * usedelete and itemtype_selection appear in this holder alone.
                 */
                public static final String JSON_USE_DELETE_IFSCANNED = "usedelete";
                public static final String JSON_ITEMTYPE_SELECTION = "itemtype_selection";
            }
        }

        /**
         * The trip variant records geocode_x and geocode_y, the same texts as the geocode keys of
         * request.dataRequest.
         */
        public static final class zeroControlAllOrdersInTrip {
            public static final String JSON_OBJECT_ZERO_CONTROL = "zero_control_trip";

            public static final class registration {
                public static final String JSON_ORDERLINEID = "orderlineid";
                public static final String JSON_NUMBER = "number";
                public static final String JSON_BARCODE = "barcode";
                public static final String JSON_ADDED = "added";
                public static final String JSON_MANUAL_EDITED = "manual_edited";
                public static final String JSON_PICKLIST_KEYID = "picklist_keyid";
                public static final String JSON_PICKLIST_VALUE = "picklist_value";
                public static final String JSON_GEOCODE_X = "geocode_x";
                public static final String JSON_GEOCODE_Y = "geocode_y";
                public static final String JSON_ORDERID = "order_id";
            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_ITEMTEXT = "itemText";
                public static final String JSON_CONFIRM_CANCEL = "confirmcancel";
                public static final String JSON_CONFIRM_OK = "confirmok";
                public static final String JSON_HIDE_BUTTON_MANUAL = "hidebutton_manual";
                public static final String JSON_HIDE_BUTTON_SCAN = "hidebutton_scan";
                public static final String JSON_USE_CHECKBOX_AS_SCANNED = "checkbox_as_scanned";

                public static final String JSON_ZERO_CONTROL_MODE = "zero_control_mode";
                public static final String ZERO_CONTROL_MODE_PICKUP = "pickup";
                public static final String ZERO_CONTROL_MODE_DELIVERY = "delivery";
                public static final String ZERO_CONTROL_BARCODE_FIELD = "barcodeField";

                public static final String DEFAULT_ADDED_ORDER_LINE_TYPE = "order_line_type_zero_control_added";
                public static final String DEFAULT_ADDED_ORDER_LINE_GROUP = "zero control added";
                public static final String JSON_ADDED_ORDER_LINE_TYPE = "added_order_line_type";
                public static final String JSON_ADDED_ORDER_LINE_GROUP = "added_order_line_group";

                public static final String ZERO_CONTROL_PICKLIST_CLOSE = "picklist_closeid";

                public static final String JSON_PREFIX_SUFFIX = "prefixsuffix";
                public static final String ZERO_CONTROL_REMOVE_COMPLETED = "remove_if_completed";

                /**
                 * orderline_type has an underscore only before type, unlike order_line_type in
                 * orders.orderLines, so the two are different keys.
                 */
                public static final String ZERO_CONTROL_ORDERLINE_TYPE = "orderline_type";

                public static final String ZERO_CONTROL_USE_PARTIAL_LOADED = "use_partial_loaded";
            }
        }

        /**
         * checkbox_in_header here and the parameter zcstop_headercheckbox share the constant name
         * ZERO_CONTROL_CHECKBOX_IN_HEADER but not the text.
         */
        public static final class zeroControlAllOrdersInStop {
            public static final String JSON_OBJECT_ZERO_CONTROL = "zero_control_stop";

            public static final class registration {
                public static final String JSON_ORDERLINEID = "orderlineid";
                public static final String JSON_NUMBER = "number";
                public static final String JSON_BARCODE = "barcode";
                public static final String JSON_ADDED = "added";
                public static final String JSON_MANUAL_EDITED = "manual_edited";
                public static final String JSON_PICKLIST_KEYID = "picklist_keyid";
                public static final String JSON_PICKLIST_VALUE = "picklist_value";
                public static final String JSON_ORDERID = "order_id";
            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_ITEMTEXT = "itemText";
                public static final String JSON_CONFIRM_CANCEL = "confirmcancel";
                public static final String JSON_CONFIRM_OK = "confirmok";
                public static final String JSON_HIDE_BUTTON_MANUAL = "hidebutton_manual";
                public static final String JSON_HIDE_BUTTON_SCAN = "hidebutton_scan";
                public static final String JSON_USE_CHECKBOX_AS_SCANNED = "checkbox_as_scanned";

                public static final String JSON_ZERO_CONTROL_MODE = "zero_control_mode";
                public static final String ZERO_CONTROL_MODE_PICKUP = "pickup";
                public static final String ZERO_CONTROL_MODE_DELIVERY = "delivery";
                public static final String ZERO_CONTROL_BARCODE_FIELD = "barcodeField";

                public static final String DEFAULT_ADDED_ORDER_LINE_TYPE = "order_line_type_zero_control_added";
                public static final String DEFAULT_ADDED_ORDER_LINE_GROUP = "zero control added";
                public static final String JSON_ADDED_ORDER_LINE_TYPE = "added_order_line_type";
                public static final String JSON_ADDED_ORDER_LINE_GROUP = "added_order_line_group";

                public static final String ZERO_CONTROL_PICKLIST_CLOSE = "picklist_closeid";

                public static final String JSON_PREFIX_SUFFIX = "prefixsuffix";

                public static final String ZERO_CONTROL_REMOVE_COMPLETED = "remove_if_completed";
                public static final String ZERO_CONTROL_CHECKBOX_IN_HEADER = "checkbox_in_header";
            }
        }

        /**
         * The plain zero_control registration has no order_id key, like the ms variant and unlike
         * the file, registration, trip and stop variants.
         */
        public static final class zeroControl {
            public static final String JSON_OBJECT_ZERO_CONTROL = "zero_control";

            public static final class registration {
                public static final String JSON_ORDERLINEID = "orderlineid";
                public static final String JSON_NUMBER = "number";
                public static final String JSON_BARCODE = "barcode";
                public static final String JSON_ADDED = "added";
                public static final String JSON_MANUAL_EDITED = "manual_edited";
                public static final String JSON_PICKLIST_KEYID = "picklist_keyid";
                public static final String JSON_PICKLIST_VALUE = "picklist_value";
            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_ITEMTEXT = "itemText";
                public static final String JSON_CONFIRM_CANCEL = "confirmcancel";
                public static final String JSON_CONFIRM_OK = "confirmok";
                public static final String JSON_HIDE_BUTTON_MANUAL = "hidebutton_manual";
                public static final String JSON_HIDE_BUTTON_SCAN = "hidebutton_scan";
                public static final String JSON_USE_CHECKBOX_AS_SCANNED = "checkbox_as_scanned";

                public static final String JSON_ZERO_CONTROL_MODE = "zero_control_mode";
                public static final String ZERO_CONTROL_MODE_PICKUP = "pickup";
                public static final String ZERO_CONTROL_MODE_DELIVERY = "delivery";
                public static final String ZERO_CONTROL_BARCODE_FIELD = "barcodeField";

                public static final String ZERO_CONTROL_DELIVERY_TAB = "deliverytab";
                public static final String ZERO_CONTROL_SHOWFIELDQUANTITY = "showfield";
                public static final String ZERO_CONTROL_SHOWFIELDSCAN = "showfieldscanned";
                public static final String ZERO_CONTROL_HIDEFIELDQUANTITY = "hidefield";
                public static final String ZERO_CONTROL_HIDEFIELDSCAN = "hidefieldscanned";
                public static final String ZERO_CONTROL_MARKSCAN = "markscan";

                public static final String DEFAULT_ADDED_ORDER_LINE_TYPE = "order_line_type_zero_control_added";
                public static final String DEFAULT_ADDED_ORDER_LINE_GROUP = "zero control added";
                public static final String JSON_ADDED_ORDER_LINE_TYPE = "added_order_line_type";
                public static final String JSON_ADDED_ORDER_LINE_GROUP = "added_order_line_group";

                public static final String ZERO_CONTROL_PICKLIST_CLOSE = "picklist_closeid";

                public static final String JSON_PREFIX_SUFFIX = "prefixsuffix";
            }
        }

        /**
         * A list under showinfo_elem whose entries use name and showname, plus a recorded id.
         */
        public static final class showInfo {
            public static final String JSON_OBJECT_SHOW_INFO = "show_info";

            public static final class registration {
                public static final String JSON_ID = "id";
            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_SHOWINFO_ELEM = "showinfo_elem";

                public static final class infoelem {
                    public static final String JSON_SHOWINFO_NAME = "name";
                    public static final String JSON_SHOWINFO_SHOWNAME = "showname";
                }
            }
        }

        
        /**
         * The object texts departure and arrival are lower case, while
         * masterData.activities.function holds Departure and Arrival capitalized; they are
         * different strings.
         */
        public static final class departureActivity {

            public static final String JSON_OBJECT_DEPARTURE_ACTIVITY = "departure";
            
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
            }
            
            public static final class registration {}
        }
        
        public static final class arrivalActivity {

            public static final String JSON_OBJECT_ARRIVAL_ACTIVITY = "arrival";
            
            public static final class activity {
                /**
                 * function_name is shared with customActivity and enterGeofenceActivity.
                 */
                public static final String JSON_FUNCTION_NAME = "function_name";
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
            }
            
            public static final class registration {}
        }
        
        /**
         * Signature options: QR, not present and its confirmation, precaution, a geofence radius
         * under the short key radius, required, and vejeseddel.
         */
        public static final class signature {

            public static final String JSON_OBJECT_SIGNATURE = "signature";
            
            public static final class activity {
                
                public static final String JSON_USE_QR = "use_qr";
                public static final String JSON_USE_NOT_PRESENT = "use_not_present";
                public static final String JSON_USE_PRECAUTION = "use_precaution";
                public static final String JSON_CONFIRM_NOT_PRESENT = "confirm_not_present";
                public static final String JSON_GEOFENCE_RADIUS = "radius";
                public static final String JSON_REQUIRED = "required";				
                public static final String JSON_VEJESEDDEL = "vejeseddel";
            }
            
            public static final class registration {
                /**
                 * not_present is also the text of textData.registration.JSON_SIGNATURE_NOT_PRESENT
                 * and of scanBarcodeList.activity.JSON_BARCODES_NOT_PRESENT.
                 */
                public static final String JSON_SIGNATURE_NOT_PRESENT = "not_present";
                public static final String JSON_VALID_POSITION = "valid_position";
                public static final String JSON_SIGNATURE_PRECAUTION = "precaution";
                public static final String JSON_SIGNATURE_QR = "qrcode";
            }
        }
        
        /**
         * Three sources, use_camera, use_gallery and use_documentscan, a single-photo limit under
         * onlyone_allowed, required and requiredif.
         */
        public static final class photos {
            public static final String JSON_OBJECT_PHOTOS = "photos";
            
            public static final class activity {

                public static final String JSON_USE_CAMERA = "use_camera";
                public static final String JSON_USE_GALLERY = "use_gallery";
                public static final String JSON_USE_DOCUMENTSCAN = "use_documentscan";
                public static final String JSON_PHOTO_ONE_PHOTO_ALLOWED = "onlyone_allowed";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_REQUIREDIF = "requiredif";
            }
            
            public static final class registration {}
        }
        
        /**
         * radius is also the signature geofence key, and inputtype is shared with textData and
         * textDataUpdate.
         */
        public static final class scanBarcode {

            public static final String JSON_OBJECT_SCAN_BARCODE = "scan_barcode";
            
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_CONFIRM_OK = "confirmok";
                public static final String JSON_ALLOW_EDIT = "allow_edit";
                public static final String JSON_MIN_VALUE = "minvalue";
                public static final String JSON_MAX_VALUE = "maxvalue";
                public static final String JSON_CONFIRM_FIELD = "confirmfield";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_CLOSE_ORDERLINE = "close_orderline";
                public static final String JSON_GEOFENCE_RADIUS = "radius";
                public static final String JSON_HIDE_TAB = "hideTab";
                public static final String JSON_INPUTTYPE = "inputtype";
            }
            
            /**
             * The recorded barcode, its manual_edited flag and valid_position, the key also used
             * by signature.
             */
            public static final class registration {			
                public static final String JSON_BARCODE = "barcode";
                public static final String JSON_MANUAL_EDITED = "manual_edited";
                public static final String JSON_VALID_POSITION = "valid_position";
            }
        }
        
        /**
         * Limits, duplicates, removal by button or long click, scan button visibility, barcode
         * profiles and a not_present key.
         */
        public static final class scanBarcodeList {

            public static final String JSON_OBJECT_SCAN_BARCODE_LIST = "scan_barcode_list";
            
            /** REGISTRATION **/
            public static final class registration {
                public static final String JSON_BARCODE = "barcode";
                public static final String JSON_MANUAL_EDITED = "manual_edited";
            }
            
            /** ACTIVITY **/
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_CONFIRM_OK = "confirmok";
                public static final String JSON_ALLOW_EDIT = "allow_edit";
                public static final String JSON_ALLOW_DUPLICATE_BARCODES = "allow_duplicate_barcodes";
                public static final String JSON_CONFIRM_CANCEL = "confirmcancel";
                public static final String JSON_MAX_VALUE = "maxvalue";
                public static final String JSON_MIN_VALUE = "minvalue";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_CLOSE_ORDERLINE = "close_orderline";
                public static final String JSON_ALLOW_REMOVE_BARCODE = "allow_remove_barcode";
                public static final String JSON_HIDE_SCANBUTTON = "hide_scanbutton";

                public static final String JSON_SKIP_CONFIRM_ADD = "skip_confirm_add";
                public static final String JSON_REMOVE_BARCODE_LONGCLICK = "remove_barcode_longclick";
                public static final String JSON_BARCODE_PROFILES = "barcodeprofiles";
                public static final String JSON_BARCODES_NOT_PRESENT = "not_present";
                
                /**
                 * One profile: a prefix, an accepted start position, a total length, an accepted
                 * length and a labeltype.
                 */
                public static final class barcodeprofile {
                    public static final String JSON_PREFIX = "prefix";
                    public static final String JSON_ACCEPT_STARTPOSITION = "accept_startposition";
                    public static final String JSON_TOTAL_LENGTH = "total_length";
                    public static final String JSON_ACCEPT_LENGTH = "accept_length";
                    public static final String JSON_LABELTYPE = "labeltype";
                }
            }
        }
        
        /**
         * A barcode and a receive_all flag are recorded; the activity keys barcodeexist and field
         * have no separators.
         */
        public static final class scanReceiveStops {

            public static final String JSON_OBJECT_SCAN_RECEIVESTOPS = "scan_receivestops";
            
            /** REGISTRATION **/
            public static final class registration {
                public static final String JSON_BARCODE = "barcode";
                public static final String JSON_RECEIVE_ALL = "receive_all";
            }
            
            /** ACTIVITY **/
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_SCAN_RECEIVESTOPS_BARCODEEXIST = "barcodeexist";
                public static final String JSON_SCAN_RECEIVESTOPS_FIELD = "field";
            }
        }
        
        /**
         * Three picklist ids, one each for lines, columns and cells.
         */
        public static final class grid {

            public static final String JSON_OBJECT_GRID = "grid";
            
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_LINE_PICKLIST_ID = "line_picklist_id";
                public static final String JSON_COLUMN_PICKLIST_ID = "column_picklist_id";
                public static final String JSON_CELL_PICKLIST_ID = "cell_picklist_id";
            }
            
            /**
             * line_id matches orders.gridLines.JSON_ORDER_GRID_LINE_ID, while column_id differs
             * from gridCells' column_keyid; grid is both this key and the object name
             * JSON_OBJECT_GRID.
             */
            public static final class registration {
                public static final String JSON_LINE_ID = "line_id";
                public static final String JSON_COLUMN_ID = "column_id";
                public static final String JSON_COLUMN_NAME = "column_name";
                public static final String JSON_GRID = "grid";
                public static final String JSON_VALUE = "value";
                public static final String JSON_CELLS = "cells";
            }
        }
        
        /**
         * order_lines is the same text as orders.JSON_OBJECT_ORDER_LINES; the defaults
         * order_line_type_order_lines_added and "order lines added" differ from the zero control
         * defaults.
         */
        public static final class orderLines {

            public static final String JSON_OBJECT_ORDER_LINES = "order_lines";
            
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_ADDED_ORDER_LINE_TYPE = "added_order_line_type";
                public static final String JSON_ADDED_ORDER_LINE_GROUP = "added_order_line_group";
                public static final String DEFAULT_ADDED_ORDER_LINE_TYPE = "order_line_type_order_lines_added";
                public static final String DEFAULT_ADDED_ORDER_LINE_GROUP = "order lines added";
                public static final String JSON_PICKLIST_ID = "picklist_id";
            }
            
            /**
             * A number, a text, a pickitem_id and the order_line_id.
             */
            public static final class registration {			
                public static final String JSON_NUMBER = "number";
                public static final String JSON_TEXT = "text";
                public static final String JSON_PICKITEM_ID = "pickitem_id";
                public static final String JSON_ORDER_LINE_ID = "order_line_id";
            }
        }
        
        /**
         * simulate_ok is shared with printlabel and hint, and is a different string from
         * masterData.activities.function.SIMULATEOK.
         */
        public static final class scanGoToOrder {

            public static final String JSON_OBJECT_SCAN_GOTOORDER = "scan_gotoorder";
            
            /** REGISTRATION **/
            public static final class registration {
                public static final String JSON_BARCODE = "barcode";
            }
            
            /** ACTIVITY **/
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_FIELD = "field";
                public static final String JSON_NAME = "name";
                public static final String JSON_SIMULATE_OK = "simulate_ok";
            }
        }
        
        /**
         * stop_sequence is the object text of both stopSequence and stopSequenceActivity, so
         * either holder's constant names the same object.
         */
        public static final class stopSequence {

            public static final String JSON_OBJECT_STOP_SEQUENCE = "stop_sequence";
            
            public static final class activity { 
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
            }
            
            public static final class registration {
            }
        }
        
        public static final class stopSequenceActivity{
            public static final String JSON_OBJECT_STOP_SEQUENCE_ACTIVITY = "stop_sequence";
            
            public static final class registration {
            }
            public static final class activity { }
        }
        
        /**
         * vejesedler_field names a field; the parameter using_vejesedler and the signature key
         * vejeseddel are different texts.
         */
        public static final class vejesedler {

            public static final String JSON_OBJECT_VEJESEDLER = "vejesedler";
            
            public static final class activity {
                public static final String JSON_VEJESEDLER_FIELD = "vejesedler_field";
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
            }
            
            public static final class registration {}
        }
        
        /**
         * Label texts labelhead, body and labelfoot, filter and ordering choices, selection, order
         * types and order status.
         */
        public static final class printlabel {

            public static final String JSON_OBJECT_PRINTLABEL = "printlabel";
            
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_PRINTLABEL_SIMULATE_OK = "simulate_ok";
                public static final String JSON_PRINTLABEL_HEADER = "labelhead";
                public static final String JSON_PRINTLABEL_BODY = "body";
                public static final String JSON_PRINTLABEL_FOOTER = "labelfoot";
                /**
                 * hidefilter has no underscore, while the picklist holders use hide_filter;
                 * allowFilterSelection, filterField and orderingField are camelCase.
                 */
                public static final String JSON_PRINTLABEL_HIDEFILTERSELECTION = "hidefilter";
                public static final String JSON_PRINTLABEL_ALLOWFILTERSELECTION = "allowFilterSelection";
                public static final String JSON_PRINTLABEL_FILTERFIELD = "filterField";
                public static final String JSON_PRINTLABEL_ORDERINGFIELD = "orderingField";
                public static final String JSON_PRINTLABEL_SELECTION = "selection";
                public static final String JSON_PRINTLABEL_ORDERTYPES = "orderTypes";
                public static final String JSON_PRINTLABEL_ORDERSTATUS = "orderStatus";
            }
            
            public static final class registration {				
            }
        }
        
        /**
         * show_document and show_video take the same four activity keys: header, url, field and
         * required.
         */
        public static final class showDocument {
            public static final String JSON_OBJECT_SHOW_DOCUMENT = "show_document";
            
            // activity
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_SHOW_DOCUMENT_URL = "url";
                public static final String JSON_SHOW_DOCUMENT_FIELD = "field";
                public static final String JSON_REQUIRED = "required";
            }
            
            // registration
            public static final class registration {
                
            }
        }
        
        /**
         * A list under showcodes_elem whose entries use name and showname, plus a recorded id, in
         * the same shape as show_info.
         */
        public static final class showCodes {
            public static final String JSON_OBJECT_SHOW_CODES = "show_codes";
            
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_SHOWCODES_ELEM = "showcodes_elem";
                
                public static final class codeselem {
                    public static final String JSON_SHOWCODES_NAME = "name";
                    public static final String JSON_SHOWCODES_SHOWNAME = "showname"; 
                }				
            }
            
            public static final class registration {
                public static final String JSON_ID = "id";
            }
        }
        
        public static final class showVideo {
            public static final String JSON_OBJECT_SHOW_VIDEO = "show_video";
            
            // activity
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_SHOW_VIDEO_URL = "url";
                public static final String JSON_SHOW_VIDEO_FIELD = "field";
                public static final String JSON_REQUIRED = "required";
            }
            
            // registration
            public static final class registration {
                
            }
        }
        
        /**
         * linked_to_id, using_filter and search_entire_filter are shared with picklistSingle.
         */
        public static final class picklistMulti {
            public static final String JSON_OBJECT_PICKLIST_MULTI = "picklist_multi";
            
            // activity
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_PICKLIST_ID = "picklist_id";
                public static final String JSON_PICKLIST_SORTING = "list_sorting";
                public static final String JSON_DEFAULT_SELECTED = "default_selected";
                public static final String JSON_HIDE_FILTER = "hide_filter";
                public static final String JSON_PICKLISTLINK_LINKED_TO_ID = "linked_to_id";
                public static final String JSON_USING_FILTER = "using_filter";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_PICKLIST_SEARCH_ENTIRE_FILTER = "search_entire_filter";
                public static final String JSON_SHOW_SOFTKEYBOARD = "show_softkeyboard";
            }
            
            // registration
            public static final class registration {
                
            }
        }
        
        /**
         * The single picklist has the widest key set of the picklist holders: filters, links,
         * prefill, repeat and selection sources.
         */
        public static final class picklistSingle {
            public static final String JSON_OBJECT_PICKLIST_SINGLE = "picklist_single";
            
            // activity
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_PICKLIST_ID = "picklist_id";
                public static final String JSON_PICKLIST_SORTING = "list_sorting";
                public static final String JSON_DEFAULT_SELECTED = "default_selected";		
                public static final String JSON_HIDE_FILTER = "hide_filter";
                /**
                 * picklistlink_id is the same text as
                 * masterData.picklistlink.JSON_PICKLISTLINK_ID.
                 */
                public static final String JSON_PICKLISTLINK_ID = "picklistlink_id";
                public static final String JSON_PICKLISTLINK_LINKED_TO_ID = "linked_to_id";
                public static final String JSON_PICKLIST_JSON_ID = "json_id";
                public static final String JSON_USING_FILTER = "using_filter";
                /**
                 * repeat_after_OK mixes cases, so a lower-case comparison does not match it.
                 */
                public static final String JSON_REPEAT_AFTER_OK = "repeat_after_OK";
                public static final String JSON_PICKLIST_REQUIREDIF = "requiredif";
                public static final String JSON_PICKLIST_UPDATE_FIELDVALUE_AFTER_SELECTION = "update_value";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_PICKLIST_SEARCH_ENTIRE_FILTER = "search_entire_filter";
                
                public static final String JSON_PICKLIST_PREFILL_FIELD = "prefill_field";
                public static final String JSON_SETTING_FILTER = "setting_filter";
                public static final String JSON_SELECTED_BY = "selected_by";
                public static final String JSON_SELECTED_BY_ORDER_DATA = "selected_by_order_data";
                public static final String JSON_SHOW_SOFTKEYBOARD = "show_softkeyboard";
                public static final String JSON_HIDE_TAB = "hideTab";
                public static final String JSON_CLEAR_ALL_VALUES_AFTER_REPEAT = "clear_all_values_after_repeat";
                public static final String JSON_TEXT_ON_TOAST = "text_on_toast";
                
                /**
                 * Six of these texts, vehicle_id, trailer_id_1, trailer_id_2, group_id, vendor_no
                 * and user_id, equal request.dataRequest keys; logon_trip does not match that
                 * holder's trip.
                 */
                public static final String SELECTED_BY_LOGON_TRIP = "logon_trip";
                public static final String SELECTED_BY_VEHICLE_ID = "vehicle_id";
                public static final String SELECTED_BY_TRAILER_ID_1 = "trailer_id_1";
                public static final String SELECTED_BY_TRAILER_ID_2 = "trailer_id_2";
                public static final String SELECTED_BY_GROUP_ID = "group_id";
                public static final String SELECTED_BY_VENDOR_NO = "vendor_no";
                public static final String SELECTED_BY_USER_ID = "user_id";
                
                /**
                 * use_prefill pairs by name with prefill_field above.
                 */
                public static final String JSON_PICKLIST_USE_PREFILL = "use_prefill";
            }
            
            // registration
            public static final class registration {
                
            }
        }
        
        /**
         * A header and list, an afv_ list id, add and delete blocks, and a header and bounds for
         * each of two numbers.
         */
        public static final class picklistTwoNumbers {
            public static final String JSON_OBJECT_PICKLIST_TWO_NUMBERS = "picklist_two_numbers";
            
            // activity
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_PICKLIST_ID = "picklist_id";
                public static final String JSON_HEADER_PICKLIST = "header_picklist";
                public static final String JSON_PICKLIST_SORTING = "list_sorting";
                
                public static final String JSON_AFV_PICKLIST_ID = "afv_picklist_id";
                public static final String JSON_BLOCK_ADD = "block_add";
                public static final String JSON_BLOCK_DELETE = "block_delete";
                public static final String JSON_HEADER_NUMBER1 = "header_number1";
                public static final String JSON_HEADER_NUMBER2 = "header_number2";
                public static final String JSON_NUMBER1_MIN_VALUE = "number1_minvalue";
                public static final String JSON_NUMBER1_MAX_VALUE = "number1_maxvalue";
                public static final String JSON_NUMBER2_MIN_VALUE = "number2_minvalue";
                public static final String JSON_NUMBER2_MAX_VALUE = "number2_maxvalue";
                public static final String JSON_REQUIRED = "required";
                
                public static final String JSON_PICKLIST_SEARCH_ENTIRE_FILTER = "search_entire_filter";
                /**
                 * no_dropdown, hide_filter and remove_element_if_used tune the list;
                 * remove_element_if_used has no counterpart in picklistOneNumber.
                 */
                public static final String JSON_PICKLIST_NO_DROPDOWN_ARROW = "no_dropdown";	
                public static final String JSON_PICKLIST_HIDE_FILTER = "hide_filter";			
                public static final String JSON_PICKLIST_REMOVE_ELEMENT_IF_USED = "remove_element_if_used";
                
                // Picklist line
                public static final class piclistline {
                    /**
                     * Line defaults: show, edit_value1, edit_value2 and list_pickitemvalue.
                     */
                    public static final String JSON_PICKLISTLINE_DEFAULTSHOW = "show";
                    public static final String JSON_PICKLISTLINE_EDIT_DEFAULT_VALUE1 = "edit_value1";
                    public static final String JSON_PICKLISTLINE_EDIT_DEFAULT_VALUE2 = "edit_value2";
                    public static final String JSON_PICKLISTLINE_LIST_DEFAULT_PICKITEMVALUE = "list_pickitemvalue";	
                }
                
                // Picklist header lines
                public static final String JSON_PICKLIST_LINES = "picklist_lines";
            }
            
            // registration
            public static final class registration {
                /**
                 * number1, number2, pickitem_id and afv_pickitem_id.
                 */
                public static final String JSON_NUMBER1 = "number1";
                public static final String JSON_NUMBER2 = "number2";
                
                public static final String JSON_PICKITEM_ID = "pickitem_id";
                public static final String JSON_AFV_PICKITEM_ID = "afv_pickitem_id";				
            }
        }
        
        /**
         * One number with bounds and number1_onlylarger, plus disable switches.
         */
        public static final class picklistOneNumber {
            public static final String JSON_OBJECT_PICKLIST_ONE_NUMBER = "picklist_one_number";
            
            // activity
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_PICKLIST_ID = "picklist_id";
                public static final String JSON_HEADER_PICKLIST = "header_picklist";
                public static final String JSON_PICKLIST_SORTING = "list_sorting";
                
                public static final String JSON_BLOCK_ADD = "block_add";
                public static final String JSON_BLOCK_DELETE = "block_delete";
                public static final String JSON_HEADER_NUMBER1 = "header_number1";
                public static final String JSON_NUMBER1_MIN_VALUE = "number1_minvalue";
                public static final String JSON_NUMBER1_MAX_VALUE = "number1_maxvalue";
                public static final String JSON_NUMBER1_ONLYLARGER = "number1_onlylarger";
                /**
                 * Each disable switch has an override form ending in _ow and an override value
                 * ending in _ow_val, for number1 and for the picklist.
                 */
                public static final String JSON_NUMBER1_DISABLED = "edit_number1_disabled";
                public static final String JSON_NUMBER1_OW_DISABLED = "edit_number1_disabled_ow";
                public static final String JSON_NUMBER1_OW_DISABLED_VAL = "edit_number1_disabled_ow_val";
                public static final String JSON_PICKLIST_DISABLED = "edit_picklist_disabled";
                public static final String JSON_PICKLIST_OW_DISABLED = "edit_picklist_disabled_ow";
                public static final String JSON_PICKLIST_OW_DISABLED_VAL = "edit_picklist_disabled_ow_val";
                public static final String JSON_REQUIRED = "required";
                
                public static final String JSON_PICKLIST_SEARCH_ENTIRE_FILTER = "search_entire_filter";
                public static final String JSON_PICKLIST_NO_DROPDOWN_ARROW = "no_dropdown";	
                public static final String JSON_PICKLIST_HIDE_FILTER = "hide_filter";
                
                // Picklist line
                public static final class piclistline {
                    public static final String JSON_PICKLISTLINE_DEFAULTSHOW = "show";
                    public static final String JSON_PICKLISTLINE_EDIT_DEFAULT_VALUE1 = "edit_value1";
                    public static final String JSON_PICKLISTLINE_LIST_DEFAULT_PICKITEMVALUE = "list_pickitemvalue";	
                }
                
                // Picklist header lines
                public static final String JSON_PICKLIST_LINES = "picklist_lines";		
            }
            
            // registration
            public static final class registration {
                public static final String JSON_NUMBER1 = "number1";	
                public static final String JSON_PICKITEM_ID = "pickitem_id";
            }
        }

        /**
         * A second list uses picklist2_id, header_picklist2 and list2_sorting; the recorded pair
         * is pickitem_id and pickitem2_id.
         */
        public static final class picklistPicklist {
            public static final String JSON_OBJECT_PICKLIST_PICKLIST = "picklist_picklist";
            
            // activity
            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_PICKLIST_ID = "picklist_id";
                public static final String JSON_HEADER_PICKLIST = "header_picklist";
                public static final String JSON_PICKLIST_SORTING = "list_sorting";
                
                public static final String JSON_PICKLIST2_ID = "picklist2_id";
                public static final String JSON_HEADER_PICKLIST2 = "header_picklist2";
                public static final String JSON_PICKLIST2_SORTING = "list2_sorting";
                public static final String JSON_REQUIRED = "required";
                
                public static final String JSON_PICKLIST_LINES = "picklist_lines";
                
                // Picklist line
                public static final class piclistline {
                    public static final String JSON_PICKLISTLINE_DEFAULTSHOW = "show";
                    public static final String JSON_PICKLISTLINE_LIST_DEFAULT_PICKITEMVALUE = "list_pickitemvalue";
                    public static final String JSON_PICKLISTLINE_LIST_DEFAULT_PICK2ITEMVALUE = "list_pick2itemvalue";	
                }
            }
            
            // registration
            public static final class registration {
                public static final String JSON_PICKITEM_ID = "pickitem_id";
                public static final String JSON_PICKITEM2_ID = "pickitem2_id";
            }
        }
        
        public static final class customActivity {
            public static final String JSON_OBJECT_CUSTOM_ACTIVITY = "custom_activity";
            
                public static final class activity {
                    public static final String JSON_FUNCTION_NAME = "function_name";
                    public static final String JSON_HEADER = "header";
                    public static final String JSON_REQUIRED = "required";
                }
                
                public static final class registration {}
            }
        
        /**
         * enter_geofence carries a function_name; the LeaveGeofence and EnterGeofence texts in
         * masterData.activities.function are different, capitalized strings.
         */
        public static final class enterGeofenceActivity{
            public static final String JSON_OBJECT_ENTER_GEOFENCE_ACTIVITY = "enter_geofence";
            
                public static final class activity {	
                    public static final String JSON_FUNCTION_NAME = "function_name";}
                
                public static final class registration {}
            }
        public static final class leaveGeofenceActivity{
            public static final String JSON_OBJECT_LEAVE_GEOFENCE_ACTIVITY = "leave_geofence";
            
                public static final class activity {	
                }
                
                public static final class registration {}
            }

        /**
         * entries, each with header, id and minute_step; a recorded timespan carries an id.
         */
        public static final class timespans {
            public static final String JSON_OBJECT_TIMESPANS = "timespans";

            public static final class registration {
                public static final String JSON_TIMESPAN = "timespan";
                public static final String JSON_ID = "id";
            }

            public static final class activity {
                public static final String JSON_OBJECT_ENTRIES = "entries";
                public static final String JSON_REQUIRED = "required";

                public static final class entries {
                    public static final String JSON_HEADER = "header";
                    public static final String JSON_ID = "id";
                    public static final String JSON_MINUTE_STEP = "minute_step";
                }
            }
        }

        /**
         * Each entry sets date and time display, an optional check against the previous entry with
         * its own translation key, and datetime_field.
         */
        public static final class datetimes {
            public static final String JSON_OBJECT_DATETIMES = "datetimes";

            public static final class registration {
                public static final String JSON_DATETIME = "datetime";
                public static final String JSON_ID = "id";
            }

            public static final class activity {
                public static final String JSON_OBJECT_ENTRIES = "entries";
                public static final String JSON_REQUIRED = "required";

                public static final class entries {
                    public static final String JSON_HEADER = "header";
                    public static final String JSON_ID = "id";
                    public static final String JSON_SHOW_DATE = "show_date";
                    public static final String JSON_SHOW_TIME = "show_time";
                    public static final String JSON_VALIDATION_MORE_THEN_PREVIOUS = "validation_more_then_previous";
                    public static final String JSON_VALIDATION_MORE_THEN_PREVIOUS_TRANSLATION = "validation_more_then_previous_translation";
                    public static final String JSON_USE_DATETIME_FIELD = "datetime_field";
                }
            }
        }

        /**
         * long_number and double_number are two object names sharing one activity key set.
         */
        public static final class numbers {
            public static final String JSON_OBJECT_LONG_NUMBER = "long_number";
            public static final String JSON_OBJECT_DOUBLE_NUMBER = "double_number";

            public static final class registration {

            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                /**
                 * decimal_number, then bounds, default, keyboard and hint, with copyifjump and
                 * usejumpid, which textData repeats.
                 */
                public static final String JSON_DECIMAL_NUMBER = "decimal_number";
                public static final String JSON_MIN_VALUE = "minvalue";
                public static final String JSON_MAX_VALUE = "maxvalue";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_DEFAULT_VALUE = "default_value";
                public static final String JSON_SHOW_SOFTKEYBOARD = "show_softkeyboard";
                public static final String JSON_COPY_IF_JUMP = "copyifjump";
                public static final String JSON_USE_JUMP_ID = "usejumpid";
                public static final String JSON_HINT = "hint";
            }
        }

        /**
         * field and table name a data source, with header, required, default_value and hint.
         */
        public static final class textDataDB {
            public static final String JSON_OBJECT_TEXT_DATADB = "text_datadb";

            public static final class registration {

            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_FIELD = "field";
                public static final String JSON_TABLE = "table";
                public static final String JSON_DEFAULT_VALUE = "default_value";
                public static final String JSON_HINT = "hint";
            }
        }

        /**
         * fittownd, barcodetype, barcode, barcodeheight, barcodewidth, rotate90 and header.
         */
        public static final class showBarcodeData {
            public static final String JSON_OBJECT_SHOWBARCODE_DATA = "showbarcode_data";

            public static final class activity {
                public static final String JSON_FIT_TO_WINDOW = "fittownd";
                public static final String JSON_BARCODE_TYPE = "barcodetype";
                public static final String JSON_BARCODE = "barcode";
                public static final String JSON_HEIGHT = "barcodeheight";
                public static final String JSON_WIDTH = "barcodewidth";
                public static final String JSON_ROTATE_90 = "rotate90";
                public static final String JSON_HEADER = "header";
            }
        }

        /**
         * Instant update targets come as name and id pairs, trip_field with trip_field_id and
         * stop_field with stop_field_id, plus order.
         */
        public static final class textDataUpdate {
            public static final String JSON_OBJECT_TEXT_DATA_UPDATE = "text_data_update";

            public static final class registration {

            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_MIN_VALUE = "minvalue";
                public static final String JSON_MAX_VALUE = "maxvalue";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_HINT = "hint";
                public static final String JSON_INPUTTYPE = "inputtype";
                public static final String JSON_DEFAULT_VALUE = "default_value";
                public static final String JSON_SHOW_SOFTKEYBOARD = "show_softkeyboard";
                public static final String JSON_INSTANT_UPDATE_TRIP = "trip_field";
                public static final String JSON_INSTANT_UPDATE_TRIP_ID = "trip_field_id";
                public static final String JSON_INSTANT_UPDATE_STOP = "stop_field";
                public static final String JSON_INSTANT_UPDATE_STOP_ID = "stop_field_id";
                public static final String JSON_INSTANT_UPDATE_ORDER = "order";
            }
        }

        /**
         * Shares most keys with textDataUpdate and adds copyifjump, usejumpid, use_not_present and
         * requiredif.
         */
        public static final class textData {
            public static final String JSON_OBJECT_TEXT_DATA = "text_data";

            public static final class registration {
                public static final String JSON_SIGNATURE_NOT_PRESENT = "not_present";
            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                public static final String JSON_MIN_VALUE = "minvalue";
                public static final String JSON_MAX_VALUE = "maxvalue";
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_HINT = "hint";
                public static final String JSON_INPUTTYPE = "inputtype";
                public static final String JSON_DEFAULT_VALUE = "default_value";
                public static final String JSON_SHOW_SOFTKEYBOARD = "show_softkeyboard";
                public static final String JSON_COPY_IF_JUMP = "copyifjump";
                public static final String JSON_USE_JUMP_ID = "usejumpid";
                public static final String JSON_USE_NOT_PRESENT = "use_not_present";
                public static final String JSON_REQUIREDIF = "requiredif";
            }
        }

        public static final class registrationHistory {
            /**
             * registrationHistory is camelCase, unlike the show_registration_history parameter.
             */
            public static final String JSON_OBJECT_REGISTRATION_HISTORY = "registrationHistory";

            public static final class registration {

            }

            public static final class activity {

            }
        }

        /**
         * hint is both this object name and the field key JSON_HINT inside numbers, textDataDB,
         * textDataUpdate and textData; this object's own text field is hint_text.
         */
        public static final class hint {
            public static final String JSON_OBJECT_HINT = "hint";

            public static final class registration {

            }

            public static final class activity {
                public static final String JSON_HINT_TEXT = "hint_text";
                public static final String JSON_SIMULATE_OK = "simulate_ok";
            }
        }
    }



    /**
     * master_data wraps the lists below, from varelist to users.
     */
    public static final class masterData {
        public static final String JSON_OBJECT_MASTER_DATA = "master_data";

        /**
         * vareitem keys are camelCase and come in From/To range pairs for serienr and label;
         * hideinIND ends in upper case.
         */
        public static final class varelist {
            public static final String JSON_OBJECT_VARELIST = "varelist";

            public static final class vareitem {
                public static final String JSON_VAREITEM_NR = "nr";
                public static final String JSON_VAREITEM_NAME = "name";
                public static final String JSON_VAREITEM_SERIENRFROM = "serienrFrom";
                public static final String JSON_VAREITEM_SERIENRTO = "serienrTo";
                public static final String JSON_VAREITEM_LABELFROM = "labelFrom";
                public static final String JSON_VAREITEM_LABELTO = "labelTo";
                public static final String JSON_VAREITEM_FILTERLEV = "filterLev";
                public static final String JSON_VAREITEM_SCANREMAINING = "scanRemaining";
                public static final String JSON_VAREITEM_SCANCUSTOMER = "scanCustomer";
                public static final String JSON_VAREITEM_SCANSERIENR_AFH = "scanSerienrAfh";
                public static final String JSON_VAREITEM_EDITAFH = "editAfhAntal";
                public static final String JSON_VAREITEM_SCANSERIENR_LEV = "scanSerienrLev";
                public static final String JSON_VAREITEM_EDITLEV = "editLevAntal";
                public static final String JSON_VAREITEM_SCANLABELNR_AFH = "scanLabelnrAfh";
                public static final String JSON_VAREITEM_HIDEININD = "hideinIND";
            }
        }



        /**
         * functionField, functionFieldType, functionType and functionFieldLevel, then whereLevel,
         * whereField and whereValues; fieldname is lower case while fieldLevel is camelCase.
         */
        public static final class dynamicfields {
            public static final String JSON_OBJECT_DYNAMICFIELDS = "dynamic_fields";

            public static final class dynamicfielditem {
                public static final String JSON_DYNAMICFIELDITEM_FUNKTION_FIELD = "functionField";
                public static final String JSON_DYNAMICFIELDITEM_FUNKTION_FIELDTYPE = "functionFieldType";
                public static final String JSON_DYNAMICFIELDITEM_FUNKTION_TYPE = "functionType";
                public static final String JSON_DYNAMICFIELDITEM_FUNKTION_FIELDLEVEL = "functionFieldLevel";
                public static final String JSON_DYNAMICFIELDITEM_WHERE_LEVEL = "whereLevel";
                public static final String JSON_DYNAMICFIELDITEM_WHERE_FIELD = "whereField";
                public static final String JSON_DYNAMICFIELDITEM_WHERE_VALUES= "whereValues";
                public static final String JSON_DYNAMICFIELDITEM_FIELD_NAME = "fieldname";
                public static final String JSON_DYNAMICFIELDITEM_FIELD_LEVEL = "fieldLevel";
            }
        }

        /**
         * iconitemId and iconitemUrl; activities.JSON_ICONID is iconid, a separate text.
         */
        public static final class iconlist {
            public static final String JSON_OBJECT_ICONLIST = "iconlist";

            public static final class iconitem {
                public static final String JSON_ICONITEM_ID = "iconitemId";
                public static final String JSON_ICONITEM_URL = "iconitemUrl";
            }
        }

        public static final class salaryRegistration {
            public static final String JSON_OBJECT_SALARY_REGISTRATION = "salary_registration";

            /**
             * Name, type system id, two numbers each with min and max, then validation flags.
             */
            public static final class allowanceTypes {
                public static final String JSON_OBJECT_ALLOWANCE_TYPES = "allowance_types";

                public static final String JSON_NAME = "name";
                public static final String JSON_SALARY_REGISTRATION_TYPE_SYSTEM_ID = "salary_registration_type_system_id";

                public static final String JSON_ADDITIONAL_NUMBER = "additional_number";
                public static final String JSON_ADDITIONAL_NUMBER_MIN = "additional_number_min";
                public static final String JSON_ADDITIONAL_NUMBER_MAX = "additional_number_max";

                public static final String JSON_ADDITIONAL_NUMBER_2 = "additional_number_2";
                public static final String JSON_ADDITIONAL_NUMBER_2_MIN = "additional_number_2_min";
                public static final String JSON_ADDITIONAL_NUMBER_2_MAX = "additional_number_2_max";

                public static final String JSON_REQUIRED = "required";
                public static final String JSON_START_END_DATE_ENABLE = "start_end_date_enable";
                public static final String JSON_START_END_DATE_REQUIRED = "start_end_date_required";
                /**
                 * additional_number_end_gt_start and allow_multi close the flags; system_id
                 * identifies the allowance type itself.
                 */
                public static final String JSON_ADDITIONAL_NUMBER_END_GT_START = "additional_number_end_gt_start";
                public static final String JSON_ALLOW_MULTI = "allow_multi";

                public static final String JSON_SYSTEM_ID = "system_id";
            }

            /**
             * name, system_id, allow_multi and max_interval_between_dates.
             */
            public static final class salaryRegistrationTypes {
                public static final String JSON_OBJECT_SALARY_REGISTRATION_TYPES = "salary_registration_types";

                public static final String JSON_NAME = "name";
                public static final String JSON_SYSTEM_ID = "system_id";
                public static final String JSON_ALLOW_MULTI = "allow_multi";
                public static final String JSON_MAX_INTERVAL_BETWEEN_DATES = "max_interval_between_dates";
            }
        }

        /**
         * picklistlink_id and the picklistlinkitems list.
         */
        public static final class picklistlink {
            public static final String JSON_OBJECT_PICKLISTSLINK = "picklistslink";
            public static final String JSON_PICKLISTLINK_ID = "picklistlink_id";
            public static final String JSON_PICKLISTLINK_ITEMS = "picklistlinkitems";

            /**
             * A link item names picklist_id and pickitem_id, then an items list whose entries use
             * picklist_id again but item_id in place of pickitem_id.
             */
            public static final class picklistlinkitem {
                public static final String JSON_PICKLISTLINKITEM_ID = "picklist_id";
                public static final String JSON_PICKLISTLINKITEM_ITEM = "pickitem_id";
                public static final String JSON_PICKLISTLINKITEM_ITEMS = "items";

                public static final class item {
                    public static final String JSON_PICKLISTLINKITEM_ITEMS_ID = "picklist_id";
                    public static final String JSON_PICKLISTLINKITEM_ITEMS_ITEM = "item_id";
                }
            }
        }

        /**
         * additional_info appears at both the list and the pick item level.
         */
        public static final class picklist {
            public static final String JSON_OBJECT_PICKLISTS = "picklists";
            public static final String JSON_PICKLIST_ID = "picklist_id";
            public static final String JSON_PICKITEMS = "pickitems";
            public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";

            public static final class pickitem {
                public static final String JSON_PICKITEM_ID = "pickitem_id";
                public static final String JSON_PICKITEM_VALUE = "pickitem_value";
                public static final String JSON_PICKITEM_SORTNO = "pickitem_sortno";
                /**
                 * JSON_PICKITEM_KEYID is keyid, without the pickitem_ prefix of its siblings.
                 */
                public static final String JSON_PICKITEM_KEYID = "keyid";
                public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
            }
        }

        /**
         * sequence_id here differs from the plain sequence key used by activities.
         */
        public static final class activityLevels {
            public static final String JSON_OBJECT_ACTIVITY_LEVELS = "activity_levels";
            public static final String JSON_ACTIVITY_CODE = "activity_code";
            public static final String JSON_HIDE_FROM_POPUPMENU = "hide_from_popupmenu";
            public static final String JSON_SEQUENCE_ID = "sequence_id";
            public static final String JSON_LEVEL_FROM_ID = "level_from_id";
            public static final String JSON_LEVEL_TO_ID = "level_to_id";
            public static final String JSON_SUBFIELD = "subfield";
            public static final String JSON_SUBTYPE = "subtype";
            public static final String JSON_TYPE = "type";
            public static final String JSON_ACTIONBAR_SHOWTYPE = "actionbar_showtype";
        }

        public static final class activities {
            public static final String JSON_OBJECT_ACTIVITIES = "activities";
            public static final String JSON_ACTIVITY_CODE = "activity_code";
            public static final String JSON_SEQUENCE_ID = "sequence";
            public static final String JSON_ICONID = "iconid";
            /**
             * trip_type with trip_type2 and stop_type with stop_type2 give two type slots each.
             */
            public static final String JSON_TRIP_TYPE = "trip_type";
            public static final String JSON_TRIP_TYPE2 = "trip_type2";
            public static final String JSON_STOP_TYPE = "stop_type";
            public static final String JSON_STOP_TYPE2 = "stop_type2";
            public static final String JSON_ACTIVITY_DESCRIPTION_SHORT = "activity_description_short";
            public static final String JSON_RESET = "reset";
            public static final String JSON_SET_STATUS = "set_status";
            public static final String JSON_EXTRA_FUNCTION = "extra_function";
            public static final String JSON_FOR_ALL_ORDERS_IN_STOP = "for_all_orders_in_stop";
            public static final String JSON_PERSIST_ACTIVITY = "persist_activity";
            public static final String JSON_NO_STORE_REGISTRATION = "no_store_registration";
            public static final String JSON_JUMP_TO_LEVEL = "jump_to_level";
            public static final String JSON_JUMP_START_ACTIVITY = "jump_start_activity";
            public static final String JSON_STATIC_TYPE = "static_type";
            public static final String JSON_ORDER_TYPE = "order_type";
            public static final String JSON_HIDE_FROM_POPUPMENU = "hide_from_popupmenu";
            public static final String JSON_JUMP_BUTTON = "jump_button";
            public static final String JSON_HIDE_CONDITION = "hide_condition";

            public static final String JSON_SHOW_IN_NAVIGATIONMENU = "show_in_navigationmenu";
            public static final String JSON_SHOW_NEXT_BTN = "show_next_btn";
            public static final String JSON_TABS_FIXED_WIDTH_ENABLE = "tabs_fixed_width_enable";
            public static final String JSON_TABS_FIXED_WIDTH = "tabs_fixed_width";
            public static final String JSON_ACTIONBAR_SHOWTYPE = "actionbar_showtype";
            public static final String JSON_CUSTOMER_NO = "customer_no";
            public static final String JSON_DISABLE_CANCEL_BTN = "disable_cancel_btn";
            public static final String JSON_ONLY_ON_CLOSE_STOP = "only_on_close_stop";
            /**
             * JSON_ACTIVITY_OFFLINE_SEND_REGISTRATIONS's text is collect_offline_registrations,
             * which does not contain the word send.
             */
            public static final String JSON_ACTIVITY_OFFLINE_SEND_REGISTRATIONS = "collect_offline_registrations";

            /**
             * LN and LF are two-letter codes, while the other two order types are upper-case
             * words.
             */
            public static final String ORDER_TYPE_LOGON = "LN";
            public static final String ORDER_TYPE_LOGOFF = "LF";
            public static final String ORDER_TYPE_DEATACHED_ORDER = "DEATACHED_ORDER";
            public static final String ORDER_TYPE_GLOBAL = "GLOBAL";

            /**
             * Stop and trip attachment values; the DEATACHED_ and ATTACHED_ texts differ in their
             * first word only.
             */
            public static final String STOP_TYPE_DEATACHED_STOP = "DEATACHED_STOP";
            public static final String STOP_TYPE_ATTACHED_STOP = "ATTACHED_STOP";

            public static final String TRIP_TYPE_DEATACHED_TRIP = "DEATACHED_TRIP";
            public static final String TRIP_TYPE_ATTACHED_TRIP = "ATTACHED_TRIP";

            /**
             * Unlike its String neighbours this is an int, so it is compared with == rather than
             * equals.
             */
            public static final int DO_NOT_SHOW_IN_ACTION_BAR = -1;

            /**
             * started, not_started, closed, deleted and rejected, plus not_changed and
             * use_existing_status.
             */
            public static final String STATUS_STARTED = "started";
            public static final String STATUS_NOT_CHANGED = "not_changed";
            public static final String STATUS_NOT_STARTED = "not_started";
            public static final String STATUS_CLOSED = "closed";
            public static final String STATUS_DELETED = "deleted";
            public static final String STATUS_REJECTED = "rejected";
            public static final String STATUS_USE_EXISTING_STATUS = "use_existing_status";

            /**
             * Cases mix: LeaveGeofence is PascalCase, SIMULATEOK upper case and showdone lower
             * case.
             */
            public static final class function {
                public static final String LEAVE_GEOFENCE = "LeaveGeofence";
                public static final String ENTER_GEOFENCE = "EnterGeofence";
                public static final String SIMULATEOK = "SIMULATEOK";
                public static final String SHOWINPOPUPMENU = "SHOWINPOPUPMENU";
                public static final String FORCESHOWINACTIONBAR = "FORCESHOWINACTIONBAR";
                public static final String ARRIVAL = "Arrival";
                public static final String DEPARTURE = "Departure";
                public static final String SENDNOSTORE = "SendNoStore";
                public static final String SENDNOSTORE_ORDERMATCH = "SendNoStoreOrderMatch";
                public static final String SENDNOSTORE_FAIL = "SendNoStoreFail";
                public static final String SHOWDONE = "showdone";
                public static final String TX_CLEAR_COMPARTMENT = "TXClearCompartment";
                public static final String TX_EXPECTEDARRIVAL = "TXExpectedArrival";
                public static final String TX_VEHICLETYPES = "TXVehicleTypes";
                public static final String TX_NEW_TRIP = "TXNewTrip";
                public static final String TX_MOVE_TO_NEW_TRIP = "TXMoveToNewTrip";
                public static final String TX_COMPARTMENTALLOCATION = "TXCompartmentAllocation";
                public static final String TX_SENDNOSTORE = "TXSendNoStore";
                public static final String TX_NEW_GPS_POSITION = "TXNewGPSPosition";
                public static final String TX_STOP_SEQUENCE = "TXStopSequence";
                public static final String TX_ARRIVAL_DELIVERY = "TXArrivalDelivery";
                public static final String TX_ARRIVAL_PICKUP = "TXArrivalPickup";
                public static final String TX_DEPARTURE_DELIVERY = "TXDepartureDelivery";
                public static final String TX_DEPARTURE_PICKUP = "TXDeparturePickup";
                public static final String TX_POI = "TXPOI";
                /**
                 * TX_TRANSPORTFORM's text is TXTransportNote and TX_TRANSPORTFORMREMARK's is
                 * TXTransportNoteRemark, so constant and value use different words.
                 */
                public static final String TX_TRANSPORTFORM = "TXTransportNote";
                public static final String TX_TRANSPORTFORMREMARK = "TXTransportNoteRemark";
                public static final String TX_LOCATIONINFO = "TXLocationInfo";
                public static final String TX_CLEANING = "TXCleaning";

                /**
                 * The SHOWMAP_ and SHOWONMAP_ texts keep an underscore inside the value,
                 * ShowMap_Stops and ShowOnMap_ClosedStops.
                 */
                public static final String SHOWMAP_STOPS = "ShowMap_Stops";
                public static final String SHOWMAP_ORDERS = "ShowMap_Orders";
                public static final String SHOWONMAP_CLOSEDSTOPS = "ShowOnMap_ClosedStops";
                public static final String SHOWONMAP_CLOSEDORDERS = "ShowOnMap_ClosedOrders";
                public static final String SHOWONMAP_CLOSEDTRIPS = "ShowOnMap_ClosedTrips";

                public static final String GLOBAL_NAVIGATION = "GlobalNavigation";
                public static final String STOP_SEQUENCE = "StopSequence";
            }
        }

        /**
         * driver_id, driver_description and additional_info.
         */
        public static final class drivers {
            public static final String JSON_OBJECT_DRIVERS = "drivers";
            public static final String JSON_DRIVER_ID = "driver_id";
            public static final String JSON_DRIVER_DESCRIPTION = "driver_description";
            public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
        }

        /**
         * trailers and vehicles both carry customer_no; vehicles also carry additional_info, like
         * drivers and users.
         */
        public static final class trailers {
            public static final String JSON_OBJECT_TRAILERS = "trailers";
            public static final String JSON_TRAILER_ID = "trailer_id";
            public static final String JSON_TRAILER_DESCRIPTION = "trailer_description";
            public static final String JSON_CUSTOMER_NO = "customer_no";
        }

        public static final class vehicles {
            public static final String JSON_OBJECT_VEHICLES = "vehicles";
            public static final String JSON_VEHICLE_ID= "vehicle_id";
            public static final String JSON_VEHICLE_DESCRIPTION = "vehicle_description";
            public static final String JSON_CUSTOMER_NO = "customer_no";
            public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
        }

        public static final class groups {
            public static final String JSON_OBJECT_GROUPS = "groups";
            public static final String JSON_CUSTOMER_NO = "customer_no";
            public static final String JSON_GROUP_ID = "group_id";
            public static final String JSON_GROUP_DESCRIPTION = "group_description";
        }



        /**
         * salary_code and welcome_message; user_id matches the request user_id key.
         */
        public static final class users {
            public static final String JSON_OBJECT_USERS = "users";
            public static final String JSON_USER_ID = "user_id";
            public static final String JSON_USER_NAME = "user_name";
            public static final String JSON_SALARY_CODE = "salary_code";
            public static final String JSON_CUSTOMER_NO = "customer_no";
            public static final String JSON_WELCOME_MESSAGE = "welcome_message";
            public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
        }

    }

    /**
     * An error object holds code, message and title.
     */
    public static final class error {

        public final static String JSON_OBJECT_ERROR = "error";

        public final static String JSON_ERROR_CODE = "code";

        public final static String JSON_ERROR_MESSAGE = "message";

        public final static String JSON_ERROR_TITLE = "title";

    }

    /**
     * customer_no is snake_case while CustomerName, DeviceKey and GroupName are PascalCase.
     */
    public static final class customerDevice {

        public final static String JSON_ITEMS = "items";

        public final static String JSON_CUSTOMER_NO = "customer_no";

        public final static String JSON_CUSTOMER_NAME = "CustomerName";

        public final static String JSON_DEVICE_KEY = "DeviceKey";

        public final static String JSON_GROUP_NAME = "GroupName";

    }

    /**
     * JSON_DESIGN_ID equals designs.JSON_DESIGN_ID's design_id.
     */
    public static final class request {

        public final static String JSON_DESIGN_ID = "design_id";

        public final static String JSON_USER_ID = "user_id";

        public final static String JSON_PASSWORD = "password";

        public final static String JSON_IMEI = "imei";

        public final static String JSON_REGISTRATION_ID = "registration_id";

        public final static String JSON_LOCALE = "locale";

        public final static String JSON_VERSION_CODE = "version_code";

        public final static String JSON_VERSION_NAME = "version_name";

        public final static String JSON_ACCESS_TOKEN = "access_token";

        public final static String JSON_DEVICE_ID = "device_id";

        public final static String JSON_CUSTOMER_NO = "customer_no";

        /**
         * The work period uses periodFrom and periodTo in camelCase, while the constants are named
         * WORKDATEFROM and WORKDATETO.
         */
        public static final class dataRequest {

            public final static String JSON_ANDROID_VERSION_NUMBER = "android_version_number";

            public final static String JSON_ANDROID_VERSION_NAME = "android_version_name";

            public final static String JSON_VERSION_CODE = "version_code";

            public final static String JSON_VERSION_NAME = "version_name";

            public final static String JSON_GROUP_ID = "group_id";

            public final static String JSON_DATE_ID = "date_id";

            public final static String JSON_USER_ID = "user_id";

            public final static String JSON_VENDOR_NO = "vendor_no";

            public final static String JSON_TRAILER_ID_1 = "trailer_id_1";

            public final static String JSON_TRAILER_ID_2 = "trailer_id_2";

            public final static String JSON_VEHICLE_ID = "vehicle_id";

            public final static String JSON_GEOCODE_X = "geocode_x";

            public final static String JSON_GEOCODE_Y = "geocode_y";

            public final static String JSON_DATETIME = "datetime";

            public final static String JSON_MASTER_DATA_VERSION = "master_data_version";

            public final static String JSON_WORKDATEFROM = "periodFrom";

            public final static String JSON_WORKDATETO = "periodTo";

            public final static String JSON_CUSTOMER_NO = "customer_no";

            public final static String JSON_TRIP = "trip";

            public final static String JSON_TRIPLIST = "triplist";

        }

        /**
         * Adds activity_code, status, level_id, stop_id and order_id to the user, vehicle and
         * trailer keys that dataRequest also uses.
         */
        public static final class registrationRequest {

            public final static String JSON_USER_ID = "user_id";

            public final static String JSON_VEHICLE_ID = "vehicle_id";

            public final static String JSON_TRAILER_ID_1 = "trailer_id_1";

            public final static String JSON_TRAILER_ID_2 = "trailer_id_2";

            public final static String JSON_ORDER_ID = "order_id";

            public final static String JSON_GROUP_ID = "group_id";

            public final static String JSON_ACTIVITY_CODE = "activity_code";

            public final static String JSON_DATE_ID = "date_id";

            public final static String JSON_TRIP = "trip";

            public final static String JSON_STATUS = "status";

            public final static String JSON_GEOCODE_X = "geocode_x";

            public final static String JSON_GEOCODE_Y = "geocode_y";

            public final static String JSON_DATETIME = "datetime";

            public final static String JSON_VENDOR_NO = "vendor_no";

            public final static String JSON_LEVEL_ID = "level_id";

            public final static String JSON_STOP_ID = "stop_id";

            public final static String JSON_VERSION_CODE = "version_code";

            public final static String JSON_VERSION_NAME = "version_name";

            public final static String JSON_MASTER_DATA_VERSION = "master_data_version";

            public final static String JSON_ANDROID_VERSION_NUMBER = "android_version_number";

            public final static String JSON_ANDROID_VERSION_NAME = "android_version_name";

            public final static String JSON_TRIP_ID = "trip_id";

            public final static String JSON_CUSTOMER_NO = "customer_no";

        }

        /**
         * corrupted, signature and picture_id.
         */
        public static final class uploadPhotoRequest {

            public final static String JSON_CORRUPTED = "corrupted";

            public final static String JSON_SIGNATURE = "signature";

            public final static String JSON_PICTURE_ID = "picture_id";

        }

    }

    /**
     * Object name message_templates.
     */
    public static final class messageTemplates {

        public final static String JSON_OBJECT_MESSAGE_TEMPLATES = "message_templates";

    }

    /**
     * Texts mix snake_case, camelCase such as keepActivityMenuOpenOnOK and canOpenClosedOrders,
     * and prefixes such as nd_ and qm_.
     */
    public static final class parameters {

        public final static String JSON_OBJECT_PARAMETERS = "parameters";

        public final static String KEEP_ACTIVITY_MENU_OPEN_ON_OK = "keepActivityMenuOpenOnOK";

        public final static String JSON_USE_SPINNERSEARCH = "use_spinnersearch";

        public final static String LABEL_SLEEPING = "label_sleep";

        public final static String JSON_USE_PICKLIST_ID_MS = "use_picklist_id_ms";

        public final static String JSON_TRIP_ALERT_DAYS = "trip_update_alert_days";

        public final static String JSON_USE_DRAG_N_DROP_STOP = "dragndrop_stop";

        public final static String DEPARTURE_WARNING_TYPE = "departure_warning_type";

        public final static String JSON_NAVIGATION_BUTTON_IS_ENABLED = "navigation_button_is_enabled";

        public final static String JSON_LOCATOR_MODULE_IS_ENABLED = "locator_module_is_enabled";

        public final static String JSON_MESSAGES_MODULE_IS_ENABLED = "messages_module_is_enabled";

        public final static String JSON_SALARY_MODULE_IS_ENABLED = "salary_module_is_enabled";

        /**
         * Three warning switches, pairing by name with the Logon not-closed and not-sent
         * translation keys.
         */
        public final static String JSON_WARNING_TRIPS_NOT_CLOSED = "warning_trips_not_closed";

        public final static String JSON_WARNING_STOPS_NOT_CLOSED = "warning_stops_not_closed";

        public final static String JSON_WARNING_SALARY_REGISTRATION_NOT_SENT = "warning_salary_registration_not_sent";

        public final static String JSON_RFID_PICKLISTID = "rfid_picklistid";

        /**
         * show_closed_, show_deleted_ and toggle_closed_ each come as triples for trips, stops and
         * orders; show_rejected_orders has no trip or stop counterpart.
         */
        public final static String JSON_SHOW_CLOSED_TRIPS = "show_closed_trips";

        public final static String JSON_SHOW_CLOSED_STOPS = "show_closed_stops";

        public final static String JSON_SHOW_CLOSED_ORDERS = "show_closed_orders";

        /// Show alertdialogue of confirmation
        /// before adding new orders to existing triplist or
        /// before updating existing orders in triplist
        public final static String JSON_NOTIFICATION_DIALOG_ON_ADDED_ORDERS = "note_on_added_orders";

        public final static String JSON_NOTIFICATION_DIALOG_ON_UPDATED_ORDERS = "note_on_updated_orders";

        public final static String JSON_MESSAGES_TEXTSIZE = "messages_textsize";

        public final static String JSON_LOGO_URL = "logo_url";

        public final static String JSON_MAX_IMAGE_HEIGHT_OR_WIDTH = "max_image_height_or_width";

        public final static String JSON_CAN_OPEN_CLOSED_ORDERS = "canOpenClosedOrders";

        /**
         * worklistDayFrom and worklistDayTo, with useWorklistCurrentDay.
         */
        public final static String JSON_WORKLIST_DAYFROM = "worklistDayFrom";

        public final static String JSON_WORKLIST_DAYTO = "worklistDayTo";

        public final static String JSON_WORKLIST_USE_CURRENTDAY = "useWorklistCurrentDay";

        public final static String JSON_SHOW_COUNT_TRIPLIST = "showCountTriplist";

        public final static String JSON_SHOW_COUNT_WORKLIST = "showCountWorklist";

        public final static String JSON_IMPORTENT_ACTIVITYLEVEL = "importentactivitylevel";

        public final static String USE_MAP_IN_LIST = "use_map_in_list";

        public final static String JSON_USE_NEW_POI = "use_newpoi";

        public final static String SHOW_ACTIVE_TRIP_AS_STARTED = "show_active_trip_as_started";

        public final static String STOPSEQUENCE_CROSS_SLOSED_STOP_ALLOWED = "stopsequence_cross_closed_stop_allowed";

        public final static String SENDNOSTORE_ORDERMATCH = "sendnostore_ordermatch";

        /**
         * Three geofence times, stopped, leave and enter, then geofence_radius and
         * leave_geofence_radius as two separate radii.
         */
        public final static String SYSTEM_TYPE = "system_type";

        public final static String GEOFENCE_TIME_STOPPED = "geofence_time_stopped";

        public final static String GEOFENCE_TIME_LEAVE = "geofence_time_leave";

        public final static String GEOFENCE_TIME_ENTER = "geofence_time_enter";

        public final static String GEOFENCE_RADIUS = "geofence_radius";

        public final static String LEAVE_GEOFENCE_RADIUS = "leave_geofence_radius";

        /**
         * Automatic arrival and departure registration each have a warning type, dialog and accept
         * switches and a dialog interval; arrival adds arrival_auto_use_only_next_open_stop.
         */
        public final static String ARRIVAL_WARNING_TYPE = "arrival_warning_type";

        public final static String ARRIVAL_AUTO_USE_ONLY_NEXT_OPEN_STOP = "arrival_auto_use_only_next_open_stop";

        public final static String IS_ARRIVAL_AUTOMATIC_REG = "is_arrival_automatic_reg";

        public final static String IS_ARRIVAL_AUTOMATIC_REG_DIALOG = "is_arrival_automatic_reg_dialog";

        public final static String IS_ARRIVAL_AUTOMATIC_REG_ACCEPT = "is_arrival_automatic_reg_accept";

        public final static String ARRIVAL_AUTOMATIC_REG_DIALOG_INTERVAL = "arrival_automatic_reg_dialog_interval";

        public final static String DEPARTURE_AUTOMATIC_REG_DIALOG_INTERVAL = "departure_automatic_reg_dialog_interval";

        public final static String IS_DEPARTURE_AUTOMATIC_REG_ACCEPT = "is_departure_automatic_reg_accept";

        public final static String IS_DEPARTURE_AUTOMATIC_REG_DIALOG = "is_departure_automatic_reg_dialog";

        public final static String JSON_LOGON_SPINNER_SEARCH = "logon_usesearch";

        public final static String JSON_GPS_DEBUG_MODE = "gps_debug_mode";

        public final static String JSON_AUTO_LINK_TEXT = "auto_link_text";

        public final static String ZERO_CONTROL_CHECKBOX_IN_HEADER = "zcstop_headercheckbox";

        public final static String JSON_DISALLOW_LOGOUT_WHEN_TRIP_ACTIVE = "disallow_logout_when_trip_is_active";

        /**
         * Receive timeouts for data and pictures; connection_timeout further down is a third,
         * separate value.
         */
        public final static String RECEIVE_DATA_TIMEOUT = "receive_data_timeout";

        public final static String RECEIVE_PICTURE_TIMEOUT = "receive_picture_timeout";

        public final static String JSON_STOPLIST_NO_SCROLL = "stoplist_no_scroll";

        public final static String JSON_TWONUMBERS_ACTION = "twonumbers_action";

        public final static String JSON_TWONUMBERS_ACTION_MULTIPLE = "twonumbers_action_multiple";

        public final static String JSON_MEDIA_FILE_NAME = "media_file_name";

        /**
         * A switch for the nd_ navigation buttons, then background and image colors for the order
         * and orderlist buttons.
         */
        public final static String JSON_USE_FAB_DESIGN_NAVIGATION_BUTTONS = "nd_use_fab_design_navigation_buttons";

        public final static String JSON_FAB_DESIGN_NAVIGATION_BUTTONS_ORDER_BACKGROUND_COLOR = "nd_fab_nav_order_back_color";

        public final static String JSON_FAB_DESIGN_NAVIGATION_BUTTONS_ORDER_IMAGE_COLOR = "nd_fab_nav_order_image_color";

        public final static String JSON_FAB_DESIGN_NAVIGATION_BUTTONS_ORDERLIST_BACKGROUND_COLOR = "nd_fab_nav_orderlist_back_color";

        public final static String JSON_FAB_DESIGN_NAVIGATION_BUTTONS_ORDERLIST_IMAGE_COLOR = "nd_fab_nav_orderlist_image_color";

        public final static String JSON_DEVICE_ID = "device_id";

        public final static String LIST_SELECTOR_BACKGROUND = "list_selector_background";

        public final static String LIST_SELECTOR_BACKGROUND_UNREAD = "list_selector_background_unread";

        public final static String LOGOUT_INACTIVITY_TIME = "logout_inactivity_time";

        public final static String USE_LOGOUT_INACTIVITY = "use_logout_inactivity";

        public final static String OPEN_TRIPLIST_AFTER_LOGON = "open_triplist_after_logon";

        public final static String NO_NOTIFICATION_ON_CLOSED_ORDERS = "no_notifications_on_closed_orders";

        public final static String JSON_CUSTOMER_NO = "customer_no";

        public final static String USE_MESSAGE_HISTOTY = "use_message_history";

        /**
         * A main switch, then select permissions for order and stop, each also between multiple
         * and if same parent; trip has allow_select and between_multiple only.
         */
        public final static String JSON_ORDER_AUTOMATION = "order_automation";

        public final static String JSON_ORDER_AUTOMATION_ORDER_ALLOW_SELECT = "order_automation_order_allow_select";

        public final static String JSON_ORDER_AUTOMATION_STOP_ALLOW_SELECT = "order_automation_stop_allow_select";

        public final static String JSON_ORDER_AUTOMATION_TRIP_ALLOW_SELECT = "order_automation_trip_allow_select";

        public final static String JSON_ORDER_AUTOMATION_ORDER_ALLOW_SELECT_BETWEEN_MULTIPLE = "order_automation_order_allow_select_between_multiple";

        public final static String JSON_ORDER_AUTOMATION_ORDER_ALLOW_SELECT_BETWEEN_MULTIPLE_IF_SAME_PARENT = "order_automation_order_allow_select_between_multiple_if_same_parent";

        public final static String JSON_ORDER_AUTOMATION_ORDER_ALLOW_SELECT_IF_SAME_PARENT = "order_automation_order_allow_select_if_same_parent";

        public final static String JSON_ORDER_AUTOMATION_TRIP_ALLOW_SELECT_BETWEEN_MULTIPLE = "order_automation_trip_allow_select_between_multiple";

        public final static String JSON_ORDER_AUTOMATION_STOP_ALLOW_SELECT_BETWEEN_MULTIPLE = "order_automation_stop_allow_select_between_multiple";

        public final static String JSON_ORDER_AUTOMATION_STOP_ALLOW_SELECT_BETWEEN_MULTIPLE_IF_SAME_PARENT = "order_automation_stop_allow_select_between_multiple_if_same_parent";

        public final static String JSON_ORDER_AUTOMATION_STOP_ALLOW_SELECT_IF_SAME_PARENT = "order_automation_stop_allow_select_if_same_parent";

        /**
         * sms_ and tlf_ come in pairs, a count and an icon each.
         */
        public final static String JSON_SMS_COUNT = "sms_count";

        public final static String JSON_TLF_COUNT = "tlf_count";

        public final static String JSON_SMS_ICON = "sms_icon";

        public final static String JSON_TLF_ICON = "tlf_icon";

        /**
         * Color switches for changed, deleted and new items; use_colors further down is a separate
         * switch.
         */
        public final static String USE_COLOR_CHANGED = "use_color_changed";

        public final static String USE_COLOR_DELETED = "use_color_deleted";

        public final static String USE_COLOR_NEW = "use_color_new";

        /**
         * Zero control permissions for larger and smaller counts and for adding lines.
         */
        public final static String JSON_ZERO_CONTROL_ALLOW_LARGER_COUNT = "zero_control_allow_larger_count";

        public final static String JSON_ZERO_CONTROL_ALLOW_SMALLER_COUNT = "zero_control_allow_smaller_count";

        public final static String JSON_ZERO_CONTROL_ALLOW_ADD = "zero_control_allow_add";

        public final static String USE_GOOGLE_NAVIGATION_SLIDE = "use_google_navigation_slide";

        public final static String USE_COLORS = "use_colors";

        public final static String NAVIGATION_ORDERLEVEL = "navigation_orderlevel";

        public final static String USE_MAP_FULLSCREEN_TOGGLE = "use_map_fullscreen_toggle";

        public final static String CONNECTION_TIMEOUT = "connection_timeout";

        public final static String JSON_ACCEPT_UNSECURE_ACCESS = "unsecure_access";

        public final static String JSON_SHOW_ALERTDIALOG = "show_alertdialog";

        public final static String JSON_USE_TRIP_LIST = "use_trip_list";

        public final static String JSON_UPDATEMASTERDATA = "updatemasterdata";

        public final static String SHOW_ALL_ORDERLINES_SCANNING = "scan_show_all_lines";

        /**
         * mustreadfield, mustreadvalue and mustreadresetvalue form one set of three.
         */
        public final static String JSON_MUSTREADFIELD = "mustreadfield";

        public final static String JSON_MUSTREADVALUE = "mustreadvalue";

        public final static String JSON_MUSTREADRESETVALUE = "mustreadresetvalue";

        public final static String JSON_STANDARD_TRIP_DEACTIVATION_SUBSEQUENTLY_NAVIGATION_MODE = "std_trip_deact_nav_mode";

        public final static String AUTOMATIC_DEACTIVATE_TRIP = "automatic_deactivate_trip";

        public final static String JSON_USE_GROUP = "use_group";

        public final static String JSON_SHOW_DELETED_STOPS = "show_deleted_stops";

        public final static String JSON_SHOW_DELETED_ORDERS = "show_deleted_orders";

        public final static String JSON_SHOW_DELETED_TRIPS = "show_deleted_trips";

        public final static String JSON_SHOW_REJECTED_ORDERS = "show_rejected_orders";

        /**
         * use_trip, use_date, use_vehicle, use_trailer1, use_trailer2 and use_vendor, with
         * validate_ switches for both trailers; use_group sits above.
         */
        public final static String JSON_USE_TRIP = "use_trip";

        public final static String JSON_USE_DATE = "use_date";

        public final static String JSON_USE_VEHICLE = "use_vehicle";

        public final static String JSON_USE_TRAILER1 = "use_trailer1";

        public final static String JSON_USE_TRAILER2 = "use_trailer2";

        public final static String JSON_USE_VENDOR = "use_vendor";

        public final static String JSON_VALIDATE_TRAILER1 = "validate_trailer1";

        public final static String JSON_VALIDATE_TRAILER2 = "validate_trailer2";

        public final static String TOGGLE_CLOSED_ORDERS = "toggle_closed_orders";

        public final static String TOGGLE_CLOSED_STOPS = "toggle_closed_stops";

        public final static String TOGGLE_CLOSED_TRIPS = "toggle_closed_trips";

        /**
         * One stop switch per list, then the general navigation_automation switch.
         */
        public final static String JSON_NAVIGATION_AUTOMATION_STOP_IN_ORDERLIST = "navigation_automation_stop_in_orderlist";

        public final static String JSON_NAVIGATION_AUTOMATION_STOP_IN_STOPLIST = "navigation_automation_stop_in_stoplist";

        public final static String JSON_NAVIGATION_AUTOMATION_STOP_IN_TRIPLIST = "navigation_automation_stop_in_triplist";

        public final static String JSON_NAVIGATION_AUTOMATION = "navigation_automation";

        public final static String JSON_ENTERGEOFENCE_REQUIREDIF = "entergeofence_requiredif";

        public final static String JSON_ACTIVITY_AUTOMATION = "activity_automation";

        public final static String JSON_PERFORM_LOGON_ACTIVITY_REQUIRED = "perform_logon_activity_required";

        public final static String JSON_PERFORM_LOGOFF_ACTIVITY_REQUIRED = "perform_logoff_activity_required";

        public final static String JSON_DEBUG_BARCODES = "debug_barcodes";

        public final static String JSON_DEBUGGING_MESSAGES_ENABLED = "debugging_messages_enabled";

        public final static String JSON_USE_HARDWARE_SCANNER = "use_hardware_scanner";

        public final static String JSON_FORCE_PORTRAIT = "force_portrait";

        public final static String JSON_SHOW_REGISTRATION_HISTORY = "show_registration_history";

        public final static String RECEIVE_ORDERS_IF_EMPTY_TRIPLIST = "receive_orders_empty_trip";

        public final static String ENABLE_ACTIVATE_TRIP = "enable_activate_trip";

        public final static String ENABLE_LOAD_TRIP = "enable_load_trip";

        /**
         * qm_enabled, qm_only_icons and five screen titles.
         */
        public final static String JSON_QUICK_MENU_ENABLED = "qm_enabled";

        public final static String JSON_QUICK_MENU_ONLY_ICONS = "qm_only_icons";

        public final static String JSON_QUCIK_MENU_HOME = "qm_home";

        public final static String JSON_QUCIK_MENU_ORDERLIST_TITLE = "qm_orderlist";

        public final static String JSON_QUCIK_MENU_STOPLIST_TITLE = "qm_stoplist";

        public final static String JSON_QUCIK_MENU_TRIPLIST_TITLE = "qm_triplist";

        public final static String JSON_QUCIK_MENU_ORDER_TITLE = "qm_order";

        public final static String JSON_GCM_HEARTBEAT = "gcm_heartbeat";

        public final static String JSON_MASTER_DATA_VERSION = "master_data_version";

        /**
         * Sound and vibration settings split into msg and trip variants.
         */
        public final static String JSON_NOTIFY_MSG_SOUND = "notify_msg_sound";

        public final static String JSON_NOTIFY_TRIP_SOUND = "notify_trip_sound";

        public final static String JSON_NOTIFY_VIBRATE_MSG_TIMEOUT = "notify_vibrate_msg_timeout";

        public final static String JSON_NOTIFY_VIBRATE_TRIP_TIMEOUT = "notify_vibrate_trip_timeout";

        /**
         * Sequence rules for registrations and trips, then whether several stops or trips may be
         * started at once.
         */
        public final static String JSON_PERFORM_REGISTRATION_IN_SEQUENCE = "perform_registration_in_sequence";

        public final static String JSON_PERFORM_TRIPS_IN_SEQUENCE = "perform_trips_in_sequence";

        public final static String JSON_ALLOW_SEVERAL_STARTED_STOPS = "allow_several_started_stops";

        public final static String JSON_ALLOW_SEVERAL_STARTED_TRIPS = "allow_several_started_trips";

        public final static String JSON_VEJESEDLER_USING = "using_vejesedler";

    }

    /**
     * Templates filled by String.format: host first, then the resource segment, and in the AUTH
     * forms the access token as the third argument. String.format inserts each argument unchanged,
     * so any URL encoding of the segment or token must happen before formatting.
     */
    public static final class path {

        /**
         * These fields are static but not final, so they are not inlined into callers: code reads
         * the current value at run time, and an assignment anywhere changes every URL built
         * afterwards.
         */
        public static String BASIC_PATH = "https://%s/flink/%s";

        public static String BASIC_AUTH_PATH = "https://%s/flink/%s?access_token=%s";

        /**
         * Same placeholders in the same order as the pair above; only the scheme differs.
         */
        public static String UNSAFE_BASIC_PATH = "http://%s/flink/%s";

        public static String UNSAFE_BASIC_AUTH_PATH = "http://%s/flink/%s?access_token=%s";

        /**
         * The host is kept apart from the templates, so it can change without touching the path
         * layout; the temperature template has its own base segment and its own host field.
         */
        public static String SERVER_HOST_NAME = "app.server.example";

        public static String TEMPERATURE_BASIC_PATH = "https://%s/liadriverapp/%s";

        public static String TEMPERATURE_SERVER_HOST_NAME = "app.server.example";

    }
}
