/*
 * Uploads and downloads three local data sets for the current vehicle through LinkItAllServer.
 * Each set is keyed by the vehicle id and a slot key: "0" for containers, "1" for compartment
 * shipments and "2" for compartments. Local data is read and written through RumregistreringUtils.
 * The Context-only entry points act only when TrapXUtils.IsTrapXSystem is true, and they take the
 * access token from FLinkSettings. Exceptions are caught inside these methods, so none reach the
 * caller.
 */
package com.evvidor.flink.utils;

import android.content.Context;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.DataLoadDTO;
import com.evvidor.flink.api.dto.DataSaveDTO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class PersistanceUtils {



	/**
	 * The token is read before the system check but is used only when the check passes.
	 */
	public static void jsondatasave(Context context) {
		String accessToken = FLinkSettings.getAccessToken(context);
		if (TrapXUtils.IsTrapXSystem( context )) {
			jsondatasave(accessToken, context);
		}
	}

	/**
	 * Each slot is loaded by its own method, which catches its own exception, so a failed slot
	 * does not stop the others. Unlike jsondataload(String, Context), it clears no table first.
	 */
	public static void jsondataload(Context context) {
		String accessToken = FLinkSettings.getAccessToken(context);
		if (TrapXUtils.IsTrapXSystem( context )) {
			loadContainer(accessToken, context);
			loadCompartment(accessToken, context);
			loadCompartmentShipment(accessToken, context);
		}
	}

	/**
	 * Uploads the slots in the order 0, 1, 2. Each save method catches its own upload exception,
	 * so a failed upload does not stop the next one.
	 */
	public static void jsondatasave(String accessToken, Context context) {
		try{
			saveContainer(accessToken, context);
			saveCompartmentShipment(accessToken, context);
			saveCompartment(accessToken, context);
		} catch (Exception ex) {

		}
	}

	/**
	 * Downloads all three slots first and deletes all rows of the three tables only when every
	 * download succeeded. If a download fails, its exception is swallowed and the tables are kept.
	 */
	public static void jsondataload(String accessToken, Context context) {
		try {
			// The first exception from any download jumps to the catch, which skips both the
			// deletes and the writes.
			String containerData = fetchData(accessToken, context, "0");
			String compartmentData = fetchData(accessToken, context, "2");
			String compartmentShipmentData = fetchData(accessToken, context, "1");

			FlinkApplication.getDB().delete("Container", null, null);
			FlinkApplication.getDB().delete("Compartment", null, null);
			FlinkApplication.getDB().delete("CompartmentShipment", null, null);

			// If a set call throws, the remaining set calls are skipped.
			setContainerData(context, containerData);
			setCompartmentData(context, compartmentData);
			setCompartmentShipmentData(context, compartmentShipmentData);

		} catch (Exception ex) {

		}
	}

	/**
	 * Builds a load request for the current vehicle and the given slot and returns the server's
	 * string. Exceptions are left to the caller.
	 */
	private static String fetchData(String accessToken, Context context, String uniqueid2) throws Exception {
		DataLoadDTO dto = new DataLoadDTO();
		dto.uniqueid1 = FLinkSettings.getVehicleId(context);
		dto.uniqueid2 = uniqueid2;
		return LinkItAllServer.jsondataload(dto, accessToken, context);
	}


	
	
	
	/**
	 * Supplies the string that saveContainer uploads as slot "0".
	 */
	static String getContainerData(Context context) {
		return RumregistreringUtils.getInstance( context ).get_Container_str();
	}

	static String getCompartmentShipmentData(Context context) {
		return RumregistreringUtils.getInstance( context ).get_CompartmentShipment_str();
	}

	static String getCompartmentData(Context context) {
		return RumregistreringUtils.getInstance( context ).get_Compartment_str();
	}

	
	/**
	 * Uploads slot "0". The data is read outside the inner try, so an exception while reading
	 * reaches the catch in jsondatasave and skips the remaining uploads.
	 */
	static void saveContainer(String accessToken, Context context) {
		String uniqueid1 = FLinkSettings.getVehicleId(context);
		DataSaveDTO dto = new DataSaveDTO();
		dto.uniqueid1 = uniqueid1;
		dto.uniqueid2 = "0";
		dto.data = getContainerData(context);
		try {
			LinkItAllServer.jsondatasave(dto, accessToken, context);
		} catch (Exception ex) {

		}
	}

	static void saveCompartmentShipment(String accessToken, Context context) {
		String uniqueid1 = FLinkSettings.getVehicleId(context);
		DataSaveDTO dto = new DataSaveDTO();
		dto.uniqueid1 = uniqueid1;
		dto.uniqueid2 = "1";
		dto.data = getCompartmentShipmentData(context);
		try {
			LinkItAllServer.jsondatasave(dto, accessToken, context);
		} catch (Exception ex) {
		}
	}

	static void saveCompartment(String accessToken, Context context) {
		String uniqueid1 = FLinkSettings.getVehicleId(context);
		DataSaveDTO dto = new DataSaveDTO();
		dto.uniqueid1 = uniqueid1;
		dto.uniqueid2 = "2";
		dto.data = getCompartmentData(context);
		try {
		    LinkItAllServer.jsondatasave(dto, accessToken, context);
        } catch (Exception ex) {

        }


	}

	/**
	 * Downloads slot "0" and stores it; if the download throws, nothing is written.
	 */
	static void loadContainer(String accessToken, Context context) {
		String uniqueid1 = FLinkSettings.getVehicleId(context);
		DataLoadDTO dto = new DataLoadDTO();
		dto.uniqueid1 = uniqueid1;
		dto.uniqueid2 = "0";
		try {
			String data = LinkItAllServer.jsondataload(dto, accessToken, context);
			setContainerData(context,data);
		} catch (Exception ex) {

		}
	}

	static void loadCompartment(String accessToken, Context context) {
		String uniqueid1 = FLinkSettings.getVehicleId(context);
		DataLoadDTO dto = new DataLoadDTO();
		dto.uniqueid1 = uniqueid1;
		dto.uniqueid2 = "2";
		try {
		    
		String data = LinkItAllServer.jsondataload(dto, accessToken, context);
		setCompartmentData(context,data);
		
		} catch (Exception ex) {

		}
	}

	static void loadCompartmentShipment(String accessToken, Context context) {
		String uniqueid1 = FLinkSettings.getVehicleId(context);
		DataLoadDTO dto = new DataLoadDTO();
		dto.uniqueid1 = uniqueid1;
		dto.uniqueid2 = "1";
		try {
			    
			String data = LinkItAllServer.jsondataload(dto, accessToken, context);
			setCompartmentShipmentData(context,data);
		
		} catch (Exception ex) {

		}
	}
	
	
	
	/**
	 * Passes only the data string on, whereas the compartment and shipment setters also pass the
	 * Context.
	 */
	static void setContainerData(Context context,String data) {
		RumregistreringUtils.getInstance( context ).add_Container_str(data);
	}


	static void setCompartmentShipmentData(Context context,String data) {
		RumregistreringUtils.getInstance( context ).add_CompartmentShipment_str(context, data);
	}
	
	static void setCompartmentData(Context context,String data) {
		 RumregistreringUtils.getInstance( context ).add_Compartment_str(context,data);
	}

	
	


}
