package com.evvidor.flink.api;

/**
 * Holds only compile-time String constants, so renaming a value changes the wire format while
 * renaming a field does not; keep each value equal to what the other side of the JSON exchange
 * sends or expects.
 */
public class ApiConstants {

    /**
     * JSON keys and values for the additional-information modules, such as changing
     * order lines, zero control, warehouse and show-info settings.
     */
    public static final class additionalInfo {

        /**
         * Keys for the change-order-lines module; the registration class describes what is written
         * back, the activity class describes the settings read in.
         */
        public static final class changeOrderLines {
            /**
             * Name of the JSON object that carries this module; the other modules use the same
             * pattern with their own object name, which must stay distinct so modules do not
             * collide.
             */
            public static final String JSON_OBJECT_CHANGE_ORDER_LINES = "change_order_lines";

            public static final class registration {
                public static final String JSON_CONTENT = "content";
                /**
                 * The key is camel case while most keys here are lower case or snake case; JSON
                 * keys are case sensitive, so the exact spelling must be kept.
                 */
                public static final String JSON_FUNCTION = "extraFunction";

                /**
                 * FUNCTION_ADD, FUNCTION_UPDATE and FUNCTION_DELETE are the values expected under
                 * JSON_FUNCTION, compared as exact strings.
                 */
                public static final String FUNCTION_ADD = "add";
                public static final String FUNCTION_UPDATE = "update";
                public static final String FUNCTION_DELETE = "delete";


                public static final String JSON_ORDER_LINE_ID = "order_line_id";
                public static final String JSON_ORDER_LINE_TYPE = "order_line_type";
                public static final String JSON_GROUP = "group";

                /**
                 * Key/value entries inside a registration's content; JSON_PICKITEM_ID ties an
                 * entry to a pick-list item.
                 */
                public static final class ContentPair {
                    public static final String JSON_KEY = "key";
                    public static final String JSON_VALUE = "value";
                    public static final String JSON_PICKITEM_ID = "pickitem_id";
                }
            }

            public static final class activity {
                /**
                 * Snake case here, while the neighbouring flags such as allowadd use no separator;
                 * each spelling is matched literally.
                 */
                public static final String JSON_USE_ONLY_ONE_GROUP = "one_group_only";
                public static final String JSON_HEADER = "header";

                /**
                 * Same string as JSON_CONTENT in registration, but read from the activity settings
                 * rather than written in a registration.
                 */
                public static final String JSON_CONTENT = "content";
                public static final String JSON_ALLOW_ADD = "allowadd";
                public static final String JSON_ALLOW_CHANGE_ORDER = "allowchangetoorder";
                public static final String JSON_ALLOW_COPY = "allowcopy";
                public static final String JSON_ALLOW_DELETE = "allowdelete";
                /**
                 * The string "required" appears here and again in content; the level depends on
                 * which JSON object is being read, not on the key.
                 */
                public static final String JSON_REQUIRED = "required";
                public static final String JSON_DEFAULT_VALUES = "defaultvalue";
                /**
                 * Camel case, unlike the other flags in this class; the exact spelling must be
                 * kept.
                 */
                public static final String JSON_SHOW_TAB = "showTab";
                /**
                 * Named ORDER_LINE_DEFAULT_TYPE rather than JSON_*, yet it is still a key string
                 * with the same wire-format rule.
                 */
                public static final String ORDER_LINE_DEFAULT_TYPE = "new_order_line_type";

                //forcetype values
                public static final String JSON_FORCETYPE_INT = "int";
                public static final String JSON_FORCETYPE_DOUBLE = "double";
                public static final String JSON_FORCETYPE_NOTE = "note";
                public static final String JSON_FORCETYPE_BOOLEAN = "boolean";
                public static final String JSON_FORCETYPE_PICKLIST = "picklist";

                /**
                 * Keys inside a default-value entry; "defaultvalue" is also used as the key in
                 * content.edit, so the context decides which shape is meant.
                 */
                public static final class defaultvalue {
                    public static final String JSON_DEFAULTVALUE_ID = "id";
                    public static final String JSON_DEFAULTVALUE_ORDERTYPE = "ordertype";
                    public static final String JSON_DEFAULTVALUE_ORDERLINETYPE = "orderlinetype";
                }

                /**
                 * Keys describing one field in the activity content, such as its type, limits,
                 * pick list and edit behaviour.
                 */
                public static final class content {
                    public static final String JSON_NAME = "name";
                    public static final String JSON_DISPLAY_NAME = "displayname";
                    public static final String JSON_FORCE_TYPE = "forcetype";
                    public static final String JSON_REQUIRED = "required";
                    /**
                     * Goes with the double force type; JSON_MIN_VALUE and JSON_MAX_VALUE give the
                     * range for numeric fields.
                     */
                    public static final String JSON_DECIMALS = "decimals";
                    public static final String JSON_MIN_VALUE = "minvalue";
                    public static final String JSON_MAX_VALUE = "maxvalue";
                    public static final String JSON_PICK_LIST_ID = "picklistid";
                    public static final String JSON_READONLY = "readonly";
                    public static final String JSON_EDIT = "edit";
                    public static final String JSON_HIDE_FILTER = "hide_filter";

                    /**
                     * Per-field switches that separate a new line from an edited line for
                     * visibility, read-only state, default and copy behaviour.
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
         * Zero-control settings in file form; its registration keys add container, date, position,
         * message and weight.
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
                 * Unlike the lower-case keys above, the keys from here to JSON_WEIGHT start with a
                 * capital letter; they are matched exactly as written.
                 */
                public static final String JSON_CONTAINERID = "ContainerId";
                public static final String JSON_DATE = "Date";
                public static final String JSON_LATITUDE = "Latitude";
                public static final String JSON_LONGITUDE = "Longitude";
                public static final String JSON_MESSAGEID = "MessageId";
                public static final String JSON_WEIGHT = "Weight";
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

                /**
                 * The mode value is expected to be ZERO_CONTROL_MODE_PICKUP or
                 * ZERO_CONTROL_MODE_DELIVERY.
                 */
                public static final String JSON_ZERO_CONTROL_MODE = "zero_control_mode";
                public static final String ZERO_CONTROL_MODE_PICKUP = "pickup";
                public static final String ZERO_CONTROL_MODE_DELIVERY = "delivery";
                /**
                 * Named without a JSON_ prefix but still a key string; the same is true of the
                 * other ZERO_CONTROL_* keys in this class.
                 */
                public static final String ZERO_CONTROL_BARCODE_FIELD = "barcodeField";

                public static final String ZERO_CONTROL_FIELDQUANTITY = "field_quantity";

                /**
                 * Type used for lines added during zero control when no type is configured;
                 * several zero-control classes share this same value, so their added lines cannot
                 * be told apart by type alone.
                 */
                public static final String DEFAULT_ADDED_ORDER_LINE_TYPE = "order_line_type_zero_control_added";
                public static final String DEFAULT_ADDED_ORDER_LINE_GROUP = "zero control added";
                /**
                 * Key for overriding DEFAULT_ADDED_ORDER_LINE_TYPE; JSON_ADDED_ORDER_LINE_GROUP
                 * does the same for the default group.
                 */
                public static final String JSON_ADDED_ORDER_LINE_TYPE = "added_order_line_type";
                public static final String JSON_ADDED_ORDER_LINE_GROUP = "added_order_line_group";

                public static final String ZERO_CONTROL_PICKLIST_CLOSE = "picklist_closeid";

                public static final String JSON_PREFIX_SUFFIX = "prefixsuffix";
                /**
                 * Flag name shared with the trip and stop classes; it appears only in those three
                 * zero-control classes.
                 */
                public static final String ZERO_CONTROL_REMOVE_COMPLETED = "remove_if_completed";
            }
        }

        /**
         * Mirrors zeroControl, with warehouse_mode in place of zero_control_mode and its own
         * default type and group for added lines.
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

                /**
                 * Unlike the zero-control classes, warehouse has its own default type and group
                 * for added lines.
                 */
                public static final String DEFAULT_ADDED_ORDER_LINE_TYPE = "order_line_type_warehouse_added";
                public static final String DEFAULT_ADDED_ORDER_LINE_GROUP = "warehouse added";
                public static final String JSON_ADDED_ORDER_LINE_TYPE = "added_order_line_type";
                public static final String JSON_ADDED_ORDER_LINE_GROUP = "added_order_line_group";

                public static final String WAREHOUSE_PICKLIST_CLOSE = "picklist_closeid";

                public static final String JSON_PREFIX_SUFFIX = "prefixsuffix";
            }
        }

        /**
         * Its registration has order_id but no pick-list keys, unlike the other zero-control
         * registrations.
         */
        public static final class zeroControlRegistration {
            /**
             * Each zero-control variant has its own object name; the names must stay distinct or
             * one module would read another's settings.
             */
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
         * Registrations can carry lists of label and serial-number barcodes in addition to a
         * single barcode.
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
                 * The tab and show/hide field keys here are shared with zeroControl; the two
                 * classes must be changed together to stay in step.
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
                 * Key string differs from the constant name; match on the value "usedelete".
                 */
                public static final String JSON_USE_DELETE_IFSCANNED = "usedelete";
                public static final String JSON_ITEMTYPE_SELECTION = "itemtype_selection";
            }
        }

        /**
         * Variant covering every order in a trip; registrations add geocode_x and geocode_y and an
         * order id.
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
                 * Snake case "orderline_type", unlike the "order_line_type" used elsewhere; the
                 * two keys are not interchangeable.
                 */
                public static final String ZERO_CONTROL_ORDERLINE_TYPE = "orderline_type";

                public static final String ZERO_CONTROL_USE_PARTIAL_LOADED = "use_partial_loaded";
            }
        }

        /**
         * Variant covering every order in a stop; it adds the checkbox_in_header flag.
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
         * Base zero-control keys; most other zero-control classes repeat this set and add their
         * own keys.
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
         * Show-info module: the registration holds only an id, and the activity lists the elements
         * to display.
         */
        public static final class showInfo {
            public static final String JSON_OBJECT_SHOW_INFO = "show_info";

            public static final class registration {
                public static final String JSON_ID = "id";
            }

            public static final class activity {
                public static final String JSON_HEADER = "header";
                /**
                 * Key for the list of elements; each element uses the infoelem keys for its field
                 * name and shown label.
                 */
                public static final String JSON_SHOWINFO_ELEM = "showinfo_elem";

                public static final class infoelem {
                    public static final String JSON_SHOWINFO_NAME = "name";
                    public static final String JSON_SHOWINFO_SHOWNAME = "showname";
                }
            }
        }
    }
}
