package com.evvidor.flink.api;

/**
 * Each string is a JSON key or a value compared against data from the server, so it must match the
 * other side exactly, including case and spelling. These are compile-time constants that Java
 * copies into every class that uses them, so a changed value reaches a caller only after that
 * caller is recompiled too.
 */
public class ApiConstants {

	/**
	 * Additional info objects constants.
	 */
	public static final class additionalInfo {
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
					/**
					 * Keep the wire spelling of these two keys exactly as it is. Renaming the Java
					 * constant is harmless, but changing the string stops the key from matching.
					 */
					public static final String JSON_VALIDATION_MORE_THEN_PREVIOUS = "validation_more_then_previous";
					public static final String JSON_VALIDATION_MORE_THEN_PREVIOUS_TRANSLATION = "validation_more_then_previous_translation";
					/**
					 * The constant is named "USE_DATETIME_FIELD" but the key is "datetime_field".
					 * Lookups use the value, not the name.
					 */
					public static final String JSON_USE_DATETIME_FIELD = "datetime_field";
				}
			}
		}

		public static final class numbers {
			/**
			 * Long and double numbers are stored under two separate object keys, while one
			 * activity key set serves both.
			 */
			public static final String JSON_OBJECT_LONG_NUMBER = "long_number";
			public static final String JSON_OBJECT_DOUBLE_NUMBER = "double_number";

			/**
			 * This class and the other empty registration classes hold no keys. They only keep the
			 * nesting parallel to the activity classes.
			 */
			public static final class registration {

			}

			public static final class activity {
				public static final String JSON_HEADER = "header";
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

		public static final class showBarcodeData {
			public static final String JSON_OBJECT_SHOWBARCODE_DATA = "showbarcode_data";

			public static final class activity {
				/**
				 * "fittownd" is an abbreviated key. Keep it exactly as written.
				 */
				public static final String JSON_FIT_TO_WINDOW = "fittownd";
				public static final String JSON_BARCODE_TYPE = "barcodetype";
				public static final String JSON_BARCODE = "barcode";
				public static final String JSON_HEIGHT = "barcodeheight";
				public static final String JSON_WIDTH = "barcodewidth";
				/**
				 * The rotate flag and the height and width keys above are read together when
				 * showing a barcode.
				 */
				public static final String JSON_ROTATE_90 = "rotate90";
				public static final String JSON_HEADER = "header";
			}
		}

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
				/**
				 * The trip, stop and order keys below name where a text value is written straight
				 * away, with separate keys for the field and its id.
				 */
				public static final String JSON_INSTANT_UPDATE_TRIP = "trip_field";
				public static final String JSON_INSTANT_UPDATE_TRIP_ID = "trip_field_id";
				public static final String JSON_INSTANT_UPDATE_STOP = "stop_field";
				public static final String JSON_INSTANT_UPDATE_STOP_ID = "stop_field_id";
				public static final String JSON_INSTANT_UPDATE_ORDER = "order";
			}
		}

		public static final class textData {
			public static final String JSON_OBJECT_TEXT_DATA = "text_data";

			/**
			 * This value may be stored as the registration content when the activity allows it.
			 * The switch for that is use_not_present below.
			 */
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
			 * This key is camelCase, while sibling object keys use snake_case.
			 */
			public static final String JSON_OBJECT_REGISTRATION_HISTORY = "registrationHistory";

			public static final class registration {

			}

			public static final class activity {

			}
		}

		/**
		 * The object key and the nested field key are both "hint". A lookup therefore has to know
		 * which level of the JSON it is reading.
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



	public static final class masterData {
		public static final String JSON_OBJECT_MASTER_DATA = "master_data";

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
				/**
				 * These vareitem keys use camelCase, unlike the snake_case keys elsewhere in this
				 * file. Keep each key's casing as it is.
				 */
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



		public static final class dynamicfields {
			public static final String JSON_OBJECT_DYNAMICFIELDS = "dynamic_fields";

			public static final class dynamicfielditem {
				/**
				 * The Java names spell "FUNKTION", but every value uses "function". Only the value
				 * matters on the wire.
				 */
				public static final String JSON_DYNAMICFIELDITEM_FUNKTION_FIELD = "functionField";
				public static final String JSON_DYNAMICFIELDITEM_FUNKTION_FIELDTYPE = "functionFieldType";
				public static final String JSON_DYNAMICFIELDITEM_FUNKTION_TYPE = "functionType";
				public static final String JSON_DYNAMICFIELDITEM_FUNKTION_FIELDLEVEL = "functionFieldLevel";
				public static final String JSON_DYNAMICFIELDITEM_WHERE_LEVEL = "whereLevel";
				public static final String JSON_DYNAMICFIELDITEM_WHERE_FIELD = "whereField";
				/**
				 * The key is "whereValues", plural, and the neighbouring keys follow the same
				 * camelCase pattern.
				 */
				public static final String JSON_DYNAMICFIELDITEM_WHERE_VALUES= "whereValues";
				/**
				 * The key is "fieldname", all lowercase, unlike "fieldLevel" next to it.
				 */
				public static final String JSON_DYNAMICFIELDITEM_FIELD_NAME = "fieldname";
				public static final String JSON_DYNAMICFIELDITEM_FIELD_LEVEL = "fieldLevel";
			}
		}

		public static final class iconlist {
			public static final String JSON_OBJECT_ICONLIST = "iconlist";

			public static final class iconitem {
				/**
				 * The iconlist keys carry the "iconitem" prefix in the key itself, not just in the
				 * Java name.
				 */
				public static final String JSON_ICONITEM_ID = "iconitemId";
				public static final String JSON_ICONITEM_URL = "iconitemUrl";
			}
		}

		public static final class salaryRegistration {
			public static final String JSON_OBJECT_SALARY_REGISTRATION = "salary_registration";

			public static final class allowanceTypes {
				public static final String JSON_OBJECT_ALLOWANCE_TYPES = "allowance_types";

				public static final String JSON_NAME = "name";
				public static final String JSON_SALARY_REGISTRATION_TYPE_SYSTEM_ID = "salary_registration_type_system_id";

				/**
				 * The additional number has min and max bounds, and so does the second number
				 * below. The second set repeats the first with a "_2" suffix.
				 */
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
				 * Read together with the two start and end date keys above. The key name points to
				 * a check that an end value is greater than its start.
				 */
				public static final String JSON_ADDITIONAL_NUMBER_END_GT_START = "additional_number_end_gt_start";
				public static final String JSON_ALLOW_MULTI = "allow_multi";

				/**
				 * Allowance types and salary registration types both use "system_id". The key
				 * salary_registration_type_system_id is what links an allowance type to its type.
				 */
				public static final String JSON_SYSTEM_ID = "system_id";
			}

			public static final class salaryRegistrationTypes {
				public static final String JSON_OBJECT_SALARY_REGISTRATION_TYPES = "salary_registration_types";

				public static final String JSON_NAME = "name";
				public static final String JSON_SYSTEM_ID = "system_id";
				public static final String JSON_ALLOW_MULTI = "allow_multi";
				/**
				 * The key names a limit between two dates. Its unit is fixed by the data, not by
				 * this class.
				 */
				public static final String JSON_MAX_INTERVAL_BETWEEN_DATES = "max_interval_between_dates";
			}
		}

		/**
		 * The picklist link item and its nested item both use "picklist_id" as their id key. The
		 * item reference differs between them: "pickitem_id" at this level and "item_id" one level
		 * down.
		 */
		public static final class picklistlink {
			public static final String JSON_OBJECT_PICKLISTSLINK = "picklistslink";
			public static final String JSON_PICKLISTLINK_ID = "picklistlink_id";
			public static final String JSON_PICKLISTLINK_ITEMS = "picklistlinkitems";

			public static final class picklistlinkitem {
				/**
				 * The Java name says LINKITEM_ID, but the key it reads is "picklist_id".
				 */
				public static final String JSON_PICKLISTLINKITEM_ID = "picklist_id";
				public static final String JSON_PICKLISTLINKITEM_ITEM = "pickitem_id";
				public static final String JSON_PICKLISTLINKITEM_ITEMS = "items";

				public static final class item {
					public static final String JSON_PICKLISTLINKITEM_ITEMS_ID = "picklist_id";
					public static final String JSON_PICKLISTLINKITEM_ITEMS_ITEM = "item_id";
				}
			}
		}

		public static final class picklist {
			public static final String JSON_OBJECT_PICKLISTS = "picklists";
			/**
			 * The same key, "picklist_id", appears in the link classes above. Changing one copy
			 * does not change the others.
			 */
			public static final String JSON_PICKLIST_ID = "picklist_id";
			public static final String JSON_PICKITEMS = "pickitems";
			public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";

			public static final class pickitem {
				public static final String JSON_PICKITEM_ID = "pickitem_id";
				public static final String JSON_PICKITEM_VALUE = "pickitem_value";
				public static final String JSON_PICKITEM_SORTNO = "pickitem_sortno";
				/**
				 * The key is "keyid", without the pickitem_ prefix that the sibling keys carry.
				 */
				public static final String JSON_PICKITEM_KEYID = "keyid";
				public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
			}
		}

		public static final class activityLevels {
			public static final String JSON_OBJECT_ACTIVITY_LEVELS = "activity_levels";
			public static final String JSON_ACTIVITY_CODE = "activity_code";
			public static final String JSON_HIDE_FROM_POPUPMENU = "hide_from_popupmenu";
			/**
			 * Activity levels use "sequence_id", while activities below use "sequence" for a
			 * constant of the same name. The two must not be unified.
			 */
			public static final String JSON_SEQUENCE_ID = "sequence_id";
			public static final String JSON_LEVEL_FROM_ID = "level_from_id";
			public static final String JSON_LEVEL_TO_ID = "level_to_id";
			public static final String JSON_SUBFIELD = "subfield";
			public static final String JSON_SUBTYPE = "subtype";
			public static final String JSON_TYPE = "type";
			/**
			 * The same key appears in activities. A value of -1 there means the activity is not
			 * shown in the action bar.
			 */
			public static final String JSON_ACTIONBAR_SHOWTYPE = "actionbar_showtype";
		}

		public static final class activities {
			public static final String JSON_OBJECT_ACTIVITIES = "activities";
			public static final String JSON_ACTIVITY_CODE = "activity_code";
			/**
			 * This is "sequence", not "sequence_id" as in activityLevels, although both constants
			 * share one Java name.
			 */
			public static final String JSON_SEQUENCE_ID = "sequence";
			public static final String JSON_ICONID = "iconid";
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
			 * The constant name says "OFFLINE_SEND_REGISTRATIONS", but the key is
			 * "collect_offline_registrations".
			 */
			public static final String JSON_ACTIVITY_OFFLINE_SEND_REGISTRATIONS = "collect_offline_registrations";

			/**
			 * These are values of the order_type field, not keys. They are matched as exact
			 * strings.
			 */
			public static final String ORDER_TYPE_LOGON = "LN";
			public static final String ORDER_TYPE_LOGOFF = "LF";
			/**
			 * Keep the spelling "DEATACHED" in this value and in the stop and trip types below. It
			 * has to stay identical to what the data carries.
			 */
			public static final String ORDER_TYPE_DEATACHED_ORDER = "DEATACHED_ORDER";
			public static final String ORDER_TYPE_GLOBAL = "GLOBAL";

			public static final String STOP_TYPE_DEATACHED_STOP = "DEATACHED_STOP";
			public static final String STOP_TYPE_ATTACHED_STOP = "ATTACHED_STOP";

			public static final String TRIP_TYPE_DEATACHED_TRIP = "DEATACHED_TRIP";
			public static final String TRIP_TYPE_ATTACHED_TRIP = "ATTACHED_TRIP";

			/**
			 * This is an int sentinel for the action bar show type. Valid positions are presumably
			 * zero or greater, so -1 stays outside that range.
			 */
			public static final int DO_NOT_SHOW_IN_ACTION_BAR = -1;

			/**
			 * These are values of the set_status key. "not_changed" and "use_existing_status" are
			 * distinct values and are not interchangeable.
			 */
			public static final String STATUS_STARTED = "started";
			public static final String STATUS_NOT_CHANGED = "not_changed";
			public static final String STATUS_NOT_STARTED = "not_started";
			public static final String STATUS_CLOSED = "closed";
			public static final String STATUS_DELETED = "deleted";
			public static final String STATUS_REJECTED = "rejected";
			public static final String STATUS_USE_EXISTING_STATUS = "use_existing_status";

			/**
			 * These names are matched exactly as written, and their casing is not uniform:
			 * "SIMULATEOK" and "showdone" sit beside "Arrival". Any comparison made through these
			 * constants is case-sensitive unless the caller changes it.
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
				 * The constant is named TRANSPORTFORM, but its value is "TXTransportNote". Only
				 * the value matters when matching.
				 */
				public static final String TX_TRANSPORTFORM = "TXTransportNote";
				public static final String TX_TRANSPORTFORMREMARK = "TXTransportNoteRemark";
				public static final String TX_LOCATIONINFO = "TXLocationInfo";
				public static final String TX_CLEANING = "TXCleaning";

				/**
				 * "ShowMap_" and "ShowOnMap_" are different prefixes. Each value is matched as a
				 * whole string.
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

		public static final class drivers {
			public static final String JSON_OBJECT_DRIVERS = "drivers";
			public static final String JSON_DRIVER_ID = "driver_id";
			public static final String JSON_DRIVER_DESCRIPTION = "driver_description";
			/**
			 * drivers, vehicles and users each read their own "additional_info" object with the
			 * same key.
			 */
			public static final String JSON_OBJECT_ADDITIONAL_INFO = "additional_info";
		}

		public static final class trailers {
			public static final String JSON_OBJECT_TRAILERS = "trailers";
			public static final String JSON_TRAILER_ID = "trailer_id";
			public static final String JSON_TRAILER_DESCRIPTION = "trailer_description";
			/**
			 * "customer_no" is repeated across trailers, vehicles, groups, users and activities.
			 * Each copy is a separate constant with the same value.
			 */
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

}
