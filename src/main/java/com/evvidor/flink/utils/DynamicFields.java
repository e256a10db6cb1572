/*
 * Computes configurable summary fields for trips, stops, orders and orderlines by building SQLite
 * aggregate queries from a shared list of DynamicFieldsItem definitions. The single shared
 * instance holds that list: callers fill it with addItemToArrayDynamicFieldsItems or LoadData
 * (JSON from FLinkSettings) and can save it with PersistData. Each get...AddInfoQuery method walks
 * the whole list and keeps the items whose fieldlevel matches its level. It picks a query shape
 * from wherelevel and funktiontype, reads column 0 of the first result row, and returns a map from
 * fieldname to the formatted value. Some funktionfield values send stop and order items to
 * DRS_list or TXCompartment, which build text from joined rows instead.
 */
package com.evvidor.flink.utils;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.obj.DynamicFieldsItem;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

@SuppressWarnings("unused")
public class DynamicFields {

	/**
	 * Created on the first getInstance call and kept for the life of the process, so the
	 * definition list below is shared by every caller.
	 */
	private static DynamicFields instance = null;
	private static final String TAG = "DynamicFields";
	
	/**
	 * Of these, only orderAddInfoQuery is assigned in this class, by makeOrderAddInfoQuery.
	 */
	private String tripAddInfoQuery, stopAddInfoQuery, orderAddInfoQuery;
	/**
	 * Definitions read by every evaluation method. clearAllDynamicFieldsItems and a successful
	 * LoadData replace the list object rather than emptying it, so a reference taken earlier from
	 * getArrayDynamicFields keeps pointing at the old contents.
	 */
	private List<DynamicFieldsItem> arrayDynamicFieldsList = new ArrayList<>();
	
	private static final String COUNT_COLUMN = "COUNT(*) AS _count";
	private static final String SUM_COLUMN = "SUM(?) AS SUM";
	private static final String MAX_COLUMN  = "MAX(?) AS MAX";
	private static final String MIN_COLUMN  = "MIN(?) AS MIN";

	/**
	 * Order status filters. An item whose funktionfield is exactly "ALL" gets STATUS_012, which
	 * also admits status 2. Any other funktionfield, including null (because of "ALL".equals),
	 * gets STATUS_01.
	 */
	private static final String STATUS_01 = " (OrderList.order_status=0 OR OrderList.order_status=1 ) ";
	private static final String STATUS_012 = " (OrderList.order_status=0 OR OrderList.order_status=1 OR OrderList.order_status=2) ";
	
	private DynamicFields() {
	}

	public static DynamicFields getInstance() {
		if (instance == null) {
			instance = new DynamicFields();
		}
		return instance;
	}
	
	/**
	 * Swaps in a fresh list, so a list handed out earlier by getArrayDynamicFields is left as it
	 * was.
	 */
	public void clearAllDynamicFieldsItems() {
		arrayDynamicFieldsList = new ArrayList<>();
	}

	/**
	 * Returns the live list itself, so additions made through it change later evaluations.
	 */
	public List<DynamicFieldsItem> getArrayDynamicFields() {
		return arrayDynamicFieldsList;
	}
	public void addItemToArrayDynamicFieldsItems( DynamicFieldsItem input ) {
		arrayDynamicFieldsList.add( input );
	}

	/**
	 * Serializes the whole list with the List<DynamicFieldsItem> type token so Gson writes every
	 * element as a DynamicFieldsItem, then stores the JSON text through FLinkSettings.
	 */
	public void PersistData(Context ctx){
		try{

			String JSONstring = new Gson().toJson(arrayDynamicFieldsList, new TypeToken<List<DynamicFieldsItem>>(){}.getType() );
			FLinkSettings.setDynamicFieldsList(ctx, JSONstring);

		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The in-memory list is replaced only when a non-empty string is stored. If fromJson throws,
	 * the assignment never happens and the current list stays.
	 */
	public void LoadData(Context ctx){
		try{
			String JSONstring = FLinkSettings.getDynamicFieldsList(ctx);
			if ( JSONstring != null && JSONstring.length() > 0 ) {
				arrayDynamicFieldsList = new Gson().fromJson(JSONstring, new TypeToken<List<DynamicFieldsItem>>(){}.getType() );
			}
		} catch (Exception e) {
			
		}
	}
	
	public void makeAddInfoQuery() {
		makeTripAddInfoQuery();
		makeStopAddInfoQuery();
		makeOrderAddInfoQuery();
	}
	
	public void makeTripAddInfoQuery() {

	}

	public void makeStopAddInfoQuery() {
	}

	/**
	 * For each TRIP-level item, aggregates over the given trip's stops, orders or orderlines and
	 * stores the result under item.fieldname. A later item with the same fieldname overwrites an
	 * earlier one. A wherelevel other than STOP, ORDER or ORDERLINE gives "NOVALUE". A
	 * funktionfieldtype other than INTEGER or DOUBLE leaves the value as "".
	 */
	public Map<String, String> getTripAddInfoQuery(long trip_row_id) {
		
		String tmpWhere;
		String tmpQuery;
		String tmpValue;
		
		Cursor mCursor;

		Map<String, String> tmpHm = new HashMap<>();
		
		for (DynamicFieldsItem item : getArrayDynamicFields()) {
			if ( item.fieldlevel.equals("TRIP") ) {

                // Reset for every item so a value from the previous item cannot carry over when
                // the type check below matches neither branch.
                tmpValue = "";

				if ( item.wherelevel.equals("STOP") ) {

					tmpQuery = "";

					if ( item.funktiontype.equals("COUNT") ) {
						
						boolean standard_index;

						standard_index = true;

						String tmpFieldName = "";

						// "StopAddInfo." is 12 characters long. Requiring a length above 12 means
						// at least one character of field name follows the prefix. For example,
						// "StopAddInfo.Weight" gives tmpFieldName "Weight" and takes the
						// StopAddInfo path, while a plain "Stops.status" keeps standard_index
						// true.
						if (item.wherefield.length() > 12) {
							if ( item.wherefield.substring(0, 12).equals("StopAddInfo.") ) {
								standard_index = false;
								tmpFieldName = item.wherefield.substring(12);
							}
						}
						if ( standard_index ) {
							// Standard path: counts the trip's stop rows. wherefield is then used
							// as a column expression in the filter below.
							tmpQuery = "SELECT COUNT(*) AS _count FROM Trips LEFT OUTER JOIN Stops ON Trips._id=Stops.trips_row_id WHERE " + " Stops.Trips_row_id=" + trip_row_id;

							tmpWhere = "";
							// Each ';'-separated value becomes an unquoted wherefield=value term,
							// and the terms are joined with OR. For example, wherefield
							// "Stops.status" with wherevalues "1;3" appends " AND (Stops.status=1
							// OR Stops.status=3)". StringTokenizer skips empty tokens, so "1;;3"
							// also yields two terms.
							if ( !item.wherefield.equals("") && !item.wherevalues.equals("") ) {
								StringTokenizer st = new StringTokenizer( item.wherevalues, ";");
								int cnt = st.countTokens();
								
								tmpWhere += " AND (";
								for ( int i=0; i<cnt; i++ ) {
									if ( i > 0 ) { tmpWhere += " OR "; }
									tmpWhere += item.wherefield+"="+st.nextToken();
								}
								tmpWhere += ")";
							}
							tmpQuery += tmpWhere;
						} else {
							// StopAddInfo path: counts joined StopAddInfo rows that carry the
							// named field. Values are compared as quoted text, so "A;B" appends "
							// AND ( StopAddInfo.field_value ='A' OR  StopAddInfo.field_value
							// ='B')".
							tmpQuery = "SELECT COUNT(*) AS _count FROM Trips LEFT OUTER JOIN Stops ON Trips._id=Stops.trips_row_id LEFT OUTER JOIN StopAddInfo ON Stops._id=StopAddInfo.Stops_row_id WHERE " + " Stops.Trips_row_id=" + trip_row_id;
							if ( !tmpFieldName.equals("") ) {
								tmpQuery += " AND StopAddInfo.field_name ='" + tmpFieldName + "'";

								tmpWhere = "";
								if ( !item.wherevalues.equals("") ) {
									StringTokenizer st = new StringTokenizer( item.wherevalues, ";");
									int cnt = st.countTokens();

									tmpWhere += " AND (";
									for ( int i=0; i<cnt; i++ ) {
										if ( i > 0 ) { tmpWhere += " OR "; }
										tmpWhere += " StopAddInfo.field_value ='"+st.nextToken()+"'";
									}
									tmpWhere += ")";
								}
								tmpQuery += tmpWhere;

							}
						}
					} else if ( item.funktiontype.equals("SUM") ) {
						// Here wherefield is the bare StopAddInfo field_name to total, with no
						// "StopAddInfo." prefix. In SQLite, SUM over no matching rows gives NULL.
						tmpQuery = "SELECT SUM(StopAddInfo.field_value) AS SUM FROM Trips LEFT OUTER JOIN Stops ON Trips._id=Stops.Trips_row_id LEFT OUTER JOIN StopAddInfo ON Stops._id=StopAddInfo.Stops_row_id WHERE " + " Stops.Trips_row_id=" + trip_row_id;
						tmpQuery += " AND StopAddInfo.field_name ='" + item.wherefield + "'";
					}

					// Each aggregate query returns exactly one row, so moveToFirst positions the
					// cursor on it and column 0 holds the count or sum.
					mCursor = FlinkApplication.getDB().rawQuery( tmpQuery,  null );
					mCursor.moveToFirst();

							// INTEGER gives digits only. DOUBLE uses Double.toString, so a sum of
							// 3 becomes "3.0" and 12.5 becomes "12.5".
							if ( item.funktionfieldtype.equals("INTEGER") ) {
								tmpValue = Integer.toString(mCursor.getInt(0));
							} else if ( item.funktionfieldtype.equals("DOUBLE") ) {
						tmpValue = Double.toString(mCursor.getDouble(0));
							}
					
					DataBaseHelper.closeCursor(TAG, mCursor);
					
					
				} else if ( item.wherelevel.equals("ORDER") ) {
					
					tmpQuery = "";
					if ( item.funktiontype.equals("COUNT") ) {
						// Joins each stop of the trip to its orders through OrderList. Because the
						// joins are LEFT OUTER, the count is of joined rows that pass the status
						// filter.
						tmpQuery = "SELECT COUNT(*) AS _count FROM Trips LEFT OUTER JOIN Stops ON Trips._id=Stops.trips_row_id LEFT OUTER JOIN OrderList ON Stops._id=OrderList.Stops_row_id LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id WHERE ";
						tmpQuery += "ALL".equals(item.funktionfield) ? STATUS_012 : STATUS_01;
						tmpQuery += " AND " + "Stops.Trips_row_id=" + trip_row_id;
						tmpWhere = "";
						if ( !item.wherefield.equals("") && !item.wherevalues.equals("") ) {
							StringTokenizer st = new StringTokenizer( item.wherevalues, ";");
							int cnt = st.countTokens();
							
							tmpWhere += " AND (";
							for ( int i=0; i<cnt; i++ ) {
								if ( i > 0 ) { tmpWhere += " OR "; }
								tmpWhere += item.wherefield+"="+st.nextToken();
							}
							tmpWhere += ")";
						}
						tmpQuery += tmpWhere;
					} else if ( item.funktiontype.equals("SUM") ) {
						tmpQuery = "SELECT SUM(OrderAddInfo.field_value) AS SUM FROM Trips LEFT OUTER JOIN Stops ON Trips._id=Stops.trips_row_id LEFT OUTER JOIN OrderList ON Stops._id=OrderList.Stops_row_id LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id LEFT OUTER JOIN OrderAddInfo ON Orders._id=OrderAddInfo.Orders_row_id WHERE ";
						tmpQuery += "ALL".equals(item.funktionfield) ? STATUS_012 : STATUS_01;
						tmpQuery += " AND Stops.Trips_row_id=" + trip_row_id;
						tmpQuery += " AND OrderAddInfo.field_name ='" +item.wherefield + "'";
						// In SUM, wherevalues is not a ';' list. It is placed as a raw SQL
						// condition inside the subquery's WHERE, and it limits the total to orders
						// whose OrderAddInfo rows satisfy that condition.
						if(!item.wherevalues.isEmpty()){
							tmpQuery += " AND Orders._id IN (SELECT OrderAddInfo.Orders_row_id FROM OrderList LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id " +
									"LEFT OUTER JOIN OrderAddInfo ON Orders._id=OrderAddInfo.Orders_row_id " + "WHERE " + item.wherevalues + ") ";
						}
					}

							mCursor = FlinkApplication.getDB().rawQuery(tmpQuery, null);
							mCursor.moveToFirst();

					if (item.funktionfieldtype.equals("INTEGER")) {
								tmpValue = Integer.toString(mCursor.getInt(0));
					} else if (item.funktionfieldtype.equals("DOUBLE")) {
						tmpValue = Double.toString(mCursor.getDouble(0));
							}

							DataBaseHelper.closeCursor(TAG, mCursor);
					
				} else if ( item.wherelevel.equals("ORDERLINE") ) {
					tmpQuery = "";
					
					if ( item.funktiontype.equals("COUNT") ) {
						// COUNT(*) counts joined rows. An order with three orderlines contributes
						// three rows, and an order with no orderlines still contributes one row
						// from the outer join.
						tmpQuery = "SELECT COUNT(*) AS _count FROM Stops LEFT OUTER JOIN OrderList ON OrderList.Stops_row_id=Stops._id LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id LEFT OUTER JOIN Orderlines ON Orders._id=Orderlines.Orders_row_id WHERE ";
						tmpQuery += "ALL".equals(item.funktionfield) ? STATUS_012 : STATUS_01;
						tmpQuery += " AND " + "Stops.Trips_row_id=" + trip_row_id;
						tmpWhere = "";
						if ( !item.wherefield.equals("") && !item.wherevalues.equals("") ) {
							StringTokenizer st = new StringTokenizer( item.wherevalues, ";");
							int cnt = st.countTokens();
							
							tmpWhere += " AND (";
							for ( int i=0; i<cnt; i++ ) {
								if ( i > 0 ) { tmpWhere += " OR "; }
								tmpWhere += item.wherefield+"="+st.nextToken();
							}
							tmpWhere += ")";
						}
						tmpQuery += tmpWhere;
					} else if ( item.funktiontype.equals("SUM") ) {
                        // wherevalues is taken as a raw SQL condition on OrderlineAddInfo rows.
                        // When it is empty, the IN subquery below is left out and every line
                        // carrying the named field is summed.
                        String orderFilter = "ALL".equals(item.funktionfield) ? STATUS_012 : STATUS_01;
                        tmpWhere = "";

						if ( !item.wherevalues.isEmpty() ) {
							tmpWhere += item.wherevalues;
						}

						tmpQuery = "SELECT SUM(OrderlineAddInfo.field_value) AS SUM FROM Stops LEFT OUTER JOIN OrderList ON OrderList.Stops_row_id=Stops._id LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id " +
                                "LEFT OUTER JOIN Orderlines ON Orders._id=Orderlines.Orders_row_id LEFT OUTER JOIN OrderlineAddInfo ON Orderlines._id=OrderlineAddInfo.Orderline_row_id WHERE " + orderFilter +
								" AND Stops.Trips_row_id=" + trip_row_id;
						tmpQuery += " AND OrderlineAddInfo.field_name ='" + item.wherefield + "'";
						if ( !tmpWhere.isEmpty() ) {
							tmpQuery += " AND Orderlines._id IN (SELECT OrderlineAddInfo.Orderline_row_id FROM OrderList LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id " +
									"LEFT OUTER JOIN Orderlines ON Orders._id=Orderlines.Orders_row_id LEFT OUTER JOIN OrderlineAddInfo ON Orderlines._id=OrderlineAddInfo.Orderline_row_id " + "WHERE " + tmpWhere + ") ";
						}
					}

							mCursor  = FlinkApplication.getDB().rawQuery(tmpQuery,  null );
							mCursor.moveToFirst();

					if ( item.funktionfieldtype.equals("INTEGER") ) {
								tmpValue = Integer.toString(mCursor.getInt(0));
							} else if ( item.funktionfieldtype.equals("DOUBLE") ) {
						tmpValue = Double.toString(mCursor.getDouble(0));
					}

							DataBaseHelper.closeCursor(TAG, mCursor);
					
				} else {
							// Items at an unsupported wherelevel still get an entry, so callers
							// can tell them apart from an empty result.
							tmpValue = "NOVALUE";
				}
				
				tmpHm.put(item.fieldname, tmpValue);
				
			}
		}
		
		return tmpHm;
		
	}


	/**
	 * Same scheme as the trip method, but for STOP-level items over one stop's orders or
	 * orderlines. Only ORDER and ORDERLINE wherelevels are queried, and any other wherelevel gives
	 * "NOVALUE".
	 */
	public Map<String, String> getStopAddInfoQuery(long stop_row_id) {
		
		String tmpQuery;
		String tmpWhere;
		String tmpValue;
		
		Cursor mCursor;
		
		Map<String, String> tmpHm = new HashMap<>();
		
		for (DynamicFieldsItem item : getArrayDynamicFields()) {
			if ( item.fieldlevel.equals("STOP") ) {


                tmpValue = "";

				if ( item.wherelevel.equals("ORDER") ) {

					tmpQuery = "";
					if ( item.funktiontype.equals("COUNT") ) {
						tmpQuery = "SELECT COUNT(*) AS _count FROM OrderList LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id WHERE ";
						tmpQuery += "ALL".equals(item.funktionfield) ? STATUS_012 : STATUS_01;
						// In this COUNT form, the stop is matched on OrderList's link column, so
						// each order linked to the stop that passes the status filter counts once.
						tmpQuery += " AND " + "Stops_row_id=" + stop_row_id;
						
						tmpWhere = "";
						if ( !item.wherefield.equals("") && !item.wherevalues.equals("") ) {
							StringTokenizer st = new StringTokenizer( item.wherevalues, ";");
							int cnt = st.countTokens();
							
							tmpWhere += " AND (";
							for ( int i=0; i<cnt; i++ ) {
								if ( i > 0 ) { tmpWhere += " OR "; }
								tmpWhere += item.wherefield+"="+st.nextToken();
							}
							tmpWhere += ")";
						}
						tmpQuery += tmpWhere;
					} else if ( item.funktiontype.equals("SUM") ) {
                        String orderFilter = "ALL".equals(item.funktionfield) ? STATUS_012 : STATUS_01;
						tmpQuery = "SELECT SUM(OrderAddInfo.field_value) AS SUM FROM OrderList LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id LEFT OUTER JOIN OrderAddInfo ON Orders._id=OrderAddInfo.Orders_row_id WHERE " + orderFilter +
								" AND OrderList.Stops_row_id=" + stop_row_id;
						tmpQuery += " AND OrderAddInfo.field_name ='" + item.wherefield + "'";
						if(!item.wherevalues.isEmpty()){
							tmpQuery += " AND Orders._id IN (SELECT OrderAddInfo.Orders_row_id FROM OrderList LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id " +
							"LEFT OUTER JOIN OrderAddInfo ON Orders._id=OrderAddInfo.Orders_row_id " + "WHERE " + item.wherevalues + ")";
						}
					}
					
					mCursor = FlinkApplication.getDB().rawQuery(tmpQuery, null);
					mCursor.moveToFirst();

					if ( item.funktionfieldtype.equals("INTEGER") ) {
						tmpValue = Integer.toString(mCursor.getInt(0));
					} else if ( item.funktionfieldtype.equals("DOUBLE") ) {
						tmpValue = Double.toString(mCursor.getDouble(0));
					}
					
					DataBaseHelper.closeCursor(TAG, mCursor);
					
				} else if ( item.wherelevel.equals("ORDERLINE") ) {
					tmpQuery = "";
					
					if ( item.funktiontype.equals("COUNT") ) {
						tmpQuery = "SELECT COUNT(*) AS _count FROM Stops LEFT OUTER JOIN OrderList ON OrderList.Stops_row_id=Stops._id LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id LEFT OUTER JOIN Orderlines ON Orders._id=Orderlines.Orders_row_id WHERE ";
						tmpQuery += "ALL".equals(item.funktionfield) ? STATUS_012 : STATUS_01;
						tmpQuery += " AND " + "OrderList.Stops_row_id=" + stop_row_id;
						
						tmpWhere = "";
						if ( !item.wherefield.equals("") && !item.wherevalues.equals("") ) {
							StringTokenizer st = new StringTokenizer( item.wherevalues, ";");
							int cnt = st.countTokens();
							
							tmpWhere += " AND (";
							for ( int i=0; i<cnt; i++ ) {
								if ( i > 0 ) { tmpWhere += " OR "; }
								tmpWhere += item.wherefield+"="+st.nextToken();
							}
							tmpWhere += ")";
						}
						tmpQuery += tmpWhere;
					} else if ( item.funktiontype.equals("SUM") ) {
                        String orderFilter = "ALL".equals(item.funktionfield) ? STATUS_012 : STATUS_01;
                        tmpWhere = "";

						if ( !item.wherevalues.isEmpty() ) {
							tmpWhere += item.wherevalues;
						}

						tmpQuery = "SELECT SUM(OrderlineAddInfo.field_value) AS SUM FROM Stops LEFT OUTER JOIN OrderList ON OrderList.Stops_row_id=Stops._id LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id " +
                                "LEFT OUTER JOIN Orderlines ON Orders._id=Orderlines.Orders_row_id LEFT OUTER JOIN OrderlineAddInfo ON Orderlines._id=OrderlineAddInfo.Orderline_row_id WHERE " + orderFilter +
								" AND OrderList.Stops_row_id=" + stop_row_id;
						tmpQuery += " AND OrderlineAddInfo.field_name ='" + item.wherefield + "'";
						if ( !tmpWhere.isEmpty() ) {
							tmpQuery += " AND Orderlines._id IN (SELECT OrderlineAddInfo.Orderline_row_id FROM OrderList LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id " +
									"LEFT OUTER JOIN Orderlines ON Orders._id=Orderlines.Orders_row_id LEFT OUTER JOIN OrderlineAddInfo ON Orderlines._id=OrderlineAddInfo.Orderline_row_id " + "WHERE " + tmpWhere + ") ";
						}
					}
					
					mCursor = FlinkApplication.getDB().rawQuery(tmpQuery, null);
					mCursor.moveToFirst();
					
					if ( item.funktionfieldtype.equals("INTEGER") ) {
						tmpValue = Integer.toString(mCursor.getInt(0));
					} else if ( item.funktionfieldtype.equals("DOUBLE") ) {
						tmpValue = Double.toString(mCursor.getDouble(0));
					}
					
					DataBaseHelper.closeCursor(TAG, mCursor);
					
				} else {
					tmpValue = "NOVALUE";
				}

				// These checks run after the aggregate branch, so they overwrite whatever it
				// produced, including "NOVALUE". DRS_list reads pickup quantities and DRS_list_del
				// reads delivery quantities.
				if ( item.funktionfield.equals("DRS_list") ) {
					tmpValue = DRS_list( stop_row_id, item, true );
				}
				if ( item.funktionfield.equals("DRS_list_del") ) {
					tmpValue = DRS_list( stop_row_id, item, false );
				}

				tmpHm.put(item.fieldname, tmpValue);
				
			}
		}
		
		return tmpHm;
		
	}

	/**
	 * One orderline collected by DRS_list: field1 holds Beskrivelse, field2 the pickup or delivery
	 * quantity, and field3 OrderlineID. It is an inner class, so each instance is tied to the
	 * enclosing DynamicFields.
	 */
	public class Barcodeline {
		int orderline_row_id;
		String field1;
		String field2;
		String field3;
	}

	/**
	 * Builds an HTML-style list of "description: quantity" lines for one stop's orderlines,
	 * separated by "<br>". The query yields one row per matching OrderlineAddInfo entry, sorted by
	 * orderline row id so that all rows of one orderline are adjacent. The grouping loop depends
	 * on that order.
	 */
	public String DRS_list( long stop_row_id, DynamicFieldsItem item, boolean PU ) {

		String tmpQuery;
		List<Barcodeline> barcodeline_list = new ArrayList<>();
		int orderline_row_id = -1;
		int last_orderline_row_id = -1;
		int orderline_row_id_index;
		boolean doit = false;
		String tmp = "";
		String Pickup_Quantity_or_Delivery_Quantity = "Delivery_Quantity";

		if ( PU ) {
			Pickup_Quantity_or_Delivery_Quantity = "Pickup_Quantity";
		}

		// SELECT * returns many columns with the same names, so the OrderlineAddInfo columns are
		// also selected under OL_ aliases that the loop can look up by name.
		tmpQuery = "SELECT * , OrderlineAddInfo.Orderline_row_id AS OL_Orderline_row_id, OrderlineAddInfo.field_name AS OL_field_name, OrderlineAddInfo.field_value AS OL_field_value FROM Stops LEFT OUTER JOIN OrderList ON OrderList.Stops_row_id=Stops._id LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id LEFT OUTER JOIN Orderlines ON Orders._id=Orderlines.Orders_row_id LEFT OUTER JOIN OrderlineAddInfo ON Orderlines._id=OrderlineAddInfo.Orderline_row_id WHERE " + STATUS_012 + " AND Stops._id=" + stop_row_id;
		tmpQuery += " AND (OrderlineAddInfo.field_name ='Beskrivelse' OR OrderlineAddInfo.field_name ='"+Pickup_Quantity_or_Delivery_Quantity+"' OR OrderlineAddInfo.field_name ='OrderlineID') ";
		tmpQuery += "ORDER BY OrderlineAddInfo.Orderline_row_id";

		Cursor mCursor = null;
		try {
			mCursor = FlinkApplication.getDB().rawQuery(tmpQuery, null);

			Barcodeline tmpBarcodeline = new Barcodeline();

			if ( mCursor != null && mCursor.moveToFirst() ) {
				do {

					// When the alias column is missing, orderline_row_id keeps its previous value,
					// so the row joins the current group.
					orderline_row_id_index = mCursor.getColumnIndex("OL_Orderline_row_id");
					if ( orderline_row_id_index >= 0 ) {
						orderline_row_id = mCursor.getInt(orderline_row_id_index);
					}

					// A new id closes the current group. For example, row ids 7, 7, 7, 9 fill one
					// Barcodeline with id 7; on reaching 9 that Barcodeline is added to the list
					// and a new one is started. On the first row, last_orderline_row_id is still
					// -1, so the id is only recorded and nothing is added.
					if ( orderline_row_id != last_orderline_row_id ) {

						if ( last_orderline_row_id != -1 ) {
							barcodeline_list.add(tmpBarcodeline);
							tmpBarcodeline = new Barcodeline();
						}

						tmpBarcodeline.orderline_row_id = orderline_row_id;
						last_orderline_row_id = orderline_row_id;
					}

					String tmp_field_name = "";
					int tmp_field_name_index =  mCursor.getColumnIndex("OL_field_name");

					if (tmp_field_name_index >= 0) {
						tmp_field_name = mCursor.getString(tmp_field_name_index);
					}

					String tmp_field_value = "";
					int tmp_field_value_index =  mCursor.getColumnIndex("OL_field_value");

					if (tmp_field_value_index >= 0) {
						tmp_field_value = mCursor.getString(tmp_field_value_index);
					}

					if ( tmp_field_name.equals("Beskrivelse") ) {
						tmpBarcodeline.field1 = tmp_field_value;
					}

					if ( tmp_field_name.equals(Pickup_Quantity_or_Delivery_Quantity) ) {
						tmpBarcodeline.field2 = tmp_field_value;
					}

					if ( tmp_field_name.equals("OrderlineID") ) {
						tmpBarcodeline.field3 = tmp_field_value;
					}

				} while (mCursor.moveToNext());
			}

			// The loop adds a group only when the next id appears, so the final group is added
			// here. It is skipped when no rows came back.
			if ( last_orderline_row_id != -1 ) {
				barcodeline_list.add(tmpBarcodeline);
			}

		} finally {
			// Runs even when the query or the loop throws, so the cursor is always handed to
			// closeCursor.
			DataBaseHelper.closeCursor(TAG, mCursor);
		}

		// Keeps lines whose quantity is non-null and not the exact text "0" and whose OrderlineID
		// is non-null. The check is textual, so "0.0" is kept. For example, (Pallet, 2, id) and
		// (Box, 0, id) produce "Pallet: 2".
		for (Barcodeline entry : barcodeline_list) {
			if ( entry.field2 != null && !entry.field2.equals("0") ) {
				if ( entry.field3 != null ) {
					if ( doit ) {
						tmp += "<br>";
					}
					tmp += entry.field1 + ": " + entry.field2;
					doit = true;
				}
			}
		}
		return doit ? tmp : "";	// doit = found anything...
	}

	/**
	 * Appends one COUNT query text for every item with wherelevel ORDER and funktiontype COUNT,
	 * whatever its fieldlevel. The "?" is left for an order row id, and the combined text is
	 * stored in orderAddInfoQuery.
	 */
	public void makeOrderAddInfoQuery() {
		String tmpQuery = "";
		for ( DynamicFieldsItem item : arrayDynamicFieldsList ) {
			if ( item.wherelevel.equals("ORDER") ) {
				if ( item.funktiontype.equals("COUNT") ) {
					tmpQuery += "SELECT COUNT(" + item.funktionfield + ") AS ttt FROM OrderList WHERE Orders_row_id=?";
				}
			}
		}
		orderAddInfoQuery = tmpQuery;
	}

	/**
	 * Lists the numbers of compartments whose shipment_no matches one of the order's LeveringNo
	 * values in OrderAddInfo, joined with ", ". It returns "" when nothing matches.
	 */
	public String TXCompartment(long orderRowId) {
		String selectQuery = "SELECT compartment.compartment_no, compartmentshipment.shipment_loaded from compartment left outer join compartmentshipment on compartment._id=compartmentshipment.compartment_row_id WHERE CompartmentShipment.shipment_no IN ";
		selectQuery += "(SELECT field_value FROM OrderAddInfo WHERE Orders_row_id=" + orderRowId + " AND field_name = 'LeveringNo')";
		Cursor cursor = null;
		try {
			cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);
			String tmpStr = "";

			if (cursor != null && cursor.moveToFirst()) {
				do {
					String compartment = cursor.getString(0);
					long status = cursor.getLong(1);

					// Inside a do-while, continue jumps to the loop condition, so moveToNext still
					// runs and the loop goes on. For example, rows (A,1), (B,2), (C,0) give "A,
					// C".
					if (status == 2L) {
						continue; // compartments with status 2 are not listed
					}

					if (tmpStr.isEmpty() == false) {
						tmpStr += ", ";
					}

					tmpStr += compartment;
				} while (cursor.moveToNext());
			}
			return tmpStr + "";
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	/**
	 * ORDER-level items are evaluated only when their wherelevel is ORDERLINE. Every other
	 * wherelevel gives "NOVALUE" unless funktionfield is "TXCompartment", which replaces the value
	 * with the compartment list for the order.
	 */
	public Map<String, String> getOrderAddInfoQuery(long order_row_id) {
		
		String tmpQuery;
		String tmpWhere;
		String tmpValue;
		
		Cursor mCursor;
		
		Map<String, String> tmpHm = new HashMap<>();
		
		for (DynamicFieldsItem item : getArrayDynamicFields()) {
			if ( item.fieldlevel.equals("ORDER") ) {

				if ( item.wherelevel.equals("ORDERLINE") ) {
					tmpQuery = "";
					tmpValue = "";
					if ( item.funktiontype.equals("COUNT") ) {
						tmpQuery = "SELECT COUNT(*) AS _count FROM Stops LEFT OUTER JOIN OrderList ON OrderList.Stops_row_id=Stops._id LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id LEFT OUTER JOIN Orderlines ON Orders._id=Orderlines.Orders_row_id WHERE ";
						tmpQuery += "ALL".equals(item.funktionfield) ? STATUS_012 : STATUS_01;
						// Filtering on OrderList.Orders_row_id means every OrderList row of this
						// order, and so every stop it is linked to, adds its orderlines to the
						// count.
						tmpQuery += " AND " + "OrderList.Orders_row_id=" + order_row_id;
						
						tmpWhere = "";
						if ( !item.wherefield.equals("") && !item.wherevalues.equals("") ) {
							StringTokenizer st = new StringTokenizer( item.wherevalues, ";");
							int cnt = st.countTokens();
							
							tmpWhere += " AND (";
							for ( int i=0; i<cnt; i++ ) {
								if ( i > 0 ) { tmpWhere += " OR "; }
								tmpWhere += item.wherefield+"="+st.nextToken();
							}
							tmpWhere += ")";
						}
						tmpQuery += tmpWhere;
					} else if ( item.funktiontype.equals("SUM") ) {
                        String orderFilter = "ALL".equals(item.funktionfield) ? STATUS_012 : STATUS_01;
                        tmpWhere = "";

						if ( !item.wherevalues.equals("") ) {
							tmpWhere += item.wherevalues;
						}

						tmpQuery = "SELECT SUM(OrderlineAddInfo.field_value) AS SUM FROM Stops LEFT OUTER JOIN OrderList ON OrderList.Stops_row_id=Stops._id LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id " +
                                "LEFT OUTER JOIN Orderlines ON Orders._id=Orderlines.Orders_row_id LEFT OUTER JOIN OrderlineAddInfo ON Orderlines._id=OrderlineAddInfo.Orderline_row_id WHERE " + orderFilter +
								" AND OrderList.Orders_row_id=" + order_row_id;
						tmpQuery += " AND OrderlineAddInfo.field_name ='" + item.wherefield + "'";
						if ( !tmpWhere.isEmpty() ) {
							tmpQuery += " AND Orderlines._id IN (SELECT OrderlineAddInfo.Orderline_row_id FROM OrderList LEFT OUTER JOIN Orders ON Orders._id=OrderList.Orders_row_id " +
									"LEFT OUTER JOIN Orderlines ON Orders._id=Orderlines.Orders_row_id LEFT OUTER JOIN OrderlineAddInfo ON Orderlines._id=OrderlineAddInfo.Orderline_row_id " + "WHERE " + tmpWhere + ") ";
						}
					}

						mCursor = FlinkApplication.getDB().rawQuery( tmpQuery, null );
						mCursor.moveToFirst();
							
							if ( item.funktionfieldtype.equals("INTEGER") ) {
								tmpValue = Integer.toString(mCursor.getInt(0));
							} else if ( item.funktionfieldtype.equals("DOUBLE") ) {
								tmpValue = Double.toString(mCursor.getDouble(0));
							}
					
					DataBaseHelper.closeCursor(TAG, mCursor);
					
				} else {
					tmpValue = "NOVALUE";
				}
				
				// Checked after the branch above, so TXCompartment wins over both a computed value
				// and "NOVALUE".
				if ( item.funktionfield.equals("TXCompartment") ) {
					tmpValue = TXCompartment( order_row_id );
				}
				
				tmpHm.put(item.fieldname, tmpValue);
				
			}
		}
		
		return tmpHm;
		
	}

	/**
	 * Returns one entry per ORDERLINE-level item, keyed by fieldname.
	 */
	public Map<String, String> getOrderlineAddInfoQuery(long orderline_row_id) {
		
		String tmpWhere;
		
		Map<String, String> tmpHm = new HashMap<>();
		
		for (DynamicFieldsItem item : getArrayDynamicFields()) {
			if (item.fieldlevel.equals("ORDERLINE")) {
				if (item.wherelevel.equals("ORDERLINE")) {

					if ( item.funktiontype.equals("COUNT") || item.funktiontype.equals("SUM") ||
							item.funktiontype.equals("MIN") || item.funktiontype.equals("MAX") ) {
						// aggregate functions are not evaluated at orderline level
					}
					if (!item.wherefield.equals("") && !item.wherevalues.equals("")) {
						StringTokenizer st = new StringTokenizer(item.wherevalues, ";");
						int cnt = st.countTokens();

						tmpWhere = " AND (";
						for (int i = 0; i < cnt; i++) {
							if (i > 0) {
								tmpWhere += " OR ";
							}
							tmpWhere += item.wherefield + "=" + st.nextToken();
						}
						tmpWhere += ")";
					}
				}

				// The value is "NOVALUE" for every orderline-level item, whatever its wherelevel,
				// funktiontype or filter.
				tmpHm.put(item.fieldname, "NOVALUE");	 // Adds a placeholder
			}
		}
		return tmpHm;
	}
	
}
