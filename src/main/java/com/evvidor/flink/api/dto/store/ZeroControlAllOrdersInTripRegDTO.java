/*
 * The same zero-control line shape as the stop variant, plus geocode_x and geocode_y doubles that
 * are 0 when absent; checked and _orderLine are transient and never serialized.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;

public class ZeroControlAllOrdersInTripRegDTO {

	@SerializedName("order_id")
	public String orderid;

	@SerializedName("barcode")
	public String barcode;

	@SerializedName("number")
	public double number;

	@SerializedName("added")
	public boolean added;

	@SerializedName("manual_edited")
	public boolean manualEdited;

	@SerializedName("orderlineid")
	public String orderlineid;

	@SerializedName("picklist_value")
	public String picklist_value = "";

	@SerializedName("picklist_keyid")
	public String picklist_keyid = "";

	@SerializedName("geocode_x")
	public double geocode_x;

	@SerializedName("geocode_y")
	public double geocode_y;

	public transient boolean checked;
	public transient OrderLineAndOrderDTO _orderLine;
	/**
	 * Not transient and not annotated, so whenever they are non-null Gson writes them under these
	 * field names.
	 */
	public String sortingfield = null;
	public String showsortingfield = null;

	/**
	 * Gson uses this no-arg constructor when parsing, so _orderLine starts null.
	 */
	public ZeroControlAllOrdersInTripRegDTO () {
		_orderLine = null;
	}
}
