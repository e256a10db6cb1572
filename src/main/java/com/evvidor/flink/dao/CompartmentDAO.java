/*
 * Stores compartment state and the links between compartments and shipments in the local SQLite
 * tables Compartment and CompartmentShipment through FlinkApplication.getDB(). Each insertOrUpdate
 * method first looks up a row id. It then updates the existing row or inserts a new one and
 * returns the row id, or -1 when it skips. Planning data adds or removes shipment links and
 * recomputes compartment_status_code from its current value. Cleaning data sets status "1" with a
 * cleaning type. The lookup helpers return null when SQLite reports no matching row.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.androidquery.util.AQUtility;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.store.CleaningRegDTO;
import com.evvidor.flink.api.dto.store.CompartmentRegDTO;
import com.evvidor.flink.utils.RumregistreringUtils;

public class CompartmentDAO {

	private static final String sqlStmtUpdate_Compartment = "UPDATE Compartment SET compartment_status_code = ?, cleaning_type_code = ? WHERE _id = ? ";
	/**
	 * The lookup filters only on compartment_id and compartment_no; the container row id is not
	 * part of this query.
	 */
	private static final String sqlStmtGet_Compartment_RowId = "SELECT _id FROM Compartment WHERE compartment_id = ? AND compartment_no = ?";
	private static final String sqlStmtGet_Compartment__compartment_status_code = "SELECT compartment_status_code FROM Compartment WHERE _id = ?";
	private static final String sqlStmtGet_Compartment__cleaning_type_code = "SELECT cleaning_type_code FROM Compartment WHERE _id = ?";
	
	private static final String sqlStmtUpdate_CompartmentShipment = "UPDATE CompartmentShipment SET shipment_loaded = ? WHERE _id = ? ";
	private static final String sqlStmtGet_CompartmentShipment_RowId = "SELECT _id FROM CompartmentShipment WHERE compartment_row_id = ? AND shipment_no = ?";
	private static final String sqlStmtGet_CompartmentShipment_shipment_loaded = "SELECT shipment_loaded FROM CompartmentShipment WHERE _id = ?";
	
	private static final String sqlStmtDelete_CompartmentShipment__compartment_row_id__shipment_no = "DELETE FROM CompartmentShipment where compartment_row_id = ? AND shipment_no = ?";
	private static final String sqlStmtDelete_CompartmentShipment__compartment_row_id = "DELETE FROM CompartmentShipment where compartment_row_id = ? ";
	
	/**
	 * Matches on shipment number alone, so it touches links in every compartment.
	 */
	private static final String sqlStmtUpdate_CompartmentShipment_by__shipment_no = "UPDATE CompartmentShipment SET shipment_loaded = ? WHERE shipment_no = ? ";
	
	private static final String TAG = "CompartmentDAO";
	

	/**
	 * Returns -1 without touching the database when the container row id or compartment id is
	 * null, or when itemupdated is false. Otherwise returns the existing or newly inserted
	 * Compartment row id.
	 */
	public static long insertOrUpdate_Compartment (CleaningRegDTO cleaningReg) {
		
		long retval=-1;
		
		// Hvis det er parent container_row_id eller compartment_id, så begynd ikke med at uploade.
		if (cleaningReg.container_row_id==null || cleaningReg.compartment_id==null) {
			return retval;
		}
		
		// if no changes then don't upload again...
		if (!cleaningReg.itemupdated) {
			return retval;
		}

		
		Long compartment_row_id = get_Compartment_RowId(cleaningReg.container_row_id, cleaningReg.compartment_id, cleaningReg.no);
		
		String compartment_status_code;
		
		if (compartment_row_id!=null) {
			
				// update
				
				compartment_status_code = get_Compartment_compartment_status_code(compartment_row_id);
				
				
				SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtUpdate_Compartment);
				stmt.clearBindings();
				// With an empty cleaning key nothing is written, but the existing row id is still
				// returned below.
				if (!cleaningReg.cleaning_pickitem_keyid.isEmpty()) {
					
					stmt.bindString(1, "1");
					stmt.bindString(2, cleaningReg.cleaning_pickitem_keyid);
					stmt.bindLong(3, compartment_row_id);
					
					// executeUpdateDelete needs API level 11 (Honeycomb); older devices fall back
					// to execute, which reports no row count.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						long nUpdated = stmt.executeUpdateDelete();
						Log.d(TAG, "insertOrUpdate_Compartment (1): " + Long.toString(nUpdated));
					}
					else {
						stmt.execute();
					}
				}
				
				retval = compartment_row_id;
			
		}
		else {
			
			// insert
			ContentValues contentValues = new ContentValues();
			contentValues.put("container_row_id", cleaningReg.container_row_id);
			contentValues.put("compartment_id", cleaningReg.compartment_id);
			contentValues.put("compartment_no", cleaningReg.no);
			
			// Without a cleaning key no row is inserted and -1 is returned.
			if (!cleaningReg.cleaning_pickitem_keyid.isEmpty()) {

				contentValues.put("compartment_status_code", "1");
				contentValues.put("cleaning_type_code", cleaningReg.cleaning_pickitem_keyid);

				// insertOrThrow raises an exception on failure instead of returning -1, and it
				// propagates from here.
				retval = FlinkApplication.getDB().insertOrThrow("Compartment", null, contentValues);
			}
			
		}
		
		return retval;
	}
	
	/**
	 * Applies a planning registration. When shipment_tildelt is true it links shipment_no to the
	 * compartment; otherwise it removes that link. Returns the Compartment row id, or -1 when the
	 * container row id or compartment id is null or the insert fails.
	 */
	public static long insertOrUpdate_Compartment_and_CompartmentShipment (CompartmentRegDTO compartmentPlanning) {
		
		long retval=-1;
		
		// Hvis det er parent container_row_id eller compartment_id, så begynd ikke med at uploade.
		if (compartmentPlanning.container_row_id==null || compartmentPlanning.compartment_id==null) {
			return retval;
		}
		
		
		Long compartment_row_id = get_Compartment_RowId(compartmentPlanning.container_row_id, compartmentPlanning.compartment_id, compartmentPlanning.no);
		
		String compartment_status_code;
		String cleaning_type_code;
		
		long compartmentShipment_id;
		
		if (compartment_row_id!=null) {
			
				// update
				
				compartment_status_code = get_Compartment_compartment_status_code(compartment_row_id);
				// Both current codes are read because the update statement rewrites both columns;
				// the cleaning type is bound back unchanged.
				cleaning_type_code = get_Compartment_cleaning_type_code(compartment_row_id);
				
				SQLiteDatabase db = FlinkApplication.getDB();
				SQLiteStatement stmt = db.compileStatement(sqlStmtUpdate_Compartment);
				stmt.clearBindings();
				
				if (compartmentPlanning.shipment_tildelt) {
					
					// The link is created, or reset to shipment_loaded 0, before the status is
					// recomputed.
					compartmentShipment_id = insertOrUpdate_CompartmentShipment(compartment_row_id, compartmentPlanning.shipment_no, false);
					Log.d(TAG, "compartmentShipment _id (1): " + Long.toString(compartmentShipment_id));
					
					// der kommer en ny shipment til compartment
					
					Long shipment_loaded = get_CompartmentShipment_shipment_loaded(compartment_row_id, compartmentPlanning.shipment_no);
					
					// Assigning a shipment moves status "1" to "2" and keeps "2" through "5" as
					// they are; e.g. a compartment at "1" becomes "2", and one at "4" stays "4".
					if (compartment_status_code.equals("1")) {
						stmt.bindString(1, "2");
						stmt.bindString(2, cleaning_type_code);
					}
					else if (compartment_status_code.equals("2")) {
						
						stmt.bindString(1, "2");
						stmt.bindString(2, cleaning_type_code);
					}
					else if (compartment_status_code.equals("3")) {
						
						stmt.bindString(1, "3");
						stmt.bindString(2, cleaning_type_code);
					}
					else if (compartment_status_code.equals("4")) {
						
						stmt.bindString(1, "4");
						stmt.bindString(2, cleaning_type_code);
					}
					else if (compartment_status_code.equals("5")) {
						
						stmt.bindString(1, "5");
						stmt.bindString(2, cleaning_type_code);
					}
					stmt.bindLong(3, compartment_row_id);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						stmt.executeUpdateDelete();
					}
					else {
						stmt.execute();
					}
					
					retval = compartment_row_id;
					
					
				}
				else {
					// den nye ordre fjerner compartmentet fra compartmentShipment
					Long shipment_loaded = get_CompartmentShipment_shipment_loaded(compartment_row_id, compartmentPlanning.shipment_no);
					
					// Only an existing link is deleted; null means none was found.
					if (shipment_loaded!=null) {
						SQLiteStatement sqlSh = db.compileStatement(sqlStmtDelete_CompartmentShipment__compartment_row_id__shipment_no);
						
						sqlSh.clearBindings();
						sqlSh.bindLong(1, compartment_row_id);
						sqlSh.bindString(2, compartmentPlanning.shipment_no);
						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							sqlSh.executeUpdateDelete();
						}
						else {
							sqlSh.execute();
						}
					}
					
					if (compartment_status_code.equals("1")) {
						stmt.bindString(1, "1");
						stmt.bindString(2, cleaning_type_code);
					}
					else if (compartment_status_code.equals("2")) {
						
						// For status "2", both loaded values 0 and 1 take the same path. The
						// status stays "2" if get_CompartmentShipment__EXIST_shipment_loaded
						// returns true for this compartment id and number, and drops to "1"
						// otherwise.
						if (shipment_loaded==0) {
							
							boolean tmp1 = RumregistreringUtils.getInstance(AQUtility.getContext()). 
									get_CompartmentShipment__EXIST_shipment_loaded(compartmentPlanning.compartment_id, compartmentPlanning.no);
							
							if (tmp1) {
								stmt.bindString(1, "2");
							}
							else {
								stmt.bindString(1, "1");
							}
							
						}
						else if (shipment_loaded==1){
							boolean tmp1 = RumregistreringUtils.getInstance(AQUtility.getContext()). 
									get_CompartmentShipment__EXIST_shipment_loaded(compartmentPlanning.compartment_id, compartmentPlanning.no);
							
							if (tmp1) {
								stmt.bindString(1, "2");
							}
							else {
								stmt.bindString(1, "1");
							}
						}
						stmt.bindString(2, cleaning_type_code);
						
					}
					else if (compartment_status_code.equals("3")) {
						
						stmt.bindString(1, "3");
						stmt.bindString(2, cleaning_type_code);
					}
					else if (compartment_status_code.equals("4")) {
						
						stmt.bindString(1, "4");
						stmt.bindString(2, cleaning_type_code);
					}
					else if (compartment_status_code.equals("5")) {
						
						stmt.bindString(1, "5");
						stmt.bindString(2, cleaning_type_code);
					}

					stmt.bindLong(3, compartment_row_id);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						stmt.executeUpdateDelete();
					}
					else {
						stmt.execute();
					}
					
					retval = compartment_row_id;
				}
			
		}
		else {
			
			// insert
			ContentValues contentValues = new ContentValues();
			contentValues.put("container_row_id", compartmentPlanning.container_row_id);
			contentValues.put("compartment_id", compartmentPlanning.compartment_id);
			contentValues.put("compartment_no", compartmentPlanning.no);
			
			// A new compartment starts at "2" when a shipment is assigned and at "1" when not,
			// with cleaning type "-" in both cases.
			if (compartmentPlanning.shipment_tildelt) {
				contentValues.put("compartment_status_code", "2");
				contentValues.put("cleaning_type_code", "-");
			}
			else {
				contentValues.put("compartment_status_code", "1");
				contentValues.put("cleaning_type_code", "-");
			}

			// An insert failure is swallowed and leaves retval at -1.
			// insertOrUpdate_CompartmentShipment then treats -1 as no parent and skips the link.
			try {
				retval = FlinkApplication.getDB().insertOrThrow("Compartment", null, contentValues);
			}
			catch (Exception e) {
				// do nothing
			}
			
			if (compartmentPlanning.shipment_tildelt) {
				compartmentShipment_id = insertOrUpdate_CompartmentShipment(retval, compartmentPlanning.shipment_no, false);
				Log.d(TAG, "compartmentShipment _id (3): " + Long.toString(compartmentShipment_id));
			}
		
		}
		
		return retval;
	}
	
	
	
	/**
	 * Creates or updates the link between a Compartment row and a shipment number, storing
	 * shipment_loaded as 1 or 0. A parent of -1, the failure value of the compartment insert,
	 * returns -1 without any query. Otherwise returns the link's row id.
	 */
	public static long insertOrUpdate_CompartmentShipment (long parent_row_id, String shipment_no, boolean shipment_loaded) {
		
		
		// Hvis det er parent container_row_id, så begynd ikke med at uploade.
		if (parent_row_id==-1L) {
			return -1L;
		}
		
		Long row_id;
		long retval;
		
		row_id = get_CompartmentShipment_RowId(parent_row_id, shipment_no);

		if (row_id!=null) {
			
			// An update yields no id, so the row id found by the lookup is returned.
			retval = row_id;
			// update
			SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtUpdate_CompartmentShipment);
			stmt.clearBindings();
			if (shipment_loaded) {
				stmt.bindLong(1, 1);
			}
			else {
				stmt.bindLong(1, 0);
			}
			stmt.bindLong(2, row_id);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				stmt.executeUpdateDelete();
			} else {
				stmt.execute();
			}
			
			
		}
		else {

			// insert
			ContentValues contentValues = new ContentValues();
			contentValues.put("compartment_row_id",parent_row_id);
			contentValues.put("shipment_no", shipment_no);
			if (shipment_loaded) {
				contentValues.put("shipment_loaded", 1);
			}
			else {
				contentValues.put("shipment_loaded", 0);
			}
			
			retval = FlinkApplication.getDB().insertOrThrow("CompartmentShipment", null, contentValues);
		}
		
		return retval;

	}
	
	/**
	 * Compiles a fresh statement on each call and closes it in finally, so it is released even
	 * when the lookup throws.
	 */
	public static Long get_Compartment_RowId(Long container_row_id, String compartment_id, int compartment_no) {
		SQLiteStatement stmtCompartment_id = FlinkApplication.getDB().compileStatement(sqlStmtGet_Compartment_RowId);
		Long retRowId;
		
		try {
			retRowId = getRowId(container_row_id, compartment_id, compartment_no, stmtCompartment_id);
		}
		finally {
			stmtCompartment_id.close();
		}
		
		return retRowId;
	}
	/**
	 * simpleQueryForString throws SQLiteDoneException on an empty result, which is turned into
	 * null for a missing _id.
	 */
	public static String get_Compartment_compartment_status_code(long _id) {
		SQLiteStatement stmtCompartment_compartment_status_code = FlinkApplication.getDB().compileStatement(sqlStmtGet_Compartment__compartment_status_code);
		stmtCompartment_compartment_status_code.bindLong(1, _id);
		
		String retVal;
	    try {
	    	retVal = stmtCompartment_compartment_status_code.simpleQueryForString();
	    } catch (SQLiteDoneException e) {
	        return null;
	    }
	    
	    return retVal;
	}
	public static String get_Compartment_cleaning_type_code(long _id) {
		// Same pattern as the status lookup: null when no Compartment row has this _id.
		SQLiteStatement stmtCompartment_cleaning_type_code = FlinkApplication.getDB().compileStatement(sqlStmtGet_Compartment__cleaning_type_code);
		stmtCompartment_cleaning_type_code.bindLong(1, _id);
		
		String retVal;
	    try {
	    	retVal = stmtCompartment_cleaning_type_code.simpleQueryForString();
	    } catch (SQLiteDoneException e) {
	        return null;
	    }
	    
	    return retVal;
	}
	
	/**
	 * A null parent or id returns null before binding. parent_row_id only gates the lookup,
	 * because just pk_id and pk_no fill the two placeholders of the compartment query.
	 */
	public static Long getRowId(Long parent_row_id, String pk_id, int pk_no, SQLiteStatement stmt) {
		if (parent_row_id==null) return null;
		if (pk_id==null) return null;
		
		Long row_id;
		stmt.bindString(1, pk_id);
		stmt.bindLong(2, pk_no);
		
		try {
			row_id = stmt.simpleQueryForLong();
		} catch (SQLiteDoneException e) {
			row_id=null;
		}
		return row_id;
	}
	
	public static Long get_CompartmentShipment_RowId(Long compartment_row_id, String shipment_no) {
		SQLiteStatement stmtCompartmentShipment_shipment_no = FlinkApplication.getDB().compileStatement(sqlStmtGet_CompartmentShipment_RowId);
		Long retRowId;
		
		try {
			// The three-argument overload is chosen here, binding the compartment row and the
			// shipment number.
			retRowId = getRowId(compartment_row_id, shipment_no, stmtCompartmentShipment_shipment_no);
		}
		finally {
			stmtCompartmentShipment_shipment_no.close();
		}
		
		return retRowId;
	}

	/**
	 * When no link exists, null is returned.
	 */
	public static Long get_CompartmentShipment_shipment_loaded(Long compartment_row_id, String shipment_no) {
		// Resolving the link row first turns a missing link into null instead of querying with a
		// null id.
		Long _id = get_CompartmentShipment_RowId(compartment_row_id, shipment_no);
		if (_id == null) {
			return null;
		}
		return get_CompartmentShipment_shipment_loaded(_id);
	}
	
	/**
	 * Returns the stored flag, written as 0 or 1 by insertOrUpdate_CompartmentShipment, or null
	 * when no link row has this _id.
	 */
	public static Long get_CompartmentShipment_shipment_loaded(Long _id) {
		SQLiteStatement stmtCompartmentShipment_shipment_loaded = FlinkApplication.getDB().compileStatement(sqlStmtGet_CompartmentShipment_shipment_loaded);
		
		Long retRowId;
		
		try {
			retRowId = getShipmentLoaded(_id, stmtCompartmentShipment_shipment_loaded);
		}
		finally {
			stmtCompartmentShipment_shipment_loaded.close();
		}
		
		return retRowId;
	}
	
	/**
	 * Unlike the four-argument overload, this one does no null check before binding.
	 */
	public static Long getRowId(Long compartment_row_id, String shipment_no, SQLiteStatement stmtCompartmentShipment) {
		
		Long row_id;
		stmtCompartmentShipment.bindLong(1, compartment_row_id);
		stmtCompartmentShipment.bindString(2, shipment_no);
		
		try {
			row_id = stmtCompartmentShipment.simpleQueryForLong();
		} catch (SQLiteDoneException e) {
			row_id=null;
		}
		
		return row_id;
	}
	
	/**
	 * Despite the local name, the value returned is the shipment_loaded column, not a row id.
	 */
	public static Long getShipmentLoaded(Long _id, SQLiteStatement stmtCompartmentShipment) {
		
		Long row_id;
		stmtCompartmentShipment.bindLong(1, _id);
		
		try {
			row_id = stmtCompartmentShipment.simpleQueryForLong();
		} catch (SQLiteDoneException e) {
			row_id=null;
		}
		
		return row_id;
	}	
	

	
	/**
	 * iShipmentLoaded is written as given, not reduced to 0 or 1.
	 */
	public static void update_CompartmentShipment_by_shipment_no(String shipment_no, int iShipmentLoaded) {
		SQLiteStatement stmtCompartmentShipment = FlinkApplication.getDB().compileStatement(sqlStmtUpdate_CompartmentShipment_by__shipment_no);
		stmtCompartmentShipment.clearBindings();
		stmtCompartmentShipment.bindLong(1,  iShipmentLoaded);
		stmtCompartmentShipment.bindString(2, shipment_no);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			stmtCompartmentShipment.executeUpdateDelete();
		}
		else {
			stmtCompartmentShipment.execute();
		}
		
	}
	
	
}
