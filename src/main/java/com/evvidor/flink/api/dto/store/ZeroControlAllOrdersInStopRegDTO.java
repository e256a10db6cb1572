/*
 * One zero-control line for an order in a stop, with order and line ids, barcode, quantity, flags
 * and a picklist choice; three transient fields hold local check states and the linked order line.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;

public class ZeroControlAllOrdersInStopRegDTO {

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

	public transient boolean checked;
	public transient boolean checked_F;
	public transient OrderLineAndOrderDTO _orderLine;
	/**
	 * Not transient, so Gson would write them; clearTransientFields nulls both before sending.
	 */
	public String sortingfield = null;
	public String showsortingfield = null;

	public ZeroControlAllOrdersInStopRegDTO () {
		_orderLine = null;
	}
}
