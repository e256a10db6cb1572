/*
 * Plain record of one registration: the trip, stop and order both as loaded objects and as ids and
 * row ids, plus activity, status, position, dates, vehicle and trailer ids and offline-sending
 * flags. The boxed Boolean, Integer and Long fields can be null, so reading them as primitives
 * needs a null check first.
 */
package com.evvidor.flink.api.obj;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;

import java.util.Date;
import java.util.List;

public class Registration {
	public Long rowId;
	public String level_id;
	public  String  previous_level_id;
	public  String previous_order_lines;
	public  Integer previous_status;
	public  Boolean invalidated;
	public  List<RegistrationAdditionalInfoDTO> additionalInfoList;
	public  Boolean draft;
	public Trip tripObj; 
	public Order order;  
	public OctivityMasterDataDTO activityMasterData;
	public Stop stop;
	public String trip;
	public String tripId;
	public String stopId;
	public String orderId;
	public String groupId;
	public String activity_code;
	public String status;
	public String userId;
	public double geocode_x;
	public double geocode_y;
	public Long stopRowId;
	public Long orderRowId;
	public Long octivityRowId;
	public Boolean offline;
	public Date dateId;
	public Date datetime;
	public Boolean sent;
	public long customerNo;	
	public String vehicleId;
	public String trailerId1;
	public String trailerId2;
	public String vendorNo;
	public Boolean send_offline_registrations;
	public Boolean send_offline_registrations_ordermatch;



}
