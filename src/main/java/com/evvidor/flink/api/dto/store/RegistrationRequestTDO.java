/*
 * Models one registration request sent as JSON: the user, trip, stop and order, activity code,
 * time, position, status, app and vehicle details, and a list of additional-info sections. Fields
 * without annotations hold local bookkeeping, such as row ids and draft, sent and offline flags.
 * They are not Java-transient, so nulling them through clearTransientFields keeps them out of the
 * payload under Gson's default null handling.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RegistrationRequestTDO {

	@SerializedName("user_id")
	public String userId;

	@SerializedName("trip_id")
	public String tripId;

	@SerializedName("group_id")
	public String groupId;

	@SerializedName("order_id")
	public String orderId;

	@SerializedName("stop_id")
	public String stopId;

	@SerializedName("trip")
	public String trip;

	@SerializedName("vendor_no")
	public String vendorNo;

	/**
	 * Primitive, so an absent key reads as 0; the same holds for the geocodes and version numbers
	 * below.
	 */
	@SerializedName("customer_no")
	public long customerNo;

	@SerializedName("activity_code")
	public String activity_code;

	@SerializedName("datetime")
	public Date datetime;

	@SerializedName("geocode_x")
	public double geocode_x;

	@SerializedName("geocode_y")
	public double geocode_y;

	@SerializedName("status")
	public String status;

	@SerializedName("date_id")
	public Date dateId;

	@SerializedName("master_data_version")
	public String masterDataVersion;

	@SerializedName("version_code")
	public int versionCode;

	@SerializedName("version_name")
	public String versionName;

	@SerializedName("android_version_number")
	public int androidVersionNumber;

	@SerializedName("android_version_name")
	public String androidVersionName;

	@SerializedName("vehicle_id")
	public String vehicleId;

	@SerializedName("trailer_id_1")
	public String trailerId1;

	@SerializedName("trailer_id_2")
	public String trailerId2;

	@SerializedName("level_id")
	public String level_id;

	@SerializedName("additional_info")
	public List<RegistrationAdditionalInfoDTO> additionalInfoList;

	public Long rowId;
	public Boolean draft;
	public Boolean sent;
	public Boolean invalidated;
	public Boolean offline;

	public Long octivityRowId;
	public Long stopRowId;
	public Long orderRowId;

	public Integer previous_status;
	public String previous_level_id;
	public String previous_order_lines;
	public Boolean send_offline_registrations;
	public Boolean send_offline_registrations_ordermatch;
	public Boolean nocheckForAllClosed = false;

	/**
	 * Nulls the local-only fields here and inside each additional-info entry, in place. Because
	 * Gson skips nulls by default, they then drop out of the JSON, but the caller's object loses
	 * those values, so read them before calling.
	 */
	public void clearTransientFields() {

		rowId = null;
		draft = null;
		sent = null;
		invalidated = null;
		octivityRowId = null;
		stopRowId = null;
		orderRowId = null;

		previous_status = null;
		previous_level_id = null;
		previous_order_lines = null;
		send_offline_registrations = null;
		send_offline_registrations_ordermatch = null;
		// Also clears a field whose default is false, so any later read must allow for null.
		nocheckForAllClosed = null;

		if (additionalInfoList != null) {
			for (RegistrationAdditionalInfoDTO x : additionalInfoList) {
				x.picklistSingleListid = null;
				x.vejeseddel = null;
				x.vejesedler = null;
				// Guarded because scanBarcode is optional; orderId is the only unannotated field
				// in ScanBarcodeRegDTO.
				if (x.scanBarcode != null) {
					x.scanBarcode.orderId = null;
				}

				if (x.zeroControlAllOrdersInStop != null) {
					for (ZeroControlAllOrdersInStopRegDTO x1 : x.zeroControlAllOrdersInStop) {
						x1.sortingfield = null;
						x1.showsortingfield = null;
					}
				}

				List<Picklist1NumRegDTO> picklistOneNumber = x.picklistOneNumber;

				if (x.zeroControlFile != null) {
					Iterator<ZeroControlFileRegDTO> iterator = x.zeroControlFile.iterator();
					while (iterator.hasNext()) {
						iterator.next().list_of_uri = null;
					}
				}

			}
		}
	}
}
