/*
 * Holds the settings object that Gson builds from a JSON payload. Each @SerializedName string is
 * the JSON key for its field, and fields without one are matched by their Java field name under
 * Gson's default naming. Since the class has only the implicit no-argument constructor, Gson runs
 * the field initializers first and then overwrites only the keys present in the JSON. Each
 * initializer below is therefore the value kept when the payload omits that key, and fields
 * without one fall back to false, 0 or null. There are no methods: callers read the public fields
 * directly, and nothing here checks ranges or combinations.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Adding a constructor with parameters but no no-argument constructor would make Gson allocate
 * instances without running the initializers, so every default below would silently become false,
 * 0 or null.
 */
public class ParametersDTO {
    public int i_list_selector_background;

    public int i_list_selector_background_unread;

    public int i_fab_navbut_orderlist_background_color;

    public int i_fab_navbut_orderlist_image_color;

    public int i_fab_navbut_order_background_color;

    public int i_fab_navbut_order_image_color;

    /**
     * Stays null if the key is absent.
     */
    @SerializedName("master_data_version")
    public String masterDataVersion;

    /**
     * No initializer, so a missing key leaves 0. Nothing here requires a positive value.
     */
    @SerializedName("max_image_height_or_width")
    public int maxImageHeightOrWidth;

    @SerializedName("force_portrait")
    public boolean forcePortrait;

    @SerializedName("perform_trips_in_sequence")
    public boolean performTripsInSequence = false;

    @SerializedName("perform_registration_in_sequence")
    public boolean performRegistrationInSequence = false;

    /**
     * Defaults to true, while the three stop_in flags below default to false. A payload with no
     * navigation keys therefore gets automation on with all three stops off.
     */
    @SerializedName("navigation_automation")
    public boolean navigationAutomation = true;

    @SerializedName("navigation_automation_stop_in_triplist")
    public boolean navigationAutomationStopInTriplist = false;

    @SerializedName("navigation_automation_stop_in_stoplist")
    public boolean navigationAutomationStopInStoplist = false;

    @SerializedName("navigation_automation_stop_in_orderlist")
    public boolean navigationAutomationStopInOrderlist = false;

    /**
     * This master flag has no initializer and so defaults to false, even though most of its
     * allow_select sub-flags below default to true.
     */
    @SerializedName("order_automation")
    public boolean orderAutomation;

    /**
     * The four plain allow_select flags default to true. The between_multiple group below defaults
     * to false, except the last one.
     */
    @SerializedName("order_automation_trip_allow_select")
    public boolean orderAutomationTripAllowSelect = true;

    @SerializedName("order_automation_stop_allow_select")
    public boolean orderAutomationStopAllowSelect = true;

    @SerializedName("order_automation_stop_allow_select_if_same_parent")
    public boolean orderAutomationStopAllowSelectIfSameParent = true;

    @SerializedName("order_automation_order_allow_select")
    public boolean orderAutomationOrderAllowSelect = true;

    @SerializedName("order_automation_order_allow_select_if_same_parent")
    public boolean orderAutomationOrderAllowSelectIfSameParent = true;

    @SerializedName("order_automation_trip_allow_select_between_multiple")
    public boolean orderAutomationTripAllowSelectBetweenMultiple;

    @SerializedName("order_automation_stop_allow_select_between_multiple")
    public boolean orderAutomationStopAllowSelectBetweenMultiple;

    @SerializedName("order_automation_stop_allow_select_between_multiple_if_same_parent")
    public boolean orderAutomationStopAllowSelectBetweenMultipleIfSameParent;

    @SerializedName("order_automation_order_allow_select_between_multiple")
    public boolean orderAutomationOrderAllowSelectBetweenMultiple;

    /**
     * Unlike the other three between_multiple flags, this one is true when the key is missing.
     */
    @SerializedName("order_automation_order_allow_select_between_multiple_if_same_parent")
    public boolean orderAutomationOrderAllowSelectBetweenMultipleIfSameParent = true;

    @SerializedName("gps_debug_mode")
    public boolean gpsDebugMode;

    @SerializedName("gcm_heartbeat")
    public int gcmHeartbeat;

    @SerializedName("perform_logon_activity_required")
    public boolean performLogonActivityRequired;

    @SerializedName("activity_automation")
    public boolean activityAutomation;

    @SerializedName("perform_logoff_activity_required")
    public boolean performLogoffActivityRequired;

    @SerializedName("use_vehicle")
    public boolean useVehicle;

    @SerializedName("use_date")
    public boolean useDate;

    @SerializedName("use_trailer1")
    public boolean useTrailer1;

    @SerializedName("use_trailer2")
    public boolean useTrailer2;

    @SerializedName("validate_trailer1")
    public boolean validateTrailer1;

    @SerializedName("validate_trailer2")
    public boolean validateTrailer2;

    @SerializedName("use_trip")
    public boolean useTrip;

    @SerializedName("use_vendor")
    public boolean useVendor;

    @SerializedName("use_group")
    public boolean useGroup;

    @SerializedName("use_trip_list")
    public boolean useTripList;

    @SerializedName("updatemasterdata")
    public boolean updatemasterdata;

    @SerializedName("use_hardware_scanner")
    public boolean useHardwareScanner;

    @Deprecated
    @SerializedName("customer_no")
    public long customerNo;

    @SerializedName("device_id")
    public long deviceId;

    @SerializedName("salary_module_is_enabled")
    public boolean salaryModuleIsEnabled;

    @SerializedName("messages_module_is_enabled")
    public boolean messagesModuleIsEnabled;

    @SerializedName("locator_module_is_enabled")
    public boolean locatorModuleIsEnabled;

    @SerializedName("media_file_name")
    public String mediaFileName;

    @SerializedName("notify_msg_sound")
    public String notifyMsgSound;

    @SerializedName("notify_vibrate_msg_timeout")
    public int notifyVibrateMsgTimeout;

    @SerializedName("notify_trip_sound")
    public String notifyTripSound;

    @SerializedName("notify_vibrate_trip_timeout")
    public int notifyVibrateTripTimeout;

    @SerializedName("auto_link_text")
    public boolean autoLinkText;

    @SerializedName("logo_url")
    public String logoUrl;

    @SerializedName("zero_control_allow_add")
    public boolean zeroControlAllowAdd;

    @SerializedName("zero_control_allow_smaller_count")
    public boolean zeroControlAllowSmallerCount;

    @SerializedName("zero_control_allow_larger_count")
    public boolean zeroControlAllowLargerCount;

    @SerializedName("allow_several_started_trips")
    public boolean allowSeveralStartedTrips;

    @SerializedName("allow_several_started_stops")
    public boolean allowSeveralStartedStops;

    /**
     * Only the annotation string has to match the JSON key. Renaming the Java field is harmless,
     * but editing the string breaks the mapping for existing payloads.
     */
    @SerializedName("navigation_button_is_enabled")
    public boolean navigation_button_is_enabled;

    @SerializedName("show_rejected_orders")
    public boolean showRejectedOrders;

    @SerializedName("show_closed_orders")
    public boolean showClosedOrders;

    @SerializedName("show_deleted_orders")
    public boolean showDeletedOrders;

    @SerializedName("show_closed_stops")
    public boolean showClosedStops;

    @SerializedName("show_deleted_stops")
    public boolean showDeletedStops;

    @SerializedName("show_closed_trips")
    public boolean showClosedTrips;

    @SerializedName("show_deleted_trips")
    public boolean showDeletedTrips;

    @SerializedName("show_registration_history")
    public boolean showRegistrationHistory;

    /**
     * The Java name includes "All" but the key does not. Gson uses the key, so the key must stay
     * as the server sends it.
     */
    @SerializedName("warning_trips_not_closed")
    public boolean warningAllTripsNotClosed;

    @SerializedName("warning_stops_not_closed")
    public boolean warningAllStopsNotClosed;

    @SerializedName("warning_salary_registration_not_sent")
    public boolean warningSalaryRegistrationNotSent;

    @SerializedName("debugging_messages_enabled")
    public boolean debuggingMessagesEnabled;

    /**
     * A JSON number such as 18 or 18.5 is parsed into this float. 22 is used only when the key is
     * missing.
     */
    @SerializedName("messages_textsize")
    public float messagesTextSize = 22;

    @SerializedName("using_vejesedler")
    public boolean usingVejesedler = false;

    /**
     * A missing key yields -1, while a sent 0 yields 0, so code reading it can tell "not sent"
     * from zero. This class gives -1 no further meaning.
     */
    @SerializedName("trip_update_alert_days")
    public int tripAlertDays = -1;

    /**
     * These String fields start empty rather than null. An explicit JSON null still replaces the
     * default with null, because Gson assigns null to non-primitive fields.
     */
    @SerializedName("mustreadfield")
    public String mustreadfield = "";

    @SerializedName("mustreadvalue")
    public String mustreadvalue = "";

    @SerializedName("mustreadresetvalue")
    public String mustreadresetvalue = "";

    @SerializedName("importentactivitylevel")
    public String importentActivityLevel = "";

    @SerializedName("logon_usesearch")
    public boolean logon_using_search = false;

    @SerializedName("dragndrop_stop")
    public boolean drag_n_drop_stop = true;

    /**
     * 15 * 1000 is folded to 15000 at compile time. A server value replaces it as-is with no
     * scaling, so the server must use the same unit as these literals.
     */
    @SerializedName("receive_data_timeout")
    public int receive_data_timeout = 15 * 1000;

    /**
     * Evaluates to 70000, more than four times the data timeout above.
     */
    @SerializedName("receive_picture_timeout")
    public int receive_picture_timeout = 70 * 1000;

    /**
     * Evaluates to 30000.
     */
    @SerializedName("connection_timeout")
    public int connection_timeout = 30 * 1000;

    /**
     * The key label_sleep fills print_sleeping. 5000 applies when the key is absent.
     */
    @SerializedName("label_sleep")
    public int print_sleeping = 5000;

    @SerializedName("receive_orders_empty_trip")
    public boolean receive_orders_if_empty_triplist = false;

    @SerializedName("scan_show_all_lines")
    public boolean scanning_show_all_orderlines = false;

    @SerializedName("keepActivityMenuOpenOnOK")
    public boolean keep_activity_menu_open_on_ok = false;

    @SerializedName("use_logout_inactivity")
    public boolean use_logout_inactivity = false;

    /**
     * Defaults to 1, not 0. The enabling flag above defaults to false.
     */
    @SerializedName("logout_inactivity_time")
    public int logout_inactivity_time = 1;

    @SerializedName("system_type")
    public String system_type = "";

    @SerializedName("enable_activate_trip")
    public boolean use_trip_activation = false;

    @SerializedName("enable_load_trip")
    public boolean use_trip_loading = false;
    
    @SerializedName("automatic_deactivate_trip")
    public boolean use_automatic_trip_deactivation = false;

    @SerializedName("navigation_orderlevel")
    public boolean navigation_on_orderlevel = false;

    @SerializedName("use_map_in_list")
    public boolean use_map_in_list = false;

    @SerializedName("use_google_navigation_slide")
    public boolean use_google_navigation_slide = false;

    @SerializedName("use_map_fullscreen_toggle")
    public boolean use_map_fullscreen_toggle = false;

    @SerializedName("no_notifications_on_closed_orders")
    public boolean no_notification_on_closed_orders = false;

    @SerializedName("is_arrival_automatic_reg")
    public boolean is_arrival_automatic_reg = false;


    /**
     * The geofence radii and times all default to 0, and nothing here rejects negative values.
     */
    @SerializedName("geofence_radius")
    public int geofence_radius = 0;

    @SerializedName("leave_geofence_radius")
    public int leave_geofence_radius = 0;

    @SerializedName("geofence_time_stopped")
    public int geofence_time_stopped = 0;

    @SerializedName("geofence_time_enter")
    public int geofence_time_enter = 0;

    @SerializedName("geofence_time_leave")
    public int geofence_time_leave = 0;

    @SerializedName("arrival_warning_type")
    public int arrival_warning_type = 0;

    @SerializedName("is_arrival_automatic_reg_accept")
    public boolean is_arrival_automatic_reg_accept = false;

    @SerializedName("is_arrival_automatic_reg_dialog")
    public boolean is_arrival_automatic_reg_dialog = false;

    @SerializedName("arrival_automatic_reg_dialog_interval")
    public int arrival_automatic_reg_dialog_interval = 0;

    @SerializedName("departure_warning_type")
    public int departure_warning_type = 0;

    @SerializedName("is_departure_automatic_reg_accept")
    public boolean is_departure_automatic_reg_accept = false;

    @SerializedName("is_departure_automatic_reg_dialog")
    public boolean is_departure_automatic_reg_dialog = false;

    @SerializedName("departure_automatic_reg_dialog_interval")
    public int departure_automatic_reg_dialog_interval = 0;

    @SerializedName("arrival_auto_use_only_next_open_stop")
    public boolean arrival_auto_use_only_next_open_stop = true;

    @SerializedName("open_triplist_after_logon")
    public boolean open_triplist_after_logon = true;

    /**
     * Despite the use_ prefix this is an int. A JSON true or false here makes Gson fail the whole
     * parse, and -1 is kept when the key is absent.
     */
    @SerializedName("use_message_history")
    public int use_message_history = -1;

    @SerializedName("sendnostore_ordermatch")
    public boolean sendnostore_ordermatch = false;


    @SerializedName("use_colors")
    public boolean use_colors = false;

    @SerializedName("use_color_changed")
    public boolean use_color_changed = false;

    @SerializedName("use_color_new")
    public boolean use_color_new = false;

    @SerializedName("use_color_deleted")
    public boolean use_color_deleted = false;

    @SerializedName("stopsequence_cross_closed_stop_allowed")
    public boolean stopsequence_cross_closed_stop_allowed = false;

    /**
     * The short key std_trip_deact_nav_mode maps to this long field name. It is an int mode with
     * default 0.
     */
    @SerializedName("std_trip_deact_nav_mode")
    public int standard_tripdeactivation_subsequently_navigation_mode = 0;

    /**
     * Only the String comes from list_selector_background. The boolean on the next line is filled
     * only from a key spelled like its own field name.
     */
    @SerializedName("list_selector_background")
    public String list_selector_background = "";
    public boolean use_list_selector_background = false;

    @SerializedName("list_selector_background_unread")
    public String list_selector_background_unread = "";
    public boolean use_list_selector_background_unread = false;

    @SerializedName("toggle_closed_trips")
    public boolean toggle_closed_trips = false;

    @SerializedName("toggle_closed_stops")
    public boolean toggle_closed_stops = false;

    @SerializedName("toggle_closed_orders")
    public boolean toggle_closed_orders = false;

    @SerializedName("qm_enabled")
    public boolean quick_menu_enabled = false;

    @SerializedName("qm_only_icons")
    public boolean quick_menu_only_icons = false;

    @SerializedName("show_active_trip_as_started")
    public boolean show_active_trip_as_started = false;

    @SerializedName("use_picklist_id_ms")
    public String use_picklistId_ms = "";

    @SerializedName("rfid_picklistid")
    public String rfid_picklistId = "";


    @SerializedName("showCountTriplist")
    public boolean showCountTriplist = false;

    @SerializedName("showCountWorklist")
    public boolean showCountWorklist = false;

    @SerializedName("useWorklistCurrentDay")
    public boolean useWorklistCurrentDay = false;

    /**
     * worklistDayFrom defaults to 0 and worklistDayTo to 1. Nothing checks that from is not
     * greater than to.
     */
    @SerializedName("worklistDayFrom")
    public int worklistDayFrom = 0;

    @SerializedName("worklistDayTo")
    public int worklistDayTo = 1;


    @SerializedName("canOpenClosedOrders")
    public boolean canOpenClosedOrders = false;

    @SerializedName("unsecure_access")
    public boolean acceptUnsecureAccess = false;

    /**
     * The key zcstop_headercheckbox fills checkboxInHeader.
     */
    @SerializedName("zcstop_headercheckbox")
    public boolean checkboxInHeader = false;

    /**
     * Disables scroll in the stoplist
     */
    @SerializedName("stoplist_no_scroll")
    public boolean stoplistNoScroll = false;

    @SerializedName("note_on_updated_orders")
    public boolean notificationDialog_onUpdatedOrders = false;

    @SerializedName("note_on_added_orders")
    public boolean notificationDialog_onAddedOrders = false;

    @SerializedName("debug_barcodes")
    public boolean debugbarcodes = false;


    //Design section
    @SerializedName("nd_use_fab_design_navigation_buttons")
    public boolean use_fab_design_navigationbuttons = false;


    /**
     * Each design colour below is a String from its nd_ key, paired with a boolean that has no
     * annotation. Gson sets that boolean only from a key named like the field itself.
     */
    @SerializedName("nd_fab_nav_orderlist_back_color")
    public String fab_navbut_orderlist_background_color = "";

    public boolean use_fab_navbut_orderlist_background_color = false;


    @SerializedName("nd_fab_nav_orderlist_image_color")
    public String fab_navbut_orderlist_image_color = "";
    public boolean use_fab_navbut_orderlist_image_color = false;


    @SerializedName("nd_fab_nav_order_back_color")
    public String fab_navbut_order_background_color = "";
    public boolean use_fab_navbut_order_background_color = false;


    @SerializedName("nd_fab_nav_order_image_color")
    public String fab_navbut_order_image_color = "";
    public boolean use_fab_navbut_order_image_color = false;
    //End Design section


    @SerializedName("disallow_logout_when_trip_is_active")
    public boolean disallow_logout_trip_active = false;

    @SerializedName("entergeofence_requiredif")
    public String entergeofence_requiredif = "";

    @SerializedName("use_newpoi")
    public boolean use_newpoi = false;

    @SerializedName("twonumbers_action")
    public String twonumbers_action = "";

    @SerializedName("twonumbers_action_multiple")
    public String twonumbers_action_multiple = "";

    @SerializedName("use_spinnersearch")
    public boolean use_spinnersearch = false;

    /**
     * Three different spellings are involved: the key tlf_count, the field tlf_field, and the
     * default text "TLF_COUNT" used when the key is missing. The same holds for sms_count below.
     */
    @SerializedName("tlf_count")
    public String tlf_field = "TLF_COUNT";

    @SerializedName("sms_count")
    public String sms_field = "SMS_COUNT";

    /**
     * The icons are Strings with default "0". Gson also accepts a JSON number here and stores it
     * as text, so 1 becomes "1".
     */
    @SerializedName("tlf_icon")
    public String tlf_icon = "0";

    @SerializedName("sms_icon")
    public String sms_icon = "0";

    @SerializedName("show_alertdialog")
    public boolean show_alertdialog = false;
}
