package com.evvidor.flink.api;

/**
 * Every field here is a static final String set to a literal, so it is a compile-time constant.
 * Java copies its value into each class that uses it, so a changed value only takes effect after
 * those classes are recompiled too.
 */
public class ApiConstants {

  /**
   * Field names inside the JSON holding translations. Each value must match the JSON spelling
   * exactly, including case, or the lookup finds nothing.
   */
  public static final class translations {
    // json keys
    public static final String JSON_KEY = "key";
    /**
     * Name of the array field that holds the translation entries, as opposed to the per-entry
     * fields around it.
     */
    public static final String JSON_OBJECT_TRANSLATIONS = "translations";
    public static final String JSON_TEXT = "text";
    public static final String JSON_LOCALE = "locale";
  }

  /**
   * Translation keys, grouped by screen. Most follow "app_translations." plus the group in
   * snake_case plus "." plus the item. For example, Locator.MONDAY is
   * "app_translations.locator.monday". A new key should follow the same pattern so it sits beside
   * its group.
   */
  public static final class appTranslations {
    /**
     * This General is a different class from Registration.General. Both are reached through their
     * enclosing class, so the shared simple name does not clash.
     */
    public static final class General {
      public static final String NOT_AVAILABLE = "app_translations.general.not_available";
      public static final String SCANNER = "app_translations.general.scanner";
      public static final String CAMERA = "app_translations.general.camera";
      public static final String NEXT = "app_translations.general.next";
    }

    public static final class RegistrationHistory {
      public static final String PRESENT = "app_translations.registration_history.present";
      public static final String ORDER = "app_translations.registration_history.order";
      public static final String ORDER_LINE = "app_translations.registration_history.order_line";
      public static final String TRIP = "app_translations.registration_history.trip";
      public static final String REFERENCE = "app_translations.registration_history.reference";
      public static final String STOP = "app_translations.registration_history.stop";
      public static final String CUSTOMER = "app_translations.registration_history.customer";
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
      public static final String MASTER_DATA_MISSING = "app_translations.registration_history.master_data_missing";
      public static final String MANUALLY_EDITED = "app_translations.registration_history.manually_edited";
    }

    /**
     * Phone and day keys are kept as separate constants so each label can be looked up on its own.
     */
    public static final class Locator {
      public static final String UPDATE_LIST = "app_translations.locator.update_list";
      public static final String CONFIRM_UPDATE_LIST = "app_translations.locator.confirm_update_list";
      public static final String NEAREST_CENTER = "app_translations.locator.nearest_center";
      public static final String COMPLETE_LIST = "app_translations.locator.complete_list";
      public static final String ADDRESS = "app_translations.locator.address";
      public static final String SEND_EMAIL = "app_translations.locator.send_email";

      public static final String MAIN_PHONE = "app_translations.locator.main_phone";
      public static final String MOBILE_PHONE = "app_translations.locator.mobile_phone";
      public static final String ALT_PHONE = "app_translations.locator.alt_phone";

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

    public static final class Messages {
      public static final String MESSAGES = "app_translations.messages.messages";
      public static final String NEW_MESSAGE = "app_translations.messages.new_message";
      public static final String MESSAGE = "app_translations.messages.message";
      public static final String SEND = "app_translations.messages.send";
    }

    public static final class SalaryRegistration {
      public static final String SAVE = "app_translations.salary_registration.save";
      public static final String SALARY_REGISTRATION_DELETE_CONFIRMATION = "app_translations.salary_registration.salary_registration_delete_confirmation";
      public static final String ALLOWANCE_DELETE_CONFIRMATION = "app_translations.salary_registration.allowance_delete_confirmation";
      public static final String ADD = "app_translations.salary_registration.add";
      public static final String DIALOG_DELETE = "app_translations.salary_registration.dialog_delete";
      public static final String DIALOG_EDIT = "app_translations.salary_registration.dialog_edit";

      public static final String START_DATE = "app_translations.salary_registration.start_date";
      public static final String STOP_DATE = "app_translations.salary_registration.stop_date";
      public static final String ALLOWANCE_TYPE = "app_translations.salary_registration.allowance_type";
      public static final String SALARY_REGISTRATION_TYPE = "app_translations.salary_registration.salary_registration_type";
      public static final String ADDITIONAL_NUMBER = "app_translations.salary_registration.additional_number";
      /**
       * ADDITIONAL_NUMBER_2 is a second, separate key, not a variant of ADDITIONAL_NUMBER. The two
       * values differ only by the "_2" suffix.
       */
      public static final String ADDITIONAL_NUMBER_2 = "app_translations.salary_registration.additional_number_2";
      public static final String ADDITIONAL_NUMBER_MAX = "app_translations.salary_registration.additional_number_max";
      public static final String ADDITIONAL_NUMBER_MIN = "app_translations.salary_registration.additional_number_min";

      public static final String CAN_NOT_CREATE_NEW_ITEM = "app_translations.salary_registration.can_not_create_new_item";
      public static final String NOT_SEND_HAS_VALIDATION_ERRORS = "app_translations.salary_registration.not_send_has_validation_errors";
      public static final String SEND_TO_SERVER_CONFIRMATION = "app_translations.salary_registration.send_to_server_confirmation";
    }

    public static final class ChangeOrderLines {
      public static final String CONTENT_KEY = "app_translations.change_order_lines.content_key";
      public static final String GROUP_NAME = "app_translations.change_order_lines.group_name";
      public static final String ADD_ORDER_LINE = "app_translations.change_order_lines.add_order_line";
      public static final String DELETE_ORDER_LINE = "app_translations.change_order_lines.delete_order_line";
    }

    /**
     * Registration keys use one more level than the other groups,
     * "app_translations.registration.<tab>.<item>". The nested class layout mirrors that third
     * segment.
     */
    public static final class Registration {
      public static final class General {
        public static final String BTN_DONE_OK = "app_translations.registration.general.btn_done_ok";
        /**
         * The value repeats the field name in snake_case. Keep both spellings as they stand, since
         * the string is what gets matched.
         */
        public static final String BTN_DONE_DELLAES = "app_translations.registration.general.btn_done_dellaes";
      }

      public static final class PhotosTab {
        public static final String NO_IMAGE_FOR_UPLOAD = "app_translations.registration.photos_tab.no_image_for_upload";
        public static final String CONFIRM_PHOTO_DELETING = "app_translations.registration.photos_tab.confirm_photo_deleting";
        public static final String CONFIRM_ROTATE_IMAGE = "app_translations.registration.photos_tab.confirm_rotate_image";
        public static final String ERROR_SELECTING_IMAGE = "app_translations.registration.photos_tab.error_selecting_image";
        public static final String ERROR_CREATING_IMAGE = "app_translations.registration.photos_tab.error_creating_image";
        public static final String DELETE_PHOTO_BUTTON = "app_translations.registration.photos_tab.delete_photo_button";
        public static final String NEW_PHOTO_BUTTON = "app_translations.registration.photos_tab.new_photo_button";
        public static final String DIALOG_CHOOSE_PHOTO = "app_translations.registration.photos_tab.dialog_choose_photo";
        public static final String DIALOG_TAKE_PHOTO = "app_translations.registration.photos_tab.dialog_take_photo";
        /**
         * The value ends in "dialog_documentscan" and does not repeat the field name. Code refers
         * to the field, while the lookup uses this value.
         */
        public static final String DIALOG_CHOOSE_DOCUMENTSCAN = "app_translations.registration.photos_tab.dialog_documentscan";
      }

      public static final class SignatureTab {
        public static final String HINT = "app_translations.registration.signature_tab.hint";
        public static final String NOT_PRESENT = "app_translations.registration.signature_tab.not_present";
        /**
         * Here the value segment is "notpresent_…" without an underscore, even though the field is
         * NOT_PRESENT_…. NOT_PRESENT itself uses "not_present". Any edit must keep each value
         * exactly as written.
         */
        public static final String NOT_PRESENT_CONFIRM_TITLE = "app_translations.registration.signature_tab.notpresent_confirm_title";
        public static final String NOT_PRESENT_CONFIRM_MESSAGE = "app_translations.registration.signature_tab.notpresent_confirm_message";
        public static final String NOT_PRESENT_CONFIRM_POSITIVE_BUTTON = "app_translations.registration.signature_tab.notpresent_confirm_positive_button";
        public static final String NOT_PRESENT_CONFIRM_NEGATIVE_BUTTON = "app_translations.registration.signature_tab.notpresent_confirm_negative_button";
        public static final String PRECAUTION = "app_translations.registration.signature_tab.precaution";
        /**
         * The field is QRKODE but the value ends in ".qr". Only the value takes part in the
         * lookup.
         */
        public static final String QRKODE = "app_translations.registration.signature_tab.qr";
      }

      public static final class ScanBarcodeTab {
        public static final String SCAN_BUTTON = "app_translations.registration.scan_barcode_tab.scan_button";
        /**
         * These four values sit under the "app_translations.geofence." prefix, not under
         * registration.scan_barcode_tab. Of this class, only SCAN_BUTTON follows the tab prefix.
         */
        public static final String TITLE = "app_translations.geofence.outside_area_title";
        public static final String OUTSIDE_AREA = "app_translations.geofence.outside_area";
        public static final String CONTINUE = "app_translations.geofence.continue";
        public static final String CANCEL = "app_translations.geofence.cancel";
      }

      /**
       * ScanReceiveStopsTab, ScanBarcodesTab and ScanGotoOrderTab each have their own SCAN_BUTTON
       * with a different value. Callers pick one through the enclosing class name, so they are not
       * interchangeable.
       */
      public static final class ScanReceiveStopsTab {
        public static final String CHECKBOX = "app_translations.registration.scan_receivestops_tab.checkbox";
        public static final String SCAN_BUTTON = "app_translations.registration.scan_receivestops_tab.scan_button";
        public static final String MANUAL_BUTTON = "app_translations.registration.scan_receivestops_tab.manual_button";
      }

      public static final class ScanBarcodesTab {
        public static final String SCAN_BUTTON = "app_translations.registration.scan_barcodes_tab.scan_button";
        public static final String MANUAL_BUTTON = "app_translations.registration.scan_barcodes_tab.manual_button";
        public static final String CLEAR_BUTTON = "app_translations.registration.scan_barcodes_tab.clear_button";
        public static final String CLEAR_BARCODES_MESSAGE = "app_translations.registration.scan_barcodes_tab.clear_barcodes_message";
        public static final String BARCODE_NOT_PRESENT = "app_translations.registration.scan_barcodes_tab.barcode_not_present";
      }

      public static final class ScanGotoOrderTab {
        public static final String HEADER = "app_translations.registration.scan_gotoorder_tab.header";
        public static final String SCAN_BUTTON = "app_translations.registration.scan_gotoorder_tab.scan_button";
      }

      /**
       * The COUNT_NOT_ALLOWED keys are separate entries for smaller and larger counts. Each is
       * distinct from LARGER_NUMBER_MESSAGE and from the mixed add/large/small warning.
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

      public static final class VideoTab {
        public static final String ERROR_VIDEO_NOT_FOUND = "app_translations.registration.video_tab.error_video_not_found";
        public static final String ERROR_VIDEO_UNEXPECTED = "app_translations.registration.video_tab.error_video_unexpected";
      }

    }

    // toasts
    public static final class Toasts {
      public static final String TOAST_LESSER_CAUSE = "app_translations.toast_lesser_cause";
      public static final String TOAST_GREATER_COUNT = "app_translations.toast_greater_count";
      public static final String TOAST_SIGNATURE = "app_translations.toast_signature";
      public static final String TOAST_FOTO = "app_translations.toast_foto";
      /**
       * The field is TOAST_FOTO_MIN, but the value ends in "toast_foto_minimum". The two differ,
       * so search by value when tracing this key.
       */
      public static final String TOAST_FOTO_MIN = "app_translations.toast_foto_minimum";
    }

    public static final class TripData {
      public static final String TRIP_LIST_RETRIEVED_WITH_ERRORS = "app_translations.trip_data.trip_list_retrieved_with_errors";
      public static final String TRIP_LISTS_IS_EMPTY = "app_translations.trip_data.trip_lists_is_empty";
      public static final String STOP_LISTS_IS_EMPTY = "app_translations.trip_data.stop_lists_is_empty";
      public static final String TRIP_LIST_UPDATED = "app_translations.trip_data.trip_list_updated";
      public static final String TRIP_IS_NOT_ACTIVE = "app_translations.trip_data.trip_is_not_active";
      public static final String PERFORM_REGISTRATION_IN_SEQUENCE = "app_translations.trip_data.perform_registration_in_sequence";
      public static final String STOPS_ARE_STARTED_IN_THE_TRIP = "app_translations.trip_data.stops_are_started_in_the_trip";
      public static final String STOPS_ARE_STARTED_IN_OTHER_TRIPS = "app_translations.trip_data.stops_are_started_in_other_trips";

      /**
       * The update and confirm-update pairs here, in Locator and in MasterData, are separate keys
       * per group, even where the wording may match.
       */
      public static final String UPDATE_TRIP_DATA = "app_translations.trip_data.update_trip_data";
      public static final String CONFIRM_UPDATE_TRIP_DATA = "app_translations.trip_data.confirm_update_trip_data";
      public static final String FILTER = "app_translations.trip_data.filter";
      public static final String SORTING = "app_translations.trip_data.sorting";
      public static final String ACTIVITIES = "app_translations.trip_data.activities";
      public static final String NAVIGATE = "app_translations.trip_data.navigate";
      public static final String NAVIGATION_OPEN_ERROR = "app_translations.trip_data.navigation_open_error";
    }

    public static final class MasterData {
      public static final String UPDATE_MASTER_DATA = "app_translations.master_data.update_master_data";
      public static final String CONFIRM_UPDATE_MASTER_DATA = "app_translations.master_data.confirm_update_master_data";
      public static final String MASTER_DATA_UPDATED = "app_translations.master_data.master_data_updated";
      public static final String MASTER_DATA_UPDATED_WITH_ERRORS = "app_translations.master_data.master_data_updated_with_errors";
    }

    public static final class Logon {
      public static final String LOGON = "app_translations.logon.logon";
      public static final String LOGOFF = "app_translations.logon.logoff";
      public static final String SESSION_RESTORED = "app_translations.logon.session_restored";
      public static final String USER_NAME = "app_translations.logon.user_name";
      public static final String PASSWORD = "app_translations.logon.password";
      public static final String REENTER_PASSWORD = "app_translations.logon.reenter_password";
      public static final String GROUP = "app_translations.logon.group";
      public static final String TRIP = "app_translations.logon.trip";
      public static final String DATE = "app_translations.logon.date";
      public static final String PERIOD = "app_translations.logon.period";
      public static final String VENDOR = "app_translations.logon.vendor";
      public static final String VEHICLE = "app_translations.logon.vehicle";
      public static final String VEHICLE_FILTER_HINT = "app_translations.logon.vehicle_filter_hint";
      public static final String TRAILER_1 = "app_translations.logon.trailer_1";
      public static final String TRAILER_2 = "app_translations.logon.trailer_2";
      /**
       * TRIPS_NOT_CLOSED, STOPS_NOT_CLOSED and SALARY_REGISTRATION_NOT_SEND are grouped under
       * logon, although they name trip, stop and salary states.
       */
      public static final String TRIPS_NOT_CLOSED = "app_translations.logon.trips_not_closed";
      public static final String STOPS_NOT_CLOSED = "app_translations.logon.stops_not_closed";
      public static final String SALARY_REGISTRATION_NOT_SEND = "app_translations.logon.salary_registration_not_send";
      public static final String LOGOFF_FAILED_NO_STORE_DATA = "app_translations.logon.logoff_failed_no_store_data";
      public static final String LOGOFF_FAILED = "app_translations.logon.logoff_failed";
    }

    // other
    public static final class Other {
      /**
       * The value carries "meesage" exactly as the field name does. A spelling change to either
       * one leaves the other unchanged.
       */
      public static final String UNKNOWN_PUSH_MEESAGE = "app_translations.other.unknown_push_meesage";
      public static final String GOOGLE_ACCOUNT_ADD_NEW = "app_translations.other.google_account_add_new";
      public static final String GOOGLE_ACCOUNT = "app_translations.other.google_account";
    }

    // api errors
    public static final class Api {
      public static final String ERROR_NO_CONNECTION = "app_translations.api.error_no_connection";
      public static final String ERROR_TURN_ON_MODEM = "app_translations.api.error_turn_on_modem";
      /**
       * The numbers in these keys are part of the key text. Each one is a distinct entry and has
       * no arithmetic link to the others.
       */
      public static final String API_ERROR_100 = "app_translations.api.api_error_100";
      public static final String API_ERROR_101 = "app_translations.api.api_error_101";
      public static final String API_ERROR_110 = "app_translations.api.api_error_110";
      public static final String API_ERROR_111 = "app_translations.api.api_error_111";
      public static final String API_ERROR_112 = "app_translations.api.api_error_112";
      public static final String ERROR_APPROVAL_INTERRUPTED = "app_translations.api.error_approval_interrupted";
      public static final String ERROR_REQUIRED_VALUE = "app_translations.api.error_required_value";
      public static final String ERROR_SIGNATURE = "app_translations.api.error_signature";
      public static final String ERROR_BARCODE_VALUE = "app_translations.api.error_barcode_value";
      public static final String ERROR_INVALID_PARAMETER_ENTERED = "app_translations.api.error_invalid_parameter_entered";
      /**
       * The GCM_ERROR keys sit under the api group with the other errors rather than in a group of
       * their own.
       */
      public static final String GCM_ERROR_ACCOUNT_MISSING = "app_translations.api.gcm_error_account_missing";
      public static final String GCM_ERROR_AUTHENTICATION_FAILED = "app_translations.api.gcm_error_authentication_failed";
      public static final String GCM_ERROR_INVALID_PARAMETERS = "app_translations.api.gcm_error_invalid_parameters";
      public static final String GCM_ERROR_INVALID_SENDER = "app_translations.api.gcm_error_invalid_sender";
      public static final String GCM_ERROR_PHONE_REGISTRATION_ERROR = "app_translations.api.gcm_error_phone_registration_error";
      public static final String MESSAGE_DEVICE_WAS_BOUND = "app_translations.api.message_device_was_bound";
      public static final String MESSAGE_TEMPERATURE_DEVICE_WAS_BOUND = "app_translations.api.message_temperature_device_was_bound";
      public static final String HINT_EMPTY_HOST_NAME = "app_translations.api.hint_empty_host_name";
    }
  }
}
