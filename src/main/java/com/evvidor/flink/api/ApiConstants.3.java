package com.evvidor.flink.api;

/**
 * String keys for the JSON exchanged by the API, grouped by message type into nested classes. Each
 * value is the literal field name, so the value matters, not the constant name. Several groups
 * repeat the same string, such as "customer_no", "trip_id" and "additional_info". Renaming a value
 * in one group leaves the others unchanged.
 */
public class ApiConstants {
    /**
     * Keys in this group use PascalCase ("DeviceId"), while the other groups use snake_case. JSON
     * lookups are case-sensitive, so the casing must be kept as it is.
     */
    public static final class temperature {

        public static final String JSON_TEMPERATURE_ACCESS_TOKEN = "AccessToken";
        public static final String JSON_TEMPERATURE_ALLOW_EMAIL = "AllowEMail";
        public static final String JSON_TEMPERATURE_ALLOW_TEMP_GRID = "AllowTempGrid";
        public static final String JSON_TEMPERATURE_ANDROID_VERSION_NAME = "AndroidVersionName";
        public static final String JSON_TEMPERATURE_ANDROID_VERSION_NUMBER = "AndroidVersionNumber";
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
         * The value names one element ("SensorElement"), while the constant name reads as a list.
         * The same holds for the setpoint, alarm and trailer collections below.
         */
        public static final String JSON_TEMPERATURE_SENSORS = "SensorElement";
        public static final String JSON_TEMPERATURE_SETPOINT = "Setpoint";
        public static final String JSON_TEMPERATURE_SETPOINTS = "SetpointElement";
        public static final String JSON_TEMPERATURE_SETPOINT_ENABLED = "SetpointEnabled";
        public static final String JSON_TEMPERATURE_SETPOINT_INDEX = "SetpointIndex";
        public static final String JSON_TEMPERATURE_TECHNICAL_ALARMS = "TechnicalAlarmElement";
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
         * Keys inside each sensor entry. AlarmCode and AlarmText have the same strings as in the
         * alarm group, so one reader can take both fields from either kind of object.
         */
        public static final class sensor {
            public static final String JSON_TEMPERATURE_SENSOR_ALARM_CODE = "AlarmCode";
            public static final String JSON_TEMPERATURE_SENSOR_ALARM_TEXT = "AlarmText";
            public static final String JSON_TEMPERATURE_SENSOR_IS_TEMPERATURE_ALARM = "IsTemperatureAlarm";
            public static final String JSON_TEMPERATURE_SENSOR_NAME =  "SensorName";
            public static final String JSON_TEMPERATURE_SENSOR_NO = "SensorNo";
            /**
             * Same string as setpoint.JSON_TEMPERATURE_SETPOINT_NO. This key in a sensor entry
             * shares its name with the setpoint's own number.
             */
            public static final String JSON_TEMPERATURE_SENSOR_SETPOINT_NO = "SetpointNo";
            public static final String JSON_TEMPERATURE_SENSOR_TEMPERATURE = "SensorTemperature";
        }
        public static final class setpoint {
            public static final String JSON_TEMPERATURE_SETPOINT_MAXIMUM = "MaximumSetpointTemperature";
            public static final String JSON_TEMPERATURE_SETPOINT_MINIMUM = "MinimumSetpointTemperature";
            public static final String JSON_TEMPERATURE_SETPOINT_NAME = "SetpointName";
            public static final String JSON_TEMPERATURE_SETPOINT_NO = "SetpointNo";
            public static final String JSON_TEMPERATURE_SETPOINT_TEMPERATURE = "SetpointTemperature";
        }

        public static final class alarm {
            public static final String JSON_TEMPERATURE_ALARM_CODE = "AlarmCode";
            /**
             * The value is "AlarmText", the same key as sensor.JSON_TEMPERATURE_SENSOR_ALARM_TEXT,
             * despite the MESSAGE name.
             */
            public static final String JSON_TEMPERATURE_ALARM_MESSAGE = "AlarmText";
            /**
             * The value is "AlarmType" although the constant says STATE. Code that reads alarm
             * state uses the "AlarmType" field.
             */
            public static final String JSON_TEMPERATURE_ALARM_STATE = "AlarmType";
        }
    }

    public static final class messages {
        public static final String JSON_LAST_RECEIVED_MESSAGE = "last_received_message";
        public static final String JSON_MESSAGES = "messages";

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
    public static final class jsonData {
        public static final String JSON_OBJECT_JSONDATA = "jsondata";

        /**
         * load and save both use "uniqueid1" and "uniqueid2". A record saved under a pair of ids
         * is loaded back with the same two keys, and save adds "data" for the content.
         */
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

    public static final class trackGPS {
        public static final String JSON_ACCURACY = "accuracy";
        public static final String JSON_AVERAGE_SPEED = "average_speed";
        public static final String JSON_CELL = "cell";
        public static final String JSON_DATETIME = "datetime";
        public static final String JSON_DEVICE_ID = "device_id";
        public static final String JSON_DIRECTION = "direction";
        public static final String JSON_DISTANCE = "distance";
        public static final String JSON_LATITUDE = "latitude";
        /**
         * "loc" and "cell" sit next to latitude/longitude and mcc/mnc. Keep the key set complete
         * so a track point can carry either a position or cell details.
         */
        public static final String JSON_LOC = "loc";
        public static final String JSON_LONGITUDE = "longitude";
        public static final String JSON_MCC = "mcc";
        public static final String JSON_MNC = "mnc";
        public static final String JSON_MOVE_STATUS = "move_status";
        /**
         * Name of the array holding the track entries keyed by the other constants in this group.
         */
        public static final String JSON_OBJECT_TRACKS = "tracks";
        public static final String JSON_PROVIDER = "provider";
        public static final String JSON_SPEED = "speed";
    }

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

    public static final class orders {
        public static final String JSON_CUSTOMER_NO = "customer_no";
        public static final String JSON_DELETED = "deleted";
        public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
        public static final String JSON_OBJECT_ORDERS = "orders";
        /**
         * The grid lines and order lines arrays are keyed here, and their inner fields are in the
         * nested gridLines and orderLines classes.
         */
        public static final String JSON_OBJECT_ORDER_GRID_LINES = "grid_lines";
        public static final String JSON_OBJECT_ORDER_LINES = "order_lines";
        public static final String JSON_ORDER_DATETIME = "order_datetime";
        public static final String JSON_ORDER_HIDDEN = "hidden";
        public static final String JSON_ORDER_ID = "order_id";
        public static final String JSON_ORDER_SUBTYPE = "order_subtype";
        public static final String JSON_ORDER_TYPE = "order_type";
        public static final String JSON_REFERENCE = "reference";

        public static final class gridLines {
            public static final String JSON_ORDER_GRID_CELLS = "grid_cells";
            public static final String JSON_ORDER_GRID_LINE_ID = "line_id";
            public static final String JSON_ORDER_GRID_LINE_KEYID = "line_keyid";
            public static final String JSON_ORDER_GRID_LINE_SEQUENCE_NO = "line_sequence_no";

            /**
             * Keys for the cells inside one grid line. "column_keyid" links a cell to a column,
             * and the line itself carries "line_keyid".
             */
            public static final class gridCells {
                public static final String JSON_ORDER_GRID_CELL_ID = "cell_id";
                public static final String JSON_ORDER_GRID_COLUMN_KEYID = "column_keyid";
            }
        }
        public static final class orderLines {
            public static final String JSON_EXPAND_GROUP = "expand_group";
            public static final String JSON_GROUP = "group";
            public static final String JSON_OBJECT_CONTENT = "content";
            public static final String JSON_OBJECT_REGISTER_AS = "register_as";
            public static final String JSON_ORDER_LINE_ID = "order_line_id";
            public static final String JSON_ORDER_LINE_TYPE = "order_line_type";

            public static final class registerAs {
                public static final String JSON_PREFILL_NUMBER = "prefill_number";
                public static final String JSON_PREFILL_TEXT = "prefill_text";
                public static final String JSON_SCANNED_NUMBER = "scanned_number";
                public static final String JSON_TITLE = "title";
            }
        }
    }

    /**
     * Both "order_customer_no" and "stop_customer_no" are present, because an order-list entry
     * refers to the customer of the order and of the stop separately.
     */
    public static final class orderList {
        public static final String JSON_LAST_ACTIVITY_LEVEL_ID = "last_activity_level_id";
        /**
         * The value differs from the constant's name and is kept exactly as written, since it is
         * the JSON key itself; editing the string changes which key is read or written.
         */
        public static final String JSON_LAST_KNOWN_ACTIVITY_ID = "last_know_activity_id";
        public static final String JSON_OBJECT_ORDER_LIST = "order_list";
        public static final String JSON_ORDER_CUSTOMER_NO = "order_customer_no";
        public static final String JSON_ORDER_ID = "order_id";
        public static final String JSON_STATUS = "status";
        public static final String JSON_STOP_CUSTOMER_NO = "stop_customer_no";
        public static final String JSON_STOP_ID = "stop_id";
    }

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

    public static final class trips {
        public static final String JSON_CUSTOMER_NO = "customer_no";
        public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
        public static final String JSON_OBJECT_TRIPS = "trips";
        public static final String JSON_TRIP_ID = "trip_id";
        public static final String JSON_TRIP_TYPE = "trip_type";
        public static final String JSON_TRIP_UPDATED = "updated";
    }

    /**
     * worklistItemToLIA and worklistItemFromLIA both use "trip_id". They are kept apart so that
     * the two directions can change on their own.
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

    public static final class dataResponseDTO {
        /**
         * PascalCase like the temperature group, unlike its snake_case neighbours.
         */
        public static final String JSON_UPDATE_MASTERDATA = "UpdateMasterdata";
    }

    public static final class gps {
        public static final String JSON_COLLECT_DEGREE = "collect_degree";
        public static final String JSON_COLLECT_DEGREE_MIN_SPEED = "collect_degree_min_speed";
        public static final String JSON_COLLECT_DISTANCE = "collect_distance";
        public static final String JSON_COLLECT_DISTANCE_INTERVAL = "collect_distance_interval";
        public static final String JSON_COLLECT_DISTANCE_MINIMUM_SPEED = "collect_distance_minimum_speed";
        public static final String JSON_COLLECT_INTERVAL = "collect_interval";
        public static final String JSON_COLLECT_INVALID_POSITIONS = "collect_invalid_positions";
        /**
         * The constant name says COLLECT but the key is "stop_speed", with no collect_ prefix.
         */
        public static final String JSON_COLLECT_STOP_SPEED = "stop_speed";
        public static final String JSON_ENABLE = "enable";
        public static final String JSON_MAX_STORED_POSITIONS = "max_stored_positions";
        public static final String JSON_NO_SIGNAL_INTERVAL = "no_signal_interval";
        public static final String JSON_OBJECT_GPS = "gps";
        public static final String JSON_ROAMING = "roaming";
        public static final String JSON_SEND_INTERVAL = "send_interval";
        public static final String JSON_START_SPEED = "start_speed";
        /**
         * The value is not the constant's name in lower case. Any change to the string changes the
         * key used on the wire.
         */
        public static final String JSON_START_SPEED_INTERMEDIATE = "start_speed_imediate";
        public static final String JSON_START_TIME = "start_time";
        public static final String JSON_STOP_RADIUS = "stop_radius";
        public static final String JSON_STOP_TIME = "stop_time";
        /**
         * The string is the key as written, not a lowercase copy of the constant name. Keep it
         * unchanged unless every party that reads or writes this key changes too.
         */
        public static final String JSON_USE_GPS_LOCATIONS = "use_gps_laocations";
        public static final String JSON_USE_GSM_CELL = "use_gsm_cell";
        public static final String JSON_USE_NETWORK_LOCATIONS = "use_network_locations";
    }

    /**
     * salary_registrations and allowances are nested arrays in this request. Each has its own
     * "row_id", "start_date" and "stop_date" keys with the same strings, and they are told apart
     * only by the enclosing array.
     */
    public static final class salaryRegistrationRequest {
        public static final String JSON_ANDROID_VERSION_NAME = "android_version_name";
        public static final String JSON_ANDROID_VERSION_NUMBER = "android_version_number";
        public static final String JSON_CUSTOMER_NO = "customer_no";
        public static final String JSON_DATETIME = "datetime";
        public static final String JSON_MASTER_DATA_VERSION = "master_data_version";
        public static final String JSON_SALARY_CODE = "salary_code";
        public static final String JSON_USER_ID = "user_id";

        public static final class allowance {
            public static final String JSON_OBJECT_ALLOWANCES = "allowances";
            public static final String JSON_ALLOWANCE_TYPE_SYSTEM_ID = "allowance_type_system_id";
            public static final String JSON_ROW_ID = "row_id";
            /**
             * Links an allowance row to a salary registration row by that row's "row_id".
             */
            public static final String JSON_SALARY_REGISTRATION_ROW_ID = "salary_registration_row_id";
            public static final String JSON_START_DATE = "start_date";
            public static final String JSON_STOP_DATE = "stop_date";
            /**
             * Both allowance keys share this spelling. The constant names follow the string so
             * that a lookup by name matches the key exactly.
             */
            public static final String JSON_ADDITIOINAL_NUMBER = "additioinal_number";
            public static final String JSON_ADDITIOINAL_NUMBER2 = "additioinal_number2";
        }

        public static final class salaryRegistrations {
            public static final String JSON_OBJECT_SALARY_REGISTRATIONS = "salary_registrations";
            public static final String JSON_ROW_ID = "row_id";
            public static final String JSON_SALARY_REGISTRATION_TYPE_SYSTEM_ID = "salary_registration_type_system_id";
            public static final String JSON_START_DATE = "start_date";
            public static final String JSON_STOP_DATE = "stop_date";
        }
    }

    public static final class colors {
        public static final String JSON_COLORS_NAME = "name";
        public static final String JSON_COLORS_VALUE = "value";
        public static final String JSON_OBJECT_COLORS = "colors";
    }

    public static final class designs {
        public static final String JSON_CUSTOMER_NO = "customer_no";
        public static final String JSON_DESIGN_ID = "design_id";
        public static final String JSON_DESIGN_TYPE = "design_type";
        public static final String JSON_OBJECT_DESIGNS = "designs";
        public static final String JSON_ORDER_LINE_TYPE = "order_line_type";
        public static final String JSON_ORDER_TYPE = "order_type";
        public static final String JSON_STOP_TYPE = "stop_type";

        /**
         * Allowed values of "design_type", not field names. A design is looked up by comparing
         * against these strings.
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
     */
    public static final class additionalInfo {
        public static final String JSON_ID = "id";
        public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
        public static final String JSON_SUBFIELD = "subfield";
        public static final String JSON_SUBTYPE = "subtype";
        public static final String JSON_TAB_LABEL = "tab_label";

        public static final class customFunctionality {
            public static final String JSON_OBJECT_CUSTOM_FUNCTIONALITY = "custom_functionality";

            /**
             * Empty registration/activity classes keep the same shape across all additional_info
             * kinds, even where that kind has no fields.
             */
            public static final class registration {
            }
            public static final class activity {
                /**
                 * The value is camelCase ("extraFunction"), unlike the snake_case keys around it.
                 */
                public static final String JSON_FUNCTION = "extraFunction";
                public static final String JSON_HEADER = "header";
            }
        }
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
        public static final class transportform {
            public static final String JSON_OBJECT_TRANSPORTFORM = "transportform";

            public static final class registration {
            }
            public static final class activity {
                public static final String JSON_TRANSPORTFORM_PICKLIST_ID = "picklist_id";
            }
        }

        public static final class cleaning {
            public static final String JSON_OBJECT_CLEANING = "cleaning";

            public static final class registration {
                public static final String JSON_CLEANING_CHECKED = "checked";
                /**
                 * The constant mentions a compartment but the key is plain "status_code" inside
                 * the cleaning registration.
                 */
                public static final String JSON_CLEANING_COMPARTMENT_STATUS_CODE = "status_code";
                public static final String JSON_CLEANING_INDEX = "index";
                public static final String JSON_CLEANING_KEYID = "keyid";
                public static final String JSON_CLEANING_NO = "no";
                public static final String JSON_CLEANING_VALUE = "value";
            }

            public static final class activity {
                /**
                 * transportform and cleaning both use "picklist_id". The key only has meaning
                 * inside its enclosing object.
                 */
                public static final String JSON_CLEANING_PICKLIST_ID = "picklist_id";
            }
        }
        public static final class compartment {
            public static final String JSON_OBJECT_COMPARTMENT = "compartment";

            public static final class registration {
                public static final String JSON_COMPARTMENT_NO = "no";
                public static final String JSON_COMPARTMENT_SHIPMENT_NO = "shipment_no";
                /**
                 * Key spelled as it stands; keep it unchanged so it matches the field name in the
                 * data.
                 */
                public static final String JSON_COMPARTMENT_SHIPMENT_TILDELT = "shipment_tildelt";
            }
            public static final class activity {
            }
        }

        /**
         * loadTrip and activateTrip carry "required" next to "header", while deactivateTrip has
         * only "header".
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
    }
}
