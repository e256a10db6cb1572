package com.evvidor.flink.api;

/**
 * JSON keys and default strings for the additional-information types.
 */
public class ApiConstants {

	/**
	 * Each nested type below groups the keys of one additional-information type: a JSON object
	 * name, then an activity class for configuration keys and a registration class for keys of the
	 * values recorded.
	 */
	public static final class additionalInfo {
		
		public static final class departureActivity {

			/**
			 * Key of the departure type's JSON object; the name of each enclosing class is not
			 * part of the JSON.
			 */
			public static final String JSON_OBJECT_DEPARTURE_ACTIVITY = "departure";
			
			/**
			 * Activity keys hold configuration for the type, read before the user records
			 * anything.
			 */
			public static final class activity {
				public static final String JSON_HEADER = "header";
				public static final String JSON_REQUIRED = "required";
			}
			
			/**
			 * Empty because departure defines no keys of its own for recorded values.
			 */
			public static final class registration {}
		}
		
		public static final class arrivalActivity {

			/**
			 * Key of the arrival type's JSON object.
			 */
			public static final String JSON_OBJECT_ARRIVAL_ACTIVITY = "arrival";
			
			public static final class activity {
				/**
				 * Arrival and custom activities both carry a function name key, which departure
				 * does not.
				 */
				public static final String JSON_FUNCTION_NAME = "function_name";
				public static final String JSON_HEADER = "header";
				public static final String JSON_REQUIRED = "required";
			}
			
			public static final class registration {}
		}
		
		public static final class signature {

			public static final String JSON_OBJECT_SIGNATURE = "signature";
			
			public static final class activity {
				
				public static final String JSON_USE_QR = "use_qr";
				public static final String JSON_USE_NOT_PRESENT = "use_not_present";
				public static final String JSON_USE_PRECAUTION = "use_precaution";
				public static final String JSON_CONFIRM_NOT_PRESENT = "confirm_not_present";
				/**
				 * Geofence radius is read under the plain key "radius", the same literal used by
				 * the barcode scan type.
				 */
				public static final String JSON_GEOFENCE_RADIUS = "radius";
				public static final String JSON_REQUIRED = "required";				
				/**
				 * Signature configuration reuses the key "vejeseddel", the singular of the
				 * vejesedler type's object name.
				 */
				public static final String JSON_VEJESEDDEL = "vejeseddel";
			}
			
			/**
			 * Registration keys name the values written back after the user signs.
			 */
			public static final class registration {
				public static final String JSON_SIGNATURE_NOT_PRESENT = "not_present";
				/**
				 * "valid_position" is shared with the barcode scan registration, so both record
				 * the same position flag under one name.
				 */
				public static final String JSON_VALID_POSITION = "valid_position";
				public static final String JSON_SIGNATURE_PRECAUTION = "precaution";
				public static final String JSON_SIGNATURE_QR = "qrcode";
			}
		}
		
		public static final class photos {
		    public static final String JSON_OBJECT_PHOTOS = "photos";
			
			public static final class activity {

				public static final String JSON_USE_CAMERA = "use_camera";
				public static final String JSON_USE_GALLERY = "use_gallery";
				public static final String JSON_USE_DOCUMENTSCAN = "use_documentscan";
				/**
				 * The constant name and its literal differ; the JSON key is "onlyone_allowed".
				 */
				public static final String JSON_PHOTO_ONE_PHOTO_ALLOWED = "onlyone_allowed";
				public static final String JSON_REQUIRED = "required";
				/**
				 * "requiredif" is a separate key from "required"; picklist single uses the same
				 * literal under its own name.
				 */
				public static final String JSON_REQUIREDIF = "requiredif";
			}
			
			public static final class registration {}
		}
		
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
				/**
				 * Camel case here, unlike most keys; the literal must match exactly, and picklist
				 * single uses the same "hideTab".
				 */
				public static final String JSON_HIDE_TAB = "hideTab";
				public static final String JSON_INPUTTYPE = "inputtype";
			}
			
			/**
			 * Registration keys for a single scanned barcode and whether it was typed in by hand.
			 */
			public static final class registration {			
				public static final String JSON_BARCODE = "barcode";
				public static final String JSON_MANUAL_EDITED = "manual_edited";
				public static final String JSON_VALID_POSITION = "valid_position";
			}
		}
		
		public static final class scanBarcodeList {

			/**
			 * The list type shares many literals with the single barcode scan, such as "barcode"
			 * and "confirmok", but sits under its own object key.
			 */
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
			    /**
			     * "not_present" is also the signature registration key; the two never clash
			     * because each lives under a different object key.
			     */
			    public static final String JSON_BARCODES_NOT_PRESENT = "not_present";
				
				/**
				 * Keys inside each entry of the "barcodeprofiles" array.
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
			    /**
			     * The constant names add a prefix, but the JSON keys are just "barcodeexist" and
			     * "field".
			     */
			    public static final String JSON_SCAN_RECEIVESTOPS_BARCODEEXIST = "barcodeexist";
			    public static final String JSON_SCAN_RECEIVESTOPS_FIELD = "field";
			}
		}
		
		public static final class grid {

			public static final String JSON_OBJECT_GRID = "grid";
			
			public static final class activity {
				public static final String JSON_HEADER = "header";
				public static final String JSON_LINE_PICKLIST_ID = "line_picklist_id";
				public static final String JSON_COLUMN_PICKLIST_ID = "column_picklist_id";
				public static final String JSON_CELL_PICKLIST_ID = "cell_picklist_id";
			}
			
			public static final class registration {
				public static final String JSON_LINE_ID = "line_id";
				public static final String JSON_COLUMN_ID = "column_id";
				public static final String JSON_COLUMN_NAME = "column_name";
				public static final String JSON_GRID = "grid";
				public static final String JSON_VALUE = "value";
				public static final String JSON_CELLS = "cells";
			}
		}
		
		public static final class orderLines {

			public static final String JSON_OBJECT_ORDER_LINES = "order_lines";
			
			public static final class activity {
				public static final String JSON_HEADER = "header";
				public static final String JSON_REQUIRED = "required";
				public static final String JSON_ADDED_ORDER_LINE_TYPE = "added_order_line_type";
				public static final String JSON_ADDED_ORDER_LINE_GROUP = "added_order_line_group";
				/**
				 * DEFAULT_ values are not JSON keys; they are fallback values for the two keys
				 * above when the configuration leaves them out.
				 */
				public static final String DEFAULT_ADDED_ORDER_LINE_TYPE = "order_line_type_order_lines_added";
				/**
				 * This default holds spaces, unlike the other default, so it reads as a display
				 * value rather than a key.
				 */
				public static final String DEFAULT_ADDED_ORDER_LINE_GROUP = "order lines added";
				public static final String JSON_PICKLIST_ID = "picklist_id";
			}
			
			public static final class registration {			
				public static final String JSON_NUMBER = "number";
				public static final String JSON_TEXT = "text";
				public static final String JSON_PICKITEM_ID = "pickitem_id";
				/**
				 * Keys written per recorded order line.
				 */
				public static final String JSON_ORDER_LINE_ID = "order_line_id";
			}
		}
		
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
		
		public static final class stopSequence {

			/**
			 * The object key "stop_sequence" is shared with stopSequenceActivity, so both types
			 * read the same JSON object.
			 */
			public static final String JSON_OBJECT_STOP_SEQUENCE = "stop_sequence";
			
			public static final class activity { 
				public static final String JSON_HEADER = "header";
				public static final String JSON_REQUIRED = "required";
			}
			
			public static final class registration {
			}
		}
		
		public static final class stopSequenceActivity{
			/**
			 * Same literal as JSON_OBJECT_STOP_SEQUENCE.
			 */
			public static final String JSON_OBJECT_STOP_SEQUENCE_ACTIVITY = "stop_sequence";
			
			public static final class registration {
			}
			public static final class activity { }
		}
		
		public static final class vejesedler {

			public static final String JSON_OBJECT_VEJESEDLER = "vejesedler";
			
			public static final class activity {
				/**
				 * The key stored on the vejesedler configuration; the singular form belongs to the
				 * signature type.
				 */
				public static final String JSON_VEJESEDLER_FIELD = "vejesedler_field";
				public static final String JSON_HEADER = "header";
				public static final String JSON_REQUIRED = "required";
			}
			
			public static final class registration {}
		}
		
		public static final class printlabel {

			public static final String JSON_OBJECT_PRINTLABEL = "printlabel";
			
			public static final class activity {
				public static final String JSON_HEADER = "header";
				public static final String JSON_PRINTLABEL_SIMULATE_OK = "simulate_ok";
				/**
				 * The constant names and JSON keys differ: header is "labelhead" and footer is
				 * "labelfoot", while the plain "header" key is separate.
				 */
				public static final String JSON_PRINTLABEL_HEADER = "labelhead";
				public static final String JSON_PRINTLABEL_BODY = "body";
				public static final String JSON_PRINTLABEL_FOOTER = "labelfoot";
				/**
				 * Two distinct keys: "hidefilter" in lower case and "allowFilterSelection" in
				 * camel case.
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
		
		public static final class showCodes {
			public static final String JSON_OBJECT_SHOW_CODES = "show_codes";
			
			public static final class activity {
				public static final String JSON_HEADER = "header";
				/**
				 * Names the element list whose entries use the codeselem keys.
				 */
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
		
		public static final class picklistMulti {
			public static final String JSON_OBJECT_PICKLIST_MULTI = "picklist_multi";
			
			// activity
			public static final class activity {
				public static final String JSON_HEADER = "header";
				public static final String JSON_PICKLIST_ID = "picklist_id";
				/**
				 * Sorting is read under "list_sorting", not under a name matching the constant.
				 */
				public static final String JSON_PICKLIST_SORTING = "list_sorting";
				public static final String JSON_DEFAULT_SELECTED = "default_selected";
				public static final String JSON_HIDE_FILTER = "hide_filter";
				/**
				 * Multi selection reads only the linked-to key, while single selection also has
				 * "picklistlink_id".
				 */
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
		
		public static final class picklistSingle {
			public static final String JSON_OBJECT_PICKLIST_SINGLE = "picklist_single";
			
			// activity
			public static final class activity {
				public static final String JSON_HEADER = "header";
				public static final String JSON_PICKLIST_ID = "picklist_id";
				public static final String JSON_PICKLIST_SORTING = "list_sorting";
				public static final String JSON_DEFAULT_SELECTED = "default_selected";		
				public static final String JSON_HIDE_FILTER = "hide_filter";
				public static final String JSON_PICKLISTLINK_ID = "picklistlink_id";
				public static final String JSON_PICKLISTLINK_LINKED_TO_ID = "linked_to_id";
				public static final String JSON_PICKLIST_JSON_ID = "json_id";
				public static final String JSON_USING_FILTER = "using_filter";
				/**
				 * The literal holds upper-case "OK", so matching must keep that case.
				 */
				public static final String JSON_REPEAT_AFTER_OK = "repeat_after_OK";
				public static final String JSON_PICKLIST_REQUIREDIF = "requiredif";
				/**
				 * The key is "update_value" despite the longer constant name.
				 */
				public static final String JSON_PICKLIST_UPDATE_FIELDVALUE_AFTER_SELECTION = "update_value";
				public static final String JSON_REQUIRED = "required";
				public static final String JSON_PICKLIST_SEARCH_ENTIRE_FILTER = "search_entire_filter";
				
				public static final String JSON_PICKLIST_PREFILL_FIELD = "prefill_field";
				public static final String JSON_SETTING_FILTER = "setting_filter";
				/**
				 * "selected_by" takes one of the SELECTED_BY_ values below as its value.
				 */
				public static final String JSON_SELECTED_BY = "selected_by";
				public static final String JSON_SELECTED_BY_ORDER_DATA = "selected_by_order_data";
				public static final String JSON_SHOW_SOFTKEYBOARD = "show_softkeyboard";
				public static final String JSON_HIDE_TAB = "hideTab";
				public static final String JSON_CLEAR_ALL_VALUES_AFTER_REPEAT = "clear_all_values_after_repeat";
				public static final String JSON_TEXT_ON_TOAST = "text_on_toast";
				
				/**
				 * SELECTED_BY_ constants are values of "selected_by", not keys.
				 */
				public static final String SELECTED_BY_LOGON_TRIP = "logon_trip";
				public static final String SELECTED_BY_VEHICLE_ID = "vehicle_id";
				public static final String SELECTED_BY_TRAILER_ID_1 = "trailer_id_1";
				public static final String SELECTED_BY_TRAILER_ID_2 = "trailer_id_2";
				public static final String SELECTED_BY_GROUP_ID = "group_id";
				public static final String SELECTED_BY_VENDOR_NO = "vendor_no";
				public static final String SELECTED_BY_USER_ID = "user_id";
				
				/**
				 * Key stays separate from "prefill_field"; one names the field, this one switches
				 * prefill use.
				 */
				public static final String JSON_PICKLIST_USE_PREFILL = "use_prefill";
			}
			
			// registration
			public static final class registration {
				
			}
		}
		
		public static final class picklistTwoNumbers {
			public static final String JSON_OBJECT_PICKLIST_TWO_NUMBERS = "picklist_two_numbers";
			
			// activity
			public static final class activity {
				public static final String JSON_HEADER = "header";
				public static final String JSON_PICKLIST_ID = "picklist_id";
				public static final String JSON_HEADER_PICKLIST = "header_picklist";
				public static final String JSON_PICKLIST_SORTING = "list_sorting";
				
				/**
				 * Key for a second picklist used with the two-number type; its chosen item is
				 * recorded under "afv_pickitem_id".
				 */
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
				public static final String JSON_PICKLIST_NO_DROPDOWN_ARROW = "no_dropdown";	
				public static final String JSON_PICKLIST_HIDE_FILTER = "hide_filter";			
				public static final String JSON_PICKLIST_REMOVE_ELEMENT_IF_USED = "remove_element_if_used";
				
				// Picklist line
				public static final class piclistline {
					/**
					 * Keys inside each entry of the "picklist_lines" array.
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
				public static final String JSON_NUMBER1 = "number1";
				public static final String JSON_NUMBER2 = "number2";
				
				public static final String JSON_PICKITEM_ID = "pickitem_id";
				public static final String JSON_AFV_PICKITEM_ID = "afv_pickitem_id";				
			}
		}
		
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
				/**
				 * The number1 keys control input limits and whether number1 can be edited.
				 */
				public static final String JSON_NUMBER1_ONLYLARGER = "number1_onlylarger";
				public static final String JSON_NUMBER1_DISABLED = "edit_number1_disabled";
				/**
				 * The "_ow" keys come paired with a "_val" key holding the value for that setting.
				 */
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

		public static final class picklistPicklist {
			public static final String JSON_OBJECT_PICKLIST_PICKLIST = "picklist_picklist";
			
			// activity
			public static final class activity {
				public static final String JSON_HEADER = "header";
				public static final String JSON_PICKLIST_ID = "picklist_id";
				public static final String JSON_HEADER_PICKLIST = "header_picklist";
				public static final String JSON_PICKLIST_SORTING = "list_sorting";
				
				/**
				 * The second picklist has its own id, header and sorting keys, in parallel with
				 * the first.
				 */
				public static final String JSON_PICKLIST2_ID = "picklist2_id";
				public static final String JSON_HEADER_PICKLIST2 = "header_picklist2";
				public static final String JSON_PICKLIST2_SORTING = "list2_sorting";
				public static final String JSON_REQUIRED = "required";
				
				public static final String JSON_PICKLIST_LINES = "picklist_lines";
				
				// Picklist line
				public static final class piclistline {
					public static final String JSON_PICKLISTLINE_DEFAULTSHOW = "show";
					public static final String JSON_PICKLISTLINE_LIST_DEFAULT_PICKITEMVALUE = "list_pickitemvalue";
					/**
					 * Line defaults hold one item value per picklist.
					 */
					public static final String JSON_PICKLISTLINE_LIST_DEFAULT_PICK2ITEMVALUE = "list_pick2itemvalue";	
				}
			}
			
			// registration
			public static final class registration {
				public static final String JSON_PICKITEM_ID = "pickitem_id";
				/**
				 * One recorded item id per picklist.
				 */
				public static final String JSON_PICKITEM2_ID = "pickitem2_id";
			}
		}
		
		public static final class customActivity {
			/**
			 * Key of the custom activity's JSON object; its function name key matches the arrival
			 * type's.
			 */
			public static final String JSON_OBJECT_CUSTOM_ACTIVITY = "custom_activity";
			
				public static final class activity {
					public static final String JSON_FUNCTION_NAME = "function_name";
					public static final String JSON_HEADER = "header";
					public static final String JSON_REQUIRED = "required";
				}
				
				public static final class registration {}
			}
		
		public static final class enterGeofenceActivity{
			/**
			 * Key of the enter geofence type's JSON object; its activity carries only a function
			 * name.
			 */
			public static final String JSON_OBJECT_ENTER_GEOFENCE_ACTIVITY = "enter_geofence";
			
				public static final class activity {	
					public static final String JSON_FUNCTION_NAME = "function_name";}
				
				public static final class registration {}
			}
		public static final class leaveGeofenceActivity{
			/**
			 * Key of the leave geofence type's JSON object; it defines no activity or registration
			 * keys.
			 */
			public static final String JSON_OBJECT_LEAVE_GEOFENCE_ACTIVITY = "leave_geofence";
			
				public static final class activity {	
				}
				
				public static final class registration {}
			}

	}
}
