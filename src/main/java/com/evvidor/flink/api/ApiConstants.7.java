package com.evvidor.flink.api;

/**
 * Nested holder classes with the string constants for request, response, parameter and server path names.
 */
public class ApiConstants {

    /**
     * Names of the error object and its fields in a server reply.
     */
    public static final class error {

        /**
         * Name of the object that holds the code, message and title fields below.
         */
        public final static String JSON_OBJECT_ERROR = "error";

        public final static String JSON_ERROR_CODE = "code";

        public final static String JSON_ERROR_MESSAGE = "message";

        public final static String JSON_ERROR_TITLE = "title";

    }

    public static final class customerDevice {

        public final static String JSON_ITEMS = "items";

        public final static String JSON_CUSTOMER_NO = "customer_no";

        /**
         * PascalCase key, unlike the snake_case "customer_no" used in the same holder, so the two
         * spellings are not interchangeable.
         */
        public final static String JSON_CUSTOMER_NAME = "CustomerName";

        /**
         * PascalCase key like JSON_CUSTOMER_NAME; lookups are case sensitive.
         */
        public final static String JSON_DEVICE_KEY = "DeviceKey";

        public final static String JSON_GROUP_NAME = "GroupName";

    }

    public static final class request {

        public final static String JSON_DESIGN_ID = "design_id";

        public final static String JSON_USER_ID = "user_id";

        public final static String JSON_PASSWORD = "password";

        public final static String JSON_IMEI = "imei";

        public final static String JSON_REGISTRATION_ID = "registration_id";

        public final static String JSON_LOCALE = "locale";

        /**
         * dataRequest and registrationRequest repeat this key and JSON_VERSION_NAME with the same
         * values. Keep the copies in step if the server renames the field.
         */
        public final static String JSON_VERSION_CODE = "version_code";

        public final static String JSON_VERSION_NAME = "version_name";

        public final static String JSON_ACCESS_TOKEN = "access_token";

        public final static String JSON_DEVICE_ID = "device_id";

        /**
         * "customer_no" is also declared in customerDevice, dataRequest, registrationRequest and
         * parameters. Each copy is independent, so changing one leaves the others sending the old
         * key.
         */
        public final static String JSON_CUSTOMER_NO = "customer_no";

        /**
         * Keys for data download requests. Several of them overlap with the enclosing request
         * class and with registrationRequest, but they are separate constants.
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

            /**
             * The field name says work date, but the key actually sent is "periodFrom". Searches
             * for the wire name have to use the string value.
             */
            public final static String JSON_WORKDATEFROM = "periodFrom";

            /**
             * Pairs with JSON_WORKDATEFROM; the key actually sent is "periodTo".
             */
            public final static String JSON_WORKDATETO = "periodTo";

            public final static String JSON_CUSTOMER_NO = "customer_no";

            public final static String JSON_TRIP = "trip";

            public final static String JSON_TRIPLIST = "triplist";

        }

        /**
         * Keys for a single registration sent to the server. Most of them also appear in
         * dataRequest under the same names and values.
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

            /**
             * "trip_id" is a different key from JSON_TRIP ("trip"), and both are defined in this
             * holder.
             */
            public final static String JSON_TRIP_ID = "trip_id";

            public final static String JSON_CUSTOMER_NO = "customer_no";

        }

        /**
         * Keys for photo upload requests.
         */
        public static final class uploadPhotoRequest {

            public final static String JSON_CORRUPTED = "corrupted";

            public final static String JSON_SIGNATURE = "signature";

            public final static String JSON_PICTURE_ID = "picture_id";

        }

    }

    /**
     * Key of the message template object in a server reply.
     */
    public static final class messageTemplates {

        public final static String JSON_OBJECT_MESSAGE_TEMPLATES = "message_templates";

    }

    /**
     * Keys of the settings inside the object named by JSON_OBJECT_PARAMETERS. Several key strings
     * differ from their field names, for example "dragndrop_stop", "logon_usesearch",
     * "zcstop_headercheckbox" and "std_trip_deact_nav_mode". Always match on the string value.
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

        public final static String JSON_WARNING_TRIPS_NOT_CLOSED = "warning_trips_not_closed";

        public final static String JSON_WARNING_STOPS_NOT_CLOSED = "warning_stops_not_closed";

        public final static String JSON_WARNING_SALARY_REGISTRATION_NOT_SENT = "warning_salary_registration_not_sent";

        public final static String JSON_RFID_PICKLISTID = "rfid_picklistid";

        public final static String JSON_SHOW_CLOSED_TRIPS = "show_closed_trips";

        public final static String JSON_SHOW_CLOSED_STOPS = "show_closed_stops";

        public final static String JSON_SHOW_CLOSED_ORDERS = "show_closed_orders";

        /// Show alertdialogue of confirmation
        /// before adding new orders to existing triplist or
        /// before updating existing orders in triplist
        public final static String JSON_NOTIFICATION_DIALOG_ON_ADDED_ORDERS = "note_on_added_orders";

        /**
         * This key is sent separately from "note_on_added_orders", so the dialog can be switched
         * on for updates and for additions independently.
         */
        public final static String JSON_NOTIFICATION_DIALOG_ON_UPDATED_ORDERS = "note_on_updated_orders";

        public final static String JSON_MESSAGES_TEXTSIZE = "messages_textsize";

        public final static String JSON_LOGO_URL = "logo_url";

        public final static String JSON_MAX_IMAGE_HEIGHT_OR_WIDTH = "max_image_height_or_width";

        public final static String JSON_CAN_OPEN_CLOSED_ORDERS = "canOpenClosedOrders";

        public final static String JSON_WORKLIST_DAYFROM = "worklistDayFrom";

        public final static String JSON_WORKLIST_DAYTO = "worklistDayTo";

        public final static String JSON_WORKLIST_USE_CURRENTDAY = "useWorklistCurrentDay";

        public final static String JSON_SHOW_COUNT_TRIPLIST = "showCountTriplist";

        public final static String JSON_SHOW_COUNT_WORKLIST = "showCountWorklist";

        /**
         * The key string repeats the spelling used in the field name.
         */
        public final static String JSON_IMPORTENT_ACTIVITYLEVEL = "importentactivitylevel";

        public final static String USE_MAP_IN_LIST = "use_map_in_list";

        public final static String JSON_USE_NEW_POI = "use_newpoi";

        public final static String SHOW_ACTIVE_TRIP_AS_STARTED = "show_active_trip_as_started";

        /**
         * The field name and the string are spelled differently; the key sent is the string value.
         */
        public final static String STOPSEQUENCE_CROSS_SLOSED_STOP_ALLOWED = "stopsequence_cross_closed_stop_allowed";

        public final static String SENDNOSTORE_ORDERMATCH = "sendnostore_ordermatch";

        public final static String SYSTEM_TYPE = "system_type";

        public final static String GEOFENCE_TIME_STOPPED = "geofence_time_stopped";

        public final static String GEOFENCE_TIME_LEAVE = "geofence_time_leave";

        public final static String GEOFENCE_TIME_ENTER = "geofence_time_enter";

        public final static String GEOFENCE_RADIUS = "geofence_radius";

        public final static String LEAVE_GEOFENCE_RADIUS = "leave_geofence_radius";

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

        public final static String RECEIVE_DATA_TIMEOUT = "receive_data_timeout";

        public final static String RECEIVE_PICTURE_TIMEOUT = "receive_picture_timeout";

        public final static String JSON_STOPLIST_NO_SCROLL = "stoplist_no_scroll";

        public final static String JSON_TWONUMBERS_ACTION = "twonumbers_action";

        public final static String JSON_TWONUMBERS_ACTION_MULTIPLE = "twonumbers_action_multiple";

        public final static String JSON_MEDIA_FILE_NAME = "media_file_name";

        public final static String JSON_USE_FAB_DESIGN_NAVIGATION_BUTTONS = "nd_use_fab_design_navigation_buttons";

        public final static String JSON_FAB_DESIGN_NAVIGATION_BUTTONS_ORDER_BACKGROUND_COLOR = "nd_fab_nav_order_back_color";

        public final static String JSON_FAB_DESIGN_NAVIGATION_BUTTONS_ORDER_IMAGE_COLOR = "nd_fab_nav_order_image_color";

        public final static String JSON_FAB_DESIGN_NAVIGATION_BUTTONS_ORDERLIST_BACKGROUND_COLOR = "nd_fab_nav_orderlist_back_color";

        public final static String JSON_FAB_DESIGN_NAVIGATION_BUTTONS_ORDERLIST_IMAGE_COLOR = "nd_fab_nav_orderlist_image_color";

        /**
         * The same "device_id" key is also defined in the request holder.
         */
        public final static String JSON_DEVICE_ID = "device_id";

        public final static String LIST_SELECTOR_BACKGROUND = "list_selector_background";

        public final static String LIST_SELECTOR_BACKGROUND_UNREAD = "list_selector_background_unread";

        public final static String LOGOUT_INACTIVITY_TIME = "logout_inactivity_time";

        public final static String USE_LOGOUT_INACTIVITY = "use_logout_inactivity";

        public final static String OPEN_TRIPLIST_AFTER_LOGON = "open_triplist_after_logon";

        public final static String NO_NOTIFICATION_ON_CLOSED_ORDERS = "no_notifications_on_closed_orders";

        public final static String JSON_CUSTOMER_NO = "customer_no";

        /**
         * The field name and the string are spelled differently; the key sent is
         * "use_message_history".
         */
        public final static String USE_MESSAGE_HISTOTY = "use_message_history";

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

        public final static String JSON_SMS_COUNT = "sms_count";

        public final static String JSON_TLF_COUNT = "tlf_count";

        public final static String JSON_SMS_ICON = "sms_icon";

        public final static String JSON_TLF_ICON = "tlf_icon";

        public final static String USE_COLOR_CHANGED = "use_color_changed";

        public final static String USE_COLOR_DELETED = "use_color_deleted";

        public final static String USE_COLOR_NEW = "use_color_new";

        public final static String JSON_ZERO_CONTROL_ALLOW_LARGER_COUNT = "zero_control_allow_larger_count";

        public final static String JSON_ZERO_CONTROL_ALLOW_SMALLER_COUNT = "zero_control_allow_smaller_count";

        public final static String JSON_ZERO_CONTROL_ALLOW_ADD = "zero_control_allow_add";

        public final static String USE_GOOGLE_NAVIGATION_SLIDE = "use_google_navigation_slide";

        public final static String USE_COLORS = "use_colors";

        public final static String NAVIGATION_ORDERLEVEL = "navigation_orderlevel";

        public final static String USE_MAP_FULLSCREEN_TOGGLE = "use_map_fullscreen_toggle";

        public final static String CONNECTION_TIMEOUT = "connection_timeout";

        /**
         * Key name only; nothing in this class chooses between the http and https path formats.
         */
        public final static String JSON_ACCEPT_UNSECURE_ACCESS = "unsecure_access";

        public final static String JSON_SHOW_ALERTDIALOG = "show_alertdialog";

        public final static String JSON_USE_TRIP_LIST = "use_trip_list";

        public final static String JSON_UPDATEMASTERDATA = "updatemasterdata";

        public final static String SHOW_ALL_ORDERLINES_SCANNING = "scan_show_all_lines";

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

        public final static String JSON_QUICK_MENU_ENABLED = "qm_enabled";

        public final static String JSON_QUICK_MENU_ONLY_ICONS = "qm_only_icons";

        /**
         * These quick menu fields keep the spelling in their names, while their string values use
         * the short "qm_" prefix.
         */
        public final static String JSON_QUCIK_MENU_HOME = "qm_home";

        public final static String JSON_QUCIK_MENU_ORDERLIST_TITLE = "qm_orderlist";

        public final static String JSON_QUCIK_MENU_STOPLIST_TITLE = "qm_stoplist";

        public final static String JSON_QUCIK_MENU_TRIPLIST_TITLE = "qm_triplist";

        public final static String JSON_QUCIK_MENU_ORDER_TITLE = "qm_order";

        public final static String JSON_GCM_HEARTBEAT = "gcm_heartbeat";

        /**
         * The same "master_data_version" key is also defined in dataRequest and
         * registrationRequest.
         */
        public final static String JSON_MASTER_DATA_VERSION = "master_data_version";

        public final static String JSON_NOTIFY_MSG_SOUND = "notify_msg_sound";

        public final static String JSON_NOTIFY_TRIP_SOUND = "notify_trip_sound";

        public final static String JSON_NOTIFY_VIBRATE_MSG_TIMEOUT = "notify_vibrate_msg_timeout";

        public final static String JSON_NOTIFY_VIBRATE_TRIP_TIMEOUT = "notify_vibrate_trip_timeout";

        public final static String JSON_PERFORM_REGISTRATION_IN_SEQUENCE = "perform_registration_in_sequence";

        public final static String JSON_PERFORM_TRIPS_IN_SEQUENCE = "perform_trips_in_sequence";

        public final static String JSON_ALLOW_SEVERAL_STARTED_STOPS = "allow_several_started_stops";

        public final static String JSON_ALLOW_SEVERAL_STARTED_TRIPS = "allow_several_started_trips";

        /**
         * The field and its key are ordered differently: the key sent is "using_vejesedler".
         */
        public final static String JSON_VEJESEDLER_USING = "using_vejesedler";

    }

    /**
     * Unlike every other holder here, these fields are static but not final, so any code can
     * reassign them at runtime. Readers see whatever value was stored last, and the compiler does
     * not inline them as constants.
     */
    public static final class path {

        public static String BASIC_PATH = "https://%s/flink/%s";

        public static String BASIC_AUTH_PATH = "https://%s/flink/%s?access_token=%s";

        /**
         * Same placeholders and order as BASIC_PATH, but with the http scheme. The path after the
         * host must stay identical to BASIC_PATH so that either scheme reaches the same endpoint.
         */
        public static String UNSAFE_BASIC_PATH = "http://%s/flink/%s";

        /**
         * Same placeholders and order as BASIC_AUTH_PATH, but with the http scheme, and the token
         * still travels in the query string.
         */
        public static String UNSAFE_BASIC_AUTH_PATH = "http://%s/flink/%s?access_token=%s";

        /**
         * Host value for the first placeholder of the four flink path formats above.
         */
        public static String SERVER_HOST_NAME = "app.server.example";

        /**
         * Same two-placeholder pattern (host, endpoint) as BASIC_PATH, but under the liadriverapp
         * root instead of flink.
         */
        public static String TEMPERATURE_BASIC_PATH = "https://%s/liadriverapp/%s";

        /**
         * Host value for TEMPERATURE_BASIC_PATH, kept separate from SERVER_HOST_NAME so the two
         * can point at different servers.
         */
        public static String TEMPERATURE_SERVER_HOST_NAME = "app.server.example";

    }

}
