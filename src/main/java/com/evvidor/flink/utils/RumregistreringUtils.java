/*
 * Keeps the per-compartment loading state of the current vehicle in the local SQLite tables
 * Container, Compartment and CompartmentShipment, and reads vehicle and order settings from
 * VehicleAddInfo and OrderAddInfo. One shared instance comes from getInstance; its constructor and
 * initialize make sure one Container row and Compartment rows 1..N exist for the configured
 * vehicle. Whether the current delivery is assigned to a compartment is held in an in-memory
 * boolean array plus two preference values, and Tildeling and Frigivelse check rules against the
 * database before changing it. The static orders_row_id must be set through set_Orders_row_id
 * before the assignment checks, because they look up the delivery number from it. The tables can
 * also be written to and restored from GSON JSON, and turned into CleaningResult and
 * CompartmentResult payloads.
 */
package com.evvidor.flink.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.VehicleDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.database.utils.VehicleUtils;
import com.evvidor.flink.fragment.registrations.cleaning.CleaningResult;
import com.evvidor.flink.fragment.registrations.cleaning.CleaningResultEntry;
import com.evvidor.flink.fragment.registrations.compartment.CompartmentPersistenceResult;
import com.evvidor.flink.fragment.registrations.compartment.CompartmentShipmentPersistenceResult;
import com.evvidor.flink.fragment.registrations.compartment.ContainerPersistenceResult;
import com.evvidor.flink.fragment.registrations.compartment.handler.CompartmentResult;
import com.evvidor.flink.fragment.registrations.compartment.handler.CompartmentResultEntry;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.ArrayList;
import java.util.List;

public class RumregistreringUtils {

	private static final String TAG = "RumregistreringUtils";
	
	/**
	 * Preference keys under which set_AktuelLeveringTildelt stores the assigned flag and
	 * compartment number, so the constructor can restore them in a new instance.
	 */
	private static final String RUMREG_LEVERING_TILDELT = "rumreg_levering_tildelt";
	private static final String RUMREG_LEVERING_RUMNR   = "rumreg_levering_rumnr";
	
	/**
	 * Created on the first getInstance call and then reused, so it keeps the Context passed on
	 * that first call.
	 */
	private static RumregistreringUtils instance = null;
	
	// ** In Memory
	static long vehicle_row_id;
	/**
	 * Both row ids are static, so every instance shares them; orders_row_id stays 0 until
	 * set_Orders_row_id is called.
	 */
	static long orders_row_id;

	static private final String sqlStmtUpdate_Compartment = "UPDATE Compartment SET compartment_status_code = ? WHERE _id = ? ";
	static private final String sqlStmtUpdate_Compartment__cleaning_type_code = "UPDATE Compartment SET cleaning_type_code = ? ";
	static private final String sqlStmtUpdate_Compartment__compartment_status_code = "UPDATE Compartment SET compartment_status_code = ? WHERE compartment_status_code = ? ";
	static private final String sqlStmtUpdate_CompartmentShipment = "UPDATE CompartmentShipment SET shipment_loaded = ? WHERE _id = ? ";
	static private final String sqlStmtUpdate_Container = "UPDATE Container SET vehicle_row_id = ? ";
	static private final String sqlStmtUpdate_Container_registration_serial_no = "UPDATE Container SET registration_serial_no = ? ";

	
	
	// *** IN MEMORY
	boolean laktuelLeveringTildelt;
	/**
	 * Only these two scalars are persisted; the array below starts all false in each new instance
	 * and is rebuilt by init_AktuelLeveringTildelt.
	 */
	int laktuelLeveringTildeltRumnummer;
	/**
	 * Indexed by compartment number, so valid numbers are 0..98; 11, the largest count
	 * get_AntalRum can produce from its defaults, fits. Index 0 is only written by the reset in
	 * init_AktuelLeveringTildelt.
	 */
	boolean[] aktuelLeveringTildelt = new boolean[99];

	
	
	Context context;

	/**
	 * Restores the persisted assignment state first, so it is available even when no vehicle is
	 * configured and the database steps below are skipped.
	 */
	public RumregistreringUtils(Context context) {
		this.context=context;
		laktuelLeveringTildelt		= PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RUMREG_LEVERING_TILDELT, false);
		laktuelLeveringTildeltRumnummer = PreferenceManager.getDefaultSharedPreferences(context).getInt(RUMREG_LEVERING_RUMNR, 0);
		
		String vehicleId = FLinkSettings.getVehicleId(context);
	    if (vehicleId == null) return;
	    initialize_Vehicle_row_id_and_Container(context, vehicleId);
	    initialize_Compartment(context);
	}
	
	
	/**
	 * Not synchronized; callers are expected to use it from one thread so that only one instance
	 * is created.
	 */
	public static RumregistreringUtils getInstance(Context context) {
		if (instance==null) {
			 instance = new RumregistreringUtils(context);
		}
		return instance;
	}	
	
	
	
	/**
	 * Repeats the database part of the constructor, for use once a vehicle id has been set after
	 * the instance was created.
	 */
	public void initialize(Context context) {
		String vehicleId = FLinkSettings.getVehicleId(context);
		if (vehicleId == null) return;
		initialize_Vehicle_row_id_and_Container(context, vehicleId);
		initialize_Compartment(context);
	}
	
	
	public void set_Orders_row_id(long _Orders_row_id) {
		orders_row_id = _Orders_row_id;
	}
	

	/**
	 * Stops without touching Container or vehicle_row_id when the vehicle id has no Vehicles row
	 * (get_Vehicle__id gives -1). When the Container table has no row, the vehicle's row id is
	 * written and, if the table is still empty, a new Container row is added for this vehicle.
	 */
	public void initialize_Vehicle_row_id_and_Container(Context context, String vehicleId) {
		long vehicle_id = get_Vehicle__id(vehicleId);
		if (vehicle_id == -1) return;
		if (get_Container__id() == -1) {
			Update_Container__vehicle_row_id(context, vehicle_id);
			if (get_Container__id() == -1) {
				Add_Container_row(context, vehicle_id);
			}
		}
		set_Vehicle_row_id(vehicle_id);
	}
	
	/**
	 * Add_Compartment_row skips numbers that already exist, so calling this again only fills gaps;
	 * rows numbered above the current count are left in place. Example: with 2 rows and a count of
	 * 11, rows 3..11 are added.
	 */
	public void initialize_Compartment(Context context) {
	    int maxRum = get_AntalRum(context);
	    long container_id = get_Container__id();
	
	    for (int rum = 1; rum <= maxRum; rum++) {
	    	Add_Compartment_row(context, container_id, rum);
	    }
	}
	
	public void set_Vehicle_row_id(long _vehicle_row_id) {
		vehicle_row_id = _vehicle_row_id;
	}

	public long get_Vehicle_row_id() {
		return vehicle_row_id;
	}

	public String get_Compartment_id() {
		return get_Compartment__compartment_id();
	}


	/**
	 * Returns the sentinel "-1" when the order has no LeveringNo entry, so callers can compare
	 * with equals without a null check.
	 */
	public String get_AktueltLeveringsnummer( long rowid )
	{
	    final String LeveringNo = get_OrderAddInfo(rowid, "LeveringNo");
	    if (LeveringNo == null)
	        return "-1";
	    return LeveringNo;
	}
	
	
	/**
	 * Reads NoOfCompartments for the configured vehicle; a missing vehicle gives row id -1, no
	 * setting and the default. A missing or unparsable value becomes 2, and a result of 2 becomes
	 * 11 when TrapXUtils.tankBilTrips returns true. Examples: "4" gives 4, null gives 2 or 11,
	 * "abc" gives 2 or 11, and an explicit "2" is also raised to 11.
	 */
	public int get_AntalRum(Context context) {

	    String VehicleId = FLinkSettings.getVehicleId(context);
	    
	    long VehicleRowId = get_Vehicle__id(VehicleId);
		final String NoOfCompartments = get_VehicleAddInfo( VehicleRowId, "NoOfCompartments" );
	    
		String _NoOfCompartments;
	    if (NoOfCompartments == null)
	        _NoOfCompartments = "2";  // Default is 2
	    else
	    	_NoOfCompartments = NoOfCompartments.toString();

	    int AntalRum;
	    try {
	    	AntalRum = Integer.parseInt(_NoOfCompartments);
	    }
	    catch (Exception e) {
	    	AntalRum = 2;
	    }

        // This check uses the Context stored in the instance, not the parameter, which is used
        // only for the vehicle id.
        if (AntalRum==2 && TrapXUtils.tankBilTrips(this.context))
        	AntalRum = 11;
	    
	    return AntalRum;
	}
	

	/**
	 * Same lookup pattern as get_AntalRum, with default 99 for a missing or unparsable value. When
	 * TrapXUtils.tankBilTrips returns true the result is capped at 3: "5" gives 3, the default 99
	 * gives 3, while "2" stays 2.
	 */
	public int get_MaxNrLeveringerPrRum(Context context) {

	    String VehicleId = FLinkSettings.getVehicleId(context);
	    
	    long VehicleRowId = get_Vehicle__id(VehicleId);
		final String MaxNoOfShipmentsPerCompartment = get_VehicleAddInfo( VehicleRowId, "MaxNoOfShipmentsPerCompartment" );
	    
		String _MaxNoOfShipmentsPerCompartment;
	    if (MaxNoOfShipmentsPerCompartment == null)
	    	_MaxNoOfShipmentsPerCompartment = "99";  // Default is 99
	    else
	    	_MaxNoOfShipmentsPerCompartment = MaxNoOfShipmentsPerCompartment.toString();

	    int MaxNoOfShipmentsPerCompartment2;
	    try {
	    	MaxNoOfShipmentsPerCompartment2 = Integer.parseInt(_MaxNoOfShipmentsPerCompartment);
	    }
	    catch (Exception e) {
	    	MaxNoOfShipmentsPerCompartment2 = 99;
	    }

        if (MaxNoOfShipmentsPerCompartment2>3 && TrapXUtils.tankBilTrips(context))
        	MaxNoOfShipmentsPerCompartment2 = 3;
	    
	    return MaxNoOfShipmentsPerCompartment2;
	}


	/**
	 * One CompartmentShipment row as read here: its shipment number and shipment_loaded flag,
	 * where the code treats 1 as loaded and 2 as a shipment left out of results.
	 */
	public class levering {
		String no;
		int loaded;
	}

	
	/**
	 * Hides shipments whose loaded flag is 2 by returning an empty string; other values return the
	 * number.
	 */
	public String get__Levering_no( levering l ) {
		if (l.loaded != 2)
			return l.no; 
		return "";
	}
	

	/**
	 * Both overloads return the list built by get_CompartmentShipment__shipment_loaded, which is
	 * never null and is empty when the compartment has no shipments.
	 */
	public ArrayList<levering> get_OrgTildelteLeveringer(String rum_id, int rumnr) {
		return get_CompartmentShipment__shipment_loaded(rum_id, rumnr);
	}
	

	public ArrayList<levering> get_OrgTildelteLeveringer(int compartment_row_id) {
		return get_CompartmentShipment__shipment_loaded(compartment_row_id);
	}
	

	/**
	 * A compartment with no matching row is reported as status "1", the same as a freshly created
	 * compartment.
	 */
	public String get_OrgRumStatus(String rum_id, int rumnr) {
	    String compartment_status_code = get_Compartment__compartment_status_code(rum_id, rumnr);
	    if (compartment_status_code == null)
			return "1";	// "Rummet er rengjort"
	    return compartment_status_code;
	}
	

	//--------------------------------------------------------------------------------------------------
	// get_RumRengjort
	//--------------------------------------------------------------------------------------------------
	//
	public boolean get_RumRengjort(String rum_id, int rumnr) {
	    // Status "1" or "2" counts as clean; because get_OrgRumStatus maps a missing row to "1",
	    // an unknown compartment also counts as clean.
	    String RumStatus = get_OrgRumStatus(rum_id, rumnr);
	    return ( RumStatus.equals("1") || RumStatus.equals("2") );
	}
	

	//--------------------------------------------------------------------------------------------------
	// init_AktuelLeveringTildelt
	//--------------------------------------------------------------------------------------------------
	//
	public void init_AktuelLeveringTildelt(Context context) {
	    // Resolved from the static orders_row_id; "-1" here means no shipment number can match.
	    final String AktueltLeveringsnummer = get_AktueltLeveringsnummer(orders_row_id);

	    // Clears the state and persists false and 0 before scanning; set_AktuelLeveringTildelt
	    // also clears index 0 of the array.
	    laktuelLeveringTildelt = false;
	    laktuelLeveringTildeltRumnummer = 0;
	    for (int i = 0; i < 99; i++ )
	    	aktuelLeveringTildelt[i] = false;
	    
	    set_AktuelLeveringTildelt(laktuelLeveringTildeltRumnummer, laktuelLeveringTildelt);

	    String compartmentId = get_Compartment__compartment_id();
	    
	    int MaxRum = get_AntalRum(context);
	    // Marks every compartment whose shipments include the current delivery number. The loop
	    // runs upward, so the scalar compartment number ends on the highest match; e.g. matches in
	    // 2 and 5 leave 5. The scan result stays in memory only, and the preferences keep false
	    // and 0 until set_AktuelLeveringTildelt is next called.
	    for (int rum_nr = 1; rum_nr <= MaxRum; rum_nr++) {
	        ArrayList<levering> leveringer = get_OrgTildelteLeveringer(compartmentId, rum_nr);
	        aktuelLeveringTildelt[rum_nr] = false;
	        if (leveringer != null) {
	        	for (int i = 0; i < leveringer.size(); i++ ) {
	        		
	        		if (leveringer.get(i).no.equals(AktueltLeveringsnummer)) {
	        			aktuelLeveringTildelt[rum_nr] = true;
	        			laktuelLeveringTildelt = true;
	        			laktuelLeveringTildeltRumnummer = rum_nr;
	        		}
	        	}
	        }	    	           	
	    }
	}
	

	/**
	 * Reads only the in-memory array, so it reflects the last init_AktuelLeveringTildelt,
	 * Tildeling or Frigivelse, not the database directly.
	 */
	public boolean get_AktuelLeveringTildelt(int rumnr) {
		return aktuelLeveringTildelt[rumnr];
	}
	

	/**
	 * Writes both preference values with commit, which blocks until they are stored, and then
	 * updates the array entry for rumnr.
	 */
	public void set_AktuelLeveringTildelt(int rumnr, boolean tildelt) {
		laktuelLeveringTildeltRumnummer = rumnr;
		laktuelLeveringTildelt = tildelt;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(RUMREG_LEVERING_TILDELT, laktuelLeveringTildelt).commit();  		
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(RUMREG_LEVERING_RUMNR, laktuelLeveringTildeltRumnummer).commit();  		

		aktuelLeveringTildelt[rumnr] = tildelt;
	}
	
	


	//--------------------------------------------------------------------------------------------------
	// get_LeveringerLaesset
	//--------------------------------------------------------------------------------------------------
	//
	public boolean get_LeveringerLaesset(String rum_id, int rumnr) {
	    // True as soon as one shipment has loaded flag 1 while the compartment status is "3"; the
	    // status is queried again for each shipment checked. An empty compartment gives false.
	    ArrayList<levering> leveringer = get_OrgTildelteLeveringer(rum_id, rumnr);
	    if (leveringer != null) {
	    	for (int i = 0; i < leveringer.size(); i++ ) {
	    		if (leveringer.get(i).loaded==1 && get_Compartment__compartment_status_code(rum_id, rumnr).equals("3")) {
	    			return true;	// Leveringen er afsluttet
	    		}
	         }
	    }
	    return false;
	}
	

	/**
	 * Same rule as the overload above, with both the shipments and the status looked up by
	 * Compartment row id.
	 */
	public boolean get_LeveringerLaesset(int compartment_row_id) {
	    ArrayList<levering> leveringer = get_OrgTildelteLeveringer(compartment_row_id);
	    if (leveringer != null) {
	    	for (int i = 0; i < leveringer.size(); i++ ) {
	    		if (leveringer.get(i).loaded==1 && get_Compartment__compartment_status_code(compartment_row_id).equals("3")) {
	    			return true;	// Leveringen er afsluttet
	    		}
	         }
	    }
	    return false;
	}
	

	/**
	 * True only when the current delivery number is listed in this compartment with loaded flag 1.
	 */
	public boolean OrgTildelteLeveringer_Contains(String rum_id, int rumnr) {	

		ArrayList<levering> leveringer = get_OrgTildelteLeveringer(rum_id, rumnr);

		final String AktueltLeveringsnummer = get_AktueltLeveringsnummer(orders_row_id);
		
	    if (leveringer != null) {
	    	for (int i = 0; i < leveringer.size(); i++ ) {
	    		levering L = leveringer.get(i);
	    		if (L.no.equals(AktueltLeveringsnummer) && L.loaded == 1) { 
	    			return true;
	    		}
	         }
	    }
	    
	    return false;		
	}



	//--------------------------------------------------------------------------------------------------
	// Tildeling
	//--------------------------------------------------------------------------------------------------
	//
	public void Tildeling(int rumnr) {
		// Assignment changes the in-memory and persisted state only; no database row is written
		// here.
		if (Tildeling_kan_foretages(rumnr))
			set_AktuelLeveringTildelt(rumnr, true);
	}
	

	//--------------------------------------------------------------------------------------------------
	// Tildeling_kan_foretages
	//--------------------------------------------------------------------------------------------------
	//
	public boolean Tildeling_kan_foretages(int rumnr) {	

		String rum_id = get_Compartment__compartment_id();		
	    final boolean AktuelLeveringTildelt = get_AktuelLeveringTildelt(rumnr);
	    if (AktuelLeveringTildelt)	// denne levering er allerede tildelt dette rum
	        return false;
	    
	    boolean LeveringerLaesset = get_LeveringerLaesset(rum_id, rumnr);
	    if (LeveringerLaesset) // leveringstildelingen kan ikke aendres
	        return false;

	    boolean compartmentRengjort = get_RumRengjort(rum_id, rumnr);
	    boolean CompartmentRisOK = OrgTildelteLeveringer_Contains(rum_id, rumnr);
	    if (compartmentRengjort || CompartmentRisOK)
	    {
	        boolean OrgTildelbar = false;
		    boolean CompartmentRisOKx = OrgTildelteLeveringer_Contains(rum_id, rumnr);
		    ArrayList<levering> leveringer = get_OrgTildelteLeveringer(rum_id, rumnr);
		    int laesset = 0;
		    // get_OrgTildelteLeveringer always returns a list, so size() can be called before the
		    // null check below.
		    for (int i = 0; i < leveringer.size(); i++ ) {
		    	if (leveringer.get(i).loaded == 1)
		    		laesset++;
		    }
		    
		    int MaxNrLeveranceRum = get_MaxNrLeveringerPrRum(context);
	        if (leveringer != null) {
	        	if (   (CompartmentRisOKx && laesset<=MaxNrLeveranceRum)
	        		|| (!CompartmentRisOKx && laesset<MaxNrLeveranceRum))
	        		OrgTildelbar = true;
	        }
	        
	        if (OrgTildelbar) 
	        {
	            return true;
	        }
	    }
	    return false;
	}
	

	//--------------------------------------------------------------------------------------------------
	// Frigivelse
	//--------------------------------------------------------------------------------------------------
	//
	public void Frigivelse(  int rumnr) {
		
		// Release, like assignment, changes only the in-memory and persisted flag.
		if (Frigivelse_kan_foretages(rumnr))
			set_AktuelLeveringTildelt(rumnr, false);
	}

	
	//--------------------------------------------------------------------------------------------------
	// Frigivelse_kan_foretages
	//--------------------------------------------------------------------------------------------------
	//
	public boolean Frigivelse_kan_foretages(int rumnr) {
		
		String rum_id = get_Compartment__compartment_id();
		if (get_AktuelLeveringTildelt(rumnr))
			return (!get_LeveringerLaesset(rum_id, rumnr));
		return false;
	}
	

	/**
	 * Collects the LeveringNo of every order linked to the stop, in cursor order; orders without a
	 * LeveringNo are skipped and repeated numbers are kept. A stop with no orders gives an empty
	 * list.
	 */
	public List<String> get_AktueltLeveringsnumre(long stopRowId) {
		
		final List<String> entries = new ArrayList<String>();

	    // The stop id is written into the SQL text as a number; a LEFT OUTER JOIN keeps the stop
	    // row even when orderlist has no match.
	    final String selectQuery = "SELECT orderlist.Orders_row_id, orderlist.Stops_row_id "
	    						 + "FROM stops left outer join orderlist on stops._id=orderlist.stops_row_id "
	    					     + "WHERE stops._id = " + Long.toString(stopRowId);
		
	    Cursor cursor = null;
		String aktueltLeveringsnummer = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);
        	
    		if (cursor != null && cursor.moveToFirst()){
    			do {
                	final int Orders_row_id = cursor.getInt(0);
    				aktueltLeveringsnummer = get_OrderAddInfo(Orders_row_id, "LeveringNo");
    				if (aktueltLeveringsnummer != null) {
    					entries.add(aktueltLeveringsnummer);
    				}
    			} while(cursor!=null && cursor.moveToNext());
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	    return entries;
	}	
	

	/*
	 * CompartmentShipment
	 */
	public ArrayList<levering> get_CompartmentShipment__shipment_loaded(String compartment_id, int compartment_no) {
		
		final ArrayList<levering> entries = new ArrayList<levering>();
		
		final String selectQuery = "SELECT CompartmentShipment.shipment_no, CompartmentShipment.shipment_loaded" +
		                           " FROM CompartmentShipment" +
						   		   " LEFT OUTER JOIN Compartment ON CompartmentShipment.compartment_row_id = Compartment._id" +
					     		   " WHERE Compartment.compartment_no = " + String.valueOf(compartment_no) +
					     		   " AND Compartment.compartment_id = ?";
		
	    Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, new String[] { compartment_id });
    		if (cursor != null && cursor.moveToFirst()){
    			do {
    				levering e = new levering();
    				e.no = cursor.getString(0);
    				e.loaded = cursor.getInt(1);
    				entries.add(e);
    			} while(cursor!=null && cursor.moveToNext());
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	    return entries;
	}	

	
	/*
	 * CompartmentShipment
	 */
	public ArrayList<levering> get_CompartmentShipment__shipment_loaded(int compartment_row_id) {
		
		final ArrayList<levering> entries = new ArrayList<levering>();
		
		final String selectQuery = "SELECT CompartmentShipment.shipment_no, CompartmentShipment.shipment_loaded" +
		                           " FROM CompartmentShipment" +
						   		   " LEFT OUTER JOIN Compartment ON CompartmentShipment.compartment_row_id = Compartment._id" +
					     		   " WHERE Compartment._id = " + String.valueOf(compartment_row_id);
		
	    Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);
    		if (cursor != null && cursor.moveToFirst()){
    			do {
    				levering e = new levering();
    				e.no = cursor.getString(0);
    				e.loaded = cursor.getInt(1);
    				entries.add(e);
    			} while(cursor!=null && cursor.moveToNext());
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	    return entries;
	}	

	
	

	/*
	 * CompartmentShipment
	 */
	public boolean get_CompartmentShipment__EXIST_shipment_loaded(String compartment_id, int compartment_no) {
		
		final ArrayList<levering> entries = get_CompartmentShipment__shipment_loaded(compartment_id, compartment_no);
    	for (int i = 0; i < entries.size(); i++) {
    		levering e = entries.get(i);
    		if (e.loaded==1)
    			return true;
    	}
    	return false;
	}	

	
	
	/**
	 * Builds "Orders_row_id = N AND ( field_name = ? )" with the key bound as the only argument.
	 * Returns field_value of the first row the cursor yields, or null when the order has no such
	 * field.
	 */
	public String get_OrderAddInfo(long row_id, String key)
	{
		final String[] COLS = new String[] { "OrderAddInfo.field_name", "OrderAddInfo.field_value" };

		String sql = "OrderAddInfo.Orders_row_id = " + String.valueOf(row_id);
		sql += " AND (";

		sql += " OrderAddInfo.field_name = ? ";

		sql += " )";

		List<String> args = new ArrayList<String>();
		args.add(key);		

		final String[] values = new String[args.size()];
		args.toArray(values);

	    String Result = null;		
		Cursor cursor = null;
		try {
			cursor = DatabaseUtils.query("OrderAddInfo",
		                                 COLS, sql, values, null);
    		if (cursor != null && cursor.moveToFirst()){
    			Result = cursor.getString(cursor.getColumnIndex("field_value"));
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
		
		return Result;
		
	}

	
	
	/**
	 * Same pattern as get_OrderAddInfo on VehicleAddInfo; a vehicle row id of -1 matches nothing,
	 * so callers get null and use their defaults.
	 */
	public String get_VehicleAddInfo(long vehicle_row_id, String addinfo_key)
	{
		final String[] COLS = new String[] { "VehicleAddInfo.addinfo_key", "VehicleAddInfo.addinfo_value" };

		String sql = "VehicleAddInfo.vehicle_row_id = " + String.valueOf(vehicle_row_id);
		sql += " AND (";

		sql += " VehicleAddInfo.addinfo_key = ? ";

		sql += " )";

		List<String> args = new ArrayList<String>();
		args.add(addinfo_key);		

		final String[] values = new String[args.size()];
		args.toArray(values);

	    String Result = null;		
		Cursor cursor = null;
		try {
			cursor = DatabaseUtils.query("VehicleAddInfo",
		                                 COLS, sql, values, null);
    		if (cursor != null && cursor.moveToFirst()){
    			Result = cursor.getString(cursor.getColumnIndex("addinfo_value"));
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
		
		return Result;
		
	}
	
	

	/*
	 * Compartment og CompartmentShipment <b>fjernes</b>, hvilket svarer til at alle rum er tomme
	 */
	public void set_Empty_Compartment_and_CompartmentShipment(Context context) {

		String VehicleId = FLinkSettings.getVehicleId(context);
        
        long vehicle_id = get_Vehicle__id(VehicleId);
        if (vehicle_id == -1)
        	return;
       
        if (get_Container__id() == -1) {
        	Update_Container__vehicle_row_id(context, vehicle_id);
            if (get_Container__id() == -1)
        		Add_Container_row(context, vehicle_id);
        }
        
	    // Shipment links are removed before the compartments they point to.
	    FlinkApplication.getDB().delete("CompartmentShipment", null, null);
	    FlinkApplication.getDB().delete("Compartment"        , null, null);
	
	    initialize_Compartment(context);
	}
	

	/*
	 * Compartment og CompartmentShipment <b>opdateres</b>, hvilket svarer til at alle rum er tomme
	 */
	public void clearing_Compartment_and_CompartmentShipment(Context context, boolean immediate) {
		
	  if (immediate)
	  {
	    FlinkApplication.getDB().delete("Container",           null, null);

	    FlinkApplication.getDB().delete("Compartment",         null, null);
	    FlinkApplication.getDB().delete("CompartmentShipment", null, null);
	  }


		long vehicle_id = get_Vehicle__id(FLinkSettings.getVehicleId(context));
	    if (vehicle_id == -1)
	    	return;
        if (get_Container__id() == -1) {
        	Update_Container__vehicle_row_id(context, vehicle_id);
            if (get_Container__id() == -1)
        		Add_Container_row(context, vehicle_id);
        }
	    FlinkApplication.getDB().delete("CompartmentShipment", null, null);
	    update_Compartment__compartment_status_code_all(2,1);
	    update_Compartment__compartment_status_code_all(5,4);
	    update_Compartment__cleaning_type_code_all("-");
	}
	
	
	
	
	
	
	// ********************************************************************************************
	// *** Compartment
	// ********************************************************************************************
	// 

	public class compartment {
		int _id; 
		int container_row_id;
		String compartment_id; 
		int compartment_no; 
		String compartment_status_code; 
		String cleaning_type_code; 
	}
	
	
	/*
	 * Compartment
	 */
	public String get_or_add_Compartment__compartment_id(Context context, long rumnummer) {
		String compartment_id = get_Compartment__compartment_id();
		if (compartment_id == null) {
			Add_Compartment_row(context, get_Container__id(), rumnummer);
			compartment_id = get_Compartment__compartment_id();
		}
		return compartment_id;
	}
	
	
	/*
	 * Compartment
	 */
	public String get_Compartment__compartment_id() {
		
		String selectQuery = "SELECT Compartment.compartment_id FROM Compartment ";

		String compartment_id = null;
		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);
    		if (cursor != null && cursor.moveToFirst()){
    			compartment_id = cursor.getString(0);
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	    return compartment_id;
	}	

	
	/*
	 * Compartment
	 */
	public void Add_Compartment_row(Context context, long container_row_id, long compartment_no) {
		
		// Compartments created here always use compartment_id "1", so the existence check for that
		// id and number keeps repeated calls from adding duplicates.
		long compartment__rowid = get_Compartment__id(container_row_id, "1", compartment_no);
		if (compartment__rowid != -1)
			return;

		Cursor cursor=null;
		try {
			ContentValues initialValues = new ContentValues();		

			initialValues.put("container_row_id"     , container_row_id);
			initialValues.put("compartment_id"       , "1");
			initialValues.put("compartment_no"       , compartment_no);
			initialValues.put("compartment_status_code", "1"); // Rummet er rengjort
			initialValues.put("cleaning_type_code"   , "-");

			// insertOrThrow raises android.database.SQLException when the insert fails, instead of
			// returning -1.
			long rowid1 = FlinkApplication.getDB().insertOrThrow("Compartment", null, initialValues);
			Log.d(TAG, "rumreg (1): " + Long.toString(rowid1) );

		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	}
	

	/*
	 * Compartment
	 */
	public int get_Compartment__id(long container_row_id, String compartment_id, long compartment_no) {
		
		String selectQuery = "SELECT Compartment._id FROM Compartment " + 
				             "WHERE  Compartment.compartment_no = " + String.valueOf(compartment_no) +  
				             " AND Compartment.compartment_id = ?";

		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, new String[] { compartment_id });
    		if (cursor != null && cursor.moveToFirst()){
    			int _id = cursor.getInt(0);
    			return _id;
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
		return -1;
	}	

	
	/*
	 * Compartment
	 */
	public int get_Compartment__id(long compartment_row_id) {
		
		String selectQuery = "SELECT Compartment._id FROM Compartment " + 
				             "WHERE  Compartment._id = " + compartment_row_id;

		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);
    		if (cursor != null && cursor.moveToFirst()){
    			int _id = cursor.getInt(0);
    			return _id;
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
		return -1;
	}	

	
	/*
	 * Compartment
	 */
	public String get_Compartment__compartment_status_code(String compartment_id, int compartment_no) {
		
		String selectQuery = "SELECT Compartment.compartment_status_code FROM Compartment " + 
				             "WHERE  Compartment.compartment_no = " + String.valueOf(compartment_no) +  
				             " AND Compartment.compartment_id = ?";

		String compartment_status_code = null;
		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, new String[] { compartment_id });
    		if (cursor != null && cursor.moveToFirst()){
    			compartment_status_code = cursor.getString(0);
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	    return compartment_status_code;
	}	

	
	
	/*
	 * Compartment
	 */
	public String get_Compartment__compartment_status_code(int compartment_row_id) {
		
		String selectQuery = "SELECT Compartment.compartment_status_code FROM Compartment " + 
				             "WHERE  Compartment._id = " + String.valueOf(compartment_row_id);

		String compartment_status_code = null;
		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);
    		if (cursor != null && cursor.moveToFirst()){
    			compartment_status_code = cursor.getString(0);
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	    return compartment_status_code;
	}	

	
	/**
	 * Returns cleaning_type_code of the row with this compartment number and compartment_id, or
	 * null when there is none.
	 */
	public String get_Compartment__cleaning_type_code(long row_id, String compartment_id, int compartment_no) {
		
		String selectQuery = "SELECT Compartment.cleaning_type_code FROM Compartment " + 
				             "WHERE Compartment.compartment_no = " + String.valueOf(compartment_no) +
				             " AND Compartment.compartment_id = ?";

		String cleaning_type_code = null;
		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, new String[] { compartment_id });
    		if (cursor != null && cursor.moveToFirst()){
    			cleaning_type_code = cursor.getString(0);
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	    return cleaning_type_code;
	}	

	
	
	/**
	 * Holds only the fields needed to update a shipment link and its compartment by shipment
	 * number.
	 */
	public class cs {
		int _id;
		int compartment_row_id;
		int shipment_loaded;
	}

	
	/*
	 * CompartmentShipment
	 */
	public List<cs> get_CompartmentShipment__cs(String shipment_no) {
		
		final List<cs> entries = new ArrayList<cs>();
		final String selectQuery = "SELECT CompartmentShipment._id, CompartmentShipment.compartment_row_id, CompartmentShipment.shipment_loaded" +
		                           " FROM CompartmentShipment" +
					     		   " WHERE CompartmentShipment.shipment_no = ?";
		
	    Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, new String[] { String.valueOf(shipment_no) });
        	
    		if (cursor != null && cursor.moveToFirst()){
    			do {
    				cs e = new cs();
    				
    				e._id                  = cursor.getInt( 0);
    			    e.compartment_row_id   = cursor.getInt( 1);
    				e.shipment_loaded   = cursor.getInt( 2);
    				entries.add(e);
    			} while(cursor!=null && cursor.moveToNext());
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	    return entries;
	}
	

	/*
	 * CompartmentShipment
	 */
	public void update_CompartmentShipment__shipment_loaded(int _id, int shipment_loaded) {

		final SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtUpdate_CompartmentShipment);
        stmt.clearBindings();
		stmt.bindLong(1, shipment_loaded);
		stmt.bindLong(2, _id);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	  
			stmt.executeUpdateDelete();
    	}
    	else {
    		stmt.execute();
    	}
	}
	

	/*
	 * Compartment
	 */
	public void update_Compartment__compartment_status_code(int _id, int compartment_status_code) {
        
    	final SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtUpdate_Compartment);
        stmt.clearBindings();
		stmt.bindLong(1, compartment_status_code);
		stmt.bindLong(2, _id);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	  
			stmt.executeUpdateDelete();
    	}
    	else {
    		stmt.execute();
    	}
	}

	
	/*
	 * CompartmentShipment and Compartment: every link with this shipment number gets
	 * shipment_loaded, and the compartment it lies in gets compartment_status_code.
	 */
	public void update_CompartmentShipment_and_Compartment__by_shipment_no(String shipment_no, int shipment_loaded, int compartment_status_code) {
		for (cs e : get_CompartmentShipment__cs(shipment_no)) {
			update_CompartmentShipment__shipment_loaded(e._id, shipment_loaded);
			update_Compartment__compartment_status_code(e.compartment_row_id, compartment_status_code);
		}
	}

	
	/*
	 * Compartment
	 */
	public void update_Compartment__compartment_status_code_all(int old_compartment_status_code, int compartment_status_code) {
        
    	final SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtUpdate_Compartment__compartment_status_code);
        stmt.clearBindings();
		stmt.bindLong(1, compartment_status_code);
		stmt.bindLong(2, old_compartment_status_code);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	  
			stmt.executeUpdateDelete();
    	}
    	else {
    		stmt.execute();
    	}
	}

	
	/*
	 * Compartment
	 */
	public void update_Compartment__cleaning_type_code_all(String cleaning_type_code) {
        
    	final SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtUpdate_Compartment__cleaning_type_code);
        stmt.clearBindings();
		stmt.bindString(1, cleaning_type_code);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	  
			stmt.executeUpdateDelete();
    	}
    	else {
    		stmt.execute();
    	}
	}
	
	
	
	
	
	// ********************************************************************************************
	// *** Container
	// ********************************************************************************************
	// 

	public class container {
		int _id; 
		int vehicle_row_id;
		int customer_no;
		String container_id;
		int registration_serial_no;
	}
	
	
	/**
	 * Treats Container as a one-row table: returns the id of the first row the cursor yields, or
	 * -1 when it is empty. The -1 result is what triggers creation of a new row elsewhere.
	 */
	public long get_Container__id() {

			String selectQuery = "SELECT _id FROM Container ";

			Cursor cursor = null;
			try {
            	cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);
        		if (cursor != null && cursor.moveToFirst()){
        			return cursor.getLong(0);
        		}
			} finally {
				DataBaseHelper.closeCursor(TAG, cursor);				
            }
		return -1;
	}
	
	
	/*
	 * Container
	 */
	public void Update_Container__vehicle_row_id(Context context, long vehicle_row_id) {
        
    	final SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtUpdate_Container);
        stmt.clearBindings();
		stmt.bindLong(1, vehicle_row_id);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	  
			int affected = stmt.executeUpdateDelete();
        	Log.d(TAG, "Container - affected: "+affected);
    	}
    	else {
    		stmt.execute();
    	}
	}
	

	/*
	 * Container
	 */
	public void Add_Container_row(Context context, long vehicle__id) {
		
		Cursor cursor=null;
		try {
		
			long customer_id = FLinkSettings.getCustomerNo(context);
			
		    final long registration_serial_no = next_Registration_serial_no();
	
			ContentValues initialValues = new ContentValues();		
			initialValues.put("vehicle_row_id"          , vehicle__id);
			initialValues.put("customer_no"             , customer_id);
			initialValues.put("container_id"            , "1");
			initialValues.put("registration_serial_no"  , registration_serial_no);
			long rowid1 = FlinkApplication.getDB().insertOrThrow("Container", null, initialValues);
			Log.d(TAG, "add Container: " + Long.toString(rowid1) );
			
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }

	}
	

	/*
	 * Vehicles
	 */
	public long get_Vehicle__id(String vehicle_id) {

		String selectQuery = "SELECT _id FROM Vehicles WHERE vehicle_id = ?";
          
		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, new String[] { String.valueOf(vehicle_id) });
    		if (cursor != null && cursor.moveToFirst()){
    			return cursor.getLong(0);
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
		return -1;
	}
	

	/*
	 * CompartmentShipment
	 */
	public void CompartmentShipment_delete(String CompartmentShipment__shipment_no) {
		String sqlStmt = "DELETE FROM CompartmentShipment WHERE shipment_no = ?";
		
    	final SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmt);
		stmt.bindString(1, String.valueOf(CompartmentShipment__shipment_no));
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	  
			stmt.executeUpdateDelete();
    	}
    	else {
    		stmt.execute();
    	}
	}
	

	/**
	 * Replaces all Container, Compartment and CompartmentShipment rows with fixed sample data and
	 * stores a picklist preference value. Compartments 1..5 get a status equal to their number and
	 * i+1 shipments each, the first two unloaded and the rest loaded. Example: compartment 2 gets
	 * 100010 and 100011 unloaded and 100012 loaded. A sixth compartment with status 5 gets no
	 * shipments.
	 */
	public void ADD_TEST_DATA() {
		
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TRAPX_PicklistId_TX06", "2608").apply();
		
    	Cursor cursor = null;
		try {
            FlinkApplication.getDB().delete("Container",          null, null);
            FlinkApplication.getDB().delete("CompartmentShipment", null, null);
            FlinkApplication.getDB().delete("Compartment",        null, null);
            
	        // Container
	        int vehicle_row_id    = 1;
	        int customer_no       = 1;
	        String container_id   = "1";
	        int reg_serial_no     = 1;

	        ContentValues initialValues = new ContentValues();		
	        initialValues.put("vehicle_row_id"         , vehicle_row_id);
	        initialValues.put("customer_no"            , customer_no);
	        initialValues.put("container_id"           , container_id);
	        initialValues.put("registration_serial_no" , reg_serial_no);
	        long container__rowid = FlinkApplication.getDB().insertOrThrow("Container", null, initialValues);
	
	
	
	        // Compartment
	        int maxRum = 5;
	        
	        int shipment_no = 100000;
	        for (int i = 1; i <= maxRum; i++) {

				String cleaning_type_code = "-";

				initialValues = new ContentValues();		
		        initialValues.put("container_row_id"       , container__rowid);
		        initialValues.put("compartment_id"         , 1);
		        initialValues.put("compartment_no"         , i);
		        initialValues.put("compartment_status_code", i);
		        initialValues.put("cleaning_type_code"     , cleaning_type_code);
	    	    
		        long compartment__rowid = FlinkApplication.getDB().insertOrThrow("Compartment", null, initialValues);
		        
		        // CompartmentShipment
		        shipment_no += 5;
		        for (int k = shipment_no; k <= shipment_no+i; k++) {
		        	
		        	initialValues = new ContentValues();
		        	initialValues.put("compartment_row_id" , compartment__rowid);
		        	initialValues.put("shipment_no"        , k);
		        	if (k==shipment_no || k==shipment_no+1)
		        		initialValues.put("shipment_loaded"    , 0);
		        	else
		        		initialValues.put("shipment_loaded"    , 1);
		        	
		            FlinkApplication.getDB().insertOrThrow("CompartmentShipment", null, initialValues);
		        }
	        }


	        // Compartment
	        String cleaning_type_code = "-";

			initialValues = new ContentValues();		
	        initialValues.put("container_row_id"       , container__rowid);
	        initialValues.put("compartment_id"         , 1);
	        initialValues.put("compartment_no"         , 6);
	        initialValues.put("compartment_status_code", 5);
	        initialValues.put("cleaning_type_code"     , cleaning_type_code);
		    
	        FlinkApplication.getDB().insertOrThrow("Compartment", null, initialValues);
			
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
		
	}	

	
	/**
	 * Reads the first Container row the cursor yields; when the table is empty the returned object
	 * keeps Java defaults, 0 for the numbers and null for container_id.
	 */
	public container get_Container(long vehicle_row_id) {

		container container = new container();
		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery("SELECT _id, vehicle_row_id, customer_no, container_id, registration_serial_no FROM Container ", null);
    		if (cursor != null && cursor.moveToFirst()){
    			container._id                  = cursor.getInt(0);
    			container.vehicle_row_id       = cursor.getInt(1);
    			container.customer_no          = cursor.getInt(2);
    			container.container_id         = cursor.getString(3);
    			container.registration_serial_no = cursor.getInt(4);
    			
    			return container;
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
		return container;
	}
	
	
	/**
	 * Wraps the Container row in a ContainerPersistenceResult and serializes it with the shared
	 * GSON instance; add_Container_str reads this format back.
	 */
	public String get_Container_str() {
		container container = get_Container(get_Vehicle__id(FLinkSettings.getVehicleId(context)));
		ContainerPersistenceResult containerPersistenceResult = new ContainerPersistenceResult();
		containerPersistenceResult.container = container;
		
		String json = ApiConstants.GSON.toJson(containerPersistenceResult);
		return json;
	}
	
	
	public void update_Container(Context context){
		String vehicleId = FLinkSettings.getVehicleId(context);
		if (vehicleId == null)
			return;
		Update_Container__vehicle_row_id(context, get_Vehicle__id(vehicleId));
	}
	

	/**
	 * Inserts the payload's _id, customer number, container id and serial, but takes
	 * vehicle_row_id from the currently configured vehicle (-1 if it has no Vehicles row).
	 * insertOrThrow raises android.database.SQLException when the insert fails.
	 */
	public void add_Container(ContainerPersistenceResult containerPersistenceResult) {
		ContentValues initialValues = new ContentValues();		
		initialValues.put("_id"                     , containerPersistenceResult.container._id);
		initialValues.put("vehicle_row_id"          , get_Vehicle__id(FLinkSettings.getVehicleId(context)));
		initialValues.put("customer_no"             , containerPersistenceResult.container.customer_no);
		initialValues.put("container_id"            , containerPersistenceResult.container.container_id);
		initialValues.put("registration_serial_no"  , containerPersistenceResult.container.registration_serial_no);
		long rowid1 = FlinkApplication.getDB().insertOrThrow("Container", null, initialValues);
		Log.d(TAG, "Container: " + Long.toString(rowid1) );
	}
	

	/**
	 * str must be JSON in the format written by get_Container_str; the freshly created object only
	 * supplies the class to Gson.
	 */
	public void add_Container_str(String str) {
		ContainerPersistenceResult containerPersistenceResult = new ContainerPersistenceResult();
		containerPersistenceResult = ApiConstants.GSON.fromJson(str, containerPersistenceResult.getClass());
		
		add_Container(containerPersistenceResult);
	}
	
	
	/*
	 * Container
	 */
	public void Update_Container__registration_serial_no(long registration_serial_no) {
        
    	final SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtUpdate_Container_registration_serial_no);
        stmt.clearBindings();
		stmt.bindLong(1, registration_serial_no +1);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	  
			int affected = stmt.executeUpdateDelete();
        	Log.d(TAG, "Container - affected: "+affected);
    	}
    	else {
    		stmt.execute();
    	}
	}
	
	
	/*
	 * Container
	 */
	public long next_Registration_serial_no() {
		
		String selectQuery = "SELECT registration_serial_no FROM Container ";
		long registration_serial_no = 0;
		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);
    		if (cursor != null && cursor.moveToFirst()){
    			
    			registration_serial_no = cursor.getLong(0);
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
		if (registration_serial_no<100000)
			registration_serial_no = 100000;
		Update_Container__registration_serial_no(registration_serial_no);		
	    return registration_serial_no;
	}
	

	/**
	 * Returns every Compartment row in cursor order, with no ordering and no filter, for the
	 * persistence JSON.
	 */
	public List<compartment> get_Compartment() {
		
		String selectQuery = "SELECT  _id, container_row_id, compartment_id, compartment_no, compartment_status_code, cleaning_type_code FROM Compartment ";

		final List<compartment> entries = new ArrayList<compartment>();
		
		int compartment_noOld = -1;		

		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);
    		if (cursor != null && cursor.moveToFirst()){
    			do {
    				compartment c = new compartment();
    				c._id                      = cursor.getInt(0);
    			    c.container_row_id         = cursor.getInt(1);
		    	    c.compartment_id           = cursor.getString(2);
    			    c.compartment_no           = cursor.getInt(3);
    			    c.compartment_status_code  = cursor.getString(4);
    			    c.cleaning_type_code       = cursor.getString(5);
    			    
		    	    if (compartment_noOld != c.compartment_no) {
		    	    	compartment_noOld = c.compartment_no;
		    		}
    			    
    			    entries.add(c);
    			} while(cursor!=null && cursor.moveToNext());
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	    
	    return entries;
	}
	

	public String get_Compartment_str() {
		List<compartment> compartmentlist = get_Compartment();
		CompartmentPersistenceResult compartmentPersistenceResult = new CompartmentPersistenceResult();
		compartmentPersistenceResult.compartmentlist = compartmentlist;
		
		String json = ApiConstants.GSON.toJson(compartmentPersistenceResult);
		return json;
	}
	

	/**
	 * The container id is read before the delete, and every restored row is attached to it instead
	 * of the payload's container_row_id. The payload _id values are kept, so shipment links
	 * restored afterwards still point at the right rows. Because the table is emptied first, the
	 * existence check only skips a second payload entry with the same compartment_id and number.
	 * CompartmentShipment rows are not touched here.
	 */
	public void add_Compartment(Context context, CompartmentPersistenceResult compartmentPersistenceResult) {

		long container_row_id = get_Container__id();

		FlinkApplication.getDB().delete("Compartment", null, null);

		for (compartment c:compartmentPersistenceResult.compartmentlist) {
			ContentValues initialValues = new ContentValues();
			
			initialValues.put("_id"                     , c._id);
			initialValues.put("container_row_id"        , container_row_id);
			initialValues.put("compartment_id"          , c.compartment_id);
			initialValues.put("compartment_no"          , c.compartment_no);
			initialValues.put("compartment_status_code" , c.compartment_status_code);
			initialValues.put("cleaning_type_code"      , c.cleaning_type_code);
		    
			int compartment_row_id = get_Compartment__id(container_row_id, c.compartment_id, c.compartment_no);
			if (compartment_row_id != -1) {
				Log.d(TAG, "add_Compartment (2): fail insert" );
				continue;
			}
			else {
				long rowid1 = FlinkApplication.getDB().insertOrThrow("Compartment", null, initialValues);
				Log.d(TAG, "add_Compartment (1): " + Long.toString(rowid1) );
			}
		}
	}
	

	/**
	 * str must be JSON in the format written by get_Compartment_str; restore compartments before
	 * shipments, because add_CompartmentShipment skips links whose compartment row is missing.
	 */
	public void add_Compartment_str(Context context, String str) {
		CompartmentPersistenceResult compartmentPersistenceResult = new CompartmentPersistenceResult();
		compartmentPersistenceResult = ApiConstants.GSON.fromJson(str, compartmentPersistenceResult.getClass());
		
		add_Compartment(context, compartmentPersistenceResult);
	}

	
	
	// ********************************************************************************************
	// *** CompartmentShipment
	// ********************************************************************************************
	// 

	public class compartmentshipment {
		int _id;
		int compartment_row_id;
		public String shipment_no;
		public int shipment_loaded;
	}

	
	public List<compartmentshipment> get_CompartmentShipment() {
		
		String selectQuery = "SELECT  _id, compartment_row_id, shipment_no, shipment_loaded FROM CompartmentShipment ";

		final List<compartmentshipment> entries = new ArrayList<compartmentshipment>();
		
		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);
    		if (cursor != null && cursor.moveToFirst()){
    			do {
    				compartmentshipment c = new compartmentshipment();
    				c._id                      = cursor.getInt(0);
    			    c.compartment_row_id       = cursor.getInt(1);
		    	    c.shipment_no              = cursor.getString(2);
    			    c.shipment_loaded          = cursor.getInt(3);
    			    
    			    // Only rows with loaded flag 0 or 1 are exported, so shipments with flag 2 are
    			    // dropped from the snapshot.
    			    if (c.shipment_loaded==0 || c.shipment_loaded==1) // rengjort()/loaded()
    			    	entries.add(c);
    			} while(cursor!=null && cursor.moveToNext());
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	    
	    return entries;
	}
	

	public String get_CompartmentShipment_str() {
		List<compartmentshipment> compartmentshipmentlist = get_CompartmentShipment();
		CompartmentShipmentPersistenceResult compartmentShipmentPersistenceResult = new CompartmentShipmentPersistenceResult();
		compartmentShipmentPersistenceResult.compartmentshipmentlist = compartmentshipmentlist;
		
		String json = ApiConstants.GSON.toJson(compartmentShipmentPersistenceResult);
		return json;
	}
	

	/**
	 * Existing links are not deleted first, and each payload entry is inserted only when its
	 * Compartment row exists, otherwise it is logged and skipped. insertOrThrow raises
	 * android.database.SQLException when an insert fails.
	 */
	public void add_CompartmentShipment(Context context, CompartmentShipmentPersistenceResult compartmentShipmentPersistenceResult) {
	
		for (compartmentshipment c:compartmentShipmentPersistenceResult.compartmentshipmentlist) {
			ContentValues initialValues = new ContentValues();
			
			initialValues.put("_id"                     , c._id);
			initialValues.put("compartment_row_id"      , c.compartment_row_id);
			initialValues.put("shipment_no"             , c.shipment_no);
			initialValues.put("shipment_loaded"         , c.shipment_loaded);
		    
			int compartment_row_id = get_Compartment__id(c.compartment_row_id);
			if (compartment_row_id == -1) {
				Log.d(TAG, "add_CompartmentShipment (2): fail insert" );
				continue;
			}
			else {
				long rowid1 = FlinkApplication.getDB().insertOrThrow("CompartmentShipment", null, initialValues);
				Log.d(TAG, "add_CompartmentShipment (1): " + Long.toString(rowid1) );
			}
		}
	}
	

	/**
	 * str must be JSON in the format written by get_CompartmentShipment_str.
	 */
	public void add_CompartmentShipment_str(Context context, String str) {
		CompartmentShipmentPersistenceResult compartmentShipmentPersistenceResult = new CompartmentShipmentPersistenceResult();
		compartmentShipmentPersistenceResult = ApiConstants.GSON.fromJson(str, compartmentShipmentPersistenceResult.getClass());

		add_CompartmentShipment(context, compartmentShipmentPersistenceResult);
	}

	
	
	// ********************************************************************************************
	// *** ekstra til rengoering
	// ********************************************************************************************
	// 

	public List<compartment> get_Compartment__cleaning() {
		
		String selectQuery = "SELECT  _id, container_row_id, compartment_id, compartment_no, compartment_status_code, cleaning_type_code FROM Compartment ORDER BY compartment_no";

		final List<compartment> entries = new ArrayList<compartment>();

		Cursor cursor = null;
		try {
        	cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);
    		if (cursor != null && cursor.moveToFirst()){
    			do {
    				compartment c = new compartment();
    				c._id                      = cursor.getInt(0);
    			    c.container_row_id         = cursor.getInt(1);
		    	    c.compartment_id           = cursor.getString(2);
    			    c.compartment_no           = cursor.getInt(3);
    			    c.compartment_status_code  = cursor.getString(4);
    			    c.cleaning_type_code       = cursor.getString(5);
    			    
    			    entries.add(c);
    			} while(cursor!=null && cursor.moveToNext());
    		}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);				
        }
	    
	    return entries;
	}
	

	
	// ********************************************************************************************
	// *** CleaningResult
	// ********************************************************************************************
	// 
	
	public CleaningResult cleaningResult(Context context) {
 
		final CleaningResult cleaningResult = new CleaningResult();
		cleaningResult.content = new ArrayList<CleaningResultEntry>();

    	VehicleDTO dto = VehicleUtils.getVehicleById(FLinkSettings.getVehicleId(context));
	    
    	String lia_vehicle_description = "";
    	if (dto!=null)
    		lia_vehicle_description = dto.vehicleDescription;
    	cleaningResult.lia_vehicle_description = lia_vehicle_description;

	    cleaningResult.registration_serial_no = next_Registration_serial_no();
	    
		for (compartment c:get_Compartment__cleaning()) {
			CleaningResultEntry cleaningResultEntry = new CleaningResultEntry();
			
			cleaningResultEntry.compartment_id					 = c.compartment_id;
			cleaningResultEntry.compartment_no      			 = c.compartment_no;
			cleaningResultEntry.cleaning_pickitem_keyid		 	 = c.cleaning_type_code;
			cleaningResultEntry.compartment_status_code			 = c.compartment_status_code;
			
			cleaningResult.content.add(cleaningResultEntry);
		}

		return cleaningResult;
	}
	

	/**
	 * Serializes the report from cleaningResult with the shared GSON instance, so it also consumes
	 * a registration serial.
	 */
	public String cleaningResult_json(Context context) {
	
		CleaningResult cleaningResult = cleaningResult(context);
		String json = ApiConstants.GSON.toJson(cleaningResult);
		return json;
	}
	
	
	/**
	 * For compartments 1..get_AntalRum, adds one entry per shipment with loaded flag 0 or 1,
	 * leaving out flag 2. A Compartment row is created only when the table is empty, and the id
	 * found is then used for every compartment number. Example: a compartment with shipments
	 * flagged 0, 1 and 2 contributes two entries.
	 */
	public CompartmentResult compartmentResult(Context context) {
 
		CompartmentResult compartmentResult = new CompartmentResult();
		compartmentResult.content = new ArrayList<CompartmentResultEntry>();

	    vehicle_row_id = get_Vehicle_row_id();

	    int rumantal = get_AntalRum(context);
	    for (int rum_nr = 1; rum_nr <= rumantal; rum_nr++) {
	        String compartment_id = get_or_add_Compartment__compartment_id(context, rum_nr);
	        
	        ArrayList<levering> leveringer = get_CompartmentShipment__shipment_loaded(compartment_id, rum_nr);
	        if (leveringer != null)
	        {
	        	for (int i = 0; i < leveringer.size(); i++ ) 
	        	{
	             	levering levering = leveringer.get(i);
	                if (levering.loaded != 2)
	                { // stoppede leveringer sendes ikke med
	        			CompartmentResultEntry compartmentResultEntry = new CompartmentResultEntry();
	    				compartmentResultEntry.compartment_id			= compartment_id;
	    				compartmentResultEntry.compartment_no      		= rum_nr;
	    				compartmentResultEntry.shipment_no		 		= levering.no;
	    				compartmentResultEntry.shipment_loaded			= levering.loaded;
	    				compartmentResult.content.add(compartmentResultEntry);
	                }
	            }
	         }
	    }                    
		return compartmentResult;
	}
	

	public String compartmentResult_json() {
		return "";
	}
}
