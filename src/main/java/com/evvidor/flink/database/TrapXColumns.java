package com.evvidor.flink.database;

/**
 * Column and table names used for TrapX data. These are external field names and no table is
 * created here, so the values must match the remote names exactly, including case.
 */
public class TrapXColumns {

	//custom columns for Trapx orders table
	public static final String ORDER_TRAPX_ORDERID	    = "OrderID";
	/**
	 * TXOrderType differs from the plain OrderType naming on purpose, so keep the prefix.
	 */
	public static final String ORDER_TRAPX_ORDERTYPE	= "TXOrderType";
	public static final String ORDER_ETA	    		= "ETA";
	public static final String ORDER_ETARegistered	    = "ETARegistered";
	public static final String ORDER_KG 				= "Kg";
	public static final String ORDER_LEVERINGNO 	    = "LeveringNo";
	public static final String ORDER_ToLocationName 	= "ToLocationName";
	
	//custom columns for Trapx trips table (NewTripOrder response only)
	public static final String NEW_TRIP_ORDER_TRAPX_TRIPID	    = "tripid";
	
	//custom columns for Trapx trips table
	public static final String TRIP_TRAPX_TRIPID	    			= "TripID";

	//custom columns for Stop Detail table
	public static final String STOP_TRAPX_PROGRAMREF	    	= "ProgramRef";
	public static final String STOP_TRAPX_LOCATIONNO	    	= "LocationNo";
	public static final String STOP_TRAPX_SEQUENCE_NUMBER	    = "SequenceNumber";
	
	//custom column - TX Locations info table
	public static final String TX_LOCATIONINFO_TABLE	    	     = "StopAddInfo";
	public static final String TX_LOCATIONINFO_FIELDNAME	         = "DriverComment";
	public static final String TX_VEHICLETYPES_TABLE	    	     = "StopAddInfo";
	public static final String TX_VEHICLETYPES_FIELDNAME	         = "VehicleTypes";
	public static final String TX_VEHICLEINFO_PLANNING_AREA_ID	     = "PlanningAreaId";
	public static final String TX_VEHICLEINFO_INTERNAL_TRANSPORT	 = "InternalTransport";
	public static final String TX_VEHICLEINFO_NOOFCOMPARTMENTS	     = "NoOfCompartments";
	public static final String TX_VEHICLEINFO_MAXNOOFSHIPMENTSPERCOMPARTMENT = "MaxNoOfShipmentsPerCompartment";
	
	//custom columns for LocationList table
	public static final String POI_LOCATION_TYPE	    	     = "Type";
	public static final String POI_LOCATION_AMOUNT	             = "Amount";
	public static final String POI_LOCATION_PLANNING_AREA	     = "PlanningArea";
	
	//custom columns for OrderLine
	public static final String ORDERLINE_MATERIALNAME            = "MaterialName";
	public static final String ORDERLINE_LINENO	                 = "LineNo";
}
